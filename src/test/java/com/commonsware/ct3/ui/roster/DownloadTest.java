/*
 * Runs the roster's download, cancel, failure and delete paths against a MockWebServer on the
 * loopback address, whose URL reaches the app through the ct3.s3 system property. Each test calls
 * startDownload, which opens the roster on the third row, picks Download from the options menu,
 * checks the service intent the activity recorded and runs ShowDownloadService by hand. The tests
 * then use idleUntil to wait for the menu, the unpacked folder, a snackbar text or a notification.
 * The dispatcher reads the probe and show fields at every request, so a test can assign new
 * responses between two downloads.
 */
package com.commonsware.ct3.ui.roster;

import static com.commonsware.ct3.TestSupport.texts;
import static com.commonsware.ct3.ui.roster.RosterActivityTest.visibleItems;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.commonsware.ct3.R;
import com.commonsware.ct3.TestSupport;
import com.commonsware.ct3.event.ShowDownloadProgressEvent;
import com.commonsware.ct3.service.ShowDeleteService;
import com.commonsware.ct3.service.ShowDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
  /**
   * The cache subfolder the show unpacks into, also sent as the show's uuid.
   */
  private static final String LAYOUTS="8d41e0b2-6c3f-4a57-b8e9-2f1c5a0d9e37";
  private final Context app=RuntimeEnvironment.getApplication();
  private final MockWebServer bucket=new MockWebServer();
  private final File layouts=new File(app.getCacheDir(), LAYOUTS);
  /**
   * Response for the probe path; a test swaps in a 503 to make the connection check fail.
   */
  private MockResponse probe=new MockResponse().setBody("ok");
  private MockResponse show;
  private RosterActivity roster;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshProcess();
    show=zipResponse(TestSupport.showZip("layouts"));
    // Any path other than the probe and the zip gets a 404.
    bucket.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        return(request.getPath().equals("/downloads.example") ? probe
          : request.getPath().equals("/shows.example/layouts.zip") ? show : new MockResponse().setResponseCode(404));
      }
    });
    // Port 0 lets the system pick a free port, which getPort reports afterwards.
    bucket.start(InetAddress.getLoopbackAddress(), 0);
    // startDownload asserts that the download URL uses this host and port, so the app builds its
    // URLs from this property.
    System.setProperty("ct3.s3", "http://127.0.0.1:" + bucket.getPort());
  }

  @After
  public void tearDown() throws Exception {
    // Cleared so that later tests do not reach a server that has been shut down.
    System.clearProperty("ct3.s3");
    bucket.shutdown();
  }

  @Test
  public void downloadFromTheCardUnpacksTheShowWithProgress() throws Exception {
    ProgressRecorder progress=new ProgressRecorder();
    List<Integer> percents=progress.percents;
    EventBus.getDefault().register(progress);
    // Sending 200 bytes every 100 ms spreads the body over time, so at least one progress event
    // lands strictly between 0 and 100 percent.
    show.throttleBody(200, 100, TimeUnit.MILLISECONDS);

    startDownload();

    TestSupport.idleUntil(() -> visibleItems(roster).contains("Play"));
    assertEquals(List.of("Play", "Delete"), visibleItems(roster));
    assertEquals(4, layouts.list().length);
    assertTrue(new File(layouts, "show.json").exists());
    // The card's third text must equal the stub folder's total size in bytes, formatted the same
    // way.
    long size=0;
    for (File f : new File("stubs/bucket/shows/layouts").listFiles()) {
      size+=f.length();
    }
    assertEquals(android.text.format.Formatter.formatFileSize(app, size), texts(roster.findViewById(R.id.detail)).get(2));
    assertFalse(percents.isEmpty());
    assertTrue(percents.get(0) > 0 && percents.get(0) < 100);
  }

  @Test
  public void cancelInTheNotificationStopsTheDownload() throws Exception {
    // At 100 bytes per 200 ms, the download is still running when the cancel action fires.
    show.throttleBody(100, 200, TimeUnit.MILLISECONDS);
    startDownload();

    // Two requests, the probe and the zip, mean the transfer has started before cancel is pressed.
    TestSupport.idleUntil(() -> ongoing() != null && bucket.getRequestCount() == 2);
    // Sends the PendingIntent behind the first action of the ongoing notification.
    ongoing().actions[0].actionIntent.send();

    TestSupport.idleUntil(() -> snackbar().contains("OK, we cancelled the download!"));
    assertFalse(layouts.exists());
  }

  @Test
  public void failuresAreReported() throws Exception {
    // First attempt: the probe fails, which should give the connection message. Second attempt:
    // the probe succeeds but the zip holds another show's folder, which must end in the download
    // failure message with no folder left behind.
    probe=new MockResponse().setResponseCode(503);
    startDownload();
    TestSupport.idleUntil(() -> snackbar().contains("We cannot connect to Amazon S3 -- please try again later"));

    probe=new MockResponse().setBody("ok");
    show=zipResponse(TestSupport.showZip("tour/slides"));
    startDownload();
    TestSupport.idleUntil(() -> snackbar().contains("Oops! Sorry, we could not download the show!"));
    assertFalse(layouts.exists());
  }

  @Test
  public void aFailureWithNobodyListeningBecomesANotification() throws Exception {
    // No roster activity is open here, so the failure has to show up as notification 6170 rather
    // than as a snackbar.
    show=new MockResponse().setBody("this is no zip");
    Intent download=new Intent(app, ShowDownloadService.class)
      .setData(android.net.Uri.parse("http://127.0.0.1:" + bucket.getPort() + "/shows.example/layouts.zip"))
      .putExtra(ShowDownloadService.EXTRA_UUID, LAYOUTS);

    Robolectric.buildService(ShowDownloadService.class, download).create().startCommand(0, 1);

    TestSupport.idleUntil(() -> shadowOf(manager()).getNotification(6170) != null);
    Notification error=shadowOf(manager()).getNotification(6170);
    assertEquals("Could not download the show", error.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("We failed to download Building Layouts", error.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertFalse(layouts.exists());
  }

  @Test
  public void deleteAfterTheSnackbarsConfirmation() throws Exception {
    startDownload();
    TestSupport.idleUntil(() -> visibleItems(roster).contains("Delete"));

    // Delete only asks for confirmation, so the folder must still exist until the snackbar's
    // button is clicked.
    select(R.id.delete);
    View yes=roster.findViewById(com.github.mrengineer13.snackbar.R.id.snackButton);
    assertTrue(layouts.exists());
    yes.performClick();

    // Robolectric records the service start without running it, so the test runs ShowDeleteService
    // itself.
    Intent delete=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(ShowDeleteService.class.getName(), delete.getComponent().getClassName());
    Robolectric.buildService(ShowDeleteService.class, delete).create().startCommand(0, 2);

    TestSupport.idleUntil(() -> visibleItems(roster).contains("Download"));
    assertFalse(layouts.exists());
  }

  /**
   * Collects the percent of every progress event the bus delivers to onEvent. The list is a
   * CopyOnWriteArrayList so the test thread can read it while events are added from another
   * thread.
   */
  public static class ProgressRecorder {
    final List<Integer> percents=new CopyOnWriteArrayList<>();

    public void onEvent(ShowDownloadProgressEvent event) {
      percents.add(event.percent);
    }
  }

  /**
   * Only the first call opens the roster and taps row 2; later calls reuse the same card, so a
   * retry goes through the same menu.
   */
  private void startDownload() throws Exception {
    if (roster == null) {
      roster=RosterActivityTest.start().get();
      RosterActivityTest.list(roster).getChildAt(2).performClick();
      TestSupport.idle(100);
    }

    select(R.id.download);

    Intent download=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals("http://127.0.0.1:" + bucket.getPort() + "/shows.example/layouts.zip", download.getDataString());
    Robolectric.buildService(ShowDownloadService.class, download).create().startCommand(0, 1);
  }

  /**
   * Calls the activity's options handler directly with the item taken from the shadow menu.
   */
  private void select(int itemId) {
    roster.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(roster).getOptionsMenu().findItem(itemId));
  }

  /**
   * Reads every text in the window, so a snackbar message is found wherever it is attached.
   */
  private List<String> snackbar() {
    return(texts(roster.getWindow().getDecorView()));
  }

  private NotificationManager manager() {
    return((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  private Notification ongoing() {
    return(shadowOf(manager()).getNotification(6169));
  }

  private static MockResponse zipResponse(byte[] zip) {
    return(new MockResponse().setBody(new Buffer().write(zip)));
  }
}
