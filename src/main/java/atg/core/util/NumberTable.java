/*
 * Hands out shared, pre-built wrapper objects and decimal or hex strings for small non-negative
 * values, and falls back to new objects or Integer.toString outside the cached ranges. The static
 * initializer fills every table once at class load, and the getters here only read them. Byte,
 * Short, Integer and Long cache 0 to 100, the string tables cover 0 to 255, and Float and Double
 * share only 0 and 1. getHexStringForByteArray builds on getHexStringForInteger.
 */
package atg.core.util;

/**
 *
 * This table optimizes Number wrapper creation for small numeric values,
 * and provides a table of String values for integers, including hexadecimal strings
 * 
 **/

public class NumberTable {
  public static String CLASS_VERSION =
    "$Id: //product/DAS/version/10.0.3/Java/atg/core/util/NumberTable.java#2 $$Change: 651448 $";

  /**
   * 101 slots hold the values 0 through 100 inclusive.
   */
  static final int sSize = 101;

  static Byte[]    sByteTable    = new Byte[sSize];
  static Short[]   sShortTable   = new Short[sSize];
  static Integer[] sIntegerTable = new Integer[sSize];
  static Long[]    sLongTable    = new Long[sSize];

  static final int sStringSize = 256;
  static String[] sIntegerStringTable = new String[sStringSize];

  static final int sHexStringSize = 256;
  static String[] sIntegerHexStringTable = new String[sHexStringSize];

  static Double DOUBLE_ZERO = new Double( 0.0 );
  static Double DOUBLE_ONE  = new Double( 1.0 );
  static Float  FLOAT_ZERO  = new Float ( 0.0f );
  static Float  FLOAT_ONE   = new Float ( 1.0f );

  static {
    for ( int i=0; i<sSize; i++ ) {
      sByteTable   [i] = new Byte   ((byte   )i);
      sShortTable  [i] = new Short  ((short  )i);
      sIntegerTable[i] = new Integer(        i );
      sLongTable   [i] = new Long   (        i );
    }

    for ( int i=0; i<sStringSize; i++ )
      sIntegerStringTable[i] = Integer.toString(i);

    // Radix 16 yields lowercase digits without a prefix, for example 255 gives "ff".
    for ( int i=0; i<sHexStringSize; i++ )
      sIntegerHexStringTable[i] = Integer.toString(i,16);
  }

  public static Byte getByte( byte pByte )
  {
    // Negative bytes and 101 to 127 get a new Byte on every call.
    if ( (pByte >= 0) && (pByte < sSize) )
      return sByteTable[pByte];
    else
      return new Byte(pByte);
  }

  public static Short getShort( short pShort )
  {
    if ( (pShort >= 0) && (pShort < sSize) )
      return sShortTable[pShort];
    else
      return new Short(pShort);
  }

  public static Integer getInteger( int pInt )
  {
    if ( (pInt >= 0) && (pInt < sSize) )
      return sIntegerTable[pInt];
    else
      return new Integer(pInt);
  }

  public static Long getLong( long pLong )
  {
    // The range check runs first, so the int cast never truncates.
    if ( (pLong >= 0) && (pLong < sSize) )
      return sLongTable[(int)pLong];
    else
      return new Long(pLong);
  }

  public static Float getFloat(float pFloat) {
    // -0.0f also compares equal here and gets the positive-zero object, while NaN fails both
    // tests.
    if (pFloat==0.0f)
      return FLOAT_ZERO;
    else if (pFloat==1.0f)
      return FLOAT_ONE;
    return new Float(pFloat);
  }

  public static Double getDouble(double pDouble) {
    if (pDouble==0.0)
      return DOUBLE_ZERO;
    else if (pDouble==1.0)
      return DOUBLE_ONE;
    return new Double(pDouble);
  }

  public static String getStringForInteger(int pInteger) {
    if ( (pInteger >= 0) && (pInteger < sStringSize) )
      return sIntegerStringTable[pInteger];
    else
      return Integer.toString(pInteger);
  }

  public static String getHexStringForInteger(int pInteger) {
    // Negatives keep a sign, so -1 gives "-1".
    if ( (pInteger >= 0) && (pInteger < sHexStringSize) )
      return sIntegerHexStringTable[pInteger];
    else
      return Integer.toString(pInteger,16);
  }

  public static String getHexStringForByteArray(byte[] pArray ) {
    // Two characters per byte, and an empty array yields "".
    StringBuffer buf = new StringBuffer(2*pArray.length);
    int i;
    for ( i=0; i<pArray.length; i++ ) {
       // Masking maps signed bytes to 0 to 255, so -1 becomes "ff" and 10 is padded to "0a".
       if ( (pArray[i]&0xFF) < 0x10 )
         buf.append("0");
       buf.append(getHexStringForInteger(pArray[i]&0xFF));
    }
    return buf.toString();
  }
}
