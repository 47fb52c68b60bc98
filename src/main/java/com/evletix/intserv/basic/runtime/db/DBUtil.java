/*
 * Opens a fresh DriverManager connection on each call, with no pooling, from settings that
 * Property reloads from intserv.properties on every read, four reads per connection; close
 * releases a result set, statement and connection in that order, each in its own try so one
 * failure does not stop the rest, logging errors instead of throwing them.
 */
package com.evletix.intserv.basic.runtime.db;

import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 数据库连接: JDBC_DRIVER, JDBC_URL, JDBC_USER, JDBC_PASSWORD in intserv.properties.
 */
public class DBUtil {

	private static final Log log = LogFactory.getLog(DBUtil.class);

	public static Connection getConnection() throws Exception {
		String driver = Property.getProperty(0, "JDBC_DRIVER");
		// The driver class is optional; loading it registers it with DriverManager.
		if (driver != null && !"".equals(driver)) {
			Class.forName(driver);
		}
		return DriverManager.getConnection(Property.getProperty(0, "JDBC_URL"),
				Property.getProperty(0, "JDBC_USER"), Property.getProperty(0, "JDBC_PASSWORD"));
	}

	/**
	 * Any argument may be null and is then skipped.
	 */
	public static void close(ResultSet rs, PreparedStatement pst, Connection conn) {
		try {
			if (rs != null) rs.close();
		} catch (Exception e) {
			log.error(e);
		}
		try {
			if (pst != null) pst.close();
		} catch (Exception e) {
			log.error(e);
		}
		try {
			if (conn != null) conn.close();
		} catch (Exception e) {
			log.error(e);
		}
	}
}
