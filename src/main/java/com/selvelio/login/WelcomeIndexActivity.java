/*
 * Shows the shared welcome layout for one second, then opens ClassIndexActivity from a background
 * thread and finishes itself, with no network or login checks.
 */
package com.selvelio.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.selvelio.videoplayer.R;

public class WelcomeIndexActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_main);
			final Intent intent = new Intent(WelcomeIndexActivity.this,ClassIndexActivity.class);
		    // Needed because the intent is started from the application context, not from this
		    // activity.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			new Thread(new Runnable() {
				public void run() {
					try {
						// 线程等待1秒，跳转到主页面
						int waitTime = 1000;
						Thread.sleep(waitTime);

						getApplicationContext().startActivity(intent);
						WelcomeIndexActivity.this.finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
	}

	@Override
	protected void onResume() {
		// Portrait is requested on every resume, before the superclass call.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}
}
