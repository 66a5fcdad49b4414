/*
 * Runs SQL over the connection by packing the statement's settings, the SQL text and any metadata
 * or bound parameters into one byte[][] bundle, sending it through the connection's ToServer, and
 * parsing the reply left in bReceive. The reply starts with an update count; a negative count
 * means a result set follows, so column names and scales are parsed into sColName and nColScale
 * and a $ResultSet is built over this statement. Send marks column data stale so GetNumColumns
 * re-parses the latest reply. Metadata parameters from executeMetaQuery and SQL from addBatch wait
 * on the object until the next execute or executeBatch.
 */
package JData2_0.sql;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

public class $Statement extends $Base implements Statement
{
	// Standard JDBC Statement fields & methods

	protected int       nUpdateCount;
	/**
	 * These settings are sent as text in every bundle; 0 is the value until a setter changes it.
	 */
	private int       nMaxFieldSize;
	private int       nMaxRows;
	private int       nQueryTimeout;
	private boolean bEscapeProcessing = true;
	private String  sCursorName = "";
	/**
	 * Set by DoExecute and getMoreResults; null when the last result was an update count.
	 */
	protected $ResultSet rsCurrentResultSet;

	protected $Statement() { }
	
	public $Statement(
	$Connection cConnection,
	int nScroll,
	int nConcur)
	{
		super();
		this.cConnection = cConnection;
		// Each statement takes a fresh id from the connection and uses it as its own statement id.
		nObjectId = this.cConnection.NextId();
		nStatementId = nObjectId;
		nObjectType = TYPE_STATEMENT;
		nCursorType = nScroll;
		nCursorConcur = nConcur;
		oBound = null;
		nFetchSize = cConnection.nFetchSize;
		vBatch = new Vector();
	}
	
	/**
	 * Closes on garbage collection; any SQLException is dropped.
	 */
	protected void finalize()
	{
		try
		{
			close();
		}
		catch(SQLException e) { }
	}

	private int                nCols;
			/**
			 * Read directly by $ResultSetMetaData.getColumnName; replaced on every GetColumnData.
			 */
			public  String[]  sColName;
			public int[]			nColScale;
	private String[]  sMetaParams;		 // Holds MetaData params until execute

	protected $BoundParams                oBound;

	public int		   nCursorType = 0;
	public int		   nCursorConcur;
	public int		   nFetchSize = 0;
	public int		   nFetchDirection = 0;
	protected Vector		 vBatch;

	// Helper method

	protected int GetNumColumns() throws SQLException
	{
		// Send sets nCols to -1, so the first call after a send re-parses column data from offset
		// 0 of the reply; before any send nCols is 0 and is returned as is.
		if (nCols == -1)
		{
				GetColumnData( 0 );
		}

		return nCols;
	}

	public boolean isForwardOnly() throws SQLException
	{
		// A cursor type of 0, the field's default, counts as forward-only.
		if ( nCursorType == 0 )
			return true;
		else if ( nCursorType == ResultSet.TYPE_FORWARD_ONLY )
			return true;
		else
			return false;
	}

	protected final int STATEMENT_PARAMS = 10;  // Number of statement fields in the packed bundle

	protected void PackStatementParams( byte[][] b, String sSQL,
		boolean bUnicode, String[] sMetaParams, $BoundParams oBound) throws SQLException
	{
		int i;

		// Slots 0 to 9 are fixed; the caller must size b as STATEMENT_PARAMS plus the metadata
		// count plus oBound.getPackLength(), e.g. 2 metadata params and no bound params need 12
		// slots, filled at 10 and 11.
		b[0] = String.valueOf(nMaxFieldSize).getBytes();
		b[1] = String.valueOf(nMaxRows).getBytes();
		b[2] = String.valueOf( nQueryTimeout ).getBytes();
		// String.valueOf gives "true" or "false" here.
		b[3] = String.valueOf( bEscapeProcessing ).getBytes();
		b[4] = sCursorName.getBytes();
		b[5] = String.valueOf ( nFetchSize ).getBytes();
		b[6] = String.valueOf ( nCursorType ).getBytes();
		b[7] = String.valueOf ( nCursorConcur ).getBytes();
		// Slot 8 is 8 characters: '1' first when the connection is Unicode, otherwise all NUL.
		char [] ch1 = { '\0', '\0', '\0', '\0', '\0', '\0', '\0', '\0' };
		if(cConnection.isUnicode())
			ch1[0] = '1';		// wide-char flag
		b[8] = new String(ch1).getBytes();

		if( bUnicode )
		{
			b[9] = unicodeBytes( sSQL );
		}
		else
		{
			b[9] = sSQL.getBytes();
		}

		i = STATEMENT_PARAMS; 	 // References the next pack array entry

	   // Send Metadata params if requested

		if( sMetaParams != null)
		{
			int nParams = sMetaParams.length;
			for(int j = 0; j < nParams; j++)
			{
				// Null entries are sent as the text "null"; this overwrites the caller's array.
				if (sMetaParams[j] == null) sMetaParams[j] = "null";
				b[i++] = sMetaParams[j].getBytes();
			}
		} 

		// Pack any bound params

		if (oBound != null)
			oBound.packParams(b, i, false);
	}
	
	protected void Send(byte nCommand, byte[][] b) throws SQLException
	{
		// Must precede ToServer so no column data from the previous reply is reused.
		nCols = -1;   // Flag that we need to refetch Columns

		cConnection.ToServer(this, nCommand, b, null, null);
	}

	// Helper method

	protected int GetUpdateCount(int nPtr) throws SQLException
	{
		// With no reply the count is 0; otherwise the value at nPtr is parsed, so a non-numeric
		// value throws NumberFormatException.
		nUpdateCount = 0;

		if (bReceive != null)
		{
			byte[] b = Unbundle(bReceive, nPtr);
			String s = new String(b);

			nUpdateCount = Integer.parseInt(s);
		}
		return nUpdateCount;
	}

	protected void GetColumnData(int nPtr) throws SQLException
	{
		byte[] b;

		// With no reply nCols keeps the value Send gave it.
		if (bReceive == null) return;
		// The first value, the update count, is skipped; the next is the column count, then one
		// name and one scale per column, e.g. "-1","2","ID","0","AMT","2" gives names ID and AMT
		// with scales 0 and 2.
		b = Unbundle(bReceive, nPtr);
		nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
		b = Unbundle(bReceive, nPtr);
		nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
		String s = new String(b);
		nCols = Integer.parseInt(s);
		sColName = new String[nCols];
		nColScale = new int[nCols];

		for (int i = 0; i < nCols; i++)
		{
			b = Unbundle(bReceive, nPtr);
			nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
 			sColName[i] = new String(b);
			b = Unbundle(bReceive, nPtr);
			nPtr += DATA_VALUE_OFFSET + BytesToInt(bReceive, nPtr);
			try {
				// A non-numeric scale leaves that column's scale at 0.
				nColScale[i] = Integer.parseInt(new String(b));
	  		} catch(NumberFormatException ex) { }
		}
	}

	public ResultSet executeQuery(String sSQL) throws SQLException
	{
		int nRet = DoExecute(sSQL);

		// A non-negative count means no result set, so null is returned rather than an exception.
		if (nRet >= 0)
			return (null);
		else
			return (rsCurrentResultSet);
	}

	private int DoExecute(String sSQL) throws SQLException
	{
		byte nCommand = STAT_EXECDIRECT;
		// Bundle size: fixed slots, then metadata params, then bound params, matching
		// PackStatementParams.
		int nParams = STATEMENT_PARAMS + (sMetaParams != null ? sMetaParams.length : 0);

		if (oBound != null)
		{
			nParams += oBound.getPackLength(); // Add in # of boundparams
		}

		byte[][] b = new byte[nParams][];
		// SQL is Unicode-encoded only when the connection is Unicode and no metadata params are
		// sent.
		PackStatementParams(b, sSQL, sMetaParams == null && cConnection.isUnicode(), sMetaParams, oBound);
		if (oBound != null) nCommand = STAT_EXECUTE;
		if (sMetaParams != null) {
			// Metadata params apply to one execute only; they are cleared once packed.
			sMetaParams = null;
			nCommand = STAT_EXECUTE;
		}

		Send(nCommand, b);
		int nRet = GetUpdateCount(0);

		if (nRet < 0)
		{
			// Column data is parsed before the $ResultSet is built, as the result set reads this
			// statement's state.
			GetColumnData(0);
			rsCurrentResultSet = new $ResultSet(cConnection, this);
		}
		else
			rsCurrentResultSet = null;

		return (nRet);
	}

	public ResultSet executeMetaQuery(String sSQL, String[] sMeta)
	throws SQLException
	{
		// If no MetaData parms are passed in... send one dummy param

		if(sMeta == null)
		{
			// The dummy "x" makes sMetaParams non-null, so DoExecute still sends STAT_EXECUTE.
			sMeta = new String[1];
			sMeta[0] = "x";
		}

		// Cache parms here till execute

		sMetaParams = sMeta;

		return (executeQuery(sSQL));
	}

	public void cancel() throws SQLException
	{
		// Cancel over a separate connection to the server
		try (Socket socket = new Socket(cConnection.serverName, cConnection.nConnectPort))
		{
			DataInputStream inStream = new DataInputStream(socket.getInputStream());
			DataOutputStream outStream = new DataOutputStream(socket.getOutputStream());

			// The running query holds the connection's lock and buffers, and this statement's,
			// while it waits: a direct cancel goes out through a connection and statement of its own
			$Connection cCancel = cConnection;
			$Statement sCancel = this;
			// Over HTTP the existing connection and this statement are used directly; otherwise
			// the copies carry the same connection id, ssl setting, gateway type and statement ids
			// so the server can match the running statement.
			if (!cConnection.isHTTP())
			{
				cCancel = new $Connection();
				cCancel.nObjectId = cConnection.nObjectId;
				cCancel.ssl = cConnection.ssl;
				cCancel.gatewayType = cConnection.gatewayType;
				sCancel = new $Statement(cCancel, 0, 0);
				sCancel.nObjectId = nObjectId;
				sCancel.nStatementId = nStatementId;
			}
			// The socket streams are passed in so the request uses this new socket;
			// try-with-resources closes it afterwards.
			cCancel.ToServer(sCancel, STAT_CANCEL, null, outStream, inStream);
		}
		catch(IOException e) { throw new SQLException("Cannot cancel statement"); } 
	}

	public void clearWarnings() throws SQLException { }

	private boolean bClosed;

	// Returns without contacting the server if the connection or this statement is already closed
	public void close() throws SQLException
	{
    // bClosed is set only after ToServer returns, so a close that throws can be retried.
    if ( cConnection.isClosed() ) return;
		if ( bClosed ) return;
		cConnection.ToServer(this, STAT_CLOSE, null);
		bClosed = true;
	}

	public boolean execute(String sSQL) throws SQLException
	{
		int nRet = DoExecute(sSQL);

		if (nRet < 0)
		{
			return (true);
		}
		else     // This call returned an update count
		{
			return (false);
		}
	}

	public int		 executeUpdate(String sSQL) throws SQLException
	{
		int nRet = DoExecute(sSQL);
		// A result set yields 0 here instead of an error.
		if (nRet < 0)
			return (0);
		else
			return (nRet);
	}


	public int	getMaxFieldSize() throws SQLException
	{
		return (nMaxFieldSize);
	}

	public int	getMaxRows() throws SQLException
	{
		return (nMaxRows);
	}

	public boolean getMoreResults() throws SQLException
	{
		rsCurrentResultSet = null;

		// The reply's first value is a type byte: 0 means an update count follows, anything else
		// column data; nPtr is that value's length, so the next value starts at
		// DATA_VALUE_OFFSET+nPtr.
		Send(STAT_MORE_RESULTS, null);

		// Cannot assume that this call returned output

		if(bReceive != null) {
			byte nType = Unbundle(bReceive,0)[0];
			int nPtr = BytesToInt(bReceive,0);
			if(nType == 0) { 		// Update count
				GetUpdateCount(DATA_VALUE_OFFSET+nPtr);
				return false;
			} else { 			// Result set
				GetColumnData(DATA_VALUE_OFFSET+nPtr);
				// -1 marks the current result as a result set rather than a count, as JDBC
				// expects.
				nUpdateCount = -1;
				rsCurrentResultSet = new $ResultSet(cConnection, this);
				return true;
			}
		}

		// With no reply the current result set stays null and nUpdateCount keeps its previous
		// value.
		return false;
	}

	public int	getQueryTimeout() throws SQLException
	{
		return (nQueryTimeout);
	}

	public ResultSet getResultSet() throws SQLException
	{
		return (rsCurrentResultSet);
	}

	public int           getUpdateCount() throws SQLException
	{
		return (nUpdateCount);
	}

	public SQLWarning	getWarnings() throws SQLException
	{
		return null;  // No support at this time.
	}

	public void	setCursorName(String sName) throws SQLException
	{
		sCursorName = sName;
	}

	public void	setEscapeProcessing(boolean bEnable) throws SQLException
	{
		bEscapeProcessing = bEnable;
	}

	public void	setMaxFieldSize(int nFS) throws SQLException
	{
		// Negative values are silently ignored, keeping the old setting; the same holds in
		// setMaxRows and setQueryTimeout.
		if (nFS < 0)
			return;

		nMaxFieldSize = nFS;
	}

	public void	setMaxRows(int nMR) throws SQLException
	{
		if (nMR < 0)
			return;

		nMaxRows = nMR;
	}

	public void	setQueryTimeout(int nQT) throws SQLException
	{
		if (nQT < 0 )
			return;

		nQueryTimeout = nQT;
	}

	// Jdbc2
	public void setFetchSize(int nSize) throws SQLException
	{
		// Zero or negative sizes fall back to DEF_FETCHSIZE.
		if (nSize > 0)
			nFetchSize = nSize;
		else nFetchSize = DEF_FETCHSIZE ; // default
	}

	// Jdbc2
	public int getFetchSize() throws SQLException
	{
		return ( nFetchSize );
	}

	// Jdbc2
	public void setFetchDirection(int nDirection) throws SQLException
	{
		// Stored and returned only; PackStatementParams does not send it.
		nFetchDirection = nDirection ;
	}

	// Jdbc2
	public int getFetchDirection() throws SQLException
	{
		return ( nFetchDirection );
	}

	// Jdbc2
	public int getResultSetType() throws SQLException
	{
		return ( nCursorType ) ;
	}

	// Jdbc2
	public int getResultSetConcurrency() throws SQLException
	{
		return ( nCursorConcur ) ;
	}

	// Jdbc2: Batch parameters //
	public void addBatch( String sSql ) throws SQLException
	{
		vBatch.addElement( sSql ) ;
	}

	// Jdbc2
	public void clearBatch() throws SQLException
	{
		vBatch = new Vector();
	}

	// Jdbc2
	public int[] executeBatch() throws SQLException
	{
		String sSQL;

		// An empty or null batch is rejected before anything is sent.
		if((vBatch == null) || (vBatch.size() == 0)) throw new SQLException("Empty batch");
		int numStmts = vBatch.size();
		byte[][] b = new byte[STATEMENT_PARAMS + numStmts][];
		// Slot 9 carries empty SQL; the batched statements follow from slot STATEMENT_PARAMS, one
		// per slot, e.g. 3 statements fill slots 10 to 12.
		PackStatementParams(b, "", cConnection.isUnicode(), null, null);

		// Now, load then with our batch params

		for(int i = 0; i < numStmts; i++)
		{
			sSQL = (String) vBatch.elementAt(i);
			if (cConnection.isUnicode()) b[i + STATEMENT_PARAMS] = unicodeBytes(sSQL);
			else b[i+STATEMENT_PARAMS] = sSQL.getBytes();
		}

		Send(STAT_BATCH, b);
		// The batch is cleared only after Send returns, so a failed send leaves it queued.
		clearBatch();
		return GetRowCounts(numStmts);
	}

	// Reads one update count per batched statement from the reply
	protected int[] GetRowCounts(int numStmts) throws SQLException
	{
		int[] nRetVal = new int[numStmts];
		int nDex = 0;

		if (bReceive != null) {
		  for(int i = 0; i < numStmts; i++) {
			try {
				// Values are read in order, one per statement; a null value leaves that count at
				// 0, and nUpdateCount ends as the last count read.
				byte[] b = Unbundle(bReceive, nDex);
				nDex += DATA_VALUE_OFFSET + BytesToInt(bReceive,nDex);
				if(b != null) {
					String s = new String(b);
					nUpdateCount = Integer.parseInt(s);
					nRetVal[i] = nUpdateCount;
				}
			} catch(SQLException e) { throw new java.sql.BatchUpdateException(e.getMessage(), java.util.Arrays.copyOf(nRetVal, i)); }
		  }
	        }
		return nRetVal;
	}

	public Connection getConnection() throws SQLException
	{
		return ( cConnection ) ;
	}

	// JDBC 3.0 to 4.3 members, not supported
	public <T> T unwrap(Class<T> arg1) throws SQLException { throw new SQLException("Not Supported"); }
	public boolean execute(String arg1, String[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
	public boolean execute(String arg1, int arg2) throws SQLException { throw new SQLException("Not Supported"); }
	public boolean execute(String arg1, int[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
	public boolean getMoreResults(int arg1) throws SQLException { throw new SQLException("Not Supported"); }
	public boolean isCloseOnCompletion() throws SQLException { throw new SQLException("Not Supported"); }
	public boolean isClosed() throws SQLException { throw new SQLException("Not Supported"); }
	public boolean isPoolable() throws SQLException { throw new SQLException("Not Supported"); }
	public boolean isWrapperFor(Class<?> arg1) throws SQLException { throw new SQLException("Not Supported"); }
	public int executeUpdate(String arg1, String[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
	public int executeUpdate(String arg1, int arg2) throws SQLException { throw new SQLException("Not Supported"); }
	public int executeUpdate(String arg1, int[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
	public int getResultSetHoldability() throws SQLException { throw new SQLException("Not Supported"); }
	public java.sql.ResultSet getGeneratedKeys() throws SQLException { throw new SQLException("Not Supported"); }
	public void closeOnCompletion() throws SQLException { throw new SQLException("Not Supported"); }
	public void setPoolable(boolean arg1) throws SQLException { throw new SQLException("Not Supported"); }
}
