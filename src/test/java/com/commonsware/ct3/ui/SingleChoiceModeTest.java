/*
 * Checks that a single-choice selection starts at -1, ignores unchecking any position other than
 * the checked one, carries its checked position through a Bundle into a new instance, and goes
 * back to -1 when that position is unchecked.
 */
package com.commonsware.ct3.ui;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleChoiceModeTest {
  @Test
  public void uncheckingClearsOnlyTheCheckedPositionAndStateSurvivesABundle() {
    SingleChoiceMode mode=new SingleChoiceMode();

    assertEquals(-1, mode.getCheckedPosition());
    mode.setChecked(3, true);
    // Position 5 was never checked, so unchecking it must leave position 3 checked.
    mode.setChecked(5, false);
    assertEquals(3, mode.getCheckedPosition());

    Bundle state=new Bundle();
    mode.onSaveInstanceState(state);
    SingleChoiceMode restored=new SingleChoiceMode();
    restored.onRestoreInstanceState(state);
    assertTrue(restored.isChecked(3));

    restored.setChecked(3, false);
    assertEquals(-1, restored.getCheckedPosition());
  }
}
