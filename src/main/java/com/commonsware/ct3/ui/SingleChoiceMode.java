/*
 * Holds a single-choice list's state in one int, so checking a row replaces the earlier choice,
 * and writes that int into the instance-state Bundle and reads it back.
 */
package com.commonsware.ct3.ui;

import android.os.Bundle;

/**
 * One checked position at a time; -1 when none is checked.
 */
public class SingleChoiceMode implements ChoiceMode {
  private static final String STATE_CHECKED_POSITION="checkedPosition";
  private int checkedPosition=-1;

  @Override
  public boolean isChecked(int position) {
    return(position==checkedPosition);
  }

  @Override
  public boolean isSingleChoice() {
    return(true);
  }

  @Override
  public int getCheckedPosition() {
    return(checkedPosition);
  }

  @Override
  public void setChecked(int position, boolean isChecked) {
    // Checking always replaces the earlier choice. Unchecking clears the choice only for the
    // checked position, so unchecking any other row changes nothing.
    if (isChecked) {
      checkedPosition=position;
    }
    else if (isChecked(position)) {
      checkedPosition=-1;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    state.putInt(STATE_CHECKED_POSITION, checkedPosition);
  }

  @Override
  public void onRestoreInstanceState(Bundle state) {
    // Falls back to -1 when the key is absent, so a Bundle without it restores to no choice.
    checkedPosition=state.getInt(STATE_CHECKED_POSITION, -1);
  }
}
