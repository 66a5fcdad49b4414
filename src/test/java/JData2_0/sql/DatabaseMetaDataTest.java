/*
 * Checks that DatabaseMetaData answers come from the HSQL Database Engine behind the server:
 * product name and version, identifier case, isolation and features, and the catalog queries for
 * tables, columns, keys, indexes, procedures and types, along with the driver's own name, version
 * and URL. Two tables joined by a foreign key, an index and a procedure are created first so that
 * each catalog query has a row to return. First reads one named column of the first row only.
 */
package JData2_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class DatabaseMetaDataTest {

	static String First(ResultSet rs, String sColumn) throws SQLException {
		// An empty result fails here with the column name as the message, which points to the
		// catalog query that returned nothing.
		assertTrue(rs.next(), sColumn);
		return rs.getString(sColumn);
	}

	@Test
	void answersFromTheServer() throws Exception {
		Connection c = StandIn.Connect("job13:META:pw");
		// Names created unquoted are stored in upper case, as storesUpperCaseIdentifiers confirms,
		// so the lookups below use P, K and PR.
		c.createStatement().executeUpdate("create table p(id int primary key, name varchar(10))");
		c.createStatement().executeUpdate("create table k(id int primary key, pid int references p(id))");
		c.createStatement().executeUpdate("create index kp on k(pid)");
		// The procedure's single parameter x is what getProcedureColumns returns as X.
		c.createStatement().executeUpdate("create procedure pr(in x int) modifies sql data begin atomic delete from k where id = x; end");
		DatabaseMetaData md = c.getMetaData();
		assertSame(c, md.getConnection());
		assertEquals("HSQL Database Engine", md.getDatabaseProductName());
		assertTrue(md.getDatabaseProductVersion().startsWith("2.7"));
		assertEquals("META", md.getUserName());
		assertTrue(md.storesUpperCaseIdentifiers());
		assertFalse(md.storesLowerCaseIdentifiers());
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
		assertTrue(md.getNumericFunctions().contains("ABS"));
		assertTrue(md.getMaxColumnNameLength() > 0);
		assertTrue(md.supportsTransactions());
		assertEquals("P", First(md.getTables(null, "PUBLIC", "P", new String[] { "TABLE" }), "TABLE_NAME"));
		assertEquals("ID", First(md.getColumns(null, null, "P", null), "COLUMN_NAME"));
		assertEquals("ID", First(md.getPrimaryKeys(null, "PUBLIC", "P"), "COLUMN_NAME"));
		// The foreign key K.PID referencing P.ID is seen from both sides: imported by K and
		// exported by P.
		assertEquals("PID", First(md.getImportedKeys(null, "PUBLIC", "K"), "FKCOLUMN_NAME"));
		assertEquals("K", First(md.getExportedKeys(null, "PUBLIC", "P"), "FKTABLE_NAME"));
		// getCrossReference takes the parent table P first and the foreign table K second.
		assertEquals("PID", First(md.getCrossReference(null, "PUBLIC", "P", null, "PUBLIC", "K"), "FKCOLUMN_NAME"));
		assertNotNull(First(md.getIndexInfo(null, "PUBLIC", "K", false, true), "INDEX_NAME"));
		// The best row identifier for P is its primary key ID.
		assertEquals("ID", First(md.getBestRowIdentifier(null, "PUBLIC", "P", DatabaseMetaData.bestRowTransaction, false), "COLUMN_NAME"));
		assertEquals("PR", First(md.getProcedures(null, "PUBLIC", "PR"), "PROCEDURE_NAME"));
		assertEquals("X", First(md.getProcedureColumns(null, "PUBLIC", "PR", null), "COLUMN_NAME"));
		assertNotNull(First(md.getSchemas(), "TABLE_SCHEM"));
		assertEquals("PUBLIC", First(md.getCatalogs(), "TABLE_CAT"));
		assertNotNull(First(md.getTableTypes(), "TABLE_TYPE"));
		assertNotNull(First(md.getTypeInfo(), "TYPE_NAME"));
		assertTrue(md.supportsUnion());
		assertFalse(md.supportsMultipleResultSets());
		// getURL gives back the URL that StandIn.URL builds from the same connect string,
		// including the user and password parts.
		assertEquals(StandIn.URL("job13:META:pw"), md.getURL());
		assertEquals("JDataConnect", md.getDriverName());
		assertEquals("2.19", md.getDriverVersion());
	}
}
