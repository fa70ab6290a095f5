/*
 * Checks how ResourceUtils formats bundle messages: bundle name and key as a prefix by default, no
 * prefix when switched off or for user messages, placeholder text for a missing bundle, and cached
 * bundles.
 */
package atg.core.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResourceUtilsTest {
  static final String BUNDLE = "atg.repository.loader.RLClientResources";

  @Test
  public void msgResourceFormatsWithAndWithoutPrefix() {
    assertEquals(BUNDLE + "->reportJobId : Job id: 7",
                 ResourceUtils.getMsgResource("reportJobId", BUNDLE, null, "7"));
    ResourceUtils.setUseBundlePrefix(false);
    try {
      assertEquals("Job id: 7", ResourceUtils.getMsgResource("reportJobId", BUNDLE, null, "7"));
      assertEquals("/RepositoryLoader",
                   ResourceUtils.getMsgResource("RMIServiceName", BUNDLE, null));
    } finally {
      // The prefix switch is shared static state, so it is put back even when an assertion fails;
      // other tests match on the prefixed text.
      ResourceUtils.setUseBundlePrefix(true);
    }
  }

  @Test
  public void userMsgResourceNeverHasThePrefix() {
    assertEquals("Job id: 7", ResourceUtils.getUserMsgResource("reportJobId", BUNDLE, null,
                                                               new Object[] {"7"}));
  }

  @Test
  public void missingBundleGivesPlaceholderText() {
    assertEquals("(null)->key", ResourceUtils.getMsgResource("key", "no.such.Bundle", null));
    assertEquals("missing resource bundle no.such.Bundle",
                 ResourceUtils.getUserMsgResource("key", "no.such.Bundle", null));
  }

  @Test
  public void bundlesAreCached() {
    // The one-argument form and the two-argument form with null give the very same bundle object.
    assertSame(ResourceUtils.getBundle(BUNDLE), ResourceUtils.getBundle(BUNDLE, null));
  }
}
