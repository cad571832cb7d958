package com.commonsware.ct3.ui.show;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

import com.commonsware.ct3.R;

/**
 * The scene drawer's toggle from API 21 on, with the material arrow as the home indicator.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class MaterialDrawerToggle extends ActionBarDrawerToggle implements DrawerToggle {
  MaterialDrawerToggle(Activity host, DrawerLayout drawer) {
    super(host, drawer, R.string.drawer_open, R.string.drawer_close);
  }
}
