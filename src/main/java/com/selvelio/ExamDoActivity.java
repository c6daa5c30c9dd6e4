/*
 * Passes one exam step on without showing a layout. It reads six extras, appends a comma to the
 * result string and adds one to the counter. It then starts ExamListActivity with the values under
 * the keys prcounti and prresult.
 */
package com.selvelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ExamDoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent itss = getIntent();
		Bundle bundless = itss.getExtras();
		String examid = bundless.get("exid").toString();
		String nextid = bundless.get("nextid").toString();
		String countistr = bundless.get("counti").toString();
		String resultstr = bundless.get("result").toString();
		String sectionid = bundless.get("sectionid").toString();
		String userName = bundless.get("userName").toString();
		resultstr = resultstr + ",";
		// For example, counti "2" becomes "3" and result "A" becomes "A,"; a non-numeric counti
		// makes Integer.valueOf throw NumberFormatException.
		int counti = Integer.valueOf(countistr);
		counti = counti + 1;
		countistr = String.valueOf(counti);

		Intent itsss = new Intent(ExamDoActivity.this, ExamListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("exid", examid);
		bundle.putString("prcounti", countistr);
		bundle.putString("prresult", resultstr);
		bundle.putString("nextid", nextid);
		bundle.putString("sectionid", sectionid);
		bundle.putString("userName", userName);
		itsss.putExtras(bundle);
		startActivity(itsss);
	}
}
