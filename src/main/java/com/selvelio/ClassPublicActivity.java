/*
 * Base activity for the bottom navigation bar shared by subclasses such as ClassNewsActivity. A
 * subclass calls initRadioButton after setContentView with a layout that holds btnBack, btnA, btnB
 * and btnD. After that, each button either closes the current screen or opens one fixed activity.
 */
package com.selvelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.selvelio.login.ClassIndexActivity;
import com.selvelio.login.ListViewFoxmlLoad;
import com.selvelio.videoplayer.R;

public class ClassPublicActivity extends Activity {

	private RadioButton view_btnA, view_btnB, view_btnD, view_btnBack;

	/**
	 * If the current layout lacks one of these ids, findViewById returns null and the next
	 * setOnClickListener throws NullPointerException.
	 */
	public void initRadioButton() {
		view_btnBack = (RadioButton) findViewById(R.id.btnBack);
		view_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view_btnA = (RadioButton) findViewById(R.id.btnA);
		view_btnA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent its = new Intent(ClassPublicActivity.this,
						ClassIndexActivity.class);
				// The attached bundle is empty, so the target starts with no extras; btnB and btnD
				// work the same way.
				Bundle bundle = new Bundle();
				its.putExtras(bundle);
				startActivity(its);
			}
		});
		view_btnB = (RadioButton) findViewById(R.id.btnB);
		view_btnB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent its = new Intent(ClassPublicActivity.this,
						ListViewFoxmlLoad.class);
				Bundle bundle = new Bundle();
				its.putExtras(bundle);
				startActivity(its);
			}
		});
		view_btnD = (RadioButton) findViewById(R.id.btnD);
		view_btnD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent its = new Intent(ClassPublicActivity.this,
						ClassMyActivity.class);
				Bundle bundle = new Bundle();
				its.putExtras(bundle);
				startActivity(its);
			}
		});
	}
}
