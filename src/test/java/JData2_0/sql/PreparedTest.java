/*
 * Covers parameter binding and procedure calls: every PreparedStatement setter writing one row of
 * a wide table, a Unicode stream of UTF-8 bytes, nulls of each kind, the error for a parameter
 * left unset, metadata of a prepared query before it runs, out and inout parameters, batches on
 * plain and prepared statements, and a call that returns two result sets. Values are written
 * through the driver and read back through a ResultSet or CallableStatement, so each assertion
 * covers both directions. Chunks builds streams whose bytes come from two separate arrays, so
 * binding a stream must keep reading until it has the stated length.
 */
package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PreparedTest {

	/**
	 * The 19 columns are in setter order, so parameter n binds column n; each test that uses
	 * COLUMNS creates v in its own database.
	 */
	static final String COLUMNS = "create table v(s varchar(20), i int, bi bigint, si smallint, ti tinyint,"
			+ " d decimal(10,3), f double, r real, b boolean, dt date, tm time, ts timestamp, vb varbinary(10),"
			+ " a varchar(10), bs varbinary(10), cs varchar(10), o varchar(10), c clob, bl blob)";

	// a stream that hands its data over in two reads
	static InputStream Chunks(String a, String b) {
		// A SequenceInputStream read returns bytes from one inner stream at a time, so
		// Chunks("as", "cii") yields 2 bytes on the first read and 3 on the next.
		return new SequenceInputStream(new ByteArrayInputStream(a.getBytes()), new ByteArrayInputStream(b.getBytes()));
	}

	@Test
	void bindsEverySetter() throws Exception {
		Connection c = StandIn.Connect("job8");
		c.createStatement().executeUpdate(COLUMNS);
		PreparedStatement p = c.prepareStatement("insert into v values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		p.setString(1, "héllo");
		p.setInt(2, 42);
		p.setLong(3, 9000000000L);
		p.setShort(4, (short) 7);
		p.setByte(5, (byte) 3);
		p.setBigDecimal(6, new BigDecimal("12.345"));
		p.setDouble(7, 1.25);
		p.setFloat(8, 2.5f);
		p.setBoolean(9, true);
		p.setDate(10, Date.valueOf("2024-02-29"));
		p.setTime(11, Time.valueOf("13:14:15"));
		p.setTimestamp(12, Timestamp.valueOf("2024-02-29 13:14:15.678"));
		p.setBytes(13, new byte[] { 1, 2, 3 });
		p.setAsciiStream(14, Chunks("as", "cii"), 5);
		p.setBinaryStream(15, Chunks("\4", "\5"), 2);
		p.setCharacterStream(16, new InputStreamReader(Chunks("ch", "ars")), 5);
		p.setObject(17, "object");
		p.setClob(18, new $Clob("clob"));
		p.setBlob(19, new $Blob(new byte[] { 9, 8 }));
		assertEquals(1, p.executeUpdate());
		// After clearParameters every column is bound as a VARCHAR null, numeric and blob columns
		// included, which inserts a second row of nulls; execute returns false because an insert
		// yields an update count, not a result set.
		p.clearParameters();
		for (int i = 1; i <= 19; i++) p.setNull(i, Types.VARCHAR);
		assertFalse(p.execute());
		// i = 42 picks the first row only; the second row's i is null.
		PreparedStatement q = c.prepareStatement("select * from v where i = ?");
		q.setInt(1, 42);
		ResultSet rs = q.executeQuery();
		assertTrue(rs.next());
		assertEquals("héllo", rs.getString(1));
		assertEquals(9000000000L, rs.getLong(3));
		assertEquals(3, rs.getInt(5));
		assertEquals(new BigDecimal("12.345"), rs.getBigDecimal(6));
		assertEquals(2.5f, rs.getFloat(8));
		assertTrue(rs.getBoolean(9));
		assertEquals(Time.valueOf("13:14:15"), rs.getTime(11));
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.678"), rs.getTimestamp(12));
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(13));
		assertEquals("ascii", rs.getString(14));
		assertArrayEquals(new byte[] { 4, 5 }, rs.getBytes(15));
		// Columns 16, 17 and 18 are checked together as one joined string.
		assertEquals("chars object clob", rs.getString(16) + " " + rs.getString(17) + " " + rs.getString(18));
		assertArrayEquals(new byte[] { 9, 8 }, rs.getBytes(19));
		rs = c.createStatement().executeQuery("select count(*) from v where s is null and i is null and bl is null");
		rs.next();
		assertEquals(1, rs.getInt(1));
	}

	@Test
	void bindsAUnicodeStreamOfUtf8Bytes() throws Exception {
		Connection c = StandIn.Connect("job8w");
		c.createStatement().executeUpdate("create table u(i int, s varchar(20))");
		PreparedStatement p = c.prepareStatement("insert into u values(?,?)");
		byte[] b = "Grüße €".getBytes(java.nio.charset.StandardCharsets.UTF_8);
		p.setInt(1, 1);
		// The length is in bytes, not characters: "Grüße €" is 7 characters but 11 UTF-8 bytes (ü
		// 2, ß 2, € 3, the rest 1 each).
		p.setUnicodeStream(2, new ByteArrayInputStream(b), b.length);
		assertEquals(1, p.executeUpdate());
		ResultSet rs = c.createStatement().executeQuery("select s from u");
		assertTrue(rs.next());
		assertEquals("Grüße €", rs.getString(1));
	}

	@Test
	void bindsNullsOfEveryKind() throws Exception {
		Connection c = StandIn.Connect("job8n");
		c.createStatement().executeUpdate(COLUMNS);
		// Each kind of setter is given a null; setNull at index 10 also passes the type name
		// "BLOB".
		PreparedStatement p = c.prepareStatement("insert into v(s, i, d, dt, tm, ts, vb, a, c, bl) values(?,?,?,?,?,?,?,?,?,?)");
		p.setString(1, null);
		p.setNull(2, Types.INTEGER);
		p.setBigDecimal(3, null);
		p.setDate(4, null);
		p.setTime(5, null);
		p.setTimestamp(6, null);
		p.setBytes(7, null);
		p.setObject(8, null);
		p.setClob(9, (java.sql.Clob) null);
		p.setNull(10, Types.BLOB, "BLOB");
		assertEquals(1, p.executeUpdate());
		ResultSet rs = c.createStatement().executeQuery("select s, i, d, dt, tm, ts, vb, a, c, bl from v");
		assertTrue(rs.next());
		// For every column getObject returns null and wasNull then reports true.
		for (int i = 1; i <= 10; i++) {
			assertNull(rs.getObject(i));
			assertTrue(rs.wasNull());
		}
	}

	@Test
	void refusesAnUnsetParameter() throws Exception {
		Connection c = StandIn.WithRows("job8u", 1, new Properties());
		PreparedStatement p = c.prepareStatement("select * from t where id = ? or name = ? or id = ?");
		p.setInt(1, 1);
		p.setInt(3, 1);
		// The error names parameter 2, the one left unset between the two that were set.
		assertEquals("Parameter 2 was not set", assertThrows(SQLException.class, p::executeQuery).getMessage());
		PreparedStatement q = c.prepareStatement("select count(*) from t where id = ? or id = ?");
		q.setInt(1, 5);
		q.setInt(2, 1);
		assertTrue(q.executeQuery().next());
		// clearParameters unsets both parameters, so after binding only the first the query fails
		// again.
		q.clearParameters();
		q.setInt(1, 5);
		assertThrows(SQLException.class, q::executeQuery);
	}

	@Test
	void describesAPreparedQueryBeforeItRuns() throws Exception {
		Connection c = StandIn.WithRows("job7p", 1, new Properties());
		// The column metadata is available from the prepared statement before it runs and while
		// its parameter is still unbound.
		ResultSetMetaData md = c.prepareStatement("select id, name from t where id = ?").getMetaData();
		assertEquals(2, md.getColumnCount());
		assertEquals("NAME", md.getColumnName(2));
		assertEquals(Types.VARCHAR, md.getColumnType(2));
		assertEquals(Types.INTEGER, md.getColumnType(1));
	}

	@Test
	void callsProcedures() throws Exception {
		Connection c = StandIn.Connect("job9");
		// With x = 5 and z = 10 the procedure gives y = 10, z = 15, s = "out5", d = 5.25, dt =
		// 2024-02-29 and b = true.
		c.createStatement().executeUpdate("create procedure p(in x int, out y int, inout z int, out s varchar(20),"
				+ " out d decimal(10,2), out dt date, out b boolean) begin atomic set y = x * 2; set z = z + x;"
				+ " set s = 'out' || x; set d = x + 0.25; set dt = date '2024-02-29'; set b = true; end");
		CallableStatement cs = c.prepareCall("{call p(?, ?, ?, ?, ?, ?, ?)}");
		cs.setInt(1, 5);
		cs.registerOutParameter(2, Types.INTEGER);
		// Parameter 3 is inout, so it is both given a value and registered for output.
		cs.setInt(3, 10);
		cs.registerOutParameter(3, Types.INTEGER);
		cs.registerOutParameter(4, Types.VARCHAR, "VARCHAR");
		// The scale 2 given here is the scale read back by getBigDecimal(5, 2) as 5.25.
		cs.registerOutParameter(5, Types.DECIMAL, 2);
		cs.registerOutParameter(6, Types.DATE);
		cs.registerOutParameter(7, Types.BIT);
		cs.execute();
		assertEquals(10, cs.getInt(2));
		assertEquals(15L, cs.getLong(3));
		assertEquals("out5", cs.getString(4));
		assertEquals(new BigDecimal("5.25"), cs.getBigDecimal(5, 2));
		assertEquals(Date.valueOf("2024-02-29"), cs.getDate(6));
		assertTrue(cs.getBoolean(7));
		assertEquals(10, cs.getObject(2));
		assertEquals("out5", cs.getObject(4));
		assertEquals(Boolean.TRUE, cs.getObject(7));
		// The out registrations carry over to the second run: x = 1 and z = 1 give y = 2 and z =
		// 2.
		cs.setInt(1, 1);
		cs.setInt(3, 1);
		cs.execute();
		assertEquals(2, cs.getInt(2));
		assertEquals(2, cs.getInt(3));
	}

	@Test
	void readsOutputsAsTheServerSentThem() throws Exception {
		Connection c = StandIn.Connect("job9o");
		c.createStatement().executeUpdate("create procedure pd(in x int, out d decimal(10,2), out b tinyint, out n int)"
				+ " begin atomic set d = x + 0.50; set b = 15; set n = null; end");
		// The requested result set type is reported back by getResultSetType.
		CallableStatement cs = c.prepareCall("{call pd(?, ?, ?, ?)}", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, cs.getResultSetType());
		cs.setInt(1, 2);
		cs.registerOutParameter(2, Types.DECIMAL);
		cs.registerOutParameter(3, Types.TINYINT);
		cs.registerOutParameter(4, Types.INTEGER);
		cs.execute();
		// The server's scale is kept even though no scale was registered: 2 + 0.50 reads as 2.50,
		// not 2.5, and BigDecimal equality depends on scale.
		assertEquals(new BigDecimal("2.50"), cs.getBigDecimal(2));
		assertEquals(new BigDecimal("2.50"), cs.getObject(2));
		assertEquals(15, cs.getByte(3));
		assertNull(cs.getObject(4));
		cs.setInt(1, -7);
		cs.executeUpdate();
		// The second run with x = -7 gives -7 + 0.50 = -6.50.
		assertEquals(new BigDecimal("-6.50"), cs.getBigDecimal(2));
	}

	@Test
	void runsBatches() throws Exception {
		Connection c = StandIn.WithRows("job10", 2, new Properties());
		Statement s = c.createStatement();
		// A plain or prepared statement with nothing in its batch throws.
		assertEquals("Empty batch", assertThrows(SQLException.class, s::executeBatch).getMessage());
		s.addBatch("insert into t values(3, 'r3')");
		s.addBatch("update t set name = 'x' where id < 3");
		// The insert counts 1, and the update where id < 3 touches ids 1 and 2, so it counts 2.
		assertArrayEquals(new int[] { 1, 2 }, s.executeBatch());
		PreparedStatement p = c.prepareStatement("insert into t values(?, ?)");
		assertThrows(SQLException.class, p::executeBatch);
		p.setInt(1, 4);
		p.setString(2, "r4");
		p.addBatch();
		p.setInt(1, 5);
		p.setString(2, "r5");
		p.addBatch();
		assertArrayEquals(new int[] { 1, 1 }, p.executeBatch());
		// Ids 1 and 2 were renamed x by the update, 3 came from the plain batch and 4 and 5 from
		// the prepared batch.
		assertEquals("1=x 2=x 3=r3 4=r4 5=r5", StandIn.Names(c));
	}

	@Test
	void walksSeveralResults() throws Exception {
		Connection c = StandIn.WithRows("job11", 2, new Properties());
		c.createStatement().executeUpdate("create procedure two() reads sql data dynamic result sets 2 begin atomic"
				+ " declare a cursor with return for select id from t order by id;"
				+ " declare b cursor with return for select name from t order by id; open a; open b; end");
		CallableStatement cs = c.prepareCall("{call two()}");
		// The first result is not a result set, so execute returns false; getMoreResults then
		// moves to cursor a's rows, and update count -1 confirms the current result is a result
		// set.
		assertFalse(cs.execute());
		assertTrue(cs.getMoreResults());
		assertEquals(-1, cs.getUpdateCount());
		ResultSet rs = cs.getResultSet();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertTrue(cs.getMoreResults());
		rs = cs.getResultSet();
		assertTrue(rs.next());
		assertEquals("r1", rs.getString(1));
		// Past the second cursor no result is left: getMoreResults is false, getResultSet is null
		// and the update count is -1.
		assertFalse(cs.getMoreResults());
		assertNull(cs.getResultSet());
		assertEquals(-1, cs.getUpdateCount());
	}
}
