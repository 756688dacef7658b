/*
 * Checks a person against the blacklist and broken-credit tables, adjusts account points and logs
 * rental times, all over a Connection passed in by the caller. FindByName looks up the blacklist,
 * adds place names from findLocationByMobile and findLocationById, and then records the search in
 * blackSearchResult whether or not there was a hit. findBrokenCredit returns the newest matching
 * court record, or placeholder values when nothing matches. updatePoint reads a balance before
 * writing the reduced one, and findtime only writes the latest rental times to the log.
 */
package com.altaro.dao.blacklist;

import android.util.Log;

import com.altaro.util.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class BlackListDAO {

	public BlackListDAO() {
		super();
	}

	/**
	 * A person matches by name together with either the ID number or the phone. Only the first
	 * matching row is used.
	 */
	public HashMap<String, String> FindByName(Connection con,String username, String idcard,String moble,String ercCode) {// 根据用户名
		// 以及身份证查询该用户有没有上黑名单
		String sql = "SELECT * FROM Blacklist WHERE (Name = ? AND CredentialsNo = ?)" +
				"OR(Name = ? AND Phone = ?)";
		String sql2 = "";
		String sql3 = "";
		PreparedStatement preparedStatement = null,preparedStatement2 = null,preparedStatement3 = null;

		ResultSet resultSet = null;
		HashMap<String, String> hashMap = null;
		try {
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, username);
			preparedStatement.setString(2, idcard);
			preparedStatement.setString(3, username);
			preparedStatement.setString(4, moble);
			resultSet = preparedStatement.executeQuery();

			boolean isBlack = false;
			
			if (resultSet.next()) {
				hashMap = new HashMap<String, String>();
				
				isBlack = true;
				
				// Each getObject(...)+"" turns a null column into the text "null", and that text
				// is also what the blackSearchResult insert receives.
				hashMap.put("Name", resultSet.getObject("Name")+"");
				hashMap.put("Gender", resultSet.getObject("Gender")+"");
				hashMap.put("CredentialsNo",resultSet.getObject("CredentialsNo")+"");
				hashMap.put("Remark", resultSet.getString("Remark")+"");
				hashMap.put("CreateTime",resultSet.getObject("CreateTime")+"");
				hashMap.put("OnceUserName",resultSet.getObject("OnceUserName")+"");
				hashMap.put("Province", resultSet.getObject("Province")+"");
				hashMap.put("City", resultSet.getObject("City")+"");
				hashMap.put("District", resultSet.getObject("District")+"");
				String phone = resultSet.getObject("Phone")+"";
				hashMap.put("RecordContent", resultSet.getObject("RecordContent")+"");
				// The stored phone becomes the number, two spaces and the province-plus-city text.
				// When the number is not 11 characters or its prefix is unknown, only the two
				// spaces are appended.
				phone += "  "+findLocationByMobile(con,resultSet.getObject("Phone")+"");
				
				hashMap.put("Phone", phone);
				
				String address = findLocationById(con, resultSet.getString("CredentialsNo"));
				hashMap.put("idAddress", address);
				
				String idCord = resultSet.getObject("CredentialsNo")+"";
				
				// getObject(...)+"" turns a null column into "null"; it and any ID shorter than 17
				// characters (such as an old 15-digit ID) leave the sex empty.
				if(idCord == null || idCord.length() < 17){
					hashMap.put("sex", "");
				}else{
					// The parity of the 17th character sets the sex: even gives 女 and odd gives 男.
					// A non-digit there throws NumberFormatException, which the SQLException
					// handler below does not catch.
					int sex = Integer.parseInt(idCord.substring(16, 17));
					
					if(sex%2 == 0){
						hashMap.put("sex", "女");
					}else{
						hashMap.put("sex", "男");
					}
				}
				
				
				
			}
			
			if(isBlack){
				// A hit is logged with the blacklist row's details, including the phone with its
				// location suffix. Channel, Status and CreateUser are all bound to 1, while the
				// no-hit insert binds Status to 0.
				sql2 = "insert INTO blackSearchResult(  NAME,CredentialsNo,ERCCode,Mobile,District,City,  Channel,Status,CreateUser,CreateTime)" +
						"VALUES(?,?,?,?,?,?,?,?,?,GETDATE())";
				preparedStatement2 = con.prepareStatement(sql2);
				preparedStatement2.setString(1, hashMap.get("Name"));
				preparedStatement2.setString(2, hashMap.get("CredentialsNo"));
				preparedStatement2.setString(3, ercCode);
				preparedStatement2.setString(4, hashMap.get("Phone"));
				preparedStatement2.setString(5, hashMap.get("District"));
				preparedStatement2.setString(6, hashMap.get("City"));
				preparedStatement2.setInt(7, 1);
				preparedStatement2.setInt(8, 1);
				preparedStatement2.setInt(9, 1);
				
				preparedStatement2.executeUpdate();
			}else{
				// A miss is logged with the caller's own inputs and no District or City.
				sql3 = "insert INTO blackSearchResult(  NAME,CredentialsNo,ERCCode,Mobile,Channel," +
						 "  Status,CreateUser,CreateTime)" +
						"VALUES(?,?,?,?,?,?,?,GETDATE())";
				preparedStatement3 = con.prepareStatement(sql3);
				preparedStatement3.setString(1, username);
				preparedStatement3.setString(2, idcard);
				preparedStatement3.setString(3, ercCode);
				preparedStatement3.setString(4, moble);
				
				preparedStatement3.setInt(5, 1);
				preparedStatement3.setInt(6, 0);
				preparedStatement3.setInt(7, 1);
				
				preparedStatement3.executeUpdate();
			}

		} catch (SQLException e) {
			e.printStackTrace();
			// A failed check reaches the caller, so it is not shown as a clean one.
			throw new DAOException("BlackListDAO.FindByName", e);
		} finally {
			// Close failures are only printed, so they never hide the method's result or its
			// DAOException.
			try {
				if(resultSet != null){
					resultSet.close();
				}
				if(preparedStatement2 != null){
					preparedStatement2.close();
				}
				if(preparedStatement3 != null){
					preparedStatement3.close();
				}
				if(preparedStatement != null){
					preparedStatement.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Returns null when the person is not on the blacklist; a failed query throws.
		return hashMap;
	}
	
	public String findLocationById(Connection conn, String idcode) {
		String sql = null;
		String idMark = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String region = "";
		
		// Only an 18-character ID is looked up, by its first six characters. Any other length, a
		// null ID, no match or a query failure returns "".
		if(idcode != null && idcode.length() == 18){
			idMark = idcode.substring(0, 6);
		}else{
			return region;
		}
	
		sql = "SELECT Address FROM IDLocation WHERE IDMark = ?";
		
		try {
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, idMark);
		    resultSet = preparedStatement.executeQuery();
		    if(resultSet.next()){
		    	return resultSet.getString(1);
		    }
		    
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return region;
	}

	/**
	 * Only an 11-character number is looked up, by its first seven characters. The result is
	 * Province and City joined with no separator, or "" when there is no match or the query fails.
	 */
	public String findLocationByMobile(Connection con,String mob) {
		
		String sql = null;
		String location = "";
		String mobileHead = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		
		if(mob != null && mob.length() == 11){
			mobileHead = mob.substring(0, 7);
		}else{
			return location;
		}
		sql = "SELECT Province,City FROM MobileLocate WHERE MobileHead = ?";
		
		try {
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, mobileHead);
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()){
				location = resultSet.getString("Province") + resultSet.getString("City");
				return location;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return location;
	}

	public HashMap<String, String> findBrokenCredit(Connection con,
			String username, String idcard) {
		
		// Null inputs return null, while failures later on return a map instead.
		if(con == null || username == null || idcard == null){
			return null;
		}
		
		// Matches either the masked or the raw ID under the same name, and "top 1 ... ORDER BY
		// CaseTime DESC" keeps only the newest case.
		String sql = "SELECT top 1 * FROM BrokenCredit WHERE (Name = ? AND ID = ?) OR (Name = ? AND ID = ?) ORDER BY CaseTime DESC";
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		String maskedId = "";
		
		try {
			// Builds a masked ID to match records stored with the middle digits hidden: 18 characters
			// keep 0-9 and 14-17 with "****" in between; any other length keeps 0-7 and 12-14, and an
			// ID shorter than 15 characters throws and reaches the catch, which returns the empty map.
			if(idcard.length() == 18){
				maskedId = idcard.substring(0, 10) + "****" + idcard.substring(14, 18);
			}else{
				maskedId = idcard.substring(0, 8) + "****" + idcard.substring(12,15);
			}
			
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, username);
			preparedStatement.setString(2, maskedId);
			
			preparedStatement.setString(3, username);
			preparedStatement.setString(4, idcard);
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()){
				hashMap.put("Name", resultSet.getString("Name"));
				hashMap.put("ID", resultSet.getString("ID"));
				hashMap.put("ExecCourt", resultSet.getString("ExecCourt"));
				hashMap.put("CaseDuty", resultSet.getString("CaseDuty"));
				hashMap.put("Performance", resultSet.getString("Performance"));
				hashMap.put("PerforReason", resultSet.getString("PerforReason"));
				hashMap.put("City", resultSet.getString("City"));
				hashMap.put("PublishTime", resultSet.getObject("PublishTime")+"");
			}else{
				// With no match, the caller's name and ID are echoed back and every other field
				// gets the placeholder 暂无数据, so the map always has the same eight keys.
				hashMap.put("Name", username);
				hashMap.put("ID", idcard);
				hashMap.put("ExecCourt", "暂无数据");
				hashMap.put("CaseDuty", "暂无数据");
				hashMap.put("Performance", "暂无数据");
				hashMap.put("PerforReason", "暂无数据");
				hashMap.put("City", "暂无数据");
				hashMap.put("PublishTime", "暂无数据");
			}
			return hashMap;
		} catch (Exception e) {
			// After an exception, the map returned may be empty or partly filled, depending on
			// where it failed.
			System.err.println(e);
		}
		
		return hashMap;
	}

	
	/**
	 * @Title updatePoint 
	 * @Description 对账号积分进行扣除，返回积分的修改情况
	 * @param con
	 * @param erccode 账号
	 * @param point 扣除的积分
	 * @return
	 * boolean
	 */
	public boolean updatePoint(Connection con, String erccode, int point){
		// A null connection or account code is refused without touching the database.
		if(con == null || erccode == null){
			return false;
		}
		
		String sql = "SELECT AvailablePoints FROM ERCAccounts WHERE ERCCode = ?";
		String updateSQL = "UPDATE ERCAccounts SET AvailablePoints = ? WHERE ERCCode = ?";
		
		PreparedStatement preparedStatement = null,preparedStatement2 = null;
		ResultSet resultSet = null;
		
		try {
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, erccode);
			resultSet = preparedStatement.executeQuery();
			
			if(resultSet.next()){
				int currentPoint = resultSet.getInt(1);
				// The balance must be strictly greater than the deduction. With a balance of 100,
				// a deduction of 100 returns false, while 150 minus 100 writes 50.
				if(currentPoint > point){
					//对该账号的积分进行扣除
					preparedStatement2 = con.prepareStatement(updateSQL);
					preparedStatement2.setInt(1,currentPoint - point);
					preparedStatement2.setString(2, erccode);
					// Returns true only when exactly one account row was updated.
					return preparedStatement2.executeUpdate() == 1;
				}else{
					return false;
				}
			}else{
				return false;
			}
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}
	}
	
	public void findtime(Connection con,String id){
		// A null or empty ID ends the call before any query is made.
		if(con == null || id == null||id.equals("")){
			return;
		}
		// Reads tables in the FJERCCoreTempDB database by ID number with CredentialsType 0. Only
		// the most recent order by operatetime is read.
		String sql="select  top(1)a.carnumber, a.realityleasetime, a.realityreturntime from FJERCCoreTempDB.dbo.OrderInfo a,FJERCCoreTempDB.dbo.ERCCustomerCredentials b where a.erccode=b.erccode and b. CredentialsType=0 and b.credentialsno=? and a.erccustomerid=b.erccustomerid  order by a.operatetime desc";
		PreparedStatement preparedStatement = null;
		ResultSet resultSet=null;
		try{
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, id);
			resultSet=preparedStatement.executeQuery();
			if(resultSet.next()){
			
			// The rental and return times are only written to the Android log under the tag "sjz".
			// Nothing is returned.
			Log.d("sjz","租车："+resultSet.getString(2));
			Log.d("sjz","还车："+resultSet.getString(3));}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				if(resultSet != null){
					resultSet.close();
				}
				if(preparedStatement != null){
					preparedStatement.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	}
