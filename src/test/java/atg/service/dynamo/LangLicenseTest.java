/*
 * Checks LangLicense: no license component for English, a component name built from the locale for
 * other languages, a public key read from the resource bundle, and an unlicensed message naming
 * the language.
 */
package atg.service.dynamo;

import static org.junit.Assert.*;

import atg.nucleus.Validator;
import java.util.Locale;
import org.junit.Test;

public class LangLicenseTest {

  @Test
  public void componentNameDependsOnTheLanguage() {
    assertNull(LangLicense.getLicenseComponentName(Locale.ENGLISH));
    assertEquals("/FRLangLicense", LangLicense.getLicenseComponentName(Locale.FRANCE));
    assertEquals("/ZH_CNLangLicense", LangLicense.getLicenseComponentName(Locale.CHINA));
  }

  @Test
  public void publicKeyIsReadFromTheBundle() {
    assertNotNull(LangLicense.getPublicKey().getEncoded());
  }

  @Test(expected = SecurityException.class)
  public void textThatIsNoKeyIsRefused() {
    // Any decoding or reading failure surfaces as SecurityException rather than the underlying
    // exception.
    Validator.deserializePublicKey("bm90IGEga2V5");
  }

  @Test
  public void unlicensedMessageNamesTheLanguage() {
    String msg = LangLicense.getUnlicensedMessage(Locale.FRENCH);
    assertTrue(msg, msg.contains(Locale.FRENCH.getDisplayLanguage()));
  }
}
