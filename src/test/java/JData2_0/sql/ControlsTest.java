/*
 * Checks statement controls and what follows from them: max rows, max field size and cursor name
 * on a result, result sets that stop working after they or their statement close, cancelling a
 * long query from another thread, and stopping the server through a connection. After each failure
 * the test checks the state left behind, not just the exception.
 */
package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import jdataserver.JDataServer;

class ControlsTest {

	@Test
	void controlsStatementsAndResultSets() throws Exception {
		Connection c = StandIn.WithRows("job14", 5, new Properties());
		Statement s = c.createStatement();
		// Of the 5 rows only 2 come back, and max field size 1 cuts each value to one unit: name
		// "r1" reads as "r" and x'0102' as {1}.
		s.setMaxRows(2);
		s.setQueryTimeout(5);
		s.setMaxFieldSize(1);
		s.setCursorName("c14");
		ResultSet rs = s.executeQuery("select name, x'0102' from t order by id");
		assertEquals("c14", rs.getCursorName());
		int nCount;
		for (nCount = 0; rs.next(); nCount++) {
			assertEquals("r", rs.getString(1));
			assertArrayEquals(new byte[] { 1 }, rs.getBytes(2));
		}
		assertEquals(2, nCount);
		rs = s.executeQuery("select id from t order by id");
		rs.close();
		assertThrows(SQLException.class, rs::next);
		rs = s.executeQuery("select id from t order by id");
		s.close();
		// Closing the statement also makes its open result set unusable.
		assertThrows(SQLException.class, rs::next);
	}

	@Test
	void cancelsARunningQuery() throws Exception {
		// With 400 rows the triple cross join has 400^3 = 64,000,000 rows, long enough for the
		// cancel after 500 ms to reach the query while it runs.
		Statement s = StandIn.WithRows("job14c", 400, new Properties()).createStatement();
		Thread t = new Thread(() -> {
			try {
				Thread.sleep(500);
				s.cancel();
			} catch (Exception x) {
			}
		});
		t.start();
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(60),
				() -> assertThrows(SQLException.class, () -> s.executeQuery("select count(*) from t a, t b, t c")));
		// The same statement still works after the cancel and counts all 400 rows.
		ResultSet rs = s.executeQuery("select count(*) from t");
		assertTrue(rs.next());
		assertEquals(400, rs.getInt(1));
	}

	@Test
	void stopsTheServer() throws Exception {
		JDataServer sServer = new JDataServer(0, -1);
		sServer.start();
		StandIn.Server();
		String sURL = "jdbc:JDataConnect://127.0.0.1:" + sServer.nPort + "/job16";
		Connection c = DriverManager.getConnection(sURL, new Properties());
		(($Connection) c).stopServer();
		// After stopServer the connection's next request fails, and a new connect is refused
		// because nothing listens on the port any more.
		assertThrows(SQLException.class, c::getMetaData);
		String sMessage = assertThrows(SQLException.class, () -> DriverManager.getConnection(sURL, new Properties())).getMessage();
		assertTrue(sMessage.contains("Attempt 1, Connect to JDataServer on server 127.0.0.1 port:" + sServer.nPort
				+ "  Result was:IO Exception:java.net.ConnectException: Connection refused"), sMessage);
	}
}
