/*
 * Reuses the UpdateManager download path for one section's video. isUpdatee looks the section up
 * and fills the inherited URL and file name, checkUpdatee starts the download, and onDownloaded
 * flags the section in the local database.
 */
package com.selvelio.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selvelio.XMLParser;
import com.solbebex.tool.HandlerUpdateUI;

import java.io.File;

import org.w3c.dom.Element;

/**
 * 章节视频下载，同 UpdateManager：下载到外部存储 download/（视频地址 flv2/ 之后的部分），完成后记下该章节已下载。
 */
public class DownfileManager extends UpdateManager {
	private static final String SECTION_URL = "http://lessons.example/appapi/sectionDown.asp?secid=";
	/**
	 * Set by checkUpdatee and read later by onDownloaded, so one manager serves one section
	 * download at a time.
	 */
	private String secid;

	public DownfileManager(Context context) {
		super(context);
	}

	// 该章节的视频能否下载
	public boolean isUpdatee(String secid) {
		try {
			XMLParser parser = new XMLParser();
			Element root = parser.getDomElement(parser.getXmlFromUrl(SECTION_URL + secid))
					.getDocumentElement();
			mFileUrl = parser.getValue(root, "video_url");
			// The file name is the part after "flv2/" with all whitespace removed, so
			// ".../flv2/lesson1.mp4" gives "lesson1.mp4"; an address without that marker throws,
			// and the section counts as not downloadable.
			mFileName = mFileUrl.split("flv2/")[1].replaceAll("\\s*", "");
			return "1".equals(parser.getValue(root, "upfilestatus").trim());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 下载该章节的视频
	public void checkUpdatee(String secid) {
		this.secid = secid;
		if (isUpdatee(secid)) {
			showDownloadDialog("正在下载");
		}
	}

	@Override
	protected void onDownloaded(File file) {
		SQLiteDatabase db = new StuDBHelper(mContext, "prozhxuexundata", null, StuDBHelper.VERSION)
				.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("secdowntag", "1");
		// Sets secdowntag to "1" on every row whose secid matches.
		db.update("prosection_table", cv, "secid=?", new String[] { secid });
		db.close();
		// 刷新已登记的列表，下载按钮随即隐藏
		HandlerUpdateUI.UpdateGUI();
	}
}
