/*
 * Downloads a show as a zip on the IntentService worker thread, unpacks it into a cache folder
 * named by the show UUID, and reports the result over EventBus. Each run shows a foreground
 * notification, probes the storage bucket, then fetches the intent's data URL through a client
 * whose interceptor wraps the body in ProgressResponseBody; that feeds progressListener, which
 * updates the notification and posts progress events. The in-flight Call lives in the volatile
 * call field so onEventBackgroundThread can cancel it from another thread. Failures become error
 * events when a subscriber exists, otherwise error notifications.
 */
package com.commonsware.ct3.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.commonsware.ct3.R;
import com.commonsware.ct3.ShowCatalog;
import com.commonsware.ct3.event.ShowDownloadCancelRequestEvent;
import com.commonsware.ct3.event.ShowDownloadCancelledEvent;
import com.commonsware.ct3.event.ShowDownloadConnectErrorEvent;
import com.commonsware.ct3.event.ShowDownloadErrorEvent;
import com.commonsware.ct3.event.ShowDownloadProgressEvent;
import com.commonsware.ct3.event.ShowDownloadedEvent;
import com.commonsware.ct3.pojo.ShowDescription;
import com.commonsware.cwac.security.ZipUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class ShowDownloadService extends IntentService {
  public static final String EXTRA_UUID = "com.commonsware.ct3.service.ShowDownloadService.EXTRA_UUID";
  /**
   * Path appended to ShowDescription.getS3() to build the reachability probe URL.
   */
  private static final String S3_TEST = "/downloads.example";
  private static int FOREGROUND_ID = 6169;
  /**
   * Kept distinct from FOREGROUND_ID so an error notification survives stopForeground(true), which
   * removes the foreground one.
   */
  private static int STANDARD_ID = FOREGROUND_ID + 1;
  /**
   * One static client shared by the probe and, via newBuilder, the show download.
   */
  private static final OkHttpClient OKHTTP_CLIENT =
      new OkHttpClient.Builder()
          .connectTimeout(10, TimeUnit.SECONDS)
          .readTimeout(20, TimeUnit.SECONDS)
          .writeTimeout(2, TimeUnit.SECONDS)
          .build();
  private ShowDescription currentShowDesc;
  /**
   * Volatile because the cancel handler reads it on an EventBus background thread while the worker
   * thread replaces or clears it.
   */
  private volatile Call call = null;
  private NotificationManager mgr;
  private NotificationCompat.Builder foregroundBuilder;
  ProgressResponseBody.Listener progressListener =
       new ProgressResponseBody.Listener() {
        long lastUpdateTime = 0L;
        public void onProgressChange(long bytesRead, long contentLength, boolean done) {
          long now = SystemClock.uptimeMillis();
          // Throttles updates to at most one a second; progress is sent as a percent, e.g. 250000
          // of 1000000 bytes gives 25.
          if (now - lastUpdateTime > 1000L) {
            foregroundBuilder.setProgress((int) contentLength, (int) bytesRead, false);
            mgr.notify(FOREGROUND_ID, foregroundBuilder.build());
            EventBus.getDefault().post(new ShowDownloadProgressEvent(currentShowDesc.uuid,
                                            (int)(100 * bytesRead  / contentLength)));
            lastUpdateTime = now;
          }
        }
    };

  Interceptor progressInterceptor = new Interceptor() {
    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
      // Only the response body is replaced, so the progress counting happens as writeAll drains
      // the source.
      Response original = chain.proceed(chain.request());
      return original.newBuilder()
              .body(new ProgressResponseBody(original.body(), progressListener))
              .build();
    }
  };

  public ShowDownloadService() {
    super("ShowDownloadService");
  }

  @Override
  protected void onHandleIntent(Intent i) {
    // The intent needs a data URL and a UUID extra naming a show in ShowCatalog, since
    // currentShowDesc is dereferenced right away.
    final Request r = new Request.Builder().url(i.getData().toString()).build();
    String uuid = i.getStringExtra(EXTRA_UUID);
    File dir = new File(getCacheDir(), uuid);

    mgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    currentShowDesc = ShowCatalog.get(this).getDescriptionForShowUuid(uuid);
    foregroundBuilder = buildForeground(currentShowDesc.title);
    startForeground(FOREGROUND_ID, foregroundBuilder.build());

    // Probe request to the bucket (ShowDescription.getS3()). A non-200 reply or any exception ends
    // the run with a connect error, before the show itself is requested.
    call = OKHTTP_CLIENT.newCall(new Request.Builder().url(ShowDescription.getS3() + S3_TEST).build());
    try (Response response = call.execute()) {
      if (response.code() != 200) {
        throw new IOException(
            String.format("Received %d for %s",
                response.code(),
                response.request().url()));
      }
    } catch (Exception e) {
      EventBus.getDefault().post(new ShowDownloadConnectErrorEvent(uuid,
              "Exception connecting to Amazon S3",
              e));
      return;
    }

    // A derived client carries the progress interceptor, so only the show download, not the probe,
    // reports progress.
    call = OKHTTP_CLIENT.newBuilder()
            .addInterceptor(progressInterceptor)
            .build().newCall(r);

    // Registered only after the probe succeeds, so cancel requests reach this service only during
    // the real download; the finally block unregisters.
    EventBus.getDefault().register(this);

    try {
      Response response = call.execute();
      // A single fixed temp file in the cache directory, cleared first so stale bytes from an
      // earlier run never mix in.
      File toRestore = new File(getCacheDir(), "temp.zip");

      if (toRestore.exists()) {
        toRestore.delete();
      }

      try (BufferedSink sink = Okio.buffer(Okio.sink(toRestore))) {
        sink.writeAll(response.body().source());
      }
      // Cleared once the body is fully written, so a later unzip failure is not mistaken for a
      // cancellation and a late cancel request has nothing to cancel.
      call = null;

      // Any earlier copy of the show is removed so the unzip lands in an empty folder.
      if (dir.exists() && dir.isDirectory()) {
        ZipUtils.delete(dir);
      }

      ZipUtils.unzip(toRestore, dir);
      toRestore.delete();

      // The presence of show.json is the test that the archive held a show; without it the folder
      // is removed and an error posted.
      File json = new File(dir, "show.json");

      if (json.exists()) {
        EventBus.getDefault().post(new ShowDownloadedEvent(uuid));
      }
      else {
        ZipUtils.delete(dir);
        EventBus.getDefault().post(new ShowDownloadErrorEvent(uuid, "Exception downloading show", null));
      }
    } catch (Exception e) {
      // The partial folder is always removed; a non-null, cancelled call then marks a user
      // cancellation rather than a failure.
      ZipUtils.delete(dir);
      if (call != null && call.isCanceled()) {
        wasCancelled(uuid);
      } else {
        if (isNetworkException(e)) {
          // With no subscriber for the error event, the user is told through a notification
          // instead.
          if (EventBus.getDefault().hasSubscriberForEvent(ShowDownloadErrorEvent.class)) {
              EventBus.getDefault().post(new ShowDownloadErrorEvent(uuid, "Exception downloading show", e));
          } else {
            mgr.notify(STANDARD_ID, buildNetworkError(currentShowDesc.title));
          }
          return;
        } else {
          if (EventBus.getDefault().hasSubscriberForEvent(ShowDownloadErrorEvent.class)) {
            EventBus.getDefault().post(new ShowDownloadErrorEvent(uuid, "Exception downloading show", e));
          } else {
            mgr.notify(STANDARD_ID, buildError(currentShowDesc.title));
          }
          return;
        }
      }
    } finally {
      // Runs on every path after the probe, including cancellation, removing the ongoing
      // notification.
      stopForeground(true);
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Runs off the worker thread, which is blocked inside execute while the download runs.
   */
  public void onEventBackgroundThread(ShowDownloadCancelRequestEvent event) {
    // Read once: the worker thread may clear call at any moment.
    Call current = call;

    if (current != null) {
      current.cancel();
    }
  }

  private void wasCancelled(String uuid) {
    EventBus.getDefault().post(new ShowDownloadCancelledEvent(uuid));
  }

  private NotificationCompat.Builder buildForeground(String title) {
    NotificationCompat.Builder b = new NotificationCompat.Builder(this);
    b.setOngoing(true);
    b.setContentTitle("Downloading " + title)
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setTicker(getString(R.string.msg_downloading))
        .setOngoing(true)
        .addAction(R.drawable.ic_cancel_24dp, getString(R.string.label_cancel), buildCancelIntent());

    return (b);
  }

  private Notification buildError(String title) {
    NotificationCompat.Builder b = new NotificationCompat.Builder(this);

    b.setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_ALL)
        .setSmallIcon(android.R.drawable.stat_notify_error)
        .setContentTitle(getString(R.string.msg_ct3_error))
        .setContentText("We failed to download " + title);

    return (b.build());
  }

  private Notification buildNetworkError(String title) {
    NotificationCompat.Builder b = new NotificationCompat.Builder(this);

    b.setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_ALL)
        .setSmallIcon(android.R.drawable.stat_notify_error)
        .setContentTitle(getString(R.string.msg_ct3_network_error))
        .setContentText("We failed to download " + title);

    return (b.build());
  }

  /**
   * Only timeouts and SSL errors count as network errors; any other exception, including other
   * IOExceptions, gets the general error notification.
   */
  private boolean isNetworkException(Exception e) {
    return (e instanceof SocketTimeoutException || e instanceof SSLException);
  }

  private PendingIntent buildCancelIntent() {
    // Tapping the notification's cancel action broadcasts to DownloadCancelReceiver, which posts
    // the cancel request event back to this service.
    return PendingIntent.getBroadcast(this, 0, new Intent(this, DownloadCancelReceiver.class), 0);
  }
}
