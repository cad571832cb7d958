package com.commonsware.empub;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at the URL of its "file" extra.
 */
public class SimpleContentActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView wv=new WebView(this);

    wv.loadUrl(getIntent().getStringExtra("file"));
    setContentView(wv);
  }
}
