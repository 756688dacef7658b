/*
 * Looks up accident reports linked to one phone number using two queries. The first collects every
 * ApplyID in ERCPreRentApply for that mobile. The second selects the accident rows whose OrderID
 * is in that set, joined to the extension table for the car licence. Each row becomes a map of
 * string fields, and any failure is rethrown as DAOException.
 */
package com.altaro.dao.reportedAccident;

import com.altaro.util.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class ReportedAccidentDAO
{
	public ArrayList<HashMap<String,String>> findAll(Connection con,String mobile) throws SQLException
	{
		ArrayList<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
		try
		{
			PreparedStatement ps = null;
			ResultSet rs = null;
			ps = con.prepareStatement("SELECT ApplyID FROM ERCPreRentApply WHERE Mobile=?");
			ps.setString(1,mobile);
			rs = ps.executeQuery();
			// The list starts with -1 so the IN clause always has an element: with no applications
			// it is "(-1 )", and ApplyIDs 7 and 9 give "(-1 ,7,9)".
			String orderStr = "(-1 ";
			while(rs.next())
			{
				orderStr = orderStr + "," + rs.getString("ApplyID");
			}
			orderStr = orderStr + ")";
			rs.close();
			ps.close();
			ps = con.prepareStatement("SELECT a.AccidentMan AccidentMan,b.CARLicense  CARLicense,a.OrderID OrderID,a.Comment Comment , a.AccidentDes AccidentDes ,a.IsDelete IsDelete,a.CreateTime CreateTime FROM ERCCarAccident a  JOIN ERCCarAccidentEXT b ON a.OrderID = b.OrderID WHERE a.OrderID IN " + orderStr);
			rs = ps.executeQuery();
			while(rs.next())
			{
				HashMap<String,String> data = new HashMap<String,String>();
				data.put("AccidentMan", rs.getString("AccidentMan"));
				data.put("CARLicense", rs.getString("CARLicense"));
				data.put("OrderID", rs.getString("OrderID"));
				data.put("Comment", rs.getString("Comment"));
				// Appending "" turns a null time into the text "null".
				data.put("CreateTime", rs.getObject("CreateTime") + "");
				data.put("AccidentDes", rs.getString("AccidentDes"));
				// IsDelete 0 gets the valid-policy label, and any other value gets the lapsed
				// label.
				if(rs.getInt("IsDelete") == 0)
				{
					data.put("IsDelete", "有效险单");
				}
				else
				{
					data.put("IsDelete", "险单已失效");
				}
				dataList.add(data);
			}
			rs.close();
			ps.close();
		}
		catch(Exception e)
		{
			throw new DAOException("ReportedAccidentDAO,findAll:", e);
		}
		return dataList;
	}
}
