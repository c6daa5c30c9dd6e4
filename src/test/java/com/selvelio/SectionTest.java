/*
 * Section list tests: showSections launches the list for course 101 as demo_user, downTag reads a
 * section's download flag from the local database, and played opens an intent's player and returns
 * its video address. The tests cover the first row's buttons, the full video download and a second
 * list screen that loads in the background.
 */
package com.selvelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.selvelio.update.DownfileManager;
import com.selvelio.update.StuDBHelper;
import com.selvelio.videoplayer.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SectionTest extends AppCase {
	static final String SECTIONS = "http://lessons.example/appapi/sectionList.asp?cid=101";

	static SectionListActivity showSections() {
		return launch(SectionListActivity.class, "URL_1", SECTIONS, "userName", "demo_user");
	}

	private static String played(Intent intent) throws Exception {
		return shadowOf((VideoView) open(intent).findViewById(R.id.videoView)).getVideoURIString();
	}

	/**
	 * Returns null when the section has no row, so a missing record is told apart from a flag of
	 * "0".
	 */
	private static String downTag(Activity a, String secid) {
		Cursor c = new StuDBHelper(a, "prozhxuexundata", null, 1).getReadableDatabase().rawQuery(
				"select secdowntag from prosection_table where secid=?", new String[] { secid });
		return c.moveToNext() ? c.getString(0) : null;
	}

	@Test
	public void sectionListRecordsSectionsAndItsButtonsWorkOnFirstShowing() throws Exception {
		SectionListActivity sections = showSections();
		View first = row((ListView) sections.findViewById(R.id.list), 0);
		assertEquals("第1节 Java 编程入门", text(first, R.id.title));
		// Showing the list stores each section with flag "0" before any download.
		assertEquals("0", downTag(sections, "1"));
		first.findViewById(R.id.view_btn).performClick();
		assertEquals("http://lessons.example/flv2/lesson1.mp4", played(started()));
		first.findViewById(R.id.view_btn3).performClick();
		Intent exercise = started();
		assertEquals(ExamListActivity.class.getName(), exercise.getComponent().getClassName());
		assertEquals("1", exercise.getStringExtra("sectionid"));
		// The download button stays visible after playing a video and opening exercises, since
		// nothing was downloaded.
		assertEquals(View.VISIBLE, first.findViewById(R.id.view_btn2).getVisibility());
	}

	@Test
	public void downloadSavesVideoMarksSectionAndHidesItsButton() throws Exception {
		SectionListActivity sections = showSections();
		ListView list = sections.findViewById(R.id.list);
		// isUpdatee is false for section 3, and it starts no download by itself.
		assertFalse(new DownfileManager(sections).isUpdatee("3"));
		row(list, 0).findViewById(R.id.view_btn2).performClick();
		// The download runs on its own thread, so the test polls for up to five seconds, draining
		// the looper each time so that the finish message can run onDownloaded.
		for (int i = 0; i < 50 && !"1".equals(downTag(sections, "1")); i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("1", downTag(sections, "1"));
		// The saved file must match the served bytes exactly, under download/ with the name cut
		// after flv2/.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/flv2/lesson1.mp4")), Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "download/lesson1.mp4").toPath()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.view_btn2).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.view_btn2).getVisibility());
		// A fresh list reads the stored flag, so the hidden button stays hidden after reopening.
		assertEquals(View.INVISIBLE,
				row((ListView) showSections().findViewById(R.id.list), 0).findViewById(R.id.view_btn2).getVisibility());
	}

	@Test
	public void secondSectionListShowsSectionsAndARowPlaysItsVideo() throws Exception {
		SectionListActivity_new sections = launch(SectionListActivity_new.class, "URL_1", SECTIONS);
		ListView list = sections.findViewById(R.id.list);
		// This screen sets its adapter off the main thread, so the test polls until one appears.
		for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		View second = row(list, 1);
		assertEquals("第2节 Java 编程入门", text(second, R.id.title));
		assertEquals("王老师", text(second, R.id.artist));
		assertEquals("Java 编程入门 第2节的讲解。", text(second, R.id.introduction));
		list.performItemClick(second, 1, 0);
		assertEquals("http://lessons.example/flv2/lesson2.mp4", played(started()));
	}
}
