/*
 * Shows one show's title, duration, size, status and description, plus download, play and delete
 * menu actions whose visibility depends on whether the show's files exist and whether a download
 * is running. The host activity supplies the show through bindModel and receives user actions
 * through Contract; getContract casts the activity, so the host must implement it. Download,
 * cancel, delete and error events for the bound uuid rebind the same description so views and
 * actions reflect the new file state, and progress events move the bar. The bound show's uuid is
 * saved across recreation and resolved through the catalog again in onViewCreated.
 */
package com.commonsware.ct3.ui.roster;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.ct3.R;
import com.commonsware.ct3.ShowCatalog;
import com.commonsware.ct3.event.ShowDeletedEvent;
import com.commonsware.ct3.event.ShowDownloadCancelledEvent;
import com.commonsware.ct3.event.ShowDownloadErrorEvent;
import com.commonsware.ct3.event.ShowDownloadProgressEvent;
import com.commonsware.ct3.event.ShowDownloadedEvent;
import com.commonsware.ct3.pojo.ShowDescription;
import com.commonsware.ct3.pojo.ShowStatus;

import de.greenrobot.event.EventBus;

public class ShowDetailFragment extends Fragment {
  private static final String STATE_CURRENT_SHOW_UUID = "currentShow";
  private TextView title;
  private TextView status;
  private TextView description;
  private TextView size;
  private TextView duration;
  private ProgressBar progress;
  /**
   * Holds the last non-null catalog passed to bindViews; event handlers pass null, so the stored
   * catalog is reused for status lookups.
   */
  private ShowCatalog catalog;
  private ShowDescription desc;
  /**
   * These menu items stay null until onCreateOptionsMenu runs; bindModel uses download being
   * non-null to tell whether actions can be bound yet.
   */
  private MenuItem delete;
  private MenuItem play;
  private MenuItem download;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Lets this fragment add show_actions to the host activity's options menu.
    setHasOptionsMenu(true);
  }

  @Override
  public void onStart() {
    super.onStart();

    EventBus.getDefault().register(this);

    // Rebinding on every start picks up file or status changes made while stopped, because no
    // events reach this fragment then.
    if (desc != null) {
      bindViews(catalog);
    }
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);

    super.onStop();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return(inflater.inflate(R.layout.show_card, container, false));
  }

  @Override
  public void onViewCreated(View view, Bundle state) {
    super.onViewCreated(view, state);

    title = (TextView)view.findViewById(R.id.title);
    duration = (TextView)view.findViewById(R.id.duration);
    status = (TextView)view.findViewById(R.id.status);
    description = (TextView)view.findViewById(R.id.description);
    size = (TextView)view.findViewById(R.id.size);
    progress = (ProgressBar)view.findViewById(R.id.progress);
    progress.getIndeterminateDrawable()
            .setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

    // A saved uuid is resolved through the catalog, which bindModel also stores as this fragment's
    // catalog. This has to come after the findViewById calls because bindViews writes to those
    // views.
    if (state != null) {
      String uuid = state.getString(STATE_CURRENT_SHOW_UUID);

      if (uuid != null) {
        ShowCatalog catalog = ShowCatalog.get(getActivity());

        bindModel(catalog, catalog.getDescriptionForShowUuid(uuid));
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // When no show is bound nothing is saved, so the recreated fragment starts with no show bound.
    if (desc != null) {
      outState.putString(STATE_CURRENT_SHOW_UUID, desc.uuid);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.show_actions, menu);

    download = menu.findItem(R.id.download);
    play = menu.findItem(R.id.play);
    delete = menu.findItem(R.id.delete);

    // If a show was bound before the menu existed, its actions are set here; otherwise a later
    // bindModel sets them.
    if (desc != null) {
      bindActions();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;

    // The action is hidden and progress shown right away, without waiting for a rebind. The
    // activity also marks the description as downloading so later rebinds keep this state.
    if (item.getItemId() == R.id.download) {
      getContract().onDownloadRequested(desc);
      download.setVisible(false);
      progress.setVisibility(View.VISIBLE);
    } else if (item.getItemId() == R.id.play) {
      getContract().onPlaybackRequested(desc);
    } else if (item.getItemId() == R.id.delete) {
      getContract().onDeleteRequested(desc);
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return(handled);
  }

  // --------------------------------------------------------------
  // EventBus callbacks

  public void onEventMainThread(ShowDownloadedEvent event) {
    // Rebinding with a null catalog keeps the stored catalog and re-reads file existence, size and
    // status for this show. Events for other uuids are ignored.
    if (event.uuid.equals(desc.uuid)) {
      bindModel(null, desc);
    }
  }

  public void onEventMainThread(ShowDownloadCancelledEvent event) {
    if (event.uuid.equals(desc.uuid)) {
      bindModel(null, desc);
    }
  }

  public void onEventMainThread(ShowDownloadProgressEvent event) {
    if (event.uuid.equals(desc.uuid)) {
      // The percentage goes straight to the bar; bindViews resets the bar to 0 on every rebind.
      progress.setProgress(event.percent);
    }
  }

  public void onEventMainThread(ShowDeletedEvent event) {
    if (event.uuid.equals(desc.uuid)) {
      bindModel(null, desc);
    }
  }

  public void onEventMainThread(ShowDownloadErrorEvent event) {
    if (event.uuid.equals(desc.uuid)) {
      bindModel(null, desc);
    }
  }

  ShowDescription getCurrentShow() {
    return(desc);
  }

  /**
   * Stores the show and fills the views, so onViewCreated must already have run. Actions are bound
   * only once the menu exists.
   */
  void bindModel(ShowCatalog catalog, ShowDescription desc) {
    this.desc = desc;

    bindViews(catalog);

    if (download != null) {
      bindActions();
    }
  }

  /**
   * A non-null catalog replaces the stored one; null keeps the previous one. Existing files show
   * their on-disk size and hide progress. Missing files show the zip size and show progress only
   * while downloading.
   */
  void bindViews(ShowCatalog catalog) {
    if (catalog != null) {
      this.catalog = catalog;
    }

    title.setText(desc.title);
    duration.setText(
      DateUtils.formatElapsedTime(desc.duration));
    progress.setProgress(0);

    if (desc.doesShowExist(title.getContext())) {
      size.setText(
        Formatter
          .formatFileSize(size.getContext(), desc.getSize(size.getContext())));
      progress.setVisibility(View.GONE);
    } else {
      if (desc.isDownloading()) {
        progress.setVisibility(View.VISIBLE);
      } else {
        progress.setVisibility(View.GONE);
      }

      size.setText(Formatter.formatFileSize(size.getContext(), desc.zipSize));
    }

    // Uses the stored catalog, so some earlier bind must have supplied one. An unseen show reads
    // "New!" in red whether or not it is downloaded. A seen show with files reads, for example,
    // "40% complete" in black when getPercentComplete returns 40. Otherwise the status is hidden.
    ShowStatus showStatus = this.catalog.getStatusForShowUuid(desc.uuid);

    if (!showStatus.hasBeenSeen()) {
      this.status.setText("New!");
      this.status.setTextColor(Color.RED);
      this.status.setVisibility(View.VISIBLE);
    } else if (desc.doesShowExist(title.getContext())) {
      this.status
        .setText(String.format("%d%% complete", showStatus.getPercentComplete()));
      this.status.setTextColor(Color.BLACK);
      this.status.setVisibility(View.VISIBLE);
    } else {
      this.status.setVisibility(View.GONE);
    }

    description.setText(desc.description);
  }

  /**
   * Existing files offer play and delete only. Missing files hide play and delete, and offer
   * download unless a download is already running.
   */
  void bindActions() {
    if (desc.doesShowExist(title.getContext())) {
      download.setVisible(false);
      play.setVisible(true);
      delete.setVisible(true);
    } else {
      if (desc.isDownloading()) {
        download.setVisible(false);
      } else {
        download.setVisible(true);
      }

      play.setVisible(false);
      delete.setVisible(false);
    }
  }

  /**
   * Throws ClassCastException if the host activity does not implement Contract.
   */
  Contract getContract() {
    return((Contract)getActivity());
  }

  interface Contract {
    void onPlaybackRequested(ShowDescription desc);

    void onDeleteRequested(ShowDescription desc);

    void onDownloadRequested(ShowDescription desc);
  }
}
