package com.commonsware.empub;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings: whether chapters offer the shows ("appinars") that go with them.
 */
public class Preferences extends PreferenceActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.pref_display);
  }
}
