/*
 * A stage is whatever supplies the View shown for a set.
 */
package com.commonsware.ct3.stage;

import android.view.View;

public interface Stage {
  View getView();
}
