package JData2_0.sql;

import java.sql.SQLException;

/**
* Clob Implementation. 
*/
public class $Clob implements java.sql.Clob, java.io.Serializable {

    /**
     * May be null. Every accessor treats null as no data rather than throwing.
     */
    private String sData;

    public $Clob( String s ){
        sData = s;
    }

    /**
     * Gets the data in the Clob
     */
    public java.io.InputStream getAsciiStream() throws java.sql.SQLException {

        if( sData == null ) return( null );
        // Characters outside ASCII are replaced by '?' when encoded as US_ASCII.
        return( new java.io.ByteArrayInputStream( sData.getBytes( java.nio.charset.StandardCharsets.US_ASCII ) ));
    }

    /**
     * Gets the data in the Clob
     */
    public java.io.Reader getCharacterStream() throws java.sql.SQLException {

        if( sData == null ) return(null);
        // Positions start at 1, so (1, length) covers the whole string.
        return( new java.io.StringReader( getSubString( 1, sData.length() ) ));
    }

    /**
     * Gets the data in the Clob
     */
    public String getSubString( long pos, int len) throws java.sql.SQLException {
        // Clob positions are counted from 1, so convert to a 0-based index.
        if( sData == null ) return( null );
        // Position 0 or below is rejected before any index arithmetic.
        if( pos <= 0 ) throw new SQLException( "Invalid CLOB index:"+pos );
        int start = (int)(pos-1);
        // The end is clamped to the data. For "abcdef", pos 2 len 3 gives "bcd", and pos 5 len 10
        // gives "ef".
        return( sData.substring( start, Math.min( start+len, sData.length() ) ));
    }

    /**
     * Gets the length of the data in the Clob
     */
    public long length() throws java.sql.SQLException {
        if( sData == null ) return( 0 );
        return( sData.length() );
    }

    /**
     * Find the position of a Clob within a Clob
     */
    public long position(java.sql.Clob aClob, long pos) throws java.sql.SQLException {
        if( aClob == null ) return( -1 );
        // The other Clob is read whole from position 1 and searched as a String.
        return( position( aClob.getSubString(1, (int)aClob.length() ), pos ));
    }

    /**
     * Find the position of a String within a Clob
     */
    public long position(String aPat, long pos) throws java.sql.SQLException {
        
        // The start position is validated before the null checks, so a bad position fails even
        // when there is nothing to search.
        if( pos <= 0 ) throw new SQLException( "Invalid CLOB index:"+pos );

        if( aPat == null ) return( -1 );
        if( sData == null ) return( -1 );
        // Converts the 1-based start to a 0-based index. Finding "cd" in "abcdef" from pos 1 gives
        // index 2, returned below as 3.
        long p = sData.indexOf( aPat, (int) (pos-1) );
        // And correct for base 1
        if( p < 0 ) return( -1 );
        return( p+1 );
    }

    // JDBC 3.0 to 4.3 members, not supported
    public int setString(long arg1, String arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public int setString(long arg1, String arg2, int arg3, int arg4) throws SQLException { throw new SQLException("Not Supported"); }
    public java.io.OutputStream setAsciiStream(long arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public java.io.Reader getCharacterStream(long arg1, long arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public java.io.Writer setCharacterStream(long arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public void free() throws SQLException { throw new SQLException("Not Supported"); }
    public void truncate(long arg1) throws SQLException { throw new SQLException("Not Supported"); }
}
