package com.commonsware.ct3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the tests share: a fresh process's static state, ACRA reports kept instead of sent (the
 * collector can't be had here), and the main looper run beside the app's own threads.
 */
public final class TestSupport {
  public static final List<CrashReportData> REPORTS=new CopyOnWriteArrayList<>();

  public static void freshProcess() throws Exception {
    setStatic(ShowCatalog.class, "INSTANCE", null);
    setStatic(EventBus.class, "defaultInstance", null);
    REPORTS.clear();
    ACRA.getErrorReporter().setReportSender((ctxt, report) -> REPORTS.add(report));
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

  private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
    Field f=cls.getDeclaredField(name);

    f.setAccessible(true);
    f.set(null, value);
  }
}
