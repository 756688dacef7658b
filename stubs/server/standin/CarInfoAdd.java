// Stand-in for the SQL Server stored procedure UP_APP_ERCCarinfo_ADD (PublishActivity's submit),
// reached through the H2 alias that stubs/db/init.sql declares: adds one ERCCarInfo row for the
// merchant of the creating user, numbered after that merchant's ERCCode.
package standin;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CarInfoAdd {

	/**
	 * Arguments in the procedure's order: brand, price per day, creating user (ERCUserID), model, year,
	 * IsAutoGear, plate, mobile, engine no., displacement, frame no., eight photos, CarStatus, IsDelete,
	 * IsRented, IsPublish, colour. The CarNumber is the merchant's ERCCode and the next four-digit number.
	 */
	public static void add(Connection con, int brand, BigDecimal price, int createUser, int model, int year,
			int isAutoGear, String license, String mobile, String engineNo, BigDecimal displacement, String frameNo,
			byte[] logo, byte[] img2, byte[] img3, byte[] img4, byte[] img5, byte[] img6, byte[] img7,
			byte[] img8, int status, int isDelete, int isRented, int isPublish, String color) throws SQLException {
		String ercCode;
		try (PreparedStatement ps = con.prepareStatement("SELECT ERCCode FROM dbo.UAERCUserInfo WHERE ERCUserID = ?")) {
			ps.setInt(1, createUser);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				throw new SQLException("UP_APP_ERCCarinfo_ADD: no merchant user " + createUser);
			}
			ercCode = rs.getString(1);
		}
		int last = 0;
		try (PreparedStatement ps = con.prepareStatement("SELECT CarNumber FROM dbo.ERCCarInfo WHERE ERCCode = ?")) {
			ps.setString(1, ercCode);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String suffix = rs.getString(1).substring(ercCode.length());
				if (suffix.matches("[0-9]{1,9}")) {
					last = Math.max(last, Integer.parseInt(suffix));
				}
			}
		}
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO dbo.ERCCarInfo (CarNumber, ERCCode, CarBrand,"
				+ " dleaseprice, CreateUser, CarModel, CarYear, IsAutoGear, CarLicense, Mobile, EngineNo, Displacement,"
				+ " FrameNo, logo, CarImg2, CarImg3, CarImg4, CarImg5, CarImg6, CarImg7, CarImg8, CarStatus, IsDelete,"
				+ " IsRented, IsPublish, CarColor) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
			Object[] values = { ercCode + String.format("%04d", last + 1), ercCode, brand, price, createUser, model,
					year, isAutoGear, license, mobile, engineNo, displacement, frameNo, logo, img2, img3, img4, img5,
					img6, img7, img8, status, isDelete, isRented, isPublish, color };
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}
}
