/*
 * Shows source code pages in the WebSet web view and moves between anchors in them over time; each
 * highlight entry becomes a SourceStep holding the anchor to jump to.
 */
package com.commonsware.ct3.set;

import android.webkit.WebView;

import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.pojo.Step;
import com.commonsware.ct3.stage.Stage;

import java.util.ArrayList;
import java.util.List;

public class SourceSet extends WebSet {
  public static class Scene extends WebSet.Scene {
    List<String> highlights=new ArrayList<String>();
  }

  public static class SourceStep extends Step {
    final String uri;

    public SourceStep(int delay, String uri) {
      super(delay);

      this.uri=uri;
    }
  }

  public SourceSet(ShowContent show) {
    super(show);
  }

  @Override
  public void prepScene(BaseScene scene) {
    super.prepScene(scene);

    Scene myScene=(Scene)scene;
    int lastFragmentOffset=0;

    // Entries read "time#anchor"; "1:05#main" gives offset 65 and anchor "#src.main", while
    // entries without exactly one '#' are skipped.
    for (String s : myScene.highlights) {
      String[] halves=s.split("#");

      if (halves.length==2) {
        String[] tokens=halves[0].split(":");
        int offset=Integer.valueOf(tokens[0]);

        if (tokens.length>1) {
          offset=
              offset * 60 + Integer.valueOf(tokens[1]);
        }

        myScene.addStep(new SourceStep(offset - lastFragmentOffset, "#src." + halves[1]));
        lastFragmentOffset=offset;
      }
    }
  }

  @Override
  protected String getUri(WebSet.Scene scene) {
    // Scene URIs without ".html" get it appended, so "Foo.java" loads "Foo.java.html".
    return(scene.uri.endsWith(".html") ? scene.uri :
             scene.uri+".html");
  }

  @Override
  public void applyStep(Stage stage, BaseScene scene, int step) {
    super.applyStep(stage, scene, step);

    SourceStep stepObj=(SourceStep)scene.getStep(step);
    WebView wv=(WebView)stage.getView();
    // The old anchor is cut off first, so anchors replace each other instead of piling up in the
    // URL.
    String oldUrl=wv.getUrl().split("#")[0];

    wv.loadUrl(oldUrl+stepObj.uri);
  }
}
