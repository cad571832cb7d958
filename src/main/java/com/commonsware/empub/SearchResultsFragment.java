/*
 * Runs the query through BookSearchHelper on a background thread, then binds the resulting cursor
 * on the UI thread to a two-line list of file and snippet, with the snippet rendered as HTML. Once
 * shown, the cursor belongs to the fragment, which closes it on destroy. A cursor that arrives
 * after the fragment has left its activity is closed at once. A tap reads the row's file and node
 * columns and passes them to the host activity, which must implement Contract.
 */
package com.commonsware.empub;

import android.app.Activity;
import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Lists the places in the book that match the query, each with its file and a snippet; a tap
 * hands the place to the activity.
 */
public class SearchResultsFragment extends ListFragment {
  public interface Contract {
    void goToSearchResult(String href, String fragment);
  }

  private static final String KEY_QUERY="query";
  private Cursor results=null;

  static SearchResultsFragment newInstance(String query) {
    SearchResultsFragment result=new SearchResultsFragment();
    Bundle args=new Bundle();

    args.putString(KEY_QUERY, query);
    result.setArguments(args);

    return(result);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setEmptyText(getString(R.string.no_results_found));

    // Captured before the thread starts, so the thread never calls getActivity, which returns null
    // once the fragment is detached.
    final Activity host=getActivity();
    final String query=getArguments().getString(KEY_QUERY);

    new Thread() {
      @Override
      public void run() {
        final Cursor found=BookSearchHelper.getInstance(host).doSearch(query);

        // Calling getCount makes a lazily filled cursor run its query here, off the UI thread.
        found.getCount();
        host.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            show(found);
          }
        });
      }
    }.start();
  }

  @Override
  public void onDestroy() {
    if (results != null) {
      results.close();
    }

    super.onDestroy();
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // The adapter's item is the cursor itself, moved to the tapped row.
    Cursor row=(Cursor)getListAdapter().getItem(position);

    ((Contract)getActivity()).goToSearchResult(row.getString(row.getColumnIndexOrThrow("file")),
                                               row.getString(row.getColumnIndexOrThrow("node")));
  }

  private void show(Cursor found) {
    // If the fragment left its activity during the search, no adapter will own the cursor, so it
    // is closed here.
    if (!isAdded()) {
      found.close();
      return;
    }

    results=found;

    SimpleCursorAdapter adapter=
      new SimpleCursorAdapter(getActivity(), R.layout.empub_search_row, found,
                              new String[] {"file", "snippet"},
                              new int[] {android.R.id.text1, android.R.id.text2}, 0);

    adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
      @Override
      public boolean setViewValue(View view, Cursor cursor, int column) {
        // Only the snippet view goes through Html.fromHtml. Returning false leaves the file column
        // to the default text binding.
        if (view.getId() == android.R.id.text2) {
          ((TextView)view).setText(Html.fromHtml(cursor.getString(column)));

          return(true);
        }

        return(false);
      }
    });

    setListAdapter(adapter);
  }
}
