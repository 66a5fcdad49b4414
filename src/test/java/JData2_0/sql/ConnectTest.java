package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectTest {

	@BeforeAll
	static void load() throws Exception {
		Class.forName("JData2_0.sql.$Driver");
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static String refusal(String sURL, Properties p) {
		return assertThrows(SQLException.class, () -> DriverManager.getConnection(sURL, p)).getMessage();
	}

	@Test
	void refusesWhatConnectCannotUse() throws Exception {
		assertTrue(refusal("jdbc:JDataConnect://", new Properties()).startsWith("No server specified"));
		Properties p = new Properties();
		p.setProperty("serverName", "127.0.0.1");
		assertTrue(refusal("jdbc:JDataConnect://", p).startsWith("No DSN specified"));
		p = new Properties();
		p.setProperty("connectionType", "3");
		assertEquals("Invalid connection type:3", refusal("jdbc:JDataConnect://127.0.0.1:1150/dsn", p));
	}

	@Test
	void listsTheAttemptsWhenNothingListens() throws Exception {
		int nPort = freePort();
		Properties p = new Properties();
		p.setProperty("connectionType", "1");
		String sMessage = refusal("jdbc:JDataConnect://127.0.0.1:" + nPort + "/dsn", p);
		assertTrue(sMessage.startsWith("Failed to connect to JDataServer"), sMessage);
		assertTrue(sMessage.contains("Attempt 1, Connect to JDataServer on server 127.0.0.1 port:" + nPort), sMessage);
		assertFalse(sMessage.contains("Attempt 2"), sMessage);
	}
}
