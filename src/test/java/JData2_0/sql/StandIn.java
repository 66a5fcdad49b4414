/*
 * Starts one in-process JDataServer on free loopback ports the first time a test asks for it, and
 * gives tests JDBC connections to it through DriverManager. Each DSN names its own in-memory
 * database on the server, so tests with distinct DSNs never share tables.
 */
package JData2_0.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import jdataserver.JDataServer;

/** The stand-in JDataServer on a free loopback port, shared by the tests of one run. */
class StandIn {

	static JDataServer sServer;

	static synchronized JDataServer Server() throws Exception {
		if (sServer == null) {
			// Loads the driver class before the first connection is requested.
			Class.forName("JData2_0.sql.$Driver");
			// Port 0 for both the socket and the HTTP gateway makes start pick free ports and
			// write them back to nPort.
			sServer = new JDataServer(0, 0);
			sServer.start();
		}
		return sServer;
	}

	static String URL(String sDSN) throws Exception {
		return "jdbc:JDataConnect://127.0.0.1:" + Server().nPort + "/" + sDSN;
	}

	static Connection Connect(String sDSN, Properties p) throws Exception {
		return DriverManager.getConnection(URL(sDSN), p);
	}

	static Connection Connect(String sDSN) throws Exception {
		return Connect(sDSN, new Properties());
	}

	// a table t(id int primary key, name varchar) holding rows 1..nRows named "r1".."rN"
	static Connection WithRows(String sDSN, int nRows, Properties p) throws Exception {
		Connection c = Connect(sDSN, p);
		Statement s = c.createStatement();
		// Fails if the DSN already holds table t, so each caller needs a fresh DSN.
		s.executeUpdate("create table t(id int primary key, name varchar(20))");
		for (int i = 1; i <= nRows; i++) s.executeUpdate("insert into t values(" + i + ", 'r" + i + "')");
		return c;
	}

	static String Names(Connection c) throws SQLException {
		java.sql.ResultSet rs = c.createStatement().executeQuery("select id, name from t order by id");
		StringBuilder sb = new StringBuilder();
		while (rs.next()) sb.append(rs.getInt(1)).append('=').append(rs.getString(2)).append(' ');
		// Gives for example "1=r1 3=r3"; an empty table gives an empty string.
		return sb.toString().trim();
	}
}
