/*
 * Checks that the application class sets ACRA to dialog mode with the app's dialog text, and that
 * creating a CatalogLoadErrorEvent by itself sends one silent report whose stack trace carries the
 * exception message. The report is caught through TestSupport.REPORTS.
 */
package com.commonsware.empub;

import static org.junit.Assert.*;

import com.commonsware.ct3.TestSupport;
import com.commonsware.ct3.event.CatalogLoadErrorEvent;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ACRADialogApplicationTest {
  @Before
  public void setUp() throws Exception {
    TestSupport.freshProcess();
  }

  @Test
  public void errorEventReachesAcraWithItsMessage() throws Exception {
    assertTrue(RuntimeEnvironment.getApplication() instanceof ACRADialogApplication);
    assertEquals(ReportingInteractionMode.DIALOG, ACRA.getConfig().mode());
    assertEquals(R.string.msg_acra_dialog, ACRA.getConfig().resDialogText());

    // Only the constructor runs here; nothing is posted, yet a report must follow.
    new CatalogLoadErrorEvent(new IOException("no catalog"));

    // Polls up to 500 times at 10 ms, about 5 s, because the report arrives later than the
    // constructor returns.
    for (int i=0; i < 500 && TestSupport.REPORTS.isEmpty(); i++) {
      Thread.sleep(10);
    }

    // Robolectric's Build class stops ACRA's report short of its custom data field, so the
    // message is read from the reporter that the report was built from
    assertEquals("Exception loading catalog",
      ACRA.getErrorReporter().getCustomData("handleSilentException"));
    assertEquals(1, TestSupport.REPORTS.size());
    // The report must be marked silent and have exactly one entry, with the IOException's message
    // in its stack trace.
    assertEquals("true", TestSupport.REPORTS.get(0).getProperty(ReportField.IS_SILENT));
    assertTrue(TestSupport.REPORTS.get(0).getProperty(ReportField.STACK_TRACE).contains("no catalog"));
  }
}
