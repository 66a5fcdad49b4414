package JData2_0.sql;

import java.sql.SQLException;

/**
* JData Driver.
*/
public class $Driver implements java.sql.Driver {

    /**
    * The driver is loaded using <code>Class.forName("JData2_0.sql.$Driver")</code>.
    * This results in this method being executed.
    */
    static{
        try{
            // Registration failures are swallowed, so loading the class never throws.
            java.sql.DriverManager.registerDriver( new $Driver() );
        }catch( Exception e ){;}
    }

    /**
    * Construct a new JData Driver Object
    */
    public $Driver( ) throws SQLException{
    }

    /**
    * Connect using a URL of the form jdbc:JDataConnect:<pathname>
    */
    public java.sql.Connection connect( String sURL, java.util.Properties prop) throws SQLException{

        // Returns null for a URL it does not handle, as java.sql.Driver requires, so DriverManager
        // can try other drivers.
        if( !acceptsURL( sURL ) ) return( null );
        $Connection c = new $Connection( );
        c.Connect( sURL, prop );
        return( c );
    }

    /**
    * Establish if this driver accepts a URL of the form jdbc:JDataConnect:<pathname>
    */
    public boolean acceptsURL( String sURL ) throws SQLException{
		// The prefix match ignores case and leading or trailing spaces, so "jdbc:jdataconnect:..."
		// is accepted.
		String s = sURL.toUpperCase().trim();
		if( s.startsWith( "JDBC:JDATACONNECT" ))return( true );
        return( false );
    }

    /**
    * Get a DriverPropertyInfo Object that describes additional properties 
    * that may be required to create a connection
    * (None Are Required in JDataConnect)
    */

    public java.sql.DriverPropertyInfo[] getPropertyInfo( String url, java.util.Properties prop ) throws SQLException{
        return( null );
    }
    /**
    * This method returns true if the Jdbc Driver is Compliant.
    */
    public boolean jdbcCompliant(){
        return( true );
    }
    /**
    * Get the Major Driver Version Number in a Version X.Y.Z
    */
    public int getMajorVersion(){
        // A throwaway $Connection is built only to read its version field. No connection is
        // opened.
        $Connection c = new $Connection();
        return( c.nMajorVersion );
    }
    /**
    * Get the Minor Driver Version Number in a Version X.Y.Z
    */
    public int getMinorVersion(){
        $Connection c = new $Connection();
        return( c.nMinorVersion );
    }

    // JDBC 3.0 to 4.3 members, not supported
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new java.sql.SQLFeatureNotSupportedException("Not Supported"); }
}
