/*
 * Delays events on a main-looper Handler and keeps each scheduled event in a pending list until it
 * fires or is cancelled. Each ScheduledEvent records when it last started and how much delay it
 * has left. hold() removes its callback and subtracts the elapsed uptime, and start() posts it
 * again with what remains. freeze() and thaw() walk the pending list and skip events already in
 * the wanted state, so repeated calls neither post twice nor subtract twice.
 */
package com.commonsware.ct3.ui.show;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Posts events on the default EventBus once their delay has run. freeze() holds every pending
 * event with its remaining time, and thaw() restarts them with that time.
 */
public class EventTimer {
  public class ScheduledEvent implements Runnable {
    private final Object event;
    private long remaining;
    private long startedAt;
    private boolean isHeld=false;

    private ScheduledEvent(long delay, Object event) {
      this.remaining=delay;
      this.event=event;
    }

    @Override
    public void run() {
      // The event leaves pending before it is posted, so a later thaw cannot restart an event that
      // has already fired.
      pending.remove(this);
      EventBus.getDefault().post(event);
    }

    private void start() {
      isHeld=false;
      startedAt=SystemClock.uptimeMillis();
      handler.postDelayed(this, remaining);
    }

    private void hold() {
      isHeld=true;
      handler.removeCallbacks(this);
      // Clamped at zero: with 1000 ms remaining and a hold 1300 ms after start, 1000 - 1300 gives
      // -300, which becomes 0, and the next thaw posts the event at once.
      remaining=Math.max(0, remaining - (SystemClock.uptimeMillis() - startedAt));
    }
  }

  private final Handler handler=new Handler(Looper.getMainLooper());
  private final ArrayList<ScheduledEvent> pending=new ArrayList<>();

  public ScheduledEvent schedule(int delayMs, Object event) {
    ScheduledEvent result=new ScheduledEvent(delayMs, event);

    pending.add(result);
    result.start();

    return(result);
  }

  public void cancel(ScheduledEvent scheduled) {
    if (scheduled != null) {
      handler.removeCallbacks(scheduled);
      pending.remove(scheduled);
    }
  }

  public void cancelAll() {
    // A null token removes every callback and message on this handler, which only this timer uses.
    handler.removeCallbacksAndMessages(null);
    pending.clear();
  }

  public void freeze() {
    for (ScheduledEvent scheduled : pending) {
      if (!scheduled.isHeld) {
        scheduled.hold();
      }
    }
  }

  public void thaw() {
    for (ScheduledEvent scheduled : pending) {
      if (scheduled.isHeld) {
        scheduled.start();
      }
    }
  }

  public void destroy() {
    cancelAll();
  }
}
