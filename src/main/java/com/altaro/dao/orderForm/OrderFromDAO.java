/*
 * Loads rental applications and formal orders from the database and flattens each row into a
 * HashMap of strings under one shared key set (ApplyID, ExpectLeaseTime, ExpectReturnTime,
 * ApplyTime, ForwardAddress, IsOLinePay, OnLinePay, IsDelete), so both record kinds can be listed
 * together. The list methods turn numeric flags and status codes into Chinese display labels,
 * while findByApplyId keeps the raw numbers. Input checks return null before any query runs, and
 * every SQLException is printed and rethrown as DAOException. update runs caller-supplied SQL as a
 * single-row transaction.
 */
package com.altaro.dao.orderForm;

import com.altaro.util.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data access for pre-rent applications (ERCPreRentApply) and formal orders (OrderInfo); every
 * method borrows the caller's Connection and never closes it, but closes its own statements.
 */
public class OrderFromDAO {

	// 根据联系人电话查所有订单,并将值放进HashMap
	public ArrayList<HashMap<String, String>> findAll(Connection con, final String mobile) {
		// Stays null when mobile is null or empty, so callers must tell null (no search made)
		// apart from an empty list (search made, nothing found).
		ArrayList<HashMap<String, String>> list = null;
		if (mobile != null && !mobile.equals("")) {
			list = new ArrayList<HashMap<String, String>>();
			try {
				String sql = "select * from ERCPreRentApply where IsDelete=0 AND Mobile = ? ORDER BY ApplyTime DESC";
				PreparedStatement ps = con.prepareStatement(sql);
				ps.setString(1, mobile);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("ApplyID", rs.getInt("ApplyID") + "");
					// Concatenating getObject with "" turns a SQL NULL into the text "null", not a
					// Java null.
					hashMap.put("ExpectLeaseTime", rs.getObject("ExpectLeaseTime") + "");
					hashMap.put("ExpectReturnTime", rs.getObject("ExpectReturnTime") + "");
					hashMap.put("ApplyTime", rs.getObject("ApplyTime") + "");
					// getString keeps a SQL NULL as a Java null value in the map.
					hashMap.put("ForwardAddress", rs.getString("ForwardAddress"));

					// getInt reads a SQL NULL as 0, so such rows count as unpaid; status 0 forces
					// OnLinePay to "0" whatever the column holds. A value other than 0, 1 or 2
					// leaves both IsOLinePay and OnLinePay absent from the map.
					if (rs.getInt("IsOLinePay") == 0) {
						hashMap.put("OnLinePay", "0");
						hashMap.put("IsOLinePay", "未支付");
					} else if (rs.getInt("IsOLinePay") == 1) {
						hashMap.put("IsOLinePay", "已支付定金");
						hashMap.put("OnLinePay", rs.getInt("OnLinePay") + "");
					} else if (rs.getInt("IsOLinePay") == 2) {
						hashMap.put("IsOLinePay", "已支付全额");
						hashMap.put("OnLinePay", rs.getInt("OnLinePay") + "");
					}

					if (rs.getInt("IsDelete") == 0) {
						hashMap.put("IsDelete", "有效订单");
					} else if (rs.getInt("IsDelete") == 1) {
						hashMap.put("IsDelete", "订单已失效");
					}
					list.add(hashMap);
				}
				rs.close();
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
				System.out.println("OrderFromDAO:" + e);
				throw new DAOException("OrderFromDAO", e);
			}
		}
		return list;
	}

	public ArrayList<HashMap<String, String>> findAllByErcCode(Connection con, final String ercCode) {
		ArrayList<HashMap<String, String>> list = null;
		if (ercCode != null && !ercCode.equals("")) {
			list = new ArrayList<HashMap<String, String>>();
			try {
				// Unlike the mobile search, this query has no IsDelete filter, so both live and
				// deleted applications come back, each labelled by the IsDelete branch below.
				String sql = "select * from ERCPreRentApply where ERCCode = ? ORDER BY ApplyTime DESC";
				PreparedStatement ps = con.prepareStatement(sql);
				ps.setString(1, ercCode);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("ApplyID", rs.getInt("ApplyID") + "");
					hashMap.put("ExpectLeaseTime", rs.getObject("ExpectLeaseTime") + "");
					hashMap.put("ExpectReturnTime", rs.getObject("ExpectReturnTime") + "");
					hashMap.put("ApplyTime", rs.getObject("ApplyTime") + "");
					hashMap.put("ForwardAddress", rs.getString("ForwardAddress"));

					if (rs.getInt("IsOLinePay") == 0) {
						hashMap.put("OnLinePay", "0");
						hashMap.put("IsOLinePay", "未支付");
					} else if (rs.getInt("IsOLinePay") == 1) {
						hashMap.put("IsOLinePay", "已支付定金");
						hashMap.put("OnLinePay", rs.getInt("OnLinePay") + "");
					} else if (rs.getInt("IsOLinePay") == 2) {
						hashMap.put("IsOLinePay", "已支付全额");
						hashMap.put("OnLinePay", rs.getInt("OnLinePay") + "");
					}

					if (rs.getInt("IsDelete") == 0) {
						hashMap.put("IsDelete", "有效订单");
					} else if (rs.getInt("IsDelete") == 1) {
						hashMap.put("IsDelete", "订单已失效");
					}
					list.add(hashMap);
				}
				rs.close();
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
				System.out.println("OrderFromDAO:" + e);
				throw new DAOException("OrderFromDAO", e);
			}
		}
		return list;
	}

	// 从数据库取当前订单的具体参数值放进HashMap
	public HashMap<String, String> findByApplyId(Connection con, String applyID) {
		// Null is returned only for a null or empty id; a non-numeric id makes Integer.parseInt
		// throw NumberFormatException, which the SQLException handler does not catch.
		HashMap<String, String> hashMap = null;
		if (applyID != null && !applyID.equals("")) {
			hashMap = new HashMap<String, String>();
			try {
				String sql = "SELECT * FROM ERCPreRentApply WHERE ApplyID = ?";
				PreparedStatement ps = con.prepareStatement(sql);
				ps.setInt(1, Integer.parseInt(applyID));
				ResultSet rs = ps.executeQuery();
				// With no matching row the map stays empty; if several rows match, each one
				// overwrites the keys, so the last row read wins.
				while (rs.next()) {
					hashMap.put("ApplyID", rs.getInt("ApplyID") + "");
					hashMap.put("ExpectLeaseTime", rs.getObject("ExpectLeaseTime") + "");
					hashMap.put("ExpectReturnTime", rs.getObject("ExpectReturnTime") + "");
					hashMap.put("ApplyTime", rs.getObject("ApplyTime") + "");
					hashMap.put("ForwardAddress", rs.getString("ForwardAddress"));

					// Raw numeric codes are stored here, not labels, and OnLinePay is copied even
					// when IsOLinePay is 0.
					hashMap.put("OnLinePay", rs.getInt("OnLinePay") + "");
					hashMap.put("IsOLinePay", rs.getInt("IsOLinePay") + "");
					hashMap.put("IsDelete", rs.getInt("IsDelete") + "");
					hashMap.put("Mobile", rs.getString("Mobile"));
				}
				rs.close();
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
				System.out.println("OrderFromDAO:" + e);
				throw new DAOException("OrderFromDAO", e);
			}

		}
		return hashMap;
	}

	// 修改订单
	public boolean update(Connection con, String sql, Object[] param) {
		// Stays true only when the statement changes exactly one row.
		boolean flag = true;
		try {
			// Auto-commit is switched off for this update and restored afterwards, also after a
			// failure, which is rolled back.
			con.setAutoCommit(false);
			PreparedStatement ps = con.prepareStatement(sql);
			// Binds by position: param[0] goes to the first placeholder, param[1] to the second,
			// and so on.
			for (int i = 0; i < param.length; i++) {
				ps.setObject(i + 1, param[i]);
			}
			int updatedRows = ps.executeUpdate();
			ps.close();
			// Zero or several changed rows are rolled back. For example, an UPDATE that matches
			// three rows is undone and the method returns false.
			if (updatedRows == 1) {
				con.commit();
			} else {
				con.rollback();
				flag = false;
			}
			con.setAutoCommit(true);
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				// Rollback and auto-commit restore are attempted before rethrowing; a failure in
				// either is only printed, so the original exception still propagates.
				con.rollback();
				con.setAutoCommit(true);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// A SQL error therefore never yields false; false means only a wrong row count.
			throw new DAOException("OrderFromDAO.update:", e);
		}
		return flag;
	}

	// 同步查所有跟联系人电话相关的订单,用Map接收,返回值放进ArrayList
	public ArrayList<HashMap<String, String>> findAll(Connection con, String mobile,
			String ercCode) {
		// Returns null unless both the mobile and the ERC code are non-empty.
		if (mobile != null && ercCode != null && !mobile.equals("")
				&& !ercCode.equals("")) {
			// Pre-rent rows are added first, newest ApplyTime first, followed by formal orders in
			// whatever order the database returns them.
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			// 预租单
			String sql = "select * from ERCPreRentApply where (IsDelete=0 AND ERCCode = ?) OR (IsDelete=0 AND Mobile = ?) ORDER BY ApplyTime DESC";
			// 正式订单
			String sql2 = "SELECT o.* FROM OrderInfo o WHERE (o.TransactionNo IN ((SELECT r.ApplyID FROM ERCPreRentApply r WHERE r.Mobile = ? OR r.ERCCode = ?)) OR o.ERCCode = ?) AND IsDelete = 0";
			// Both statements are executed before either result set is read, so two cursors stay
			// open on the same connection until the closes below.
			try {
				PreparedStatement ps = con.prepareStatement(sql);
				// Placeholder order differs between the queries: here the ERC code comes first and
				// the mobile second. In sql2 the mobile and ERC code feed the ApplyID subquery,
				// and the third placeholder matches the order's own ERCCode.
				ps.setString(1, ercCode);
				ps.setString(2, mobile);
				ResultSet rs = ps.executeQuery();

				PreparedStatement ps2 = con.prepareStatement(sql2);
				ps2.setString(1, mobile);
				ps2.setString(2, ercCode);
				ps2.setString(3, ercCode);
				ResultSet rs2 = ps2.executeQuery();
				while (rs.next()) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("ApplyID", rs.getInt("ApplyID") + "");
					hashMap.put("ExpectLeaseTime", rs.getObject("ExpectLeaseTime") + "");
					hashMap.put("ExpectReturnTime", rs.getObject("ExpectReturnTime") + "");
					hashMap.put("ApplyTime", rs.getObject("ApplyTime") + "");
					hashMap.put("ForwardAddress", rs.getString("ForwardAddress"));

					if (rs.getInt("IsOLinePay") == 0) {
						hashMap.put("OnLinePay", "0");
						hashMap.put("IsOLinePay", "未支付");
					} else if (rs.getInt("IsOLinePay") == 1) {
						hashMap.put("IsOLinePay", "已支付定金");
						hashMap.put("OnLinePay", rs.getInt("OnLinePay") + "");
					} else if (rs.getInt("IsOLinePay") == 2) {
						hashMap.put("IsOLinePay", "已支付全额");
						hashMap.put("OnLinePay", rs.getInt("OnLinePay") + "");
					}

					// The IsDelete key is reused as a record-type label, so every row from the
					// filtered pre-rent query is marked as a pre-rent order.
					hashMap.put("IsDelete", "预租订单");

					list.add(hashMap);
				}

				while (rs2.next()) {
					HashMap<String, String> hashMap2 = new HashMap<String, String>();
					// Formal-order columns are mapped onto the pre-rent keys: TransactionNo
					// becomes ApplyID, OperateTime becomes ApplyTime and RemoteCarLocation becomes
					// ForwardAddress.
					hashMap2.put("ApplyID", rs2.getString("TransactionNo"));
					hashMap2.put("ExpectLeaseTime", rs2.getObject("ExpectLeaseTime") + "");
					hashMap2.put("ExpectReturnTime", rs2.getObject("ExpectReturnTime") + "");
					hashMap2.put("ApplyTime", rs2.getObject("OperateTime") + "");
					hashMap2.put("ForwardAddress", rs2.getString("RemoteCarLocation"));

					// The Status label goes under IsOLinePay; any value outside 0 to 6 leaves that
					// key absent.
					if (rs2.getInt("Status") == 0) {
						hashMap2.put("IsOLinePay", "未出车");
					} else if (rs2.getInt("Status") == 1) {
						hashMap2.put("IsOLinePay", "未结算");
					} else if (rs2.getInt("Status") == 2) {
						hashMap2.put("IsOLinePay", "已结算（违章押金未退还等）");
					} else if (rs2.getInt("Status") == 3) {
						hashMap2.put("IsOLinePay", "已结清");
					} else if (rs2.getInt("Status") == 4) {
						hashMap2.put("IsOLinePay", "挂起");
					} else if (rs2.getInt("Status") == 5) {
						hashMap2.put("IsOLinePay", "已取消");
					} else if (rs2.getInt("Status") == 6) {
						hashMap2.put("IsOLinePay", "已出车");
					}
					// RealityRent is stored under OnLinePay; a NULL becomes the text "null".
					hashMap2.put("OnLinePay", rs2.getObject("RealityRent") + "");

					// OrderClass is shown under IsDelete as the formal-order type; values other
					// than 0, 1 or 2 leave the key absent.
					if (rs2.getInt("OrderClass") == 0) {
						hashMap2.put("IsDelete", "正式订单-普通");
					} else if (rs2.getInt("OrderClass") == 1) {
						hashMap2.put("IsDelete", "正式订单-婚庆");
					} else if (rs2.getInt("OrderClass") == 2) {
						hashMap2.put("IsDelete", "正式订单-接机");
					}

					list.add(hashMap2);
				}
				rs.close();
				ps.close();
				rs2.close();
				ps2.close();

			} catch (SQLException e) {
				e.printStackTrace();
				System.out.println("OrderFromDAO:" + e);
				throw new DAOException("OrderFromDAO", e);
			}
			return list;
		}
		return null;
	}

	/**
	 * Builds the same key set as the formal-order part of the combined search, plus ercName. A
	 * missing order gives an empty map, never null.
	 */
	public HashMap<String, String> findByOrderInfo(Connection con, int transactionNo) {
		String sql = "SELECT * FROM OrderInfo WHERE TransactionNo = ?";
		String sql2 = "SELECT ERCName FROM ERCBasicInfo WHERE ERCCode = ?";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setInt(1, transactionNo);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is read.
			if (rs.next()) {

				hashMap.put("ApplyID", rs.getString("TransactionNo"));
				hashMap.put("ExpectLeaseTime", rs.getObject("ExpectLeaseTime") + "");
				hashMap.put("ExpectReturnTime", rs.getObject("ExpectReturnTime") + "");
				hashMap.put("ApplyTime", rs.getObject("OperateTime") + "");
				hashMap.put("ForwardAddress", rs.getString("RemoteCarLocation"));

				if (rs.getInt("Status") == 0) {
					hashMap.put("IsOLinePay", "未出车");
				} else if (rs.getInt("Status") == 1) {
					hashMap.put("IsOLinePay", "未结算");
				} else if (rs.getInt("Status") == 2) {
					hashMap.put("IsOLinePay", "已结算（违章押金未退还等）");
				} else if (rs.getInt("Status") == 3) {
					hashMap.put("IsOLinePay", "已结清");
				} else if (rs.getInt("Status") == 4) {
					hashMap.put("IsOLinePay", "挂起");
				} else if (rs.getInt("Status") == 5) {
					hashMap.put("IsOLinePay", "已取消");
				} else if (rs.getInt("Status") == 6) {
					hashMap.put("IsOLinePay", "已出车");
				}
				hashMap.put("OnLinePay", rs.getObject("RealityRent") + "");

				if (rs.getInt("OrderClass") == 0) {
					hashMap.put("IsDelete", "正式订单-普通");
				} else if (rs.getInt("OrderClass") == 1) {
					hashMap.put("IsDelete", "正式订单-婚庆");
				} else if (rs.getInt("OrderClass") == 2) {
					hashMap.put("IsDelete", "正式订单-接机");
				}
				
				// The name lookup runs while rs is still open, so ERCCode can be read straight
				// from the current order row.
				PreparedStatement ps2 = con.prepareStatement(sql2);
				// A NULL ERCCode is bound as an empty string so the query can still run; ercName
				// is added only when an ERCBasicInfo row comes back.
				ps2.setString(1,rs.getString("ERCCode")==null?"":rs.getString("ERCCode"));
				ResultSet rs2 = ps2.executeQuery();
				if(rs2.next()){
					// Column 1 is ERCName, the only column the query selects.
					hashMap.put("ercName", rs2.getString(1));
				}
				rs2.close();
				ps2.close();
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("OrderFromDAO:" + e);
			throw new DAOException("OrderFromDAO", e);
		}
		return hashMap;

	}
}
