/*
 * Mutable record of one column's metadata (type, sizes, names, flags) with no methods, so code
 * fills and reads its fields directly.
 */
package JData2_0.sql;

class ColAttrib
{
public int     nColumnDisplaySize;
public int     nColumnType;
public int     nPrecision;
public int     nScale;
public int     nNullable;
public String  strColumnLabel;
public String  strCatalogName;
public String  strColumnTypeName;
public String  strSchemaName;
public String  strTableName;
/**
 * Unlike the public fields above, these flags are package-private and visible only inside this
 * package.
 */
boolean    bAutoIncrement;
boolean    bCaseSensitive;
boolean    bCurrency;
boolean    bNullable;
boolean    bDefiniteWriteable;
boolean    bWriteable;
boolean    bReadOnly;
boolean    bSearchable;
boolean    bSigned;

}
