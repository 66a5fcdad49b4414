package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class StatementTest {

	@Test
	void executesStatements() throws Exception {
		Connection c = StandIn.Connect("job3");
		Statement s = c.createStatement();
		assertEquals(0, s.executeUpdate("create table t(id int, name varchar(10))"));
		assertEquals(2, s.executeUpdate("insert into t values(1, 'a'), (2, 'b')"));
		// execute returns false for an update, and the count is then read separately; only the row
		// with id 2 changes.
		assertFalse(s.execute("update t set name = 'c' where id = 2"));
		assertEquals(1, s.getUpdateCount());
		assertTrue(s.execute("select name from t where id = 2"));
		ResultSet rs = s.getResultSet();
		assertTrue(rs.next());
		assertEquals("c", rs.getString(1));
		rs = s.executeQuery("select count(*) from t");
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertFalse(s.execute("update t set name = 'd'"));
		// An update leaves no current result set, so getResultSet gives null.
		assertNull(s.getResultSet());
	}

	@Test
	void serverErrorCarriesStateAndVendorCode() throws Exception {
		Statement s = StandIn.Connect("job3e").createStatement();
		SQLException x = assertThrows(SQLException.class, () -> s.executeQuery("select * from nosuch"));
		// The server sends failures as DBState:<state>:DBVendorCode:<code>:<message>; these check
		// that the driver splits out both values.
		assertEquals("42501", x.getSQLState());
		assertEquals(-5501, x.getErrorCode());
		assertTrue(x.getMessage().startsWith("ServerException:"), x.getMessage());
	}

	@Test
	void keepsTransactionsAndConnectionState() throws Exception {
		Connection c = StandIn.WithRows("job12", 1, new java.util.Properties());
		c.setReadOnly(true);
		assertTrue(c.isReadOnly());
		// Read-only must reject the insert before the flag is cleared again.
		assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("insert into t values(4, 'r4')"));
		c.setReadOnly(false);
		c.setAutoCommit(false);
		assertFalse(c.getAutoCommit());
		c.createStatement().executeUpdate("insert into t values(2, 'r2')");
		c.rollback();
		// The rollback discarded row 2, since autocommit is off.
		assertEquals("1=r1", StandIn.Names(c));
		c.createStatement().executeUpdate("insert into t values(3, 'r3')");
		c.commit();
		assertEquals("1=r1 3=r3", StandIn.Names(c));
		c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
		assertEquals("PUBLIC", c.getCatalog());
		assertEquals("select 1 from t", c.nativeSQL("select 1 from t"));
		c.close();
		assertTrue(c.isClosed());
		// Once closed, the connection refuses new statements with this exact message.
		assertEquals("Connection is closed", assertThrows(SQLException.class, c::createStatement).getMessage());
	}
}
