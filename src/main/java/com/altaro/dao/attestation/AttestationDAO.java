/*
 * Reads and writes vehicle validation records and accessory dictionary entries over a JDBC
 * Connection that the caller passes to every method and that no method closes. Query results come
 * back as lists of string maps keyed by column name. findDetailed returns one record with decoded
 * Android bitmaps and a list of accessory names. That list comes from a flag string, which initSql
 * turns into a dictionary query with help from resolve. Most methods print an SQLException and
 * return a default value, while findList wraps it in DAOException and throws.
 */
package com.altaro.dao.attestation;

import android.graphics.BitmapFactory;

import com.altaro.util.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class AttestationDAO {

	public AttestationDAO() {
	}

	/**
	 * @Title findAnnex 
	 * @Description 返回所有附属品
	 * @return
	 * ArrayList<HashMap<String,String>>
	 */
	public ArrayList<HashMap<String, String>> findAnnex(Connection con) {
		// Fetches every DictType 11 entry in DictID order, so the list keeps the dictionary's own
		// order.
		String sql = "SELECT * FROM SYDictInfo WHERE DictType = 11 ORDER BY DictID";
		
		HashMap<String,String> hashMap;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		try {
			PreparedStatement preparedStatement = con.prepareStatement(sql);
			ResultSet resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				hashMap = new HashMap<String, String>();
				// DictID is read as an int and turned into text, so a null column becomes "0".
				// Every entry gets "type" set to "0".
				hashMap.put("DictID", resultSet.getInt("DictID")+"");
				hashMap.put("DictName", resultSet.getString("DictName"));
				hashMap.put("DictValue", resultSet.getString("DictValue"));
				hashMap.put("type", "0");
				list.add(hashMap);
			}
			return list;
		} catch (SQLException e) {
			// If a row fails partway through, the rows already read stay in the list, so the
			// caller gets a partial or empty list, never null.
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * @Title submit 
	 * @Description 执行提交语句
	 * @param sql
	 * @param data
	 * @return
	 * boolean
	 */
	public boolean submit(Connection con,String sql,ArrayList data){
		// Binds each element of data by position to placeholder i+1, so the list must match the
		// number and order of the ? marks in sql.
		try {
			PreparedStatement preparedStatement = con.prepareStatement(sql);
			for(int i=0;i<data.size();i++){
				preparedStatement.setObject(i+1, data.get(i));
			}
			// Succeeds only when exactly one row changes: a statement touching 0 or 2 rows returns
			// false, as does any SQLException.
			int result = preparedStatement.executeUpdate();
			if(result == 1){
				return true;
			}else{
				return false;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
		return false;
	}
	
	/**
	 * @Title isHaved 
	 * @Description 检查该订单有没有交给还车
	 * @param orderId
	 * @return
	 * boolean
	 */
	public boolean isHaved(Connection con,int orderId,int attType){
		
		// Stays true unless a row exists for this order with isReturn equal to attType. A failed
		// query also leaves it true, so true means either no record or no answer.
		boolean result = true;
		
		String sql = "select * from ERCValidateCar where OrderID = ? and isReturn = ?";
		
		PreparedStatement preparedStatement;
		try {
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setInt(1,orderId);
			preparedStatement.setInt(2, attType);
			ResultSet resultSet = preparedStatement.executeQuery();
			if(resultSet.next()){
				result = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	//	验车点
		
		
		public ArrayList<HashMap<String, String>> findList(Connection con,
			String mobile) {
		// The same mobile value is bound to both placeholders, matching either the ERCCode of the
		// order's apply row or the record's own Mobile column, and only rows with isReturn = 0 are
		// kept.
		String sql = "SELECT v.* FROM ERCValidateCar v WHERE (v.OrderID in (SELECT applyid FROM ERCPreRentApply e WHERE e.ERCCode=?) AND v.isReturn = 0) OR (v.Mobile = ? AND v.isReturn = 0)";
		
		// Counts all validation records for the order, whatever their isReturn value, to derive
		// its pick-up and return state.
		String sql2 = "SELECT COUNT(*) FROM ERCValidateCar WHERE OrderID = ?";
		
		//查询订单的申请时间
		String sql3="SELECT ApplyTime FROM ERCPreRentApply WHERE ApplyID = ?";
		
		PreparedStatement preparedStatement,preparedStatement2,preparedStatement3;
		HashMap<String, String> hashMap;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, mobile);
			preparedStatement.setString(2, mobile);
			ResultSet resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				hashMap = new HashMap<String, String>();
				hashMap.put("ID", resultSet.getInt("ID")+"");
				hashMap.put("OrderID", resultSet.getInt("OrderID")+"");
				// The count and apply-time statements are prepared for each outer row and closed
				// before the next one, while the outer result set stays open.
				preparedStatement2 = con.prepareStatement(sql2);
				preparedStatement2.setInt(1, resultSet.getInt("OrderID"));
				ResultSet resultSet2 = preparedStatement2.executeQuery();
				if(resultSet2.next()){
					// With a count of 0, both flags are unset. With a count of 1 (one record), the
					// car is picked up but not returned. With a count of 2, both are done. Any
					// other count leaves "return" and "get" out of the map.
					int temp = resultSet2.getInt(1);
					if(temp == 0){
						hashMap.put("return", "未还车");
						hashMap.put("get", "未取车");
					}else if(temp == 1){
						hashMap.put("return", "未还车");
						hashMap.put("get", "已取车");
					}else if(temp == 2){
						hashMap.put("return", "已还车");
						hashMap.put("get", "已取车");
					}
				}
				resultSet2.close();
				preparedStatement2.close();
				preparedStatement3 = con.prepareStatement(sql3);
				preparedStatement3.setInt(1, resultSet.getInt("OrderID"));
				ResultSet resultSet3 = preparedStatement3.executeQuery();
				
				if(resultSet3.next()){
					// A null ApplyTime is stored as the text "null". A missing apply row leaves
					// "orderTime" out of the map.
					hashMap.put("orderTime", resultSet3.getObject(1)+"");
				}
				resultSet3.close();
				preparedStatement3.close();
				
				
				list.add(hashMap);
			}    
		} catch (SQLException e) {
			e.printStackTrace();
			// Wrapping and rethrowing means the caller never gets the partly built list.
			throw new DAOException("AttestationDAO", e);
		}
		
		return list;
	}

	/**
	 * Returns an empty map when no validation record matches the order and isReturn value, and
	 * null when the lookup fails.
	 */
	public HashMap<String, Object> findDetailed(Connection con, int orderId, int isReturn) {
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			String sql = "SELECT * FROM ERCValidateCar v Left JOIN ERCPreRentApply p on v.OrderID = p.ApplyID WHERE v.OrderID = ? AND v.isReturn = ?";
			
			PreparedStatement preparedStatement = con.prepareStatement(sql);
			preparedStatement.setInt(1,orderId);
			preparedStatement.setInt(2, isReturn);
			ResultSet resultSet = preparedStatement.executeQuery();
			
			if(resultSet.next()){
				hashMap.put("orderId", resultSet.getInt("OrderID"));
				// A null Remark is stored as "", so readers of the map need no null check for it.
				hashMap.put("Remark", resultSet.getString("Remark")==null?"":resultSet.getString("Remark"));
				
				// Each image column is handed to BitmapFactory.decodeStream, and the map holds
				// whatever that returns under img1 to img6.
				hashMap.put("img1", BitmapFactory.decodeStream(resultSet.getBinaryStream("FrontImg")));
				hashMap.put("img2", BitmapFactory.decodeStream(resultSet.getBinaryStream("FrontSideImg")));
				hashMap.put("img3", BitmapFactory.decodeStream(resultSet.getBinaryStream("AntiSideImg")));
				hashMap.put("img4", BitmapFactory.decodeStream(resultSet.getBinaryStream("TopImg")));
				hashMap.put("img5", BitmapFactory.decodeStream(resultSet.getBinaryStream("BehindImg")));
				hashMap.put("img6", BitmapFactory.decodeStream(resultSet.getBinaryStream("InteriorImg")));
				
				// Each time column is stored as "" when null and as its string form otherwise.
				hashMap.put("createTime", resultSet.getObject("createTime")==null?"":resultSet.getObject("createTime")+"");
				hashMap.put("ExpectLeaseTime", resultSet.getObject("ExpectLeaseTime")==null?"":resultSet.getObject("ExpectLeaseTime")+"");
				hashMap.put("ExpectReturnTime", resultSet.getObject("ExpectReturnTime")==null?"":resultSet.getObject("ExpectReturnTime")+"");
				hashMap.put("ApplyTime", resultSet.getObject("ApplyTime")==null?"":resultSet.getObject("ApplyTime")+"");
				
				// The flag string from the joined row selects which accessory dictionary entries
				// (DictType 11) go into the "STRFlag" list. If it is null, initSql throws and the
				// whole call fails.
				String sql2 = initSql(resultSet.getString("STRFlag"));
				ResultSet resultSet2 = con.prepareStatement(sql2).executeQuery();
				ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
				while(resultSet2.next()){
					HashMap<String, String> h = new HashMap<String, String>();
					h.put("DictName", resultSet2.getString("DictName"));
					lists.add(h);
				}
				hashMap.put("STRFlag", lists);
			}
		} catch (Exception e) {
			// Any exception, including one from decoding or from initSql, discards the partly
			// filled map and returns null.
			return null;
		}
		
		return hashMap;
	}
	
	/**
	 * Splits the string into one-character strings, so "101" gives {"1","0","1"} and "" gives an
	 * empty array. A null argument throws.
	 */
	private String[] resolve(String str) {
		String[] data = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			data[i] = str.substring(i, i + 1);
		}
		return data;
	}

	/**
	 * Builds an IN list from the 1-based positions of every '1' in the flag string, e.g. "1010"
	 * gives "... DictValue IN (1,3)". A string with no '1' gives "IN (NULL)", which matches no
	 * entry, so the list under "STRFlag" is empty.
	 */
	private String initSql(String str) {
		String[] flag = resolve(str);
		int count = 0;
		String strf = "SELECT * FROM SYDictInfo WHERE DictType = 11 AND DictValue IN (";

		// Only characters exactly equal to "1" count. Any other character is skipped but still
		// takes up its position.
		for (int i = 0; i < flag.length; i++) {
			if (flag[i].equals("1")) {
				// Only the first match is written without a leading comma, so "0110" adds "2",
				// then ",3".
				if (count == 0) {
					strf += (i + 1);
				} else {
					strf += ("," + (i + 1));
				}
				count++;
			}
		}
		if (count == 0) {
			strf += "NULL";
		}
		strf += ")";

		return strf;
	}
}
