/*
 * Plays shows through ShowActivity from folders that TestSupport installs into the cache. Each
 * test reads the current scene from the sticky SceneChangeEvent on EventBus, and the stage as the
 * first visible child of R.id.theater. play installs a show, calls start with the folder Uri and
 * EXTRA_SHOW_UUID, waits for the first scene event and then idles 500 ms more. Tests advance time
 * with TestSupport.idle and check scene titles, WebView URLs and JavaScript, media player states,
 * the saved catalog status and the intents the activity starts. start overwrites controller and
 * activity, so tests that play a second show finish and destroy the first one beforehand.
 */
package com.commonsware.ct3.ui.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.commonsware.ct3.R;
import com.commonsware.ct3.ShowCatalog;
import com.commonsware.ct3.TestSupport;
import com.commonsware.ct3.event.director.output.SceneChangeEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
  private static final String TOUR="5f3c2a9e-1b7d-4c8a-9e21-0a6b3d7f4c11";
  private static final String LAYOUTS="8d41e0b2-6c3f-4a57-b8e9-2f1c5a0d9e37";
  private static final String SERVICES="c7a90f5d-3e2b-4f18-a6d4-9b0e7c2f1a58";
  private ShowCatalog catalog;
  private ActivityController<ShowActivity> controller;
  private ShowActivity activity;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshProcess();
    catalog=TestSupport.loadedCatalog();
  }

  @Test
  public void playsEveryKindOfSceneInOrderUntilTheEnd() throws Exception {
    play("tour", TOUR);

    assertEquals("Welcome", scene());
    assertTrue(stage() instanceof android.widget.ImageView);
    // About 2.1 s into Welcome, both toasts have been shown.
    TestSupport.idle(1600);
    assertTrue(ShadowToast.showedToast("Double tap to pause"));
    assertTrue(ShadowToast.showedToast("Sit back and watch"));

    // The waits add up so that each check falls inside the next scene; making a scene in the stub
    // tour longer or shorter moves every later assertion.
    TestSupport.idle(2500);
    assertEquals("The player", scene());
    TestSupport.idle(3000);
    assertEquals("A short video", scene());
    VideoView video=(VideoView)activity.findViewById(R.id.video);
    assertTrue(shadowOf(video).getVideoURIString().endsWith("/video/clip.mp4"));
    // The video scene sets the VideoView's URI to the clip and keeps the thumbnail visible.
    assertTrue(activity.findViewById(R.id.thumbnail).isShown());
    TestSupport.idle(3000);
    assertEquals("A large image", scene());
    TestSupport.idle(3000);
    assertEquals("A web page to explore", scene());
    assertTrue(url().endsWith("/pages/page.html"));

    // The explore scene does not move on by itself: 3 s later it is still current, with Done
    // showing, and only the click on Done moves to the deck.
    TestSupport.idle(3000);
    View done=activity.findViewById(R.id.explore_done);
    assertTrue(done.isShown());
    assertEquals("A web page to explore", scene());
    done.performClick();
    TestSupport.idle(100);
    assertEquals("A slide deck", scene());
    // The deck opens at #/1, and a second later the player runs Reveal.nextFragment() in the
    // WebView.
    assertTrue(url().endsWith("/deck/deck.html#/1"));
    TestSupport.idle(1000);
    assertEquals("Reveal.nextFragment();", shadowOf((WebView)stage()).getLastEvaluatedJavascript());

    TestSupport.idle(4000);
    assertEquals("Some source code", scene());
    TestSupport.idle(1000);
    // The source scene moves the page anchor from src.3 to src.5 over time.
    assertTrue(url().endsWith("/src/Hello.java.html#src.3"));
    TestSupport.idle(2000);
    assertTrue(url().endsWith("/src/Hello.java.html#src.5"));

    TestSupport.idle(2000);
    // Once the last scene ends the activity finishes. Pausing then saves 100 percent and clears
    // the last scene, so the next play starts from the beginning.
    assertTrue(activity.isFinishing());
    controller.pause();
    assertEquals(100, catalog.getStatusForShowUuid(TOUR).getPercentComplete());
    assertNull(catalog.getStatusForShowUuid(TOUR).getLastSceneUuid());
  }

  @Test
  public void fragmentScenesMoveWithinTheirPage() throws Exception {
    play("services", SERVICES);
    // Both checks use the same threads.html page and differ only in the fragment, which moves from
    // taps to work.
    TestSupport.idle(4000);
    assertTrue(url().endsWith("/threads.html#taps"));
    TestSupport.idle(2000);
    assertTrue(url().endsWith("/threads.html#work"));
  }

  @Test
  public void aVoiceoverThatCannotBeReadIsSkipped() throws Exception {
    // a call that a device refuses in the player's state fails the test
    ShadowMediaPlayer.setCreateListener((player, shadow) ->
      shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
    // With no media info, the voiceover cannot be read. Its scene is passed over and the show
    // settles on "The player".
    ShadowMediaPlayer.setMediaInfoProvider(source -> null);
    play("tour", TOUR);

    assertEquals("The player", scene());
  }

  @Test
  public void leavingTheShowReleasesItsVoiceover() throws Exception {
    List<ShadowMediaPlayer> players=new ArrayList<>();
    // Collects the shadow of every MediaPlayer created. The first one belongs to the opening
    // scene's voiceover and must be in the END state once the activity is destroyed.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    play("tour", TOUR);
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

    activity.finish();
    controller.pause().stop().destroy();
    assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
  }

  @Test
  public void aShowLeftWhileLoadingLeavesNothingForTheNextShow() throws Exception {
    // show.json is a pipe, so the load waits until the show has been left with Back
    File slow=new File(RuntimeEnvironment.getApplication().getCacheDir(), "slow");
    slow.mkdirs();
    // mkfifo makes show.json a named pipe, so the load blocks until something writes to it.
    new ProcessBuilder("mkfifo", new File(slow, "show.json").getPath()).start().waitFor();
    start(slow, TOUR);
    ShowActivity left=activity;
    left.finish();
    // The activity is destroyed while its load is still blocked on the pipe.
    controller.pause().stop().destroy();

    // Writing the tour's show.json unblocks the load after its activity is gone.
    try (FileOutputStream pipe=new FileOutputStream(new File(slow, "show.json"))) {
      Files.copy(new File("stubs/bucket/shows/tour/show.json").toPath(), pipe);
    }

    // The private show field on the destroyed activity becomes non-null once the late load
    // completes. The extra 100 ms idle lets any work posted by that load run before the next show
    // starts, and the next show must still open on its own first scene, "Views".
    Field show=ShowActivity.class.getDeclaredField("show");
    show.setAccessible(true);
    TestSupport.idleUntil(() -> {
      try {
        return(show.get(left) != null);
      }
      catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
    });
    TestSupport.idle(100);

    play("layouts", LAYOUTS);
    assertEquals("Views", scene());
  }

  @Test
  public void freezeHoldsTheShowUntilBackThawsIt() throws Exception {
    play("tour", TOUR);
    TestSupport.idle(1500);

    // Double-tapping freezes the show: the action bar and progress appear, the drawer unlocks, and
    // Welcome stays current through 5 s.
    doubleTap(stage());
    assertTrue(activity.getActionBar().isShowing());
    assertTrue(activity.findViewById(R.id.show_progress).isShown());
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(Gravity.START));
    TestSupport.idle(5000);
    assertEquals("Welcome", scene());

    // Back thaws the show: the bar hides and the drawer locks closed. Welcome holds for at least
    // another 500 ms and then gives way to "The player".
    activity.onBackPressed();
    TestSupport.idle(100);
    assertFalse(activity.getActionBar().isShowing());
    assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(Gravity.START));
    TestSupport.idle(500);
    assertEquals("Welcome", scene());
    TestSupport.idle(1500);
    assertEquals("The player", scene());
  }

  @Test
  public void drawerKeysAndMenuMoveBetweenScenes() throws Exception {
    play("tour", TOUR);
    ListView scenes=(ListView)activity.findViewById(R.id.drawer_list);
    // Position 6 is the seventh tour scene: Welcome, The player, A short video, A large image, A
    // web page to explore, A slide deck, Some source code.
    scenes.performItemClick(null, 6, 6);
    TestSupport.idle(100);
    assertEquals("Some source code", scene());

    activity.finish();
    controller.pause().stop().destroy();
    play("layouts", LAYOUTS);
    // D-pad right moves one scene forward, and the scene then stays on "Containers" through 20 s
    // of idling.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    TestSupport.idle(100);
    assertEquals("Containers", scene());
    TestSupport.idle(20000);
    assertEquals("Containers", scene());
    menu(R.id.skip_next);
    assertEquals("Weights", scene());
    // Two steps back from Weights land on Views, the layouts show's first scene.
    menu(R.id.skip_previous);
    menu(R.id.skip_previous);
    assertEquals("Views", scene());

    menu(R.id.help);
    assertEquals(com.commonsware.ct3.ui.HelpActivity.class.getName(),
      shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aShowResumesAtTheSceneLastWatched() throws Exception {
    play("layouts", LAYOUTS);
    menu(R.id.skip_next);
    // Destroying the activity saves the last scene's uuid and the percent in the catalog status;
    // the next play reads them and opens on Containers instead of Views.
    controller.pause().stop().destroy();

    assertEquals("layouts-containers", catalog.getStatusForShowUuid(LAYOUTS).getLastSceneUuid());
    assertEquals(33, catalog.getStatusForShowUuid(LAYOUTS).getPercentComplete());

    play("layouts", LAYOUTS);
    assertEquals("Containers", scene());
  }

  @Test
  public void shareSendsTheScenesUrlToTheChosenApp() throws Exception {
    play("tour", TOUR);
    menu(R.id.share);

    // Share starts a chooser for a result, with the scene's URL as its data; the chooser lists two
    // choices.
    Intent chooser=shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals("https://example.com/shows/tour#welcome", chooser.getDataString());
    IntentChooserActivity choices=Robolectric.buildActivity(IntentChooserActivity.class, chooser).setup().get();
    assertEquals(java.util.List.of("Share with Messages", "Open in Browser"),
      TestSupport.texts(choices.getListView()));

    choices.getListView().performItemClick(null, 0, 0);
    assertTrue(choices.isFinishing());
    // Robolectric does not pass results between activities, so the chooser's result code and
    // intent are handed back to the show activity here.
    shadowOf(activity).callOnActivityResult(35170, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());

    // The chosen choice becomes an ACTION_SEND to that package, with the scene title as subject
    // and its URL as text.
    Intent sent=shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("com.example.messages", sent.getComponent().getPackageName());
    assertEquals("Welcome", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("https://example.com/shows/tour#welcome", sent.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void aShowWhoseFolderIsGoneSaysSo() throws Exception {
    // start, not play, with a cache folder that was never installed; the activity must show the
    // deleted-show message and stay open.
    start(new File(RuntimeEnvironment.getApplication().getCacheDir(), TOUR), TOUR);
    TestSupport.idleUntil(() -> TestSupport.texts(activity.getWindow().getDecorView())
      .contains("That cached show was deleted by Android -- you will need to download it again"));
    assertFalse(activity.isFinishing());
  }

  private void play(String name, String uuid) throws Exception {
    start(TestSupport.installShowOnce(name, uuid), uuid);
    // The sticky event marks the first scene change; the 500 ms idle after it lets that scene
    // settle.
    TestSupport.idleUntil(() -> EventBus.getDefault().getStickyEvent(SceneChangeEvent.class) != null);
    TestSupport.idle(500);
  }

  private void start(File dir, String uuid) {
    Intent i=new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
      .setData(Uri.fromFile(dir)).putExtra(ShowActivity.EXTRA_SHOW_UUID, uuid);

    controller=Robolectric.buildActivity(ShowActivity.class, i).setup();
    activity=controller.get();
  }

  private String scene() {
    return(EventBus.getDefault().getStickyEvent(SceneChangeEvent.class).scene.getTitle());
  }

  /**
   * Scene views are swapped by visibility, so the first visible child of the theater is the
   * current stage; returns null when none is visible.
   */
  private View stage() {
    ViewGroup theater=(ViewGroup)activity.findViewById(R.id.theater);

    for (int i=0; i < theater.getChildCount(); i++) {
      if (theater.getChildAt(i).getVisibility() == View.VISIBLE) {
        return(theater.getChildAt(i));
      }
    }

    return(null);
  }

  private String url() {
    return(shadowOf((WebView)stage()).getLastLoadedUrl());
  }

  private DrawerLayout drawer() {
    return((DrawerLayout)activity.findViewById(R.id.drawer_layout));
  }

  private void menu(int itemId) throws InterruptedException {
    // Calls the options handler directly, then idles 100 ms so the scene change it triggers has
    // time to happen.
    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(itemId));
    TestSupport.idle(100);
  }

  /**
   * Sends two down/up pairs at (10, 10), with each up 20 ms after its down and 100 ms between
   * taps; the final idle lets the double tap take effect.
   */
  private void doubleTap(View v) throws InterruptedException {
    for (int i=0; i < 2; i++) {
      long now=android.os.SystemClock.uptimeMillis();

      v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
      v.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
      TestSupport.idle(100);
    }

    TestSupport.idle(100);
  }
}
