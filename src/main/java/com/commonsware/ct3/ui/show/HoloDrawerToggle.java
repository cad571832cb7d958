/*
 * Drives the start-side drawer from the action bar's home button. syncState sets the drawer icon
 * and a content description naming what the next tap will do. It runs when the drawer opens or
 * closes and on configuration change, so the description follows the drawer's state. A home tap
 * toggles the drawer.
 */
package com.commonsware.ct3.ui.show;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import com.commonsware.ct3.R;

/**
 * The scene drawer's toggle before API 21, with R.drawable.ic_drawer as the home indicator.
 */
class HoloDrawerToggle implements DrawerToggle {
  private final Activity host;
  private final DrawerLayout drawer;

  HoloDrawerToggle(Activity host, DrawerLayout drawer) {
    this.host=host;
    this.drawer=drawer;
  }

  @Override
  public void syncState() {
    host.getActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
    // When the drawer is open the description says close, and when it is closed it says open,
    // matching the action a tap performs.
    host.getActionBar().setHomeActionContentDescription(
      drawer.isDrawerOpen(GravityCompat.START) ? R.string.drawer_close : R.string.drawer_open);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    syncState();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // This method consumes only the home item. Any other item, or null, returns false so the
    // activity can handle it.
    if (item != null && item.getItemId() == android.R.id.home) {
      if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
      }
      else {
        drawer.openDrawer(GravityCompat.START);
      }

      return(true);
    }

    return(false);
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    syncState();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    syncState();
  }

  @Override
  public void onDrawerStateChanged(int newState) {
  }
}
