/*
 * Shared base for the driver's objects: it holds protocol codes and the byte-level helpers that
 * encode outgoing values and decode received ones. Integers travel as four big-endian bytes. A
 * received value is cut from a length-prefixed slot by Unbundle, which also records that slot's
 * null flag in bWasNull. BytesToTime, BytesToBigDec and BytesToTimestamp check that flag first, so
 * each must be called after the Unbundle of the same value. Strings under the Unicode charset are
 * encoded two bytes per character.
 */
package JData2_0.sql;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

class $Base {
	protected int 			nObjectId;
	protected int 			nStatementId=0;
	protected int 			nObjectType;
	protected $Connection 	cConnection;
	
	/**
	 * Codes for the kind of object an operation targets. Each group below numbers its own
	 * operations, so one value recurs across groups: CONN_CONNECT, STAT_EXECDIRECT and RS_FETCH
	 * are all 1.
	 */
	protected final byte TYPE_CONNECTION 		 = 1;
	protected final byte TYPE_STATEMENT			 = 2;
	protected final byte TYPE_RESULTSET			 = 3;
	protected final byte TYPE_RESULTSET_METADATA = 4;
	protected final byte TYPE_DATABASE_METADATA	 = 5;
							 
	protected final byte DBMETA_DATA			 = 1;
	protected final byte DBMETA_BEST_ROW_IDENTIFIER = 2;
	
	protected final byte TRACE					= 99;
	
	protected final byte CONN_CONNECT			= 1;
	protected final byte CONN_AUTOCOMMIT		= 2;
	protected final byte CONN_COMMIT			= 3;
	protected final byte CONN_ROLLBACK			= 4;
	protected final byte CONN_ISOLATION			= 5;
	protected final byte CONN_READONLY			= 6;
	protected final byte CONN_CATALOG			= 7;
	protected final byte CONN_NATIVE			= 8;
	protected final byte CONN_CLOSE				= 9;
	protected final byte CONN_CLOSE_STATEMENTS	= 10;
	protected final byte CONN_PING				= 99;
	
	protected final byte STAT_EXECDIRECT		= 1;
	protected final byte STAT_CLOSE				= 2;
	protected final byte STAT_PREPARE			= 3;
	protected final byte STAT_EXECUTE			= 4;
	protected final byte STAT_GETOUTPARAMS		= 5;
	protected final byte STAT_BATCH		 		= 7;
	protected final byte STAT_BATCH_PREPARED	= 8;
	protected final byte STAT_MORE_RESULTS     	= 9;
	protected final byte STAT_GET_ROWCOUNT     	= 10;
	protected final byte STAT_CANCEL	 		= 97;

	protected final byte RS_FETCH               = 1;
	protected final byte RS_CLOSE               = 2;
	protected final byte RS_GET_CURSOR_NAME     = 3;
	protected final byte RS_INSERT_ROW          = 4;
	protected final byte RS_UPDATE_ROW          = 5;
	protected final byte RS_DELETE_ROW          = 6;
	
 	final protected int DEF_FETCHSIZE		= 100;

 	/**
 	 * Type code used in place of a java.sql.Types value for strings encoded two bytes per
 	 * character; it is negative and still fits the single type byte of a parameter header.
 	 */
 	public static final int UNICODE_CHAR = -8;
 	
 	/**
 	 * Set by every Unbundle call and read by the BytesTo converters, so it describes only the
 	 * value most recently unbundled.
 	 */
 	protected boolean 	bWasNull;
 	
	protected byte[] 	bReceive;

	/**
	 * Value bytes start six bytes into a slot: four for the length, one not read here, then the
	 * null flag at offset + 5.
	 */
	final protected  byte DATA_VALUE_OFFSET  		 = 6;

	final protected int LENGTH_SIZE 			 = 4;

	
	/**
	 * Encodes each char as two bytes, low byte first, so 'A' (0x0041) becomes 0x41 0x00 and the
	 * result is always twice the string length.
	 */
	byte[] unicodeBytes(String s) {
		int sLen = s.length();
		byte[] retBytes = new byte[sLen*2];
		short ushort;
		int i;
		for (i=0; i < sLen; i++ ) {
			ushort = (short)s.charAt(i);
			retBytes[i*2]     = (byte)(ushort & 0xFF);
			retBytes[i*2 + 1] = (byte)((ushort & 0xFF00) >> 8);
		}
		return retBytes;
	}

	/**
	 * Only the exact, case-sensitive name Unicode gives true; null, empty and every other charset
	 * name give false.
	 */
	public boolean isUnicode(String charSet) throws SQLException {
		if (charSet == null) {
			return false;
		}
	
		if (charSet.length() == 0) {
			return false;
		}
	
		if (charSet.equals("Unicode")) {
    			return true;
		}

		return false;
	}


	/**
	 * Besides UNICODE_CHAR, five further type codes count as two-byte character types.
	 */
	protected boolean isUnicode(int jdbctype) {
		switch (jdbctype) {
			case UNICODE_CHAR:
			case -9:
			case -10:
				return true;
			case -95:
			case -96:
			case -97:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Writes nVal big-endian into four bytes at offset, so 258 gives 00 00 01 02; bRet needs at
	 * least offset + 4 bytes.
	 */
	protected void IntToBytes (int nVal, byte[] bRet, int offset) {
		bRet[0 + offset]=(byte) ((nVal&0xFF000000)>>24);
		bRet[1 + offset]=(byte) ((nVal&0x00FF0000)>>16);
		bRet[2 + offset]=(byte) ((nVal&0x0000FF00)>>8);
		bRet[3 + offset]=(byte) ((nVal&0x000000FF)   );
	}

	/**
	 * Inverse of IntToBytes. Masking each byte with 255 keeps its sign from spreading into higher
	 * bits, so 0xFF in the last position adds 255 rather than -1.
	 */
	protected int BytesToInt (byte[] bRet, int offset) {
		int nRet;
		nRet= (255 & bRet[0 + offset]) << 24;
		nRet+=(255 & bRet[1 + offset]) << 16;
		nRet+=(255 & bRet[2 + offset]) <<  8;
		nRet+=(255 & bRet[3 + offset])		;
		return nRet;
	}

	/**
	 * Reads the length prefix, records the null flag and copies nLength bytes from offset +
	 * DATA_VALUE_OFFSET. A null value yields an empty array rather than null, so callers must test
	 * bWasNull to tell null from empty.
	 */
	protected byte[] Unbundle (byte[] bRet, int offset) throws SQLException {
    	if (bRet == null) {
	    	throw new SQLException("Null data received");
   	}
	
    	int nLength = BytesToInt(bRet, offset);
    	bWasNull =  (bRet[offset + 5] == (byte)1);
	
    	if (bWasNull) {
   	   	return new byte[0];
    	}

		byte[] bToReturn= new byte[nLength];
		 if (nLength>0)
			 System.arraycopy(bRet, offset + DATA_VALUE_OFFSET, bToReturn, 0, nLength);
    	return bToReturn;
	}

	/**
	 * Maps a signed byte into 0..255; -1 becomes 255.
	 */
	protected int toUnsigned(byte b) {
		return b < 0 ? b + 256 : b;
	}

	
   /**
    * Expects yyyy-mm-dd hh:mm:ss text decoded with the platform default charset, and builds the
    * Time from the hour, minute and second at fixed positions. A null value or fewer than 19 bytes
    * gives null.
    */
   Time BytesToTime (byte[] b) {
      if (bWasNull) {
         return null;
      }

      if (b.length < 19) {
         return null;
      }

      String s = new String (b);
				

      int nYear  = Integer.parseInt (s.substring (0,  4));
      int nHour  = Integer.parseInt (s.substring (11, 13));
      int nMin   = Integer.parseInt (s.substring (14, 16));
      int nSec   = Integer.parseInt (s.substring (17, 19));
      Time d = new Time (nHour, nMin, nSec); 
      return d;


   }

    /**
     * Rebuilds a decimal with exactly scale fraction digits. The text ends at the first zero byte,
     * trailing fraction zeros are dropped, then the fraction is padded with zeros or cut without
     * rounding.
     */
    BigDecimal  BytesToBigDec (byte[] b, int scale) throws SQLException {
       // Checked before the null flag, so a negative scale throws even for a null value.
       if (scale < 0) {
            throw new SQLException ("Negative scale");
       }
       if (bWasNull) {
           return null;
       }

       int i = 0;
       while (i < b.length && b[i] != 0) {
          i++;
       }
       String s = new String (b, 0, i);  

       int nDecimalPoint = s.indexOf('.');
       if (nDecimalPoint != -1) {
          while (true) {
			 int nLen = s.length();
             String sEnd = s.substring (nLen-1);
             if (sEnd.compareTo("0") == 0) {
                s = s.substring (0, s.length () -1);
             } else {
                break;
             }
          }
       } else {
          // With no decimal point, one is appended so the padding step below can add fraction
          // digits.
          nDecimalPoint = s.length ();
          s += ".";
       }

       // "1.2500" with scale 3 strips to "1.25", nDiff 2, gaining one zero to "1.250"; "1.239"
       // with scale 2 has nDiff 3 and loses one digit to "1.23"; "5" with scale 2 becomes "5."
       // then "5.00".
       int nDiff = s.length () - nDecimalPoint - 1;


       if (nDiff <= scale ) {
          for (int j = nDiff; j < scale; j++ ) {
             s += "0";
          }
       } else {
          s = s.substring (0, s.length () - (nDiff - scale) );
       }

       // Empty input with scale 0 reduces to a lone point, which BigDecimal cannot parse.
       if ( s.equals(".")) {
          s = "0"; 
       }


       BigDecimal bd = new BigDecimal (s);
       return bd;
   } 

   /**
    * Parses yyyy-mm-dd hh:mm:ss[.fff] text. Year and month are shifted to the 1900-based and
    * zero-based values the Timestamp constructor takes, and a NumberFormatException is rethrown as
    * SQLException.
    */
   Timestamp BytesToTimestamp (byte[] b) throws SQLException
   {
	   try {
		   
	      if (bWasNull) {
	         return null;
	      }

	      if (b.length < 19) {
	         return null;
	      }

	      String s = new String (b);



	      int nYear = Integer.parseInt (s.substring (0, 4)) - 1900;
	      int nMonth = Integer.parseInt (s.substring (5, 7)) - 1;
	      int nDay = Integer.parseInt (s.substring (8, 10));
	      int nHour = Integer.parseInt (s.substring (11, 13));
	      int nMin = Integer.parseInt (s.substring (14, 16));
	      int nSec = Integer.parseInt (s.substring (17, 19));

	      // the fraction may have fewer than three digits, or none
	      String sFraction = (s.length () > 20 ? s.substring (20) : "") + "000";
	      // Appending three zeros pads a short fraction, so ".5" yields "500" and 500,000,000
	      // nanoseconds. Digits past the third are dropped, giving millisecond precision.
	      int nNanos = Integer.parseInt (sFraction.substring (0, 3)) * 1000000;
	      Timestamp ts = new Timestamp (nYear, nMonth, nDay, nHour, nMin, nSec, nNanos);


	      return ts;

	   } catch (NumberFormatException nfe) {
	      throw new SQLException ("Timestamp:" + nfe.toString());
	   }
   }
}
