/*
 * Shows one book file from the assets in a WebView, optionally jumping to an anchor, and adds a
 * menu item that opens ShowActivity when its arguments carry an appinar uuid. The file, uuid and
 * target node all live in the arguments Bundle, so they survive re-creation. showNode writes the
 * node there and reloads only if the WebView already exists; otherwise onCreateView picks the node
 * up through load().
 */
package com.commonsware.empub;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.commonsware.ct3.ui.show.ShowActivity;

import java.io.File;

/**
 * A page that shows one file of the book (the table of contents or a chapter). A chapter with an
 * appinar offers to play that show.
 */
public class ChapterFragment extends Fragment {
  private static final String KEY_FILE="file";
  private static final String KEY_APPINAR="appinar";
  private static final String KEY_NODE="node";
  private WebView browser;

  static ChapterFragment newInstance(String file, String appinarUuid) {
    ChapterFragment result=new ChapterFragment();
    Bundle args=new Bundle();

    args.putString(KEY_FILE, file);
    args.putString(KEY_APPINAR, appinarUuid);
    result.setArguments(args);

    return(result);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a uuid the fragment adds no menu, so the show item can never be tapped with a null
    // uuid.
    setHasOptionsMenu(getArguments().getString(KEY_APPINAR) != null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View result=inflater.inflate(R.layout.empub_chapter, container, false);

    browser=(WebView)result.findViewById(R.id.browser);
    load();

    return(result);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.fragment_options, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.show_appinar) {
      String uuid=getArguments().getString(KEY_APPINAR);
      // The show's data Uri is a cache directory named by the uuid, and the uuid is also passed as
      // an extra.
      Uri showUri=Uri.fromFile(new File(getActivity().getCacheDir(), uuid));

      startActivity(new Intent(getActivity(), ShowActivity.class).setData(showUri)
                      .putExtra(ShowActivity.EXTRA_SHOW_UUID, uuid));

      return(true);
    }

    return(super.onOptionsItemSelected(item));
  }

  /**
   * Shows the given node (an id in the file), now or once the page is built.
   */
  void showNode(String node) {
    // Kept in the arguments rather than a field, so the node survives re-creation and the next
    // load() uses it.
    getArguments().putString(KEY_NODE, node);

    if (browser != null) {
      load();
    }
  }

  private void load() {
    String url="file:///android_asset/" + getArguments().getString(KEY_FILE);
    String node=getArguments().getString(KEY_NODE);

    browser.loadUrl(node == null ? url : url + "#" + node);
  }
}
