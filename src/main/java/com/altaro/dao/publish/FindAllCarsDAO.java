/*
 * Reads car models and colours over a JDBC connection that the caller supplies and keeps open.
 * Brands and models share one table: a brand row has PID -1, and a model row carries its brand's
 * ID. The three lookup methods all go through find, which turns each row into a map keyed "id",
 * "pid" and "name". findColor reads dictionary rows into maps keyed by column name, and any
 * SQLException is printed and rethrown as DAOException.
 */
package com.altaro.dao.publish;

import com.altaro.util.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车辆品牌、型号（ERCCarModel，品牌的PID为-1，型号的PID为品牌ID）及颜色（SYDictInfo）查询
 */
public class FindAllCarsDAO {

	// 根据父ID查品牌或型号
	public ArrayList<HashMap<String, Object>> findBrandsByPid(Connection con, int pid) {
		// Passing -1 lists brands and passing a brand ID lists its models. name is null, so no
		// second parameter is bound, matching this SQL's single placeholder.
		return find(con, "SELECT ID,PID,Model FROM dbo.ERCCarModel WHERE PID = ? ORDER BY ID", pid, null);
	}

	// 按名称查品牌
	public ArrayList<HashMap<String, Object>> findBrandsByName(Connection con, String name) {
		// PID is fixed to -1, so only brand rows are searched.
		return find(con, "SELECT ID,PID,Model FROM dbo.ERCCarModel WHERE PID = ? AND Model LIKE ? ORDER BY ID", -1, name);
	}

	// 按名称查某品牌下的型号
	public ArrayList<HashMap<String, Object>> findBrandsByName(Connection con, int pid, String name) {
		return find(con, "SELECT ID,PID,Model FROM dbo.ERCCarModel WHERE PID = ? AND Model LIKE ? ORDER BY ID", pid, name);
	}

	private ArrayList<HashMap<String, Object>> find(Connection con, String sql, int pid, String name) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setInt(1, pid);
			// Only the LIKE queries have a second placeholder, so a null name skips binding it.
			// Wrapping the name in % gives a substring match: "abc" becomes "%abc%".
			if (name != null) {
				ps.setString(2, "%" + name + "%");
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("id", rs.getInt("ID"));
				hashMap.put("pid", rs.getInt("PID"));
				hashMap.put("name", rs.getString("Model"));
				list.add(hashMap);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException("FindAllCarsDAO", e);
		}
		// Returns an empty list, not null, when no row matches.
		return list;
	}

	// 车辆颜色
	public ArrayList<HashMap<String, String>> findColor(Connection con) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			PreparedStatement ps = con.prepareStatement("SELECT DictName,DictValue FROM dbo.SYDictInfo WHERE DictType = ? ORDER BY DictID");
			ps.setInt(1, 12);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("DictName", rs.getString("DictName"));
				hashMap.put("DictValue", rs.getString("DictValue"));
				list.add(hashMap);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException("FindAllCarsDAO.findColor", e);
		}
		return list;
	}
}
