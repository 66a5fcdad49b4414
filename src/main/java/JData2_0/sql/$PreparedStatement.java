package JData2_0.sql;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
* PreparedStatement Implementation. 
* The SQL is sent to the server when the statement is constructed; bound parameter
* values are held locally and passed when the statement is executed.
*/

public class $PreparedStatement extends $Statement implements PreparedStatement {

	/**
	 * One copied parameter set per addBatch call. Null when no batch is pending.
	 */
	protected Vector oBatchBoundParams;

   /**
     * Construct a default Prepared Statement
     */
	public $PreparedStatement( ){
		// Does not contact the server. Subclasses that send their own prepare request rely on
		// this.
		nObjectType = TYPE_STATEMENT;
		oBound = new $BoundParams();
	}

	/**
     * Clone a set of parameters
     */
	public void cloneParameters( $PreparedStatement p ){
		// The reference is shared, not copied, so values bound through either statement are seen
		// by both.
		oBound = p.oBound;
	}

    /**
     * Construct a Prepared Statement Object using the given connection and SQL.
     */
    protected $PreparedStatement( $Connection cC, String sSQL, int nCursorType, int nCursorConcur )
        throws SQLException{

		cConnection = cC;
		this.nCursorType = nCursorType;
		this.nCursorConcur = nCursorConcur;
        nStatementId = nObjectId = cConnection.NextId();


        // The prepare message has three parts: cursor type and concurrency as decimal text, then
        // the SQL text.
        byte[][] b=new byte[3][];
        b[0] = String.valueOf( nCursorType ).getBytes();
        b[1] = String.valueOf( nCursorConcur ).getBytes();

        // Unicode connections send the SQL through unicodeBytes. Otherwise the platform default
        // charset is used.
        if( cConnection.isUnicode() )       b[2] = unicodeBytes( sSQL );
        else                b[ 2 ] = sSQL.getBytes();

        // The type of object has changed...
        nObjectType = TYPE_STATEMENT;
        // And we must prepare to receive parameters ...
        oBound = new $BoundParams();
        nFetchSize=cConnection.nFetchSize;

        // These are special parameters, to reflect the statement that
        // the query is a prepared statement with parameters bound.
        Send( STAT_PREPARE, b );

    }

	/**
	 * Always throws. Callers' following return statements never execute.
	 */
	protected void NotSupported() throws SQLException{
		throw new SQLException("Not Supported");
	}


	public void clearParameters() throws SQLException {
		oBound.ClearParameters();
	}

    /**
    * Execute the prepared statement, passing the bound parameters as well.
    */
    public boolean execute() throws SQLException{
        // An empty SQL string is passed because the SQL was already sent with STAT_PREPARE at
        // construction.
        return( super.execute(""));
    }

    public ResultSet executeQuery() throws SQLException{
        return( super.executeQuery("") );
    }

    public int executeUpdate() throws SQLException{
        return( super.executeUpdate("") );
    }

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setAsciiStream(int parameterIndex, InputStream inputStream, int length) throws SQLException{
		oBound.setAsciiStream( parameterIndex, inputStream, length );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException{
		oBound.setBigDecimal( parameterIndex, x );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setBinaryStream(int parameterIndex, InputStream inputStream, int length) throws SQLException{
		oBound.setBinaryStream( parameterIndex, inputStream, length );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setBoolean(int parameterIndex, boolean bValue) throws SQLException{
		oBound.setBoolean( parameterIndex, bValue );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
    public void setByte(int parameterIndex, byte x) throws SQLException{
		oBound.setByte( parameterIndex, x );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
    public void setBytes(int parameterIndex, byte x[]) throws SQLException{
		oBound.setBytes( parameterIndex, x );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setDate( int parameterIndex, Date d) throws SQLException{
		oBound.setDate( parameterIndex, d );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setDouble(int parameterIndex, double value) throws SQLException{
		oBound.setDouble( parameterIndex, value );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setFloat(int parameterIndex, float value) throws SQLException{
		oBound.setFloat( parameterIndex, value );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
    public void setInt(int parameterIndex, int value) throws SQLException{
		oBound.setInt( parameterIndex, value );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setLong(int parameterIndex, long value) throws SQLException{
		oBound.setLong( parameterIndex, value );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setNull(int parameterIndex, int sqlType) throws SQLException{
		oBound.setNull( parameterIndex, sqlType );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setObject(int parameterIndex, Object obj) throws SQLException{
		// The connection's character set is read at bind time, not when the statement was created.
		setObject( parameterIndex, obj, cConnection.characterSet );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setObject(int parameterIndex, Object obj, String charset) throws SQLException{
        oBound.setObject( parameterIndex, obj, charset );
    }

    // The statement is prepared in the normal way, but the supplemental bind parameters
    // are set on a pack verb run by the driver.
    public void setObject(int parameterIndex, Object obj, int i) throws SQLException{
        //  Type Ignored.
        setObject( parameterIndex, obj );
    }

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
    public void setObject(int parameterIndex, Object obj, int i, int i1) throws SQLException{
        // Type Set and Scale Set - ignored
        setObject( parameterIndex, obj );
    }

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setShort(int parameterIndex, short value) throws SQLException{
		oBound.setShort( parameterIndex, value );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
    public void setString(int parameterIndex, String value) throws SQLException{
        // Uses the connection's character set, read at bind time.
        setString( parameterIndex, value, cConnection.characterSet );
    }

    public void setString(int index, String sValue, String characterSet) throws SQLException{
		oBound.setString(index, sValue, characterSet);
    }

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setTime(int parameterIndex, Time value) throws SQLException{
		oBound.setTime( parameterIndex, value );
	}
	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setTimestamp(int parameterIndex, Timestamp value) throws SQLException{
		oBound.setTimestamp( parameterIndex, value );
	}

	// The statement is prepared in the normal way, but the supplemental bind parameters
	// are set on a pack verb run by the driver.
	public void setUnicodeStream(int parameterIndex, InputStream inputStream, int length) throws SQLException{
		oBound.setUnicodeStream( parameterIndex, inputStream, length );
	}


	public void addBatch( ) throws java.sql.SQLException{
		if( oBatchBoundParams == null )oBatchBoundParams = new Vector();
		// Copy before clearing, so the queued set is unaffected when the live set is cleared. The
		// next row then starts with no values bound.
		$BoundParams p = oBound.Copy();
		oBatchBoundParams.addElement( p );
		clearParameters();
	}

	public void clearBatch( ) throws java.sql.SQLException{
		// Clear the batch
		oBatchBoundParams = null;
	}

	public int[] executeBatch( ) throws java.sql.SQLException{
		// A batch that was never started or was cleared fails rather than returning an empty
		// array.
		if( oBatchBoundParams == null ) throw new SQLException("No batch parameters");

		int nSize = oBatchBoundParams.size();

		Vector oUseParams = new Vector();
		int l = 0;
		// First pass sizes the array. With two sets of pack length 3, it holds STATEMENT_PARAMS +
		// 6 slots, and the second set starts at STATEMENT_PARAMS + 3.
		for( int i=0;i<nSize; i++){
			$BoundParams p = ($BoundParams) oBatchBoundParams.elementAt( i );
			l += p.getPackLength();
		}

		// Pack the bound params into a single array of byte[]
		byte[][] o = new byte[ STATEMENT_PARAMS + l ][];
		// The header slots carry an empty SQL string; the prepared SQL is used.
		PackStatementParams( o, "", cConnection.isUnicode(), null, null);
		int off = STATEMENT_PARAMS;
		for( int i=0;i<nSize;i++){
			$BoundParams p = ($BoundParams) oBatchBoundParams.elementAt( i );
			int len = p.getPackLength();
			p.packParams( o, off, false );
			off += len;
		}
		// Set the array
		Send(STAT_BATCH_PREPARED, o );
		// Reached only if Send returns, so a failed send leaves the batch queued.
		clearBatch();
		// One row count is expected per queued parameter set.
		return( GetRowCounts( nSize ));
	}

	/**
	* Get MetaData and Perform minimal processing.
	*/
	public ResultSetMetaData getMetaData() throws SQLException{
		return( new $ResultSetMetaData( cConnection, this ) );
	}

	// JDBC Extension... other JDBC Extensions follow.
	public void setArray(int i, java.sql.Array x) throws java.sql.SQLException {
		NotSupported();
	}
	public void setBlob(int i, java.sql.Blob x) throws java.sql.SQLException {
		// A null Blob is bound as an SQL NULL of type LONGVARBINARY.
		if( x==null) setNull( i, Types.LONGVARBINARY );
		else{
			long l = x.length();
			// Blob positions start at 1. The whole value is read into memory.
			byte[] b = x.getBytes( 1, (int) l );
			setBytes( i, b );
		}
	}
	public void setCharacterStream(int i, java.io.Reader x, int len) throws java.sql.SQLException {
		setCharacterStream( i, x, len, cConnection.characterSet );
	}
	public void setCharacterStream(int i, java.io.Reader x, int len, String charset ) throws java.sql.SQLException {
		char[] c = new char[ len ];
		try{
			// A Reader may return fewer characters than asked. The loop continues until len are
			// read or read returns 0 or -1.
			for( int n=0, nRead; n<len && (nRead = x.read( c, n, len-n )) > 0; n+=nRead );
		}catch( IOException e ){ throw new SQLException( e.toString()); }
		oBound.setString( i, new String( c ), charset );
	}
	public void setClob(int i, java.sql.Clob x) throws java.sql.SQLException {
		// A null Clob is bound as an SQL NULL of type LONGVARCHAR.
		if( x == null ) setNull( i, Types.LONGVARCHAR );
		else{
			long l = x.length();
			// Clob positions are counted from 1
			String s = x.getSubString( 1, (int) l );
			// Bound with the connection's character set, like setString.
			setString( i, s );
		}
	}
	/**
	 * The calendar is ignored.
	 */
	public void setDate(int i, java.sql.Date x, java.util.Calendar cal) throws java.sql.SQLException {
		setDate( i, x );
	}
	public void setNull(int i, int t, String s) throws java.sql.SQLException {
		// The type name is ignored.
		setNull( i, t );
	}
	public void setRef(int i, java.sql.Ref x) throws java.sql.SQLException {
		NotSupported();
	}
	public void setTime(int i, java.sql.Time x, java.util.Calendar c) throws java.sql.SQLException {
		setTime( i, x );
	}
	public void setTimestamp(int i, java.sql.Timestamp x, java.util.Calendar c) throws java.sql.SQLException {
		setTimestamp( i, x );
	}

	// JDBC 3.0 to 4.3 members, not supported
	public java.sql.ParameterMetaData getParameterMetaData() throws SQLException { NotSupported(); return null; }
	public void setAsciiStream(int arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
	public void setAsciiStream(int arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
	public void setBinaryStream(int arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
	public void setBinaryStream(int arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
	public void setBlob(int arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
	public void setBlob(int arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
	public void setCharacterStream(int arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
	public void setCharacterStream(int arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
	public void setClob(int arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
	public void setClob(int arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
	public void setNCharacterStream(int arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
	public void setNCharacterStream(int arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
	public void setNClob(int arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
	public void setNClob(int arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
	public void setNClob(int arg1, java.sql.NClob arg2) throws SQLException { NotSupported(); }
	public void setNString(int arg1, String arg2) throws SQLException { NotSupported(); }
	public void setRowId(int arg1, java.sql.RowId arg2) throws SQLException { NotSupported(); }
	public void setSQLXML(int arg1, java.sql.SQLXML arg2) throws SQLException { NotSupported(); }
	public void setURL(int arg1, java.net.URL arg2) throws SQLException { NotSupported(); }
}
