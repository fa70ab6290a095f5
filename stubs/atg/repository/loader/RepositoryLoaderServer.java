/*
 * Stand-in for the Repository Loader server, the host program that RLClient
 * talks to and that this project does not have. It takes manifests over RMI
 * on loopback only, numbers them as jobs and counts their lines; it does not
 * parse a manifest or load anything.
 */
package atg.repository.loader;

import atg.core.util.ResourceUtils;
import atg.security.MD5PasswordHasher;
import atg.security.PasswordHasher;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class RepositoryLoaderServer implements RemoteManifestProcessor {

  /** Opens the server sockets on the loopback address only. */
  static final RMIServerSocketFactory LOOPBACK =
    pPort -> new ServerSocket(pPort, 0, InetAddress.getLoopbackAddress());

  /** The one user that may log in, or null. */
  String mUserName;

  /** The encrypted password of that user. */
  String mEncryptedPassword;

  /** The hasher handed to clients, or null when no login is set. */
  MD5PasswordHasher mHasher;

  /** The last job number given. */
  AtomicInteger mJobCount = new AtomicInteger();

  RepositoryLoaderServer(String pAuth) {
    if (pAuth != null) {
      int colon = pAuth.indexOf(":");
      mUserName = pAuth.substring(0, colon);
      mHasher = new MD5PasswordHasher();
      mEncryptedPassword = mHasher.encryptPassword(pAuth.substring(colon + 1));
    }
  }

  public String processManifest(String pManifestPath, Properties pProperties)
    throws RemoteException {
    int lines = 0;
    try (BufferedReader in = new BufferedReader(new FileReader(pManifestPath))) {
      while (in.readLine() != null)
        lines++;
    } catch (IOException exc) {
      throw new RemoteException("Cannot read manifest " + pManifestPath, exc);
    }
    int job = mJobCount.incrementAndGet();
    System.out.println("Job " + job + ": " + pManifestPath + " " + pProperties +
                       ", " + lines + " lines");
    return String.valueOf(job);
  }

  public String processManifest(String pManifestPath, Properties pProperties,
                                String pLoginName, String pHashedPassword,
                                Object pHashKey)
    throws RemoteException {
    if (mUserName == null || !mUserName.equals(pLoginName) ||
        !mHasher.checkPassword(pHashedPassword, mEncryptedPassword, pHashKey))
      throw new RemoteException("Login refused for " + pLoginName);
    return processManifest(pManifestPath, pProperties);
  }

  public PasswordHasher getPasswordHasher() {
    return mHasher;
  }

  /**
   * Starts the server: [-r port] [-s serviceName] [-auth user:password].
   * It runs until stopped.
   */
  public static void main(String[] args) throws Exception {
    String port = ResourceUtils.getUserMsgResource("defaultRMIPort",
      RLClient.MY_RESOURCE_NAME, RLClient.sResourceBundle);
    String service = ResourceUtils.getUserMsgResource("RMIServiceName",
      RLClient.MY_RESOURCE_NAME, RLClient.sResourceBundle);
    String auth = null;
    for (int i = 0; i + 1 < args.length; i += 2) {
      if (args[i].equals("-r"))
        port = args[i + 1];
      else if (args[i].equals("-s"))
        service = args[i + 1];
      else if (args[i].equals("-auth"))
        auth = args[i + 1];
    }
    System.setProperty("java.rmi.server.hostname", "localhost");
    LocateRegistry.createRegistry(Integer.parseInt(port), null, LOOPBACK);
    RepositoryLoaderServer server = new RepositoryLoaderServer(auth);
    UnicastRemoteObject.exportObject(server, 0, null, LOOPBACK);
    String url = "rmi://localhost:" + port + service;
    Naming.rebind(url, server);
    System.out.println("Repository Loader stand-in listening at " + url);
  }
}
