/*
 * Checks MD5PasswordHasher's command line in a child JVM, since it sets the exit status, and the
 * login round trip in which a password hashed with the hasher's key is checked against the stored
 * encrypted form.
 */
package atg.security;

import static org.junit.Assert.*;

import atg.ChildJava;
import org.junit.Test;

public class MD5PasswordHasherTest {

  @Test
  public void commandLinePrintsTheHashOfEachPassword() throws Exception {
    ChildJava run = ChildJava.run(MD5PasswordHasher.class, "secret", "a");
    assertEquals(0, run.exitCode);
    // Each argument is printed with its digest as lowercase hex.
    assertTrue(run.output, run.output.contains("secret is 5ebe2294ecd0e0f08eab7690d2a6ee69"));
    assertTrue(run.output, run.output.contains("a is 0cc175b9c0f1b6a831c399e269772661"));
  }

  @Test
  public void commandLineWithoutPasswordsPrintsUsage() throws Exception {
    ChildJava run = ChildJava.run(MD5PasswordHasher.class);
    assertEquals(1, run.exitCode);
    assertTrue(run.output, run.output.startsWith("Usage: "));
  }

  @Test
  public void loginHashChecksAgainstTheEncryptedPassword() {
    MD5PasswordHasher hasher = new MD5PasswordHasher();
    String stored = hasher.encryptPassword("secret");
    Object key = hasher.getPasswordHashKey();
    assertTrue(hasher.checkPassword(hasher.hashPasswordForLogin("secret"), stored, key));
    assertFalse(hasher.checkPassword(hasher.hashPasswordForLogin("other"), stored, key));
    // A null login hash is refused rather than throwing.
    assertFalse(hasher.checkPassword(null, stored, key));
    // Another hasher has another key, so its login hash does not pass here.
    assertFalse(hasher.checkPassword(
      new MD5PasswordHasher().hashPasswordForLogin("secret"), stored, key));
  }
}
