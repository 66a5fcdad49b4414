/*
 * Holds a parameter's index, type bytes, null flag and raw bytes; Copy returns a duplicate with
 * its own byte array.
 */
package JData2_0.sql;

/**
* A JData Parametrised Value Object
*/
public class $Param {

	public int nIndex;
	public byte nType;
	public byte nIOType;
	public boolean bIsNull;
	public byte[] bValue;

	public $Param Copy(){

		$Param p = new $Param();
		p.nIndex = nIndex;
		p.nType = nType;
		p.nIOType = nIOType;
		p.bIsNull = bIsNull;
		// A null bValue stays null in the copy.
		if( bValue == null ) return( p );
		// Deep copy the value
		int l = bValue.length;
		p.bValue = new byte[ l ];
		for( int i=0;i<l;i++) p.bValue[i] = bValue[i];
		return( p );
	}

}
