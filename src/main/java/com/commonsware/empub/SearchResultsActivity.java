/*
 * Hosts the search-results list for the query passed in EXTRA_QUERY and hands the chosen result
 * back to EmPubActivity. Data flows from the launching intent into a SearchResultsFragment, which
 * calls goToSearchResult; that reopens the reader at the result's file and node and closes this
 * screen. The options menu adds a SearchView whose submits swap in a fresh results fragment, plus
 * entries for settings, about and help.
 */
package com.commonsware.empub;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

public class SearchResultsActivity extends Activity implements
    SearchResultsFragment.Contract {
  public static final String EXTRA_QUERY="query";

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);

    // Without loaded book contents there is nothing to search, so the user is sent to
    // EmPubActivity, in a task of its own, instead of seeing results.
    if (BookContents.getInstance() == null) {
      startActivity(new Intent(this, EmPubActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
      finish();
    }
    else {
      // Only on a fresh start; after a configuration change the fragment manager restores the
      // existing fragment, and adding another would stack two lists in the same container.
      if (state == null) {
        // May be null if the launching intent lacks the extra; it is passed to newInstance
        // unchanged.
        String query=getIntent().getStringExtra(EXTRA_QUERY);
        Fragment f=SearchResultsFragment.newInstance(query);

        getFragmentManager().beginTransaction()
                  .add(android.R.id.content, f).commit();
      }

      getActionBar().setHomeButtonEnabled(true);
    }
  }

  // called from the fragment

  @Override
  public void goToSearchResult(String href, String fragment) {
    // REORDER_TO_FRONT brings an EmPubActivity already in the task forward instead of stacking a
    // new one, and finish() drops the results so Back skips them.
    Intent i=new Intent(this, EmPubActivity.class)
                 .putExtra("file", href)
                 .putExtra("node", fragment)
                 .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    startActivity(i);
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.empub_options, menu);

    // Configuring the SearchView is deferred to a later pass of the main thread's message queue,
    // after this method has returned the inflated menu.
    findViewById(android.R.id.content)
        .post(new Runnable() {
                @Override
                public void run() {
                  configureSearchView(menu);
                }
              });

    return(super.onCreateOptionsMenu(menu));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each handled item reports true; anything else falls through to the superclass.
    boolean result=true;

    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    else if (item.getItemId() == R.id.empub_settings) {
      startActivity(new Intent(this, Preferences.class));
    }
    else if (item.getItemId() == R.id.empub_about) {
      Intent i=
          new Intent(this, SimpleContentActivity.class)
              .putExtra("file",
                        "file:///android_asset/misc/about.html");

      startActivity(i);
    }
    else if (item.getItemId() == R.id.empub_help) {
      Intent i=
          new Intent(this, SimpleContentActivity.class)
              .putExtra("file",
                        "file:///android_asset/misc/help.html");

      startActivity(i);
    }
    else {
      result=super.onOptionsItemSelected(item);
    }

    return(result);
  }

  private void configureSearchView(Menu menu) {
    // The cast requires the empub_options menu to hold an item with id search whose action view is
    // a SearchView.
    final SearchView sv=(SearchView)menu.findItem(R.id.search).getActionView();
    String query=getIntent().getStringExtra(EXTRA_QUERY);

    if (query != null) {
      // Passing false fills the box without submitting, so no second search starts.
      sv.setQuery(query, false);
    }

    sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                // Starting at -1 lets the first submit pass the check. Because
                                // lastSubmit is updated even for ignored submits, taps at 1000,
                                // 1150 and 1300 ms run only the first search: each later gap is
                                // 150 ms.
                                long lastSubmit=-1;

                                @Override
                                public boolean onQueryTextChange(String newText) {
                                  // Returning false leaves text changes to SearchView's default
                                  // handling; results only change on submit.
                                  return(false);
                                }

                                @Override
                                public boolean onQueryTextSubmit(String query) {
                                  long now=SystemClock.elapsedRealtime();
                                  InputMethodManager imm=
                                      (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

                                  imm
                                      .hideSoftInputFromWindow(sv.getWindowToken(),
                                                               0);

                                  // ignore repeated submits within 200ms
                                  if (now - lastSubmit > 200) {
                                    Fragment f=
                                        SearchResultsFragment
                                            .newInstance(query);

                                    getFragmentManager().beginTransaction()
                                        .replace(android.R.id.content, f)
                                        .commit();
                                  }

                                  lastSubmit=now;

                                  // Returning true marks the submit as handled, so SearchView does
                                  // not run its own default search action.
                                  return(true);
                                }
                              });
  }
}
