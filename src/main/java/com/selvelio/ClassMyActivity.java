/*
 * Shows the "我的" page with the shared bottom controls and opens ClassMyselfActivity when the
 * myclasslayout area is tapped.
 */
package com.selvelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvelio.videoplayer.R;

public class ClassMyActivity extends ClassPublicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.class_myclass);
		// 加载公共底部
		initRadioButton();

		view_daoTitle = (TextView) findViewById(R.id.daoTitle);
		view_daoTitle.setText("我的");

		view_myclasslayout = (LinearLayout) findViewById(R.id.myclasslayout);

		// 跳转
		view_myclasslayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent its = new Intent(ClassMyActivity.this,
						ClassMyselfActivity.class);
				// The bundle is empty: ClassMyselfActivity reads no extras and fetches its list
				// for a fixed user name.
				Bundle bundle = new Bundle();
				its.putExtras(bundle);
				startActivity(its);

			}
		});

	}

	private TextView view_daoTitle;
	private LinearLayout view_myclasslayout;

}
