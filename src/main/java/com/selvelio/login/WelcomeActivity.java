/*
 * Acts as a splash screen that decides where the app goes after launch. onCreate first warns if no
 * network is active, without stopping the flow, and then asks UpdateManager whether an update is
 * due. If one is due, it only starts checkUpdate and opens no other screen itself. Otherwise it
 * reads the saved user name and password and checks them against the server through
 * validateLocalLogin. After a 1.5 second pause on a background thread, it opens either the main
 * screen or the login screen and finishes itself.
 */
package com.selvelio.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.selvelio.MainActivity;
import com.selvelio.update.UpdateManager;
import com.selvelio.videoplayer.R;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WelcomeActivity extends Activity {
	private ProgressDialog proDialog;
	/**
	 * Set to true by validateLocalLogin when the server answers with a status other than 200, or
	 * when the request or the parsing throws; nothing in this class sets it back to false.
	 */
	private boolean isNetError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_main);
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(ContextWrapper.CONNECTIVITY_SERVICE);
		// 检查网络连接
		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both cases lead to the
		// warning dialog, and the code below still runs either way.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			showMsgDialog("", "\n当前网络不可用，请检查网络设置!\n");
		}

		UpdateManager manager = new UpdateManager(WelcomeActivity.this);
		// When an update is due, only the update check runs, so none of the navigation below
		// happens from this method.
		if (manager.isUpdate()) {
			checkUpdate();
		} else {
			String FILENAME = "zhkjuserinfo";
			// Credentials are read from a private preferences file under the keys username and
			// password; a missing key comes back as the empty-string default given here.
			SharedPreferences share = getSharedPreferences(FILENAME, MODE_PRIVATE);
			String userName = share.getString("username", "");
			String password = share.getString("password", "");
			// No saved name means no earlier login, so the login screen opens without contacting
			// the server.
			if ("".equals(userName) || userName == null) {
				final Intent intent = new Intent(WelcomeActivity.this,
						LoginActivity.class);
				// The intent is started from the application context rather than from this
				// activity, and Android allows that only with FLAG_ACTIVITY_NEW_TASK set.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				new Thread(new Runnable() {
					public void run() {
						try {
							// 线程等待1.5秒，跳转到登录页面
							int waitTime = 1500;
							// Sleeping on a new thread keeps the welcome layout on screen for 1.5
							// seconds; if the thread is interrupted, the catch only prints the
							// trace and no screen is opened.
							Thread.sleep(waitTime);

							getApplicationContext().startActivity(intent);
							WelcomeActivity.this.finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				// Both values go through Uri.encode, so characters such as & or spaces in them
				// cannot break the query string.
				String validateURL = "http://app.coursesite.example/appapi/userStatus.asp?userName="
						+ Uri.encode(userName) + "&password=" + Uri.encode(password);
				// This call blocks onCreate until the request finishes or fails; any failure
				// yields false and leads to the login screen below.
				boolean loginState = validateLocalLogin(userName, password,
						validateURL);
				Log.d(this.toString(), "validateLogin");
				if (loginState) {
					final Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					new Thread(new Runnable() {
						public void run() {
							try {
								// 线程等待1.5秒，跳转到主页面
								int waitTime = 1500;
								Thread.sleep(waitTime);

								getApplicationContext().startActivity(intent);
								WelcomeActivity.this.finish();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();

				} else {

					// A rejected or failed check sends the user to the login screen after the same
					// pause.
					final Intent intent = new Intent(WelcomeActivity.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					new Thread(new Runnable() {
						public void run() {
							try {
								// 线程等待1.5秒，跳转到登录页面
								int waitTime = 1500;
								Thread.sleep(waitTime);

								getApplicationContext().startActivity(intent);
								WelcomeActivity.this.finish();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			
			}

		}

	}
/********************
 * 此方法获取登陆状态
 * 
 * @return boolean
 * *************************/

	private boolean validateLocalLogin(String userName, String password,
			String validateUrl) {
		// Starts as false, so every path that does not reach a positive status returns false.
		boolean loginState = false;
		DataInputStream dis = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(validateUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited, to 5000 ms; no read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect();
			// getInputStream throws for error statuses such as 404, so those reach the catch block
			// rather than the else branch below.
			dis = new DataInputStream(conn.getInputStream());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {	
					// The first line of the body must be an integer. For example, "1" or "3" gives
					// true and "0" or "-1" gives false. An empty body, or text such as "ok", makes
					// parseInt throw NumberFormatException, which the catch below handles.
					String status = dis.readLine();
					int loginState1 = Integer.parseInt(status);
					if (loginState1 > 0) {
						loginState = true;
					}
			} else {
				isNetError = true;
				Log.d(this.toString(),
						"getResponseCode() not HttpURLConnection.HTTP_OK");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a timeout or an unparsable status, marks a network error
			// and leaves the result false.
			isNetError = true;
			Log.d(this.toString(), e.getMessage() + "  127 line");
		} finally {
		
			// conn is still null if the URL is malformed or opening it fails, hence the check
			// before disconnecting.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return loginState;

	}
/******************
 * 此方法实在更新提示
 * **********************/
	private void checkUpdate() {
		// Builds its own UpdateManager bound to this activity instead of reusing the one from
		// onCreate, then starts its update check.
		UpdateManager manager = new UpdateManager(this);
		// 检查软件更新
		manager.checkUpdate();
	}
/*****************
 * 此方法显示提示对话框
 * *************************/
	private void showMsgDialog(String sTitle, String sMsg) {
		// Shows a message with a single OK button; the listener is empty, so pressing OK only
		// dismisses the dialog.
		new AlertDialog.Builder(WelcomeActivity.this)
				.setTitle(sTitle)
				.setMessage(sMsg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}

				}).show();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are each reported to StatWrapper in matching pairs, after the
		// superclass call.
		StatWrapper.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
	}
}
