/*
 * Plays Reveal.js decks in the WebSet web view: each scene maps to one slide and its fragments
 * become timed steps that reveal the next fragment.
 */
package com.commonsware.ct3.set;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebView;

import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.pojo.Step;
import com.commonsware.ct3.stage.Stage;

import java.util.ArrayList;
import java.util.List;

public class RevealSet extends WebSet {
  public static class Scene extends WebSet.Scene {
    int slide=0;
    List<String> fragments=new ArrayList<String>();

    @Override
    protected void init(ShowContent show, BaseScene previous) {
      super.init(show, previous);

      // An unset slide number is taken from the nearest earlier scene of the same set plus one, so
      // a reveal scene, an image scene, then another reveal scene gives slides 0 and 1.
      if (slide == 0) {
        BaseScene prev = previous;

        while (slide == 0 && prev != null) {
          if (prev.getSet() == this.getSet()) {
            Scene rsPrev = (Scene) prev;

            slide = rsPrev.slide + 1;
            break;
          } else {
            prev = prev.getPreviousScene();
          }
        }
      }
    }
  }

  public RevealSet(ShowContent show) {
    super(show);
  }

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void prepStage(Stage stage, BaseScene scene) {
    Scene myScene=(Scene)scene;
    WebView wv=(WebView) stage.getView();

    // The page is loaded only once; later scenes just jump the loaded deck to their slide by
    // script.
    if (wv.getUrl() == null) {
      super.prepStage(stage, scene);
    }
    else {
      exec(wv, "Reveal.slide("+myScene.slide+",0,-1);");
    }
  }

  @Override
  public void prepScene(BaseScene scene) {
    super.prepScene(scene);

    Scene myScene=(Scene)scene;
    int lastFragmentOffset=0;

    // Fragment times are seconds or minutes:seconds, and each step's delay is relative to the
    // previous fragment, so "5" and "1:10" give delays 5 and 65.
    for (String s : myScene.fragments) {
      String[] tokens=s.split(":");
      int offset=Integer.valueOf(tokens[0]);

      if (tokens.length>1) {
        offset=
            offset * 60 + Integer.valueOf(tokens[1]);
      }

      myScene.addStep(new Step(offset - lastFragmentOffset));
      lastFragmentOffset=offset;
    }
  }

  @Override
  public void applyStep(Stage stage, BaseScene scene, int step) {
    super.applyStep(stage, scene, step);

    WebView wv=(WebView)stage.getView();

    // Each step reveals exactly one more fragment, in order, whatever the step index.
    exec(wv, "Reveal.nextFragment();");
  }

  @Override
  protected Uri extendUri(BaseScene scene, Uri uri) {
    Scene myScene=(Scene)scene;
    // A slide above zero is addressed by the URL fragment "#/n", e.g. "#/3".
    return myScene.slide > 0 ? uri.buildUpon().encodedFragment("/"+myScene.slide).build() : super.extendUri(scene, uri);
  }
}
