/*
 * Builds a tab-style screen with a RadioGroup and a LinearLayout body that shows the decor view of
 * an embedded activity. onCreate removes the title bar, sets the layout, looks up the views and
 * attaches the RadioGroup listener. It then starts IndexActivityNew through the
 * LocalActivityManager under the id home and adds that activity's view to body.
 */
package com.selvelio;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvelio.login.IndexActivityNew;
import com.selvelio.videoplayer.R;

public class MainActivity extends ActivityGroup
{
	private TextView view_title;
	private RadioGroup group;
	private LinearLayout body;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must run before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		findViews();
		setListeners();

		Intent intent_home = new Intent(this, IndexActivityNew.class);
		intent_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = getLocalActivityManager().startActivity("home", intent_home).getDecorView();
		body.addView(view);

		view_title.setText("首页");
	}
	
	private void findViews(){
		group = (RadioGroup)findViewById(R.id.group);
		body = (LinearLayout)findViewById(R.id.body);
		view_title = (TextView)findViewById(R.id.title);
	}
	
	private void setListeners(){
		group.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		   // Each change of selection empties body, and no replacement view is added here.
		   body.removeAllViews();
		}
	};
}
