/*
 * Exercise tests: answer walks from the first section's exercise button through each question
 * screen, ticking boxes, and returns the first result row. The test checks the score, the stored
 * answer string and the question table, then launches the results screen directly for a user name
 * containing a space.
 */
package com.selvelio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selvelio.update.StuDBHelper;
import com.selvelio.videoplayer.R;

import org.junit.Test;

public class ExamTest extends AppCase {
	/**
	 * Choice letters map to these boxes in order: A is the first box and D the fourth.
	 */
	private static final int[] CHOICES = { R.id.radioProone, R.id.radioProtwo, R.id.radioProthree,
			R.id.radioProfour };

	/**
	 * Answers exercise 1117 from section 1's 练习 button, one string of ticked letters a question;
	 * a small letter is ticked and then unticked.
	 */
	private static View answer(String... ticks) throws Exception {
		View section = row((ListView) SectionTest.showSections().findViewById(R.id.list), 0);
		section.findViewById(R.id.view_btn3).performClick();
		Activity screen = open(started());
		for (int i = 0; i < ticks.length; i++) {
			// Each question is the only row of a fresh screen, so row 0 is the current question
			// and its counter reads 1, 2, 3.
			View question = row((ListView) screen.findViewById(R.id.examlist), 0);
			assertEquals((i + 1) + "。", text(question, R.id.countistr));
			for (char c : ticks[i].toCharArray()) {
				CheckBox choice = question.findViewById(CHOICES[Character.toUpperCase(c) - 'A']);
				choice.setChecked(true);
				// An upper-case letter stays ticked, while a lower-case one is ticked and then
				// cleared, so "aC" ends with only C checked.
				choice.setChecked(Character.isUpperCase(c));
			}
			boolean last = i == ticks.length - 1;
			// Only the last question shows the finish button; earlier ones move on with the next
			// button.
			assertEquals(last ? View.VISIBLE : View.GONE, question.findViewById(R.id.FinishSubmit).getVisibility());
			question.findViewById(last ? R.id.FinishSubmit : R.id.ExamSubmit).performClick();
			// Each tap starts two screens in turn; the first is opened and dropped, and the second
			// holds the next question or the results.
			open(started());
			screen = open(started());
		}
		return row((ListView) screen.findViewById(R.id.examdownlist), 0);
	}

	@Test
	public void exerciseStoresAnswersAndShowsTheServersScore() throws Exception {
		View result = answer("A", "CA", "D");
		assertEquals("100", text(result, R.id.dwscore));
		assertEquals("A,CA,D", text(result, R.id.dwresult));
		Cursor c = new StuDBHelper(result.getContext(), "prozhxuexundata", null, 1).getReadableDatabase()
				.rawQuery("select a.username, a.answercontent from proexamanswer_table a"
						+ " join pronotes_table n on n.sectionid = a.sectionid where a.sectionid = 1", null);
		c.moveToNext();
		assertEquals("demo_user", c.getString(0));
		assertEquals("A,CA,D", c.getString(1));
		// The second attempt unticks A in question 2, so the score drops to 60 and the stored
		// answer becomes A,C,D.
		View again = answer("A", "aC", "D");
		assertEquals("60", text(again, R.id.dwscore));
		assertEquals("A,C,D", text(again, R.id.dwresult));
		Cursor stored = new StuDBHelper(again.getContext(), "prozhxuexundata", null, 1).getReadableDatabase()
				.rawQuery("select count(*) from proexamquestion_table where secid = '11171'", null);
		stored.moveToNext();
		// The questions are stored only once, even after two attempts.
		assertEquals(1, stored.getInt(0));
		ExamListDownActivity named = launch(ExamListDownActivity.class, "exid", "1117", "result", "A,AC,D",
				"secid", "1", "userName", "王 小明");
		assertEquals("100", text(row((ListView) named.findViewById(R.id.examdownlist), 0), R.id.dwscore));
	}

	@Test
	public void questionListsShowTheExerciseTexts() throws Exception {
		ExamListActivity_new list = launch(ExamListActivity_new.class, "exid", "1000");
		assertEquals("SQLite 中创建表的语句是？",
				text(row((ListView) list.findViewById(R.id.examlist), 2), R.id.exerciseproblems));
		ExamListActivity_old old = launch(ExamListActivity_old.class, "exid", "1000");
		ListView oldList = old.findViewById(R.id.examlist);
		for (int i = 0; i < 50 && oldList.getAdapter() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(3, oldList.getAdapter().getCount());
		assertEquals("下列哪些是 XML 解析方式？", text(row(oldList, 1), R.id.exerciseproblems));
	}
}
