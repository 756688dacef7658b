/*
 * Stores and reads danger-warning records in the dangerwarning table of the local SQLite file that
 * MySQLiteOpenHelper builds. Each public method opens a connection, runs one insert or query, then
 * closes the cursor and the database through getClose. The db and c fields therefore hold live
 * objects only during a single call. Both public methods are synchronized, so two threads cannot
 * share these fields at once.
 */
package com.altaro.util.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altaro.entity.DangerCarInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalDangerWarning {
	
	private MySQLiteOpenHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor c;
	
	/**
	 * Opening with write access once makes the helper run onCreate on first use, so the tables
	 * exist before any insert or query; the connection is closed straight away.
	 */
	public LocalDangerWarning(Context context) {
		dbHelper = new MySQLiteOpenHelper(context);
		db = dbHelper.getWritableDatabase();
		db.close();
	}
	
	private void getWrite() {
		db = dbHelper.getWritableDatabase();
	}
	
	private  void getReader(){
		db = dbHelper.getReadableDatabase();
	}

	private void getClose() {
		if (c != null) {
			c.close();
		}
		db.close();
	}

	 /**
	  * 添加
	  * @param dci
	  */
	public synchronized void insert(DangerCarInfo dci) {
		getWrite();
		ContentValues cv = new ContentValues();
		cv.put("license", dci.getLicense());
		cv.put("customname", dci.getCustomName());
		cv.put("managerName", dci.getManagerName());
		cv.put("orgName", dci.getOrgName());
		cv.put("address", dci.getAddress());
		cv.put("action", dci.getAction());
		cv.put("warning", dci.getWarning());
		cv.put("orgMobile", dci.getOrgMobile());
		cv.put("customMobile", dci.getCustomMobile());
		cv.put("date", dci.getDate());
		cv.put("time", dci.getTime());
		// The nullColumnHack "id" only matters for an empty ContentValues; here every column is
		// filled.
		db.insert("dangerwarning", "id", cv);
		getClose();
	}
	
	/**
	 * 查询
	 * @param date
	 */
	public synchronized List<DangerCarInfo>query(String date) {
		List<DangerCarInfo> dangerCarInfos = new ArrayList<DangerCarInfo>();
		getReader();
		// Selects every record whose date text exactly equals the argument. Columns are listed in
		// the order the DangerCarInfo constructor takes them.
		c = db.query("dangerwarning", new String[] { "license","customname",
						"managerName", "orgName","address" ,"action","warning","orgMobile",
						"customMobile", "date", "time"},
						"date=?",new String[]{ date }, null, null, null);
		while (c.moveToNext()) {
			// Values are read by position 0 to 10, so this argument order must match the
			// projection above.
			dangerCarInfos.add(new DangerCarInfo(c.getString(0), c.getString(1),
					c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9), c.getString(10)));
		}
		getClose();
		return dangerCarInfos;
	}
}
