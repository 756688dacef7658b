/*
 * Loads account records from one login string that may match several columns. findForPerson reads
 * a member and then that member's point balance. findForEnterprise reads an enterprise user and
 * then its stored position as a LatLng. getMoney reads money and points from either the member or
 * the enterprise accounts table. Each method prepares its own statements on the caller's
 * connection and closes them in finally, leaving the connection open.
 */
package com.altaro.dao.user;

import com.baidu.mapapi.model.LatLng;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class UserDAO
{
	/**
	 * Returns an empty UAMemberInfo when no row matches, returns null only for a null or
	 * identical-empty id, and throws DAOException on a database error.
	 */
	public UAMemberInfo findForPerson(Connection con,String userid)
	{
		UAMemberInfo userInfo = null;
		if(userid != null && userid != "")
		{
			PreparedStatement ps = null;
			ResultSet rs = null;
			
			PreparedStatement psMoney = null;
			ResultSet rsMoney = null;
			
			userInfo = new UAMemberInfo();
			try
			{
				// The same value is bound to both UserName and Mobile, so either one finds the
				// member; only the first matching row is read.
				ps = con.prepareStatement("select ID,UserName,PassWord,Mobile,birthDay,contactPhone,qq,address,email,name,reputation from UAMemberInfo where UserName = ? or Mobile=?");
				
				psMoney = con.prepareStatement("select AvailablePoints from MemberAccounts where MemberID=?");
				
				ps.setString(1, userid);
				ps.setString(2, userid);
				rs = ps.executeQuery();
	            if (rs.next())
	            {
	            	userInfo.setId(rs.getInt("id"));
	            	userInfo.setUserName(rs.getString("UserName"));
	            	userInfo.setPassWord(rs.getString("PassWord"));
	            	userInfo.setMobile(rs.getString("Mobile"));
	            	userInfo.setContactPhone(rs.getString("contactPhone") == null ? "" : rs.getString("contactPhone"));
	            	userInfo.setQq(rs.getString("qq"));
	            	userInfo.setAddress(rs.getString("address"));
	            	userInfo.setEmail(rs.getString("email"));
	            	userInfo.setName(rs.getString("name"));
	            	userInfo.setReputation(rs.getInt("reputation"));
	            	userInfo.setBirthDay(rs.getDate("birthDay"));
	            	
	            	// The id from the member row keys the MemberAccounts lookup; with no account
	            	// row, AvailablePoints keeps whatever value UAMemberInfo starts with.
	            	psMoney.setInt(1,rs.getInt("id"));
	            	rsMoney = psMoney.executeQuery();
	            	if (rsMoney.next())
	            	{
	            		userInfo.setAvailablePoints(rsMoney.getInt("AvailablePoints"));
	            	}
	            }
			}
			catch(Exception e)
			{
				   e.printStackTrace();
		           throw new DAOException("findByUserNameForPerson",
		                                      e);
			}
			finally{
				// Results are closed before their statements, and close errors are swallowed so
				// they do not replace an exception already being thrown.
				try
				{
					if(rsMoney != null)
					{
						rsMoney.close();
					}
					if(psMoney != null)
					{
						psMoney.close();
					}
					if(rs != null)
					{
						rs.close();
					}
					if(ps != null)
					{
						ps.close();
					}
			   } catch (Exception e)
				{
			   }
			}
		}
		return userInfo;
	}
	
	/**
	 * Matches on ERCCode, mobile or user name; errors are printed and null is returned, as for a
	 * null or identical-empty id.
	 */
	public UAERCUserInfo findForEnterprise(Connection con,String userid)
	{
		UAERCUserInfo userInfo = null;
		if(userid != null && userid != "")
		{
			PreparedStatement ps = null;
			ResultSet rs = null;
			
			PreparedStatement psGPS = null;
			ResultSet rsGPS = null;
			
			userInfo = new UAERCUserInfo();
			try
			{
				ps = con.prepareStatement("select ERCUserID,ERCCode,UserName,PassWord,Mobile from UAERCUserInfo where ERCCode = ? or Mobile=? or UserName=? ");
				ps.setString(1, userid);
				ps.setString(2, userid);
				ps.setString(3, userid);
				rs = ps.executeQuery();
	            // If no row matches, the caller gets a fresh UAERCUserInfo with no fields set.
	            if (rs.next())
	            {
	            	userInfo.setErcUserID(rs.getInt("ERCUserID"));
	            	userInfo.setErcCode(rs.getString("ERCCode"));
	            	userInfo.setUserName(rs.getString("UserName"));
	            	userInfo.setPassWord(rs.getString("PassWord"));
	            	userInfo.setMobile(rs.getString("Mobile"));
	            	
	            	// The lookup uses the ERCCode read from the row, not the input, so a match by
	            	// mobile or user name still finds the position.
	            	psGPS = con.prepareStatement("SELECT * from dbo.ERCTencentGPSInfo where Erccode = ?");
	        		psGPS.setString(1,userInfo.getErcCode());
	        		rsGPS = psGPS.executeQuery();
	        		if(rsGPS.next())
	        		{
	        			// Latitude is passed first; without a GPS row the latlng field stays
	        			// unset.
	        			userInfo.setLatlng(new LatLng(rsGPS.getDouble("latitude"),rsGPS.getDouble("longitude")));
	        		}
	            }
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// After this, a database error looks the same to callers as a null id.
				userInfo = null;
			}
			finally{
				try
				{
					if(rsGPS != null)
					{
						rsGPS.close();
					}
					if(psGPS != null)
					{
						psGPS.close();
					}
					if(rs != null)
					{
						rs.close();
					}
					if(ps != null)
					{
						ps.close();
					}
			   } catch (Exception e)
				{
			   }
			}
		}
		return userInfo;
	}
	
	/**
	 * isPerson chooses MemberAccounts keyed by MemberID or ERCAccounts keyed by ERCCode, and the
	 * id is bound as a string in both cases. A missing account row yields "0" for both values,
	 * while null is returned only when an exception occurs.
	 */
	public HashMap<String,String> getMoney(Connection con,String id,boolean isPerson)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			String countSql = "";
			if(isPerson)
			{
				countSql = "select AvailableMoney,AvailablePoints from MemberAccounts where MemberID = ?";
			}
			else
			{
				countSql = "SELECT AvailableMoney,AvailablePoints FROM ERCAccounts WHERE ERCCode = ?";
			}
			ps = con.prepareStatement(countSql);
			ps.setString(1,id);
			rs = ps.executeQuery();
			HashMap<String,String> dataMap = new HashMap<String,String>();
			if(rs.next())
			{
				// Columns are read by position, in the select order: AvailableMoney, then
				// AvailablePoints.
				dataMap.put("AvailableMoney",rs.getString(1));
				dataMap.put("AvailablePoints",rs.getString(2));
			}
			else
			{
				dataMap.put("AvailableMoney","0");
				dataMap.put("AvailablePoints","0");
			}
			return dataMap;
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(ps != null)
				{
					ps.close();
				}
		   } catch (Exception e)
			{
		   }
		}
		return null;
	}
}
