/*
 * Login screen: the button handler trims both fields, rejects empty ones with a toast, checks the
 * pair against the server and, on success, saves it to the zhkjuserinfo preferences, opens
 * MainActivity and finishes so that Back does not return here.
 */
package com.selvelio.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.downloader.HttpDownloader;
import com.selvelio.MainActivity;
import com.selvelio.videoplayer.R;

public class LoginActivity extends Activity {
	private EditText view_userName, view_password;
	private Button view_loginSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		view_userName = (EditText) findViewById(R.id.username);
		view_password = (EditText) findViewById(R.id.password);
		view_loginSubmit = (Button) findViewById(R.id.login);
		view_loginSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String userName = view_userName.getText().toString().trim();
				String password = view_password.getText().toString().trim();
				// Trimming comes first, so input of only spaces counts as empty.
				if ("".equals(userName) || "".equals(password)) {
					Toast.makeText(LoginActivity.this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (validateLogin(userName, password)) {
					// 保存用户，下次启动时 WelcomeActivity 自动登录
					SharedPreferences.Editor editor = getSharedPreferences("zhkjuserinfo", MODE_PRIVATE).edit();
					editor.putString("username", userName);
					editor.putString("password", password);
					// commit writes synchronously, so the saved pair is stored before the next
					// screen starts.
					editor.commit();
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				} else {
					Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The same check as WelcomeActivity: the first line of userStatus.asp is above 0 for a known
	 * pair.
	 */
	private boolean validateLogin(String userName, String password) {
		// Both values are URL-encoded, so an & or a space in a name or password cannot split the
		// query string.
		String status = new HttpDownloader().download(
				"http://app.coursesite.example/appapi/userStatus.asp?userName="
						+ Uri.encode(userName) + "&password=" + Uri.encode(password));
		try {
			// Only the trimmed first line of the reply counts: "3\n" passes, while "0" or "-1"
			// fails. A null reply throws on split and a non-number throws in parseInt; both end in
			// false.
			return Integer.parseInt(status.split("\n")[0].trim()) > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
