package atg.security;

import java.io.Serializable;

/** This is a hash function to protect passwords.  The idea is that it is a
 * one-way algorithm used to protect the passwords, so that plaintext
 * passwords need not be stored in a database or other persistent store.
 */

public interface PasswordHasher extends Serializable
{
  //-------------------------------------
  // constants
  //-------------------------------------
  
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DAS/version/10.0.3/Java/atg/security/PasswordHasher.java#2 $$Change: 651448 $";

  //-------------------------------------
  // interface method
  //-------------------------------------
  
  /**
   * Encrypts the inputed password string and returns the encrypted string.
   * The implementation of this method must be one-way, that is, the password
   * can be encrypted easily, but cannot be deencrypted.
   * 
   * @param pPassword the plaintext password.
   * @return the encrypted string.
   */
  public String encryptPassword(String pPassword);

 
  /**
   * Compares a login password, which is double-encrypted using the secure key,
   * to a password read from persistent storage.
   * 
   * @param  pUnhashedPassword The password supplied by the user during login.
   * @param  pEncryptedPassword A password stored in the repository.
   * @param  secureKey A key used to double encrypt and validate the password.
   * @return true if the password is valid with the given secure key, false otherwise.
   */
  public boolean checkPassword(String pUnhashedPassword,
                               String pEncryptedPassword,
                               Object secureKey);
  
  /**
   * This produces a hashed password given a password and using the secure key.
   * 
   * @param pPassword - the plaintext password.
   * @return a hash of the supplied password.
   */
  public String hashPasswordForLogin(String pPassword);

  /**
   * This is the default secure key used to validate passwords.
   * @return default secure key used to validate passwords.
   */
  public Object getPasswordHashKey();
  
  /**
   * Returns a hasher to be used for login passwords.
   * 
   * @return a PasswordHasher for login
   */  
  public PasswordHasher getLoginPasswordHasher();  

}
