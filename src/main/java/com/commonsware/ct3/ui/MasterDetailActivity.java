/*
 * Base activity for a master list and a detail fragment taken from the master_detail layout. The
 * two are shown side by side when the md container is a LinearLayout, and otherwise one at a time.
 * In single-pane mode, showing the detail hides the master through a back-stack entry tagged
 * detail, so Back returns to the list. Subclasses must call setAdapter before state is saved or
 * restored, supply a layout manager, and fill the detail fragment for a chosen position.
 */
package com.commonsware.ct3.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.commonsware.ct3.R;

public abstract class MasterDetailActivity<F extends Fragment> extends Activity implements ChoiceCapableAdapter.Listener {

  public static class RecyclerViewFragment extends Fragment {
    private RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      // The RecyclerView is created once and kept when the view is recreated, so its adapter and
      // layout manager survive; getRecyclerView returns null before the first onCreateView.
      if (rv == null) {
        rv = new RecyclerView(getActivity());
        rv.setHasFixedSize(true);
      }

      return (rv);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
      getRecyclerView().setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
      return (getRecyclerView().getAdapter());
    }

    public void setLayoutManager(RecyclerView.LayoutManager mgr) {
      getRecyclerView().setLayoutManager(mgr);
    }

    public RecyclerView getRecyclerView() {
      return (rv);
    }
  }

  private static final String STATE_IS_MASTER_ACTIVE="isMasterActive";
  private static final String TAG_DETAIL="detail";
  private RecyclerViewFragment master;
  private F detail;
  private ChoiceCapableAdapter<?> adapter;

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);
    setContentView(R.layout.master_detail);
    master=(RecyclerViewFragment)getFragmentManager().findFragmentById(R.id.master);
    detail=(F)getFragmentManager().findFragmentById(R.id.detail);

    if (!isTwoPane()) {
      // The saved flag is false only when the detail was visible, so a single-pane detail view
      // comes back after recreation; otherwise any detail entry is dropped and the list is shown.
      if (state != null && !state.getBoolean(STATE_IS_MASTER_ACTIVE, true)) {
        showDetailInSinglePane(true);
      }
      else {
        getFragmentManager().popBackStack(TAG_DETAIL,
          FragmentManager.POP_BACK_STACK_INCLUSIVE);

        getFragmentManager().beginTransaction()
          .show(master)
          .hide(detail)
          .commit();
      }
    }
    else {
      // In two-pane mode both fragments are shown, so no detail back-stack entry is needed.
      getFragmentManager().popBackStack(TAG_DETAIL,
        FragmentManager.POP_BACK_STACK_INCLUSIVE);

      getFragmentManager().beginTransaction()
        .show(master)
        .show(detail)
        .commit();
    }
  }

  @Override
  public void onItemSelected(int position) {
    showDetail();
    updateDetailFragment(detail, position);
  }

  @Override
  protected void onRestoreInstanceState(Bundle state) {
    super.onRestoreInstanceState(state);
    // adapter is set only by setAdapter, which must already have run.
    adapter.onRestoreInstanceState(state);

    updateDetail();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    adapter.onSaveInstanceState(outState);

    // Stores detail.isHidden() under the master-active key, which is true while the list is the
    // visible pane.
    outState.putBoolean(STATE_IS_MASTER_ACTIVE, detail.isHidden());
  }

  protected void updateDetail() {
    // The detail is refreshed after a restore only in two-pane layouts, and only when a position
    // is checked; getCheckedPosition throws unless the adapter has a single-choice mode.
    if (isTwoPane() && adapter.getItemCount() > 0 &&
      adapter.getCheckedPosition() != -1) {
      updateDetailFragment(detail, adapter.getCheckedPosition());
    }
  }

  protected RecyclerView getMaster() {
    return(master.getRecyclerView());
  }

  protected void setAdapter(ChoiceCapableAdapter<?> adapter) {
    this.adapter=adapter;

    master.setAdapter(adapter);
    master.setLayoutManager(buildMasterLayoutManager());

    Drawable divider= getResources().getDrawable(R.drawable.item_divider);

    master.getRecyclerView()
      .addItemDecoration(new HorizontalDividerItemDecoration(divider));
  }

  protected boolean isTwoPane() {
    return(findViewById(R.id.md) instanceof LinearLayout);
  }

  protected F getDetail() {
    return(detail);
  }

  protected abstract RecyclerView.LayoutManager buildMasterLayoutManager();
  protected abstract void updateDetailFragment(F detail, int position);

  private void showDetail() {
    if (!isTwoPane()) {
      showDetailInSinglePane(false);
    }
  }

  private void showDetailInSinglePane(boolean force) {
    // Popping any earlier detail entry first keeps at most one on the back stack; force skips the
    // hidden check when the activity is recreated.
    if (force || detail.isHidden()) {
      getFragmentManager().popBackStack(TAG_DETAIL,
        FragmentManager.POP_BACK_STACK_INCLUSIVE);

      getFragmentManager().beginTransaction()
        .show(detail)
        .hide(master)
        .addToBackStack(TAG_DETAIL)
        .commit();
    }
  }
}
