/*
 * Shows very large images in a SubsamplingScaleImageView, which loads the image in tiles; the
 * scene's uri is resolved against the show.
 */
package com.commonsware.ct3.set;

import android.content.Context;
import android.net.Uri;

import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.stage.SimpleStage;
import com.commonsware.ct3.stage.Stage;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class LargeImageSet extends AbstractSet {
  public static class Scene extends BaseScene {
    String uri;
  }

  private static final String CONFIG_URI="uri";

  public LargeImageSet(ShowContent show) {
    super(show);
  }

  @Override
  public Stage buildStage(Context ctxt) {
    // The stage is built once and reused for every scene until destroy clears it.
    Stage result=getStage();

    if (result==null) {
      result=setStage(new SimpleStage(registerForGesture(new SubsamplingScaleImageView(ctxt))));
    }

    return(result);
  }

  @Override
  public void prepStage(Stage stage, BaseScene scene) {
    super.prepStage(stage, scene);

    Scene myScene=(Scene)scene;
    Uri absolute=getShow().getResolvedUri(myScene.uri);
    SubsamplingScaleImageView iv=(SubsamplingScaleImageView)stage.getView();

    // Replaces whatever image the reused view held before.
    iv.setImage(ImageSource.uri(absolute));
  }

  @Override
  public void cleanupStage(Stage stage) {
  }

  @Override
  public void prepScene(BaseScene scene) {
    // no-op
  }
}
