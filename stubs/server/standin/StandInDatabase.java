// SQL Server stand-in: a fresh in-memory H2 database in MSSQLServer mode, loaded with
// src/main/sql/schema.sql and stubs/db/data.sql, that DButil finds through the db.* system properties.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

public class StandInDatabase {

	private static final String INIT = "stubs/db/init.sql";
	private static final String[] SCRIPTS = { INIT, "src/main/sql/schema.sql", "stubs/db/data.sql" };

	/** Creates and loads a new database (a unique name per call) and points DButil at it; returns its URL. */
	public static String start() {
		String url = "jdbc:h2:mem:standin-" + UUID.randomUUID()
				+ ";MODE=MSSQLServer;IGNORE_CATALOGS=TRUE;DB_CLOSE_DELAY=-1"
				+ ";INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo";
		try {
			// Under Robolectric DriverManager only hands out connections from a driver this loader loaded.
			Class.forName("org.h2.Driver");
			try (Connection con = DriverManager.getConnection(url, "sa", "");
					Statement st = con.createStatement()) {
				for (String script : SCRIPTS) {
					Path path = Path.of(script).toAbsolutePath();
					if (!script.equals(INIT) || Files.exists(path)) {
						st.execute("RUNSCRIPT FROM '" + path.toString().replace("'", "''") + "' CHARSET 'UTF-8'");
					}
				}
			}
		} catch (ClassNotFoundException | SQLException e) {
			throw new IllegalStateException("SQL Server stand-in did not start: " + e.getMessage(), e);
		}
		System.setProperty("db.driver", "org.h2.Driver");
		System.setProperty("db.url", url);
		System.setProperty("db.user", "sa");
		System.setProperty("db.password", "");
		return url;
	}
}
