/*
 * Runs RLClient.main in this JVM against two RepositoryLoaderServer instances started once for the
 * class, one requiring the login admin:secret and one with no login, and checks the printed output
 * for job ids or error text. The output capture swaps the JVM-wide standard streams, so these
 * tests cannot run side by side.
 */
package atg.repository.loader;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.ServerSocket;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The client's jobs, run through RLClient.main against the stand-in server. */
public class RLClientTest {
  @ClassRule
  public static TemporaryFolder sFolder = new TemporaryFolder();

  /** Ports of a stand-in that takes the login admin:secret and of one that takes none. */
  static String sAuthPort, sOpenPort;
  static File sManifest;

  @BeforeClass
  public static void startServers() throws Exception {
    sAuthPort = freePort();
    // main returns once the server is bound, leaving RMI threads to serve it for the rest of the
    // class.
    RepositoryLoaderServer.main(new String[] {"-r", sAuthPort, "-auth", "admin:secret"});
    sOpenPort = freePort();
    RepositoryLoaderServer.main(new String[] {"-r", sOpenPort});
    sManifest = write("manifest.xml", "<manifest>\n</manifest>\n");
  }

  static String freePort() throws Exception {
    // Binding port 0 lets the system pick a free port; the socket is closed before returning so
    // the registry can bind that number.
    try (ServerSocket socket = new ServerSocket(0)) {
      return String.valueOf(socket.getLocalPort());
    }
  }

  static File write(String pName, String pText) throws Exception {
    File file = sFolder.newFile(pName);
    try (FileWriter out = new FileWriter(file)) {
      out.write(pText);
    }
    return file;
  }

  /** Runs the client and returns what it printed on standard output and error. */
  static String client(String... pArgs) throws Exception {
    // The original streams are restored in finally, so a main that throws still leaves them in
    // place.
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    System.setErr(new PrintStream(printed, true));
    try {
      RLClient.main(pArgs);
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return printed.toString();
  }

  static boolean hasJobId(String pOutput) {
    // (?s) lets . cross line breaks, so the job line may sit anywhere in the output; the prefix
    // comes from the default bundle prefix setting.
    return pOutput.matches("(?s).*->reportJobId : Job id: \\d+.*");
  }

  @Test
  public void manifestWithPropertiesGetsAJobId() throws Exception {
    File props = write("macros.properties", "dir=/data\n");
    String out = client("-m", sManifest.getPath(), "-h", "localhost", "-r", sOpenPort,
                        "-p", props.getPath());
    // The default service name /RepositoryLoader and the properties file's contents, shown as
    // {dir=/data}, appear in the running message.
    assertTrue(out, out.contains("->running : Running manifest " + sManifest.getAbsolutePath()
      + " with properties {dir=/data} on rmi://localhost:" + sOpenPort + "/RepositoryLoader"));
    assertTrue(out, hasJobId(out));
  }

  @Test
  public void loginIsCheckedByTheServer() throws Exception {
    String out = client("-m", sManifest.getPath(), "-h", "localhost", "-r", sAuthPort,
                        "-auth", "admin:secret");
    assertTrue(out, hasJobId(out));
    out = client("-m", sManifest.getPath(), "-h", "localhost", "-r", sAuthPort,
                 "-auth", "admin:wrong");
    // A wrong password makes the server throw, and its message reaches the client's output.
    assertTrue(out, out.contains("Login refused for admin"));
    assertFalse(out, hasJobId(out));
    out = client("-m", sManifest.getPath(), "-h", "localhost", "-r", sOpenPort,
                 "-auth", "admin:secret");
    // The open server hands out a null hasher, so a login cannot be hashed and no job is made.
    assertTrue(out, out.contains("The server has no password hasher"));
    assertFalse(out, hasJobId(out));
  }

  @Test
  public void serverPathThatTheServerCannotRead() throws Exception {
    String out = client("-mp", "/no/such/manifest.xml", "-h", "localhost", "-r", sOpenPort);
    // With -mp the server, not the client, reads the path, so the failure is the server's
    // RemoteException text.
    assertTrue(out, out.contains("Cannot read manifest /no/such/manifest.xml"));
    assertFalse(out, hasJobId(out));
  }

  @Test
  public void unboundServiceName() throws Exception {
    String out = client("-m", sManifest.getPath(), "-h", "localhost", "-r", sOpenPort,
                        "-s", "/Nothing");
    // The registry answers, but nothing is bound at /Nothing.
    assertTrue(out, out.contains("->notBoundException : No service is bound at rmi://localhost:"
                                 + sOpenPort + "/Nothing."));
  }
}
