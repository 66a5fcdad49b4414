/*
 * Answers JDBC column-metadata questions for one statement's current result. The column count is
 * taken once from the statement when the object is built. Column names are read from the
 * statement's own arrays on each call. The other attributes, except the class name, come from one
 * extra server round trip, made by the first getter that needs one and then cached for the life of
 * the object. The attribute getters share a 1-based range check against the count taken at
 * construction.
 */
package JData2_0.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class $ResultSetMetaData extends $Base implements ResultSetMetaData
{
	/**
	 * Source of the column count and column names; its arrays reflect whatever it last executed.
	 */
	private $Statement sStatement;
	private int nColumns;
	/**
	 * Null until the first attribute fetch completes; index i holds column i+1.
	 */
	private ColAttrib Col[];
	
	public $ResultSetMetaData(
	$Connection cConnection,
	$Statement sStatement) throws SQLException
	{
		super();
		this.cConnection = cConnection;
		nObjectType = TYPE_RESULTSET_METADATA;
		this.sStatement = sStatement;
		// Takes the statement's id, as this object gets none of its own from NextId.
		nStatementId = sStatement.nObjectId;
	
		// Fixed here: if the statement later runs another query this count does not change, while
		// getColumnName checks against the statement's live count.
		nColumns = sStatement.GetNumColumns();
	}
	
	// Fetches the attributes of all columns from the server on first use
	private ColAttrib GetColAttrib(int column) throws SQLException
	{
		// Columns are 1-based; e.g. with 3 columns, 0 and 4 are rejected before any server
		// traffic.
		if (column < 1 || column > nColumns)
			throw new SQLException("Number out of range");

		if(Col == null) {
			// filled here, and kept only once the whole reply has been read
			ColAttrib[] Col = new ColAttrib[nColumns];
			for ( int i = 0; i < nColumns; i++ ) {
				Col[i] = new ColAttrib();
			}
			// Command 0 with no parameters; the reply lands in bReceive and holds 17
			// length-prefixed values per column, columns in order.
			cConnection.ToServer( this, (byte) 0, null, null, null );

			int nPtr = 0;
			for (int i = 0; i < nColumns; i++)
			{		
				// Each value is unbundled at nPtr, then nPtr skips the header (DATA_VALUE_OFFSET)
				// plus the length stored there; the reads below must keep the reply's exact order,
				// as one skipped or swapped read shifts every later field.
				byte[] b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strColumnLabel = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strCatalogName = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				// Numeric fields go through Integer.parseInt, so a non-numeric value throws
				// NumberFormatException; since this.Col is not yet set, the next call fetches
				// again.
				Col[i].nColumnDisplaySize = Integer.parseInt(new String(b));

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].nColumnType = Integer.parseInt(new String(b));

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strColumnTypeName = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].nPrecision = Integer.parseInt(new String(b));

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].nScale = Integer.parseInt(new String(b));

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strSchemaName = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strTableName = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				// Flags count as true only for the value 1.
				Col[i].bAutoIncrement = Integer.parseInt(new String(b)) == 1;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].bCaseSensitive = Integer.parseInt(new String(b)) == 1;
		
				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].bCurrency = Integer.parseInt(new String(b)) == 1;
		
				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].bDefiniteWriteable = Integer.parseInt(new String(b)) == 1;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].nNullable = Integer.parseInt(new String(b));

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].bReadOnly = Integer.parseInt(new String(b)) == 1;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].bSearchable = Integer.parseInt(new String(b)) == 1;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				// Unlike the other flags, isSigned is true when the value sent is 0.
				Col[i].bSigned = Integer.parseInt(new String(b)) == 0;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].bWriteable = Integer.parseInt(new String(b)) == 1;
			}
			this.Col = Col;
		
		}

		// Example: getScale(2) reads Col[1], the second column's block of 17 values.
		return Col[column-1];

	}

	public String getCatalogName(int column) throws SQLException
	{
		return GetColAttrib(column).strCatalogName;
	}

	public int getColumnCount() throws SQLException
	{
		return nColumns;
	}

	public int getColumnDisplaySize(int column) throws SQLException
	{
		return GetColAttrib(column).nColumnDisplaySize;
	}

	public String getColumnLabel(int column) throws SQLException
	{
		return GetColAttrib(column).strColumnLabel;
	}

	public String getColumnName(int column) throws SQLException
	{
		// No server call: names come from the statement's last parsed reply, range-checked against
		// its current count, which may differ from nColumns.
		if (column < 1 || column > sStatement.GetNumColumns())
			throw new SQLException("Number out of range");

		return (sStatement.sColName[column-1]);
	}

	public int getColumnType(int column) throws SQLException
	{
		return GetColAttrib(column).nColumnType;
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		return GetColAttrib(column).strColumnTypeName;
	}

	public int getPrecision(int column) throws SQLException
	{
		return GetColAttrib(column).nPrecision;
	}

	public int getScale(int column) throws SQLException
	{
		return GetColAttrib(column).nScale;
	}

	public String getSchemaName(int column) throws SQLException
	{
		return GetColAttrib(column).strSchemaName;
	}

	public String getTableName(int column) throws SQLException
	{
		return GetColAttrib(column).strTableName;
	}

	public boolean isAutoIncrement(int column) throws SQLException
	{
		return GetColAttrib(column).bAutoIncrement;
	}

	public boolean isCaseSensitive(int column) throws SQLException
	{
		return GetColAttrib(column).bCaseSensitive;
	}

	public boolean isCurrency(int column) throws SQLException
	{
		return GetColAttrib(column).bCurrency;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		return GetColAttrib(column).bDefiniteWriteable;
	}

	public int isNullable(int column) throws SQLException
	{
		return GetColAttrib(column).nNullable;
	}

	public boolean isReadOnly(int column) throws SQLException
	{
		return GetColAttrib(column).bReadOnly;
	}

	public boolean isSearchable(int column) throws SQLException
	{
		return GetColAttrib(column).bSearchable;
	}

	public boolean isSigned(int column) throws SQLException
	{
		return GetColAttrib(column).bSigned;
	}

	public boolean isWritable(int column) throws SQLException
	{
		return GetColAttrib(column).bWriteable;
	}

  /**
   * Returns an empty string for every column; no class name is fetched.
   */
  public String getColumnClassName(int column) throws SQLException {return "";}
  

	// JDBC 3.0 to 4.3 members, not supported
	public <T> T unwrap(Class<T> arg1) throws SQLException { throw new SQLException("Not Supported"); }
	public boolean isWrapperFor(Class<?> arg1) throws SQLException { throw new SQLException("Not Supported"); }
}
