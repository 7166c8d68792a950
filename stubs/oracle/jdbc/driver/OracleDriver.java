// Stand-in for Oracle's thin JDBC driver and the Oracle database behind it, for the tests and the example only:
// jdbc:oracle:thin:@host:port:sid is handed on to database sid of an H2 TCP server at host:port, in Oracle mode.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		// This stub handles only the host:port:sid form, while Oracle's driver also takes
		// //host:port/service URLs.
		String[] hostPortSid = url.substring("jdbc:oracle:thin:@".length()).split(":");
		return new org.h2.Driver().connect("jdbc:h2:tcp://" + hostPortSid[0] + ":" + hostPortSid[1] + "/" + hostPortSid[2] + ";MODE=Oracle", info);
	}

	public boolean acceptsURL(String url) {
		return url.startsWith("jdbc:oracle:thin:@");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return Logger.getLogger("oracle.jdbc");
	}
}
