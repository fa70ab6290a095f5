/*
 * Hashes passwords with MD5 in two stages. encryptPassword digests the plaintext and returns a hex
 * string, which is the form that gets stored. hashPasswordForLogin digests the decimal text of
 * this instance's Long key followed by that hex string. checkPassword repeats the second stage on
 * a stored hash with a caller-given key and compares the result with the supplied value. A login
 * value made by one instance therefore verifies only when checkPassword receives that instance's
 * getPasswordHashKey. Every call takes its own MessageDigest, so the key is the only state an
 * instance holds.
 */
package atg.security;

import atg.core.util.NumberTable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * <p> MD5 based PasswordHasher.
 * 
 * Passwords are encrypted with a one-way MD5 hash.  For login, the
 * encrypted password is hashed a second time together with a hash key:
 * 
 * 
 * public String encryptPassword (String password) {
 *  byte[] passBytes = password.getBytes();
 *  messageDigest.update (passBytes);
 *  return NumberTable.getHexStringForByteArray (messageDigest.digest());
 * }
 * 
 * public String hashPassword (String secureLoginKey, String plainTextPassword) {
 *   String secureAppPassword = encryptPassword (plainTextPassword);
 *   messageDigest.update (secureLoginKey.getBytes ());
 *   messageDigest.update (secureAppPassword.getBytes ());
 *   return NumberTable.getHexStringForByteArray (messageDigest.digest());
 * }
 */
public class MD5PasswordHasher implements PasswordHasher
{
  //-------------------------------------
  // constants
  //-------------------------------------
  
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DAS/version/10.0.3/Java/atg/security/MD5PasswordHasher.java#2 $$Change: 651448 $";

    // To detect incompatible changes.
    static final long serialVersionUID = -419676039821013345L;
  
  //-------------------------------------
  // member variables
  //-------------------------------------
  
  private Long mInitialHashState;
  
  //-------------------------------------
  // constructors
  //-------------------------------------
  
  /**
   *  Constructor.
   *  This constructor sets the initial hash state to a
   *  random value.
   */
  public MD5PasswordHasher () {
    // The key comes from SecureRandom and may be any long, negative ones included, so the text
    // hashed later can look like "-42".
    Random rand = new SecureRandom ();
    mInitialHashState = new Long (rand.nextLong ());
  }
  
  /**
   * Constructor with a given initial hash state.
   *
   * @param pInitialHashState - the initial state of hash Key
   */
  public MD5PasswordHasher (Long pInitialHashState) {
    // The key is kept as given; hashPasswordForLogin calls toString on it, so it must be non-null
    // before that call.
    mInitialHashState = pInitialHashState;
  }
  
  //-------------------------------------
  // member methods
  //-------------------------------------
 
  /**
   * Gets message digest instance for MD5.
   * 
   * @return A MessageDigest instance for an MD5 message.
   */
  static MessageDigest getMD5 () {
    // Each call returns a new MessageDigest, so callers never share digest state across threads or
    // calls.
    MessageDigest md5 = null;
    try {
      md5 = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException exc) {
      // The checked NoSuchAlgorithmException becomes an unchecked SecurityException, so callers
      // need no throws clause; only the original's toString text is carried over.
      throw new SecurityException(exc.toString());
    }

    return md5;
  }
  
  
  /**
   * Encrypts the inputed password String into a MD5 hash.
   * 
   * @param pPassword - The unencrypted String to be hashed.
   * 
   * @return The hashed String version of the supplied password.
   */
  public String encryptPassword(String pPassword)
  {
    // getBytes with no charset uses the platform default, so hashes of non-ASCII passwords match
    // only when encoding and checking run with the same default charset.
    byte[] passBytes = pPassword.getBytes();
    
    MessageDigest messageDigest = getMD5(); 
    
    messageDigest.update(passBytes);
    
    // digest() finishes the hash and resets the digest, and the bytes are then turned into the hex
    // text that callers store and compare.
    return NumberTable.getHexStringForByteArray(messageDigest.digest());
  }

  
  /**
   * Compares a login password, which is double-encrypted using the secure key,
   * to an encrypted password read from persistent storage.
   * The value of the supplied password must be double-encrypted using the secure key,
   * as follows:
   * <pre>
   *   String encryptedPassword = hasher.encryptPassword (userPassword);
   *   messageDigestForDoubleEncryption.update (secureKey.toString ().getBytes ());
   *   messageDigestForDoubleEncryption.update (encryptedPassword.getBytes ());
   *   String loginPassword = NumberTable.getHexStringForByteArray
   *     (messageDigestForDoubleEncryption.digest ());
   * </pre>
   * @param  suppliedPassword The password supplied by the user during login.
   * @param  storedPassword The encrypted password stored in the repository.
   * @param  secureKey A key used to validate the password.
   * @return true if the password is valid with the given secure key, false otherwise.
   */
  public boolean checkPassword(String suppliedPassword,
                               String storedPassword,
                               Object secureKey)
  {
    // A missing password gives false instead of an exception; secureKey is not checked here and
    // must be non-null for the toString call below.
    if(suppliedPassword == null || storedPassword == null) 
      return false;

    MessageDigest messageDigestForDoubleEncryption = getMD5();
    // The key goes in first and the stored hash second, the same order hashPasswordForLogin uses;
    // swapping them would change the digest so no login would match.
    messageDigestForDoubleEncryption.update(secureKey.toString().getBytes());

    //ALWAYS CHECK AGAINST ENCRYPTED PASSWORD
    messageDigestForDoubleEncryption.update(storedPassword.getBytes());      
    // For example, with key Long 42 the digest covers the bytes of "42" followed by the stored hex
    // text, and the hex of that digest must equal suppliedPassword exactly.
    String doubleEncryptedApplicationPassword =
      NumberTable.getHexStringForByteArray(messageDigestForDoubleEncryption.digest());

    // return true if the secured password matches
    return  doubleEncryptedApplicationPassword.equals(suppliedPassword);
  }

  
  /**
   * Hashes the inputed password for login
   * 
   * @param pPassword - the String password to be hashed
   * 
   * @return Result is that it is a doubly hashed password 
   *         using the getPasswordHashKey()
   */
  public String hashPasswordForLogin(String pPassword)
  {  
    
    MessageDigest messageDigestForDoubleEncryption = getMD5();
    
    // Long.toString gives plain decimal text, so the same key always feeds the same bytes, which
    // checkPassword reproduces from secureKey.toString().
    messageDigestForDoubleEncryption.update(mInitialHashState.toString().getBytes());

    // The plaintext is first reduced to its stored form, so checkPassword can work from the stored
    // hash alone without the plaintext.
    messageDigestForDoubleEncryption.update(encryptPassword(pPassword).getBytes());    
    
    return NumberTable.getHexStringForByteArray(messageDigestForDoubleEncryption.digest());
  }
               
  //---------------------------------------------------------------------
  /**
   * This is the default secure key used to validate passwords.
   * @return The default secure key used by the class.
   */
  public Object getPasswordHashKey() 
  {
    // This is the key that checkPassword needs to verify values produced by this instance's
    // hashPasswordForLogin.
    return mInitialHashState;
  }

  
  /**
   * Returns a new hasher with its own random hash key.
   * 
   * @return a new MD5PasswordHasher
   */
  public PasswordHasher getLoginPasswordHasher()
  {
    // This instance's key is not reused; each call makes a new random key, so the caller must keep
    // the returned hasher or its key to check the login value later.
    return new MD5PasswordHasher();
  }
    
  
  /** 
   * <p>Main method for use from the command line
   * <pre>
   * Usage:
   *   java atg.security.MD5PasswordHasher <em>password</em> [password...]
   * </pre>
   * <p>This method prints out the MD5 hash for the passwords indicated in
   *  the command.
   *  
   *  @param args the passwords to hash.
   */
  public static void main (String[] args)
  {
    // With no arguments the usage text is printed and the process exits with status 1.
    if (args.length == 0)
    {
      System.out.println ("Usage: "
                         +"atg.security.MD5PasswordHasher password [password]");
      System.exit (1);
    }

    // The random key plays no part here, because only encryptPassword is called, so the printed
    // hashes are the same on every run.
    MD5PasswordHasher hasher = new MD5PasswordHasher ();

    for (int i = 0; i < args.length; i++)
    {
      // Each argument is printed next to its single-stage hash, the form that is stored.
      System.out.println ("Hashed password for "+args[i]+" is "+
                          hasher.encryptPassword (args[i]));
    }
  }
}
