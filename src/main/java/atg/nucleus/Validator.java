/*
 * Turns Base64 text back into a PublicKey through Java deserialization, closing the stream whether
 * or not the read succeeds and rethrowing every failure as one exception type.
 */
package atg.nucleus;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.security.PublicKey;
import java.util.Base64;

/**
 * Reads the public keys that the license resources hold.
 */
public class Validator {

  //-------------------------------------
  /**
   * Reads a public key back from its serialized form.
   * @param pKey the Base64 text of a PublicKey written with Java serialization.
   * @return the public key.
   * @throws SecurityException if the text does not give a public key.
   */
  public static PublicKey deserializePublicKey(String pKey) {
    try {
      ObjectInputStream in = new ObjectInputStream(
        new ByteArrayInputStream(Base64.getDecoder().decode(pKey)));
      try {
        return (PublicKey)in.readObject();
      } finally {
        in.close();
      }
    } catch (Exception exc) {
      // Bad Base64, an object that is not a PublicKey and read errors all end here, and only the
      // cause's text is kept, not the cause itself.
      throw new SecurityException(exc.toString());
    }
  }
}
