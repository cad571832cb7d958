/*
 * Drives EmPubActivity and SearchResultsActivity under Robolectric and checks four things: what
 * the reader's pages load, how a search hit sends the reader to a node, which screens the menus
 * open, and how the show entries follow the "enable_ct3" preference. Every test runs after
 * TestSupport.freshProcess. Four of the five build the reader through start(), then move the pager
 * or pick menu items and run the main looper with TestSupport.idle before asserting. The reader's
 * controller is kept in a field so that the helpers and the later steps of a test reach the same
 * activity.
 */
package com.commonsware.empub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;

import com.commonsware.ct3.TestSupport;
import com.commonsware.ct3.ui.roster.RosterActivity;
import com.commonsware.ct3.ui.show.ShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmPubActivityTest {
  /**
   * The show id that the chapter on page 4 must hand to ShowActivity, both as an extra and as the
   * last segment of the data URI.
   */
  private static final String TOUR="5f3c2a9e-1b7d-4c8a-9e21-0a6b3d7f4c11";
  /**
   * Set only by start(), so page(), url() and reader.newIntent need start() to have run earlier in
   * the same test.
   */
  private ActivityController<EmPubActivity> reader;

  @Before
  public void setUp() throws Exception {
    // Runs before each test, ahead of any activity being built.
    TestSupport.freshProcess();
  }

  @Test
  public void opensOnTheCoverThenPagesToTheContentsAndEachChapter() throws Exception {
    ViewPager pager=start();

    assertEquals(0, pager.getCurrentItem());
    // Only the first text of the cover is compared, through subList(0, 1), so further text under
    // the title does not affect the test.
    assertEquals(List.of("Reading with Shows"), TestSupport.texts(page(0).getView()).subList(0, 1));
    assertEquals(7, pager.getAdapter().getCount());
    assertEquals("Contents", pager.getAdapter().getPageTitle(1).toString());
    assertEquals("file:///android_asset/book/toc.xhtml", url(1));

    // Passing false skips the scroll animation, and the idle after it lets the new page's fragment
    // load its URL before url(5) reads it.
    pager.setCurrentItem(5, false);
    TestSupport.idle(100);
    assertEquals("Help", pager.getAdapter().getPageTitle(5).toString());
    assertEquals("file:///android_asset/book/chap3.xhtml", url(5));
  }

  @Test
  public void searchListsHitsAndATapOpensTheReaderAtTheNode() throws Exception {
    start();
    // search() gives the looper a full second after setup, because the results appear only after
    // the activity is set up.
    SearchResultsActivity search=search("drawer");
    // The hits live in the ListFragment placed at android.R.id.content, so the list is reached
    // through the fragment manager and not a view id.
    ListView hits=((android.app.ListFragment)search.getFragmentManager().findFragmentById(android.R.id.content)).getListView();

    assertEquals(2, hits.getCount());
    assertTrue(TestSupport.texts(hits).contains("book/chap3.xhtml"));
    // Tapping the first row must finish the search screen and start the reader with
    // REORDER_TO_FRONT, so the reader already running receives the intent.
    hits.performItemClick(hits.getChildAt(0), 0, 0);

    Intent back=shadowOf(search).getNextStartedActivity();
    assertTrue(search.isFinishing());
    assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // Robolectric only records the started intent, so it is handed by hand to the reader that
    // start() built.
    reader.newIntent(back);
    TestSupport.idle(100);
    assertEquals(5, ((ViewPager)reader.get().findViewById(R.id.pager)).getCurrentItem());
    // The hit lands on page 5, and the node's anchor #p1 is added to the chapter URL.
    assertEquals("file:///android_asset/book/chap3.xhtml#p1", url(5));

    SearchResultsActivity none=search("zebra");
    assertTrue(TestSupport.texts(none.getWindow().getDecorView()).contains("No results found"));

    SearchView sv=(SearchView)shadowOf(none).getOptionsMenu().findItem(R.id.search).getActionView();
    List<Fragment> created=new java.util.ArrayList<>();
    // Passing false registers for this manager's own fragments only, so fragments created in child
    // managers are not counted.
    none.getFragmentManager().registerFragmentLifecycleCallbacks(new android.app.FragmentManager.FragmentLifecycleCallbacks() {
      @Override
      public void onFragmentCreated(android.app.FragmentManager fm, Fragment f, android.os.Bundle state) {
        created.add(f);
      }
    }, false);
    // The same query is submitted twice, and exactly one fragment may be created across both.
    sv.setQuery("drawer", true);
    sv.setQuery("drawer", true);
    TestSupport.idle(100);
    assertEquals(1, created.size());
  }

  @Test
  public void searchWithNoBookLoadedGoesToTheReader() {
    // No reader was started in this test and the intent carries no query.
    Activity search=Robolectric.buildActivity(SearchResultsActivity.class).setup().get();
    Intent next=shadowOf(search).getNextStartedActivity();

    assertEquals(EmPubActivity.class.getName(), next.getComponent().getClassName());
    // The whole flag value is compared, so the intent must carry NEW_TASK and CLEAR_TASK and no
    // other flag.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    assertTrue(search.isFinishing());
  }

  @Test
  public void settingsAboutAndHelpOpenFromTheReaderAndTheSearchScreen() throws Exception {
    start();

    // The same three menu items are checked on the reader and on a search screen.
    for (Activity activity : new Activity[] {reader.get(), search("drawer")}) {
      select(activity, R.id.empub_settings);
      assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
      select(activity, R.id.empub_about);
      // About and help open SimpleContentActivity; content() builds it to read the URL its WebView
      // loaded.
      assertEquals("file:///android_asset/misc/about.html", content(shadowOf(activity).getNextStartedActivity()));
      select(activity, R.id.empub_help);
      assertEquals("file:///android_asset/misc/help.html", content(shadowOf(activity).getNextStartedActivity()));
    }

    Activity settings=Robolectric.buildActivity(Preferences.class).setup().get();
    assertTrue(TestSupport.texts(settings.getWindow().getDecorView()).contains("Offer shows"));
  }

  @Test
  public void chaptersOfferTheirShowOnlyWithTheSettingOn() throws Exception {
    ViewPager pager=start();
    // Page 4 is the chapter whose menu offers a show.
    pager.setCurrentItem(4, false);
    TestSupport.idle(100);

    select(reader.get(), R.id.show_appinar);
    Intent play=shadowOf(reader.get()).getNextStartedActivity();
    assertEquals(ShowActivity.class.getName(), play.getComponent().getClassName());
    assertEquals(TOUR, play.getStringExtra(ShowActivity.EXTRA_SHOW_UUID));
    // The data URI points into a cache folder named by the show id.
    assertTrue(play.getDataString().endsWith("/cache/" + TOUR));

    select(reader.get(), R.id.empub_ct3);
    assertEquals(RosterActivity.class.getName(), shadowOf(reader.get()).getNextStartedActivity().getComponent().getClassName());

    // commit() writes the value before the pause and resume that follow.
    PreferenceManager.getDefaultSharedPreferences(reader.get()).edit().putBoolean("enable_ct3", false).commit();
    // Pausing and resuming, then invalidating the menu, lets the reader pick up the new setting
    // and rebuild its menu.
    reader.pause().resume();
    TestSupport.idle(100);
    reader.get().invalidateOptionsMenu();
    TestSupport.idle(100);
    // The reader stays on page 4 through the pause and resume, while the show item is gone from
    // its menu.
    assertEquals(4, pager.getCurrentItem());
    assertNull(shadowOf(reader.get()).getOptionsMenu().findItem(R.id.show_appinar));
  }

  private ViewPager start() throws Exception {
    reader=Robolectric.buildActivity(EmPubActivity.class).setup();
    TestSupport.idle(100);

    // The idle above gives the pager time to build its adapter and first pages before tests read
    // them.
    return((ViewPager)reader.get().findViewById(R.id.pager));
  }

  private SearchResultsActivity search(String query) throws Exception {
    Intent i=new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
      .putExtra(SearchResultsActivity.EXTRA_QUERY, query);
    SearchResultsActivity result=Robolectric.buildActivity(SearchResultsActivity.class, i).setup().get();

    TestSupport.idle(1000);

    return(result);
  }

  private Fragment page(int position) {
    ViewPager pager=(ViewPager)reader.get().findViewById(R.id.pager);

    // Goes through ContentsAdapter so the test reads the fragment that the pager holds for that
    // position.
    return(((ContentsAdapter)pager.getAdapter()).getActiveFragment(pager, position));
  }

  private String url(int position) {
    // The page's root view is cast to WebView, and its shadow reports the last URL it was given.
    return(shadowOf((WebView)page(position).getView()).getLastLoadedUrl());
  }

  private static void select(Activity activity, int itemId) {
    Menu menu=shadowOf(activity).getOptionsMenu();

    // Calls onMenuItemSelected directly, as if the item were picked from the options panel.
    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
  }

  private static String content(Intent i) {
    // Fails the test if the intent is for any screen other than SimpleContentActivity.
    assertEquals(SimpleContentActivity.class.getName(), i.getComponent().getClassName());

    SimpleContentActivity page=Robolectric.buildActivity(SimpleContentActivity.class, i).setup().get();

    // The WebView is taken as the first child of the content view.
    return(shadowOf((WebView)((android.view.ViewGroup)page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
  }
}
