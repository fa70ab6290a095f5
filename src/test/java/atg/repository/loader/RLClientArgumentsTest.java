/*
 * Runs RLClient in a child JVM for each case, since every bad argument list ends the JVM, and
 * checks both the exit status and that a given message was printed.
 */
package atg.repository.loader;

import static org.junit.Assert.*;

import atg.ChildJava;
import java.io.File;
import org.junit.Test;

/** The client's argument checks, each of which ends the JVM. */
public class RLClientArgumentsTest {
  /**
   * The -m check needs a file that exists; pom.xml is resolved against this JVM's working
   * directory, which the child inherits.
   */
  static final String POM = new File("pom.xml").getAbsolutePath();

  static void assertFails(int pExitCode, String pMessage, String... pArgs) throws Exception {
    ChildJava run = ChildJava.run(RLClient.class, pArgs);
    // The output serves as the assertion message, so a failure shows what the client printed.
    assertEquals(run.output, pExitCode, run.exitCode);
    assertTrue(run.output, run.output.contains(pMessage));
  }

  @Test
  public void tooFewArguments() throws Exception {
    // Two arguments are too few, while four already reach the option checks; this case alone exits
    // with 255 and prints the bundle prefix.
    assertFails(255, "->missingArgs : Too few arguments.", "-m", POM);
  }

  @Test
  public void badOptionsAndValues() throws Exception {
    assertFails(1, "Unknown option: -x", "-x", "1", "-h", "localhost");
    assertFails(1, "Option -r requires a numeric value.", "-m", POM, "-h", "localhost", "-r", "port");
    assertFails(1, "File not found: missing.xml", "-m", "missing.xml", "-h", "localhost");
    assertFails(1, "The -auth value admin has no colon", "-m", POM, "-h", "localhost", "-auth", "admin");
    assertFails(1, "Option -h requires a non-empty value.", "-m", POM, "-h", "");
    // An option given last with no value after it is caught apart from an empty value.
    assertFails(1, "Option -r requires a value.", "-m", POM, "-h", "localhost", "-r");
  }

  @Test
  public void oneManifestAndAHostAreRequired() throws Exception {
    assertFails(1, "Give either -m or -mp, not both.", "-m", POM, "-mp", "/x.xml", "-h", "localhost");
    assertFails(1, "Missing argument: -h hostName", "-m", POM, "-r", "1099");
    assertFails(1, "Missing argument: -m manifestFile", "-h", "localhost", "-r", "1099");
  }
}
