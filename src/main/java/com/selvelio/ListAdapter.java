/*
 * Backs a ListView with a list of string maps: each row inflates list_row and copies five map
 * values into five TextViews, pairing them by index in KEYS and VIEWS. The list is held by
 * reference, so the caller's later changes show once notifyDataSetChanged runs.
 */
package com.selvelio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvelio.videoplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per map: a section shows its title, artist, introduction and, in duration, its video
 * address; a question shows its exerciseproblems text.
 */
public class ListAdapter extends BaseAdapter {
	/**
	 * KEYS[i] fills the view VIEWS[i], so both arrays must keep the same length and order; this is
	 * why "video_url" lands in the duration view.
	 */
	private static final String[] KEYS = { "title", "artist", "video_url",
			"introduction", "exerciseproblems" };
	private static final int[] VIEWS = { R.id.title, R.id.artist, R.id.duration,
			R.id.introduction, R.id.exerciseproblems };

	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public ListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		data = d;
		inflater = LayoutInflater.from(a);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as it is; every text is set again below, so no value from an
		// earlier position survives.
		if (vi == null) {
			vi = inflater.inflate(R.layout.list_row, null);
		}
		for (int i = 0; i < KEYS.length; i++) {
			((TextView) vi.findViewById(VIEWS[i])).setText(data.get(position).get(KEYS[i]));
		}
		return vi;
	}
}
