/*
 * Lets the adapter set or clear a row's checked look.
 */
package com.commonsware.ct3.ui;

public interface ChoiceCapableController {
  void setChecked(boolean checked);
}
