package com.altaro.util.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altaro.entity.DangerCarInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalDangerWarning {
	
	private MySQLiteOpenHelper mysqloh;
	private SQLiteDatabase db;
	private Cursor c;
	
	public LocalDangerWarning(Context c) {
		mysqloh = new MySQLiteOpenHelper(c);
		db = mysqloh.getWritableDatabase();
		db.close();
	}
	
	private void getWrite() {
		db = mysqloh.getWritableDatabase();
	}
	
	private  void getReader(){
		db = mysqloh.getReadableDatabase();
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
		ContentValues cv1 = new ContentValues();
		cv1.put("license", dci.getLicense());
		cv1.put("customname", dci.getCustomName());
		cv1.put("managerName", dci.getManagerName());
		cv1.put("orgName", dci.getOrgName());
		cv1.put("address", dci.getAddress());
		cv1.put("action", dci.getAction());
		cv1.put("warning", dci.getWarning());
		cv1.put("orgMobile", dci.getOrgMobile());
		cv1.put("customMobile", dci.getCustomMobile());
		cv1.put("date", dci.getDate());
		cv1.put("time", dci.getTime());
		db.insert("dangerwarning", "id", cv1);
		getClose();
	}
	
	/**
	 * 查询
	 * @param date
	 */
	public synchronized List<DangerCarInfo>query(String date) {
		List<DangerCarInfo> dangerCarInfos = new ArrayList<DangerCarInfo>();
		getReader();
		c = db.query("dangerwarning", new String[] { "license","customname",
						"managerName", "orgName","address" ,"action","warning","orgMobile",
						"customMobile", "date", "time"},
						"date=?",new String[]{ date }, null, null, null);
		while (c.moveToNext()) {
			dangerCarInfos.add(new DangerCarInfo(c.getString(0), c.getString(1),
					c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9), c.getString(10)));
		}
		getClose();
		return dangerCarInfos;
	}
}
