package atg.repository.loader;

import atg.security.PasswordHasher;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The RemoteManifestProcessor interface.
 */
public interface RemoteManifestProcessor
  extends Remote {
  //---------------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION =
    "$Id: //product/DAS/version/10.0.3/Java/atg/repository/loader/RemoteManifestProcessor.java#2 $$Change: 651448 $";


  //-------------------------------------
  /**
   * Process the manifest file.
   * @param pManifestPath the path for the manifest file on the server.
   * @param pProperties the Properties for macro substitution in the manifest 
   * file
   * @return the job ID
   * @throws RemoteException if a problem occurs.
   */
  public String processManifest(String pManifestPath,
                         Properties pProperties)
    throws java.rmi.RemoteException;


  //-------------------------------------
  /**
   * Process the manifest file.
   * @param pManifestPath the path for the manifest file on the server.
   * @param pProperties the Properties for macro substitution in the manifest 
   * @param pLoginName Name of user attempting to login
   * @param pHashedPassword the password, hashed according to pHashKey  
   * @param pHashKey the key for this instance of the DPS 
   * @throws RemoteException if a problem occurs.
   */
   public String processManifest(String pManifestPath,
                         Properties pProperties,
                         String pLoginName,
                         String pHashedPassword,
                         Object pHashKey)
    throws java.rmi.RemoteException;
  
  
  //-------------------------------------
  /**
   * Retrieve the Password Hasher
   * @return The hasher, or null if none is defined
   */
  public PasswordHasher getPasswordHasher() throws RemoteException;

}
