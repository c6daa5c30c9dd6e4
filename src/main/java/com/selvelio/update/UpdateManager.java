/*
 * Compares a published version with this app's versionCode and downloads a file behind a progress
 * dialog. isUpdate fills mFileUrl and mFileName, and showDownloadDialog must come after it because
 * the background thread reads those fields. The thread reports through mHandler, which moves the
 * bar and finally calls onDownloaded, which subclasses override.
 */
package com.selvelio.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.selvelio.XMLParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * 软件更新：比较应用的 versionCode 与服务器发布的版本，下载新的 APK 到外部存储 download/，再交给安装程序。
 */
public class UpdateManager {
	private static final String VERSION_URL = "http://app.coursesite.example/appapi/version.xml";
	/**
	 * Message codes sent from the download thread to mHandler: DOWNLOAD refreshes the bar from
	 * progress, and DOWNLOAD_FINISH closes the dialog and hands over the saved file.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	protected Context mContext;
	/** 下载地址和保存的文件名 */
	protected String mFileUrl, mFileName;
	protected String mSavePath;
	/**
	 * Percentage written by the download thread before each DOWNLOAD message; the handler shows
	 * whatever value is current when the message arrives.
	 */
	private int progress;
	/**
	 * Set by the dialog's cancel button; the download loop checks it before each read, and once it
	 * is set no finish message is sent.
	 */
	private boolean cancelUpdate = false;
	private ProgressDialog mDownloadDialog;

	/**
	 * A Handler built without a Looper argument binds to the looper of the constructing thread, so
	 * the manager must be created on the main thread for the dialog updates to run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mDownloadDialog.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				onDownloaded(new File(mSavePath, mFileName));
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// 检测软件更新
	public void checkUpdate() {
		if (isUpdate()) {
			showNoticeDialog();
		}
	}

	// 服务器发布的版本是否高于当前版本
	public boolean isUpdate() {
		try {
			int versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			XMLParser parser = new XMLParser();
			Element root = parser.getDomElement(parser.getXmlFromUrl(VERSION_URL))
					.getDocumentElement();
			mFileUrl = parser.getValue(root, "url");
			mFileName = parser.getValue(root, "name");
			// A published version of 5 against versionCode 4 counts as an update; an equal or
			// lower one does not. Any failure, including a null Document from a failed fetch,
			// lands in catch and returns false.
			return Integer.parseInt(parser.getValue(root, "version").trim()) > versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage("检测到新版本，立即更新吗")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog("正在更新");
					}
				})
				.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 显示下载进度并在后台下载 mFileUrl
	protected void showDownloadDialog(String title) {
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle(title);
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setMax(100);
		mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				});
		mDownloadDialog.show();
		mSavePath = Environment.getExternalStorageDirectory() + "/download";
		new Thread(new Runnable() {
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mFileUrl).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			new File(mSavePath).mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(mSavePath, mFileName));
			byte buf[] = new byte[1024];
			int count = 0, numread;
			while (!cancelUpdate && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				// Example: after 512 of 2048 bytes, 512/2048 = 0.25, times 100 gives 25; the float
				// cast keeps integer division from giving 0.
				progress = (int) (((float) count / length) * 100);
				mHandler.sendEmptyMessage(DOWNLOAD);
			}
			fos.close();
			is.close();
			if (!cancelUpdate) {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下载完成：安装 APK
	protected void onDownloaded(File apkfile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
