/*
 * Creates five SQLite tables for section, question, answer-choice, note and exam-answer records.
 * SQLiteOpenHelper calls onCreate once, when the database file named by the caller does not yet
 * exist. It calls onUpgrade when the version passed to the constructor is higher than the stored
 * one.
 */
package com.selvelio.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StuDBHelper extends SQLiteOpenHelper {
	/**
	 * Not applied on its own; the version in effect is whatever the caller passes to the
	 * constructor.
	 */
	public static final int VERSION = 1;
	private static final String TAG = "ProSQLite";
	
	public StuDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	//创建prosection_table表并存入数据库，此表便于存储一级有专业下的相关内容。
	//创建proexamquestion_table表并存入数据库，此表便于存储所有的题干。
	//创建proexamvalue_table表并存入数据库，此表便于存储所有的对题干的回答。
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each id is declared integer primary key, so SQLite assigns it when an insert leaves it
		// out; SQLite does not enforce the varchar lengths.
		String sql = "create table prosection_table"
				+ "(id integer primary key,"
				+ "secname varchar(100),"
				+ "secid int,"
				+ "secdowntag int)";
		
		Log.i(TAG, "create Database------------->");
		// The statements have no IF NOT EXISTS and rely on onCreate running only for a new file.
		db.execSQL(sql);
		
		
		String sql1 = "create table proexamquestion_table"
			+ "(id integer primary key,"
			+ "secid int,"
			+ "examid int,"
			+ "problemstype int,"
			+ "exerciseproblems varchar(500),"
			+ "result varchar(10),"
			+ "Score int,"
			+ "SNum int,"
			+ "questioncharaA varchar(500),"
			+ "questioncharaB varchar(500),"
			+ "questioncharaC varchar(500),"
			+ "questioncharaD varchar(500))";

Log.i(TAG, "create Database1------------->");
db.execSQL(sql1);

		String sql2 = "create table proexamvalue_table"
			+ "(id integer primary key,"
			+ "questionid int,"
			+ "questionchara varchar(500),"
			+ "choicevalue varchar(10))";
		Log.i(TAG, "create Database2------------->");
		db.execSQL(sql2);
		
		//创建记录课程笔记id
		String sql3= "create table pronotes_table"
			+ "(id integer primary key,"
			+ "username varchar(100),"
			+ " adddatetime long,"
			+ "courseid int,"
			+"sectionid int,"
			+"issueid int)";
		// The type name long matches none of SQLite's integer, text, blob or real patterns, so
		// these columns get numeric affinity.
		Log.i(TAG, "create Database3------------->");
		db.execSQL(sql3);
		//创建记录考试解答内容
		String sql4= "create table proexamanswer_table"
			+ "(id integer primary key,"
			+ "username varchar(100),"
			+"courseid int,"
			+"sectionid int,"
			+ "issueid int,"
			+ "score int,"
			+"videotime varchar(50),"
			+"practicetime varchar(50),"
			+"answercontent  varchar(4000),"
			+ "notestate int,"
			+ "createdate long)";
		Log.i(TAG, "create Database4------------->");
		db.execSQL(sql4);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising the version leaves existing tables and data as they are; schema
		// changes reach only databases created from scratch.
		Log.i(TAG, "update Database------------->");
	}

}
