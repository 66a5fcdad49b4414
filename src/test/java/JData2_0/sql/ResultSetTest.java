/*
 * Covers reading through a ResultSet: every column type by index and by name, including streams,
 * Clob and Blob, nulls with wasNull, and the errors for an unknown column name or index. It also
 * covers paging when a result is longer than the fetch size, scrollable cursors moving within and
 * across pages, updates, inserts and deletes made through an updatable result, and column
 * metadata. Rows(n) sets serverRsRows, which the tests use as the page size, so that 10 or 13 rows
 * span several pages and a cursor move may need rows the client does not yet hold. Scrolling
 * creates scroll-insensitive statements with the requested concurrency.
 */
package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ResultSetTest {

	static Properties Rows(int nRows) {
		Properties p = new Properties();
		p.setProperty("serverRsRows", "" + nRows);
		return p;
	}

	static Statement Scrolling(Connection c, int nConcur) throws SQLException {
		return c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, nConcur);
	}

	@Test
	void readsEveryType() throws Exception {
		Statement s = StandIn.Connect("job4").createStatement();
		s.executeUpdate("create table v(s varchar(20), i int, bi bigint, si smallint, d decimal(10,3),"
				+ " f double, b boolean, dt date, tm time, ts timestamp, vb varbinary(10), c clob, bl blob)");
		s.executeUpdate("insert into v values('abc', 42, 9000000000, 7, 12.5, 1.25, true, '2024-02-29',"
				+ " '13:14:15', '2024-02-29 13:14:15.678', x'0102ff', 'clob text', x'0a0b')");
		// The row of all nulls sorts before i = 42, as the first row's assertions show.
		s.executeUpdate("insert into v(s) values(null)");
		ResultSet rs = s.executeQuery("select * from v order by i");
		assertTrue(rs.next());
		assertNull(rs.getString("S"));
		assertTrue(rs.wasNull());
		// getInt on a null returns 0, while getObject, getBytes, getClob and getBlob return null.
		assertEquals(0, rs.getInt(2));
		assertNull(rs.getObject(3));
		assertNull(rs.getBytes(11));
		assertNull(rs.getClob("C"));
		assertNull(rs.getBlob(13));
		assertTrue(rs.next());
		assertEquals("abc", rs.getString(1));
		assertFalse(rs.wasNull());
		assertEquals(42, rs.getInt("I"));
		assertEquals(9000000000L, rs.getLong(3));
		assertEquals((short) 7, rs.getShort("SI"));
		// The smallint 7 can also be read with getByte.
		assertEquals((byte) 7, rs.getByte(4));
		// decimal(10,3) keeps scale 3, so 12.5 comes back as 12.500; getBigDecimal(5, 1) rescales
		// it to 12.5.
		assertEquals(new BigDecimal("12.500"), rs.getBigDecimal("D"));
		assertEquals(new BigDecimal("12.5"), rs.getBigDecimal(5, 1));
		assertEquals(1.25, rs.getDouble(6));
		assertEquals(1.25f, rs.getFloat("F"));
		assertTrue(rs.getBoolean(7));
		assertEquals(java.sql.Date.valueOf("2024-02-29"), rs.getDate("DT"));
		assertEquals(java.sql.Time.valueOf("13:14:15"), rs.getTime(9));
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.678"), rs.getTimestamp("TS"));
		// The byte ff is read back as the signed byte -1.
		assertArrayEquals(new byte[] { 1, 2, -1 }, rs.getBytes(11));
		InputStream in = rs.getBinaryStream("VB");
		assertArrayEquals(new byte[] { 1, 2, -1 }, in.readAllBytes());
		assertEquals("abc", new String(rs.getAsciiStream(1).readAllBytes()));
		Reader r = rs.getCharacterStream(1);
		char[] cs = new char[10];
		// read fills 3 of the 10 chars, so the string is exactly "abc".
		assertEquals("abc", new String(cs, 0, r.read(cs)));
		// getSubString and getBytes count from 1: (1, 9) is all of "clob text", and (1, 2) is both
		// blob bytes.
		assertEquals("clob text", rs.getClob("C").getSubString(1, 9));
		assertArrayEquals(new byte[] { 10, 11 }, rs.getBlob(13).getBytes(1, 2));
		assertEquals(Boolean.TRUE, rs.getObject(7));
		assertEquals(42, rs.getObject(2));
		assertEquals(new BigDecimal("12.500"), rs.getObject(5));
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.678"), rs.getObject(10));
		assertEquals("Column not found:NOSUCH", assertThrows(SQLException.class, () -> rs.findColumn("NOSUCH")).getMessage());
		// The table has 13 columns, so 14 is one past the end.
		assertEquals("Column out of range:14", assertThrows(SQLException.class, () -> rs.getString(14)).getMessage());
		assertFalse(rs.next());
		// The strings have no declared type; they must parse as timestamps with no fraction and
		// with a two-digit fraction.
		ResultSet rt = s.executeQuery("values('2024-02-29 13:14:15', '2024-02-29 13:14:15.12')");
		assertTrue(rt.next());
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15"), rt.getTimestamp(1));
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.12"), rt.getTimestamp(2));
	}

	@Test
	void pagesPastTheFetchSize() throws Exception {
		Connection c = StandIn.WithRows("job4p", 10, Rows(3));
		ResultSet rs = c.createStatement().executeQuery("select id from t order by id");
		int nCount = 0;
		while (rs.next()) assertEquals(++nCount, rs.getInt(1));
		assertEquals(10, nCount);
		Statement s = c.createStatement();
		// The statement's fetch size of 4 replaces the connection's 3; ids 3 to 10 give 8 rows,
		// each equal to nCount + 3.
		s.setFetchSize(4);
		rs = s.executeQuery("select id from t where id > 2 order by id");
		for (nCount = 0; rs.next(); nCount++) assertEquals(nCount + 3, rs.getInt(1));
		assertEquals(8, nCount);
	}

	@Test
	void scrolls() throws Exception {
		Connection c = StandIn.WithRows("job5", 10, Rows(3));
		ResultSet rs = Scrolling(c, ResultSet.CONCUR_READ_ONLY).executeQuery("select id from t order by id");
		assertTrue(rs.next());
		assertTrue(rs.isFirst());
		// absolute(5) jumps past the first page; relative(2) then lands on 7, relative(3) on 10,
		// and absolute(-2) counts from the end (-1 is 10), so it lands on 9.
		assertTrue(rs.absolute(5));
		assertEquals(5, rs.getInt(1));
		assertEquals(5, rs.getRow());
		assertTrue(rs.relative(2));
		assertEquals(7, rs.getInt(1));
		assertTrue(rs.relative(3));
		assertEquals(10, rs.getInt(1));
		assertTrue(rs.absolute(-2));
		assertEquals(9, rs.getInt(1));
		assertTrue(rs.relative(-1));
		assertEquals(8, rs.getInt(1));
		assertTrue(rs.last());
		assertTrue(rs.isLast());
		assertEquals(10, rs.getInt(1));
		assertTrue(rs.previous());
		assertEquals(9, rs.getInt(1));
		assertTrue(rs.first());
		assertEquals(1, rs.getInt(1));
		rs.afterLast();
		assertTrue(rs.isAfterLast());
		assertTrue(rs.previous());
		assertEquals(10, rs.getInt(1));
		rs.beforeFirst();
		assertTrue(rs.isBeforeFirst());
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		// Row 11 does not exist among 10 rows, so absolute returns false and leaves the cursor
		// after the last row.
		assertFalse(rs.absolute(11));
		assertTrue(rs.isAfterLast());
		rs.absolute(4);
		rs.refreshRow();
		assertEquals(4, rs.getRow());
		assertEquals(4, rs.getInt(1));
		rs.beforeFirst();
		while (rs.next()) assertEquals(rs.getInt(1) == 10, rs.isLast());
		// 8 + 2 lands exactly on row 10, the last.
		assertTrue(rs.absolute(8));
		assertTrue(rs.relative(2));
		assertTrue(rs.isLast());
		assertEquals(10, rs.getInt(1));
	}

	// 13 rows on pages of 4, moving across a page in either direction
	@Test
	void scrollsAcrossPages() throws Exception {
		Connection c = StandIn.WithRows("job5p", 13, Rows(4));
		ResultSet rs = Scrolling(c, ResultSet.CONCUR_READ_ONLY).executeQuery("select id from t order by id");
		// next after last returns false and moves after the last row.
		assertTrue(rs.last());
		assertFalse(rs.next());
		assertTrue(rs.isAfterLast());
		// Row 5 opens the second page of 4 (rows 5 to 8), so previous crosses back into the first
		// page to row 4.
		assertTrue(rs.absolute(5));
		assertTrue(rs.previous());
		assertEquals(4, rs.getInt(1));
		assertEquals(4, rs.getRow());
		assertTrue(rs.next());
		assertEquals(5, rs.getInt(1));
		// absolute(-3) is row 11; relative(-3) gives 8 and relative(4) gives 12.
		assertTrue(rs.absolute(-3));
		assertTrue(rs.relative(-3));
		assertEquals(8, rs.getInt(1));
		assertTrue(rs.relative(4));
		assertEquals(12, rs.getInt(1));
		// Moves past either end return false and leave the cursor before the first or after the
		// last row; previous from after the last gives row 13.
		assertFalse(rs.relative(-20));
		assertTrue(rs.isBeforeFirst());
		assertFalse(rs.absolute(20));
		assertTrue(rs.previous());
		assertEquals(13, rs.getInt(1));
	}

	@Test
	void updatesThroughTheResultSet() throws Exception {
		Connection c = StandIn.WithRows("job6", 4, Rows(2));
		// With pages of 2: row 2's name becomes two and row 3's id becomes 33; the id 44 on row 4
		// is cancelled before its name becomes four; 9 nine is inserted and row 1 deleted, giving
		// the expected ids in ascending order.
		ResultSet rs = Scrolling(c, ResultSet.CONCUR_UPDATABLE).executeQuery("select id, name from t");
		assertTrue(rs.absolute(2));
		rs.updateString("NAME", "two");
		rs.updateRow();
		assertTrue(rs.absolute(3));
		rs.updateInt(1, 33);
		rs.updateRow();
		rs.absolute(4);
		rs.updateInt(1, 44);
		rs.cancelRowUpdates();
		rs.updateString(2, "four");
		rs.updateRow();
		rs.moveToInsertRow();
		rs.updateInt(1, 9);
		rs.updateString(2, "nine");
		rs.insertRow();
		rs.moveToCurrentRow();
		rs.absolute(1);
		rs.deleteRow();
		assertEquals("2=two 4=four 9=nine 33=r3", StandIn.Names(c));
	}

	@Test
	void updatesInsideAPageCountedFromTheEnd() throws Exception {
		// From the last row (6) previous reaches 5, renamed five, then 4, which is deleted.
		Connection c = StandIn.WithRows("job6e", 6, Rows(4));
		ResultSet rs = Scrolling(c, ResultSet.CONCUR_UPDATABLE).executeQuery("select id, name from t");
		assertTrue(rs.last());
		assertTrue(rs.previous());
		rs.updateString(2, "five");
		rs.updateRow();
		assertTrue(rs.previous());
		rs.deleteRow();
		rs.moveToInsertRow();
		rs.updateInt(1, 1);
		rs.updateString(2, "one");
		// The insert of id 1 is refused, and the final list shows the table unchanged by it.
		assertThrows(SQLException.class, rs::insertRow);
		rs.moveToCurrentRow();
		assertTrue(rs.first());
		assertEquals(1, rs.getInt(1));
		assertEquals("1=r1 2=r2 3=r3 5=five 6=r6", StandIn.Names(c));
	}

	@Test
	void describesColumns() throws Exception {
		Connection c = StandIn.WithRows("job7", 1, new Properties());
		// The alias changes only the label of the second column; getColumnName(1) still gives ID.
		ResultSetMetaData md = c.createStatement().executeQuery("select id, name as label from t").getMetaData();
		assertEquals(2, md.getColumnCount());
		assertEquals("ID", md.getColumnName(1));
		assertEquals("LABEL", md.getColumnLabel(2));
		assertEquals(Types.INTEGER, md.getColumnType(1));
		assertEquals("VARCHAR", md.getColumnTypeName(2));
		// 20 is the declared length of t's name column.
		assertEquals(20, md.getPrecision(2));
		assertEquals("T", md.getTableName(1));
		assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
		assertTrue(md.isSigned(1));
		assertFalse(md.isSigned(2));
		// Column 3 does not exist in the two-column result.
		assertEquals("Number out of range", assertThrows(SQLException.class, () -> md.getColumnType(3)).getMessage());
	}
}
