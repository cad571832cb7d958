/*
 * Checks RosterActivity's show list (R.id.master) and show card (R.id.detail) in the one-pane and
 * two-pane layouts, the card's status and actions for a show already in the cache, and the help
 * menu item. The static helpers start, list, cardTitle and visibleItems are also used by
 * DownloadTest. start loads the catalog before building the activity and idles 100 ms, so the list
 * is already filled when a test reads it.
 */
package com.commonsware.ct3.ui.roster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.commonsware.ct3.R;
import com.commonsware.ct3.ShowCatalog;
import com.commonsware.ct3.TestSupport;
import com.commonsware.ct3.ui.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RosterActivityTest {
  /**
   * The cache folder name under which the test places "A Tour of the Player", the list's second
   * row.
   */
  static final String TOUR="5f3c2a9e-1b7d-4c8a-9e21-0a6b3d7f4c11";

  @Before
  public void setUp() throws Exception {
    TestSupport.freshProcess();
  }

  @Test
  public void onePaneListsTheCatalogAndShowsACardUntilBack() throws Exception {
    RosterActivity activity=start().get();

    assertEquals(List.of("Getting Started", "A Tour of the Player", "Building Layouts",
      "Deep Dives", "Threads and Services"), TestSupport.texts(list(activity)));

    // Row 2 is "Building Layouts". In one pane the card takes the list's place, and popping the
    // back stack swaps them back.
    list(activity).getChildAt(2).performClick();
    TestSupport.idle(100);

    View card=activity.findViewById(R.id.detail);
    assertTrue(card.isShown());
    assertFalse(list(activity).isShown());
    // Card texts in order: title, duration, size, status, description.
    assertEquals(List.of("Building Layouts", "00:30", "1.13 kB", "New!",
      "How views nest inside containers, and how weights share out the room."), TestSupport.texts(card));
    // A show that is not in the cache offers only Download.
    assertEquals(List.of("Download"), visibleItems(activity));

    assertTrue(activity.getFragmentManager().popBackStackImmediate());
    assertTrue(list(activity).isShown());
    assertFalse(card.isShown());
  }

  @Test
  @Config(qualifiers="w800dp-land")
  public void twoPanesShowTheFirstShowAndKeepTheCheckedRow() throws Exception {
    ActivityController<RosterActivity> controller=start();
    RosterActivity activity=controller.get();

    assertTrue(list(activity).isShown());
    assertTrue(activity.findViewById(R.id.detail).isShown());
    // In two panes, row 1 starts out activated and its show fills the card, with no click.
    assertTrue(list(activity).getChildAt(1).isActivated());
    assertEquals("A Tour of the Player", cardTitle(activity));

    list(activity).getChildAt(4).performClick();
    TestSupport.idle(100);
    assertEquals("Threads and Services", cardTitle(activity));

    // Recreating the activity saves and restores its state. The card and the activated row must
    // follow the row last clicked (4), not the starting row (1).
    controller.recreate();
    TestSupport.idle(600);
    activity=controller.get();

    assertEquals("Threads and Services", cardTitle(activity));
    assertTrue(list(activity).getChildAt(4).isActivated());
    assertFalse(list(activity).getChildAt(1).isActivated());

    // Clicking the checked row a second time unchecks it.
    list(activity).getChildAt(4).performClick();
    TestSupport.idle(100);
    assertFalse(list(activity).getChildAt(4).isActivated());
  }

  @Test
  public void aShowInTheCacheOffersPlayAndDeleteWithItsProgress() throws Exception {
    File show=new File(RuntimeEnvironment.getApplication().getCacheDir(), TOUR);
    show.mkdirs();
    // 1234 zero bytes show on the card as "1.23 kB" (1234 / 1000, two decimals).
    java.nio.file.Files.write(new File(show, "show.json").toPath(), new byte[1234]);
    ShowCatalog catalog=TestSupport.loadedCatalog();
    // Touching the status and setting 42 percent makes the card read "42% complete" instead of
    // "New!".
    catalog.getStatusForShowUuid(TOUR).touch();
    catalog.getStatusForShowUuid(TOUR).setPercentComplete(42);

    RosterActivity activity=start().get();
    list(activity).getChildAt(1).performClick();
    TestSupport.idle(100);

    assertEquals(List.of("A Tour of the Player", "00:26", "1.23 kB", "42% complete"),
      TestSupport.texts(activity.findViewById(R.id.detail)).subList(0, 4));
    assertEquals(List.of("Play", "Delete"), visibleItems(activity));
  }

  @Test
  public void helpOpensTheBooksHelpChapter() throws Exception {
    RosterActivity activity=start().get();

    shadowOf(activity).clickMenuItem(R.id.help);
    Intent help=shadowOf(activity).getNextStartedActivity();
    assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

    HelpActivity helpActivity=Robolectric.buildActivity(HelpActivity.class, help).setup().get();
    WebView page=(WebView)((ViewGroup)helpActivity.findViewById(android.R.id.content)).getChildAt(0);
    // The WebView is the first child of the help activity's content view.
    assertEquals("file:///android_asset/book/chap3.xhtml", shadowOf(page).getLastLoadedUrl());
  }

  static ActivityController<RosterActivity> start() throws Exception {
    // the catalog loads first, as in a process that has shown the roster before
    TestSupport.loadedCatalog();
    // setup runs the activity through create, start and resume; the idle then lets work posted
    // during setup run.
    ActivityController<RosterActivity> result=Robolectric.buildActivity(RosterActivity.class).setup();

    TestSupport.idle(100);

    return(result);
  }

  static RecyclerView list(Activity activity) {
    return((RecyclerView)activity.findViewById(R.id.master));
  }

  static String cardTitle(Activity activity) {
    return(((TextView)activity.findViewById(R.id.detail).findViewById(R.id.title)).getText().toString());
  }

  /**
   * Titles of visible menu items. Help is left out so the lists compare only the show actions.
   */
  static List<String> visibleItems(Activity activity) {
    Menu menu=shadowOf(activity).getOptionsMenu();
    List<String> result=new ArrayList<>();

    for (int i=0; i < menu.size(); i++) {
      if (menu.getItem(i).isVisible() && menu.getItem(i).getItemId() != R.id.help) {
        result.add(menu.getItem(i).getTitle().toString());
      }
    }

    return(result);
  }
}
