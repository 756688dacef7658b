/*
 * Creates the jyzs.db SQLite file shared by LocalLoginDao and LocalDangerWarning. onCreate runs
 * only when the file does not exist yet, and it builds both tables.
 */
package com.altaro.util.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据类
 *
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jyzs.db";
	private static final int DB_VERSION = 1;

	public MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table jyzs(id integer primary key autoincrement,name text(20) not null,pwd text(20) not null,pore integet)");
		ContentValues cv = new ContentValues();
		cv.put("name", "");
		cv.put("pwd", "");
		cv.put("pore", 0);
		// Seeds the single login row with empty values. As the first insert into a fresh table it
		// gets id 1, the row that LocalLoginDao updates.
		db.insert("jyzs", "id", cv);
		db.execSQL("create table dangerwarning(id integer primary key autoincrement,license text(10) not null,customname text(10) not null,managerName text(10) not null,orgName text(50) not null,address text(50) not null,action text(20) not null,warning text(20) not null,orgMobile text(20) not null,customMobile text(20) not null,date text(20) not null,time text(20) not null)");
	}

	/**
	 * With DB_VERSION fixed at 1, this runs only if that number is raised, and it leaves the
	 * schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
