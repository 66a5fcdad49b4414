/*
 * Checks that text outside ASCII survives the driver's characterSet option on each path it takes:
 * literals in plain and batched SQL, bound parameters, reads as a String and as a character
 * stream, and procedure out parameters. A further test sends a 40,000-character literal over a
 * connection with the ssl property set and expects the whole string back.
 */
package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CharsetTest {

	/**
	 * TEXT holds 12 characters, so with a one-character suffix it still fits varchar(20); ü and ñ
	 * take two UTF-8 bytes each, and €, 日 and 本 take three.
	 */
	static final String TEXT = "Grüße € ñ 日本";

	static Properties Props(String sKey, String sValue) {
		Properties p = new Properties();
		p.setProperty(sKey, sValue);
		return p;
	}

	@Test
	void carriesUnicodeBothWays() throws Exception {
		Connection c = StandIn.Connect("job15u", Props("characterSet", "Unicode"));
		Statement s = c.createStatement();
		s.executeUpdate("create table u(id int, name varchar(20))");
		s.executeUpdate("insert into u values(1, '" + TEXT + "')");
		s.addBatch("insert into u values(2, '" + TEXT + "2')");
		s.executeBatch();
		PreparedStatement p = c.prepareStatement("insert into u values(?, ?)");
		p.setInt(1, 3);
		p.setString(2, TEXT + "3");
		p.executeUpdate();
		// The like pattern also carries TEXT, so the query text itself is encoded too; order by id
		// fixes the order "", "2", "3" that the loop expects.
		ResultSet rs = s.executeQuery("select name from u where name like '" + TEXT + "%' order by id");
		for (String sEnd : new String[] { "", "2", "3" }) {
			assertTrue(rs.next());
			assertEquals(TEXT + sEnd, rs.getString(1));
			// readLine returns the whole value because TEXT has no line break, so the stream path
			// must give the same characters as getString.
			assertEquals(TEXT + sEnd, new java.io.BufferedReader(rs.getCharacterStream(1)).readLine());
		}
		s.executeUpdate("create procedure n(out x varchar(20)) begin atomic set x = '" + TEXT + "'; end");
		CallableStatement cs = c.prepareCall("{call n(?)}");
		cs.registerOutParameter(1, Types.VARCHAR);
		cs.execute();
		assertEquals(TEXT, cs.getString(1));
	}

	@Test
	void carriesANamedCharacterSet() throws Exception {
		Connection c = StandIn.Connect("job15n", Props("characterSet", "UTF-8"));
		c.createStatement().executeUpdate("create table u(name varchar(20))");
		PreparedStatement p = c.prepareStatement("insert into u values(?)");
		p.setString(1, TEXT);
		p.executeUpdate();
		ResultSet rs = c.createStatement().executeQuery("select name, char_length(name) from u");
		assertTrue(rs.next());
		assertEquals(TEXT, rs.getString(1));
		// char_length is counted by the database and must equal TEXT.length(), which is 12; none
		// of TEXT's characters needs a surrogate pair, so the Java length and the SQL character
		// count agree only when no character arrived split into its bytes.
		assertEquals(TEXT.length(), rs.getInt(2));
		assertEquals(TEXT, new java.io.BufferedReader(rs.getCharacterStream(1)).readLine());
	}

	@Test
	void sendsLargeRequestsInPiecesOverSsl() throws Exception {
		Properties p = Props("ssl", "1");
		p.setProperty("connectionType", "1");
		Connection c = StandIn.Connect("job15s", p);
		String sLong = "x".repeat(40000);
		Statement s = c.createStatement();
		s.executeUpdate("create table l(v varchar(50000))");
		// The count of 1 shows the long insert ran, and varchar(50000) leaves room for all 40,000
		// characters.
		assertEquals(1, s.executeUpdate("insert into l values('" + sLong + "')"));
		ResultSet rs = s.executeQuery("select v from l");
		assertTrue(rs.next());
		assertEquals(sLong, rs.getString(1));
	}
}
