/*
 * Lists the classes for a fixed user name, fetched from the ClassUserList XML while onCreate runs,
 * and downloads each row's picture from its image URL. getList turns every KEY_ITEM element into a
 * map of class fields and stores them in the shared classList field, which MyAdapter reads by
 * position. Tapping a row's title or picture opens ClassMemoBuyActivity with that row's class id
 * under "classid". onCreate must fill classList before attaching the adapter, because getCount
 * reads its size.
 */
package com.selvelio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvelio.videoplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClassMyselfActivity extends ClassPublicActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.class_myself);

		view_daoTitle = (TextView) findViewById(R.id.daoTitle);
		view_daoTitle.setText("我的");
		// 加载公共底部
		initRadioButton();

		// Must run before the adapter below is set, because the adapter reads classList directly.
		classList = getList();

		ListView listView = (ListView) findViewById(R.id.ClasslistMyself);
		listView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		MyAdapter adapter = new MyAdapter(this);

		// 设置适配器
		listView.setAdapter(adapter);

	}

	// 得到列表子集合
	private ArrayList<HashMap<String, String>> getList() {
		// 创建一个 ArrayList 对象
		ArrayList<HashMap<String, String>> classList = new ArrayList<HashMap<String, String>>();

		// Builds one map per KEY_ITEM element and stores each class.* child's value under a
		// class-prefixed key. The adapter displays id, image, name, price, section count and view
		// count, and the teacher and teacher memo are also kept in each map.
		XMLParser parser = new XMLParser();
		String secURL = "http://courses.example/app/ClassUserList.asp?userName=demo_user";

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
			map.put("classid", parser.getValue(e, KEY_ID));
			map.put("classname", parser.getValue(e, KEY_Name));
			map.put("classprice", parser.getValue(e, KEY_Nowprice));
			map.put("classseccountid", parser.getValue(e, KEY_Seccountid));
			map.put("classviewcount", parser.getValue(e, KEY_Viewcount));
			map.put("classimage", parser.getValue(e, KEY_Image));
			map.put("classteacher", parser.getValue(e, KEY_Teacher));
			map.put("classteachermemo", parser.getValue(e, KEY_Teachermemo));

			// 把当前的 HashMap，添加到 ArraayList
			// (ArraayList 项能够包含 HashMaps)
			classList.add(map);
		}
		return classList;
	}

	/*
	 * 每个组件项的视图缓存
	 */
	public final class ViewHolder {
		public TextView classid;
		public ImageView classimage;
		public TextView classname;
		public TextView classprice;
		public TextView classseccountid;
		public TextView classviewcount;
	}

	// 重写适配器
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return classList.size();
		}

		public Object getItem(int item) {
			return null;
		}

		public long getItemId(int id) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is given; a recycled row's holder comes
			// from its tag, and every view is rebound below for the new position.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater
						.inflate(R.layout.classall_vlist, null);

				holder.classid = (TextView) convertView.findViewById(R.id.ItemClassID);
				holder.classimage = (ImageView) convertView
						.findViewById(R.id.ItemClassImage);
				holder.classname = (TextView) convertView
						.findViewById(R.id.ItemClassTitle);
				holder.classprice = (TextView) convertView
						.findViewById(R.id.ItemClassPrice);
				holder.classseccountid = (TextView) convertView
						.findViewById(R.id.ItemClassSeccountid);
				holder.classviewcount = (TextView) convertView
						.findViewById(R.id.ItemClassViewcount);

				convertView.setTag(holder); // 绑定
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 显示视图
			String classpic = String.valueOf(classList.get(position).get(
					"classimage"));
			// The picture is downloaded each time a row is bound, recycled rows included. A
			// missing image entry becomes the text "null", which new URL rejects, so getHttpBitmap
			// returns null and setImageBitmap(null) leaves the row without a picture.
			Bitmap bitmapclassspic = getHttpBitmap(classpic);

			holder.classid.setText(classList.get(position).get("classid"));
			holder.classimage.setImageBitmap(bitmapclassspic);
			holder.classname.setText(classList.get(position).get("classname"));
			// Example: price 99, 12 sections and 300 views show as 价格：99元, 课时：12节 and 播放次数：300次.
			holder.classprice.setText("价格："
					+ classList.get(position).get("classprice") + "元");
			holder.classseccountid.setText("课时："
					+ classList.get(position).get("classseccountid") + "节");
			holder.classviewcount.setText("播放次数："
					+ classList.get(position).get("classviewcount") + "次");

			// The id is read back from the row's TextView after it is set and captured for both
			// listeners; they are reassigned on every bind, so recycled rows open the class they
			// now show.
			final String urlclassid = holder.classid.getText().toString();

			// 含数据的点击事件
			holder.classname.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent its = new Intent(ClassMyselfActivity.this,
							ClassMemoBuyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("classid", urlclassid);
					its.putExtras(bundle);
					startActivity(its);
				}
			});
			holder.classimage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent its = new Intent(ClassMyselfActivity.this,
							ClassMemoBuyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("classid", urlclassid);
					its.putExtras(bundle);
					startActivity(its);
				}
			});
			// The id view stays in the row only to carry the value; it is hidden from the user.
			holder.classid.setVisibility(View.GONE);

			return convertView;
		}
	}

	// 获取网络图片
	public static Bitmap getHttpBitmap(String url) {
		// Returns null when the URL is malformed, when connecting or reading throws IOException,
		// or when BitmapFactory cannot decode the bytes.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// Connecting and reading each wait at most 5000 ms before an IOException ends the
			// attempt with a null bitmap.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Filled by getList in onCreate and read by MyAdapter for every row.
	 */
	ArrayList<HashMap<String, String>> classList = null;
	HashMap<String, String> mHashMap;

	// (class)素材Id
	public static final String KEY_ID = "id";
	/**
	 * These tag names are passed to XMLParser.getValue for each element named by KEY_ITEM, and
	 * each such element becomes one row.
	 */
	public static final String KEY_ITEM = "classresource";
	public static final String KEY_Name = "class.name";
	public static final String KEY_Image = "class.image";
	public static final String KEY_Teacher = "class.teacher";
	public static final String KEY_Teachermemo = "class.teachermemo";
	public static final String KEY_Nowprice = "class.nowprice";
	public static final String KEY_Seccountid = "class.seccountid";
	public static final String KEY_Viewcount = "class.viewcount";

	/** ListView Adapter */
	ListAdapter adapter;

	public String catid;

	ListView list;

	private TextView view_daoTitle;

	/**
	 * Shows a dialog with a fixed title and the given message; its button's listener is empty, so
	 * pressing it only closes the dialog.
	 */
	public void showInfo1(String title) {
		new AlertDialog.Builder(this)
				.setTitle("你现在单击的按钮ID是：")
				.setMessage(title)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

}
