/*
 * Read-only java.sql.Blob over an in-memory byte array, using JDBC's 1-based positions.
 * getBinaryStream and position(Blob, long) both read through getBytes, and the byte-array position
 * scans the data directly. A null array makes reads return null, -1 or a length of zero, and the
 * methods that would change or free the data throw.
 */
package JData2_0.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;

public class $Blob implements Blob, Serializable {

	private byte[] bData;
	
	/**
	 * Keeps the caller's array itself, so later changes to that array show through this Blob.
	 */
	public $Blob(byte[] bData) {
		this.bData = bData;
	}
	
	public InputStream getBinaryStream() throws SQLException {
		if(bData == null) return null;
		return new ByteArrayInputStream(getBytes(1, bData.length));
	}

	/**
	 * pos may run from 1 to length + 1, the last giving an empty result. A request reaching past
	 * the end is shortened: with 10 bytes, pos 8 and length 5, the 3 bytes at indexes 7 to 9 are
	 * copied.
	 */
	public byte[] getBytes(long pos, int length) throws SQLException {
		if(bData == null) return null;
	
		if(pos  <= 0 || pos > bData.length + 1) {
			throw new SQLException("Invalid BLOB index:" + pos);
		}
		
		// A request covering the whole array returns the held array itself rather than a copy.
		if(pos == 1 && length >= bData.length) return bData;
		
		long nCopy = 0;
		if((pos + length) > (bData.length + 1)) {
			nCopy = bData.length - pos + 1;
		}
		else {
			nCopy = length;
		}
		byte[] retBytes = new byte[(int)nCopy];
		System.arraycopy(bData, (int)(pos - 1), retBytes, 0, (int)nCopy);
		return retBytes;
	}

	public long length() throws SQLException {
		if(bData == null) return 0;
		return bData.length;
	}

	public long position(Blob pattern, long start) throws SQLException {
		if(pattern == null) return -1;
		
		return position(pattern.getBytes(1, (int)pattern.length()), start);
	}

	/**
	 * Returns the 1-based position of the first match at or after start, or -1 when none is found;
	 * an empty pattern matches at start itself.
	 */
	public long position(byte[] pattern, long start) throws SQLException {
		if(bData == null) return -1;
		if(pattern == null) return -1;
		
		if(start <= 0) {
			throw new SQLException("Invalid BLOB index:" + start);
		}
		
		// A start past the last byte finds nothing, and so does any start on empty data.
		if((start - 1) >= bData.length) return -1;
		
		long nFound = -1;
		int lastIndex = bData.length -1;
		int patternLength = pattern.length;
		
		for(int i = (int)(start - 1); i <= lastIndex; i++) {
			// true once the pattern does not match at offset i
			boolean bMismatch = false;
			try {
				for(int j = 0; j < patternLength; j++) {
					if(bData[i + j] != pattern[j]) {
						bMismatch = true;
						break;
					}
				}
			}
			catch(ArrayIndexOutOfBoundsException aex) {
				// A pattern that would run past the end of the data counts as no match at that
				// offset.
				bMismatch = true;
			}
			
			if(!bMismatch) {
				nFound = i + 1;
				break;
			}
		}
		return nFound;
	}

	// JDBC 3.0 to 4.3 members, not supported
	public int setBytes(long arg1, byte[] arg2) throws SQLException { throw new SQLException("Not Supported"); }
	public int setBytes(long arg1, byte[] arg2, int arg3, int arg4) throws SQLException { throw new SQLException("Not Supported"); }
	public java.io.InputStream getBinaryStream(long arg1, long arg2) throws SQLException { throw new SQLException("Not Supported"); }
	public java.io.OutputStream setBinaryStream(long arg1) throws SQLException { throw new SQLException("Not Supported"); }
	public void free() throws SQLException { throw new SQLException("Not Supported"); }
	public void truncate(long arg1) throws SQLException { throw new SQLException("Not Supported"); }
}
