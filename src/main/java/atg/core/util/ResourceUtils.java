package atg.core.util;

import atg.service.dynamo.LangLicense;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

//-----------------------------------------------------------------------------
/**
 * This utility class provides cached access to ResourceBundles and String
 * resources.  
 * 
 **/
public class ResourceUtils {
  //---------------------------------------
  /** Class version string **/
  public static String CLASS_VERSION =
    "$Id: //product/DAS/version/10.0.3/Java/atg/core/util/ResourceUtils.java#2 $$Change: 651448 $";

  static Map<Locale, Map<String, ResourceBundle>> sBundles = new ConcurrentHashMap<Locale, Map<String, ResourceBundle>>();

  /** Whether messages are prefixed with the bundle name and lookup key. **/
  public static boolean useBundlePrefix = true;
  //-----------------------------------
  /**
   * Gets a <code>ResourceBundle</code> using the specified base name, using
   * the default locale.
   * This method looks up the resource in a local cache to avoid repeatedly
   * locating it in the JVM resources.
   * 
   * @param pBaseName the base name of the <code>ResourceBundle</code> 
   * @return a <code>ResourceBundle</code> for the given base name and the 
   *         default locale
   * @exception MissingResourceException if the resource bundle cannot be found.
   **/
  public static ResourceBundle getBundle(String pBaseName) throws MissingResourceException {
    return getBundle(pBaseName, LangLicense.getLicensedDefault());
  } 

  //-----------------------------------
  /**
   * Gets a <code>ResourceBundle</code> using the specified base name and
   * locale.
   * This method looks up the resource in a local cache to avoid repeatedly
   * locating it in the JVM resources.
   * 
   * @param pBaseName the base name of the <code>ResourceBundle</code> 
   * @param pLocale the <code>Locale</code> for which a resource bundle is desired
   * @return a <code>ResourceBundle</code> for the given base name and locale
   * @exception MissingResourceException if the resource bundle cannot be found.
   **/
  public static ResourceBundle getBundle(String pBaseName, Locale pLocale)
    throws MissingResourceException
  {
    // A null name is reported as a missing resource rather than reaching ResourceBundle.
    if (pBaseName==null)
      throw new MissingResourceException("(null)",pBaseName,null);
    
    // A null locale uses the same licensed default as the one-argument overload.
    if (pLocale==null)
      pLocale = LangLicense.getLicensedDefault();
    
    ResourceBundle bundle = null;
    // The cache is keyed by locale, then by base name. Two threads that both find no map for a
    // locale may each install one. The last put wins, and bundles in the replaced map are simply
    // loaded again on a later call.
    Map<String, ResourceBundle> bundleNames = sBundles.get(pLocale);
    if (bundleNames==null) {
      // Failures from ResourceBundle.getBundle propagate before anything is cached, so a missing
      // bundle is searched for again on every call.
      bundle = ResourceBundle.getBundle(pBaseName, pLocale);
      bundleNames = new ConcurrentHashMap<String, ResourceBundle>();
      bundleNames.put(pBaseName, bundle);
      sBundles.put(pLocale, bundleNames);
    }
    else {
      bundle = bundleNames.get(pBaseName);
      if (bundle==null) {
        bundle = ResourceBundle.getBundle(pBaseName, pLocale);
        bundleNames.put(pBaseName, bundle);
      }
    }
    return bundle;
  }

  //-----------------------------------
  /**
   * Gets a String by name from the given <code>ResourceBundle</code>.
   *
   * @param pLookupKey the key for the desired string
   * @param pBundleName the string to use when reporting missing resources
   * @param pBundle the <code>ResourceBundle</code> to extract the string from
   * @return the string for the given key
   **/
  public static String getMsgResource(String pLookupKey, String pBundleName, 
          ResourceBundle pBundle)
  {
    //-----------------------------------
    // If given a bundle name but no bundle, look-up the bundle.
    if ( (pBundle == null) ) {
      try {
          pBundle = getBundle(pBundleName);
      } catch (MissingResourceException mre) {
        // A bundle that cannot be loaded yields placeholder text instead of an exception.
        return "(null)"+"->"+pLookupKey;
      }
    }

    String msg = pBundle.getString(pLookupKey);
    if ( msg == null ) 
      msg = pBundleName+"->"+pLookupKey;
    else if (useBundlePrefix)
      msg = pBundleName+"->"+pLookupKey+" : "+msg;
    return msg;
  }
  
  //-----------------------------------
  /**
   * Gets a String by name from the given <code>ResourceBundle</code>,
   * formatting it with the given array of arguments, using 
   * <code>MessageFormat</code>.
   *
   * @param pLookupKey the key for the desired string
   * @param pBundleName the string to use when reporting missing resources
   * @param pBundle the <code>ResourceBundle</code> to format the message with
   * @param pMsgArgs the arguments to pass to the formatter
   * @return the formatted string
   * @see java.text.MessageFormat#format(String,Object[])
   **/
  public static String getMsgResource(String pLookupKey, String pBundleName, 
          ResourceBundle pBundle, Object [] pMsgArgs)
  {
    String msg = getMsgResource(pLookupKey, pBundleName, pBundle);
    // The whole string, prefix included, is used as the MessageFormat pattern. Braces or
    // apostrophes in the bundle name or key are therefore parsed as format syntax. Placeholder {0}
    // takes pMsgArgs[0].
    msg = MessageFormat.format(msg, pMsgArgs);
    return msg;
  }

  //-----------------------------------
  /**
   * Gets a String by name from the given <code>ResourceBundle</code>,
   * formatting it with the given single argument.
   *
   * @param pLookupKey the key for the desired string
   * @param pBundleName the string to use when reporting missing resources
   * @param pBundle the <code>ResourceBundle</code> to format the message with
   * @param pMsgArg the arguments to pass to the formatter
   * @return the formatted string
   * @see #getMsgResource(String,String,ResourceBundle, Object [])
   **/
  public static String getMsgResource(String pLookupKey, String pBundleName, 
          ResourceBundle pBundle, Object pMsgArg)
  {
    // Overloads are chosen at compile time, so a String[] or other Object[] argument binds to the
    // array overload and never reaches this one. Here a single value is wrapped, and null becomes
    // a one-element array holding null.
    return getMsgResource(pLookupKey, pBundleName, pBundle, new Object[] {pMsgArg});
  }

  //-----------------------------------
  /**
   * Gets a String by name from the given <code>ResourceBundle</code>,
   * formatting it with the given arguments.
   *
   * @param pLookupKey the key for the desired string
   * @param pBundleName the string to use when reporting missing resources
   * @param pBundle the <code>ResourceBundle</code> to format the message with
   * @param pMsgArg1 the first argument to pass to the formatter
   * @param pMsgArg2 the second argument to pass to the formatter
   * @return the formatted string
   * @see #getMsgResource(String,String,ResourceBundle, Object [])
   **/
  public static String getMsgResource(String pLookupKey, String pBundleName,
                                      ResourceBundle pBundle, Object pMsgArg1,
                                      Object pMsgArg2)
  {
    return getMsgResource(pLookupKey, pBundleName, pBundle, new Object[] { pMsgArg1, pMsgArg2 });
  }

  //-----------------------------------
  /**
   * Sets the ResourceUtils bundle prefix flag. This can be used to avoid people
   * seeing the bundle names prepended.
   *
   * 
   * @param pUseBundlePrefix
   *   <dl>
   *    <dt>
   *    true
   *    </dt>
   *    <dd>
   *    output bundle prefix information
   *    </dd>
   *    <dt>
   *    false
   *    </dt>
   *    <dd>
   *    Don't output bundle prefix
   *    </dd>
   *   </dl>
   **/
  public static void setUseBundlePrefix( boolean pUseBundlePrefix ) {
    // Affects every caller in the JVM until it is changed back.
    useBundlePrefix = pUseBundlePrefix;
  }

  //-----------------------------------
  /**
   * This method exists for code paths which currently may get strings from
   * getMsgResource, but are localizeable and should use a separate display
   * method. This displays resources as if they have not been modified by any
   * currently internal use requirements.
   *  
   * @param pLookupKey  lookup string for the resource
   * @param pBundleName the resource bundle name (may be null, but won't be
   *                    used)
   * @param pBundle     the pre-loaded resource bundle, will use the 
   *                    pBundleName to load as needed
   * @return the formatted string (no change)
   **/
  public static String getUserMsgResource(String pLookupKey, String pBundleName, 
                                          ResourceBundle pBundle)
  {
    //-----------------------------------
    // If given a bundle name but no bundle, look-up the bundle.
    if ( (pBundle == null) ) {
      try {
          pBundle = getBundle(pBundleName);
      } catch (MissingResourceException mre) {
        // A missing bundle still returns text, which the array overload then uses as its format
        // pattern.
        return "missing resource bundle "+pBundleName;
      }
    }

    // Never adds the bundle prefix, whatever useBundlePrefix holds.
    String msg = pBundle.getString(pLookupKey);
    if ( msg == null ) 
      return "no resource named "+pBundleName+"->"+pLookupKey;
    else
      return msg;
  }
  
  //-----------------------------------
  /**
   * Gets a String by name from the given <code>ResourceBundle</code>,
   * formatting it with the given array of arguments, using 
   * <code>MessageFormat</code>.
   *
   * @param pLookupKey the key for the desired string
   * @param pBundleName the string to use when reporting missing resources
   * @param pBundle the <code>ResourceBundle</code> to format the message with
   * @param pMsgArgs the arguments to pass to the formatter
   * @return the formatted string
   * @see java.text.MessageFormat#format(String,Object[])
   **/
  public static String getUserMsgResource(String pLookupKey, String pBundleName, 
                                          ResourceBundle pBundle, Object [] pMsgArgs)
  {
    String msg = getUserMsgResource(pLookupKey, pBundleName, pBundle);
    return MessageFormat.format(msg, pMsgArgs);
  }
  
} // end of class
