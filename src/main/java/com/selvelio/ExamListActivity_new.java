/*
 * Lists exam questions fetched as XML in a ListView, showing only the question text of each.
 * onCreate calls getList, which downloads and parses the question feed into examsList, and then
 * attaches MyAdapter, which reads rows from examsList by position. Rows here carry no check boxes,
 * buttons, database writes or shared answer state.
 */
package com.selvelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvelio.videoplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExamListActivity_new extends Activity {

	private static LayoutInflater inflater = null;
	// XML node keys
	public static final String KEY_ITEM = "video"; // parent node
	/**
	 * Child tags read from each <video> element. The id tag is stored under "seid"; the rest are
	 * stored under their own names.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_examID = "examid";
	public static final String KEY_ProblemstypeID = "problemstypeid";
	public static final String KEY_Exerciseproblems = "exerciseproblems";
	public static final String KEY_Result = "result";
	public static final String KEY_Score = "score";
	public static final String KEY_Snum = "snum";

	ListView list;
	ListAdapter adapter;
	/**
	 * Filled once in onCreate before the adapter is created; getCount and getView depend on it
	 * being set.
	 */
	ArrayList<HashMap<String, String>> examsList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_main);
		// getList must run before the adapter exists, since MyAdapter reads examsList.
		this.examsList = this.getList();
		ListView lv = (ListView) findViewById(R.id.examlist);// 从布局文件中根据id取得ListView
		// Lets focusable views inside rows take focus ahead of the list.
		lv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		MyAdapter adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
	}

	/**
	 * Downloads the question XML and builds one map of seven strings per <video> element.
	 */
	private ArrayList<HashMap<String, String>> getList() {
		ArrayList<HashMap<String, String>> examsList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();
		Intent itss = getIntent();
		itss.getExtras().get("exid").toString();

		// The exam id in the query is a fixed constant, so every launch requests the same feed.
		String URL_2 = "http://exam-host.example/appquiz/examquestion.asp?examID="
				+ 1000;
		System.out.println(URL_2);
		String xml = parser.getXmlFromUrl(URL_2); // getting XML from URL
		// getting DOM element
		NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);
		// looping through all video nodes <video>
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new HashMap
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			// adding each child node to HashMap key => value
			map.put("seid", parser.getValue(e, KEY_ID));
			map.put("exid", parser.getValue(e, KEY_examID));
			map.put("problemstypeid", parser.getValue(e, KEY_ProblemstypeID));
			map.put("exerciseproblems",
					parser.getValue(e, KEY_Exerciseproblems));
			map.put("result", parser.getValue(e, KEY_Result));
			map.put("score", parser.getValue(e, KEY_Score));
			map.put("snum", parser.getValue(e, KEY_Snum));
			// adding HashList to ArrayList
			examsList.add(map);
		}
		return examsList;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		// Forces portrait each time the activity resumes.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

	/**
	 * Dialog showing title as its message; OK only dismisses it.
	 */
	public void showInfo1(String title) {
		new AlertDialog.Builder(ExamListActivity_new.this)
				.setTitle("你单击我了吗").setMessage(title)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Starts VideoPlayActivity with the clicked row's duration text as "value", inflating a
	 * section_vlist layout when no row view is passed.
	 */
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			View vi = view;
			if (vi == null) {
				vi = inflater.inflate(R.layout.section_vlist, null);
			}

			TextView duration = (TextView) vi.findViewById(R.id.duration); // 时长
			Intent its = new Intent(ExamListActivity_new.this,
					VideoPlayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("value", duration.getText().toString());
			its.putExtras(bundle);
			startActivity(its);
		}

	}

	/**
	 * Adapter over examsList. getItem and getItemId return null and 0 for every position, so rows
	 * are addressed only by position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return examsList.size();// 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the holder stored in a recycled view's tag, fills all seven views from the
		 * position's map, then hides every view except the question text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.exam_vlist, null);

				holder.seid = (TextView) convertView.findViewById(R.id.seid);
				holder.exid = (TextView) convertView.findViewById(R.id.exid);
				holder.problemstypeid = (TextView) convertView
						.findViewById(R.id.problemstypeid);
				holder.exerciseproblems = (TextView) convertView
						.findViewById(R.id.exerciseproblems);
				holder.result = (TextView) convertView.findViewById(R.id.result);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				holder.snum = (TextView) convertView.findViewById(R.id.snum);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.seid.setText(examsList.get(position).get("seid"));
			holder.exid.setText(examsList.get(position).get("exid"));

			holder.problemstypeid.setText(examsList.get(position).get(
					"problemstypeid"));
			holder.exerciseproblems.setText(examsList.get(position)
					.get("exerciseproblems"));
			holder.result.setText(examsList.get(position).get("result"));
			holder.score.setText(examsList.get(position).get("score"));
			holder.snum.setText(examsList.get(position).get("snum"));

			// Only exerciseproblems stays visible; the other six views hold values without
			// displaying them.
			holder.seid.setVisibility(View.GONE);
			holder.exid.setVisibility(View.GONE);
			holder.problemstypeid.setVisibility(View.GONE);
			holder.result.setVisibility(View.GONE);
			holder.score.setVisibility(View.GONE);
			holder.snum.setVisibility(View.GONE);

			return convertView;
		}
	}

	/**
	 * Caches the seven child views of one row so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView seid;
		public TextView exid;
		public TextView problemstypeid;
		public TextView exerciseproblems;
		public TextView result;
		public TextView score;
		public TextView snum;
	}
}
