/*
 * Hosts the show roster: a master list of shows grouped by category, with a ShowDetailFragment for
 * the selected show. onCreate builds the adapter and fills it shortly afterwards if the shared
 * catalog is already initialized; otherwise filling waits for a ShowCatalogLoadedEvent, which
 * arrives only while the activity is registered with EventBus between onStart and onStop. The
 * detail fragment reports play, delete and download requests through its Contract, and this
 * activity turns them into an activity launch or a service start. Download and catalog events
 * clear the show's downloading flag and report errors or cancellation in a SnackBar.
 */
package com.commonsware.ct3.ui.roster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.commonsware.ct3.R;
import com.commonsware.ct3.ShowCatalog;
import com.commonsware.ct3.event.CatalogLoadErrorEvent;
import com.commonsware.ct3.event.ShowCatalogLoadErrorEvent;
import com.commonsware.ct3.event.ShowCatalogLoadedEvent;
import com.commonsware.ct3.event.ShowDownloadCancelledEvent;
import com.commonsware.ct3.event.ShowDownloadConnectErrorEvent;
import com.commonsware.ct3.event.ShowDownloadErrorEvent;
import com.commonsware.ct3.event.ShowDownloadedEvent;
import com.commonsware.ct3.pojo.ShowDescription;
import com.commonsware.ct3.service.ShowDeleteService;
import com.commonsware.ct3.service.ShowDownloadService;
import com.commonsware.ct3.ui.ChoiceCapableAdapter;
import com.commonsware.ct3.ui.HelpActivity;
import com.commonsware.ct3.ui.MasterDetailActivity;
import com.commonsware.ct3.ui.show.ShowActivity;
import com.github.mrengineer13.snackbar.SnackBar;

import de.greenrobot.event.EventBus;

import java.io.File;

public class RosterActivity extends MasterDetailActivity<ShowDetailFragment>
  implements ChoiceCapableAdapter.Listener, ShowDetailFragment.Contract {
  /**
   * Shared catalog from ShowCatalog.get; it supplies the categories for the list and resolves
   * event uuids to descriptions.
   */
  private ShowCatalog catalog;
  /**
   * Root content view, used only as a handle for posting delayed Runnables to the main thread.
   */
  private View content;
  private ShowRosterAdapter adapter;

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);

    content = findViewById(android.R.id.content);
    catalog = ShowCatalog.get(this);

    adapter = new ShowRosterAdapter(getMaster(), getLayoutInflater(), this,
      isTwoPane());

    setAdapter(adapter);

    // When the catalog is already loaded, the list is filled from here rather than by the
    // loaded-event handler; the 5 ms post runs initCategories on the main thread after onCreate
    // has returned, not inside it.
    if (catalog.isInitialized()) {
      content.postDelayed(new Runnable() {
        @Override
        public void run() {
          initCategories();
        }
      }, 5);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Registration is paired with the unregister in onStop, so the onEventMainThread handlers run
    // only while the activity is started; EventBus does not deliver ordinary events posted while
    // it is unregistered.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    EventBus.getDefault().unregister(this);

    super.onStop();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.roster_actions, menu);

    return(super.onCreateOptionsMenu(menu));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;

    if (item.getItemId() == R.id.help) {
      Intent i = new Intent(this, HelpActivity.class);

      startActivity(i);
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return(handled);
  }

  // --------------------------------------------------------------
  // ShowDetailFragment.Contract implementation

  @Override
  public void onPlaybackRequested(final ShowDescription desc) {
    // The played show lives at a path named by its uuid inside the app's cache directory; that
    // file URI becomes the intent data, and the uuid also travels as an extra.
    Uri showUri = Uri.fromFile(new File(getCacheDir(), desc.uuid));

    Intent i = new Intent(this, ShowActivity.class).setData(showUri)
                                                      .putExtra(
                                                      ShowActivity.EXTRA_SHOW_UUID,
                                                      desc.uuid);

    startActivity(i);
  }

  @Override
  public void onDeleteRequested(final ShowDescription desc) {
    // Deletion needs confirmation: nothing happens unless the user taps the SnackBar action before
    // the long duration ends. On a tap the delete service is started and the detail pane is
    // refreshed at once. Because the service runs separately, that refresh may still see the
    // files; the fragment rebinds again on ShowDeletedEvent.
    new SnackBar.Builder(this)
                .withMessage("Delete the downloaded files?")
                .withActionMessage("Yes, please!")
                .withOnClickListener(new SnackBar.OnMessageClickListener() {
                  @Override
                  public void onMessageClick(Parcelable token) {
                    Intent i = new Intent(RosterActivity.this,
                                           ShowDeleteService.class);

                    // The uuid is put under ShowDownloadService's extra key even though the intent
                    // targets ShowDeleteService.
                    i.putExtra(ShowDownloadService.EXTRA_UUID, desc.uuid);
                    startService(i);
                    updateDetail();
                  }
                })
                .withDuration(SnackBar.LONG_SNACK)
                .show();
  }

  @Override
  public void onDownloadRequested(final ShowDescription desc) {
    // Setting the flag before the service starts lets the detail pane show progress and keep the
    // download action hidden when it rebinds. The downloaded, cancelled, connect-error and error
    // handlers below clear it.
    desc.setIsDownloading(true);

    Intent i = new Intent(this, ShowDownloadService.class);

    i.setData(desc.getDownloadUri());
    i.putExtra(ShowDownloadService.EXTRA_UUID, desc.uuid);
    startService(i);
  }

  @Override
  protected RecyclerView.LayoutManager buildMasterLayoutManager() {
    return(new LinearLayoutManager(this));
  }

  /**
   * Binds the detail pane to the selected row. The cast assumes the position is a show row;
   * getItem returns a ShowsCategory for header positions.
   */
  @Override
  protected void updateDetailFragment(ShowDetailFragment detail,
                                      int selectedAdapterPosition) {
    ShowDescription desc =
      (ShowDescription)adapter.getItem(selectedAdapterPosition);
    detail.bindModel(catalog, desc);
  }

  // --------------------------------------------------------------
  // EventBus callbacks

  public void onEventMainThread(ShowCatalogLoadedEvent event) {
    // Once the catalog reports it is loaded, the list is filled half a second later on the main
    // thread rather than inside this handler.
    content.postDelayed(new Runnable() {
      @Override
      public void run() {
        initCategories();
      }
    }, 500);
  }

  public void onEventMainThread(ShowCatalogLoadErrorEvent event) {
    new SnackBar.Builder(this).withMessage(
      "Oops! Sorry, we could not load the show roster!")
                              .withDuration(SnackBar.LONG_SNACK)
                              .show();
  }

  public void onEventMainThread(ShowDownloadedEvent event) {
    // Clears the downloading flag on the description that the catalog returns for the event's
    // uuid. ShowDetailFragment handles the same event separately to rebind its views.
    catalog.getDescriptionForShowUuid(event.uuid).setIsDownloading(false);
  }

  public void onEventMainThread(ShowDownloadCancelledEvent event) {
    catalog.getDescriptionForShowUuid(event.uuid).setIsDownloading(false);
    new SnackBar.Builder(this).withMessage("OK, we cancelled the download!")
                              .withDuration(SnackBar.SHORT_SNACK)
                              .show();
  }

  public void onEventMainThread(ShowDownloadConnectErrorEvent event) {
    catalog.getDescriptionForShowUuid(event.uuid).setIsDownloading(false);
    new SnackBar.Builder(this).withMessage(
      "We cannot connect to Amazon S3 -- please try again later")
                              .withDuration(SnackBar.LONG_SNACK)
                              .show();
  }

  public void onEventMainThread(ShowDownloadErrorEvent event) {
    catalog.getDescriptionForShowUuid(event.uuid).setIsDownloading(false);
    new SnackBar.Builder(this).withMessage(
      "Oops! Sorry, we could not download the show!")
                              .withDuration(SnackBar.LONG_SNACK)
                              .show();
  }

  public void onEventMainThread(CatalogLoadErrorEvent event) {
    new SnackBar.Builder(this).withMessage(
      "Oops! Sorry, we could not open the show catalog!")
                              .withDuration(SnackBar.LONG_SNACK)
                              .show();
  }

  /**
   * Passes the detail pane's current show so that, in two-pane mode, the adapter checks that
   * show's row again. This relies on getDetail() returning a fragment at this point.
   */
  private void initCategories() {
    adapter.setModel(catalog.getCategories(), getDetail().getCurrentShow());
  }
}
