/*
 * Implements the JDBC DatabaseMetaData interface by fetching most scalar properties from the
 * server in one request when the object is built, then caching them in private fields. The
 * constructor stores the connection and calls GetData. GetData walks a length-prefixed reply item
 * by item and stores each value according to its position, so the getters that read fields never
 * go back to the server. Catalog questions such as tables, columns and keys are sent as named meta
 * queries, each on a fresh $Statement. Another group of methods reports its own name through Trace
 * and then returns a fixed answer, and the newer JDBC members throw SQLException.
 */
package JData2_0.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The private fields are assigned only inside GetData, which runs once from the constructor, so an
 * instance keeps the server's answers from the moment it was created; a new instance is needed to
 * see changed values.
 */
public class $DatabaseMetaData extends $Base implements DatabaseMetaData 
{
    //Metadata values fetched from the server once, when the object is created
    
    // Booleans
    private boolean ballProceduresAreCallable;
    /**
     * Item 1 of the reply; the field just above is item 0. Both flags go through Bool, so any item
     * whose first byte is not ASCII '1' reads as false.
     */
    private boolean ballTablesAreSelectable;
    /**
     * Item 2 of the reply; supportsTransactions returns it unchanged.
     */
    private boolean bsupportsTransactions;
    /**
     * Item 14; the four ordering and grouping flags that follow are items 15 to 18, in the order
     * declared here.
     */
    private boolean bisCatalogAtStart;
    private boolean bsupportsExpressionsInOrderBy;
    private boolean bsupportsOrderByUnRelated;
    private boolean bsupportsGroupByUnRelated;
    private boolean bsupportsGroupBy;

    /**
     * The fields from here down to the open-statements-across-rollback flag are items 19 to 40 of
     * the reply, in exactly this declaration order, which makes this list a quick cross-check when
     * the index table in GetData is edited.
     */
    private boolean bsupportsMixedCaseIdentifiers;
    private boolean bstoresUpperCaseIdentifiers;
    private boolean bstoresLowerCaseIdentifiers;
    private boolean bstoresMixedCaseIdentifiers;
    private boolean bsupportsMixedCaseQuotedIdentifiers;
    private boolean bstoresUpperCaseQuotedIdentifiers;
    private boolean bstoresLowerCaseQuotedIdentifiers;
    private boolean bstoresMixedCaseQuotedIdentifiers;
    private boolean bsupportsCatalogsInDataManipulation;
    private boolean bsupportsCatalogsInIndexDefinitions;
    private boolean bsupportsCatalogsInPrivilegeDefinitions;
    private boolean bsupportsCatalogsInProcedureCalls;
    private boolean bsupportsCatalogsInTableDefinitions;
    private boolean bsupportsSchemasInDataManipulation;
    private boolean bsupportsSchemasInIndexDefinitions;
    private boolean bsupportsSchemasInPrivilegeDefinitions;
    private boolean bsupportsSchemasInProcedureCalls;
    private boolean bsupportsSchemasInTableDefinitions;
    private boolean bsupportsOpenCursorsAcrossCommit;
    private boolean bsupportsOpenCursorsAcrossRollback;
    private boolean bsupportsOpenStatementsAcrossCommit;
    private boolean bsupportsOpenStatementsAcrossRollback;
    /**
     * The positioned update and delete flags are items 45 and 46, read after the four
     * function-list strings at items 41 to 44.
     */
    private boolean bsupportsPositionedUpdate;
    private boolean bsupportsPositionedDelete;

    //Strings
    
    private String sNumericFunctions;
    /**
     * Together with the numeric list just above, these are items 41 to 44, kept as the raw text
     * decoded from the reply, with no splitting into separate names.
     */
    private String sStringFunctions;
    private String sSystemFunctions;
    private String sDateTimeFunctions;

    //Ints

    private int nMaxBinaryLiteralLength;
    /**
     * The limits from here to the user name length are items 48 to 66; the binary literal length
     * above is item 47. Each is parsed with Integer.parseInt and falls back to 0 if parsing fails.
     */
    private int nMaxCharacterLiteralLength;
    private int nMaxCatalogNameLength;
    private int nMaxColumnNameLength;
    private int nMaxColumnsInGroupBy;
    private int nMaxColumnsInIndex;
    private int nMaxColumnsInOrderBy;
    private int nMaxColumnsInSelect;
    private int nMaxColumnsInTable;
    private int nMaxConnections;
    private int nMaxCursorNameLength;
    private int nMaxIndexLength;
    private int nMaxProcedureNameLength;
    private int nMaxRowSize;
    private int nMaxSchemaNameLength;
    /**
     * The reply sends the maximum statement length as item 62 and the maximum number of statements
     * as item 63, which is the reverse of the order these two fields are declared in.
     */
    private int nMaxStatements;
    private int nMaxStatementLength;
    private int nMaxTableNameLength;
    private int nMaxTablesInSelect;
    private int nMaxUserNameLength;
    /**
     * Item 13, taken from a single decimal digit rather than parsed as a full number.
     */
    private int nDefaultTransactionIsolation;

    //Strings

    private String sCatalogSeparator;
    private String sCatalogTerm;
    private String sDatabaseProductName;
    private String sDatabaseProductVersion;
    private String sExtraNameCharacters;
    private String sProcedureTerm;
    private String sSchemaTerm;
    private String sSearchStringEscape;
    private String sSQLKeywords;
    private String sUserName;
    
    /**
     * The connection must be stored first, because GetData sends its request through cConnection.
     * An SQLException from that request propagates out of the constructor, so no partly filled
     * object reaches the caller.
     */
    public $DatabaseMetaData($Connection cConnection) throws SQLException {
        this.cConnection = cConnection;
        
        // These inherited fields are set before GetData, so they already hold these values when
        // this object is passed to ToServer as the request source.
        nStatementId = -1;
        nObjectType = TYPE_DATABASE_METADATA;
        
        GetData();
    }
	
    /**
     * Decodes a flag item, giving true only when byte zero is the ASCII character '1'. A null or
     * zero-length item gives false, and so do "0" and "true". Because only the first byte is
     * checked, both "1" and "10" give true.
     */
    private boolean Bool(byte[] bPossible) {
        if (bPossible == null) {
            return false;
        }
        
        if (bPossible.length == 0) {
            return false;
        }
        
        if (bPossible[0] == (byte)'1') {
            return true;
        } else {
            return false;
        }
    }
    
    //Fetches all $DatabaseMetaData properties from the server in one request
    private void GetData() throws SQLException {
                
        int nOff;
        byte bPossible[];

        // Sends one DBMETA_DATA request with no arguments. The loop then reads the reply from
        // bReceive, so that buffer must still hold this reply until the loop finishes.
        cConnection.ToServer(this, DBMETA_DATA,null,null,null);

        //The server sends the values as 67 consecutive items,
        //in the order handled below
        int numitems = 67;
        // At the top of each pass nOff points at the header of the next item; it starts at the
        // first byte of the reply.
        nOff = 0;

        for(int i = 0; i < numitems; i++) {
            // Unbundle yields the data of the item whose header is at nOff, and BytesToInt reads
            // that item's length from the same place to step past it. For example, an item at
            // offset 0 with length 3 moves nOff to DATA_VALUE_OFFSET + 3. Since each step depends
            // on the previous one, a single mis-sized item shifts every later field.
            bPossible = Unbundle(bReceive,nOff);
            //Each item takes a 6 byte header plus its data length
            nOff = nOff + DATA_VALUE_OFFSET + BytesToInt(bReceive,nOff);

            // An item's position alone decides which field it fills; nothing in the item itself
            // names its target. Changing the item count therefore means updating numitems and
            // renumbering every later index.
            if (i == 0) {
                ballProceduresAreCallable=Bool(bPossible);
            }
            if (i == 1) {
                ballTablesAreSelectable = Bool(bPossible);
            }
            if (i == 2) {
                bsupportsTransactions = Bool(bPossible);
            }
            if (i == 3) {
                // The String(byte[]) constructor decodes these text items with the platform
                // default charset.
                sCatalogSeparator = new String(bPossible);
            }
            if (i == 4) {
                sCatalogTerm = new String(bPossible);
            }
            if (i == 5) {
                sDatabaseProductName = new String(bPossible);
            }
            if (i == 6) {
                sDatabaseProductVersion = new String(bPossible);
            }
            if (i == 7) {
                sExtraNameCharacters = new String(bPossible);
            }                  
            if (i == 8) {
                sProcedureTerm = new String(bPossible);
            }
            if (i == 9) {
                sSchemaTerm = new String(bPossible);
            }
            if (i == 10) {
                sSearchStringEscape = new String(bPossible);
            }
            if (i == 11) {
                sSQLKeywords = new String(bPossible);
            }
            if (i == 12) {
                sUserName = new String(bPossible);
            }
            if (i == 13) {
                // Subtracting the character '0' turns the first byte into its digit value, so a
                // reply of "2" gives 2; any bytes after the first are ignored.
                nDefaultTransactionIsolation = bPossible[0] - '0';
            }
            if (i == 14) {
                bisCatalogAtStart = Bool(bPossible);
            }
            if (i == 15) {
                bsupportsExpressionsInOrderBy = Bool(bPossible);
            }
            if (i == 16) {
                bsupportsOrderByUnRelated = Bool(bPossible);
            }
            if (i == 17) {
                bsupportsGroupByUnRelated = Bool(bPossible);
            }
            if (i == 18) {
                bsupportsGroupBy = Bool(bPossible);
            }
            if (i == 19) {
                bsupportsMixedCaseIdentifiers = Bool(bPossible);
            }
            if (i == 20) {
                bstoresUpperCaseIdentifiers = Bool(bPossible);
            }
            if (i == 21) {
                bstoresLowerCaseIdentifiers = Bool(bPossible);
            }
            if (i == 22) {
                bstoresMixedCaseIdentifiers = Bool(bPossible);
            }
            if (i == 23) {
                bsupportsMixedCaseQuotedIdentifiers = Bool(bPossible);
            }
            if (i == 24) {
                bstoresUpperCaseQuotedIdentifiers = Bool(bPossible);
            }
            if (i == 25) {
                bstoresLowerCaseQuotedIdentifiers = Bool(bPossible);
            }
            if (i == 26) {
                bstoresMixedCaseQuotedIdentifiers = Bool(bPossible);
            }
            if (i == 27) {
                bsupportsCatalogsInDataManipulation = Bool(bPossible);
            }
            if (i == 28) {
                bsupportsCatalogsInIndexDefinitions = Bool(bPossible);
            }
            if (i == 29) {
                bsupportsCatalogsInPrivilegeDefinitions = Bool(bPossible);
            }
            if (i == 30) {
                bsupportsCatalogsInProcedureCalls = Bool(bPossible);
            }
            if (i == 31) {
                bsupportsCatalogsInTableDefinitions = Bool(bPossible);
            }
            if (i == 32) {
                bsupportsSchemasInDataManipulation = Bool(bPossible);
            }
            if (i == 33) {
                bsupportsSchemasInIndexDefinitions = Bool(bPossible);
            }
            if (i == 34) {
                bsupportsSchemasInPrivilegeDefinitions = Bool(bPossible);
            }
            if (i == 35) {
                bsupportsSchemasInProcedureCalls = Bool(bPossible);
            }
            if (i == 36) {
                bsupportsSchemasInTableDefinitions = Bool(bPossible);
            }
            if (i == 37) {
                bsupportsOpenCursorsAcrossCommit =  Bool(bPossible);
            }
            if (i == 38) {
                bsupportsOpenCursorsAcrossRollback = Bool(bPossible);
            }
            if (i == 39) {
                bsupportsOpenStatementsAcrossCommit = Bool(bPossible);
            }
            if (i == 40) {
                bsupportsOpenStatementsAcrossRollback = Bool(bPossible);
            }
            if (i == 41) {
                sNumericFunctions = new String(bPossible);
            }
            if (i == 42) {
                sStringFunctions = new String(bPossible);
            }
            if (i == 43) {
                sSystemFunctions = new String(bPossible);
            }
            if (i == 44) {
                sDateTimeFunctions = new String(bPossible);
            }
            if (i == 45) {
                bsupportsPositionedUpdate = Bool(bPossible);
            }
            if (i == 46) {
                bsupportsPositionedDelete = Bool(bPossible);
            }

            // Declared inside the loop, so it starts at 0 for each item.
            int nPossible = 0;

            // Only items 47 through 66 are the integer limits. Keyword and function lists at lower
            // indexes never reach parseInt, and for them nPossible stays 0 without being assigned
            // to anything.
            if ((i >= 47) && (i <= 66)) {
                try {
                    // A well-formed item such as "255" gives 255. Anything parseInt rejects, for
                    // example text with a leading space or a value beyond the int range, falls
                    // back to 0, so a stored 0 can mean either a real zero or an unreadable item.
                    nPossible = Integer.parseInt(new String(bPossible));
                } catch (NumberFormatException e) {
                    nPossible = 0;
                }
            }
            
            if (i == 47) {
                nMaxBinaryLiteralLength = nPossible;
            }
            if (i == 48) {
                nMaxCharacterLiteralLength = nPossible;
            }
            if (i == 49) {
                nMaxCatalogNameLength = nPossible;
            }
            if (i == 50) {
                nMaxColumnNameLength = nPossible;
            }
            if (i == 51) {
                nMaxColumnsInGroupBy = nPossible;
            }
            if (i == 52) {
                nMaxColumnsInIndex = nPossible;
            }
            if (i == 53) {
                nMaxColumnsInOrderBy = nPossible;
            }
            if (i == 54) {
                nMaxColumnsInSelect = nPossible;
            }
            if (i == 55) {
                nMaxColumnsInTable = nPossible;
            }
            if (i == 56) {
                nMaxConnections = nPossible;
            }
            if (i == 57) {
                nMaxCursorNameLength = nPossible;
            }
            if (i == 58) {
                nMaxIndexLength = nPossible;
            }
            if (i == 59) {
                nMaxProcedureNameLength = nPossible;
            }
            if (i == 60) {
                nMaxRowSize = nPossible;
            }
            if (i == 61) {
                nMaxSchemaNameLength = nPossible;
            }
            if (i == 62) { 
                // Item 62 is the statement length, one place before the statement count at item
                // 63.
                nMaxStatementLength = nPossible;
            }
            if (i == 63) {
                nMaxStatements = nPossible;
            }
            if (i == 64) {
                nMaxTableNameLength = nPossible;
            }
            if (i == 65) {
                nMaxTablesInSelect = nPossible;
            }
            if (i == 66) {
                nMaxUserNameLength = nPossible;
            }

        }
	}

    //Sends the name of the called method to the server
    private void Trace(String sTrace) throws SQLException {
        // Puts the name in a one-element array because this ToServer overload takes its arguments
        // as a string array; the call is made for its effect on the server, and no reply is read
        // here.
        String sPossible[] = new String[1];
        sPossible[0] = sTrace;
        cConnection.ToServer(this,TRACE,sPossible);
    }
		
    public boolean allProceduresAreCallable() throws SQLException {
        // Returns item 0, cached during construction, without any server call.
        return ballProceduresAreCallable;
    }
                
    public boolean allTablesAreSelectable() throws SQLException {
        return ballTablesAreSelectable;
    }
                
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        // The result is a constant that does not depend on the server, which is only sent the
        // method name through Trace. The same pattern repeats in the other Trace-then-return
        // methods below.
        Trace("dataDefinitionCausesTransactionCommit");
        return true;
    }
                
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        Trace("dataDefinitionIgnoredInTransactions");
        return true;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        Trace("doesMaxRowSizeIncludeBlobs");
        return false;
    }

    public ResultSet getBestRowIdentifier(String catalog,String schema,String table,int scope,boolean nullable) throws SQLException {

        // The arguments are sent as strings in parameter order. scope becomes its decimal text, so
        // 2 becomes "2", and nullable becomes "true" or "false".
        String sPossible[] = new String[5];
        sPossible[0] = catalog;
        sPossible[1] = schema;
        sPossible[2] = table;
        sPossible[3] = String.valueOf(scope);
        sPossible[4] = String.valueOf(nullable);

        // A new $Statement is created for every meta query, and the ResultSet comes from
        // executeMetaQuery on it. The cast requires that cConnection.createStatement returns this
        // driver's $Statement.
        return (($Statement)cConnection.createStatement()).executeMetaQuery("getBestRowIdentifier",sPossible);
    }

    public ResultSet getCatalogs() throws SQLException {
        // This query takes no arguments, so null is passed in place of an argument array.
        return (($Statement)cConnection.createStatement()).executeMetaQuery("getCatalogs",null);
    }

    public String getCatalogSeparator() throws SQLException {
        // Item 3, as the server sent it.
        return sCatalogSeparator;
    }
                
    public String getCatalogTerm() throws SQLException {
        return sCatalogTerm;
    }

    public ResultSet getColumnPrivileges(String catalog,String schema,String table,String columnNamePattern) throws SQLException {
        Trace("getColumnPrivileges");
        return null;
    }

    public ResultSet getColumns(String catalog,String schemaPattern,String tableNamePattern,String columnNamePattern) throws SQLException
    {
        // The patterns are passed on unchanged; this method does no escaping with the search
        // string escape.
        String sPossible[] = new String[4];
        sPossible[0] = catalog;
        sPossible[1] = schemaPattern;
        sPossible[2] = tableNamePattern;
        sPossible[3] = columnNamePattern;

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getColumns",sPossible);
    }
                
    public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {

        // The primary-side catalog, schema and table go in slots 0 to 2 and the foreign-side ones
        // in slots 3 to 5, matching the parameter order.
        String sPossible[] = new String[6];
        sPossible[0] = primaryCatalog;
        sPossible[1] = primarySchema;
        sPossible[2] = primaryTable;
        sPossible[3] = foreignCatalog;
        sPossible[4] = foreignSchema;
        sPossible[5] = foreignTable;

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getCrossReference",sPossible);
    }
    
    public String getDatabaseProductName() throws SQLException {
        return sDatabaseProductName;
    }
                
    public String getDatabaseProductVersion() throws SQLException {
        return sDatabaseProductVersion;
    }
                
    public int getDefaultTransactionIsolation() throws SQLException {
        // Holds the digit read from item 13, not a value parsed by parseInt.
        return nDefaultTransactionIsolation;
    }
                
    public int getDriverMajorVersion() {
        // Read live from the connection rather than cached by GetData; the minor version getter
        // works the same way.
        return cConnection.nMajorVersion;
    }
                
    public int getDriverMinorVersion() {
        return cConnection.nMinorVersion;
    }
                
    public String getDriverName() {
        // A fixed literal, unlike the version getters, which read the connection.
        return "JDataConnect";
    }
                
    public String getDriverVersion() throws SQLException {

        // Joins the two connection fields with a dot, so major 2 and minor 0 give "2.0", and a
        // minor of 10 gives "2.10".
        return cConnection.nMajorVersion + "." + cConnection.nMinorVersion;
    }
                
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        String sPossible[] = new String[3];
        sPossible[0] = catalog;
        sPossible[1] = schema;
        sPossible[2] = table;

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getExportedKeys",sPossible);
    }
    
    public String getExtraNameCharacters() throws SQLException {
        return sExtraNameCharacters;
    }
                
    public String getIdentifierQuoteString() throws SQLException {
        // A single double-quote character, fixed in code rather than fetched with the other
        // strings in GetData.
        return "\"";
	}
                
    public ResultSet getImportedKeys(String catalog,String schema,String table) throws SQLException {

        String sPossible[] = new String[3];
        sPossible[0] = catalog;
        sPossible[1] = schema;
        sPossible[2] = table;

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getImportedKeys",sPossible);
    }

    public ResultSet getIndexInfo(String catalog,String schema,String table,boolean unique,boolean approximate) throws SQLException {

        String sPossible[] = new String[5];
        sPossible[0] = catalog;
        sPossible[1] = schema;
        sPossible[2] = table;
        // Both flags become "true" or "false" through String.valueOf, in the same slot order as
        // the parameters.
        sPossible[3] = String.valueOf(unique);
        sPossible[4] = String.valueOf(approximate);

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getIndexInfo",sPossible);
    }

    public int getMaxBinaryLiteralLength() throws SQLException {
        // The limit getters from here on return the values GetData parsed from items 47 to 66; any
        // limit that failed to parse reads as 0.
        return nMaxBinaryLiteralLength;
    }
                
    public int getMaxCharLiteralLength() throws SQLException {
        return nMaxCharacterLiteralLength;
    }
                
    public int getMaxCatalogNameLength() throws SQLException {
        return nMaxCatalogNameLength;
    }
                
    public int getMaxColumnNameLength() throws SQLException {
        return nMaxColumnNameLength;
    }
                
    public int getMaxColumnsInGroupBy() throws SQLException {
        return nMaxColumnsInGroupBy;
    }
                
    public int getMaxColumnsInIndex() throws SQLException {
        return nMaxColumnsInIndex;
    }
                
    public int getMaxColumnsInOrderBy() throws SQLException {
        return nMaxColumnsInOrderBy;
    }
                
    public int getMaxColumnsInSelect() throws SQLException {
        return nMaxColumnsInSelect;
    }
                
    public int getMaxColumnsInTable() throws SQLException {
        return nMaxColumnsInTable;
    }
                
    public int getMaxConnections() throws SQLException {
        return nMaxConnections;
    }
                
    public int getMaxCursorNameLength() throws SQLException {
        return nMaxCursorNameLength;
    }
                
    public int getMaxIndexLength() throws SQLException {
        return nMaxIndexLength;
    }
                
    public int getMaxProcedureNameLength() throws SQLException {
        return nMaxProcedureNameLength;
    }
                
    public int getMaxRowSize() throws SQLException {
        return nMaxRowSize;
    }

    public int getMaxSchemaNameLength() throws SQLException {
        return nMaxSchemaNameLength;
    }
                
    public int getMaxStatementLength() throws SQLException {
        // Filled from item 62, which comes before the statement count in the reply even though the
        // getters are ordered the other way.
        return nMaxStatementLength;
    }
                
    public int getMaxStatements() throws SQLException {
        return nMaxStatements;
    }
                
    public int getMaxTableNameLength() throws SQLException {
        return nMaxTableNameLength;
    }
                
    public int getMaxTablesInSelect() throws SQLException {
        return nMaxTablesInSelect;
    }
                
    public int getMaxUserNameLength() throws SQLException {
        return nMaxUserNameLength;
    }
                
    public String getNumericFunctions() throws SQLException {
        // Text from item 41, returned exactly as it was decoded, without splitting or trimming.
        return sNumericFunctions;
	}
                
    public ResultSet getPrimaryKeys(String catalog,String schema, String table) throws SQLException {
        // Catalog, schema and table go in slots 0 to 2 for the getPrimaryKeys meta query.
        String sPossible[] = new String[3];
        sPossible[0] = catalog;
        sPossible[1] = schema;
        sPossible[2] = table;

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getPrimaryKeys",sPossible);
    }

    public ResultSet getProcedureColumns(String catalog,String schemaPattern,String procedureNamePattern,String columnNamePattern) throws SQLException {

        String sPossible[] = new String[4];
        sPossible[0] = catalog;
        sPossible[1] = schemaPattern;
        sPossible[2] = procedureNamePattern;
        sPossible[3] = columnNamePattern;

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getProcedureColumns",sPossible);
    }

    public ResultSet getProcedures(String catalog, String schemaPattern,String procedureNamePattern) throws SQLException {

        // The catalog and the two patterns go in parameter order; pattern characters are passed
        // through unchanged.
        String sPossible[] = new String[3];
        sPossible[0] = catalog;
        sPossible[1] = schemaPattern;
        sPossible[2] = procedureNamePattern;

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getProcedures",sPossible);
    }
                
    public String getProcedureTerm() throws SQLException {
        return sProcedureTerm;
    }
                
    public ResultSet getSchemas() throws SQLException {
        // This overload takes no filter, so null replaces the argument array.
        return (($Statement)cConnection.createStatement()).executeMetaQuery("getSchemas",null);    
    }
    
    public String getSchemaTerm() throws SQLException {
        return sSchemaTerm;
    }
                
    public String getSearchStringEscape() throws SQLException {
        return sSearchStringEscape;
    }
                
    public String getSQLKeywords() throws SQLException {
        return sSQLKeywords;
    }

    public String getStringFunctions() throws SQLException {
        return sStringFunctions;
    }
                
    public String getSystemFunctions() throws SQLException {
        return sSystemFunctions;
    }

    public ResultSet getTablePrivileges(String catalog,String schemaPattern,String tableNamePattern) throws SQLException {
        Trace("getTablePrivileges");
        return null;
    }

    public ResultSet getTables(String catalog,String schemaPattern,String tableNamePattern,String[] types) throws SQLException 
    {
        // The first three slots copy the filters directly; slot 3 carries the table-type filter
        // built below.
        String sPossible[] = new String[4];
        sPossible[0] = catalog;
        sPossible[1] = schemaPattern;
        sPossible[2] = tableNamePattern;

        if (types != null)
        {
            // The types are joined with commas and no spaces, so {"TABLE", "VIEW"} becomes
            // "TABLE,VIEW", and a one-element array gives just that element.
            String sTypes = "";

            for (int i = 0; i < types.length; i++) {
                sTypes += types[i];

                // A comma is added only between elements and never after the last one.
                if (i < types.length - 1) {
                    sTypes += ",";
                }
            }

            sPossible[3] = sTypes;
        }
        else
        {
            // A null types array is passed on as null, which keeps "no type filter" separate from
            // a joined list of names.
            sPossible[3] = null;
        }

        return (($Statement)cConnection.createStatement()).executeMetaQuery("getTables",sPossible);

    }

    public ResultSet getTableTypes() throws SQLException {

        // No arguments are needed, so null is sent.
        return (($Statement)cConnection.createStatement()).executeMetaQuery("getTableTypes",null);
    }

    public String getTimeDateFunctions() throws SQLException {
        // Returns item 44, the date and time function list; the getter and the field have
        // different names but refer to the same value.
        return sDateTimeFunctions;
    }
                
    public ResultSet getTypeInfo() throws SQLException {

        // Runs the getTypeInfo meta query on a new statement, with no arguments.
        return (($Statement)cConnection.createStatement()).executeMetaQuery("getTypeInfo",null);
    }
                
    public String getURL() throws SQLException {

        // The stored URL string of the connection, read at call time.
        return cConnection.sConnectionURL;
    }
    
    public String getUserName() throws SQLException {
        // Item 12, read once at construction and not fetched again later.
        return sUserName;
    }
                
    public ResultSet getVersionColumns(String catalog,String schema,String table) throws SQLException {
        Trace("getVersionColumns");
        return null;
    }
                
    public boolean isCatalogAtStart() throws SQLException {
        // Item 14, decoded through Bool.
        return bisCatalogAtStart;
    }
                
    public boolean isReadOnly() throws SQLException {
        Trace("isReadOnly");
        return false;
    }
                
    public boolean nullPlusNonNullIsNull() throws SQLException {
        Trace("nullPlusNonNullIsNull");
        return true;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        Trace("nullsAreSortedAtEnd");
        return false;
    }
                
    public boolean nullsAreSortedAtStart() throws SQLException {
        Trace("nullsAreSortedAtStart");
        return true;
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        Trace("nullsAreSortedHigh");
        return false;
    }
                
    public boolean nullsAreSortedLow() throws SQLException {
        Trace("nullsAreSortedLow");
        return true;
    }
                
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        // The identifier-case getters from here return items 19 to 26, decoded through Bool at
        // construction.
        return bstoresLowerCaseIdentifiers;
    }
                
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return bstoresLowerCaseQuotedIdentifiers;
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return bstoresMixedCaseIdentifiers;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return bstoresMixedCaseQuotedIdentifiers;
    }                
                
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        return bstoresUpperCaseIdentifiers;
    }
                
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return bstoresUpperCaseQuotedIdentifiers;
    }
                
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        Trace("supportsAlterTableWithAddColumn");
        return true;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        Trace("supportsAlterTableWithDropColumn");
        return true;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        Trace("supportsANSI92EntryLevelSQL");
        return true;
    }
                
    public boolean supportsANSI92FullSQL() throws SQLException {
        Trace("supportsANSI92FullSQL");
        return true;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        Trace("supportsANSI92IntermediateSQL");
        return true;
    }
                
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        // The catalog-support flags return items 27 to 31, in the order they are declared.
        return bsupportsCatalogsInDataManipulation;
    }
                
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return bsupportsCatalogsInIndexDefinitions;
    }
                
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return bsupportsCatalogsInPrivilegeDefinitions;
    }
                
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return bsupportsCatalogsInProcedureCalls;
    }
                
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return bsupportsCatalogsInTableDefinitions;
    }
        
    public boolean supportsColumnAliasing() throws SQLException {
        Trace("supportsColumnAliasing");
        return true;
    }
                
    public boolean supportsConvert() throws SQLException {
        Trace("supportsConvert");
        return true;
    }
                
    public boolean supportsConvert(int fromType,int toType) throws SQLException {
        // Answers true for every pair of types without looking at fromType or toType.
        Trace("supportsConvert");
        return true;
    }
                
    public boolean supportsCoreSQLGrammar() throws SQLException {
        Trace("supportsCoreSQLGrammar");
        return true;
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        Trace("supportsCorrelatedSubqueries");
        return true;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        Trace("supportsDataDefinitionAndDataManipulationTransactions");
        return true;
    }
    
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        Trace("supportsDataManipulationTransactionsOnly");
        return true;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        Trace("supportsDifferentTableCorrelationNames");
        return true;
    }
                
    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return bsupportsExpressionsInOrderBy;
    }
                
    public boolean supportsExtendedSQLGrammar() throws SQLException {
        Trace("supportsExtendedSQLGrammar");
        return true;
    }
                
    public boolean supportsFullOuterJoins() throws SQLException {
        Trace("supportsFullOuterJoins");
        return true;
    }
                
    public boolean supportsGroupBy() throws SQLException {
        // Item 18 of the reply, whereas the group-by-beyond-select answer below is a fixed
        // constant.
        return bsupportsGroupBy;
    }
                
    public boolean supportsGroupByBeyondSelect() throws SQLException {
        Trace("supportsGroupByBeyondSelect");
        return true;
    }
                
    public boolean supportsGroupByUnrelated() throws SQLException {
        return bsupportsGroupByUnRelated;
    }
                
    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        Trace("supportsIntegrityEnhancementFacility");
        return true;
    }
                
    public boolean supportsLikeEscapeClause() throws SQLException {
        Trace("supportsLikeEscapeClause");
        return true;
    }
                
    public boolean supportsLimitedOuterJoins() throws SQLException {
        Trace("supportsLimitedOuterJoins");
        return true;
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        Trace("supportsMinimumSQLGrammar");
        return true;
    }
                
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return bsupportsMixedCaseIdentifiers;
    }
                
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return bsupportsMixedCaseQuotedIdentifiers;
    }
                
    public boolean supportsMultipleResultSets() throws SQLException {
        Trace("supportsMultipleResultSets");
        return false;
    }
                
    public boolean supportsMultipleTransactions() throws SQLException {
        Trace("supportsMultipleTransactions");
        return true;
    }
                
    public boolean supportsNonNullableColumns() throws SQLException {
        Trace("supportsNonNullableColumns");
        return true;
    }
                
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        // The open cursor and statement flags return items 37 to 40.
        return bsupportsOpenCursorsAcrossCommit;
    }
                
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return bsupportsOpenCursorsAcrossRollback;
    }
                
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return bsupportsOpenStatementsAcrossCommit;
    }
                
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return bsupportsOpenStatementsAcrossRollback;
    }
                
    public boolean supportsOrderByUnrelated() throws SQLException {
        return bsupportsOrderByUnRelated;
    }
                
    public boolean supportsOuterJoins() throws SQLException {
        Trace("supportsOuterJoins");
        return true;
    }
                
    public boolean supportsPositionedDelete() throws SQLException {
        return bsupportsPositionedDelete;
    }
                
    public boolean supportsPositionedUpdate() throws SQLException {
        return bsupportsPositionedUpdate;
    }
                
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        // The schema-support flags return items 32 to 36.
        return bsupportsSchemasInDataManipulation;
    }
                
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return bsupportsSchemasInIndexDefinitions;
    }
                
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return bsupportsSchemasInPrivilegeDefinitions;
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return bsupportsSchemasInProcedureCalls;
    }
    
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return bsupportsSchemasInTableDefinitions;
    }
                
    public boolean supportsSelectForUpdate() throws SQLException {
        Trace("supportsSelectForUpdate");
        return true;
    }
                
    public boolean supportsStoredProcedures() throws SQLException {
        Trace("supportsStoredProcedures");
        return true;
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        Trace("supportsSubqueriesInComparisons");
        return true;
    }
                
    public boolean supportsSubqueriesInExists() throws SQLException {
        Trace("supportsSubqueriesInExists");
        return true;
    }
                
    public boolean supportsSubqueriesInIns() throws SQLException {
        Trace("supportsSubqueriesInIns");
        return true;
    }
                
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        Trace("supportsSubqueriesInQuantifieds");
        return true;
    }
                
    public boolean supportsTableCorrelationNames() throws SQLException {
        Trace("supportsTableCorrelationNames");
        return true;
    }    
                
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        // The requested level is not checked, so every level reports as supported.
        Trace("supportsTransactionIsolationLevel");
        return true;
    }
                
    public boolean supportsTransactions() throws SQLException {
        // Item 2 of the reply; the transaction isolation level getter is separate and reads item
        // 13.
        return bsupportsTransactions;
    }
                
    public boolean supportsUnion() throws SQLException {
        Trace("supportsUnion");
        return true;
    }
    
    public boolean supportsUnionAll() throws SQLException {
        Trace("supportsUnionAll");
        return true;
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        Trace("usesLocalFilePerTable");
        return false;
    }

    public boolean usesLocalFiles() throws SQLException {
        Trace("usesLocalFiles");
        return false;
    }
    /**
     * Unlike the fixed answers above, these result-set capability methods return constants without
     * calling Trace and ignore their int arguments, so they never contact the server.
     */
    public boolean updatesAreDetected(int i) throws SQLException 
    {
        return true;
    }

    public boolean deletesAreDetected(int i)  throws SQLException
    {
        return true;
    }

    public Connection  getConnection()  throws SQLException
    {
        // Returns the same connection object this metadata was created from.
        return cConnection;
    }

    public boolean supportsResultSetConcurrency(int i, int j)  throws SQLException
    {
        return true;
    }

    public boolean supportsResultSetType(int i)   throws SQLException
    {
        // Every result-set type reports as supported, whatever value is passed.
        return true;
    }

    public boolean supportsBatchUpdates()  throws SQLException
    {
        return true;
    }

    public  boolean ownUpdatesAreVisible(int i)  throws SQLException
    {
        return true;
    }

    public  boolean ownDeletesAreVisible(int i)  throws SQLException
    {
        return true;
    }

    public  boolean ownInsertsAreVisible(int i)  throws SQLException
    {
        return true;
    }

    public  boolean othersUpdatesAreVisible(int i)  throws SQLException
    {
        return true;
    }

    public  boolean othersDeletesAreVisible(int i)  throws SQLException
    {
        return true;
    }

    public  boolean othersInsertsAreVisible(int i)  throws SQLException
    {
        // Inserts by others, and insert detection below, answer false, while the update and delete
        // methods answer true.
        return false;
    }

    public  boolean insertsAreDetected(int i)  throws SQLException
    {
        return false;
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)  throws SQLException
    {
        return null;
    }

    // JDBC 3.0 to 4.3 members, not supported
    public <T> T unwrap(Class<T> arg1) throws SQLException { throw new SQLException("Not Supported"); }
    /**
     * Each of these throws a new SQLException with the message "Not Supported" rather than
     * returning a default, so callers probing optional features must catch it.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean isWrapperFor(Class<?> arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public boolean locatorsUpdateCopy() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean supportsGetGeneratedKeys() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean supportsMultipleOpenResults() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean supportsNamedParameters() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean supportsResultSetHoldability(int arg1) throws SQLException { throw new SQLException("Not Supported"); }
    public boolean supportsSavepoints() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean supportsStatementPooling() throws SQLException { throw new SQLException("Not Supported"); }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw new SQLException("Not Supported"); }
    public int getDatabaseMajorVersion() throws SQLException { throw new SQLException("Not Supported"); }
    public int getDatabaseMinorVersion() throws SQLException { throw new SQLException("Not Supported"); }
    public int getJDBCMajorVersion() throws SQLException { throw new SQLException("Not Supported"); }
    public int getJDBCMinorVersion() throws SQLException { throw new SQLException("Not Supported"); }
    public int getResultSetHoldability() throws SQLException { throw new SQLException("Not Supported"); }
    public int getSQLStateType() throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.ResultSet getAttributes(String arg1, String arg2, String arg3, String arg4) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.ResultSet getClientInfoProperties() throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.ResultSet getFunctionColumns(String arg1, String arg2, String arg3, String arg4) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.ResultSet getFunctions(String arg1, String arg2, String arg3) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.ResultSet getPseudoColumns(String arg1, String arg2, String arg3, String arg4) throws SQLException { throw new SQLException("Not Supported"); }
    /**
     * This two-argument overload throws, while the no-argument getSchemas above runs a meta query.
     */
    public java.sql.ResultSet getSchemas(String arg1, String arg2) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.ResultSet getSuperTables(String arg1, String arg2, String arg3) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.ResultSet getSuperTypes(String arg1, String arg2, String arg3) throws SQLException { throw new SQLException("Not Supported"); }
    public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException { throw new SQLException("Not Supported"); }
}
