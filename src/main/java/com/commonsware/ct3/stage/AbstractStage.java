/*
 * Holds the single View that a stage shows, fixed at construction.
 */
package com.commonsware.ct3.stage;

import android.view.View;

public class AbstractStage implements Stage {
  private final View v;

  public AbstractStage(View v) {
    this.v=v;
  }

  @Override
  public View getView() {
    return(v);
  }
}
