/*
 * Shows a scene's image in an ImageView, resolving the scene's uri against the show and loading it
 * asynchronously with Picasso.
 */
package com.commonsware.ct3.set;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.stage.SimpleStage;
import com.commonsware.ct3.stage.Stage;
import com.commonsware.ct3.util.ACRAAssist;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageSet extends AbstractSet {
  public static class Scene extends BaseScene {
    String uri;
  }

  public ImageSet(ShowContent show) {
    super(show);
  }
  
  @Override
  public Stage buildStage(Context ctxt) {
    // A fresh view each call, unlike LargeImageSet, which caches its stage.
    return(new SimpleStage(registerForGesture(new ImageView(ctxt))));
  }

  @Override
  public void cleanupStage(Stage stage) {
  }

  @Override
  public void prepStage(Stage stage, BaseScene scene) {
    super.prepStage(stage, scene);

    final Scene myScene=(Scene)scene;
    // The scene must be an ImageSet.Scene, or the cast throws.
    final Uri absolute=getShow().getResolvedUri(myScene.uri);
    ImageView iv=(ImageView) stage.getView();

    // Debug indicators and logging are switched off on the shared Picasso instance before every
    // load.
    Picasso.with(iv.getContext()).setIndicatorsEnabled(false);
    Picasso.with(iv.getContext()).setLoggingEnabled(false);
    Picasso.with(iv.getContext()).load(absolute).into(iv, new Callback() {
      // Load failures are only logged with the resolved URI; nothing is shown in the view.
      public void onError() {
        ACRAAssist.e(getClass(), "error loading image: " + absolute.toString());
      }

      public void onSuccess() {

      }
    });
  }
}
