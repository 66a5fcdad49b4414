/*
 * Checks connections that reach the server over HTTP through a gateway: two gateway URL forms
 * chosen by gatewayType, a direct attempt that is refused and falls back to the gateway, and a
 * gateway port that does not answer. Gateway builds the Properties for such a connection from a
 * port, a type and an optional path, and RoundTrip shows the connection works by creating a table,
 * inserting and counting.
 */
package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import jdataserver.JDataServer;

class GatewayTest {

	static Properties Gateway(int nPort, int nGatewayType, String sPath) {
		Properties p = new Properties();
		p.setProperty("connectionType", "2");
		p.setProperty("portNumber", "" + nPort);
		p.setProperty("gatewayType", "" + nGatewayType);
		if (sPath != null) p.setProperty("gatewayPath", sPath);
		return p;
	}

	static void RoundTrip(Connection c) throws SQLException {
		Statement s = c.createStatement();
		// "if not exists" and the count > 0 check let RoundTrip run twice on job2; the second run
		// sees 2 rows.
		s.executeUpdate("create table if not exists g(id int)");
		s.executeUpdate("insert into g values(1)");
		ResultSet rs = s.executeQuery("select count(*) from g");
		assertTrue(rs.next());
		assertTrue(rs.getInt(1) > 0);
	}

	@Test
	void connectsThroughTheWebServerGateway() throws Exception {
		JDataServer s = StandIn.Server();
		// The port given is the server's HTTP port, nHttpPort, not its direct nPort.
		Connection c = DriverManager.getConnection("jdbc:JDataConnect://127.0.0.1/job2", Gateway(s.nHttpPort, 0, null));
		assertEquals(2, (($Connection) c).nActualConnectType);
		assertTrue((($Connection) c).sGatewayURL.endsWith("/JWebServerGateway.dll?param?value"));
		RoundTrip(c);
		// Turning autocommit off and committing shows that transaction calls also travel through
		// the gateway.
		c.setAutoCommit(false);
		c.commit();
		c.close();
		c = DriverManager.getConnection("jdbc:JDataConnect://127.0.0.1/job2", Gateway(s.nHttpPort, 1, "/jdata"));
		assertTrue((($Connection) c).sGatewayURL.endsWith("/servlet/jdata/JWebServerGateway"));
		RoundTrip(c);
		c.close();
	}

	@Test
	void aRefusedDirectConnectionFallsBackToTheGateway() throws Exception {
		StandIn.Server();
		// with no port given, the direct attempt goes to 1150 and the gateway to 80
		JDataServer s = new JDataServer(0, 80);
		// The probe only proves 1150 has no listener; it is closed again once start returns, so
		// the direct attempt is refused. A failure to bind either port aborts the test rather than
		// failing it.
		try (ServerSocket probe = new ServerSocket(1150, 1, InetAddress.getLoopbackAddress())) {
			s.start();
		} catch (java.io.IOException x) {
			Assumptions.abort("ports 80 and 1150 are not free here: " + x);
		}
		try {
			Connection c = DriverManager.getConnection("jdbc:JDataConnect://127.0.0.1/job2f", new Properties());
			assertEquals(2, (($Connection) c).nActualConnectType);
			RoundTrip(c);
			c.close();
		} finally {
			// Stopping in finally frees port 80 even when an assertion above fails.
			s.stop();
		}
	}

	@Test
	void aGatewayThatDoesNotAnswerIsReported() throws Exception {
		// The gateway is pointed at a port with no listener, and the message names both the
		// gateway path and HTTPOut.
		Properties p = Gateway(ConnectTest.freePort(), 0, null);
		String sMessage = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:JDataConnect://127.0.0.1/job2x", p)).getMessage();
		assertTrue(sMessage.contains("Connect to /JWebServerGateway"), sMessage);
		assertTrue(sMessage.contains("HTTPOut"), sMessage);
	}
}
