/*
 * Drives the welcome and login screens under Robolectric and checks which activity each one starts
 * next, which dialogs and toasts it shows, and what it stores under the "zhkjuserinfo"
 * preferences. The welcome tests write a pair straight into those preferences before launch, so
 * the welcome screen picks MainActivity or LoginActivity from the saved pair and the server's
 * reply. The login test types into the fields instead and then reads the stored pair back.
 */
package com.selvelio.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;

import com.selvelio.AppCase;
import com.selvelio.MainActivity;
import com.selvelio.videoplayer.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Uses the same preference file and keys the app reads; commit() writes synchronously, so the
	 * pair is in place before the next launch.
	 */
	private void save(String userName, String password) {
		app.getSharedPreferences("zhkjuserinfo", 0).edit().putString("username", userName)
				.putString("password", password).commit();
	}

	/**
	 * Reduces the started intent to its component class name so tests can compare it with Activity
	 * class names.
	 */
	private static String next() throws InterruptedException {
		return started().getComponent().getClassName();
	}

	@Test
	public void welcomeWithoutSavedUserOpensLogin() throws Exception {
		launch(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(), next());
	}

	@Test
	public void welcomeLogsSavedUserInOnlyWhenServerAcceptsThePair() throws Exception {
		save("demo_user", "123456");
		launch(WelcomeActivity.class);
		assertEquals(MainActivity.class.getName(), next());
		save("demo_user", "654321");
		launch(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(), next());
		// The space, the non-ASCII letters and the &, + and # must survive URL encoding of the
		// query, or the server would not match the pair.
		save("王 小明", "p&ss+1 #2");
		launch(WelcomeActivity.class);
		assertEquals(MainActivity.class.getName(), next());
	}

	@Test
	public void welcomeWarnsWithoutNetwork() {
		// With no active network the welcome screen reports no connection; the expected message
		// keeps its leading and trailing newlines.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch(WelcomeActivity.class);
		assertEquals("\n当前网络不可用，请检查网络设置!\n",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void olderInstallIsOfferedTheUpdateDownloadedAndInstalled() throws Exception {
		// the stand-in publishes version 1; this install is version 0
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		launch(WelcomeActivity.class);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，立即更新吗", shadowOf(offer).getMessage().toString());
		// Accepting must download the APK into download/ on external storage and then start a VIEW
		// intent of the package-archive type on that file; its bytes must equal the published
		// file.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "download/videoplayer.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/apk/videoplayer.apk")),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void loginRefusesEmptyFieldAndUnknownPairThenSavesAcceptedPair() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		EditText userName = login.findViewById(R.id.username);
		EditText password = login.findViewById(R.id.password);
		userName.setText("demo_user");
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		password.setText("000000");
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused pair must not be stored, so reading the key falls back to the empty default.
		assertEquals("", app.getSharedPreferences("zhkjuserinfo", 0).getString("username", ""));
		password.setText("123456");
		login.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), next());
		assertTrue(login.isFinishing());
		assertEquals("demo_user", app.getSharedPreferences("zhkjuserinfo", 0).getString("username", ""));
		assertEquals("123456", app.getSharedPreferences("zhkjuserinfo", 0).getString("password", ""));
		// A new LoginActivity is needed because the previous one finished after the accepted
		// login.
		login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("王 小明");
		((EditText) login.findViewById(R.id.password)).setText("p&ss+1 #2");
		login.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), next());
	}
}
