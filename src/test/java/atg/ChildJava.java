/*
 * Runs a main class in a new JVM built from this one's java.home and class path, reads all its
 * merged output, then waits for its exit status.
 */
package atg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a main class in a child JVM on the test class path, for mains that call System.exit. */
public class ChildJava {
  public final int exitCode;
  public final String output;

  ChildJava(int pExitCode, String pOutput) {
    exitCode = pExitCode;
    output = pOutput;
  }

  /** Runs pMain with pArgs; the output holds standard output and standard error together. */
  public static ChildJava run(Class<?> pMain, String... pArgs) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(
      System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-cp", System.getProperty("java.class.path"), pMain.getName()));
    command.addAll(Arrays.asList(pArgs));
    // Merging standard error into standard output lets the one read loop drain both, so the child
    // cannot stall on a full pipe.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = process.getInputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) != -1; )
      out.write(buf, 0, n);
    // waitFor comes only after the stream reaches its end, because a child blocked on writing
    // would never exit; toString decodes with the platform charset.
    return new ChildJava(process.waitFor(), out.toString());
  }
}
