/*
 * Implements the JDBC callable-statement interface on top of the prepared-statement machinery. The
 * constructor sends a prepare request with the cursor type, concurrency and SQL text, and
 * registerOutParameter adds OUT entries to the same bound-parameter set the setters fill. After
 * execution, the first getter call sends one STAT_GETOUTPARAMS request, and every getter then uses
 * Column to walk the reply buffer bReceive to the wanted parameter and convert its bytes. The
 * execute overrides clear the fetched flag, so each execution is followed by a fresh fetch.
 * Name-based accessors and several other members throw through NotSupported.
 */
package JData2_0.sql;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
* CallableStatement Interface Implementation.
* Output parameters are requested from the server on the first
* access after the statement has been executed.
*/
public class $CallableStatement extends $PreparedStatement implements CallableStatement {

    /**
     * Records whether the OUT values for the current execution have been requested; Column sets it
     * and the three execute overrides clear it.
     */
    boolean bOutputParamsGot = false;
    $BoundParams o;

    // Get the Column offset.
    private OutputData Column( int column) throws SQLException{

        // Returns the raw bytes and SQL type code of the 1-based OUT parameter. Only the first
        // call after an execution sends STAT_GETOUTPARAMS; later calls parse the same bReceive
        // buffer without a new request.
        if( column < 1 ) throw new SQLException( "Parameter out of range:"+column );
        if( !bOutputParamsGot ){ bOutputParamsGot = true; Send( STAT_GETOUTPARAMS, null ); }

        // Each parameter is a 6 byte header followed by its data length.
        int off = 0;
        // Skips the column-1 entries before the wanted one, adding header size plus the length
        // read at each entry's start. Example with header size H: for column 3 whose first two
        // values are 4 and 10 bytes long, off = (H+4) + (H+10).
        for( int i=0; i < column-1; i++){ 
            off += DATA_VALUE_OFFSET + BytesToInt( bReceive, off );
        }
        // The bounds test runs after the walk, so a column past the last entry ends at or beyond
        // the buffer length and is rejected here.
        OutputData d = new OutputData();
        if( off >= bReceive.length ) 
             throw new SQLException("Parameter "+column+" out of range");
        d.b = Unbundle( bReceive, off );
        // The type byte sits at offset 4 of the entry header, just after the 4-byte length that
        // BytesToInt reads; getObject switches on it.
        d.nType = bReceive[ off+4 ];
        return( d );
    }

    /**
    * Execute the CallableStatement.
    * The output parameters are fetched again on the next access.
    */
    public boolean execute() throws SQLException{
		// Clearing the flag before delegating makes the next getter request the OUT values that
		// belong to this execution instead of parsing the previous reply.
		bOutputParamsGot = false;
		return super.execute();
	}

    /**
     * Same reset as execute, so OUT values read after a query come from that query.
     */
    public java.sql.ResultSet executeQuery() throws SQLException{
		bOutputParamsGot = false;
		return super.executeQuery();
	}

    /**
     * Same reset as execute, for update calls.
     */
    public int executeUpdate() throws SQLException{
		bOutputParamsGot = false;
		return super.executeUpdate();
	}


    /**
     * Construct a Call Statement Object using the given connection and SQL.
     */
    protected $CallableStatement( $Connection cC, String sSQL, int nCursorType, int nCursorConcur )
        throws SQLException{
        // Sets up the connection, cursor settings and ids itself and, like the prepared-statement
        // constructor, sends the prepare request last, after every field that request might use
        // has been assigned.
        cConnection = cC;
        this.nCursorType = nCursorType;
        this.nCursorConcur = nCursorConcur;
        // The statement id and the object id share the one value taken from the connection.
        nStatementId = nObjectId = cConnection.NextId();
        nObjectType = TYPE_STATEMENT;

        // Three-element payload: cursor type and concurrency as decimal text, then the SQL text.
        byte[][] b=new byte[3][];
        b[0] = String.valueOf( nCursorType ).getBytes();
        b[1] = String.valueOf( nCursorConcur ).getBytes();

        // On a Unicode connection the SQL is converted by unicodeBytes; otherwise String.getBytes
        // uses the platform default charset.
        if( cConnection.isUnicode( ) )       b[2] = unicodeBytes( sSQL );
        else                b[ 2 ] = sSQL.getBytes();

        bOutputParamsGot = false;
        // A fresh parameter set, so OUT registrations and IN values start empty for this
        // statement.
        oBound = new $BoundParams();
		nFetchSize=cConnection.nFetchSize;
        // These are special parameters, to reflect the statement that
        // the query is a prepared statement with parameters bound.
        Send( STAT_PREPARE, b );
    }

    /**
     * Get a BigDecimal from the Call Statement Object
     */
    public BigDecimal getBigDecimal( int column, int scale)  throws SQLException{
        // Conversion with the requested scale is done by BytesToBigDec on the parameter's raw
        // bytes.
        return( BytesToBigDec( Column( column ).b, scale ));
    }

    /**
     * Get a boolean value from the Call Statement Object
     */
    public boolean getBoolean(int column) throws SQLException {
        byte[] b = Column( column ).b;
        // bWasNull is tested only after Column has fetched the parameter, so it describes this
        // value.
        if( bWasNull ) return( false );
        // Only the first byte is examined: a '0' gives false and any other first byte gives true.
        if( b[0] == '0' ) return( false );
        return(true);
    }

    /**
     * Get a byte value from the Call Statement Object
     */
    public byte getByte(int column) throws SQLException {
        // Narrows the int result, so values outside the byte range wrap; for example 300 becomes
        // 44.
        return( (byte)getInt( column ) );
    }

    /**
     * Get a byte array from the Call Statement Object
     */
    public byte[] getBytes(int column) throws SQLException {
        // Returns the parameter's bytes as Column's entry holds them, with no charset conversion.
        return( Column( column ).b );
    }

    /**
     * Get a Date from the Call Statement Object
     */
    public Date getDate(int column) throws SQLException{
        // Expects text of the form yyyy-mm-dd; anything shorter than 10 bytes gives null rather
        // than an exception.
        byte[] b  = Column( column ).b;
        if( bWasNull ) return( null );
        if( b.length < 10 ) return( null );
        String s = new String( b );
        int dd,mm,yy;
        // The deprecated Date(int,int,int) constructor takes the year minus 1900 and a zero-based
        // month, so month text 07 becomes 6.
        yy = Integer.parseInt( s.substring(0,4) ) - 1900;
        mm = Integer.parseInt( s.substring(5,7) ) - 1;
        dd = Integer.parseInt( s.substring(8,10) );
        return( new Date( yy, mm, dd ));
    }

    /**
     * Get a double value from the Query Object
     */
    public double getDouble(int column) throws SQLException{
        // Numeric getters decode the bytes with the platform charset, return 0 for a null value,
        // and trim padding before parsing; text that does not parse throws NumberFormatException
        // rather than SQLException.
        String s  = new String( Column(column).b );
        if( bWasNull ) return( 0 );
        s = s.trim();
        return( Double.parseDouble(s) );
    }

    /**
     * Get a float value from the Query Object
     */
    public float getFloat(int column) throws SQLException{
        String s  = new String( Column(column).b );
        if( bWasNull ) return( 0 );
        s = s.trim();
        return( Float.parseFloat(s) );
    }

    /**
     * Get an integer value from the Query Object
     */
    public int getInt(int column) throws SQLException{
        String s  = new String( Column(column).b );
        if( bWasNull ) return( 0 );
        s = s.trim();
        return( Integer.parseInt(s) );

    }

    /**
     * Get a long value from the Query Object
     */
    public long getLong(int column) throws SQLException{
        String s  = new String( Column(column).b );
        if( bWasNull ) return( 0 );
        s = s.trim();
        return( Long.parseLong(s) );
    }

    /**
     * Get an object
     */
    public Object getObject( int column ) throws SQLException{
        Object o = null;
        // Chooses the getter from the type byte stored with the parameter; every getter called
        // here calls Column again, which re-walks bReceive but sends no new request.
        switch(  Column(column).nType ){

            // Any type code not listed leaves o null and is handled after the switch by reading
            // the value as a String.
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR :  o = getString( column ); break;

            case Types.NUMERIC:
            case Types.DECIMAL:   o = getBigDecimal(column); break;

            case Types.BIT:       o=Boolean.valueOf( getBoolean( column )); break;

            // TINYINT and SMALLINT are returned as Integer, not Byte or Short.
            case Types.TINYINT:   o=Integer.valueOf( getInt( column )); break;
            case Types.SMALLINT:  o=Integer.valueOf( getInt( column )); break;
            case Types.INTEGER:   o=Integer.valueOf( getInt( column )); break;
            case Types.BIGINT:    o=Long.valueOf( getLong( column )); break;

            case Types.REAL:  o= Float.valueOf( getFloat( column )); break;
            case Types.FLOAT: // Drop Through
            case Types.DOUBLE : o=Double.valueOf( getDouble( column )); break;
            case Types.BINARY:  // Drop Through
            case Types.VARBINARY: // Drop Through
            case Types.LONGVARBINARY : o=getBytes(column); break;

            case Types.DATE: o=getDate(column); break;
            case Types.TIME: o=getTime(column); break;
            case Types.TIMESTAMP : o=getTimestamp(column); break;
        }
        // A SQL NULL always yields null, whatever the chosen getter returned.
        if( bWasNull ) return( null );
        // Also reached when a getter returns null for a non-null value, such as getDate on text
        // shorter than 10 bytes.
        if( o == null ) o = getString( column );
        
        return( o );
    }

    /**
     * Get a short value from the Query Object
     */
    public short getShort(int column) throws SQLException{
        String s  = new String( Column(column).b );
        if( bWasNull ) return( 0 );
        s = s.trim();
        // The cast wraps values outside the short range; for example 70000 becomes 4464.
        return( (short)Integer.parseInt(s) );
    }

    /**
     * Get a String from the Call Statement Object
     */
    public String getString(int column) throws SQLException{
        // convert the bytes to a string
        if( cConnection.isUnicode() ){
            // Unicode values are two bytes per character, low byte first; bytes 0x41 then 0x00
            // give 'A'.
            byte[] b = Column( column ).b;
			if( bWasNull ) return( null );
            // An odd trailing byte is dropped by the integer division.
            int l = b.length / 2;
            StringBuffer sb = new StringBuffer( l );
            for(int i=0;i<l;i++){
                int z = b[i*2+1] & 255;
                z <<= 8;
                z += b[ i*2 ] & 255;
                sb.append( (char) z );
            }
            return( new String( sb ) );
        }

        String s=null;
        // Without a configured character set the platform default charset is used; an unknown
        // charset name is reported as an SQLException.
        if( cConnection.characterSet == null )s = new String( Column( column ).b );
        else{
            try{
                s = new String( Column( column ).b, cConnection.characterSet );
            }catch( UnsupportedEncodingException e ){ throw new SQLException( e.toString()); }
        }
        // The null check comes after the conversion here, unlike the Unicode branch, so Column has
        // already run by the time bWasNull is read.
        if( bWasNull ) return( null );
        return( s );
    }

    /**
     * Get a Time from the Call Statement Object
     */
    public Time getTime(int column) throws SQLException{
        // No null check here; whatever BytesToTime produces from the bytes is returned.
        byte[] b  = Column( column ).b;
        return( BytesToTime( b ));
    }

    /**
     * Get a Timestamp from the Call Statement Object
     */
    public Timestamp getTimestamp(int column) throws SQLException{
        // As with getTime, the conversion is left entirely to BytesToTimestamp.
        return( BytesToTimestamp( Column( column ).b ));
    }

    /**
     * Register an OUT parameter.
     */
    public void registerOutParameter( int nParamno, int nSqlType) throws SQLException {
       // Registers the OUT slot in oBound with an empty value; the values come back only after
       // execution, through Column.
       byte[] b = new byte[0];
       oBound.addParam( nParamno, nSqlType, false, b, true );
    }

    /**
     * registerOutParameter; the scale is ignored.
     */
    public void registerOutParameter( int nParamno, int nSqlType, int nScale) throws SQLException {
        // Delegates with the scale dropped, so numeric OUT values are read back unscaled unless
        // getBigDecimal is given a scale.
        registerOutParameter( nParamno, nSqlType );
    }

    /** 
     * wasNull.
     */
    public boolean wasNull() throws SQLException {
        return( bWasNull );
    }

    // JDBC 2.0 methods; some of these are not supported.
    public Array getArray(int i) throws java.sql.SQLException {
        // NotSupported always throws, so the return after it is never reached; the same holds for
        // every NotSupported member below.
        NotSupported();
        return( null );
    }
    public BigDecimal getBigDecimal(int parameterIndex)  throws java.sql.SQLException {
        // Parses the trimmed text directly, so the value's scale is whatever the text carries; a
        // SQL NULL gives null.
        byte[] b = Column( parameterIndex ).b;
        if( bWasNull ) return( null );
        return( new BigDecimal( new String( b ).trim() ) );
    }
    public Blob getBlob(int i) throws java.sql.SQLException {
        // Wraps the parameter bytes in a Blob; no separate large-object request is made.
        return( new $Blob( getBytes(i) ));
    }
    public Clob getClob(int i) throws java.sql.SQLException {
        // The Clob holds the String from getString, so its null and charset handling apply.
        return( new $Clob( getString(i) ));
    }
    public Object getObject(int i, java.util.Map map) throws java.sql.SQLException {
        NotSupported();
        return( null );
    }
    public Ref getRef(int i) throws java.sql.SQLException {
        NotSupported();
        return( null );
    }
    public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws java.sql.SQLException {
        // The type name is dropped and only the index and SQL type are registered.
        registerOutParameter( paramIndex, sqlType );
    }

    /*
    * Get the time of day Object as a java.sql.Time object
    * In this implementation, the calendar is not used
    */
    public java.sql.Time getTime( int columnIndex, java.util.Calendar cal) throws java.sql.SQLException{
        // The calendar is never consulted; the result is the same as from getTime(int).
        return( getTime( columnIndex ) );
    }

    /**
    * Get the timestamp at the column number specified.
    * In this implementation, the calendar is not used
    */
    public java.sql.Timestamp getTimestamp( int columnIndex, java.util.Calendar cal) throws java.sql.SQLException{
        return( getTimestamp( columnIndex ) );
    }

    /**
    * Get the Date at the column number specified.
    * In this implementation, the calendar is not used
    */
    public java.sql.Date getDate( int columnIndex, java.util.Calendar cal) throws java.sql.SQLException{
        return( getDate( columnIndex ) );
    }

    // JDBC 3.0 to 4.3 members, not supported
    public <T> T getObject(String arg1, Class<T> arg2) throws SQLException { NotSupported(); return null; }
    /**
     * Parameter access by name, typed getObject and the stream, NClob, RowId, SQLXML and URL
     * members all throw through NotSupported, and named OUT registration and named setters behave
     * the same way.
     */
    public <T> T getObject(int arg1, Class<T> arg2) throws SQLException { NotSupported(); return null; }
    public Object getObject(String arg1) throws SQLException { NotSupported(); return null; }
    public Object getObject(String arg1, java.util.Map<String,Class<?>> arg2) throws SQLException { NotSupported(); return null; }
    public String getNString(String arg1) throws SQLException { NotSupported(); return null; }
    public String getNString(int arg1) throws SQLException { NotSupported(); return null; }
    public String getString(String arg1) throws SQLException { NotSupported(); return null; }
    public boolean getBoolean(String arg1) throws SQLException { NotSupported(); return false; }
    public byte getByte(String arg1) throws SQLException { NotSupported(); return 0; }
    public byte[] getBytes(String arg1) throws SQLException { NotSupported(); return null; }
    public double getDouble(String arg1) throws SQLException { NotSupported(); return 0; }
    public float getFloat(String arg1) throws SQLException { NotSupported(); return 0; }
    public int getInt(String arg1) throws SQLException { NotSupported(); return 0; }
    public java.io.Reader getCharacterStream(String arg1) throws SQLException { NotSupported(); return null; }
    public java.io.Reader getCharacterStream(int arg1) throws SQLException { NotSupported(); return null; }
    public java.io.Reader getNCharacterStream(String arg1) throws SQLException { NotSupported(); return null; }
    public java.io.Reader getNCharacterStream(int arg1) throws SQLException { NotSupported(); return null; }
    public java.math.BigDecimal getBigDecimal(String arg1) throws SQLException { NotSupported(); return null; }
    public java.net.URL getURL(String arg1) throws SQLException { NotSupported(); return null; }
    public java.net.URL getURL(int arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Array getArray(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Blob getBlob(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Clob getClob(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Date getDate(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Date getDate(String arg1, java.util.Calendar arg2) throws SQLException { NotSupported(); return null; }
    public java.sql.NClob getNClob(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.NClob getNClob(int arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Ref getRef(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.RowId getRowId(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.RowId getRowId(int arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.SQLXML getSQLXML(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.SQLXML getSQLXML(int arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Time getTime(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Time getTime(String arg1, java.util.Calendar arg2) throws SQLException { NotSupported(); return null; }
    public java.sql.Timestamp getTimestamp(String arg1) throws SQLException { NotSupported(); return null; }
    public java.sql.Timestamp getTimestamp(String arg1, java.util.Calendar arg2) throws SQLException { NotSupported(); return null; }
    public long getLong(String arg1) throws SQLException { NotSupported(); return 0; }
    public short getShort(String arg1) throws SQLException { NotSupported(); return 0; }
    public void registerOutParameter(String arg1, int arg2) throws SQLException { NotSupported(); }
    public void registerOutParameter(String arg1, int arg2, String arg3) throws SQLException { NotSupported(); }
    public void registerOutParameter(String arg1, int arg2, int arg3) throws SQLException { NotSupported(); }
    public void setAsciiStream(String arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
    public void setAsciiStream(String arg1, java.io.InputStream arg2, int arg3) throws SQLException { NotSupported(); }
    public void setAsciiStream(String arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
    public void setBigDecimal(String arg1, java.math.BigDecimal arg2) throws SQLException { NotSupported(); }
    public void setBinaryStream(String arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
    public void setBinaryStream(String arg1, java.io.InputStream arg2, int arg3) throws SQLException { NotSupported(); }
    public void setBinaryStream(String arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
    public void setBlob(String arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
    public void setBlob(String arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
    public void setBlob(String arg1, java.sql.Blob arg2) throws SQLException { NotSupported(); }
    public void setBoolean(String arg1, boolean arg2) throws SQLException { NotSupported(); }
    public void setByte(String arg1, byte arg2) throws SQLException { NotSupported(); }
    public void setBytes(String arg1, byte[] arg2) throws SQLException { NotSupported(); }
    public void setCharacterStream(String arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
    public void setCharacterStream(String arg1, java.io.Reader arg2, int arg3) throws SQLException { NotSupported(); }
    public void setCharacterStream(String arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
    public void setClob(String arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
    public void setClob(String arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
    public void setClob(String arg1, java.sql.Clob arg2) throws SQLException { NotSupported(); }
    public void setDate(String arg1, java.sql.Date arg2) throws SQLException { NotSupported(); }
    public void setDate(String arg1, java.sql.Date arg2, java.util.Calendar arg3) throws SQLException { NotSupported(); }
    public void setDouble(String arg1, double arg2) throws SQLException { NotSupported(); }
    public void setFloat(String arg1, float arg2) throws SQLException { NotSupported(); }
    public void setInt(String arg1, int arg2) throws SQLException { NotSupported(); }
    public void setLong(String arg1, long arg2) throws SQLException { NotSupported(); }
    public void setNCharacterStream(String arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
    public void setNCharacterStream(String arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
    public void setNClob(String arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
    public void setNClob(String arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
    public void setNClob(String arg1, java.sql.NClob arg2) throws SQLException { NotSupported(); }
    public void setNString(String arg1, String arg2) throws SQLException { NotSupported(); }
    public void setNull(String arg1, int arg2) throws SQLException { NotSupported(); }
    public void setNull(String arg1, int arg2, String arg3) throws SQLException { NotSupported(); }
    public void setObject(String arg1, Object arg2) throws SQLException { NotSupported(); }
    public void setObject(String arg1, Object arg2, int arg3) throws SQLException { NotSupported(); }
    public void setObject(String arg1, Object arg2, int arg3, int arg4) throws SQLException { NotSupported(); }
    public void setRowId(String arg1, java.sql.RowId arg2) throws SQLException { NotSupported(); }
    public void setSQLXML(String arg1, java.sql.SQLXML arg2) throws SQLException { NotSupported(); }
    public void setShort(String arg1, short arg2) throws SQLException { NotSupported(); }
    public void setString(String arg1, String arg2) throws SQLException { NotSupported(); }
    public void setTime(String arg1, java.sql.Time arg2) throws SQLException { NotSupported(); }
    public void setTime(String arg1, java.sql.Time arg2, java.util.Calendar arg3) throws SQLException { NotSupported(); }
    public void setTimestamp(String arg1, java.sql.Timestamp arg2) throws SQLException { NotSupported(); }
    public void setTimestamp(String arg1, java.sql.Timestamp arg2, java.util.Calendar arg3) throws SQLException { NotSupported(); }
    public void setURL(String arg1, java.net.URL arg2) throws SQLException { NotSupported(); }
}
