/*
 * Shows a list whose rows each carry add and delete buttons. onCreate fills mList with three rows
 * and passes that same list to MySimpleAdapter. A button click posts a message with its row
 * position to the adapter's Handler, which changes mList and calls notifyDataSetChanged so the
 * list redraws from the changed data.
 */
package com.selvelio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvelio.videoplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomSimpleAdapterActivity extends Activity {
	private ListView mListView;
	private ArrayList<HashMap<String, Object>> mList;
	private TextView mShowInfo;
	private static final int BUTTON_ADD = 1;
	private static final int BUTTON_DELETE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_simple_adapter);
		mShowInfo = (TextView) findViewById(R.id.showinfo);
		mListView = (ListView) findViewById(R.id.listview);
		mList = new ArrayList<HashMap<String, Object>>();
		for (int i = 1; i <= 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemtext", "第" + i + "行");
			mList.add(map);
		}
		mListView.setAdapter(new MySimpleAdapter(this, mList,
				R.layout.custom_simple_adapter_item, new String[] { "itemtext" },
				new int[] { R.id.itemtext }));
	}

	private class MySimpleAdapter extends SimpleAdapter {
		/**
		 * Created along with the adapter during onCreate, so it runs on the main thread's looper,
		 * and the list and TextView are changed there.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case BUTTON_ADD:
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The new map is appended at the end rather than after the clicked row, and it
					// has no itemtext entry, so the new row shows empty text.
					mList.add(map);
					MySimpleAdapter.this.notifyDataSetChanged();

					mShowInfo.setText("你点击了第" + (msg.arg1 + 1) + "按钮");
					break;

				case BUTTON_DELETE:
					// arg1 is the zero-based row position; delete on position 2 removes the third
					// map, and the label reports 3.
					mList.remove(msg.arg1);// 删除当前项
					MySimpleAdapter.this.notifyDataSetChanged();

					mShowInfo.setText("你删除了第" + (msg.arg1 + 1) + "行");
					break;
				}
			}
		};

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);

		}

		// 每行的两个按钮把自己的位置发给 mHandler
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			view.findViewById(R.id.btnadd).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// position is fixed when the row is bound; notifyDataSetChanged rebinds the
					// visible rows, so after a delete their listeners carry the shifted positions.
					mHandler.obtainMessage(BUTTON_ADD, position, 0).sendToTarget();
				}
			});
			view.findViewById(R.id.btndelete).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mHandler.obtainMessage(BUTTON_DELETE, position, 0).sendToTarget();
				}
			});
			return view;
		}

	}
}
