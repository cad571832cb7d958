/*
 * Robolectric tests of ShowCatalog's persistence. One checks that statuses saved to
 * rosterStatus.json are read back after a simulated restart. One checks that a damaged status file
 * doesn't stop loading. One checks which cached show directories loading removes. Each test starts
 * from TestSupport.freshProcess, which clears the singletons, so each load builds a new catalog.
 */
package com.commonsware.ct3;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShowCatalogTest {
  /**
   * Show uuids used both as status keys and as cache directory names.
   */
  private static final String TOUR="5f3c2a9e-1b7d-4c8a-9e21-0a6b3d7f4c11";
  private static final String LAYOUTS="8d41e0b2-6c3f-4a57-b8e9-2f1c5a0d9e37";
  private static final String SERVICES="c7a90f5d-3e2b-4f18-a6d4-9b0e7c2f1a58";
  private final Context ctxt=RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    TestSupport.freshProcess();
  }

  @Test
  public void savedStatusesAreReadBackOnTheNextStart() throws Exception {
    ShowCatalog catalog=TestSupport.loadedCatalog();

    catalog.getStatusForShowUuid(LAYOUTS).touch();
    catalog.getStatusForShowUuid(LAYOUTS).setPercentComplete(40);
    catalog.saveRosterStatus(ctxt);

    File saved=new File(ctxt.getFilesDir(), "rosterStatus.json");
    // Polls up to 200 times at 10 ms, about two seconds, for a non-empty file, so the restart
    // below doesn't run ahead of the save.
    for (int i=0; i < 200 && !(saved.exists() && saved.length() > 0); i++) {
      Thread.sleep(10);
    }

    TestSupport.freshProcess();
    ShowCatalog next=TestSupport.loadedCatalog();

    // A distinct instance shows that the statuses came from the file, not from the old singleton.
    assertNotSame(catalog, next);
    assertTrue(next.getStatusForShowUuid(LAYOUTS).hasBeenSeen());
    assertEquals(40, next.getStatusForShowUuid(LAYOUTS).getPercentComplete());
    // A show that was never touched stays unseen, so loading restores only what was saved.
    assertFalse(next.getStatusForShowUuid(SERVICES).hasBeenSeen());
  }

  @Test
  public void aDamagedStatusFileStillLetsTheCatalogLoad() throws Exception {
    // The second input breaks off inside an object, so parsing fails partway through.
    for (String saved : new String[] {"", "{\"" + LAYOUTS + "\": {\"percent"}) {
      TestSupport.freshProcess();
      Files.write(new File(ctxt.getFilesDir(), "rosterStatus.json").toPath(), saved.getBytes());
      ShowCatalog catalog=TestSupport.loadedCatalog();

      assertTrue(catalog.isInitialized());
      // The damaged file yields no status for the show, and the catalog still reports itself
      // initialized.
      assertFalse(catalog.getStatusForShowUuid(LAYOUTS).hasBeenSeen());
    }
  }

  @Test
  public void loadingDeletesOnlyShowsWhoseFileCountIsWrong() throws Exception {
    // With one file each, LAYOUTS is expected to be removed while TOUR stays, so the expected file
    // count is set per show.
    File layouts=show(LAYOUTS, 1);
    File services=show(SERVICES, 3);
    File tour=show(TOUR, 1);

    TestSupport.loadedCatalog();

    assertFalse(layouts.exists());
    assertTrue(services.exists());
    assertTrue(tour.exists());
  }

  private File show(String uuid, int files) throws IOException {
    File dir=new File(ctxt.getCacheDir(), uuid);

    dir.mkdirs();

    for (int i=0; i < files; i++) {
      // Each file holds ten zero bytes; the test varies only how many files a directory has.
      Files.write(new File(dir, "file" + i).toPath(), new byte[10]);
    }

    return(dir);
  }
}
