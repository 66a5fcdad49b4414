/*
 * Collects a statement's parameters by 1-based index in a fixed table of $Param slots and packs
 * them into a request. Each setter turns its Java value into bytes, mostly the text from toString,
 * and passes them to addParam with a java.sql.Types code or UNICODE_CHAR. addParam creates a slot
 * on first use and otherwise merges the direction and type. packParams then writes two request
 * entries per parameter, a four-byte header and the value, and closes with an end marker;
 * getPackLength counts those entries in advance.
 */
package JData2_0.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;


public class $BoundParams extends $Base {
	/**
	 * Placed at byte 2 of the closing header, the position that holds the IO type in a parameter
	 * header.
	 */
	private final int END_PARAM_MARKER 	= 99;
	public $Param[] param;
	/**
	 * Count of distinct slots filled, not the highest index; packParams expects the bound indexes
	 * to be exactly 1..nNumParams.
	 */
	private int	nNumParams;
	private final int MAX_PARAMS		= 256;

	public $BoundParams ( ) {
		ClearParameters();
	}

	/**
	 * Replaces the table with a fresh empty one, dropping every bound and registered parameter.
	 */
	public void ClearParameters()
	{
		param = new $Param[MAX_PARAMS];
   	nNumParams = 0;
	}
 

	/**
	 * Builds a new instance with its own slot table, fills each set slot from that $Param's Copy
	 * and carries the count over.
	 */
	public $BoundParams Copy()
	{
		$BoundParams bCopy  = new $BoundParams();
		bCopy.param		   	= new $Param[param.length];
    	for(int i=0; i<param.length; ++i)
   	 	{
			if(param[i] != null) bCopy.param[i] = param[i].Copy();
   	 	}
		bCopy.nNumParams	= nNumParams;
    	return bCopy;
	}

	// IO types: 0 = input, 1 = output, 2 = input/output
	public void addParam(int nParam, int type, boolean bIsNull, byte[] bData, boolean bOutput)
	{
		// nParam is 1-based and must lie in 1..MAX_PARAMS, or the table access throws. Setting
		// parameter 1 with setInt and then registering it as output gives IO type 2 and keeps
		// INTEGER. A new input value on an output slot also makes it 2, but replaces the type.
		boolean bAdding = false;
		int nIndex = nParam - 1;
		
			if (param[nIndex] == null)
			{
				param[nIndex] = new $Param();
    		param[nIndex].nIndex = nParam;
				bAdding = true;
				nNumParams++;
			}
		
		// Registering an output never overwrites a value or null flag bound earlier.
		if(!bOutput) {
			param[nIndex].bValue = bData;
			param[nIndex].bIsNull = bIsNull;
		}
		
		if(bAdding) {
			param[nIndex].nType	= (byte)type;
			
			if(bOutput) {
				param[nIndex].nIOType	= 1;
			} else {
				param[nIndex].nIOType  = 0;
			}
		}
    	else
		{
			if(bOutput) {
				if(param[nIndex].nIOType == 0) {
					param[nIndex].nIOType = 2;
				}
				else {
					param[nIndex].nType   = (byte)type;
				}
			} else {
				if(param[nIndex].nIOType == 0) {
					param[nIndex].nType = (byte)type;
				}
				else {
					param[nIndex].nIOType = 2;
					param[nIndex].nType	  = (byte)type;
				}
			}
		}


	}

	/**
	 * Two request entries per bound parameter plus two for the end marker, so three parameters
	 * need 8.
	 */
	public int getPackLength()
	{
		return (nNumParams+1)*2;
	}

	/**
	 * Fills request from nIndex on. Normally only slots 1..nNumParams are read and an empty one
	 * throws: binding only 1 and 3 gives a count of 2 and fails with "Parameter 2 was not set".
	 * With bDumpMax all MAX_PARAMS slots are scanned and empty ones are skipped.
	 */
	public void packParams(byte[][] request, int nIndex, boolean bDumpMax) throws SQLException {
		int i; 
		int nMax=nNumParams;
		int nByteSlot;

		nByteSlot=nIndex;

		if (bDumpMax)
   	 {
			nMax=MAX_PARAMS;
    	}

	
		for (i=0; i<nMax; ++i)
    	{
    		if (param[i]==null)
    		{
				if (!bDumpMax)
				{
    				throw new SQLException("Parameter " + (i + 1) + " was not set");
   			 	}
			}
			else 
    	{
				// Header layout: parameter index, type code, IO type, then 1 if the value is null,
				// else 0.
				byte[] b= new byte[4];
				b[0]=(byte)param[i].nIndex;
    		b[1]=param[i].nType;
            b[2]=param[i].nIOType;
				if(param[i].bIsNull) {
               b[3] = (byte)1;
            }
				else 
					{
                  b[3] = 0;
            	}

				request[nByteSlot]= b;
				nByteSlot++;
			

				// A missing value is still sent as a one-byte entry, so headers and values stay
				// paired.
				if (param[i].bValue == null) {
						request[nByteSlot] = new byte[1]; 
					} else {
						request[nByteSlot] = param[i].bValue;
				}
					nByteSlot++;
				}
    	}
	
		// The same marker array fills both closing entries, matching the two that getPackLength
		// reserves.
		byte[] b= new byte [4];
		b[2]=(byte)END_PARAM_MARKER;
		request[nByteSlot++]=b;
		request[nByteSlot++]=b;
	}

   	/**
   	 * targetSqlType is not consulted; the bound type depends only on obj's class.
   	 */
   	public void setObject(int i, Object obj, int targetSqlType, String charEncoding)throws SQLException { 
   		this.setObject(i,obj,charEncoding);
   	}

   	public void setObject(int i, Object obj, String charSet)throws SQLException { 
      // A null object is bound as a null CHAR.
      if(obj==null) {
         setNull(i,java.sql.Types.CHAR);
         return;
      }
      // Matching is by substring of the class name, so order matters: Timestamp is tested before
      // Time because its name also contains Time, and any array class takes the byte[] branch.
      String objClass = obj.getClass().getName();

      if(objClass.indexOf("String")>=0) {
         this.setString(i,(String)obj,charSet);
       	return;
      }
      if(objClass.indexOf("BigDecimal")>=0) {
         this.setBigDecimal(i,(BigDecimal)obj);
         return;
      }
      if(objClass.indexOf("Boolean")>=0) {
         this.setBoolean(i,((Boolean)obj).booleanValue());
         return;
      }
      if(obj instanceof Integer) {
         this.setInt(i,((Integer)obj).intValue());
         return;
      }
		if(objClass.indexOf("Long")>=0) {
         this.setLong(i,((Long)obj).longValue());
         return;
      }
		if(objClass.indexOf("Float")>=0) {
         this.setFloat(i,((Float)obj).floatValue());
         return;
      }
		if(objClass.indexOf("Double")>=0) {
         this.setDouble(i,((Double)obj).doubleValue());
         return;
      }
		if(objClass.indexOf("[")>=0) {
			this.setBytes(i,(byte[])obj);
			return;
		}
		if(obj instanceof java.sql.Date) {
        	this.setDate(i,(java.sql.Date)obj);
			return;
		}
		if(objClass.indexOf("Timestamp")>=0) {
			this.setTimestamp(i,(java.sql.Timestamp)obj);
			return;
		}
		if(objClass.indexOf("Time")>=0) {
			this.setTime(i,(java.sql.Time)obj);
			return;
		}
		
		throw new SQLException("Invalid type:" + objClass);
	}

	
	public void setBigDecimal(int i, BigDecimal x)	throws SQLException {
		if(x == null) {
         addParam(i,java.sql.Types.NUMERIC,true,null,false);
			return;
		}
		// BigDecimal.toString may use exponent notation such as 1E+3, and that text is what gets
		// bound. A null is typed NUMERIC, but a value is typed DECIMAL.
		String bdString= x.toString();
         byte[] barray = new byte[bdString.length()];
         bdString.getBytes(0,bdString.length(),barray,0);
		addParam(i,java.sql.Types.DECIMAL,false,barray,false);
	}

	/**
	 * A charset of Unicode gives two bytes per char and type UNICODE_CHAR. Any other non-empty
	 * name encodes with that charset and throws SQLException if it is unsupported, while null or
	 * empty uses the platform default. A null value gets the same type choice.
	 */
	public void setString(int i, String x, String charSet) throws SQLException {
		byte[] retB;
	
		boolean bUnicode = isUnicode(charSet);

		if(x == null) {
			int type;
			if(bUnicode) {
				type =  UNICODE_CHAR;
			}
			else {
				type = java.sql.Types.CHAR;
			}
         addParam(i,type,true,null,false);
		}
		else {
		
			if(bUnicode) {
				retB = unicodeBytes(x);
			}
		
			else if((charSet != null) && (charSet.length() != 0)) {
				try {
					retB = x.getBytes(charSet);
				}
				catch(UnsupportedEncodingException uee) {
					throw new SQLException(uee.toString());
				}
			}
			else {
				retB = x.getBytes();
			}
		
			if(bUnicode) {
            	addParam(i,UNICODE_CHAR,false,retB,false);
			}
			else {
            	addParam(i,java.sql.Types.CHAR,false,retB,false);
			}
		}
	}

	/**
	 * Reads up to length bytes; if the stream ends early, the rest of the array stays zero and is
	 * bound as NUL characters. The bytes go through the platform default charset both when decoded
	 * and when re-encoded.
	 */
	public void setAsciiStream(int i,InputStream x, int length) throws SQLException {
		if(x == null) {
			setString(i,null,null);
		}
		else {
			byte data[] = new byte[length];	
			try {
				x.readNBytes(data, 0, length);
				setString(i,new String(data),null);
			}
			catch(IOException iex) {
				throw new SQLException(iex.getMessage());
			}
		}
	}
	
	/**
	 * Unread trailing bytes stay zero and are bound along with the data, and a null stream binds a
	 * null VARBINARY.
	 */
	public void setBinaryStream(int i,InputStream x, int length) throws SQLException {
		if(x == null) {
         addParam(i, java.sql.Types.VARBINARY, true, null,false);
		}
		else {
			byte data[] = new byte[length];	
			try {
				x.readNBytes(data, 0, length);
                addParam(i, java.sql.Types.VARBINARY, false, data,false);
			}
			catch(IOException iex) {
				throw new SQLException(iex.getMessage());
			}
		}
	}


	/**
	 * Bound as the ASCII digit 1 or 0 with type BIT.
	 */
	public void  setBoolean(int i,boolean x) throws SQLException {
		byte b[]= new byte[1];
		if(x)
       	b[0]='1';
		else
			b[0]='0';
                    
		addParam(i,java.sql.Types.BIT,false,b,false);
	}


	/**
	 * Bound as decimal text, so -5 becomes the two bytes of "-5".
	 */
	public void  setByte(int i,byte x) throws SQLException {
		String byteStr= Integer.toString(x);
        	byte[] b= new byte[byteStr.length()];
        	byteStr.getBytes(0,byteStr.length(),b,0);

		addParam(i,java.sql.Types.TINYINT,false,b,false);
	}
   

	public void setBytes(int i, byte[] x) throws SQLException {
		if(x == null) {
			setBinaryStream(i,null,0);
		}
		else {
			addParam(i,java.sql.Types.VARBINARY,false,x,false);
		}
	}
	  	

	/**
	 * Bound as the yyyy-mm-dd text from Date.toString.
	 */
	public void setDate(int parameterIndex, Date x) throws SQLException {
		if(x == null) {
         addParam(parameterIndex,java.sql.Types.DATE,true,null,false);
			return;
		}
		String dateString= x.toString();
        byte[] barray = new byte[dateString.length()];
        dateString.getBytes(0,dateString.length(),barray,0);
		this.addParam(parameterIndex,java.sql.Types.DATE, false, barray,false);
	}
		  

	/**
	 * Double.toString switches to exponent form for large or small magnitudes, for example 1.0E10.
	 */
	public void setDouble(int parameterIndex, double x) throws SQLException {
		String valString= Double.toString(x);
        byte[] barray = new byte[valString.length()];
        valString.getBytes(0,valString.length(),barray,0);
		addParam(parameterIndex,java.sql.Types.DOUBLE,false,barray,false);
	}


	public void setFloat(int parameterIndex, float x) throws SQLException {
		String valString= Float.toString(x);
        byte[] barray = new byte[valString.length()];
        valString.getBytes(0,valString.length(),barray,0);
		addParam(parameterIndex,java.sql.Types.FLOAT,false,barray,false);
	}


	/**
	 * 42 is bound as the two bytes '4' '2' with type INTEGER.
	 */
	public void setInt(int parameterIndex, int x) {
		String valString= Integer.toString(x);
        byte[] barray = new byte[valString.length()];
        valString.getBytes(0,valString.length(),barray,0);
		addParam(parameterIndex,java.sql.Types.INTEGER,false,barray,false);
	}


	public void setLong(int parameterIndex, long x) throws SQLException {
		String valString= Long.toString(x);
        byte[] barray = new byte[valString.length()];
        valString.getBytes(0,valString.length(),barray,0);
		addParam(parameterIndex,java.sql.Types.BIGINT,false,barray,false);
	}


	/**
	 * A one-byte placeholder goes with the null flag, and the caller's sqlType is kept as the slot
	 * type.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		addParam(parameterIndex,sqlType,true,new byte[1],false);
	}

	
	public void setShort(int parameterIndex, short x) throws SQLException {
		String valString= Integer.toString(x);
        byte[] barray = new byte[valString.length()];
        valString.getBytes(0,valString.length(),barray,0);
		addParam(parameterIndex,java.sql.Types.SMALLINT,false,barray,false);
	}


	/**
	 * Bound as the hh:mm:ss text from Time.toString.
	 */
	public void setTime(int parameterIndex, Time x) throws SQLException {
        if (x == null) {
		addParam(parameterIndex,java.sql.Types.TIME,true, null,false);
        return;
        }
		String timeString= x.toString();
		    byte[] barray = new byte[timeString.length()];
		    timeString.getBytes(0,timeString.length(),barray,0);
		    addParam(parameterIndex,java.sql.Types.TIME,false,barray,false);
	}


	/**
	 * Timestamp.toString gives yyyy-mm-dd hh:mm:ss with a fraction of up to nine digits.
	 */
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		if(x == null) {
                	addParam(parameterIndex,java.sql.Types.TIMESTAMP,true, null,false);
			return;
		}
			
		String tsString= x.toString();
		byte[] barray = new byte[tsString.length()];
		tsString.getBytes(0,tsString.length(),barray,0);
			
		addParam(parameterIndex,java.sql.Types.TIMESTAMP,false,barray,false);
	}


   	public void setUnicodeStream(int i, InputStream x,int length)throws SQLException { 
		if(x == null) {
			setNull(i,UNICODE_CHAR);
		}
		else {
			byte data[] = new byte[length];	
			try {
				x.readNBytes(data, 0, length);
		        // The stream's bytes are read as UTF-8, and setString with the Unicode charset
		        // then re-encodes them two bytes per char as UNICODE_CHAR.
		        setString(i,new String(data,java.nio.charset.StandardCharsets.UTF_8),"Unicode");
			}
			catch(IOException iex) {
				throw new SQLException(iex.getMessage());
			}
		}
		
	}
	

	/**
	 * Reads until length chars arrive or the reader reports end; a short read leaves NUL chars at
	 * the end of the string. The text is then encoded by setString under charSet.
	 */
	public void setCharacterStream(int i,Reader x, int length, String charSet) throws SQLException {
		char cData[] = null;
			
		boolean bUnicode = isUnicode(charSet);
			
		if(x == null) {		
			int type;
			if(bUnicode) {
				type = UNICODE_CHAR;
			}
			else {
				type = java.sql.Types.CHAR;
			}
			this.addParam(i,type,true,null,false);
		}
		else {
			try {
				cData = new char[length];
				// A read may return fewer chars than requested, so n advances by each count until
				// length is reached.
				for(int n=0, nRead; n<length && (nRead=x.read(cData,n,length-n))>0; n+=nRead);
			}
			catch(java.io.IOException iex) {
				throw new SQLException(iex.getMessage());
			}
				
			setString(i,new String(cData),charSet);
		}
	}
}
