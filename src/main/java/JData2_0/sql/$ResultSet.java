/*
 * Implements a JDBC result set that keeps one page of rows in memory and fetches more pages from
 * the server through the connection as the cursor moves. Each page is a Vector of row byte arrays
 * that GetRowset parses from the connection's receive buffer. nRowsetPos gives the absolute number
 * of the page's first row, counted from the start when positive and from the end when negative.
 * nRowsetRow indexes the current row within the page or holds a before-first or after-last marker.
 * Every navigation call ends in Move, which serves the row from the page when it can and otherwise
 * fetches. Getters find a value inside the current row through Column and convert it; update
 * methods stage values in one of two parameter buffers that updateRow or insertRow pack and send.
 */
package JData2_0.sql;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**************************************************************************
               Class:  $ResultSet

 Methods to retrive the Results from a Query
 **************************************************************************/


public class $ResultSet extends $Base implements java.sql.ResultSet
{

 /**
  * Owning statement; supplies the column count, names and scales, the cursor type and concurrency,
  * and the forward-only test that decides how Move fetches.
  */
 private $Statement      sStatement;
 private byte     nResultSetNumber;

 /**
  * Last stream handed out by a getter; ClearStream closes it on the next cursor move or column
  * read.
  */
 private InputStream          iStream;
 /**
  * Current page: each element is one row's bytes as Unbundle returned them, and Column walks their
  * columns.
  */
 private Vector               vResult;
 /**
  * Index of the current row within vResult, or BEFORE_FIRST or AFTER_LAST.
  */
 private int                  nRowsetRow;
 /**
  * Absolute number of vResult's first row: 1 is the first row of the result and -1 the last,
  * NOT_SET means no page is loaded. On a negative page, element i is row nRowsetPos-i, so the
  * index grows toward the start of the result.
  */
 private int                  nRowsetPos; // -ve means last
 /**
  * Rows requested per fetch; Move and isLast also treat a page shorter than this as the final
  * page.
  */
 private int                  nFetchSize;
 /**
  * oUpdate collects values for updateRow, oInsert values for insertRow, and oActive is whichever
  * of the two the update methods write to.
  */
 private $BoundParams      oUpdate;
 private $BoundParams      oInsert;
 private $BoundParams      oActive;
 private char                 nFetchOrient='N';

 /**
  * NOT_SET shares the value 0 with no real row number, because rows are counted from 1 or from -1.
  */
 private final int            NOT_SET=0;      // value for nRowsetPos
 /**
  * Same value that GetRowset leaves in nRowsetRow, so a freshly fetched page reads as before-first
  * until the caller picks a row.
  */
 private final int            BEFORE_FIRST=-1; // for nRowsetRow
 private final int            AFTER_LAST=-2;   // for nRowsetRow

 private boolean              bInsertMode;
 /**
  * Only stored by setFetchDirection and returned by getFetchDirection; Move does not consult it
  * when choosing which rows to fetch.
  */
 int  nFetchDirection=0;

	
 //-----------------------------------------------------------
 //                     constructor
 // -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 
 public $ResultSet(){
 }

 /**
  * Fully initialises the result set; the no-argument constructor leaves every field unset until
  * init is called.
  */
 public $ResultSet($Connection c,$Statement s)
 {
  init(c,s);
 }

 /**
  * sStatement must be assigned first, because the fetch size is read from it below.
  */
 protected void init($Connection cConnection,$Statement s)
 {
  this.sStatement=s;
  nObjectType=TYPE_RESULTSET;
  this.cConnection=cConnection;
  this.nObjectId=cConnection.NextId();
  this.nStatementId=s.nObjectId;

  // A statement fetch size of zero or less falls back to DEF_FETCHSIZE.
  if(sStatement.nFetchSize>0)
   nFetchSize=sStatement.nFetchSize;
  else
   nFetchSize=DEF_FETCHSIZE; // one page
  oUpdate= new $BoundParams();
  oInsert= new $BoundParams();
  // Start with an empty page, no position and the cursor before the first row.
  ResetRowset();
  // Update methods target the current-row buffer until moveToInsertRow is called.
  SetChangeMode(true);
 }

 /**
  * Shared by every unsupported method: it always throws, so the return statements after it in
  * callers are never reached.
  */
 private void NotSupported() throws SQLException
 {
  throw new SQLException("Not Supported");
 }

 /**
  * With nRowsetPos at NOT_SET, relative() returns false and absolute() skips its in-page check and
  * always fetches.
  */
 private void ResetRowset()
 {
  vResult=new Vector(0);   //local table
  nRowsetPos=0;
  nRowsetRow=BEFORE_FIRST;
 }

 /**
  * true selects the current-row buffer, false the insert-row buffer; bInsertMode mirrors the
  * choice.
  */
 private void SetChangeMode(boolean b)
 {
  if(b)
  {
   oActive=oUpdate;
   bInsertMode=false;
  }
  else
  {
   oActive=oInsert;
   bInsertMode=true;
  }
 }

 //-----------------------------------------------------------
 //      return the number of rows fetched into the rowset
 //
 // -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 
 private int GetRowset(char orient,int pos) throws SQLException
 {
  // The old page is dropped before the request, so if the fetch throws the result set is left with
  // an empty page.
  vResult=new Vector(nFetchSize);
  nRowsetRow=-1;
  int              nRowBase=0; // offset in bReceive
  int              nRowLen;
  byte             nType;
  String [] params=new String[2];
  // The first parameter joins orientation and position, so an absolute fetch of row 51 sends
  // "A:51" and a forward-only next sends "N:0"; the second is the page size.
  params[0]=orient+":"+pos;
  params[1]=String.valueOf(nFetchSize);
  // The reply rows are read from bReceive once this call returns.
  cConnection.ToServer(this,RS_FETCH,params);

  // Each row in the reply is a 4-byte length, a type byte and then the row data; the walk ends
  // when the offset reaches the end of the buffer.
  while(nRowBase<bReceive.length)
  {
   nRowLen=BytesToInt(bReceive,nRowBase);
   nType=bReceive[nRowBase+4];
   // Every row must carry the type byte 0xff; anything else means the offset has lost step with
   // the row boundaries, so the first 100 bytes are printed and the fetch fails.
   if(nType!=(byte)0xff)
   {
    System.out.print("getRowset type:"+nType+" RowLen:"+nRowLen+" RowOffset:"+nRowBase+"   bytes:");
    for(int k=0;k<100 && k<bReceive.length;k++)
     System.out.print(""+bReceive[k]+" ");
    System.out.println();
    throw new
     SQLException("Row Sync Error, type:"+nType+" RowLen:"+nRowLen+
		  " RowOffset:"+nRowBase);
   }
   vResult.addElement(Unbundle(bReceive,nRowBase));
   // Skip the header plus the row length to land on the next row's length field.
   nRowBase+=nRowLen+DATA_VALUE_OFFSET;
  }
  return vResult.size();
 }

 private int RowsetSize()
 {
  return vResult.size();
 }

 //-----------------------------------------------------------
 //                       Move() returns true for valid row
 //              orient=N|P|A|R  Next|Prev|Abs|Relative
 // -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 
 private boolean Move(char orient,int n) throws SQLException
 {
  // Any stream from a previous getter is closed as soon as the cursor moves.
  ClearStream();

  // Page size and edge flags are taken before any fetch below changes them.
  int rowsetsize=RowsetSize();
  boolean bBOF=isBeforeFirst();
  boolean bEOF=isAfterLast();

  //----------------------------------------------------------------
  // NEXT
  //----------------------------------------------------------------
  if(orient=='N')
  {
   // Next steps forward on a page counted from the start, but back toward lower indexes on a page
   // counted from the end, where index 0 is the row closest to the end.
   if(bEOF)
    return false;
   else if(bBOF)
    nRowsetRow=0;
   else if(nRowsetPos>=0) // Forward
    nRowsetRow++;
   else                   //Backwards
    nRowsetRow--;

   // The new index fell off either end of the page, so another page is needed.
   if(nRowsetRow>=rowsetsize || nRowsetRow<0)  //FETCH REQUIRED
   {
    if(sStatement.isForwardOnly())
    {
     if(!bBOF)
     {
      // A short page already held the final rows, so there is nothing more to fetch.
      if(rowsetsize<nFetchSize)  //Last Page
      {
       nRowsetRow=AFTER_LAST;
       return false;
      }
     }
     // The new page starts right after the current one: with a page at 1 holding 50 rows, the next
     // page starts at 51; from before-first it starts at 1.
     int newpos=0;
     if(bBOF)
      newpos=1;
     else if(nRowsetPos>=0)
      newpos=nRowsetPos+rowsetsize;
     else
      newpos=nRowsetPos-rowsetsize;

     // A forward-only cursor cannot be positioned, so the fetch asks for the next page in sequence
     // with position 0.
     GetRowset(orient,0);
     nRowsetPos=newpos;
     nRowsetRow=0;
     // An empty page means the result was exhausted exactly on a page boundary.
     return (RowsetSize()>0);
    }
    else                                       // absolute move required
    {
     // Target row is the already stepped index mapped to an absolute number: on a page at 1, index
     // 50 gives row 51; on a page at -51, index -1 gives row -50.
     if(!absolute(bBOF?1:(nRowsetPos>=0? (nRowsetPos+nRowsetRow):(nRowsetPos-nRowsetRow)))) // Next row
      return false;
    }
   }
  }

  //----------------------------------------------------------------
  // PREV
  //----------------------------------------------------------------
  if(orient=='P')
  {
   // Prev mirrors Next: from after-last it lands on index 0 of the page left by afterLast, which
   // is the last row.
   if(bBOF)
    return false;
   else if(bEOF)
    nRowsetRow=0;
   else if(nRowsetPos>=0)
    nRowsetRow--;
   else
    nRowsetRow++;

   if(nRowsetRow>=rowsetsize || nRowsetRow<0) //FETCH REQUIRED
   {
    // From after-last with an empty page, fetch the page counted from the last row; BEFORE_FIRST
    // here serves only as the value -1.
    if(bEOF)
     nRowsetPos=BEFORE_FIRST;
    else if(nRowsetPos>=0)  // forward page: fetch the page that ends on the row before
    {
     // Example: page at 51 with fetch size 50 gives nRow 50, absolute(1) loads rows 1 to 50 and
     // the index becomes 50-1=49, which is row 50.
     int nRow=nRowsetPos-1;
     if(nRow<1 || !absolute(Math.max(1,nRow-nFetchSize+1)))
      return false;
     nRowsetRow=nRow-nRowsetPos;
     return true;
    }
    else
     nRowsetPos-=rowsetsize;

    // On a page counted from the end the earlier rows lie at more negative positions; with a page
    // at -1 of 50 rows the new page starts at -51.
    GetRowset(orient,0);
    nRowsetRow=0;
   }
   // An index past the loaded rows, as after an empty fetch, means there is no earlier row.
   if(nRowsetRow>=RowsetSize())
   {
    nRowsetRow=BEFORE_FIRST;
    return false;
   }
  }

  //----------------------------------------------------------------
  // ABS
  //----------------------------------------------------------------
  if(orient=='A')   // absolute
  {
   // Row 0 names no row, so absolute(0) only parks the cursor before the first row.
   if(n==0)
   {
    nRowsetRow=BEFORE_FIRST;
    return false;
   }
   // Reuse the loaded page when the requested row is counted the same way and falls inside it.
   if(nRowsetPos!=NOT_SET)   // rowset set so possibly have the row
   {
    if(n>0 && nRowsetPos>0)
    {
     // Page at 51 holding 50 rows covers rows 51 to 100; absolute(75) gives index 24 without a
     // fetch.
     if(n>=nRowsetPos && n<nRowsetPos+rowsetsize)
     {
      nRowsetRow=n-nRowsetPos;
      return true;
     }
    }
    else if(n<0 && nRowsetPos<0)
    {
     // Page at -1 holding 50 rows covers rows -1 to -50; absolute(-3) gives index 2.
     if(n<=nRowsetPos && n>nRowsetPos-rowsetsize)
     {
      nRowsetRow=nRowsetPos-n;
      return true;
     }
    }
   }

   // Not got the page so do Fetch
   GetRowset(orient,n);
   // The fetched page starts exactly at the requested row, whichever end it is counted from.
   nRowsetPos=n;
   nRowsetRow=0;

   // An empty page means the row lies beyond the result: past the end for positive n, before the
   // start for negative n.
   if(n>0 && RowsetSize()==0)
   {
    nRowsetRow=AFTER_LAST;
    return false;
   }
   else if(n<0 && RowsetSize()==0)
   {
    nRowsetRow=BEFORE_FIRST;
    return false;
   }
  }

  //----------------------------------------------------------------
  // RELATIVE
  //----------------------------------------------------------------
  if(orient=='R')   
  {
   // Relative moves need a page to measure from, so they fail before any absolute positioning.
   if(nRowsetPos==NOT_SET)  // rowset cannot be set
    return false;

   // On a page counted from the end, moving forward means a lower index, so n is subtracted.
   if(nRowsetPos>0)
    nRowsetRow+=n;
   if(nRowsetPos<0)
    nRowsetRow-=n;

   rowsetsize=RowsetSize();

   // Target row is still inside the loaded page, so no fetch is needed.
   if(nRowsetRow>=0 && nRowsetRow<rowsetsize)
    return true;

   //------- Outside of current rowset, get via absolute

   int absrow=0;

   // Example: page at 1, index 10, relative(60) gives index 70 and absolute row 71.
   if(nRowsetPos>0)
    absrow=nRowsetPos+nRowsetRow;
   else
    absrow=nRowsetPos-nRowsetRow;

   // Crossing zero leaves the result: before the first row on a page counted from the start, after
   // the last row on one counted from the end.
   if(nRowsetPos>0? absrow<=0 : absrow>=0)
   {
    if(nRowsetPos>0)
     nRowsetRow=BEFORE_FIRST;
    else
     nRowsetRow=AFTER_LAST;
    return false;
   }

   // The row lies outside the page, so absolute fetches a page starting at it; index and position
   // are then set to match.
   if(absolute(absrow))
   {
    nRowsetRow=0;
    nRowsetPos=absrow;
    if(nRowsetRow>=RowsetSize())
     return false;
   }
   else
    return false;
  }

  return true;
 } // Move()


 //------------------------------------------------------------------
 //
 // -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 
 public boolean next() throws SQLException
 {
  // When next fails on a scrollable cursor, the cursor is parked after the last row so that
  // previous() can step back onto it; a forward-only cursor is left as Move left it.
  if(Move('N',0))
   return true;

  if(sStatement.isForwardOnly())
   return false;

  // afterLast fetches the page ending at the last row before marking after-last, so a following
  // previous() needs no fetch.
  afterLast(); // move past end
  return false;
 }

 public boolean previous() throws SQLException
 {
  // Failure always leaves the cursor before the first row, fetching the first page to get there.
  if(Move('P',0))
   return true;
  beforeFirst();
  return false;
 }

 private void ClearStream()
 {
  // IOException on close is ignored; the reference is dropped either way.
  if(iStream!=null)
  {
   try
   {
    iStream.close();
   }catch(java.io.IOException e){}
   iStream=null;
  }
 }

 /**
  * Sends a command for this result set without the packed-parameter form used by updateRow and
  * insertRow.
  */
 protected void Send(byte nCommandType,String [] p) throws SQLException
 {
  cConnection.ToServer(this,nCommandType,p);
 }


 //------------------------------------------------------------------
 //                   return a column data type and value
 //  Irregular layout, provide byte [] and type, used as a common segment
 // by all type converters
 // -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 

 private ColumnData Column(int nColumn) throws SQLException
 {
  // The column range is checked before the cursor state, so an out-of-range index is reported even
  // when there is no current row.
  if(nColumn<1 || nColumn >sStatement.GetNumColumns())
  {
   throw new SQLException("Column out of range:"+nColumn);
  }

  ClearStream();
  int i=0,nOffset=0; // offset to get to selected column


  // Getters need a current row; the edge markers are negative and would not index vResult.
  if(isBeforeFirst() || isAfterLast())
   throw new SQLException("No Current Row");

  if(vResult==null || vResult.isEmpty())
   throw new SQLException("No Result Set");

  // nRowsetRow indexes the current page, so getters must run while that page is still loaded.
  byte [] b=(byte [])vResult.elementAt(nRowsetRow);

  // Each column value is a 4-byte length, a type byte and the data; skipping DATA_VALUE_OFFSET
  // plus the length per column reaches column nColumn, so column 3 skips the first two.
  for(i=0;i<nColumn-1;i++)
   nOffset+=DATA_VALUE_OFFSET+BytesToInt(b,nOffset);

  ColumnData cd = new ColumnData();
  cd.b=Unbundle(b,nOffset);
  // The type byte sits right after the 4-byte length and drives getString and getObject.
  cd.nType=b[nOffset+4];
  return cd;
 }


 /**
  * Reads the column, then tests the inherited bWasNull flag; Column is called a second time to get
  * the type.
  */
 public String getString(int nColumn) throws SQLException
 {
  byte b[]=Column(nColumn).b;
  if(bWasNull)
   return null;
  if(isUnicode(Column(nColumn).nType))
  {
   int nLen=b.length/2;
   StringBuffer sb = new StringBuffer(nLen);
   for(int i=0;i<nLen;i++)
   {
    // Unicode values hold two bytes per character with the low byte first, so bytes 0x41,0x00 give
    // 'A'; an odd final byte is dropped.
    sb.append((char)( ((b[i*2+1] & 0x00ff) << 8) +  (b[i*2] & 0x00ff)));
   }
   return new String(sb);
  }

  else if((cConnection.characterSet!=null) && !cConnection.isUnicode())
  {
	  try{
	       // A non-Unicode connection with a named character set decodes with that set; an unknown
	       // set name becomes an SQLException, otherwise the platform default decodes.
	       return new String(b,cConnection.characterSet);
	  }catch(java.io.UnsupportedEncodingException x){
	      throw new SQLException(x.toString()+" "+cConnection.characterSet);
	  }
  }
  
  else
	  return new String(b);
 }

 public void clearWarnings() throws SQLException
 {}


 /**
  * Does nothing once the connection is closed; otherwise tells the server and empties the page,
  * leaving the cursor fields as they were.
  */
 public void close() throws SQLException
 {
  if(cConnection.isClosed())
   return;
  cConnection.ToServer(this,RS_CLOSE,null,null,null);
  if(vResult!=null)
   vResult.setSize(0);
 }

 /**
  * Case-insensitive linear scan of the statement's column names; on duplicates the first match
  * wins, and the result is 1-based.
  */
 public int findColumn(String sColumn) throws SQLException
 {
  int n=sStatement.GetNumColumns();
  for(int i=0;i<n;i++)
   if(sStatement.sColName[i].equalsIgnoreCase(sColumn))
    return i+1;
  throw new SQLException("Column not found:"+sColumn);
 }

 /**
  * Stream over the raw column bytes with no decoding; kept in iStream so it is closed at the next
  * move or column read.
  */
 public java.io.InputStream getAsciiStream(int nColumn) throws SQLException
 {
  byte b[]=Column(nColumn).b;
  if(bWasNull)
   return null;
  iStream = new java.io.ByteArrayInputStream(b);
  return iStream;
 }

 public java.io.InputStream getAsciiStream(String sColumn) throws SQLException
 {
  return getAsciiStream(findColumn(sColumn));
 }

 public java.math.BigDecimal getBigDecimal(int nColumn, int scale) throws SQLException
 {
  return BytesToBigDec(Column(nColumn).b,scale);
 }

 public java.math.BigDecimal getBigDecimal(String sColumn, int scale) throws SQLException
 {
  return getBigDecimal(findColumn(sColumn),scale);
 }

 public java.io.InputStream getBinaryStream(int nColumn) throws SQLException
 {
  byte b[]=Column(nColumn).b;
  if(bWasNull)
   return null;
  iStream = new java.io.ByteArrayInputStream(b);
  return iStream;
 }

 public java.io.InputStream getBinaryStream(String sColumn) throws SQLException
 {
  return getBinaryStream(findColumn(sColumn));
 }

 /**
  * Only a value whose first byte is the character '0' reads as false; a null reads as false, any
  * other value as true.
  */
 public boolean getBoolean(int nColumn) throws SQLException
 {
  byte b[]=Column(nColumn).b;
  if(bWasNull)
   return false;
  if(b[0]=='0')
   return false;
  else
   return true;
 }

 public boolean getBoolean(String sColumn) throws SQLException
 {
  return getBoolean(findColumn(sColumn));
 }

 /**
  * Parsed as an int and cast, so only the low 8 bits remain: 300 becomes 44.
  */
 public byte getByte(int nColumn) throws SQLException
 {
  return (byte)getInt(nColumn);
 }

 public byte getByte(String sColumn) throws SQLException
 {
  return getByte(findColumn(sColumn));
 }

 public byte[] getBytes(String sColumn) throws SQLException
 {
  return getBytes(findColumn(sColumn));
 }

 public byte[] getBytes(int nColumn) throws SQLException
 {
  byte b[]=Column(nColumn).b;
  if(bWasNull)
   return null;
  return b;
 }

 /**
  * Sends the request and decodes the first bundled value in the reply with the platform charset.
  */
 public String getCursorName() throws SQLException
 {
  cConnection.ToServer(this,RS_GET_CURSOR_NAME,null,null,null);
  byte[] b= Unbundle(bReceive,0);
  return new String(b);
 }

 /**
  * Joins bytes n and n+1 as high and low parts using their signed values, so bytes 1 and 2 give
  * 258.
  */
 private int toInt(byte []b,int n)
 {
  return b[n]*256+b[n+1];
 }

 /**
  * Expects text with the year at offsets 0-3, month at 5-6 and day at 8-9; a null or a value
  * shorter than 10 bytes returns null.
  */
 public java.sql.Date getDate(int nColumn) throws SQLException
 {
  int y,m,d;
  byte b[]=Column(nColumn).b;
  if(bWasNull)
   return null;
  if (b.length < 10)
    return null;
  String s=new String(b);
  // The deprecated Date constructor takes years since 1900 and a 0-based month, hence the -1900
  // and -1.
  y= Integer.parseInt (s.substring(0,4))-1900;
  m= Integer.parseInt (s.substring(5,7))-1;
  d= Integer.parseInt (s.substring(8,10));
  return new java.sql.Date(y,m,d);
 }

 public java.sql.Date getDate(String sColumn) throws SQLException
 {
  return getDate(findColumn(sColumn));
 }


 /**
  * Builds the 64-bit pattern least significant byte first, so bytes 00 00 00 00 00 00 F0 3F give
  * 1.0.
  */
 private double bitsToDouble(byte [] b)
 {
  long l=0;
  int iShift=0;
  for(int i=0;i<8;i++)
  {
   l+=(long)((b[i] & (long)0xff))<<iShift;
   iShift+=8;
  }
  return Double.longBitsToDouble(l);
 }

 /**
  * Same little-endian assembly over 4 bytes: 00 00 80 3F gives 1.0f.
  */
 private float bitsToFloat(byte [] b)
 {
  int l=0;
  int iShift=0;
  for(int i=0;i<4;i++)
  {
   l+=(int)((b[i] & (long)0xff))<<iShift;
   iShift+=8;
  }
  return Float.intBitsToFloat(l);
 }


 /**
  * Decodes the value as platform-charset text, trims it and parses it; a null column returns 0,
  * and non-numeric text throws NumberFormatException.
  */
 public double getDouble(int nColumn) throws SQLException
 {
  byte [] b=Column(nColumn).b;
  String sResult = new String(b);
  if(bWasNull)
   return 0;
  if(sResult==null)
   return 0;
  else
   return Double.parseDouble(sResult.trim());
 }

 public double getDouble(String sColumn) throws SQLException
 {
  return getDouble(findColumn(sColumn));
 }

 public float getFloat(int nColumn) throws SQLException
 {
  byte [] b=Column(nColumn).b;
  String sResult = new String(b);
  if(bWasNull)
   return 0;
  if(sResult==null)
   return 0;
  else
   return Float.parseFloat(sResult.trim());
 }

 public float getFloat(String sColumn) throws SQLException
 {
  return getFloat(findColumn(sColumn));
 }



 /**
  * Integer text is parsed as is, decimal text is cut at the point: "12.9" gives 12, "-3.7" gives
  * -3 and ".5" gives 0.
  */
 protected int StringToInt(int nColumn) throws SQLException
 {
  byte [] b=Column(nColumn).b;
  String sResult = new String(b);
  if(bWasNull)
   return 0;
  if(sResult==null)
   return 0;

  else
  {
   sResult=sResult.trim();
   int nPos=sResult.indexOf(".");
   if(nPos<0)
    return Integer.parseInt(sResult);
   else if(nPos==0)
    return 0;
   else
    return Integer.parseInt(sResult.substring(0,nPos));
  }
 }

 /**
  * Same truncation rules as StringToInt, parsed as a long.
  */
 protected long StringToLong(int nColumn) throws SQLException
 {
  byte [] b=Column(nColumn).b;
  String sResult = new String(b);
  if(bWasNull)
   return 0;
  if(sResult==null)
   return 0;

  else
  {
   sResult=sResult.trim();
   int nPos=sResult.indexOf(".");
   if(nPos<0)
    return Long.parseLong(sResult);
   else if(nPos==0)
    return 0;
   else
    return Long.parseLong(sResult.substring(0,nPos));
  }
 }

 /**
  * Goes through text parsing, so decimal values are truncated rather than rounded.
  */
 public int getInt(int nColumn) throws SQLException
 {
  return StringToInt(nColumn);
 }

 public int getInt(String sColumn) throws SQLException
 {
  return getInt(findColumn(sColumn));
 }

 public long getLong(int nColumn) throws SQLException
 {
  return StringToLong(nColumn);
 }

 public long getLong(String sColumn) throws SQLException
 {
  return getLong(findColumn(sColumn));
 }

 /**
  * Builds a new metadata object on each call from the connection and the statement.
  */
 public java.sql.ResultSetMetaData getMetaData() throws SQLException
 {
  return new $ResultSetMetaData(cConnection,sStatement);
 }

 /**
  * Picks the getter from the column's type byte compared with the java.sql.Types codes; a null
  * column returns null before any conversion.
  */
 public Object getObject(int nColumn) throws SQLException
 {
  Object Obj=null;
  int nType=Column(nColumn).nType;
  if(bWasNull)
   return null;

  switch(nType)
  {
  case java.sql.Types.NULL:
   break;

  case java.sql.Types.BIT:
   Obj=Boolean.valueOf(getBoolean(nColumn));
   break;

  case java.sql.Types.CHAR:
  case java.sql.Types.VARCHAR:
  case java.sql.Types.LONGVARCHAR:
   Obj=getString(nColumn);
   break;

  case java.sql.Types.BINARY:
  case java.sql.Types.VARBINARY:
  case java.sql.Types.LONGVARBINARY:
   Obj=getBytes(nColumn);
   break;

  case java.sql.Types.TINYINT:
  case java.sql.Types.SMALLINT:
  case java.sql.Types.INTEGER:
   Obj=Integer.valueOf(getInt(nColumn));
   break;

  case java.sql.Types.BIGINT:
   Obj=Long.valueOf(getLong(nColumn));
   break;

  case java.sql.Types.DECIMAL:
  case java.sql.Types.NUMERIC:
   // DECIMAL and NUMERIC use the scale the statement recorded for this column, with the 1-based
   // index shifted to 0-based.
   Obj=getBigDecimal(nColumn,sStatement.nColScale[nColumn-1]);
   break;

  case java.sql.Types.REAL:
   Obj=Float.valueOf(getFloat(nColumn));
   break;

  case java.sql.Types.FLOAT:
  case java.sql.Types.DOUBLE:
   Obj=Double.valueOf(getDouble(nColumn));
   break;

  // Type codes 9, 10 and 11 are handled the same as DATE, TIME and TIMESTAMP respectively.
  case 9:
  case java.sql.Types.DATE:
   Obj=getDate(nColumn);
   break;

  case 10:
  case java.sql.Types.TIME:
   Obj=getTime(nColumn);
   break;

  case 11:
  case java.sql.Types.TIMESTAMP:
   Obj=getTimestamp(nColumn);
   break;

  }
  // Unlisted type codes, NULL and any getter that returned null all fall back to the string value.
  if(Obj==null)
   Obj=getString(nColumn);
  return Obj;
 }

 public Object getObject(String sColumn) throws SQLException
 {
  return getObject(findColumn(sColumn));
 }

 /**
  * Cast from the truncated int, so values outside the short range wrap.
  */
 public short getShort(int nColumn) throws SQLException
 {
  return (short)StringToInt(nColumn);
 }

 public short getShort(String sColumn) throws SQLException
 {
  return getShort(findColumn(sColumn));
 }

 public String getString(String sColumn) throws SQLException
 {
  return getString(findColumn(sColumn));
 }

 
 /**
  * Conversion is left wholly to BytesToTime; no null check is made here.
  */
 public Time getTime(int nColumn) throws SQLException
 {
  return BytesToTime(Column(nColumn).b);
 }

 public Time getTime(String sColumn) throws SQLException
 {
  return getTime(findColumn(sColumn));
 }

 public Timestamp getTimestamp(int nColumn) throws SQLException
 { 
  return BytesToTimestamp(Column(nColumn).b);
 }
	
 public Timestamp getTimestamp(String sColumn) throws SQLException
 {
  return getTimestamp(findColumn(sColumn));
 }


 //
 //         deprecated methods
 //

 public java.io.InputStream getUnicodeStream(int nColumn) throws SQLException
 {
  // Re-encodes the decoded string as UTF-16BE, whatever form the column was stored in; the stream
  // is tracked in iStream like the others.
  String sValue=getString(nColumn);
  if(sValue==null)
   return null;
  iStream = new java.io.ByteArrayInputStream(sValue.getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
  return iStream;
 }

 public java.io.InputStream getUnicodeStream(String sColumn) throws SQLException
 {
  return getUnicodeStream(findColumn(sColumn));
 }


 public SQLWarning getWarnings() throws SQLException
 {
  return null;
 }

 /**
  * Reports the flag left by the most recent column read.
  */
 public boolean wasNull() throws SQLException
 {
  return bWasNull;
 }



 //------------------------------------------------------------------
 //                          Modern methods
 // -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 


 public boolean absolute( int row) throws SQLException
 {
   // Positive rows count from the first row, negative from the last; 0 moves before the first row
   // and returns false.
   return Move('A',row);
 }

 public void afterLast() throws SQLException
 {
  // Loads the page at the last row first, so previous() from here lands on the last row without
  // another fetch.
  absolute(-1);
  nRowsetRow=AFTER_LAST;
 }

 /**
  * Loads the page at row 1 and then marks before-first, so the next call to next() takes index 0
  * of that page.
  */
 public void beforeFirst() throws SQLException
 {
  absolute(1);
  nRowsetRow=BEFORE_FIRST;	
 }

 /**
  * Discards only the staged update values; values staged for insertRow are kept.
  */
 public void cancelRowUpdates() throws SQLException
 {
  oUpdate.ClearParameters();
 }

 /**
  * Sends getRow's value, which is negative on a page counted from the end and 0 when there is no
  * current row.
  */
 public void deleteRow() throws SQLException
 {
  String[] params= {String.valueOf(getRow())};
  Send(RS_DELETE_ROW,params);
 }

 public boolean first() throws SQLException
 {
  return absolute(1);
 }

 public java.sql.Array getArray(int i) throws SQLException
 {
  NotSupported();
  return null;
 }

 public java.sql.Array getArray(String colName)  throws SQLException
 {
  NotSupported();
  return null;
 }

 /**
  * Uses the scale the statement recorded for this column.
  */
 public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException
 {
  return getBigDecimal(columnIndex,sStatement.nColScale[columnIndex-1]);
 }

 public java.math.BigDecimal getBigDecimal(String columnName) throws SQLException
 {
  int i=findColumn(columnName);
  return getBigDecimal(columnName,sStatement.nColScale[i-1]);
 }

 /**
  * A null column yields null; otherwise the bytes from getBytes are wrapped.
  */
 public Blob getBlob(int i) throws SQLException
 {
   byte b[]=getBytes(i);
   if(b==null)
    return null;
   return new $Blob(b);
 }

 public Blob getBlob(String colName) throws SQLException
 {
  return getBlob(findColumn(colName));
 }

 /**
  * Reads the UTF-16BE stream from getUnicodeStream back with the same charset, so the characters
  * come out as getString returned them.
  */
 public java.io.Reader getCharacterStream(int columnIndex) throws SQLException
 {
  java.io.InputStream is = getUnicodeStream(columnIndex);
  if(is==null)
   return null;
  return(new java.io.InputStreamReader(is,java.nio.charset.StandardCharsets.UTF_16BE));
 }

 public java.io.Reader getCharacterStream(String columnName) throws SQLException
 {
  return getCharacterStream(findColumn(columnName));
 }

 /**
  * A null column yields null; otherwise the decoded string is wrapped.
  */
 public Clob getClob(int i) throws SQLException
 {
   String sValue=getString(i);
   if(sValue==null)
    return null;
   return new $Clob(sValue);
 }

 public Clob getClob(String colName) throws SQLException
 {
  return getClob(findColumn(colName));
 }

 /**
  * Returns 0 when there is no statement.
  */
 public int getConcurrency() throws SQLException
 {
  if(sStatement != null)
    return sStatement.nCursorConcur;
  else
    return 0;
 }

 /**
  * The Calendar is ignored; the value is built as the plain getDate builds it, as in the other
  * Calendar overloads below.
  */
 public java.sql.Date getDate(int i, java.util.Calendar cal) throws SQLException
 {
  return getDate(i);
 }

 public java.sql.Date getDate(String columnName, java.util.Calendar cal) throws SQLException
 {
  return getDate(columnName);
 }

 public int getFetchDirection() throws SQLException
 {
  return nFetchDirection;
 }

 public int getFetchSize() throws SQLException
 {
  return nFetchSize;
 }

 public Object getObject(int i, java.util.Map map) throws SQLException
 {
  NotSupported();
  return null;
 }

 public Object getObject(String colName, java.util.Map map) throws SQLException
 {
  NotSupported();
  return null;
 }

 public Ref getRef(int i) throws SQLException
 {
  NotSupported();
  return null;
 }

 public Ref getRef(String colName) throws SQLException
 {
  NotSupported();
  return null;
 }

 /**
  * Maps the page position and index to a row number: page at 51 with index 24 gives 75, page at -1
  * with index 2 gives -3; 0 when no row is current.
  */
 public int getRow() throws SQLException
 {
  if(nRowsetPos==NOT_SET || isAfterLast() || isBeforeFirst())
   return 0;
  if(nRowsetPos>0)
    return nRowsetPos+nRowsetRow;
  else
    return nRowsetPos-nRowsetRow;
 }

 public Statement getStatement() throws SQLException
 {
  return sStatement;
 }

 public int getType() throws SQLException
 {
  if(sStatement != null)
   return sStatement.nCursorType;
  else
   return 0;
 }

 public Time getTime(int columnIndex, Calendar cal) throws SQLException
 {
  return getTime(columnIndex);
 }

 public Time getTime(String columnName, Calendar cal) throws SQLException
 {
  return getTime(columnName);
 }

 public Timestamp getTimestamp(int i, java.util.Calendar cal) throws SQLException
 {
  return getTimestamp(i);
 }

 public Timestamp getTimestamp(String colName, java.util.Calendar cal) throws SQLException
 {
  return getTimestamp(colName);
 }


 /**
  * Sends the page index of the current row, not its absolute number, followed by the insert values
  * packed from slot 1; the insert values are not cleared afterwards.
  */
 public void insertRow () throws SQLException
 {
  byte [][] params=null;
  if(oInsert==null)
   params=new byte[1][];
  else
    params=new byte[oInsert.getPackLength()+1][];

  params[0]=String.valueOf(nRowsetRow).getBytes();
  oInsert.packParams(params,1,true); 
  cConnection.ToServer(this,RS_INSERT_ROW,params,null,null);
 }


 public boolean isAfterLast() throws SQLException
 {
  return (nRowsetRow==AFTER_LAST);
 }

 public boolean isBeforeFirst() throws SQLException
 {
  return (nRowsetRow==BEFORE_FIRST);
 }

 /**
  * True only on a page counted from the start, so row 1 reached through a page counted from the
  * end does not report first.
  */
 public boolean isFirst() throws SQLException
 {
  return (nRowsetPos==1 && nRowsetRow==0);
 }

 /**
  * At the last index of a page counted from the start, a short page proves the end; otherwise a
  * scrollable cursor probes the following row.
  */
 public boolean isLast() throws SQLException
 {
  if(nRowsetPos>0 && nRowsetRow>=0 && nRowsetRow==RowsetSize()-1) // the end of a page read forwards
  {
   if(RowsetSize()<nFetchSize)      // a short page holds the last rows
    return true;
   if(sStatement.isForwardOnly())   // a forward cursor cannot look ahead and come back
    return false;
   int nRow=getRow();               // else look one row ahead
   // The probe can fetch a new page, and absolute(nRow) moves back, possibly fetching again.
   boolean bLast=!absolute(nRow+1);
   absolute(nRow);
   return bLast;
  }
  // On a page counted from the end only row -1, index 0, is the last.
  return (nRowsetPos==-1 && nRowsetRow==0);
 }

 public boolean last() throws SQLException
 {
  return absolute(-1);
 }

 /**
  * Points the update methods back at the current-row buffer; staged insert values stay in oInsert.
  */
 public void moveToCurrentRow() throws SQLException
 {
  SetChangeMode(true);
 }

 /**
  * Later update calls stage values for insertRow instead of updateRow.
  */
 public void moveToInsertRow() throws SQLException
 {
  SetChangeMode(false);
 }

 /**
  * Emptying the page makes absolute's in-page check fail, forcing a fresh fetch of the same row;
  * with no current row getRow is 0 and the cursor ends before the first row.
  */
 public void refreshRow () throws SQLException
 {
    int nRow=getRow();
    vResult=new Vector(0);
    absolute(nRow);
 }

 /**
  * Positive moves forward; fails when no page has been loaded yet.
  */
 public boolean relative (int row) throws SQLException
 {
  return Move('R',row);
 }

 /**
  * This result set does not track row changes, so this and the next two always report false.
  */
 public boolean rowDeleted() throws SQLException
 {
  return false;
 }

 public boolean rowInserted() throws SQLException 
 {
  return false;
 }

 public boolean rowUpdated() throws SQLException
 {
  return false;
 }

 /**
  * Stored only; paging direction is decided by the page position, not by this value.
  */
 public void setFetchDirection(int direction) throws SQLException
 {
  nFetchDirection=direction;
 }

 /**
  * Zero or negative restores DEF_FETCHSIZE; the new size applies from the next fetch, and it also
  * changes the short-page tests in Move and isLast.
  */
 public void setFetchSize(int rows) throws SQLException
 {
  if(rows>0)
   nFetchSize=rows;
  else
   nFetchSize=DEF_FETCHSIZE; // one page
 }

 /**
  * Like every update method, this writes to oActive, so the value lands in the insert buffer after
  * moveToInsertRow and in the update buffer otherwise.
  */
 public void updateAsciiStream(int columnIndex, java.io.InputStream x,
			       int length) throws SQLException
{
 oActive.setAsciiStream(columnIndex,x,length);
}

 public void updateAsciiStream(String columnName, java.io.InputStream x,
			       int length) throws SQLException
{
 oActive.setAsciiStream(findColumn(columnName),x,length);
}
 
 public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
{
 oActive.setBigDecimal(columnIndex,x);
}
 
 public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
{
 oActive.setBigDecimal(findColumn(columnName),x);
}

 public void updateBinaryStream(int columnIndex, java.io.InputStream x,
				int length) throws SQLException
{
 oActive.setBinaryStream(columnIndex,x,length);
}

 public void updateBinaryStream(String columnName, java.io.InputStream x,
				int length) throws SQLException
{
 oActive.setBinaryStream(findColumn(columnName),x,length);
}

 public void updateBoolean(int columnIndex, boolean x) throws SQLException
{
 oActive.setBoolean(columnIndex,x);
}
 
 public void updateBoolean(String columnName, boolean x) throws SQLException
{
 oActive.setBoolean(findColumn(columnName),x);
}
 
 public void updateByte(int columnIndex, byte x) throws SQLException
{
 oActive.setByte(columnIndex,x);
}

 public void updateByte(String columnName, byte x) throws SQLException
{
 oActive.setByte(findColumn(columnName),x);
}

 public void updateBytes(int columnIndex, byte[] x) throws SQLException
{
 oActive.setBytes(columnIndex,x);
}

 public void updateBytes(String columnName, byte[] x) throws SQLException
{
 oActive.setBytes(findColumn(columnName),x);
}

 public void updateCharacterStream(int columnIndex, java.io.Reader x,
				    int length) throws SQLException
{
 // Text is staged with the connection's character set, as in updateString and updateObject.
 oActive.setCharacterStream(columnIndex,x,length,cConnection.characterSet);
}
 
 public void updateCharacterStream(String columnName,
			    java.io.Reader reader,
			    int length) throws SQLException
{
 oActive.setCharacterStream(findColumn(columnName),reader,length,cConnection.characterSet);
}


 public void updateDate(int columnIndex, java.sql.Date x) throws SQLException
{
 oActive.setDate(columnIndex,x);
}

 public void updateDate(String columnName, java.sql.Date x) throws SQLException
{
 oActive.setDate(findColumn(columnName),x);
}
	
 public void updateDouble(int columnIndex, double x) throws SQLException
{
 oActive.setDouble(columnIndex,x);
}

 public void updateDouble(String columnName, double x) throws SQLException
{
 oActive.setDouble(findColumn(columnName),x);
}

 public void updateFloat(int columnIndex, float x) throws SQLException
{
 oActive.setFloat(columnIndex,x);	
}

 public void updateFloat(String columnName, float x) throws SQLException
{
 oActive.setFloat(findColumn(columnName),x);	
}

 public void updateInt(int columnIndex, int x) throws SQLException
{
 oActive.setInt(columnIndex,x);
}

 public void updateInt(String columnName, int x) throws SQLException
{
 oActive.setInt(findColumn(columnName),x);
}
 
 public void updateLong(int columnIndex, long x) throws SQLException
{
 oActive.setLong(columnIndex,x);
}

 public void updateLong(String columnName, long x) throws SQLException
{
 oActive.setLong(findColumn(columnName),x);
}

 public void updateNull(int columnIndex) throws SQLException
{
 // Marks the column as null with type code 0.
 oActive.setNull(columnIndex,0);
}

 public void updateNull(String columnName) throws SQLException
{
 oActive.setNull(findColumn(columnName),0);
}

 public void updateObject(int columnIndex, java.lang.Object x)throws SQLException
{
 oActive.setObject(columnIndex,x,cConnection.characterSet);	
}
 
 public void updateObject(int columnIndex, java.lang.Object x, int iScale)
  throws SQLException
{
 oActive.setObject(columnIndex,x,iScale,cConnection.characterSet);
}

 public void updateObject(String columnName, java.lang.Object x) throws SQLException
{
 oActive.setObject(findColumn(columnName),x,cConnection.characterSet);
}

 public void updateObject(String colName, java.lang.Object x, int iScale) throws SQLException
{
 oActive.setObject(findColumn(colName),x,iScale,cConnection.characterSet);
}


 /**
  * Packs oUpdate, whichever buffer is active, after the absolute row number in slot 0, sends it
  * and then clears the staged values.
  */
 public void updateRow () throws SQLException
 {
  byte [][] params=null;
  if(oUpdate==null)
   params=new byte[1][];
  else
    params=new byte[oUpdate.getPackLength()+1][];

  // Uses getRow, so a page counted from the end sends a negative row number.
  params[0]=String.valueOf(getRow()).getBytes();
  oUpdate.packParams(params,1,true);
  cConnection.ToServer(this,RS_UPDATE_ROW,params,null,null);
  // Clearing only after the send means a failing send keeps the staged values for a retry.
  oUpdate.ClearParameters();
 }

 public void updateShort(int columnIndex, short x) throws SQLException
{
 oActive.setShort(columnIndex,x);
}

 public void updateShort(String columnName, short x) throws SQLException
{
 oActive.setShort(findColumn(columnName),x);
}

 public void updateString(int columnIndex, String x) throws SQLException
{
 oActive.setString(columnIndex,x,cConnection.characterSet);
}

 public void updateString(String columnName, String x) throws SQLException
{
 oActive.setString(findColumn(columnName),x,cConnection.characterSet);
}

 public void updateTime(int columnIndex, java.sql.Time x) throws SQLException
{
 oActive.setTime(columnIndex,x);
}

 public void updateTime(String columnName, java.sql.Time x) throws SQLException
{
 oActive.setTime(findColumn(columnName),x);
}

 public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException
{
 oActive.setTimestamp(columnIndex,x);
}

 public void updateTimestamp(String columnName, java.sql.Timestamp x) throws SQLException
{
 oActive.setTimestamp(findColumn(columnName),x);
}

 // JDBC 3.0 to 4.3 members, not supported
 public <T> T getObject(String arg1, Class<T> arg2) throws SQLException { NotSupported(); return null; }
 /**
  * Each method in this block throws through NotSupported, so its return value is never seen.
  */
 public <T> T getObject(int arg1, Class<T> arg2) throws SQLException { NotSupported(); return null; }
 public <T> T unwrap(Class<T> arg1) throws SQLException { NotSupported(); return null; }
 public String getNString(String arg1) throws SQLException { NotSupported(); return null; }
 public String getNString(int arg1) throws SQLException { NotSupported(); return null; }
 /**
  * isClosed and isWrapperFor throw as well rather than returning an answer.
  */
 public boolean isClosed() throws SQLException { NotSupported(); return false; }
 public boolean isWrapperFor(Class<?> arg1) throws SQLException { NotSupported(); return false; }
 public int getHoldability() throws SQLException { NotSupported(); return 0; }
 public java.io.Reader getNCharacterStream(String arg1) throws SQLException { NotSupported(); return null; }
 public java.io.Reader getNCharacterStream(int arg1) throws SQLException { NotSupported(); return null; }
 public java.net.URL getURL(String arg1) throws SQLException { NotSupported(); return null; }
 public java.net.URL getURL(int arg1) throws SQLException { NotSupported(); return null; }
 public java.sql.NClob getNClob(String arg1) throws SQLException { NotSupported(); return null; }
 public java.sql.NClob getNClob(int arg1) throws SQLException { NotSupported(); return null; }
 public java.sql.RowId getRowId(String arg1) throws SQLException { NotSupported(); return null; }
 public java.sql.RowId getRowId(int arg1) throws SQLException { NotSupported(); return null; }
 public java.sql.SQLXML getSQLXML(String arg1) throws SQLException { NotSupported(); return null; }
 public java.sql.SQLXML getSQLXML(int arg1) throws SQLException { NotSupported(); return null; }
 public void updateArray(String arg1, java.sql.Array arg2) throws SQLException { NotSupported(); }
 public void updateArray(int arg1, java.sql.Array arg2) throws SQLException { NotSupported(); }
 public void updateAsciiStream(String arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
 public void updateAsciiStream(String arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateAsciiStream(int arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
 public void updateAsciiStream(int arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateBinaryStream(String arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
 public void updateBinaryStream(String arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateBinaryStream(int arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
 public void updateBinaryStream(int arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateBlob(String arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
 public void updateBlob(String arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateBlob(String arg1, java.sql.Blob arg2) throws SQLException { NotSupported(); }
 public void updateBlob(int arg1, java.io.InputStream arg2) throws SQLException { NotSupported(); }
 public void updateBlob(int arg1, java.io.InputStream arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateBlob(int arg1, java.sql.Blob arg2) throws SQLException { NotSupported(); }
 public void updateCharacterStream(String arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
 public void updateCharacterStream(String arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateCharacterStream(int arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
 public void updateCharacterStream(int arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateClob(String arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
 public void updateClob(String arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateClob(String arg1, java.sql.Clob arg2) throws SQLException { NotSupported(); }
 public void updateClob(int arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
 public void updateClob(int arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateClob(int arg1, java.sql.Clob arg2) throws SQLException { NotSupported(); }
 public void updateNCharacterStream(String arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
 public void updateNCharacterStream(String arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateNCharacterStream(int arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
 public void updateNCharacterStream(int arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateNClob(String arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
 public void updateNClob(String arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateNClob(String arg1, java.sql.NClob arg2) throws SQLException { NotSupported(); }
 public void updateNClob(int arg1, java.io.Reader arg2) throws SQLException { NotSupported(); }
 public void updateNClob(int arg1, java.io.Reader arg2, long arg3) throws SQLException { NotSupported(); }
 public void updateNClob(int arg1, java.sql.NClob arg2) throws SQLException { NotSupported(); }
 public void updateNString(String arg1, String arg2) throws SQLException { NotSupported(); }
 public void updateNString(int arg1, String arg2) throws SQLException { NotSupported(); }
 public void updateRef(String arg1, java.sql.Ref arg2) throws SQLException { NotSupported(); }
 public void updateRef(int arg1, java.sql.Ref arg2) throws SQLException { NotSupported(); }
 public void updateRowId(String arg1, java.sql.RowId arg2) throws SQLException { NotSupported(); }
 public void updateRowId(int arg1, java.sql.RowId arg2) throws SQLException { NotSupported(); }
 public void updateSQLXML(String arg1, java.sql.SQLXML arg2) throws SQLException { NotSupported(); }
 public void updateSQLXML(int arg1, java.sql.SQLXML arg2) throws SQLException { NotSupported(); }
}
