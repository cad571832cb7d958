/*
 * Turns the director's decisions into what the user sees and hears: one Stage view per Set is
 * built into the theater up front, scene changes fade or cut between those views, steps are
 * applied to the visible stage, and a MediaPlayer plays each scene's voiceover. populateTheater
 * must run before switchScene, advanceStep or activate, since they look stages up in setViews. The
 * end of a voiceover, or a failure to set one up, is posted as VoiceoverCompleteEvent, which the
 * director uses to advance automatic shows. freeze and thaw pause and resume the voiceover and the
 * current set together.
 */
package com.commonsware.ct3.ui.show;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.commonsware.ct3.event.director.input.VoiceoverCompleteEvent;
import com.commonsware.ct3.event.director.output.SceneChangeEvent;
import com.commonsware.ct3.event.director.output.StepAdvanceEvent;
import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.set.Set;
import com.commonsware.ct3.stage.Stage;
import com.commonsware.ct3.util.ACRAAssist;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

class StageHand implements MediaPlayer.OnCompletionListener,
  MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
  private final ShowActivity host;
  private final int animDuration;
  /**
   * One Stage per Set, filled by populateTheater; scenes on the same set share a single stage
   * view.
   */
  private final HashMap<Set, Stage> setViews=new HashMap<>();
  /**
   * While false, switchScene changes nothing on screen, so a scene change made while deactivated
   * shows up only when activate brings the current scene in.
   */
  private boolean isActive=true;
  private boolean isInTransition=false;
  private MediaPlayer currentPlayer=null;
  private ViewPropertyAnimator in=null;
  private ViewPropertyAnimator out=null;
  /**
   * Last captured thumbnail of an outgoing scene, taken in captureThumbnail and handed to the next
   * set in animateOut.
   */
  private Bitmap bmp=null;
  private Canvas bmpBackedCanvas=null;
  
  StageHand(ShowActivity host, int animDuration) {
    this.host=host;
    this.animDuration=animDuration;
  }

  /**
   * If the show was frozen while the voiceover was preparing, the player is left unstarted, and
   * thaw starts it later through currentPlayer.
   */
  @Override
  public void onPrepared(MediaPlayer mp) {
    mp.setOnCompletionListener(this);
    mp.setOnErrorListener(this);

    if (!host.getDirector().isFrozen()) {
      mp.start();
    }
  }

  /**
   * Also called directly when voiceover setup fails, so a scene whose audio cannot load still
   * posts VoiceoverCompleteEvent. The identity check keeps a stale player from clearing a newer
   * one.
   */
  @Override
  public void onCompletion(MediaPlayer mp) {
    mp.reset();
    mp.release();

    if (mp==currentPlayer) {
      currentPlayer=null;
    }

    EventBus.getDefault().post(new VoiceoverCompleteEvent());
  }

  /**
   * Returning false makes MediaPlayer call onCompletion after an error, so a failed voiceover ends
   * the same way a finished one does.
   */
  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    return(false);
  }

  /**
   * Pre-populate the entire theater, so scenes can be
   * animated neatly.
   *
   * @param show The show being shown
   * @param host The host context
   * @param theater The theater to host the set views
   */
  void populateTheater(ShowContent show, Context host,
                              ViewGroup theater) {
    // Every stage is added hidden and full size; animateIn makes one visible when its scene comes
    // up.
    for (Set set : show.getSets()) {
      Stage stage=set.buildStage(host);

      stage.getView().setVisibility(View.GONE);
      theater.addView(stage.getView(),
                      new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                   ViewGroup.LayoutParams.MATCH_PARENT,
                                                   Gravity.CENTER));

      setViews.put(set, stage);
    }
  }

  /**
   * The thumbnail is captured before any animation, while the outgoing stage still shows its last
   * state. A change within one set reuses the stage with no fade, only re-preparing it and
   * restarting the voiceover. A null target only fades or cuts the old stage out, and the old
   * stage is not hidden.
   */
  void switchScene(BaseScene from, SceneChangeEvent event) {
    BaseScene to=event.scene;
    
    if (from != null && to != null &&
        to.shouldCapturePrecedingSceneThumbnail() &&
        !event.isSmashCut) {
      captureThumbnail(from);
    }

    if (isActive) {
      if (from != null && to != null && from.getSet() == to.getSet()) {
        Stage stage=setViews.get(to.getSet());

        to.prepStage(stage);
        playVoiceover(to.getVoiceoverPath());
      }
      else {
        if (to != null) {
          animateIn(to,
                    event.isSmashCut || !to.applyStandardTransitions());
        }

        // For the first scene there is no outgoing bitmap, so the set receives null as its
        // preceding-scene thumbnail.
        if (from == null) {
          if (to.shouldCapturePrecedingSceneThumbnail() &&
              !event.isSmashCut) {
            to.getSet().applyPrecedingSceneThumbanil(null, to, animDuration);
          }
        }
        else {
          animateOut(from,
                     event.isSmashCut
                       || (to != null && !to.applyStandardTransitions()),
                     to==null,
                     to != null && to.shouldCapturePrecedingSceneThumbnail() &&
                       !event.isSmashCut, to);
        }
      }
    }
  }

  void deactivate() {
    isActive=false;

    for (Stage stage : setViews.values()) {
      stage.getView().setVisibility(View.GONE);
    }
  }

  void destroy() {
    // release() is allowed in every state, so a playing or still preparing voiceover stops too.
    if (currentPlayer!=null) {
      currentPlayer.release();
      currentPlayer=null;
    }

    for (Stage stage : setViews.values()) {
      View v=stage.getView();

      ViewGroup vg=(ViewGroup)v.getParent();

      vg.removeView(v);
    }
  }

  /**
   * Brings the current scene back without a fade, which also restarts its voiceover from the
   * beginning.
   */
  void activate(BaseScene currentScene) {
    isActive=true;

    if (currentScene != null) {
      animateIn(currentScene, true);
    }
  }

  void freeze(BaseScene currentScene) {
    if (currentPlayer != null) {
      currentPlayer.pause();
    }

    if (currentScene != null) {
      currentScene.getSet().freeze();
    }
  }

  void thaw(BaseScene currentScene) {
    if (currentPlayer != null) {
      currentPlayer.start();
    }

    if (currentScene != null) {
      currentScene.getSet().thaw();
    }
  }

  /**
   * A user-forced step also moves the voiceover to that step's offset, given in seconds; an offset
   * of 12 seeks to 12000 ms.
   */
  void advanceStep(StepAdvanceEvent event) {
    Set set=event.scene.getSet();
    Stage stage=setViews.get(set);

    set.applyStep(stage, event.scene, event.stepIndex);

    if (event.forceAdvance && currentPlayer != null) {
      int offset=event.scene.getStepOffset(event.stepIndex);

      currentPlayer.seekTo(offset*1000);
    }
  }

  /**
   * Only one player exists at a time: the previous one is stopped and released before a scene's
   * audio starts.
   */
  private void playVoiceover(final String voiceoverPath) {
    if (currentPlayer!=null) {
      currentPlayer.stop();
      currentPlayer.release();
      currentPlayer=null;
    }

    if (voiceoverPath!=null) {
      currentPlayer=new MediaPlayer();

      Uri absolute=host.resolve(voiceoverPath);

      try {
        if ("file".equals(absolute.getScheme()) &&
          "android_asset".equals(absolute.getPathSegments().get(0))) {
          ArrayList<String> path=new ArrayList<>(absolute.getPathSegments());

          path.remove(0);

          String assetPath=TextUtils.join("/", path);
          AssetFileDescriptor afd=host.getAssets().openFd(assetPath);

          currentPlayer.setDataSource(afd.getFileDescriptor(),
                                      afd.getStartOffset(),
                                      afd.getLength());
          afd.close();
        }
        else {
          currentPlayer.setDataSource(host, absolute, null);
        }

        currentPlayer.setOnPreparedListener(this);
        currentPlayer.prepareAsync();
      }
      catch (Exception e) {
        ACRAAssist.e(getClass(),
                                           "Exception setting up voiceover", e);
        onCompletion(currentPlayer);
      }
    }
  }

  private void animateIn(final BaseScene scene, boolean isSmashCut) {
    Stage stage=setViews.get(scene.getSet());

    scene.prepStage(stage);
    stage.getView().setVisibility(View.VISIBLE);

    // Only one fade-in is tracked, so a newer scene replaces any fade still running.
    if (in!=null) {
      in.cancel();
    }

    in=null;

    // In a cut the voiceover starts at once; with a fade it waits until the stage is fully opaque.
    if (isSmashCut) {
      playVoiceover(scene.getVoiceoverPath());
      stage.getView().setAlpha(1.0f);
    }
    else {
      stage.getView().setAlpha(0.0f);

      in=stage.getView().animate().alpha(1.0f)
        .setDuration(animDuration)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            in=null;
            playVoiceover(scene.getVoiceoverPath());
          }
        });
    }
  }

  private void animateOut(final BaseScene scene, boolean isSmashCut,
                          final boolean hasShowEnded,
                          boolean shouldCaptureBitmap,
                          final BaseScene to) {
    final Stage stage=setViews.get(scene.getSet());

    if (out!=null) {
      out.cancel();
    }

    out=null;

    // A cut cleans up the old stage at once, while a fade does so only after the stage reaches
    // zero alpha. When hasShowEnded is true the stage is never hidden.
    if (isSmashCut) {
      scene.cleanupStage(stage);

      if (!hasShowEnded) {
        if (shouldCaptureBitmap) {
          to.getSet().applyPrecedingSceneThumbanil(bmp,to,animDuration);
        }

        stage.getView().setVisibility(View.GONE);
      }
    }
    else {
      isInTransition=true;

      // The next set receives the thumbnail as the fade-out starts, together with the fade's
      // duration.
      if (shouldCaptureBitmap) {
        to.getSet().applyPrecedingSceneThumbanil(bmp,to,animDuration);
      }

      out=stage.getView().animate().alpha(0.0f)
        .setDuration(animDuration)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            isInTransition=false;
            out=null;

            if (!hasShowEnded) {
              scene.cleanupStage(stage);
              stage.getView().setVisibility(View.GONE);
            }
          }
        });
    }
  }

  /**
   * Renders the stage through its drawing cache into bmp and then turns the cache off again;
   * switchScene calls this before animateOut cleans up or hides the stage.
   */
  private void captureThumbnail(BaseScene scene) {
    Stage stage=setViews.get(scene.getSet());
    View stageView=stage.getView();
    
    stageView.setDrawingCacheEnabled(true);
    stageView.buildDrawingCache();
    bmp=Bitmap.createBitmap(stageView.getDrawingCache());
    stageView.setDrawingCacheEnabled(false);
  }
}
