/*
 * Hosts the book in a ViewPager whose pages come from a ContentsAdapter over BookContents, and
 * sends menu choices to search, settings, about, help and the roster. The appinar setting is read
 * at creation and checked again on every resume; when it has changed, the adapter is rebuilt and
 * the pager returns to the same page. Navigation intents, whether from the first launch or from
 * onNewIntent, go through goTo. goTo maps the file extra to a pager position and passes any node
 * to that chapter's fragment.
 */
package com.commonsware.empub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.commonsware.ct3.ui.roster.RosterActivity;

import java.io.IOException;

/**
 * The reader: pages through the book's cover, table of contents and chapters, and opens search,
 * settings, about, help and the show roster from its menu. A "file" extra, with an optional
 * "node", pages to that place.
 */
public class EmPubActivity extends Activity {
  static final String PREF_ENABLE_CT3="enable_ct3";
  private static final String EXTRA_FILE="file";
  private static final String EXTRA_NODE="node";
  private BookContents contents;
  private ViewPager pager;
  private ContentsAdapter adapter;
  private boolean showAppinars;

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);
    setContentView(R.layout.empub_main);

    try {
      // Loads once per process, and later calls return the same instance. A book that can't be
      // read is fatal, rethrown unchecked.
      contents=BookContents.load(this);
    }
    catch (IOException e) {
      throw new IllegalStateException("Could not read the book", e);
    }

    pager=(ViewPager)findViewById(R.id.pager);
    showAppinars=isAppinarEnabled();
    adapter=new ContentsAdapter(this, contents, showAppinars);
    pager.setAdapter(adapter);

    // Only a first start navigates from the intent. After re-creation the pager keeps its restored
    // page instead of jumping back to the intent's target.
    if (state == null) {
      // the pager builds its pages on its first layout
      final Intent intent=getIntent();

      pager.post(new Runnable() {
        @Override
        public void run() {
          goTo(intent);
        }
      });
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent keeps getIntent in step with the latest navigation request.
    setIntent(intent);
    goTo(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // the setting may have changed while Preferences was in front
    if (showAppinars != isAppinarEnabled()) {
      // A new adapter rebuilds every page with the new setting. The current index is captured
      // first and restored without animation.
      int page=pager.getCurrentItem();

      // Flipping the flag is enough, since the check above proved it differs from the preference.
      showAppinars=!showAppinars;
      adapter=new ContentsAdapter(this, contents, showAppinars);
      pager.setAdapter(adapter);
      pager.setCurrentItem(page, false);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.empub_options, menu);

    SearchView sv=(SearchView)menu.findItem(R.id.search).getActionView();

    sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String newText) {
        return(false);
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        // The query goes to the results activity, and returning true stops the SearchView from
        // running its default action.
        startActivity(new Intent(EmPubActivity.this, SearchResultsActivity.class)
                        .putExtra(SearchResultsActivity.EXTRA_QUERY, query));

        return(true);
      }
    });

    return(super.onCreateOptionsMenu(menu));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.empub_settings) {
      startActivity(new Intent(this, Preferences.class));
    }
    else if (item.getItemId() == R.id.empub_about) {
      startActivity(new Intent(this, SimpleContentActivity.class)
                      .putExtra("file", "file:///android_asset/misc/about.html"));
    }
    else if (item.getItemId() == R.id.empub_help) {
      startActivity(new Intent(this, SimpleContentActivity.class)
                      .putExtra("file", "file:///android_asset/misc/help.html"));
    }
    else if (item.getItemId() == R.id.empub_ct3) {
      startActivity(new Intent(this, RosterActivity.class));
    }
    else {
      return(super.onOptionsItemSelected(item));
    }

    return(true);
  }

  private boolean isAppinarEnabled() {
    // Appinars are on when the preference has never been set.
    return(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_ENABLE_CT3, true));
  }

  /**
   * Pages to the intent's file, and has its chapter show the node, if the intent names them.
   */
  private void goTo(Intent intent) {
    String file=intent.getStringExtra(EXTRA_FILE);
    // The table of contents maps to page 1 and chapter i to page i + 2, so page 0 is never a
    // target here; for example, chapter index 2 maps to page 4.
    int position=file != null && file.equals(contents.getTOCFile()) ? 1 : -1;

    // The loop ends at the first matching chapter because position then becomes non-negative. A
    // null or unknown file leaves -1, and the pager does not move.
    for (int i=0; file != null && position < 0 && i < contents.getChapterCount(); i++) {
      if (file.equals(contents.getChapterFile(i))) {
        position=i + 2;
      }
    }

    if (position >= 0) {
      pager.setCurrentItem(position, false);

      String node=intent.getStringExtra(EXTRA_NODE);
      // If no fragment comes back for that page, the node is not delivered.
      ChapterFragment chapter=(ChapterFragment)adapter.getActiveFragment(pager, position);

      if (node != null && chapter != null) {
        chapter.showNode(node);
      }
    }
  }
}
