package atg.repository.loader;

import atg.core.util.ResourceUtils;
import atg.security.PasswordHasher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Client for the Repository Loader. This class serves both as command line
 * client and as an API client.
 */
public class RLClient {
  //-------------------------------------
  /** Class version string. */
  public static String CLASS_VERSION =
    "$Id: //product/DAS/version/10.0.3/Java/atg/repository/loader/RLClient.java#2 $$Change: 651448 $";

  //---------------------------------------
  /** resource bundle name. */
  static final String MY_RESOURCE_NAME =
    "atg.repository.loader.RLClientResources";

  /** resource bundle. */
  static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME,
                             Locale.getDefault());

  /** Argument indicating how to specify the manifest file. */
  static final String MANIFEST_ARGUMENT = "-m manifestFile";

  /** Argument indicating how to specify the properties file. */
  static final String PROPFILE_ARGUMENT = "-p propertiesFile";

  /** Argument indicating how to specify the host name. */
  static final String HOSTNAME_ARGUMENT = "-h hostName";
  

  //---------------------------------------
  /** Manifest file to use. */
  File mManifestFile;

  /** Manifest path to use. */
  String mManifestPath;
  
  /** Macro substitutions for manifest file. */
  Properties mProperties;

  /** URL of the RMI service. */
  static String mURL;
  
  /** User name for login. */
  String mUserName;

  /** Password for creating hashed password. */
  String mPassword;

  //-------------------------------------
  /**
   * Construct a Repository Loader client.
   * @param pManifest File containing manifest.
   * @param pProperties Properties for macro substitution.
   * @param pHostName Host name of server to connect to.
   * @param pRMIPort RMI port of server.
   * @param pRMIServiceName service name of server.
   * @param auth Authentication string of the form user:password.
   */ 
  RLClient(File pManifest, Properties pProperties, String pHostName,
                   String pRMIPort, String pRMIServiceName, String auth) {
    mManifestFile = pManifest;
    mProperties = pProperties;
    // Looked up with whatever prefix setting is current. main builds clients while the prefix is
    // off, so this is the bare value.
    String RMIServiceName = ResourceUtils.getMsgResource("RMIServiceName",
                                        MY_RESOURCE_NAME, sResourceBundle);
    if (pRMIServiceName==null)
        mURL = "rmi://" + pHostName + ":" + pRMIPort + RMIServiceName;
    else
        mURL = "rmi://" + pHostName + ":" + pRMIPort + pRMIServiceName;
    if (auth!=null) {
      // Splits at the first colon, so "user:pa:ss" gives user "user" and password "pa:ss". Without
      // a colon, indexOf returns -1 and substring throws; main rejects such values before
      // constructing.
      int colon = auth.indexOf(":"); 
      mUserName = auth.substring(0,colon);
      mPassword = auth.substring(colon+1,auth.length());
    }
  }

  //-------------------------------------
  /**
   * Construct a Repository Loader client.
   * @param pManifestPath Target path of manifest
   * @param pProperties Properties for macro substitution.
   * @param pHostName Host name of server to connect to.
   * @param pRMIPort RMI port of server.
   * @param pRMIServiceName service name of server.
   * @param auth Authentication string of the form user:password.
   */ 
  RLClient(String pManifestPath, Properties pProperties, String pHostName,
                   String pRMIPort, String pRMIServiceName, String auth) {
    mManifestPath = pManifestPath;
    mProperties = pProperties;
    String RMIServiceName = ResourceUtils.getMsgResource("RMIServiceName",
                                        MY_RESOURCE_NAME, sResourceBundle);
    if (pRMIServiceName==null)
        mURL = "rmi://" + pHostName + ":" + pRMIPort + RMIServiceName;
    else
        mURL = "rmi://" + pHostName + ":" + pRMIPort + pRMIServiceName;
    if (auth!=null) {
      int colon = auth.indexOf(":"); 
      mUserName = auth.substring(0,colon);
      mPassword = auth.substring(colon+1,auth.length());
    }
  }

  //-------------------------------------
  /**
   * read in propeties file.
   * @param pPropertyFile filename.
   * @return Properties import properties file.
   * @throws IOException if an I/O exception occurs.
   */
  static Properties readProperties(String pPropertyFile)
    throws java.io.IOException
  {
    FileInputStream fin = null;
    try {
      fin = new FileInputStream(pPropertyFile);
      Properties p = new Properties();
      p.load(fin);
      return p;
    } finally {
      // Close errors are swallowed so a successful load is still returned. Load errors propagate.
      try {
        if (fin != null) {
          fin.close();
        }
      } catch (IOException exc) {
        // ignore errors on close
      }
    }
  }

  //-------------------------------------
  /**
   * Run the RMI client.
   * @throws IOException if an I/O exception occurs.
   * @throws RemoteException if an RMI error occurs.
   * @throws NotBoundException if RMI connection fails.
   */
  public void run()
    throws java.io.IOException, RemoteException, NotBoundException {
    String manifestPath;
    
    // A server-side path given with -mp takes precedence over a local manifest file.
    if (mManifestPath!=null) {
        manifestPath = mManifestPath;
    } else {
        manifestPath = mManifestFile.getAbsolutePath();
    }

    String[] args = new String[3];
    args[0] = manifestPath;
    args[1] = mProperties.toString();
    args[2] = mURL;
    String running = ResourceUtils.getMsgResource("running", MY_RESOURCE_NAME,
                                       sResourceBundle, args);

    System.out.println(running);
    RemoteManifestProcessor manifestProcessor =
      (RemoteManifestProcessor)Naming.lookup(mURL);

    PasswordHasher hasher = manifestProcessor.getPasswordHasher();
    // Credentials need the server's hasher. Throwing here keeps the call below from using a null
    // hasher.
    if ((mUserName!=null) && (hasher==null)) {
      String msg = ResourceUtils.getMsgResource("hasherNotFound", MY_RESOURCE_NAME, sResourceBundle);
      throw new RemoteException(msg);
    } 

    String jobIdString;
    if (mUserName!=null)
      jobIdString = manifestProcessor.processManifest(manifestPath,
                                               mProperties,
                                               mUserName,
                                               hasher.hashPasswordForLogin(mPassword), 
                                               hasher.getPasswordHashKey());
    else
      jobIdString = manifestProcessor.processManifest(manifestPath,
                                               mProperties);
    String[] moreArgs = new String[1];
    moreArgs[0] = jobIdString;
    running = ResourceUtils.getMsgResource("reportJobId", MY_RESOURCE_NAME,
                                sResourceBundle, moreArgs);
    System.out.println(running);
  }

  static void badUsage() {
    String usage = ResourceUtils.getMsgResource("usage", MY_RESOURCE_NAME, 
            sResourceBundle);
    System.err.println(usage);
  }

  //-------------------------------------
  /**
   * to main program with command line arguments.
   * @param args command line arguments
   * @throws IOException if an I/O exception occurs.
   * @throws RemoteException if an RMI error occurs.
   * @throws NotBoundException if RMI connection fails.
   */
  public static void main(String[] args)
    throws java.io.IOException, RemoteException, NotBoundException {
    String[] errs;
    String errorMsg = null;
    // At least two option/value pairs are needed, since both a manifest and a host are required.
    if (args.length < 4) { 
      errorMsg = ResourceUtils.getMsgResource("missingArgs", MY_RESOURCE_NAME, 
              sResourceBundle);
      System.err.println(errorMsg);
      badUsage();
      // Exit status is -1 here and 1 for every other argument error.
      System.exit(-1);
    }
    int argNum = 0;
    String manifestPath = null;
    File manifest = null;
    File propFile = null;
    Properties props = new Properties();
    String RMIServiceName = null;
    String RMIPort = null;
    String hostName = null;
    String auth = null;
    
    // Parsing stops at the first argument not starting with "-", and anything after it is ignored.
    // Each option takes the next argument as its value even if that value also starts with "-".
    while (argNum < args.length && args[argNum].startsWith("-")) {
      String arg = args[argNum++];
      if (argNum == args.length) {
        errs = new String[1];
        errs[0] = arg;
        errorMsg = ResourceUtils.getMsgResource("argRequired", MY_RESOURCE_NAME,
                sResourceBundle, errs);
        System.err.println(errorMsg);
        badUsage();
        System.exit(1);
      }
      String value = args[argNum++];
      if (value.length() == 0) {
        errs = new String[1];
        errs[0] = arg;
        errorMsg = ResourceUtils.getMsgResource("nonNullRequired", MY_RESOURCE_NAME,
                sResourceBundle, errs);
        System.err.println(errorMsg);
        System.exit(1);
      }
      if (arg.equals("-m")) {
        manifest = new File(value);
        if (!manifest.exists()) {
          errs = new String[1];
          errs[0] = value;
          errorMsg = ResourceUtils.getMsgResource("fileNotFound", MY_RESOURCE_NAME,
                  sResourceBundle, errs);
          System.err.println(errorMsg);
          System.exit(1);
        }
        // Recorded but not printed until all options are parsed, and a later missing-argument
        // message replaces it.
        if (manifestPath != null)
          errorMsg = ResourceUtils.getMsgResource("multipleManifestsNotAllowed", MY_RESOURCE_NAME,
                  sResourceBundle);
      } else if (arg.equals("-mp")) {
          manifestPath = value;
        // -mp names a path on the server, so unlike -m it is not checked for existence here.
        if (manifest != null)
          errorMsg = ResourceUtils.getMsgResource("multipleManifestsNotAllowed", MY_RESOURCE_NAME,
                  sResourceBundle);
      } else if (arg.equals("-r")) {
        try {
          // Parsed only to confirm the value is numeric; the original string is kept and no range
          // is checked.
          Integer.parseInt(value);
        } catch (java.lang.NumberFormatException nfe) {
          errs = new String[1];
          errs[0] = arg;
          errorMsg = ResourceUtils.getMsgResource("numericRequired", MY_RESOURCE_NAME,
                  sResourceBundle, errs);
          System.err.println(errorMsg);
          System.exit(1);
        }
        RMIPort = value;
      } else if (arg.equals("-p")) {
        propFile = new File(value);
        if (!propFile.exists()) {
          errs = new String[1];
          errs[0] = value;
          errorMsg = ResourceUtils.getMsgResource("fileNotFound", MY_RESOURCE_NAME, 
                  sResourceBundle, errs);
          System.err.println(errorMsg);
          System.exit(1);
        }
        // A repeated -p replaces the earlier properties rather than merging with them.
        props = readProperties(value);
      } else if (arg.equals("-h")) {
        hostName = value;
      } else if (arg.equals("-s")) {
        RMIServiceName = value;
      } else if (arg.equals("-auth")) {
        if (value.indexOf(":") == -1) {
          errs = new String[1];
          errs[0] = value;
          errorMsg = ResourceUtils.getMsgResource("missingColon", MY_RESOURCE_NAME, 
                  sResourceBundle, errs);
          System.err.println(errorMsg);
          System.exit(1);
        }
        auth = value;
      } else {
        errs = new String[1];
        errs[0] = arg;
        errorMsg = ResourceUtils.getMsgResource("invalidOption", MY_RESOURCE_NAME, 
                sResourceBundle, errs);
        System.err.println(errorMsg);
        badUsage();
        System.exit(1);
      }
    }
    if ((manifest == null) && (manifestPath == null)) {
        errs = new String[1];
        errs[0] = MANIFEST_ARGUMENT;
        errorMsg = ResourceUtils.getMsgResource("missingArg", 
               MY_RESOURCE_NAME, sResourceBundle, errs);
    }
    if (hostName == null) {
        errs = new String[1];
        errs[0] = HOSTNAME_ARGUMENT;
        errorMsg = ResourceUtils.getMsgResource("missingArg", 
               MY_RESOURCE_NAME, sResourceBundle, errs);
    }

    // Only the last message set is printed, so checks later in this method take priority.
    if (errorMsg != null) {
      System.err.println(errorMsg);
      badUsage();
      System.exit(1);
    }

    // The prefix must be off while reading defaults and building the client. Otherwise the port
    // and service name would carry "bundle->key : " text into the URL. It is restored before run
    // so printed messages show the prefix again.
    ResourceUtils.setUseBundlePrefix(false);
    if (RMIPort == null)
      RMIPort = ResourceUtils.getMsgResource("defaultRMIPort", MY_RESOURCE_NAME,
                                  sResourceBundle);
    if (RMIServiceName == null)
      RMIServiceName = ResourceUtils.getMsgResource("RMIServiceName", MY_RESOURCE_NAME,
                                         sResourceBundle);

    RLClient client;
    if (manifestPath!=null)
        client = new RLClient(manifestPath, props, hostName, RMIPort,
                RMIServiceName, auth);
    else
        client = new RLClient(manifest, props, hostName, RMIPort,
                RMIServiceName, auth);
    ResourceUtils.setUseBundlePrefix(true);
    try {
      client.run();
    } catch (RemoteException exc) {
      System.err.println(exc.toString());
    // report an unbound service with a readable message rather than a
    //  stack trace
    } catch (NotBoundException nbe) {
      errs = new String[1];
      // The constructor set mURL, so it holds the URL whose lookup failed.
      errs[0] = mURL;
      errorMsg = ResourceUtils.getMsgResource("notBoundException", MY_RESOURCE_NAME,
              sResourceBundle, errs);
      System.err.println(errorMsg);
    }
  }
}
