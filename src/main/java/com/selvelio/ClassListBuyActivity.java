/*
 * Shows one class's details and its list of sections, all fetched over HTTP while onCreate runs.
 * onCreate reads the required "classid" extra and builds the section list with getList from the
 * userSectionList XML. It then hands that list to MyAdapter through the shared sectionsList field,
 * requests the ClassDetail XML, parses it with ParsememobuyXmlService into mHashMap and copies its
 * values into the header TextViews. Each row keeps its section id and media source in hidden
 * views, and the row's button starts VideoPlayActivity with them. classid must be set before
 * getList builds its URL, and sectionsList must be filled before the adapter is attached because
 * getCount reads its size.
 */
package com.selvelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvelio.update.ParsememobuyXmlService;
import com.selvelio.videoplayer.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClassListBuyActivity extends Activity {

	private RadioButton view_btnBack;
	public String classid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题

		setContentView(R.layout.classlistbuy);

		// Tapping this RadioButton only closes the activity.
		view_btnBack = (RadioButton) findViewById(R.id.btnBack);
		// 返回
		view_btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 获取上一页面的cid值
		Intent itss = getIntent();
		Bundle bundless = itss.getExtras();
		// The starting Intent must carry extras with a "classid" entry, or these chained calls
		// throw; ClassMemoBuyActivity supplies it as a String. toString accepts any stored type.
		classid = bundless.get("classid").toString();

		// Must run after classid is set, since getList appends it to the request URL; a null
		// classid would become the text "null" in the query.
		sectionsList = getList();

		ListView listView = (ListView) findViewById(R.id.ClasslistFree);
		// Descendants such as each row's button are offered focus before the ListView itself, so
		// the row buttons stay focusable inside the list.
		listView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		MyAdapter adapter = new MyAdapter(this);

		// 设置适配器
		listView.setAdapter(adapter);

		// 获取所有id
		view_daoTitle = (TextView) findViewById(R.id.daoTitle);
		view_ClassTitleFree = (TextView) findViewById(R.id.ClassTitleFree);
		view_ClassSeccountidFree = (TextView) findViewById(R.id.ClassSeccountidFree);
		view_ClassViewcountidFree = (TextView) findViewById(R.id.ClassViewcountidFree);
		view_ClassPriceFree = (TextView) findViewById(R.id.ClassPriceFree);
		view_ClassTeacherFree = (TextView) findViewById(R.id.ClassTeacherFree);
		view_ClassStudyFree = (TextView) findViewById(R.id.ClassStudyFree);

		view_daoTitle.setText("课程详情");

		String xmlUrl = "http://courses.example/app/ClassDetail.asp?ClassID="
				+ classid;
		try {
			URL u = new URL(xmlUrl);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			// 通过服务器相应码（200 是成功）来判断
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();

				ParsememobuyXmlService service = new ParsememobuyXmlService();
				try {
					// If parseXml throws, mHashMap keeps its earlier value, null on first
					// creation, so the header views are left unfilled; the stream is still closed
					// below because the exception is caught here.
					mHashMap = service.parseXml(inStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
				inStream.close();
				conn.disconnect();

				// 判断是否解析到数据
				if (null != mHashMap) {
					// String.valueOf turns a missing key into the text "null" instead of failing,
					// so a reply without classname shows "null" as the title.
					String ClassTitleFree = String.valueOf(mHashMap
							.get("classname"));
					view_ClassTitleFree.setText(ClassTitleFree);

					String ClassPriceFree = String.valueOf(mHashMap
							.get("classprice"));
					// Example: a classprice of 199 is shown as 价格：199元.
					String ClassPriceFree1 = "价格：" + ClassPriceFree + "元";
					view_ClassPriceFree.setText(ClassPriceFree1);

					String ClassSeccountidFree = String.valueOf(mHashMap
							.get("classseccount"));
					String ClassSeccountidFree1 = "课时：" + ClassSeccountidFree
							+ "节";
					view_ClassSeccountidFree.setText(ClassSeccountidFree1);

					String ClassViewcountidFree = String.valueOf(mHashMap
							.get("classviewcount"));
					String ClassViewcountidFree1 = "播放次数："
							+ ClassViewcountidFree + "次";
					view_ClassViewcountidFree.setText(ClassViewcountidFree1);

					String classteacher = String.valueOf(mHashMap
							.get("classteacher"));
					classteacher = "主讲老师：" + classteacher;
					view_ClassTeacherFree.setText(classteacher);

				}
			}
		} catch (Exception e) {
			// Failures in connecting, reading or closing end here and leave the header views with
			// their layout text; a non-200 response skips them the same way.
			e.printStackTrace();
		}

	}

	// 得到列表子集合
	private ArrayList<HashMap<String, String>> getList() {
		// 创建一个 ArrayList 对象
		ArrayList<HashMap<String, String>> sectionsList = new ArrayList<HashMap<String, String>>();

		// Builds one map per KEY_ITEM element and stores each child tag's value under a short key
		// (secid, secname, secmediasrc and others) that getView reads later; a reply with no such
		// elements gives an empty list and an empty ListView.
		XMLParser parser = new XMLParser();
		String secURL = "http://courses.example/app/userSectionList.asp?cid="
				+ classid;

		System.out.println(secURL);
		String xml = parser.getXmlFromUrl(secURL); // 从 URL 得到 XML
		Document doc = parser.getDomElement(xml); // 得到 XML 的 Document 对象

		// 节点的数目, 我们需要这个用于 for 循环
		NodeList nl = doc.getElementsByTagName(KEY_ITEM);

		// 使用 for 循环去得到每个 child 节点的值
		for (int i = 0; i < nl.getLength(); i++) {
			// 创建 HashMap 对象
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);

			// 把每个 child 节点's 的每个值添加到 HashMap，key => 值
			map.put("secid", parser.getValue(e, KEY_ID));
			map.put("seclassid", parser.getValue(e, KEY_ClassID));
			map.put("secname", parser.getValue(e, KEY_Name));
			map.put("secmediasrc", parser.getValue(e, KEY_Mediasrc));
			map.put("secupfilestatus", parser.getValue(e, KEY_Upfilestatus));

			// 把当前的 HashMap，添加到 ArraayList
			// (ArraayList 项能够包含 HashMaps)
			sectionsList.add(map);
		}
		return sectionsList;
	}

	/*
	 * 每个组件项的视图缓存
	 */
	public final class ViewHolder {
		/**
		 * Views are looked up once per inflated row and kept in the row's tag, so recycled rows
		 * skip findViewById.
		 */
		public TextView secid, secname, secmedia;
		public Button viewBtn;
	}

	// 重写适配器
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The row count follows sectionsList, which onCreate fills before this adapter is
		 * attached.
		 */
		public int getCount() {
			return sectionsList.size();
		}

		/**
		 * Rows are bound from sectionsList by position in getView, not through getItem, which
		 * always returns null.
		 */
		public Object getItem(int item) {
			return null;
		}

		public long getItemId(int id) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is given; otherwise the holder in its
			// tag is reused, so every view is set again below for the current position.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.classlist_vlist, null);
				holder.secid = (TextView) convertView
						.findViewById(R.id.ItemSectionID);
				holder.secname = (TextView) convertView
						.findViewById(R.id.ItemSectionName);
				holder.secmedia = (TextView) convertView
						.findViewById(R.id.ItemSectionMedia);
				holder.viewBtn = (Button) convertView
						.findViewById(R.id.ItemSectionbtn);

				convertView.setTag(holder); // 绑定
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 显示视图
			holder.secid.setText(sectionsList.get(position).get("secid"));
			holder.secname.setText(sectionsList.get(position).get("secname"));
			holder.secmedia.setText(sectionsList.get(position)
					.get("secmediasrc"));
			// The id and media source stay in hidden views: they are not shown but are read back
			// just below as the click handler's values.
			holder.secmedia.setVisibility(View.GONE);
			holder.secid.setVisibility(View.GONE);

			// These are copied into finals so the listener keeps this row's values; the listener
			// is replaced on each bind, so a recycled row's button opens the section it now shows.
			final String securlid = holder.secid.getText().toString();
			final String securlmedia = holder.secmedia.getText().toString();

			// 含数据的点击事件
			holder.viewBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent its = new Intent(ClassListBuyActivity.this,
							VideoPlayActivity.class);
					Bundle bundle = new Bundle();
					// VideoPlayActivity receives the media source under "value" and the section id
					// under "seid".
					bundle.putString("value", securlmedia);
					bundle.putString("seid", securlid);
					its.putExtras(bundle);
					startActivity(its);
				}
			});

			return convertView;
		}
	}

	/**
	 * Filled once by getList in onCreate and read by MyAdapter for every row; each map holds the
	 * secid, seclassid, secname, secmediasrc and secupfilestatus strings.
	 */
	ArrayList<HashMap<String, String>> sectionsList = null;
	HashMap<String, String> mHashMap;

	// (section)素材Id
	public static final String KEY_ID = "id";
	/**
	 * These tag names are passed to XMLParser.getValue for each element named by KEY_ITEM, and
	 * each such element becomes one list row.
	 */
	public static final String KEY_ITEM = "sectionresource";
	public static final String KEY_ClassID = "section.classid";
	public static final String KEY_Name = "section.name";
	public static final String KEY_Mediasrc = "section.mediasrc";
	public static final String KEY_Upfilestatus = "section.upfilestatus";

	/** ListView Adapter */
	ListAdapter adapter;

	ListView list;

	private TextView view_daoTitle;
	private TextView view_ClassTitleFree;
	private TextView view_ClassSeccountidFree;
	private TextView view_ClassViewcountidFree;
	private TextView view_ClassPriceFree;
	private TextView view_ClassTeacherFree;
	private TextView view_ClassTextFree;
	private TextView view_ClassStudyFree;

	/**
	 * Shows a dialog with a fixed title and the given message; its only button has an empty
	 * listener, so pressing it just closes the dialog.
	 */
	public void showInfo1(String title) {
		new AlertDialog.Builder(this)
				.setTitle("你单击我了吗")
				.setMessage(title)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}
}
