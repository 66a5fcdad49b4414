package JData2_0.sql;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

/**
 * class $Connection is the JDBC
 * connection object and controls the primary method of communication between you
 * application and the JDataServer process either directly or by way of a web gateway
 * and a web server.
 * 
 * 
 */

public class $Connection extends $Base implements Connection, $JConnectionProperties {

    final int         $TRANSACTION_NONE             = 0; // values same as java.sql.Connection
    final int         $TRANSACTION_READ_UNCOMMITTED = 1;
    final int         $TRANSACTION_READ_COMMITTED   = 2;
    final int         $TRANSACTION_REPEATABLE_READ  = 4;
    final int         $TRANSACTION_SERIALIZABLE     = 8;

    public final int  TYPE_REGULAR                  = 0;
    public final int  TYPE_FROM_POOLED              = 1;

    final int         CONN_ANY                      = 0;

    final int         CONN_DIRECT                   = 1; // direct to JDataserver process
    final int         CONN_WEB_SERVER               = 2; // via webserver.

    final int         MAX_SSL_SEND                  = 15000; // max data that can be sent by SSL in 1 go
    protected final int  HEADER_LEN                   = 26;         // byte length of standard header

    public String       serverName;       // TCP/IP address or name of JData server
    public String characterSet; // character set to be used in conversion of StringBuffer data.
    
    public int          nConnectPort;     // port that JData server is listening on

    public String       sGatewayURL = "";     // URL used for connection

    public String sConnectionURL = ""; // original connection string
    public int          nActualConnectType;

    public int          ssl;

    public Properties   pConnectionProps; // properties presented by JDataDriver

    public int          gatewayType;

    public int              nFetchSize         = DEF_FETCHSIZE;    // max rows to fetch as a set

    public int          nMajorVersion = 2;    // Version of this interface
    public int          nMinorVersion = 19;   // used to control exchanges
    public int          nSubVersion   = 13;   // with the server.

    public boolean         bClientTrace;        // enable rudimentary trace.
    public boolean         bIsOpen;

    public boolean bReadOnly;
    public int    nIsolation;

    public boolean bAutoCommitOff;
    protected int       nConnectionType;
    protected int       nFirstId           = 0; // bottom limit of id's used with a connection
    protected int       nNextId            = nFirstId; // next id in sequence
    protected byte[]    bSendBuffer;
    protected int               nSendBufferLength; // used length of bSendBuffer
    protected byte[]    bHeader            = new byte[HEADER_LEN];
    protected Socket    sSocket;
    public URL       Url;
    public InputStream     InStream;
    public DataOutputStream       OutStream;
    protected URLConnection conURL;

    /**
     * class constructor which initializes some member variables.
     * 
     */

    public $Connection() {
        // The connection is its own cConnection with id 0, so its own messages carry 0 in both the
        // connection and caller slots.
        nObjectId = 0;
        nObjectType = TYPE_CONNECTION;
        cConnection = this;
    }

    /**
	 * checks the internal boolean bIsOpen to determine if the connection is
	 * open or closed and throws a SQLException if the connection is closed.
	 */
	private void CheckOpen() throws SQLException {
		// Only the statement factories call this; commit, rollback and the setters go to the
		// server without it.
		if (isClosed()) {
			throw new SQLException("Connection is closed");
		}
	}

    // determines if character set indicates Unicode.
    public boolean isUnicode() throws SQLException {
		return isUnicode(characterSet);
    }

	/*****************************************************************************
	 * Allows text to echo on the command window screen for debugging purposes.
	 * 
	 * 
	 ****************************************************************************/

	private void Trace(String sInput) {
		Date dTime = new Date();
		System.out.println("JDataConnect trace:" + dTime.toString() + "  "
				+ sInput);
	}

	private String CheckWhat(int nType) {
		if (nType == CONN_DIRECT) {
			return "[Is JDataServer running on the correct port?]";
		}
		return " [Connections via a web server require JWebServerGateway]";
	}

    /**
     * stopServer will stop the server for all who care, it's useful in testing, but probably not a good idea in production !
     * 
     */

    public void stopServer() {
        System.out.println("************ Stopping JDataServer ******** ");
        // The message is sent on a socket of its own, not on this connection's streams, and any
        // failure, including an unreachable server, is swallowed.
        try (Socket s = new Socket(cConnection.serverName, cConnection.nConnectPort)) {
            DataInputStream  sInputStream  = new DataInputStream(s.getInputStream());
            DataOutputStream sOutputStream = new DataOutputStream(s.getOutputStream());
            // The explicit streams are used only while Url is null; once a web server connection
            // has built Url, ToServer sends by HTTPOut instead.
            cConnection.ToServer(this, (byte) 98, null, sOutputStream, sInputStream);
        } catch (Throwable t) {}
    }

    /**
     * returns a boolean to indicate if we are using the netio direct method, or the JWebServerGateway method of communication
     * rather than the desired attributed.
     * 
     */

    protected boolean isHTTP() {

        // Depends on the type actually in use after any fallback, not on the requested type.
        return nActualConnectType == CONN_WEB_SERVER;

    }

    /**
     * intPropValue is a utility method to convert the string associated with a given property name to an int
     * or returns 0 if there is no associated value.
     * 
     */

    public int intPropValue(Properties props, String key) {

        // Null properties, a missing key and a non-numeric value all give 0, which callers read as
        // "not set".
        if (props == null) {
            return 0;
        }
        String sValue = props.getProperty(key);
        if (sValue != null) {
            try {
                return Integer.parseInt(sValue);
            } catch (NumberFormatException x) {
                return 0;
            }

        }
        return 0;
    }

    /**
     * stringPropValue is a utility method to return the property value for a given key,
     * or returns null if there is no associated value.
     * 
     */

    public String stringPropValue(Properties props, String key) {
        if (props == null) {
            return null;
        } else {
            String sValue = props.getProperty(key);
            // An empty value counts as absent.
            if (sValue != null && sValue.length() > 0) {
                return sValue;
            }
            return null;
        }
    }

    /**
     * primary method for logging in and starting a transaction with JDataServer and the database.
     * 
     */

    public void Connect(String URL, Properties info) throws SQLException {

        String dbName = null, userid = null, pass = null, connect = null;
        int portno = 0;
        int conType = 0;
        String sGatewayPortPath = "/", sGateway = "JWebServerGateway";
        // Each value taken from the URL fills only a value that is still null or, for the port, 0.
        // Properties therefore take precedence over the URL.
        this.sConnectionURL = URL;

        if (info != null) {
            userid = info.getProperty("user");
            pass = info.getProperty("password");
            serverName = info.getProperty("serverName");
            dbName = info.getProperty("databaseName");
            connect = info.getProperty("connectString");
            characterSet = info.getProperty("characterSet");
            conType = intPropValue(info, "connectionType");
            portno = intPropValue(info, "portNumber");
            gatewayType = intPropValue(info, "gatewayType");
            bClientTrace = intPropValue(info, "clientTrace") > 0;
            ssl = intPropValue(info, "ssl");
            // A missing, non-numeric or non-positive serverRsRows falls back to DEF_FETCHSIZE.
            nFetchSize = intPropValue(info, "serverRsRows");
            if (nFetchSize <= 0) {
                nFetchSize = DEF_FETCHSIZE;
            }

            String p = info.getProperty("gatewayPath");
            if (p != null && p.length() > 0) {
                sGatewayPortPath = p;
                // Guarantees a trailing '/'. For example "/jdata" becomes "/jdata/", and with a
                // dll gateway the URL ends in "/jdata/JWebServerGateway.dll?param?value".
                if (sGatewayPortPath.charAt(sGatewayPortPath.length() - 1) != '/') {
                    sGatewayPortPath += "/";
                }
            }

            // Stays null when info is null; the ToSend entries built from it check for that.
            pConnectionProps = info;
        }

        // extract form of JDataConnect://server:port/dbName:uid:pwd
        // ALTERNATIVE Format is jdbc:JDatconnect//WINSERVER/dsn:2007:2009

        if (URL != null) {
            try {
                int nPos = URL.indexOf("//"); // URL syntax
                if (nPos < 0) {
                    throw new SQLException("Invalid URL:" + URL);
                }

                nPos += 2;

                int nStart = nPos;
                // With no '/' after the host, substring throws StringIndexOutOfBoundsException.
                // The catch below ends parsing there, and only property values remain.
                int nEnd1 = URL.indexOf('/', nPos);
                // expecting '/'
                String sHostPort = URL.substring(nStart, nEnd1);

                String sDatabase = URL.substring(nEnd1 + 1);

                // check if /host:port
                int nEnd2 = sHostPort.indexOf(':');

                // Host and port are parsed only when no serverName property is given, so a port in
                // the URL is ignored in that case.
                if (serverName == null) {

                    if (nEnd2 >= 0) { // Host name and port present

                        serverName = sHostPort.substring(0, nEnd2);
                        // A non-numeric port throws NumberFormatException, which the
                        // StringIndexOutOfBoundsException catch does not take, so it leaves
                        // Connect unwrapped.
                        int nUrlPort = Integer.parseInt(sHostPort.substring(nEnd2 + 1));
                        if (portno == 0) {
                            portno = nUrlPort;
                        }

                    } else { // Only a name, use defaults for gateway post or
                        // serverPort

                        serverName = sHostPort;
                    }

                }

                // a database part containing a backslash is a path,
                // which may itself contain a colon

                if (sDatabase.indexOf('\\') >= 0) {

                    // Searching from index 3 skips a drive colon. For example
                    // "C:\data\db.mdb:uid:pwd" gives dbName "C:\data\db.mdb" and leaves ":uid:pwd"
                    // to split below.
                    int nDSNFinish = sDatabase.indexOf(':', 3); // allow for a drive colon

                    if (nDSNFinish > 0) {
                        dbName = sDatabase.substring(0, nDSNFinish);
                        sDatabase = sDatabase.substring(nDSNFinish);
                    } else {
                        dbName = sDatabase;
                        // A blank holds no colon and dbName is already set, so the split below
                        // leaves the path as it is.
                        sDatabase = " ";
                    }
                }

                // split into database / uid and password
                // sDatabase will be dbName:uid:pwd or dbName:uid or dbName
                nEnd2 = sDatabase.indexOf(':');

                // The password is everything after the second colon, so "dsn:bob:a:b" gives
                // password "a:b".
                if (nEnd2 >= 0) { // dbName:uid:pwd or dbName:uid

                    // split into database uid and password
                    if (dbName == null) {
                        dbName = sDatabase.substring(0, nEnd2);
                    }
                    String sUserPassword = sDatabase.substring(nEnd2 + 1);
                    int nEnd3 = sUserPassword.indexOf(':');
                    if (nEnd3 >= 0) { // dbName:uid:pwd

                        if (userid == null) {
                            userid = sUserPassword.substring(0, nEnd3);
                        }
                        if (pass == null) {
                            pass = sUserPassword.substring(nEnd3 + 1);
                        }

                    } else { // dbName:uid

                        if (userid == null) {
                            userid = sUserPassword;
                        }

                    }
                } else { // dbName

                    if (dbName == null) {
                        dbName = sDatabase;
                    }
                }
            } catch (StringIndexOutOfBoundsException ex) {
            }
        }

        // check attributes

        if (serverName == null) {
            throw new SQLException("No server specified, Invalid URL:" + URL);
        }

        // A connectString can stand in for a database name. When present it is sent instead,
        // prefixed with '?'.
        if (dbName == null && connect == null) {
            throw new SQLException("No DSN specified, Invalid URL:" + URL);

        }

        // Accepts connection types 0 to 2 only; any other value throws below.
        if (!(conType < CONN_ANY ||conType > CONN_WEB_SERVER))
        {
            // if userid or password is null set to empty String
            if (userid == null) {
                userid = "";
            }

            if (pass == null) {
                pass = "";
            }

            // **************************************************************
            // Send Connect Command to JDataServer
            //
            // Package is version, driver class, database, uid, passwd,
            // unpooled flag, unicode flag, licence

            String[] ToSend = new String[8];

            // For example "2.19.13".
            ToSend[0] = "" + nMajorVersion + "." + nMinorVersion + "." + nSubVersion;

            // The runtime class name is sent, so a subclass reports its own name.
            ToSend[1] = getClass().getName();

            if (connect == null) {
                ToSend[2] = dbName;
            } else {
                ToSend[2] = '?' + connect;
            }

            ToSend[3] = userid;
            ToSend[4] = pass;
            if (pConnectionProps == null) {
                ToSend[5] = "0";
            } else {
                ToSend[5] = pConnectionProps.getProperty("unpooledConnection", "0");
            }

            if (isUnicode()) {
                ToSend[6] = "1";
            } else {
                ToSend[6] = "0";
            }

            if (pConnectionProps == null) {
                ToSend[7] = "0";
            } else {
                ToSend[7] = pConnectionProps.getProperty(new String(new char[] { 'c', 'l', 'i', 'e', 'n', 't', 'L', 'i', 'c', 'e', 'n', 's', 'e' }), "0");
            }

            String sMessageFailStart = "Attempted these connections: ";
            String sServer;

            // A direct connection is tried first unless the web server was requested;
            // a failed direct connection may fall back to the web server.
            if (conType <= CONN_DIRECT) {
                nActualConnectType = CONN_DIRECT;
            } else {
                nActualConnectType = CONN_WEB_SERVER;
            }

            int nAttempts = 0;
            while (true) {

                try {
                    // Port 0 means not set: 1150 direct, 443 for the web server with ssl 1,
                    // otherwise 80. Any ssl above 0 is forced to 443 further down.
                    if (portno == 0) { // calculate the defaults
                        if (nActualConnectType == CONN_DIRECT) {
                            nConnectPort = 1150;
                        } else {

                            if (ssl == 1) {
                                nConnectPort = 443;
                            } else {
                                nConnectPort = 80;
                            }

                        }
                    } else {
                        // Use explicitely set port
                        nConnectPort = portno;
                    }

                    if (nActualConnectType == CONN_WEB_SERVER) {

                        if (ssl > 0) {
                            sGatewayURL = "HTTPS";
                        } else {
                            sGatewayURL = "HTTP";
                        }

                        sGatewayURL +=  "://" + serverName;

                        if (nConnectPort != 80) {
                            sGatewayURL += ":" + nConnectPort;
                        }

                        // For SSL the URL is rebuilt from the host alone, so an explicit port
                        // never appears in an HTTPS gateway URL.
                        if (ssl > 0) { // force port for SSL

                            sGatewayURL = "HTTPS://" + serverName;
                            nConnectPort = 443;
                        }

                        // gatewayType 1 is a servlet, otherwise the gateway is a dll

                        if (gatewayType == 1) {
                            sGatewayURL += "/servlet" + sGatewayPortPath + sGateway;
                        } else {
                            sGatewayURL += sGatewayPortPath + sGateway + ".dll?param?value";
                        }
                    }

                    // Quick trace whats being used to connect.
                    if (bClientTrace) {

                        Trace("Connection Properties: " + "Connection Type:" + nActualConnectType + " Port:" + nConnectPort + " URL:"
                                + sGatewayURL + " Gateway:" + sGateway + " GatewayPath:" + sGatewayPortPath + " SSL:" + ssl);

                    }

                    // There are at most two attempts, because the fallback only moves from direct
                    // to web server.
                    ++nAttempts;
                    String sMessageStart = "\n\n" + "Attempt " + nAttempts + ", ";
                    if (nActualConnectType == CONN_DIRECT) {

                        sServer = sMessageStart + "Connect to " + "JDataServer " + "on server " + serverName + " port:"
                                + nConnectPort + " ";

                    } else {
                        sServer = sMessageStart + "Connect to " + sGatewayPortPath + sGateway;
                        if (sGatewayURL != null) {
                            sServer += "with URL " + sGatewayURL;
                        } else {
                            sServer += "on server " + serverName + " port:" + nConnectPort + " ";
                        }
                    }

                    if (ssl > 0 && bClientTrace) {
                        Trace("SSL:" + sServer);
                    }

                    // Every attempt is appended, so the final exception lists them all.
                    sMessageFailStart += sServer + " Result was:";

                    if (nActualConnectType == CONN_DIRECT) {
                        // direct connection

                        sSocket = new Socket(serverName, nConnectPort);

                    } else { // Must be through the web server

                        // No network contact is made here; the first request goes out from
                        // HTTPOut. A malformed URL is an IOException and takes the branch below.
                        Url = new URL(sGatewayURL);
                    }
                } catch (java.io.IOException x) {

                    sMessageFailStart += "IO Exception:" + x.toString() + " "
                            + CheckWhat(nActualConnectType);

                    // Falls back only from a direct attempt, only when type 0 was requested and
                    // only without SSL. The port is worked out again on the next pass, so an
                    // explicit portNumber is reused for the web server.
                    if (nActualConnectType < CONN_WEB_SERVER && conType != CONN_DIRECT && ssl <= 0) {
                        // try again via the web server
                        ++nActualConnectType;
                        continue;

                    } else {

                        throw new SQLException("Failed to connect to JDataServer. "
                                + sMessageFailStart);

                    }
                } catch (Exception x) {

                    x.printStackTrace();
                    throw new SQLException(sMessageFailStart + "Connect exception:" + x.toString() + " "
                            + CheckWhat(nActualConnectType));

                }

                // Only a direct connection has a socket. Web server streams are opened per message
                // in HTTPOut.
                if (sSocket != null) {
                    try {
                        OutStream = new DataOutputStream(sSocket.getOutputStream());
                        InStream = sSocket.getInputStream();
                    } catch (java.io.IOException x) {
                        sMessageFailStart = "Failed stream creation:" + sMessageFailStart + "Stream open:" + x.toString() + ", ";
                        throw new SQLException(sMessageFailStart);
                    }
                }

                try {
                    // False means the server closed the stream before replying. The socket is then
                    // closed, and the error carries the attempt history.
                    if (!ToServer(this, CONN_CONNECT, ToSend)) {
                        throw new SQLException("Connection closed by JDataServer");
                    }
                } catch (SQLException x) {
                    if (sSocket != null) {
                        try { sSocket.close(); } catch (java.io.IOException e) { }
                    }
                    // report every attempt together with the failure
                    throw new SQLException(sMessageFailStart + " " + x.toString());

                }

                // worked

                bIsOpen = true;
                // The connection counts as open only after the server has accepted the login.
                break;
            }
        }
        else
        {
            throw new SQLException("Invalid connection type:" + conType);
        }
    } // Connect implementation

    /**
     * returns a $Statement class for handling forward and non scrollable data.
     * 
     */

    public Statement createStatement() throws SQLException {
        CheckOpen();
        return new $Statement(this, 0, 0);
    }

    /**
     * asks the server for the native form of the sql statement.
     * 
     */

    public String nativeSQL(String sql) throws SQLException {
        String[] ToSend = new String[1];
        ToSend[0] = sql;
        ToServer(this, CONN_NATIVE, ToSend);

        // ToServer has filled this connection's bReceive, and the reply's first field is taken
        // from it.
        byte data[] = Unbundle(bReceive, 0);
        return new String(data);
    }

    /**
     * close will shut down transactional contact between this JDBC class and the JDataServer.
     * 
     */

    public void close() throws SQLException {

        if (isClosed()) {
            return;
        }

        // Marked closed before the disconnect message, so the connection reads as closed even when
        // that message fails.
        bIsOpen = false;
        // A pooled connection only has its statements closed; its streams and socket stay open.
        if (nConnectionType==TYPE_FROM_POOLED)
        {
            ToServer(this, CONN_CLOSE_STATEMENTS, null);
        }
        else
        {
            SQLException xDisconnect = null;
            try {
                ToServer(this, CONN_CLOSE, null); // close Disconnect
            } catch (SQLException x) {
                // The disconnect error is held back until the streams and socket are released,
                // then rethrown.
                xDisconnect = x; // the streams and socket are closed all the same
            }
            // An IOException here ends close before the socket is closed and takes the place of
            // any held disconnect error.
            try {
                if (OutStream != null) {
                    OutStream.close();
                }
                if (InStream != null) {
                    InStream.close();
                }
            } catch (java.io.IOException x) {
                throw new SQLException(x.toString());
            }

            InStream = null;
            OutStream = null;

            conURL = null;

            if (sSocket != null) {
                try {
                    sSocket.close();
                } catch (java.io.IOException x) {
                    throw new SQLException(x.toString());
                }
            }
            if (xDisconnect != null) {
                throw xDisconnect;
            }
        }
    }

    /**
     * set the internal transaction isolation code.
     * 
     */

    public void setTransactionIsolation(int nLevOfIsolation) throws SQLException {
        // Level 0 sends nothing and leaves nIsolation as it was.
        if (nLevOfIsolation == $TRANSACTION_NONE) {
            // default jdbc
            return;
        }

        // Go through client
        setAutoCommit(false);

        // The level travels as a one-character string through the default charset. Values 1 to 8
        // keep their byte value in ASCII-compatible charsets. Setting a level first turns
        // auto-commit off on the server.
        String[] ToSend = new String[1];
        ToSend[0] = new String(new byte[] { (byte) nLevOfIsolation });
        ToServer(this, CONN_ISOLATION, ToSend);
        // Recorded only after the server has accepted the change. setAutoCommit and setReadOnly
        // follow the same order.
        nIsolation = nLevOfIsolation;
    }

    /**
     * get the internal interal transaction isolation code.
     * 
     */

    public int getTransactionIsolation() throws SQLException {
        return nIsolation;
    }

    // Unused warnings

    /**
     * clears any warning messages... of which there are none.
     * 
     */

    public void clearWarnings() throws SQLException {
    }

    /**
     * places a commit message on the server.
     * 
     */

    public void commit() throws SQLException {
        ToServer(this, CONN_COMMIT, null);
    }

    /**
     * determines if automatic commits will be made and returns a boolean value.
     * 
     */

    public boolean getAutoCommit() throws SQLException {
        // bAutoCommitOff starts false, so auto-commit reports true until turned off.
        return !bAutoCommitOff;
    }

    /**
     * returns the catalog for the current connection.
     * 
     */

    public String getCatalog() throws SQLException {
        ToServer(this, CONN_CATALOG, null);
        byte data[] = Unbundle(bReceive, 0);
        return new String(data);
    }

    /**
     * returns a $DatabaseMetaData object
     * 
     */

    public DatabaseMetaData getMetaData() throws SQLException {
        return new $DatabaseMetaData(this);
    }

    /**
     * get warnings... always returns null.
     * 
     */

    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    /**
     * returns true or false to indicate if the connection is closed or not.
     * 
     */

    public boolean isClosed() throws SQLException {
        return !bIsOpen;
    }

    /**
     * returns the internal read only code value.
     * 
     */

    public boolean isReadOnly() throws SQLException {
        return bReadOnly;
    }

    /**
     * returns a $CallableStatement class allowing access to stored procedures.
     * 
     */

    public CallableStatement prepareCall(String sql) throws SQLException {
        CheckOpen();
        return new $CallableStatement(this, sql, 0, 0);
    }

    /**
     * returns a $PrepareStatement class which is related to this connection.
     * 
     */

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        CheckOpen();
        return new $PreparedStatement(this, sql, 0, 0);
    }

    /**
     * carries out a rollback of the current transaction.
     * 
     */

    public void rollback() throws SQLException {
        ToServer(this, CONN_ROLLBACK, null);
    }

    /**
     * sets the auto commit true or false.
     * 
     */

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        String[] ToSend = new String[1];

        if (autoCommit) {
            ToSend[0] = "1";
        } else {
            ToSend[0] = "0";
        }

        ToServer(this, CONN_AUTOCOMMIT, ToSend);
        bAutoCommitOff = !autoCommit;
    }

    /**
     * a stub that does nothing.
     * 
     */

    public void setCatalog(String catalog) throws SQLException {
    }

    /**
     * sets the internal read only code.
     * 
     */

    public void setReadOnly(boolean bReadOnly) throws SQLException {
        String[] ToSend = new String[1];

        if (bReadOnly) {
            ToSend[0] = "1";
        } else {
            ToSend[0] = "0";
        }

        ToServer(this, CONN_READONLY, ToSend);
        // The parameter has the field's name, so "this." is needed here.
        this.bReadOnly = bReadOnly;
    }

    /**
     * Read response from server, from the connection's own stream or from the stream given.
     * 
     */

    public boolean FromServer($Base cCaller, // receiving $Base
            java.io.InputStream TheInStream) // external stream, or null to use InStream
            throws SQLException {
        $Base cMainCaller = null;
        int nI = 0;
        byte bSizeBuffer[] = new byte[4];

        try {

            int nRead = 0;
            // Exactly four bytes are needed; read may return fewer, so the loop continues until
            // all are in.
            int nLenReq = bSizeBuffer.length;

            // read the 4 byte block count
            for (nI = 0; nI < nLenReq; nRead = 0) {

                if (TheInStream == null) {
                    nRead = InStream.read(bSizeBuffer, nI, nLenReq - nI);
                } else {
                    nRead = TheInStream.read(bSizeBuffer, nI, nLenReq - nI);
                }

                // On a direct connection, EOF before the count means the server closed the stream
                // and gives false. Connect reports this as "Connection closed by JDataServer".
                // Over HTTP it is an error.
                if (nRead == -1) {

                    if (isHTTP()) {
                        throw new SQLException("FromServer::Unexpected EOF");
                    } else {
                        return false;
                    }
                }

                nI += nRead;

            }

            // A count of zero or less is read as one block.
            nI = BytesToInt(bSizeBuffer, 0);
            if (nI <= 0) {
                nI = 1;
            }

            for (int nBlock = 0; nBlock < nI; ++nBlock) {

                // each block starts with a fixed length header
                int nRead2;
                for (nRead2 = 0; nRead2 < HEADER_LEN; nRead2 += nRead) {
                    if (TheInStream == null) {
                        nRead = InStream.read(bHeader, nRead2, HEADER_LEN - nRead2);
                    } else {
                        nRead = TheInStream.read(bHeader, nRead2, HEADER_LEN - nRead2);
                    }
                    if (nRead < 0) {
                        throw new SQLException("Cannot read stream");
                    }
                }

                // Byte 23 is the tail flag. When byte 20 is 1, bytes 12-15 replace this
                // connection's nObjectId, which PackData then sends in every later header.
                byte bTailFlag = bHeader[23];
                if (bHeader[20] == 1)
                    nObjectId = BytesToInt(bHeader, 12);
                // The length field counts the header itself, so a value of 40 leaves 14 data bytes
                // and a value of 26 leaves none.
                int nMessageLen = BytesToInt(bHeader, 0) - HEADER_LEN;

                try {

                    // The receive buffer is reused while it is large enough. After several blocks
                    // it holds the last block's data, and its length may exceed that block's
                    // message length.
                    if (cCaller.bReceive == null || cCaller.bReceive.length < nMessageLen) {
                        cCaller.bReceive = new byte[nMessageLen];
                    }

                } catch (OutOfMemoryError x) {

                    // the message length is likely corrupted, report what follows it
                    byte bData[] = new byte[8000];

                    // A single best-effort read of up to 8000 bytes, only to include what followed
                    // in the error text.
                    if (TheInStream == null) {
                        InStream.read(bData);
                    } else {
                        TheInStream.read(bData);
                    }

                    throw new SQLException("FromServer:Unexpected or invalid data format, data message length corrupted."
                            + "Data=" + new String(bSizeBuffer) + new String(bHeader) + new String(bData));
                }

                // the message may arrive in several chunks
                nRead2 = 0;
                // read may return fewer bytes than asked, so this loops until exactly nMessageLen
                // bytes are in. A read of 0 or -1 ends the exchange with an exception.
                int nRemaining = nMessageLen;
                while (nRemaining > 0) {
                    try {
                        if (TheInStream == null) {
                            nRead = InStream.read(cCaller.bReceive, nRead2, nRemaining);
                        } else {
                            nRead = TheInStream.read(cCaller.bReceive, nRead2, nRemaining);
                        }
                    } catch (ArrayIndexOutOfBoundsException x) {
                        System.out.println("DataRead:" + cCaller.bReceive.length + " " + nRead2 + " " + nMessageLen);
                        throw x;
                    }
                    if (nRead <= 0) {
                        throw new SQLException("Cannot read stream");
                    }
                    nRead2 += nRead;
                    nRemaining -= nRead;
                }

                // a block without the tail flag carries an exception for the caller
                if (bTailFlag == 0 && cMainCaller == null) {
                    // The exception text is unbundled after all blocks are read, so it comes from
                    // the buffer's final contents.
                    cMainCaller = cCaller;
                }

            } // nI loop processing

            // Each HTTP reply stream serves one response only. HTTPOut opens a new one for the
            // next message.
            if (isHTTP()) {
                InStream.close();
                InStream = null;
            }

        } catch (java.io.IOException x) {

            FatalCommsError(x);
            throw new SQLException("Cannot read stream:"+x.toString());

        }

        if (cMainCaller != null) { // Is an exception to be thrown

            // A buffer of four bytes or less is not turned into an exception, and the call returns
            // true.
            if (cMainCaller.bReceive.length > 4) {

                String excMessage;
                String excSQLState;
                String excVendorCode;
                String excStartCode;

                byte[] exception;

                exception = Unbundle(cMainCaller.bReceive, 0);

                excMessage = new String(exception);
                excVendorCode = "";
                excSQLState = "";
                excStartCode = "DBVendorCode:";
                int iStart;
                int iEnd;

                // Takes the text between the prefix and the next colon. For example
                // "DBVendorCode:123:" gives "123". The colon search starts one character past the
                // prefix, so an empty code is not matched this way.
                iStart = excMessage.indexOf(excStartCode);
                if (iStart >= 0) {
                    iEnd = excMessage.indexOf(':', iStart + excStartCode.length() + 1);
                    if (iEnd >= 0) {
                        excVendorCode = excMessage.substring(iStart + excStartCode.length(), iEnd);
                    }
                }

                // Same rule as the vendor code. For example "DBState:42S02:" gives "42S02".
                excStartCode = "DBState:";
                iStart = excMessage.indexOf(excStartCode);
                if (iStart >= 0) {
                    iEnd = excMessage.indexOf(':', iStart + excStartCode.length() + 1);
                    if (iEnd >= 0) {
                        excSQLState = excMessage.substring(iStart + excStartCode.length(), iEnd);
                    }
                }
                int nVendorCode = 0;

                // a vendor code is presented if the server provided one.

                try {
                    // A missing or non-numeric code leaves the vendor code at 0.
                    nVendorCode = Integer.parseInt(excVendorCode.trim());
                } catch (NumberFormatException x) {
                }

                throw new SQLException("ServerException:" + excMessage, excSQLState, nVendorCode);

            }

        }

        return true;

    } // FromServer

    public boolean ToServer($Base cCaller, byte bMessageType, String[] ToSend) throws SQLException {

        byte[][] ToSendByte = null;

        if (ToSend != null) {

            int nSize = ToSend.length;
            ToSendByte = new byte[nSize][];

            for (int nJ = 0; nJ < nSize; nJ++) {
                // getBytes uses the platform default charset, not characterSet. A null element
                // throws NullPointerException.
                ToSendByte[nJ] = ToSend[nJ].getBytes();
            }
        }

        return ToServer(cCaller, bMessageType, ToSendByte, null, null);
    }


    /**
     * Synchronized so that packing the shared bSendBuffer, sending and reading the reply run as
     * one exchange per connection. The String[] overload is not synchronized itself but only
     * reaches the stream through this method.
     */
    public synchronized boolean ToServer($Base cCaller, // caller, receiver of the response
            byte bMessageType, // message type
            byte[][] ToSend, // data being sent to server, send as bytes
            DataOutputStream TheOutStream, // stream being sent out on (used when not in connected mode)
            java.io.DataInputStream TheInStream // stream being read from (used when not in connected mode)
            ) throws SQLException {

        PackData(cCaller, bMessageType, ToSend);
        // Cleared so a failed exchange cannot leave an earlier reply for the caller; FromServer
        // allocates a new buffer.
        cCaller.bReceive = null;

        if (bSendBuffer == null) {
            return true;
        }

        // Byte 22 is set on every outgoing message after packing, so PackData's value there does
        // not matter.
        bSendBuffer[22] = (byte) 1;
        try {
            // With no URL and no stream at all, nothing is written, but a reply is still read.
            if (Url == null) {
                if (TheOutStream != null) {
                    TheOutStream.write(bSendBuffer, 0, nSendBufferLength);
                    TheOutStream.flush();
                } else if (OutStream != null) {
                    int nOks = 0;
                    int nMax;
                    int nLen = 0;
                    while (nOks < nSendBufferLength) {
                        nMax = nSendBufferLength - nOks;
                        nLen = nMax;

                        // Chop up large outgoing messages into
                        // sizes for the SSL protocol to handle

                        if (ssl > 0 && nActualConnectType <= CONN_DIRECT) {
                            if (nMax > MAX_SSL_SEND) {
                                nLen = MAX_SSL_SEND;
                            }
                        } else {
                            nLen = nSendBufferLength;
                        }

                        OutStream.write(bSendBuffer, nOks, nLen);
                        nOks += nLen;
                        OutStream.flush();
                    }
                }
            } else {
                // The buffer can be longer than this message after an earlier larger one, so it is
                // cut to the used length, which also sets the Content-Length.
                HTTPOut(cCaller, bMessageType, java.util.Arrays.copyOf(bSendBuffer, nSendBufferLength));
            }

            // A null stream makes FromServer read InStream, which HTTPOut has just replaced with
            // the reply stream on the web server path.
            if (!FromServer(cCaller, TheInStream)) {
                return false;
            }

        } catch (java.io.IOException x) {

            String err = "Connection:ToServer:" + x.toString();
            if (OutStream != null) {
                err += ", stream:" + OutStream.toString();
            }

            FatalCommsError(x);
            throw new SQLException(err);
        }
        return true;
    } // ToServer

    public void FatalCommsError(Exception x) {
        // called on fatal communication errors; nothing is done here.
    }

    /********************************************************************************
     * The actual communication utility that sends packets over http.
     *******************************************************************************/

    private void HTTPOut($Base cCaller, // caller
            int nType,
            byte data[]// actual packet to send
            )
            throws SQLException {

        try {

            conURL = null;

            // A new URLConnection is opened for every message, and "Connection: Close" asks for it
            // not to be kept alive.
            conURL = Url.openConnection();
            conURL.setDoOutput(true);
            conURL.setDoInput(true);
            conURL.setAllowUserInteraction(false);
            conURL.setUseCaches(false);
            conURL.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conURL.setRequestProperty("Content-Length", "" + data.length);
            conURL.setRequestProperty("Connection", "Close");

            if (bClientTrace) {
                Trace("URL Connection class is :" + conURL.toString());
            }

            // OutStream is replaced by the request body stream and closed after the write. The
            // connection keeps no open output stream between HTTP messages.
            OutStream = new DataOutputStream(conURL.getOutputStream());

        } catch (java.io.IOException x) {

            throw new SQLException("HTTPOut:" + sGatewayURL + ", con=" + conURL.toString() + ", e=" + x.toString());
        }

        try {
            OutStream.write(data, 0, data.length);
            OutStream.flush();
            OutStream.close();
        } catch (java.io.IOException x) {
            x.printStackTrace();
            throw new SQLException("HTTPOut:write " + sGatewayURL + ", con=" + conURL.toString() + ", exp=" + x.toString());
        }

        try {

            // The status line is only traced; a failing status shows up through getInputStream
            // below.
            String headerValue = conURL.getHeaderField(0);
            if (bClientTrace) {
                if (headerValue != null) {
                    Trace("HTTPOut:GetHeader Status:" + headerValue);
                }
            }

            // For HTTP connections getInputStream throws on an error status, and the catch below
            // wraps that in a SQLException.
            InStream = conURL.getInputStream();

            if (InStream == null) {
                throw new SQLException("No URL input stream:");
            }
        } catch (Exception exp) {

            throw new SQLException("HTTPOut:getInStream " + sGatewayURL + ", con=" + conURL.toString() + ", exp=" + exp.toString());
        }
    } // HTTPOut

    /**************************************************************************************
     Returns the next available id for a statement instance
     ****************************************************************************/

    public int NextId() {

        int nRet = nNextId;

        ++nNextId;
        // After Integer.MAX_VALUE the counter goes negative and restarts at nFirstId, so ids are
        // then reused.
        if (nNextId < 0) {
            nNextId = nFirstId;
        }

        return nRet;

    }

    /******************************************************************************************
     PackData
     Prepares a byte array out of the data passed in and exchange requirements
     ********************************************************************************************/

    // Header layout:
    // 0-3 total length, 4-7 number of fields, 8-11 connection object id,
    // 12-15 caller object id, 16-19 statement id, 20 object type,
    // 21 message type, 22 set by ToServer, 24 connection flags.
    // Each field follows as a 4 byte length, the bytes and a 0 terminator.

    private void PackData($Base cCaller, byte bMessageType, byte[][] ToSend) {

        // Each field takes its bytes, a length of LENGTH_SIZE and one terminator byte. For example
        // fields "ab" and "xyz" give 26 + 2 + 3 + 2 * (LENGTH_SIZE + 1).
        nSendBufferLength = HEADER_LEN;

        if (ToSend != null) {
            for (int nI = 0; nI < ToSend.length; nI++) {

                nSendBufferLength += ToSend[nI].length + LENGTH_SIZE + 1;
            }

        }

        // The buffer only grows. Header bytes 23 and 25 are never written here.
        if (bSendBuffer == null || bSendBuffer.length < nSendBufferLength) {

            bSendBuffer = new byte[nSendBufferLength];

        }

        IntToBytes(nSendBufferLength, bSendBuffer, 0);

        if (ToSend == null) {
            IntToBytes(0, bSendBuffer, 4);
        } else {
            IntToBytes(ToSend.length, bSendBuffer, 4);
        }

        // The connection's own id is 0 from the constructor unless a reply has replaced it.
        IntToBytes(nObjectId, bSendBuffer, 8); // id of this connection
        IntToBytes(cCaller.nObjectId, bSendBuffer, 12); // id of the caller
        IntToBytes(cCaller.nStatementId, bSendBuffer, 16); // statement ID

        bSendBuffer[20] = (byte) cCaller.nObjectType;
        bSendBuffer[21] = bMessageType;

        byte b = 0;

        // Flags add up. Bits 1 and 2 rest on the same condition, so a web server connection always
        // has both. For example HTTPS through a servlet gives 1 + 2 + 4 + 8 = 15, and a plain
        // direct connection gives 0.
        if (nActualConnectType == CONN_WEB_SERVER) {
            ++b;
        }

        if (isHTTP()) {
            b += 2;
        } // SSL logic

        if (ssl > 0) {
            b += 4;
        }

        if (gatewayType > 0) {
            b += 8;
        }

        bSendBuffer[24] = b;

        int nPos = HEADER_LEN;

        if (ToSend != null) {

            for (int nI = 0; nI < ToSend.length; nI++) {

                int nLen = ToSend[nI].length;

                IntToBytes(nLen, bSendBuffer, nPos);
                nPos += LENGTH_SIZE;

                System.arraycopy(ToSend[nI], 0, bSendBuffer, nPos, nLen);

                nPos += nLen;

                // Indicate end of field with end of field delimeter

                bSendBuffer[nPos] = (byte) 0;
                // Steps past the 0 terminator written just above; the length computed at the top
                // counts this byte.
                ++nPos;
            }

        }
    }

    /************************************************************************************
     Java specific function for fetching connection properties
     ****************************************************************************/

    public Properties getProperties() {
        return pConnectionProps;
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        CheckOpen();
        return new $PreparedStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        CheckOpen();
        return new $Statement(this, resultSetType, resultSetConcurrency);
    }
    /**
     * Sets the type map that is to be associated with this connection.
     * NOT SUPPORTED FOR STANDARD $ Driver
     */
    public void setTypeMap(java.util.Map map) throws SQLException {}

    /**
     * Returns the type map that is associated with this connection.
     * NOT SUPPORTED FOR STANDARD $ Driver, always returns null;
     */
    public java.util.Map getTypeMap() throws SQLException {
        return null;
    }

    public CallableStatement prepareCall(String sql,int resultSetType, int resultSetConcurrency) throws SQLException {
        CheckOpen();
        return new $CallableStatement( this, sql, resultSetType, resultSetConcurrency );
    }

    // JDBC 3.0 to 4.3 members, not supported
    public <T> T unwrap(Class<T> arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public String getClientInfo(String arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public String getSchema() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean isValid(int arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public boolean isWrapperFor(Class<?> arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public int getHoldability() throws SQLException { throw new SQLException("Not Supported"); }
    public int getNetworkTimeout() throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.Array createArrayOf(String arg1, Object[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.Blob createBlob() throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.CallableStatement prepareCall(String arg1, int arg2, int arg3, int arg4) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.Clob createClob() throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.NClob createNClob() throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.PreparedStatement prepareStatement(String arg1, String[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.PreparedStatement prepareStatement(String arg1, int arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.PreparedStatement prepareStatement(String arg1, int arg2, int arg3, int arg4) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.PreparedStatement prepareStatement(String arg1, int[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.SQLXML createSQLXML() throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.Savepoint setSavepoint() throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.Savepoint setSavepoint(String arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.Statement createStatement(int arg1, int arg2, int arg3) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.Struct createStruct(String arg1, Object[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public java.util.Properties getClientInfo() throws SQLException { throw new SQLException("Not Supported"); }
    public void abort(java.util.concurrent.Executor arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public void releaseSavepoint(java.sql.Savepoint arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public void rollback(java.sql.Savepoint arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public void setClientInfo(String arg1, String arg2) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException("Not Supported", null); }
    public void setClientInfo(java.util.Properties arg1) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException("Not Supported", null); }
    public void setHoldability(int arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public void setNetworkTimeout(java.util.concurrent.Executor arg1, int arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public void setSchema(String arg1) throws SQLException { throw new SQLException("Not Supported"); }
}
