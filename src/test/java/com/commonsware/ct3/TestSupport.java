package com.commonsware.ct3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.commonsware.empub.BookContents;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the tests share: a fresh process's static state, ACRA reports kept instead of sent (the
 * collector can't be had here), and the main looper run beside the app's own threads.
 */
public final class TestSupport {
  public static final List<CrashReportData> REPORTS=new CopyOnWriteArrayList<>();

  public static void freshProcess() throws Exception {
    setStatic(ShowCatalog.class, "INSTANCE", null);
    setStatic(EventBus.class, "defaultInstance", null);
    setStatic(BookContents.class, "INSTANCE", null);
    setStatic(Class.forName("com.commonsware.empub.BookSearchHelper"), "SINGLETON", null);
    REPORTS.clear();
    ACRA.getErrorReporter().setReportSender((ctxt, report) -> REPORTS.add(report));
    emulateDevice();
  }

  /**
   * What a device has and Robolectric lacks: media that plays (each voiceover and video for five
   * seconds), and two other apps, one that sends text and one that views web pages.
   */
  public static void emulateDevice() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    IntentFilter send=new IntentFilter(Intent.ACTION_SEND);
    IntentFilter view=new IntentFilter(Intent.ACTION_VIEW);

    send.addDataType("text/plain");
    view.addDataScheme("https");
    installApp("Messages", send);
    installApp("Browser", view);
  }

  private static void installApp(String label, IntentFilter handled) {
    String pkg="com.example." + label.toLowerCase();
    ComponentName component=new ComponentName(pkg, pkg + ".MainActivity");
    ShadowPackageManager pm=shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    pm.addActivityIfNotPresent(component).nonLocalizedLabel=label;
    pm.addIntentFilterForActivity(component, handled);
  }

  public static ShowCatalog loadedCatalog() throws Exception {
    ShowCatalog catalog=ShowCatalog.get(RuntimeEnvironment.getApplication());

    for (int i=0; i < 200 && !catalog.isInitialized(); i++) {
      Thread.sleep(10);
    }

    idle(600);

    return(catalog);
  }

  /**
   * Runs the main looper for ms of its time in steps, with real time between them for the app's
   * background threads.
   */
  public static void idle(long ms) throws InterruptedException {
    for (long done=0; done < ms; done+=50) {
      Thread.sleep(5);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  /**
   * Runs the main looper until the condition holds, or fails after about ten seconds.
   */
  public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    for (int i=0; i < 1000 && !condition.getAsBoolean(); i++) {
      idle(50);
    }

    if (!condition.getAsBoolean()) {
      throw new AssertionError("gave up waiting");
    }
  }

  /**
   * The zip of a show under stubs/bucket/shows, as the bucket stand-in serves it.
   */
  public static byte[] showZip(String name) throws IOException {
    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    Path root=Paths.get("stubs/bucket/shows", name);

    try (ZipOutputStream zip=new ZipOutputStream(bytes); Stream<Path> files=Files.walk(root)) {
      for (Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator) {
        zip.putNextEntry(new ZipEntry(root.relativize(file).toString()));
        zip.write(Files.readAllBytes(file));
        zip.closeEntry();
      }
    }

    return(bytes.toByteArray());
  }

  /**
   * A show under stubs/bucket/shows put in the cache as its download would put it.
   */
  public static File installShowOnce(String name, String uuid) throws IOException {
    File dir=new File(RuntimeEnvironment.getApplication().getCacheDir(), uuid);

    if (dir.exists()) {
      return(dir);
    }

    Path root=Paths.get("stubs/bucket/shows", name);

    try (Stream<Path> files=Files.walk(root)) {
      for (Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator) {
        Path copy=dir.toPath().resolve(root.relativize(file).toString());

        Files.createDirectories(copy.getParent());
        Files.copy(file, copy);
      }
    }

    return(dir);
  }

  /**
   * The texts that the view shows, in order.
   */
  public static List<String> texts(View v) {
    List<String> result=new ArrayList<>();

    if (v.getVisibility() == View.VISIBLE) {
      if (v instanceof TextView && ((TextView)v).getText().length() > 0) {
        result.add(((TextView)v).getText().toString());
      }
      else if (v instanceof ViewGroup) {
        for (int i=0; i < ((ViewGroup)v).getChildCount(); i++) {
          result.addAll(texts(((ViewGroup)v).getChildAt(i)));
        }
      }
    }

    return(result);
  }
  private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
    Field f=cls.getDeclaredField(name);

    f.setAccessible(true);
    f.set(null, value);
  }
}
