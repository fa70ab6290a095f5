/*
 * Checks byte-to-hex text: 0x0A is padded to 0a and -1 masked to ff.
 */
package atg.core.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class NumberTableTest {

  @Test
  public void hexStringPadsAndMasksEachByte() {
    assertEquals("0aff", NumberTable.getHexStringForByteArray(new byte[] {0x0A, -1}));
  }
}
