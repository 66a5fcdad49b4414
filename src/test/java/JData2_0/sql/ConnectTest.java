/*
 * Exercises how the driver accepts or refuses a connection, checking each refusal by the text of
 * its SQLException: no server, no DSN, an unknown connectionType, a server that closes the socket
 * after reading the login, and a port where nothing listens. The other tests connect to StandIn's
 * server to check the driver's URL matching and version numbers, and to show that properties
 * passed to getConnection win over the host, port, database and credentials written in the URL.
 * load forces $Driver to initialize before any test calls DriverManager.
 */
package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectTest {

	@BeforeAll
	static void load() throws Exception {
		// Class.forName runs $Driver's static initializer; after that the tests reach the driver
		// only through DriverManager and jdbc:JDataConnect URLs.
		Class.forName("JData2_0.sql.$Driver");
	}

	static int freePort() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed on return, so nothing
		// listens on the returned port when the caller uses it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static String refusal(String sURL, Properties p) {
		// Returns only the exception's message; the test fails if getConnection succeeds or throws
		// something other than SQLException.
		return assertThrows(SQLException.class, () -> DriverManager.getConnection(sURL, p)).getMessage();
	}

	@Test
	void refusesWhatConnectCannotUse() throws Exception {
		// The checks run in this order: with an empty URL the server is missing first, and once
		// serverName is given the DSN is the next thing missing.
		assertTrue(refusal("jdbc:JDataConnect://", new Properties()).startsWith("No server specified"));
		Properties p = new Properties();
		p.setProperty("serverName", "127.0.0.1");
		assertTrue(refusal("jdbc:JDataConnect://", p).startsWith("No DSN specified"));
		p = new Properties();
		p.setProperty("connectionType", "3");
		assertEquals("Invalid connection type:3", refusal("jdbc:JDataConnect://127.0.0.1:1150/dsn", p));
		// a server that reads the login and closes the socket without a reply
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The thread reads a 4-byte length that counts itself, so readInt() - 4 bytes remain;
			// a length of 100 leaves 96 to read. The socket then closes with no reply, and any
			// IOException is ignored because closing is all the thread has to do.
			new Thread(() -> {
				try (Socket s = ss.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					in.readFully(new byte[in.readInt() - 4]);
				} catch (IOException x) {
				}
			}).start();
			// This replaces the connectionType of 3 set above; the message is matched only at its
			// end, so any attempt details may come before it.
			p.setProperty("connectionType", "1");
			String sMessage = refusal("jdbc:JDataConnect://127.0.0.1:" + ss.getLocalPort() + "/dsn", p);
			assertTrue(sMessage.endsWith("Connection closed by JDataServer"), sMessage);
		}
	}

	@Test
	void listsTheAttemptsWhenNothingListens() throws Exception {
		int nPort = freePort();
		Properties p = new Properties();
		p.setProperty("connectionType", "1");
		// freePort leaves no listener on nPort, so the single direct attempt is refused.
		String sMessage = refusal("jdbc:JDataConnect://127.0.0.1:" + nPort + "/dsn", p);
		assertTrue(sMessage.startsWith("Failed to connect to JDataServer"), sMessage);
		assertTrue(sMessage.contains("Attempt 1, Connect to JDataServer on server 127.0.0.1 port:" + nPort), sMessage);
		// With connectionType 1 the message lists exactly one attempt.
		assertFalse(sMessage.contains("Attempt 2"), sMessage);
	}

	@Test
	void connectsThroughTheDriver() throws Exception {
		// The user part of the connect string, BOB, is what the metadata reports as the user name.
		Connection c = StandIn.Connect("job1:BOB:pw");
		assertEquals("BOB", c.getMetaData().getUserName());
		assertFalse(c.isClosed());
		Driver d = DriverManager.getDriver(StandIn.URL("job1"));
		assertTrue(d.acceptsURL("jdbc:JDataConnect://h/d"));
		assertFalse(d.acceptsURL("jdbc:other://h/d"));
		// 2 and 19 match the "2.19" that DatabaseMetaDataTest expects from getDriverVersion.
		assertEquals(2, d.getMajorVersion());
		assertEquals(19, d.getMinorVersion());
		Properties p = new Properties();
		p.setProperty("password", "pw");
		c = StandIn.Connect("job1:BOB", p);
		// The connection keeps the same Properties instance it was given, so it sees any later
		// change made to p.
		assertSame(p, (($JConnectionProperties) c).getProperties());
		c.close();
	}

	@Test
	void propertiesOverrideTheURL() throws Exception {
		// Every later login in this test goes to job1p as ANN, first opened here with the password
		// secret.
		StandIn.Connect("job1p:ANN:secret").close();
		Properties p = new Properties();
		p.setProperty("serverName", "127.0.0.1");
		p.setProperty("portNumber", "" + StandIn.Server().nPort);
		p.setProperty("databaseName", "job1p");
		p.setProperty("user", "ANN");
		p.setProperty("password", "secret");
		p.setProperty("serverRsRows", "7");
		p.setProperty("clientTrace", "1");
		// Host elsewhere, port 1, database other and the credentials x:y in the URL are all
		// replaced by the properties; reaching StandIn's server as ANN proves it.
		Connection c = DriverManager.getConnection("jdbc:JDataConnect://elsewhere:1/other:x:y", p);
		assertEquals("ANN", c.getMetaData().getUserName());
		// serverRsRows of 7 becomes the default fetch size of the connection's statements.
		assertEquals(7, c.createStatement().getFetchSize());
		p = new Properties();
		p.setProperty("connectString", "jdbc:hsqldb:mem:job1p");
		p.setProperty("user", "ANN");
		p.setProperty("password", "secret");
		// The URL ends at "/" with no DSN; connectString gives the hsqldb URL in its place.
		c = DriverManager.getConnection("jdbc:JDataConnect://127.0.0.1:" + StandIn.Server().nPort + "/", p);
		assertEquals("ANN", c.getMetaData().getUserName());
		String sMessage = assertThrows(SQLException.class, () -> StandIn.Connect("job1p:ANN:wrong")).getMessage();
		// 28000 is the standard SQLSTATE for invalid authorization, carried back in the message
		// text.
		assertTrue(sMessage.contains("ServerException:DBState:28000"), sMessage);
	}
}
