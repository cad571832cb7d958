/*
 * Tracks which adapter positions are checked, for single or multiple choice, and saves that state
 * to a Bundle.
 */
package com.commonsware.ct3.ui;

import android.os.Bundle;

public interface ChoiceMode {
  boolean isChecked(int position);

  boolean isSingleChoice();

  int getCheckedPosition();

  void setChecked(int position, boolean isChecked);

  void onSaveInstanceState(Bundle state);

  void onRestoreInstanceState(Bundle state);
}
