/*
 * Shows each scene as a page in one WebView that is reused across all scenes of the set. A scene
 * without its own uri inherits the uri of an earlier scene in the same set. prepStage then either
 * changes the fragment of the current page or loads a uri that is resolved against the show and
 * passed through the extendUri hook. Subclasses can override getUri, extendUri, buildWebView and
 * buildWebViewClient to change what is loaded and how.
 */
package com.commonsware.ct3.set;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.stage.SimpleStage;
import com.commonsware.ct3.stage.Stage;
import com.commonsware.ct3.ui.show.ShowActivity;

import java.util.Arrays;

public class WebSet extends AbstractSet {
  private boolean isClientSet=false;

  public static class Scene extends BaseScene {
    String uri;

    @Override
    protected void init(ShowContent show, BaseScene previous) {
      super.init(show, previous);

      // Walks back through earlier scenes until one from this same set supplies a uri. For scenes
      // A (uri x), B from another set and C with no uri, C gets x. If no such scene is found, uri
      // stays null.
      if (uri==null) {
        BaseScene prev=previous;

        while (uri==null && prev!=null) {
          if (prev.getSet()==getSet()) {
            uri=((Scene)prev).uri;
          }

          prev=prev.getPreviousScene();
        }
      }
    }
  }

  public WebSet(ShowContent show) {
    super(show);
  }

  @Override
  public Stage buildStage(Context ctxt) {
    // Only the first call builds a WebView; later calls return the stored stage, so page state
    // carries over between scenes.
    Stage result=getStage();

    if (result==null) {
      result=setStage(new SimpleStage(buildWebView(ctxt)));
    }

    return(result);
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void prepStage(Stage stage, BaseScene scene) {
    super.prepStage(stage, scene);

    Scene myScene=(Scene)scene;
    WebView wv=(WebView)stage.getView();

    // The client is installed once, built from the first scene that is prepared, and kept for all
    // later scenes.
    if (!isClientSet) {
      isClientSet=true;
      wv.setWebViewClient(buildWebViewClient(scene));
    }

    String uri=getUri(myScene);

    // A fragment-only uri such as "#s3" replaces the current page URL's fragment instead of being
    // resolved against the show.
    if (uri.startsWith("#")) {
      wv.loadUrl(wv.getUrl().split("#")[0] + uri);
    }
    else {
      Uri absolute=getShow().getResolvedUri(uri);
      Uri extended=extendUri(scene, absolute);

      wv.loadUrl(extended.toString());
    }
  }

  @Override
  public void cleanupStage(Stage stage) {
    // no-op
  }

  protected String getUri(Scene scene) {
    return(scene.uri);
  }

  protected Uri extendUri(BaseScene scene, Uri uri) {
    return(uri);
  }

  protected static void exec(WebView wv, String js) {
    // evaluateJavascript exists from Lollipop on; older versions run the script through a
    // javascript: URL.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
      wv.evaluateJavascript(js, null);
    }
    else {
      wv.loadUrl("javascript:" + js);
    }
  }

  protected WebView buildWebView(Context ctxt) {
    @SuppressLint("SetJavaScriptEnabled")
    WebView wv=new WebView(ctxt);

    wv.getSettings().setJavaScriptEnabled(true);
    wv.getSettings().setSupportZoom(true);
    wv.getSettings().setBuiltInZoomControls(true);
    wv.getSettings().setDisplayZoomControls(false);
    // Consuming long clicks keeps the WebView's own long-press handling from running.
    wv.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return(true);
      }
    });
    wv.setLongClickable(false);

    return(registerForGesture(wv));
  }

  protected WebViewClient buildWebViewClient(BaseScene initialScene) {
    return(new MyWebViewClient());
  }

  protected static class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Links load in this same WebView instead of being handed to another app.
      view.loadUrl(url);

      return(true);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
      // binarySearch needs both keycode arrays to be sorted. Returning true for the scene
      // navigation keys keeps the WebView from handling them, so they reach the activity.
      if (Arrays.binarySearch(ShowActivity.KEYCODES_NEXT_SCENE,
                              event.getKeyCode())>=0 ||
          Arrays.binarySearch(ShowActivity.KEYCODES_PREVIOUS_SCENE,
                              event.getKeyCode())>=0) {
        return(true);
      }

      return(false);
    }
  }
}
