package com.commonsware.ct3.ui.show;

import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

/**
 * Ties the action bar's home button to the scene drawer.
 */
public interface DrawerToggle extends DrawerLayout.DrawerListener {
  void syncState();

  void onConfigurationChanged(Configuration newConfig);

  boolean onOptionsItemSelected(MenuItem item);
}
