/*
 * Maps locales to license component names and reads license data from a resource bundle that is
 * loaded on first use. The bundle supplies the public key used to verify licenses and a message
 * pattern for unlicensed languages. Both getLicensed and getLicensedDefault return the JVM default
 * locale. getLicensed ignores its argument. Subclasses supply getLicensedLocale.
 */
package atg.service.dynamo;

import atg.nucleus.GenericService;
import atg.nucleus.Validator;

import java.security.PublicKey;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base class for language licenses.
 * Subclasses override getLicensedLocale to return the licensed locale.
 * License resources are read from the DynamoLicenseResources bundle.
 */
public abstract class LangLicense extends GenericService
{
    //---------------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------------
    public static String CLASS_VERSION =
	"$Id: //product/DAS/version/10.0.3/Java/atg/service/dynamo/LangLicense.java#2 $$Change: 651448 $";

    /**
     * Name of the resource bundle containing the license resources
     */
    static final String MY_LICENSERESOURCE_NAME=
	 "atg.service.dynamo.DynamoLicenseResources";

    //---------------------------------------------------------------------
    // Methods
    //---------------------------------------------------------------------

    /**
     * Return the default locale 
     */
    public static Locale getLicensed(Locale pLocale) 
    {
        // The argument is ignored; the result depends only on the JVM default locale.
        return (Locale.getDefault());
    }
    public static   Locale getLicensedDefault() 
    {
        return (Locale.getDefault());
    }

    private static ResourceBundle sLicenseResourceBundle = null;

    static ResourceBundle getLicenseResources()
    {
	if (sLicenseResourceBundle==null) {
	    // Loaded on first use; getBundle throws MissingResourceException if the bundle is absent,
	    // leaving the field null so a later call tries again.
	    sLicenseResourceBundle = ResourceBundle.getBundle (MY_LICENSERESOURCE_NAME);
	}
	return sLicenseResourceBundle;
    }

    public static String getLicenseComponentName(Locale pLocale) {
	String lang = pLocale.getLanguage();
	// An empty language or English gives null, meaning no license component applies.
	if (lang.length() == 0 || lang.equals("en"))
	    return null;
	else if (lang.equalsIgnoreCase("zh")) {
	    // Chinese keeps the full locale text so variants differ: zh_TW gives "/ZH_TWLangLicense"
	    // and plain zh gives "/ZHLangLicense". Other languages use only the language, so fr_CA
	    // gives "/FRLangLicense".
	    return "/" + pLocale.toString().toUpperCase () + "LangLicense";
	} else
	    return "/" + lang.toUpperCase () + "LangLicense";
    }

    public abstract Locale getLicensedLocale();

    public static PublicKey getPublicKey() {
	// getString throws MissingResourceException if the bundle has no publicKey entry.
	return Validator.deserializePublicKey(getLicenseResources().getString("publicKey"));

    }

    //-------------------------------------
    /**
     * Returns the message for a language that is not licensed,
     * formatted with the display name of the given locale's language.
     */
    static String getUnlicensedMessage(Locale pLocale)
	{
	    String masterMessage = getLicenseResources().getString("langNotLicensed");
	    // Argument 0 of the pattern becomes the language name shown in the default locale; for a
	    // French locale under an English default, that name is "French".
	    return MessageFormat.format(masterMessage, pLocale.getDisplayLanguage());
	}
  
}
