/*
 * Keeps a ViewPager's fragment pages in two lists indexed by position: mFragments holds live
 * fragments and savedStates holds the saved state of destroyed pages. instantiateItem reuses a
 * live fragment, or builds one through getItem and seeds it with saved state. destroyItem saves
 * the fragment's state and removes it. Adds and removes collect in one shared transaction, which
 * finishUpdate commits and runs at once. Only the primary page has its menu and user-visible hint
 * on. saveState and restoreState carry both lists, with live fragments stored under keys f0, f1
 * and so on.
 */
package com.commonsware.empub;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter for android.app.Fragment that, like a state pager adapter, keeps only the pages
 * near the current one alive and saves the state of the others; its live fragments are readable
 * by position as mFragments.
 */
public abstract class MoreUsefulFragmentStatePagerAdapter extends PagerAdapter {
  private static final String STATE_SAVED="states";
  private static final String STATE_FRAGMENT="f";
  private final FragmentManager fragmentManager;
  private FragmentTransaction transaction=null;
  private ArrayList<Fragment.SavedState> savedStates=new ArrayList<>();
  private Fragment primaryItem=null;
  protected ArrayList<Fragment> mFragments=new ArrayList<>();

  public MoreUsefulFragmentStatePagerAdapter(FragmentManager fragmentManager) {
    this.fragmentManager=fragmentManager;
  }

  public abstract Fragment getItem(int position);

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // A fragment already live at this position is returned as it is. The list grows lazily, so a
    // short list means nothing is cached there.
    if (mFragments.size() > position && mFragments.get(position) != null) {
      return(mFragments.get(position));
    }

    Fragment fragment=getItem(position);

    // Saved state must be set before the fragment is added; for example, a page destroyed at
    // position 3 and then swiped back to gets the state kept in slot 3.
    if (savedStates.size() > position && savedStates.get(position) != null) {
      fragment.setInitialSavedState(savedStates.get(position));
    }

    // Pads with nulls so that set(position) works; for example, size 2 and position 4 adds three
    // nulls.
    while (mFragments.size() <= position) {
      mFragments.add(null);
    }

    // New pages start hidden from the menu and the user, and setPrimaryItem turns these on for the
    // current page only.
    fragment.setMenuVisibility(false);
    fragment.setUserVisibleHint(false);
    mFragments.set(position, fragment);
    transaction().add(container.getId(), fragment);

    return(fragment);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    Fragment fragment=(Fragment)object;

    while (savedStates.size() <= position) {
      savedStates.add(null);
    }

    // A fragment that was never added has no state to save, so its slot is cleared.
    savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
    // instantiateItem has already grown mFragments past this position.
    mFragments.set(position, null);
    transaction().remove(fragment);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    Fragment fragment=(Fragment)object;

    if (fragment != primaryItem) {
      if (primaryItem != null) {
        primaryItem.setMenuVisibility(false);
        primaryItem.setUserVisibleHint(false);
      }

      fragment.setMenuVisibility(true);
      fragment.setUserVisibleHint(true);
      primaryItem=fragment;
    }
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    if (transaction != null) {
      // Committing with state loss allowed lets paging go on after instance state has been saved.
      // executePendingTransactions then applies the transaction at once, so fragment views exist
      // when the pager matches them.
      transaction.commitAllowingStateLoss();
      transaction=null;
      fragmentManager.executePendingTransactions();
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Pages are matched by the fragment's root view, which exists only after the transaction has
    // run.
    return(((Fragment)object).getView() == view);
  }

  @Override
  public Parcelable saveState() {
    Bundle state=new Bundle();

    state.putParcelableArrayList(STATE_SAVED, savedStates);

    for (int i=0; i < mFragments.size(); i++) {
      if (mFragments.get(i) != null && mFragments.get(i).isAdded()) {
        fragmentManager.putFragment(state, STATE_FRAGMENT + i, mFragments.get(i));
      }
    }

    return(state);
  }

  @Override
  public void restoreState(Parcelable parcelable, ClassLoader loader) {
    Bundle state=(Bundle)parcelable;

    state.setClassLoader(loader);
    // Replaces the saved-state list wholesale with the restored one.
    savedStates=state.getParcelableArrayList(STATE_SAVED);
    mFragments.clear();

    for (String key : state.keySet()) {
      if (key.startsWith(STATE_FRAGMENT)) {
        // The text after the "f" prefix is the position; for example, key f5 fills slot 5.
        int position=Integer.parseInt(key.substring(STATE_FRAGMENT.length()));

        while (mFragments.size() <= position) {
          mFragments.add(null);
        }

        Fragment fragment=fragmentManager.getFragment(state, key);

        // Restored fragments start with their menus hidden, and the pager's next setPrimaryItem
        // turns on the current one.
        fragment.setMenuVisibility(false);
        mFragments.set(position, fragment);
      }
    }
  }

  private FragmentTransaction transaction() {
    if (transaction == null) {
      transaction=fragmentManager.beginTransaction();
    }

    return(transaction);
  }
}
