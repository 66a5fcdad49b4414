package JData2_0.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class $ResultSetMetaData extends $Base implements ResultSetMetaData
{
	private $Statement sStatement;
	private int nColumns;
	private ColAttrib Col[];
	
	public $ResultSetMetaData(
	$Connection cConnection,
	$Statement sStatement) throws SQLException
	{
		super();
		this.cConnection = cConnection;
		nObjectType = TYPE_RESULTSET_METADATA;
		this.sStatement = sStatement;
		nStatementId = sStatement.nObjectId;
	
		try {
			nColumns = sStatement.GetNumColumns();
		} catch (SQLException e) {
			throw e;
		}
	}
	
	// Fetches the attributes of all columns from the server on first use
	private ColAttrib GetColAttrib(int column) throws SQLException
	{
		if (column < 1 || column > nColumns)
			throw new SQLException("Number out of range");

		if(Col == null) {
			// filled here, and kept only once the whole reply has been read
			ColAttrib[] Col = new ColAttrib[nColumns];
			for ( int i = 0; i < nColumns; i++ ) {
				Col[i] = new ColAttrib();
			}
			cConnection.ToServer( this, (byte) 0, null, null, null );

			int nPtr = 0;
			for (int i = 0; i < nColumns; i++)
			{		
				byte[] b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strColumnLabel = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strCatalogName = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				String s = new String(b);
				Integer I = new Integer(s);
				Col[i].nColumnDisplaySize = I.intValue();

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].nColumnType = I.intValue(); 

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strColumnTypeName = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].nPrecision = I.intValue();

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].nScale = I.intValue();

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strSchemaName = new String(b);

				Col[i].nScale = I.intValue();

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				Col[i].strTableName = new String(b);

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].bAutoIncrement = (I.intValue() == 1) ? true : false;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].bCaseSensitive = (I.intValue() == 1) ? true : false;
		
				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].bCurrency = (I.intValue() == 1) ? true : false;
		
				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].bDefiniteWriteable = (I.intValue() == 1) ? true : false;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].nNullable = I.intValue();

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].bReadOnly = (I.intValue() == 1) ? true : false;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].bSearchable = (I.intValue() == 1) ? true : false;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].bSigned = (I.intValue() == 0) ? true : false;

				b = Unbundle(bReceive, nPtr);
				nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
				s = new String(b);
				I = new Integer(s);
				Col[i].bWriteable = (I.intValue() == 1) ? true : false;
			}
			this.Col = Col;
		
		}

		return Col[column-1];

	}

	public String getCatalogName(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).strCatalogName;
		} catch (SQLException e) {
			throw e;
		}
	}

	public int getColumnCount() throws SQLException
	{
		return nColumns;
	}

	public int getColumnDisplaySize(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).nColumnDisplaySize;
		} catch (SQLException e) {
			throw e;
		}
	}

	public String getColumnLabel(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).strColumnLabel;
		} catch (SQLException e) {
			throw e;
		}
	}

	public String getColumnName(int column) throws SQLException
	{
		if (column < 1 || column > sStatement.GetNumColumns())
			throw new SQLException("Number out of range");

		return (sStatement.sColName[column-1]);
	}

	public int getColumnType(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).nColumnType;
		} catch (SQLException e) {
			throw e;
		}
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).strColumnTypeName;
		} catch (SQLException e) {
			throw e;
		}
	}

	public int getPrecision(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).nPrecision;
		} catch (SQLException e) {
			throw e;
		}
	}

	public int getScale(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).nScale;
		} catch (SQLException e) {
			throw e;
		}
	}

	public String getSchemaName(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).strSchemaName;
		} catch (SQLException e) {
			throw e;
		}
	}

	public String getTableName(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).strTableName;
		} catch (SQLException e) {
			throw e;
		}
	}

	public boolean isAutoIncrement(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).bAutoIncrement;
		} catch (SQLException e) {
			throw e;
		}
	}

	public boolean isCaseSensitive(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).bCaseSensitive;
		} catch (SQLException e) {
			throw e;
		}
	}

	public boolean isCurrency(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).bCurrency;
		} catch (SQLException e) {
			throw e;
		}
	}

	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).bDefiniteWriteable;
		} catch (SQLException e) {
			throw e;
		}
	}

	public int isNullable(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).nNullable;
		} catch (SQLException e) {
			throw e;
		}
	}

	public boolean isReadOnly(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).bReadOnly;
		} catch (SQLException e) {
			throw e;
		}
	}

	public boolean isSearchable(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).bSearchable;
		} catch (SQLException e) {
			throw e;
		}
	}

	public boolean isSigned(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).bSigned;
		} catch (SQLException e) {
			throw e;
		}
	}

	public boolean isWritable(int column) throws SQLException
	{
		try {
			return GetColAttrib(column).bWriteable;
		} catch (SQLException e) {
			throw e;
		}
	}

  public String getColumnClassName(int column) throws SQLException {return "";}
  

	// JDBC 3.0 to 4.3 members, not supported
	public <T> T unwrap(Class<T> arg1) throws SQLException { throw new SQLException("Not Supported"); }
	public boolean isWrapperFor(Class<?> arg1) throws SQLException { throw new SQLException("Not Supported"); }
}
