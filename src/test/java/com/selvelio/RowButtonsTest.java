/*
 * Checks that a row's add button inserts a row and its delete button removes one, that the info
 * text names the 1-based button or row, and that row 2 moves up after row 1 is deleted.
 */
package com.selvelio;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.selvelio.videoplayer.R;

import org.junit.Test;

public class RowButtonsTest extends AppCase {

	@Test
	public void rowButtonsAddAndDeleteRowsAndSaySo() {
		CustomSimpleAdapterActivity rows = launch(CustomSimpleAdapterActivity.class);
		ListView list = rows.findViewById(R.id.listview);
		row(list, 1).findViewById(R.id.btnadd).performClick();
		idle();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("你点击了第2按钮", text(rows, R.id.showinfo));
		row(list, 0).findViewById(R.id.btndelete).performClick();
		idle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("你删除了第1行", text(rows, R.id.showinfo));
		assertEquals("第2行", text(row(list, 0), R.id.itemtext));
	}
}
