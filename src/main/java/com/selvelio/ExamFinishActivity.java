/*
 * Stores a finished exam and moves on to ExamListDownActivity. onCreate reads the exam id, result,
 * section id and user name from the extras and shows the last three. It then writes one row per
 * section into pronotes_table and proexamanswer_table of the prozhxuexundata database before
 * starting the next screen.
 */
package com.selvelio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.selvelio.update.StuDBHelper;
import com.selvelio.videoplayer.R;

public class ExamFinishActivity extends Activity {
	private TextView view_status, view_secid, view_userName, view_result;

	public String examid, resultstr, sectionid, userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_do);

		Intent itss = getIntent();
		Bundle bundless = itss.getExtras();
		examid = bundless.get("exid").toString();
		resultstr = bundless.get("result").toString();
		sectionid = bundless.get("sectionid").toString();
		userName = bundless.get("userName").toString();

		// The exam id is never shown; preexid instead gets the completion message once the inserts
		// are done.
		view_status = (TextView) findViewById(R.id.preexid);
		view_result = (TextView) findViewById(R.id.preresult);
		view_secid = (TextView) findViewById(R.id.presecid);
		view_userName = (TextView) findViewById(R.id.preusername);
		view_result.setText(resultstr);
		view_secid.setText(sectionid);
		view_userName.setText(userName);

		StuDBHelper helper = new StuDBHelper(ExamFinishActivity.this,
				"prozhxuexundata", null, StuDBHelper.VERSION);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Each table is first checked for a row with this sectionid, so repeating a section adds
		// no duplicate row and leaves any stored answercontent unchanged.
		Cursor cursor = db.query("pronotes_table", new String[] { "id",
				"username", "sectionid" }, "sectionid=?",
				new String[] { sectionid }, null, null, null);
		int count = cursor.getCount();
		if (count == 0) {
			ContentValues cv = new ContentValues();
			cv.put("username", userName);
			cv.put("sectionid", sectionid);
			db.insert("pronotes_table", null, cv);
		}
		// Closed before the variable is reused for the second query, so the first cursor is not
		// left open.
		cursor.close();
		cursor = db.query("proexamanswer_table", new String[] { "id",
				"username", "sectionid", "answercontent" }, "sectionid=?",
				new String[] { sectionid }, null, null, null);
		count = cursor.getCount();
		if (count == 0) {
			ContentValues cv = new ContentValues();
			cv.put("username", userName);
			cv.put("sectionid", sectionid);
			cv.put("answercontent", resultstr);
			db.insert("proexamanswer_table", null, cv);
		}
		cursor.close();
		db.close();
		view_status.setText("数据插入完成！");

		Intent itsss = new Intent(ExamFinishActivity.this,
				ExamListDownActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("exid", examid);
		bundle.putString("result", resultstr);
		// The section id is sent on under the key secid, not sectionid as it was received.
		bundle.putString("secid", sectionid);
		bundle.putString("userName", userName);
		itsss.putExtras(bundle);
		startActivity(itsss);

	}
}
