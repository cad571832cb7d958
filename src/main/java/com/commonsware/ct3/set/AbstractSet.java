/*
 * Base class for sets: it holds the show, an optional cached stage and a lazily built gesture
 * detector, and gives the hook methods empty defaults so subclasses override only what they need.
 * registerForGesture makes a view clickable and routes its touches to the detector, whose double
 * tap posts ShowFreezeToggleEvent to toggle freezing the show.
 */
package com.commonsware.ct3.set;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.commonsware.ct3.event.director.input.ShowFreezeToggleEvent;
import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.stage.Stage;

import de.greenrobot.event.EventBus;

abstract public class AbstractSet implements Set {
  private final ShowContent show;
  private Stage stage;
  private GestureDetector gestureDetector;

  public AbstractSet(ShowContent show) {
    this.show=show;
  }

  @Override
  public void prepScene(BaseScene scene) {
    // no-op, by default
  }

  @Override
  public void prepStage(Stage stage, BaseScene scene) {
    // no-op, by default
  }

  @Override
  public void freeze() {
    // no-op, by default
  }

  @Override
  public void thaw() {
    // no-op, by default
  }

  @Override
  public void applyStep(Stage stage, BaseScene scene, int step) {

  }

  @Override
  public void destroy() {
    // Clearing the cached stage makes subclasses that cache it, such as LargeImageSet, build a new
    // one next time.
    stage = null;
  }

  @Override
  public void applyPrecedingSceneThumbanil(Bitmap thumbnail, BaseScene scene, int animDuration) {
  }

  @Override
  public boolean shouldAutoStart() {
    return false;
  }

  protected ShowContent getShow() {
    return show;
  }

  protected Stage getStage() {
    return stage;
  }

  protected Stage setStage(Stage stage) {
    this.stage = stage;
    return stage;
  }

  protected <T extends View> T registerForGesture(T v) {
    v.setClickable(true);

    v.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        return getGestureDetector(v).onTouchEvent(event);
      }
    });

    return v;
  }

  /**
   * One detector per set, built with the context of the first touched view and reused for every
   * view registered through this set.
   */
  private GestureDetector getGestureDetector(View v) {
    if (gestureDetector==null) {
      gestureDetector=
        new GestureDetector(v.getContext(),
                            new GestureDetector.SimpleOnGestureListener() {
                              @Override
                              public boolean onDoubleTap(MotionEvent e) {
                                EventBus.getDefault().post(new ShowFreezeToggleEvent());
                                return true;
                              }

                              @Override
                              public boolean onDown(MotionEvent e) {
                                // Returning false lets the clickable view handle the down event
                                // itself, which keeps the rest of the gesture coming to this
                                // listener.
                                return false;
                              }

                              @Override
                              public boolean onSingleTapUp(MotionEvent e) {
                                return true;
                              }
                            });
    }

    return gestureDetector;
  }
}
