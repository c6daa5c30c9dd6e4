/*
 * Browsing tests for the course screens: each drives a real activity against the course server and
 * checks texts, list sizes and, through assertOpens, the screen each tap starts. Rows are read
 * with row, and started waits for screens opened from background threads. The last test checks
 * that HandlerUpdateUI posts an adapter refresh rather than running it at once.
 */
package com.selvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selvelio.login.ClassIndexActivity;
import com.selvelio.login.IndexActivityNew;
import com.selvelio.login.ListViewFoxmlLoad;
import com.selvelio.login.WelcomeIndexActivity;
import com.model.ClassInfo;
import com.selvelio.videoplayer.R;
import com.solbebex.tool.HandlerUpdateUI;
import com.xml.ClassListContentHandler;

import java.io.StringReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BrowseTest extends AppCase {

	/**
	 * Waits for the next started activity and checks its class and, when classid is not null, its
	 * classid extra; a null intent from started fails on getComponent.
	 */
	private static void assertOpens(Class<?> screen, String classid) throws InterruptedException {
		Intent next = started();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		if (classid != null) {
			assertEquals(classid, next.getStringExtra("classid"));
		}
	}

	@Test
	public void mainTabShowsHomePageUnderTitle() {
		MainActivity main = launch(MainActivity.class);
		assertEquals("首页", text(main, R.id.title));
		// The test expects the home page as the first child of the body layout inside
		// MainActivity, not as a separate started screen.
		View home = ((LinearLayout) main.findViewById(R.id.body)).getChildAt(0);
		assertEquals("Java 编程入门", text(home, R.id.ClassTitleindex1));
		assertEquals(10, ((ListView) home.findViewById(R.id.ClasslistAll)).getAdapter().getCount());
	}

	@Test
	public void homePageShowsFeaturedAndFirstTenCoursesAndMore() throws Exception {
		IndexActivityNew home = launch(IndexActivityNew.class);
		assertEquals("高等数学", text(home, R.id.ClassTitleindex4));
		// A non-null drawable shows the featured picture was fetched and set, not only its title.
		assertNotNull(((ImageView) home.findViewById(R.id.ClassImageindex4)).getDrawable());
		ListView list = home.findViewById(R.id.ClasslistAll);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("计算机网络", text(row(list, 5), R.id.ItemClassTitle)); // a course without a picture
		View third = row(list, 2);
		assertEquals("数据结构", text(third, R.id.ItemClassTitle));
		assertEquals("价格：25元", text(third, R.id.ItemClassPrice));
		// Position 2 is the third course, whose classid 103 must travel in the intent.
		list.performItemClick(third, 2, 0);
		assertOpens(ClassListBuyActivity.class, "103");
		// A featured title opens its own course too; the second one carries classid 102.
		home.findViewById(R.id.ClassTitleindex2).performClick();
		assertOpens(ClassListBuyActivity.class, "102");
		home.findViewById(R.id.bt_load).performClick();
		assertOpens(ListViewFoxmlLoad.class, null);
	}

	@Test
	public void courseListReadsWholeNameAroundAnEntity() throws Exception {
		List<ClassInfo> infos = new ArrayList<ClassInfo>();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new ClassListContentHandler(infos));
		// The &amp; entity splits the name across several SAX character callbacks; the assertion
		// checks they are joined into one name rather than keeping only the last piece.
		reader.parse(new InputSource(new StringReader(
				"<root><classresource><id>118</id><class.name>C&amp;C++ 入门</class.name></classresource></root>")));
		assertEquals("C&C++ 入门", infos.get(0).getClassName());
	}

	@Test
	public void catalogueAfterSplashShowsEveryCourseWithItsPicture() throws Exception {
		launch(WelcomeIndexActivity.class);
		// The splash screen starts the catalogue by itself; open builds whichever screen it asked
		// for.
		Activity catalogue = open(started());
		assertTrue(catalogue instanceof ClassIndexActivity);
		assertEquals("数据结构", text(catalogue, R.id.ClassTitleindex3));
		ListView list = catalogue.findViewById(R.id.ClasslistAll);
		// The catalogue has seventeen courses against ten on the home page; row 16 is the last one
		// and needs the tall layout that row provides.
		assertEquals(17, list.getAdapter().getCount());
		View last = row(list, 16);
		assertEquals("摄影基础", text(last, R.id.ItemClassTitle));
		assertEquals("课时：2节", text(last, R.id.ItemClassSeccountid));
		assertNotNull(((ImageView) last.findViewById(R.id.ItemClassImage)).getDrawable());
		// Tapping the picture, not only the row, opens course 117.
		last.findViewById(R.id.ItemClassImage).performClick();
		assertOpens(ClassListBuyActivity.class, "117");
		catalogue.findViewById(R.id.btnA).performClick();
		assertOpens(ClassIndexActivity.class, null);
		// Port 0 lets the system choose a free port; the socket takes connections but never
		// replies, so getHttpBitmap must give up and return null within 15 seconds instead of
		// hanging.
		try (ServerSocket silent = new ServerSocket(0)) { // a picture host that never answers
			Future<Bitmap> picture = Executors.newSingleThreadExecutor().submit(
					() -> ClassIndexActivity.getHttpBitmap("http://localhost:" + silent.getLocalPort() + "/c101.png"));
			assertNull(picture.get(15, TimeUnit.SECONDS));
		}
	}

	@Test
	public void fullListLoadsFiveMorePerPressThenSaysAllLoaded() throws Exception {
		ListViewFoxmlLoad all = launch(ListViewFoxmlLoad.class);
		ListView list = all.findViewById(R.id.listview_bags);
		Button more = all.findViewById(R.id.bt_load);
		// The list counts one extra item, the footer at row 10, so getCount minus one is the
		// number of courses.
		assertEquals(10, list.getCount() - 1);
		assertEquals("计算机网络", text(row(list, 5), R.id.ItemClassTitle)); // a course without a picture
		more.performClick();
		// while it loads, the footer shows only its progress bar; a tap beside it opens nothing
		View footer = row(list, 10);
		long t = SystemClock.uptimeMillis();
		// A down and up pair near the footer's right edge makes a tap beside the progress bar.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, footer.getRight() - 20, footer.getTop() + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, footer.getRight() - 20, footer.getTop() + 10, 0));
		// Two seconds of looper time let the delayed load finish, growing the list from 10 to 15
		// courses; a second press adds the last two, giving 17.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(15, list.getCount() - 1);
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(17, list.getCount() - 1);
		View twelfth = row(list, 11);
		// Once nothing is left, the button text changes to the all-loaded message.
		assertEquals("数据全部加载完成，没有更多数据！", more.getText().toString());
		assertEquals("Python 编程", text(twelfth, R.id.ItemClassTitle));
		// Row 11 is the twelfth course, classid 112.
		list.performItemClick(twelfth, 11, 0);
		assertOpens(ClassListBuyActivity.class, "112");
	}

	@Test
	public void courseDetailShowsCourseAndSectionsWhoseButtonPlays() throws Exception {
		// The classid extra selects course 101; the label checks expect the caption and unit
		// around each value, for example the price shown as 30 inside its words.
		ClassListBuyActivity detail = launch(ClassListBuyActivity.class, "classid", "101");
		assertEquals("Java 编程入门", text(detail, R.id.ClassTitleFree));
		assertEquals("价格：30元", text(detail, R.id.ClassPriceFree));
		assertEquals("课时：3节", text(detail, R.id.ClassSeccountidFree));
		assertEquals("播放次数：1200次", text(detail, R.id.ClassViewcountidFree));
		assertEquals("主讲老师：王老师", text(detail, R.id.ClassTeacherFree));
		ListView list = detail.findViewById(R.id.ClasslistFree);
		assertEquals(3, list.getAdapter().getCount());
		View second = row(list, 1);
		assertEquals("第2节 Java 编程入门", text(second, R.id.ItemSectionName));
		// The section button starts the player, and the video address is read back from its
		// VideoView.
		second.findViewById(R.id.ItemSectionbtn).performClick();
		Activity player = open(started());
		assertEquals("http://lessons.example/flv2/lesson2.mp4",
				shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	public void introductionShowsDetailsAndOpensSectionList() throws Exception {
		ClassMemoBuyActivity memo = launch(ClassMemoBuyActivity.class, "classid", "103");
		assertEquals("数据结构", text(memo, R.id.ClassTitleFree));
		assertEquals("主讲老师：张老师", text(memo, R.id.ClassTeacherFree));
		assertEquals("线性表、树和图，以及常用的排序与查找。", text(memo, R.id.ClassJanjieContentFree));
		// The catalogue button opens the section list for the same course, 103.
		memo.findViewById(R.id.ClassMuluFree).performClick();
		assertOpens(ClassListBuyActivity.class, "103");
	}

	@Test
	public void myPageListsDemoUsersCourses() throws Exception {
		ClassMyActivity my = launch(ClassMyActivity.class);
		assertEquals("我的", text(my, R.id.daoTitle));
		// This entry opens a list of the demo user's three courses; tapping the third title opens
		// its introduction with classid 105.
		my.findViewById(R.id.myclasslayout).performClick();
		Activity mine = open(started());
		ListView list = mine.findViewById(R.id.ClasslistMyself);
		assertEquals(3, list.getAdapter().getCount());
		View third = row(list, 2);
		assertEquals("大学英语", text(third, R.id.ItemClassTitle));
		third.findViewById(R.id.ItemClassTitle).performClick();
		assertOpens(ClassMemoBuyActivity.class, "105");
	}

	@Test
	public void bottomBarGoesHomeAllCoursesMyPageAndBack() throws Exception {
		ClassMyActivity my = launch(ClassMyActivity.class);
		my.findViewById(R.id.btnA).performClick();
		assertOpens(ClassIndexActivity.class, null);
		my.findViewById(R.id.btnB).performClick();
		assertOpens(ListViewFoxmlLoad.class, null);
		my.findViewById(R.id.btnD).performClick();
		assertOpens(ClassMyActivity.class, null);
		// btnBack finishes the current screen instead of starting another.
		my.findViewById(R.id.btnBack).performClick();
		assertTrue(my.isFinishing());
	}

	@Test
	public void newsLoadsItsArticle() {
		ClassNewsActivity news = launch(ClassNewsActivity.class, "newsid", "2");
		assertEquals("热点资讯", text(news, R.id.daoTitle));
		// The newsid 2 ends up as the article id in the address the WebView loads.
		assertEquals("http://wap.news.example/Article.asp?tID=2",
				shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void shoppingCartShowsItsLayout() {
		ShopCartActivity cart = launch(ShopCartActivity.class);
		ViewGroup content = cart.findViewById(android.R.id.content);
		// The cart title is reached by position: the first child of the first child of the content
		// view.
		assertEquals("购物车", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void handlerUpdateUiRefreshesRegisteredAdapterOnItsThread() {
		// An array lets the anonymous observer change the count.
		final int[] changes = { 0 };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		HandlerUpdateUI.setAdapter(adapter);
		HandlerUpdateUI.UpdateGUI();
		// There is no change yet because UpdateGUI only posts the refresh; it runs once the main
		// looper is drained.
		assertEquals(0, changes[0]);
		idle();
		assertEquals(1, changes[0]);
	}
}
