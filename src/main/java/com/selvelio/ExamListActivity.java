/*
 * Shows one exam question fetched as XML and lets the user pick answers. It carries the answer
 * string and question counter from screen to screen through intent extras. onCreate calls getList,
 * which reads the extras into fields and parses the question into examsList, then binds MyAdapter
 * to the list. MyAdapter.getView fills each row, caches the question in a local SQLite table, and
 * wires the four check boxes to append or remove letters in the shared resultstr field. The row's
 * buttons pass resultstr, countistr and ids on to ExamDoActivity for the next question, or to
 * ExamFinishActivity when nextid is -1.
 */
package com.selvelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selvelio.update.StuDBHelper;
import com.selvelio.videoplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExamListActivity extends Activity {

	private static LayoutInflater inflater = null;
	// XML node keys
	public static final String KEY_ITEM = "video"; // parent node
	/**
	 * Child tag names read from each <video> element by getList. The map keys they are stored
	 * under differ in a few cases: the id tag goes under "seid", and questionA to questionD go
	 * under radioProone to radioProfour.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_examID = "examid";
	public static final String KEY_ProblemstypeID = "problemstypeid";
	public static final String KEY_Exerciseproblems = "exerciseproblems";
	public static final String KEY_Result = "result";
	public static final String KEY_Score = "score";
	public static final String KEY_Snum = "snum";
	public static final String KEY_nextid = "nextid";
	/**
	 * The four option texts, shown as the labels of the four answer check boxes.
	 */
	public static final String KEY_RadioProone = "questionA";
	public static final String KEY_RadioProtwo = "questionB";
	public static final String KEY_RadioProthree = "questionC";
	public static final String KEY_RadioProfour = "questionD";

	ListView list;
	ListAdapter adapter;
	/**
	 * countistr with a "。" appended, e.g. "3" becomes "3。"; this is what the row shows as the
	 * question counter.
	 */
	public String countistrvalue;
	public String userName;
	public String examid;
	public String quesid;
	public String sectionid;
	public String countistr;
	public int counti;
	/**
	 * Answer letters gathered so far. It starts from the "prresult" extra, grows or shrinks as
	 * check boxes change, and is handed on by both buttons; every row's listeners share it.
	 */
	public String resultstr = "";

	/**
	 * One map per <video> element, filled once in onCreate; MyAdapter reads it by position.
	 */
	ArrayList<HashMap<String, String>> examsList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_main);
		// getList must run before the adapter is made, since getCount and getView read examsList
		// and the fields getList sets.
		this.examsList = this.getList();
		System.out.println("sfasfasfasfasf");
		ListView lv = (ListView) findViewById(R.id.examlist);
		System.out.println("sfasfasfasfasf111111");
		// Lets the check boxes and buttons inside each row take focus before the ListView itself
		// does.
		lv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		System.out.println("sfasfasfasfasf22222");
		MyAdapter adapter = new MyAdapter(this);
		System.out.println("sfasfasfasfasf33333");
		lv.setAdapter(adapter);
		System.out.println("sfasfasfasfasf44444");
	}

	/**
	 * Reads the caller's extras into fields, then downloads the question XML for examid and quesid
	 * and turns each <video> element into a map of twelve string values.
	 */
	private ArrayList<HashMap<String, String>> getList() {
		ArrayList<HashMap<String, String>> examsList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();
		Intent itss = getIntent();
		Bundle bundless = itss.getExtras();
		// examid is fixed here rather than read from the extras; it is sent in the query and
		// passed on by both buttons.
		examid = "1117";
		// The caller must supply userName, sectionid, nextid, prcounti and prresult: get returns
		// null for a missing key, and the toString call then fails.
		userName = bundless.get("userName").toString();
		System.out.println(userName);
		sectionid = bundless.get("sectionid").toString();
		System.out.println(sectionid);
		// The incoming nextid is the id of the question to show now. The row's own nextid, parsed
		// from the XML, is the one passed forward.
		quesid = bundless.get("nextid").toString();
		System.out.println(quesid);
		countistr = bundless.get("prcounti").toString();
		System.out.println(countistr);
		resultstr = bundless.get("prresult").toString();
		System.out.println(resultstr);
		// prcounti must be a decimal integer string, or valueOf throws NumberFormatException.
		counti = Integer.valueOf(countistr);
		System.out.println(counti);
		countistrvalue = countistr + "。";
		System.out.println(countistrvalue);
		// The query selects one question by examid and quesid.
		String URL_2 = "http://exam-host.example/appquiz/examquestion.asp?examID="
				+ examid + "&quesid=" + quesid;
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
			System.out.println("123456");
			// The XML id is stored as "seid"; getView later uses it as the secid key of the local
			// table.
			map.put("seid", parser.getValue(e, KEY_ID));
			map.put("exid", parser.getValue(e, KEY_examID));
			map.put("problemstypeid", parser.getValue(e, KEY_ProblemstypeID));
			map.put("exerciseproblems",
					parser.getValue(e, KEY_Exerciseproblems));
			map.put("result", parser.getValue(e, KEY_Result));
			map.put("score", parser.getValue(e, KEY_Score));
			map.put("snum", parser.getValue(e, KEY_Snum));
			// nextid decides which button the row shows; "-1" marks the last question.
			map.put("nextid", parser.getValue(e, KEY_nextid));
			map.put("radioProone", parser.getValue(e, KEY_RadioProone));
			map.put("radioProtwo", parser.getValue(e, KEY_RadioProtwo));
			map.put("radioProthree", parser.getValue(e, KEY_RadioProthree));
			map.put("radioProfour", parser.getValue(e, KEY_RadioProfour));
			System.out.println("789012");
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
		// Locks the screen to portrait each time the activity resumes.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

	/**
	 * Shows title as the message of a dialog whose OK button only dismisses it.
	 */
	public void showInfo1(String title) {
		new AlertDialog.Builder(ExamListActivity.this).setTitle("woshishui")
				.setMessage(title)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Opens VideoPlayActivity with the text of the clicked row's duration view as the "value"
	 * extra; if no row view is given, it inflates a section_vlist layout to read from.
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
			Intent its = new Intent(ExamListActivity.this,
					VideoPlayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("value", duration.getText().toString());
			its.putExtras(bundle);
			startActivity(its);
		}

	}

	/**
	 * Binds examsList entries to exam_vlist rows. getCount is the list size, and rows are read
	 * straight from examsList by position rather than through getItem.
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

		/**
		 * No item objects or stable ids are exposed: every position gives null here and 0 below.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates or reuses a row, copies the position's map into its views, and attaches
		 * listeners. It then stores the question locally if it is new, hides the id and score
		 * fields, and shows one of the two buttons. This runs on every bind, so listener setup and
		 * the database check repeat whenever a row scrolls back into view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The holder is created once per inflated view and stored as its tag, so reused views
			// skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.exam_vlist, null);
				System.out.println("00000000");
				holder.seid = (TextView) convertView.findViewById(R.id.seid);
				holder.exid = (TextView) convertView.findViewById(R.id.exid);
				holder.problemstypeid = (TextView) convertView
						.findViewById(R.id.problemstypeid);
				holder.exerciseproblems = (TextView) convertView
						.findViewById(R.id.exerciseproblems);
				holder.result = (TextView) convertView.findViewById(R.id.result);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				holder.snum = (TextView) convertView.findViewById(R.id.snum);
				holder.nextid = (TextView) convertView.findViewById(R.id.nextid);
				holder.radioProone = (CheckBox) convertView
						.findViewById(R.id.radioProone);
				holder.radioProtwo = (CheckBox) convertView
						.findViewById(R.id.radioProtwo);
				holder.radioProthree = (CheckBox) convertView
						.findViewById(R.id.radioProthree);
				holder.radioProfour = (CheckBox) convertView
						.findViewById(R.id.radioProfour);
				holder.countistr = (TextView) convertView
						.findViewById(R.id.countistr);
				holder.resultvalue = (TextView) convertView
						.findViewById(R.id.resultvalue);
				holder.btn1 = (Button) convertView.findViewById(R.id.ExamSubmit);
				holder.btn2 = (Button) convertView
						.findViewById(R.id.FinishSubmit);
				System.out.println("1111111111111");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println("222222222222");
			holder.seid.setText(examsList.get(position).get("seid"));
			holder.exid.setText(examsList.get(position).get("exid"));

			holder.problemstypeid.setText(examsList.get(position).get(
					"problemstypeid"));
			holder.exerciseproblems.setText(examsList.get(position)
					.get("exerciseproblems"));
			holder.result.setText(examsList.get(position).get("result"));
			holder.score.setText(examsList.get(position).get("score"));
			holder.snum.setText(examsList.get(position).get("snum"));
			holder.nextid.setText(examsList.get(position)
					.get("nextid"));
			holder.radioProone.setText(examsList.get(position).get(
					"radioProone"));
			holder.radioProtwo.setText(examsList.get(position).get(
					"radioProtwo"));
			holder.radioProthree.setText(examsList.get(position).get(
					"radioProthree"));
			holder.radioProfour.setText(examsList.get(position).get(
					"radioProfour"));
			// These two show activity-wide state, the same in every row, not values from the map.
			holder.countistr.setText(countistrvalue);
			holder.resultvalue.setText(resultstr);
			System.out.println("3333333333333");
			// Captured as final for the listener below. It is read from the view just set, so it
			// equals the map's nextid.
			final String nextid = holder.nextid.getText().toString();
			// Moves on to the next question. The counter and result string travel forward so the
			// next screen can keep counting and appending.
			holder.btn1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent its = new Intent(ExamListActivity.this,
							ExamDoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("counti", countistr);
					bundle.putString("result", resultstr);
					bundle.putString("sectionid", sectionid);
					bundle.putString("exid", examid);
					bundle.putString("nextid", nextid);
					bundle.putString("userName", userName);
					its.putExtras(bundle);
					startActivity(its);

				}
			});
			// Ends the exam: shows the result string in a dialog, then at once starts
			// ExamFinishActivity with the same string and the ids.
			holder.btn2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showInfo1(resultstr);

					Intent its = new Intent(ExamListActivity.this,
							ExamFinishActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("result", resultstr);
					bundle.putString("exid", examid);
					bundle.putString("sectionid", sectionid);
					bundle.putString("userName", userName);
					its.putExtras(bundle);
					startActivity(its);

				}
			});

			holder.radioProone
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Checking adds the letter to the end of the answer string. Unchecking
							// removes the last A, the one this question added, and keeps the
							// letters carried in through "prresult". For example, "A,BA" with A
							// unchecked becomes "A,B".
							if (isChecked) {
								resultstr = resultstr + "A";
							} else {
								resultstr = new StringBuilder(resultstr).deleteCharAt(
										resultstr.lastIndexOf("A")).toString();
							}
						}
					});
			// The B, C and D boxes follow the same add-or-remove rule as A, each with its own
			// letter.
			holder.radioProtwo
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								resultstr = resultstr + "B";
							} else {
								resultstr = new StringBuilder(resultstr).deleteCharAt(
										resultstr.lastIndexOf("B")).toString();
							}
						}
					});
			holder.radioProthree
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								resultstr = resultstr + "C";
							} else {
								resultstr = new StringBuilder(resultstr).deleteCharAt(
										resultstr.lastIndexOf("C")).toString();
							}
						}
					});
			holder.radioProfour
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								resultstr = resultstr + "D";
							} else {
								resultstr = new StringBuilder(resultstr).deleteCharAt(
										resultstr.lastIndexOf("D")).toString();
							}
						}
					});
			// 加载数据到数据库中
			StuDBHelper db_helper = new StuDBHelper(
					ExamListActivity.this, "prozhxuexundata", null, StuDBHelper.VERSION);
			// Every time a row is bound, the question is stored in the local table unless a row
			// with the same question id in its secid column is already there.
			SQLiteDatabase db = db_helper.getWritableDatabase();
			// 查询是否已存在
			Cursor cursor = db.query("proexamquestion_table", new String[] {
					"id", "secid", "examid", "problemstype",
					"exerciseproblems", "result", "Score", "SNum",
					"questioncharaA", "questioncharaB", "questioncharaC",
					"questioncharaD" }, "secid=?",
					new String[] { holder.seid.getText().toString() } , null,null,null);
			if (cursor.getCount() == 0) {
				// Values are read back from the views just filled, so the stored row matches what
				// the screen shows. The question text is trimmed; the others are stored as they
				// are.
				ContentValues cv = new ContentValues();
				cv.put("secid", holder.seid.getText().toString());
				cv.put("examid", holder.exid.getText().toString());
				cv.put("problemstype", holder.problemstypeid.getText()
						.toString());
				cv.put("exerciseproblems", holder.exerciseproblems.getText()
						.toString().trim());
				cv.put("result", holder.result.getText().toString());
				cv.put("Score", holder.score.getText().toString());
				cv.put("SNum", holder.snum.getText().toString());

				cv.put("questioncharaA", holder.radioProone.getText()
						.toString());
				cv.put("questioncharaB", holder.radioProtwo.getText().toString());
				cv.put("questioncharaC", holder.radioProthree.getText()
						.toString());
				cv.put("questioncharaD", holder.radioProfour.getText().toString());
				db.insert("proexamquestion_table", null, cv);// 插入操作
			}
			// Cursor and database are closed on each bind, and the next bind opens them again
			// through a new helper.
			cursor.close();
			db.close();
			// The id, type, answer, score, count and nextid views only carry data for the database
			// and the nextid check. The question text, options, counter and result stay visible.
			holder.seid.setVisibility(View.GONE);
			holder.exid.setVisibility(View.GONE);
			holder.problemstypeid.setVisibility(View.GONE);
			holder.result.setVisibility(View.GONE);
			holder.score.setVisibility(View.GONE);
			holder.snum.setVisibility(View.GONE);
			holder.nextid.setVisibility(View.GONE);

			// A nextid of "-1" marks the last question, so only the finish button remains. Any
			// other value leaves only the next-question button.
			if (nextid.equals("-1")) {

				holder.btn1.setVisibility(View.GONE);
			} else {

				holder.btn2.setVisibility(View.GONE);

			}

			return convertView;
		}
	}

	/**
	 * Caches the child views of one row.
	 */
	public final class ViewHolder {
		public TextView seid;
		public TextView exid;
		public TextView problemstypeid;
		public TextView exerciseproblems;
		public TextView result;
		public TextView score;
		public TextView countistr;
		public TextView resultvalue;
		public TextView snum;
		public TextView nextid;
		public CheckBox radioProone;
		public CheckBox radioProtwo;
		public CheckBox radioProthree;
		public CheckBox radioProfour;
		/**
		 * btn1 is the ExamSubmit button leading to the next question; btn2 is FinishSubmit,
		 * leading to the finish screen.
		 */
		public Button btn1;
		public Button btn2;
	}
}
