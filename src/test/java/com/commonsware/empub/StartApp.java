/*
 * Runs one launch of the app as a JUnit test steered by system properties: "qualifiers",
 * "activity", "data", "extras" and "steps" choose the configuration, the first intent and a script
 * of user actions. Robolectric only records the activities and services that an app starts, so
 * this class keeps its own stack of activity controllers and moves them through their lifecycles
 * itself. launch() pushes or reorders that stack. settle() advances the main looper in 50 ms
 * slices, and after each slice it starts what was recorded, removes finished activities and
 * delivers their results. perform() turns each step into a call on the top activity, and show()
 * with print() writes the top screen, its menu and notifications to standard output.
 */
package com.commonsware.empub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.commonsware.ct3.TestSupport;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.acra.ACRA;
import org.acra.ReportField;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app under Robolectric as Android would: the manifest's Application, then an activity
 * through its lifecycle with the main looper run, following the activities and services that it
 * starts, and prints what the screen shows. See README.md for its properties.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  /**
   * The top activity sits at the head: push() puts the newest first, so peek() and iteration both
   * start from the screen in front.
   */
  private final ArrayDeque<ActivityController<? extends Activity>> stack=new ArrayDeque<>();
  /**
   * The request code each activity was started with; a value below zero means no result is
   * delivered when it finishes.
   */
  private final Map<ActivityController<? extends Activity>, Integer> requestCodes=new HashMap<>();
  /**
   * How many toasts have already been printed, so settle() prints a line only when the count
   * grows.
   */
  private int toastsShown=0;
  /**
   * Counts up from 1 across every service start and is passed as the startId.
   */
  private int serviceStarts=0;

  @Test
  public void start() throws Exception {
    // A Robolectric qualifier string, applied before the Application is first asked for.
    String qualifiers=System.getProperty("qualifiers");

    if (qualifiers != null) {
      RuntimeEnvironment.setQualifiers(qualifiers);
    }

    Application app=RuntimeEnvironment.getApplication();
    // the crash collector can't be had here: reports are printed instead of sent
    ACRA.getErrorReporter().setReportSender((ctxt, report) ->
      System.out.println("ACRA report: " + ACRA.getErrorReporter().getCustomData("handleSilentException")
        + " - " + report.getProperty(ReportField.STACK_TRACE).split("\n")[0]));

    TestSupport.emulateDevice();

    String name=System.getProperty("activity");
    // Without an "activity" property this is the package's launcher intent; with one, it names
    // that class inside this app.
    Intent intent=name == null
      ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
      : new Intent().setClassName(app, name);
    String data=System.getProperty("data");

    if (data != null) {
      intent.setData(Uri.parse(data));
    }

    // Comma-separated key=value pairs become string extras, split at the first '=' only, so
    // "a=1,b=x=y" gives a→"1" and b→"x=y"; a piece without '=' is skipped.
    String extras=System.getProperty("extras", "");

    for (String extra : extras.split(",")) {
      if (extra.contains("=")) {
        intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
      }
    }

    // -1 marks the first activity as not started for a result.
    launch(intent, -1);
    settle(1000);

    // Steps are separated by ';', such as "tap:Contents;wait:2000;back"; empty pieces are skipped,
    // and once no activity is left the remaining steps do nothing.
    for (String step : System.getProperty("steps", "").split(";")) {
      if (!step.isEmpty() && !stack.isEmpty()) {
        System.out.println("> " + step);
        perform(step.trim());
      }
    }

    show();
  }

  /**
   * Each step acts on the activity on top when the step begins. Every step except "wait" ends with
   * half a second of settle().
   */
  private void perform(String step) throws Exception {
    // The text after the first ':', or "" when there is none; "wait:1500" gives "1500".
    String arg=step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
    Activity activity=top();

    if (step.startsWith("tap:")) {
      // Looks for a shown TextView whose text equals arg, ignoring case.
      View v=find(activity.getWindow().getDecorView(), arg);

      if (v == null) {
        System.out.println("  nothing shows \"" + arg + "\"");
      }
      else {
        tap(v);
      }
    }
    else if (step.startsWith("menu:")) {
      MenuItem item=findMenuItem(arg);

      if (item == null) {
        System.out.println("  no menu item \"" + arg + "\"");
      }
      else {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
      }
    }
    else if (step.equals("home")) {
      // A RoboMenuItem carrying android.R.id.home stands for the action bar's up button, which the
      // options menu does not list.
      activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
    }
    else if (step.startsWith("search:")) {
      Menu menu=shadowOf(activity).getOptionsMenu();

      for (int i=0; i < menu.size(); i++) {
        if (menu.getItem(i).getActionView() instanceof SearchView) {
          // Each SearchView item in the menu is expanded and then given the query with submit set
          // to true, as if Enter were pressed.
          menu.getItem(i).expandActionView();
          ((SearchView)menu.getItem(i).getActionView()).setQuery(arg, true);
        }
      }
    }
    else if (step.equals("swipe")) {
      // to the next page, without the animation that Robolectric would never end
      ViewPager pager=(ViewPager)activity.findViewById(R.id.pager);

      pager.setCurrentItem(pager.getCurrentItem() + 1, false);
    }
    else if (step.equals("drawer")) {
      // a swipe from the edge: Robolectric draws no frames, so an animated opening never ends
      ((DrawerLayout)activity.findViewById(com.commonsware.ct3.R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
    }
    else if (step.equals("back")) {
      // Robolectric's Activity.onBackPressed skips the fragment back stack that Android pops first
      if (activity.getFragmentManager().getBackStackEntryCount() == 0
          || !activity.getFragmentManager().popBackStackImmediate()) {
        // Reached when the fragment back stack is empty, or when popping it changed nothing.
        activity.onBackPressed();
      }
    }
    else if (step.startsWith("key:")) {
      // arg is the name after KEYCODE_, so "key:ENTER" sends KEYCODE_ENTER; a down event followed
      // by an up event makes one press.
      int code=KeyEvent.keyCodeFromString("KEYCODE_" + arg);

      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
    else if (step.startsWith("doubletap")) {
      // With null text, find() returns the first clickable leaf that is not a TextView.
      View stage=find(activity.getWindow().getDecorView(), null);

      // Two touches at (10, 10), each lifted after 20 ms and separated by 60 ms of looper time, so
      // they arrive close together as a double tap.
      for (int i=0; i < 2; i++) {
        long now=SystemClock.uptimeMillis();

        stage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        stage.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
      }
    }
    else if (step.startsWith("wait:")) {
      settle(Long.parseLong(arg));
      // Returns early so that a wait step is not followed by the extra 500 ms.
      return;
    }
    else if (step.equals("show")) {
      show();
    }
    else {
      System.out.println("  unknown step");
    }

    settle(500);
  }

  /**
   * Mirrors Android's order: the old top is paused first, the new activity is resumed, and only
   * then is the old one stopped.
   */
  private void launch(Intent intent, int requestCode) {
    ComponentName component=intent.getComponent();

    // An intent with no explicit component, or one naming another package, is only printed, and
    // nothing comes back from it.
    if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
      System.out.println("started outside the app: " + intent + " " + intent.getExtras());
      return;
    }

    if (!stack.isEmpty()) {
      stack.peek().pause();
    }

    int newTask=Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    // Only both flags together clear the stack: each controller, top first, is stopped and
    // destroyed and its request code is dropped.
    if ((intent.getFlags() & newTask) == newTask) {
      while (stack.size() > 0) {
        requestCodes.remove(stack.peek());
        stack.pop().stop().destroy();
      }
    }

    // With REORDER_TO_FRONT, the first instance of the same class found from the top is moved to
    // the front and given the intent through onNewIntent, and the activity it now covers is
    // stopped.
    for (ActivityController<? extends Activity> running : stack) {
      if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
          && running.get().getClass().getName().equals(component.getClassName())) {
        ActivityController<? extends Activity> below=stack.peek();

        stack.remove(running);
        stack.push(running);
        System.out.println("== to the front: " + component.getShortClassName() + " " + intent.toUri(0));
        running.newIntent(intent).restart().resume();
        below.stop();
        // Returning right after the stack changes keeps the loop's iterator from being used again.
        return;
      }
    }

    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls=(Class<? extends Activity>)Class.forName(component.getClassName());

      System.out.println("== " + component.getShortClassName() + " " + intent.toUri(0));
      // setup() takes the new activity through create, start, postCreate, resume and visible.
      stack.push(Robolectric.buildActivity(cls, intent).setup());
      requestCodes.put(stack.peek(), requestCode);
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }

    // The new activity is popped so that the one beneath it can be stopped, then pushed back on
    // top.
    if (stack.size() > 1) {
      ActivityController<? extends Activity> below=stack.pop();

      stack.peek().stop();
      stack.push(below);
    }
  }

  /**
   * Runs the main looper for ms of its time, giving the app's own threads real time beside it,
   * and follows what the app starts or finishes on the way.
   */
  private void settle(long ms) throws Exception {
    // settle(1000) runs 20 slices of 50 ms of looper time, each after 20 ms of real sleep, giving
    // the app's threads about 400 ms of wall time; the loop stops early once the stack is empty.
    for (long done=0; done < ms && !stack.isEmpty(); done+=50) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

      List<Toast> toasts=shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();

      if (toastsShown < toasts.size()) {
        toastsShown=toasts.size();
        // If several toasts arrive in one slice, only the text of the latest is printed.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
      }

      Activity activity=top();
      // Each slice launches at most one activity started by the activity on top.
      ShadowActivity.IntentForResult next=shadowOf(activity).getNextStartedActivityForResult();

      if (next != null) {
        launch(next.intent, next.requestCode);
      }

      Intent service;

      while ((service=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls=(Class<? extends Service>)Class.forName(service.getComponent().getClassName());

        System.out.println("service started: " + service.getComponent().getShortClassName());
        // Each started service is built, created and given onStartCommand with the next startId.
        Robolectric.buildService(cls, service).create().startCommand(0, ++serviceStarts);
      }

      // Iterates over a copy because finished activities below the top are removed during the
      // loop; they are destroyed without passing a result back.
      for (ActivityController<? extends Activity> below : new ArrayList<>(stack)) {
        if (below != stack.peek() && below.get().isFinishing()) {
          stack.remove(below);
          requestCodes.remove(below);
          below.destroy();
          System.out.println("finished " + below.get().getClass().getSimpleName());
        }
      }

      if (top().isFinishing()) {
        ActivityController<? extends Activity> finished=stack.pop();
        // launch() stores an entry for every controller it pushes, so this unboxing finds a value.
        int requestCode=requestCodes.remove(finished);
        Activity gone=finished.get();

        finished.pause().stop().destroy();
        System.out.println("finished " + gone.getClass().getSimpleName());

        if (!stack.isEmpty()) {
          if (requestCode >= 0) {
            // Delivered only for a non-negative request code, before the activity below restarts
            // and resumes.
            shadowOf(top()).callOnActivityResult(requestCode, shadowOf(gone).getResultCode(),
              shadowOf(gone).getResultIntent());
          }

          stack.peek().restart().resume();
          System.out.println("== back to " + top().getClass().getSimpleName());
        }
      }
    }
  }

  /**
   * Callers check that the stack is not empty first, since peek() on an empty deque gives null.
   */
  private Activity top() {
    return(stack.peek().get());
  }

  private void show() {
    if (stack.isEmpty()) {
      System.out.println("(no activity left)");
      return;
    }

    Activity activity=top();

    // Uses the action bar's title when the bar is showing and has one, and the activity's title
    // otherwise.
    System.out.println("---- " + activity.getClass().getSimpleName() + ": "
      + (activity.getActionBar() != null && activity.getActionBar().isShowing() && activity.getActionBar().getTitle() != null
          ? activity.getActionBar().getTitle() : activity.getTitle()));
    print(activity.getWindow().getDecorView(), "  ");

    Menu menu=shadowOf(activity).getOptionsMenu();

    if (menu != null) {
      StringBuilder items=new StringBuilder();

      for (int i=0; i < menu.size(); i++) {
        if (menu.getItem(i).isVisible()) {
          items.append(" [").append(menu.getItem(i).getTitle()).append("]");
        }
      }

      System.out.println("  menu:" + items);
    }

    NotificationManager mgr=(NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);

    // Progress appears only when EXTRA_PROGRESS_MAX is above zero, and only the first action's
    // title is printed.
    for (Notification n : shadowOf(mgr).getAllNotifications()) {
      System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
        + (n.extras.getCharSequence(Notification.EXTRA_TEXT) != null ? " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT) : "")
        + (n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0
             ? " " + n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) : "")
        + (n.actions == null ? "" : " [" + n.actions[0].title + "]"));
    }
  }

  /**
   * Walks the tree depth first and prints at most one line per view, taken from the first kind it
   * matches; the indent never grows, so the listing is flat.
   */
  private void print(View v, String indent) {
    // A view that is not VISIBLE is skipped together with all of its children.
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }

    String mark=v.isActivated() ? "* " : "";

    if (v instanceof WebView) {
      System.out.println(indent + "web: " + shadowOf((WebView)v).getLastLoadedUrl());
    }
    else if (v instanceof VideoView) {
      System.out.println(indent + "video: " + shadowOf((VideoView)v).getVideoURIString());
    }
    else if (v instanceof ImageView && ((ImageView)v).getDrawable() != null) {
      // Prints the drawable's intrinsic size, with "fading in" while the view's alpha is below 1.
      System.out.println(indent + "image " + ((ImageView)v).getDrawable().getIntrinsicWidth() + "x"
        + ((ImageView)v).getDrawable().getIntrinsicHeight() + (v.getAlpha() < 1 ? " fading in" : ""));
    }
    else if (v instanceof SubsamplingScaleImageView) {
      System.out.println(indent + "large image " + ((SubsamplingScaleImageView)v).getSWidth() + "x"
        + ((SubsamplingScaleImageView)v).getSHeight());
    }
    else if (v instanceof TextView && ((TextView)v).getText().length() > 0) {
      // Clickable text outside an AdapterView is printed in brackets like a button; text in list
      // rows is printed plain.
      System.out.println(indent + mark + (v.isClickable() && !(v.getParent() instanceof AdapterView) ? "[" + ((TextView)v).getText() + "]"
        : ((TextView)v).getText()));
    }
    else if (v instanceof ProgressBar && !((ProgressBar)v).isIndeterminate()) {
      // Only a determinate progress bar has a value to print.
      System.out.println(indent + "progress " + ((ProgressBar)v).getProgress() + "/" + ((ProgressBar)v).getMax());
    }

    if (v instanceof ViewGroup) {
      for (int i=0; i < ((ViewGroup)v).getChildCount(); i++) {
        print(((ViewGroup)v).getChildAt(i), indent);
      }
    }
  }

  /**
   * The first shown view whose text is the given one, or with null the first view that takes
   * touches (a show's stage).
   */
  private View find(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) {
      return(null);
    }

    // With null text, a match is a clickable view that is neither a TextView nor a ViewGroup with
    // children.
    if (text == null ? v.isClickable() && !(v instanceof ViewGroup && ((ViewGroup)v).getChildCount() > 0) && !(v instanceof TextView)
      : v instanceof TextView && text.equalsIgnoreCase(((TextView)v).getText().toString())) {
      return(v);
    }

    if (v instanceof ViewGroup) {
      // Children are searched from last to first, so a child drawn over its siblings wins over one
      // beneath it.
      for (int i=((ViewGroup)v).getChildCount() - 1; i >= 0; i--) {
        View found=find(((ViewGroup)v).getChildAt(i), text);

        if (found != null) {
          return(found);
        }
      }
    }

    return(null);
  }

  private void tap(View v) {
    // Climbs from the view through its parents until one of them can take the click.
    for (View row=v; row != null; row=row.getParent() instanceof View ? (View)row.getParent() : null) {
      if (row.getParent() instanceof AdapterView) {
        AdapterView<?> list=(AdapterView<?>)row.getParent();
        int position=list.getPositionForView(row);

        // A row inside an AdapterView is clicked as a list item, with its position and item id.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return;
      }

      // Otherwise the first ancestor with a click listener is clicked; if neither case is found,
      // nothing happens.
      if (row.hasOnClickListeners()) {
        row.performClick();
        return;
      }
    }
  }

  private MenuItem findMenuItem(String title) {
    Menu menu=shadowOf(top()).getOptionsMenu();

    for (int i=0; menu != null && i < menu.size(); i++) {
      // Only visible items whose title matches exactly, case included, are returned; the result is
      // null when the activity has no menu.
      if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
        return(menu.getItem(i));
      }
    }

    return(null);
  }
}
