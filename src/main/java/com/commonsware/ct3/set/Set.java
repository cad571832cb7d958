/*
 * Contract for a kind of show content: it builds and prepares a Stage for each scene, turns scenes
 * into timed steps, applies them, and handles freeze, thaw, autostart and teardown.
 */
package com.commonsware.ct3.set;

import android.content.Context;
import android.graphics.Bitmap;

import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.stage.Stage;

public interface Set {
  Stage buildStage(Context ctxt);
  void prepStage(Stage stage, BaseScene scene);
  void cleanupStage(Stage stage);
  void prepScene(BaseScene scene);
  void freeze();
  void thaw();
  void applyStep(Stage stage, BaseScene scene, int step);
  void applyPrecedingSceneThumbanil(Bitmap thumbnail, BaseScene scene, int animDuration);
  boolean shouldAutoStart();
  void destroy();
}
