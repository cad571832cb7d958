package com.commonsware.ct3.stage;

import android.view.View;

/**
 * Concrete implementation of Stage that takes a pre-built View
 */
public class SimpleStage extends AbstractStage {
  /**
   * The given view is used as is.
   */
  public SimpleStage(View v) {
    super(v);
  }
}
