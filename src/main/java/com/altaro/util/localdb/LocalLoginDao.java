/*
 * Keeps the last login's name, password and pore value in the single jyzs row, which
 * MySQLiteOpenHelper seeds with id 1. queryLocalDB reads the first row, write overwrites row 1 and
 * exit blanks it, so none of these methods adds rows. Each method opens and closes its own
 * connection through the shared db and c fields.
 */
package com.altaro.util.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altaro.entity.LocalLoginInfo;

public class LocalLoginDao {

	private MySQLiteOpenHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor c;

	public LocalLoginDao(Context context) {
		dbHelper = new MySQLiteOpenHelper(context);
		db = dbHelper.getWritableDatabase();
		db.close();
	}

	private void getWrite() {
		db = dbHelper.getWritableDatabase();
	}

	private void getReader() {
		db = dbHelper.getReadableDatabase();
	}

	private void getClose() {
		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 查询最后一次登录人的账本号，和密码
	 * 
	 * @return
	 */
	public LocalLoginInfo queryLocalDB() {
		LocalLoginInfo loginInfo = null;
		getReader();
		c = db.query("jyzs",
				new String[] { "id", "name","pwd",
						"pore" }, null, null, null, null, null);
		// Only the first row is read. After exit this still returns an object with empty name and
		// pwd and pore 0; null comes back only if the table has no rows.
		if (c.moveToNext()) {
			loginInfo = new LocalLoginInfo(c.getString(c.getColumnIndex("name")),c.getString(c.getColumnIndex("pwd")),c.getInt(c.getColumnIndex("pore")));
		}
		getClose();
		return loginInfo;
	}

	/**
	 * 写入本次登录人的账号密码和密码密度
	 * @param lli
	 */
	public void write(LocalLoginInfo lli) {
		getWrite();
		ContentValues cv = new ContentValues();
		cv.put("name", lli.getName());
		cv.put("pwd", lli.getPwd());
		cv.put("pore", lli.getPore());
		// This is an update, not an insert, so nothing is written unless a row with id 1 already
		// exists.
		db.update("jyzs", cv, "id=?", new String[] { "1" });
		getClose();
	}
	
	
	/**
	 * 退出
	 */
	public void exit(){
		getWrite();
		ContentValues cv = new ContentValues();
		cv.put("name", "");
		cv.put("pwd", "");
		cv.put("pore", 0);
		db.update("jyzs", cv, "id=?", new String[] { "1" });
		getClose();
	}
	
	
}
