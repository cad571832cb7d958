/*
 * Opens a help chapter from the bundled book assets in a full-screen WebView with zoom enabled.
 */
package com.commonsware.ct3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;

public class HelpActivity extends Activity {
  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView wv=new WebView(this);

    wv.getSettings().setJavaScriptEnabled(true);
    wv.getSettings().setSupportZoom(true);
    wv.getSettings().setBuiltInZoomControls(true);

    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
      wv.getSettings().setDisplayZoomControls(false);
    }

    int count=0;

    AssetManager assets=getAssets();

    try {
      // Counts the assets under book named chap*.xhtml; with 25 such files the page loaded is
      // chap23.xhtml. If the listing fails, starting the activity ends with an
      // IllegalStateException.
      for (String relpath : assets.list("book")) {
        if (relpath.startsWith("chap") && relpath.endsWith(".xhtml")) {
          count++;
        }
      }
    }
    catch (IOException e) {
      throw new IllegalStateException("Could not read book assets", e);
    }

    wv.loadUrl("file:///android_asset/book/chap" + (count - 2) + ".xhtml");

    setContentView(wv);
  }
}
