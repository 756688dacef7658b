/*
 * Opens a new JDBC connection on each call, loading the driver class first. Each setting comes
 * from a system property, with a built-in default.
 */
package com.altaro.util.db;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 数据库连接
 * 驱动、地址、用户名和密码可由系统属性 db.driver、db.url、db.user、db.password 指定
 */
public class DButil {

	public static Connection getConnection() {
		String driver = System.getProperty("db.driver", "net.sourceforge.jtds.jdbc.Driver");
		String url = System.getProperty("db.url", "jdbc:jtds:sqlserver://db.carrental.example:1433/FJERCCoreDB");
		String user = System.getProperty("db.user", "ERCUser");
		String password = System.getProperty("db.password", "DB_PASSWORD");
		try {
			Class.forName(driver);
			return DriverManager.getConnection(url, user, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
