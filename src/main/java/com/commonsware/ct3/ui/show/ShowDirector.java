/*
 * Decides which scene and step of a show are on screen and when they change, reacting to input
 * events on the greenrobot EventBus and announcing the results as output events. All timing runs
 * through one EventTimer: a scene's duration, its next timed step and its next overlay are each
 * scheduled as an event type that this class also handles, so each of those handlers schedules the
 * one that follows. startShow must run before anything that reads show or currentScene, and
 * destroy unregisters from the bus and clears the timer. An explore scene holds the show in
 * explore mode until an ExploreModeEndEvent, a thaw or a jump moves it on.
 */
package com.commonsware.ct3.ui.show;

import com.commonsware.ct3.event.director.input.AbsoluteSceneJumpEvent;
import com.commonsware.ct3.event.director.input.ExploreModeEndEvent;
import com.commonsware.ct3.event.director.input.RelativeSceneJumpEvent;
import com.commonsware.ct3.event.director.input.SceneAdvanceEvent;
import com.commonsware.ct3.event.director.input.ShowFreezeToggleEvent;
import com.commonsware.ct3.event.director.input.ShowPausedEvent;
import com.commonsware.ct3.event.director.input.StepAdvanceRequestEvent;
import com.commonsware.ct3.event.director.input.VideoCompleteEvent;
import com.commonsware.ct3.event.director.input.VoiceoverCompleteEvent;
import com.commonsware.ct3.event.director.output.ExploreModeStartEvent;
import com.commonsware.ct3.event.director.output.OverlayDisplayEvent;
import com.commonsware.ct3.event.director.output.SceneChangeEvent;
import com.commonsware.ct3.event.director.output.ShowFinishedEvent;
import com.commonsware.ct3.event.director.output.ShowFreezeEvent;
import com.commonsware.ct3.event.director.output.ShowThawEvent;
import com.commonsware.ct3.event.director.output.StepAdvanceEvent;
import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.Overlay;
import com.commonsware.ct3.pojo.ShowContent;

import de.greenrobot.event.EventBus;

public class ShowDirector {
  private ShowContent show=null;
  private BaseScene currentScene=null;
  /**
   * Index of the step whose delay is timed next; it is reset to 0 for each displayed scene and
   * raised by stepForward.
   */
  private int currentStepIndex=0;
  /**
   * Reported in the next SceneChangeEvent and then cleared, so a scene shown through
   * displaySceneForRealz starts unfrozen.
   */
  private boolean isFrozen=false;
  /**
   * Set while an explore scene is holding the show; thaw uses it to leave explore mode by
   * advancing to the next scene.
   */
  private boolean isExploring=false;
  private EventTimer eventTimer=new EventTimer();
  /**
   * Handles kept so a pending scene advance or step advance can be cancelled on its own, without
   * touching overlays.
   */
  private EventTimer.ScheduledEvent sceneEvent;
  private EventTimer.ScheduledEvent stepEvent;

  /**
   * Registration starts event delivery as soon as the director exists, so destroy is the only
   * place it stops.
   */
  ShowDirector() {
    EventBus.getDefault().register(this);
  }
  
  /**
   * Resumes at the scene with lastSceneUuid when the show contains it, otherwise at scene 0; the
   * start is never a smash cut.
   */
  void startShow(ShowContent show, String lastSceneUuid) {
    this.show=show;
    
    if (sceneEvent!=null) {
      eventTimer.cancel(sceneEvent);
    }
    
    BaseScene scene=null;
    
    if (lastSceneUuid!=null) {
      scene=show.findScene(lastSceneUuid);
    }
    
    if (scene==null) {
      scene=show.getScene(0);
    }
    
    displayScene(scene, false);
  }

  void displayScene(BaseScene scene) {
    displayScene(scene, true);
  }

  void displayScene(BaseScene scene, boolean isSmashCut) {
    displayScene(scene, isSmashCut, false);
  }

  /**
   * wasFrozen skips the explore check, so jumps, backward moves and thaws land on the target
   * scene. Otherwise, leaving an explore scene only announces ExploreModeStartEvent with the
   * target; the scene is shown later, when ExploreModeEndEvent hands it to displaySceneForRealz.
   */
  void displayScene(BaseScene scene, boolean isSmashCut,
                    boolean wasFrozen) {
    // Drops the old scene's pending scene, step and overlay events before anything new is
    // scheduled.
    eventTimer.cancelAll();
    if (currentScene!=null && currentScene.isExplore() && !wasFrozen) {
      if (isFrozen) {
        thaw();
      }

      EventBus.getDefault().post(new ExploreModeStartEvent(scene, isSmashCut));
      isExploring=true;
    }
    else {
      displaySceneForRealz(scene, isSmashCut);
    }
  }

  /**
   * Shows the scene from step 0. For example, a first step delay of 3 schedules
   * StepAdvanceEvent(scene, 0) with 3*1000=3000 passed to the timer; the first overlay is
   * scheduled at its start offset, and automatic shows also get a SceneAdvanceEvent after the
   * scene's duration.
   */
  void displaySceneForRealz(BaseScene scene, boolean isSmashCut) {
    currentScene=scene;
    currentStepIndex=0;
    stepEvent=null;

    // DELAY_NO_MORE_STEPS means no timed step, so no step event is scheduled. Step delays are in
    // seconds, as the sets read them from "m:s" times.
    int stepDelay=scene.getStepDelay(currentStepIndex);

    if (stepDelay!=BaseScene.DELAY_NO_MORE_STEPS) {
      stepEvent=
        eventTimer.schedule(stepDelay*1000,
                            new StepAdvanceEvent(scene,
                                                 currentStepIndex));
    }

    if (scene.getOverlayCount() > 0) {
      final Overlay overlay=scene.getOverlay(0);

      eventTimer.schedule(overlay.getStartOffset(),
                          new OverlayDisplayEvent(0, scene, overlay));
    }

    // Sticky, so a subscriber registering later still receives the current scene; it carries the
    // frozen state from before the change.
    EventBus.getDefault().postSticky(new SceneChangeEvent(scene, isFrozen,
                                                    isSmashCut));
    isFrozen=false;

    // Manual shows, and scenes whose duration is not positive, get no timed advance and move on
    // only through other events.
    if (!show.isManual() &&
        currentScene.getDuration() > 0) {
      sceneEvent=
        eventTimer.schedule(currentScene.getDuration(),
                            new SceneAdvanceEvent());
    }
  }
  
  private BaseScene getCurrentScene() {
    return(currentScene);
  }

  public void showNextScene(boolean isSmashCut) {
    showNextScene(isSmashCut, false);
  }


  boolean canMoveNext() {
    return(currentScene.getNextScene() != null);
  }

  boolean canMovePrevious() {
    return(currentScene.getPreviousScene() != null);
  }

  /**
   * At the last scene the sticky events are cleared before ShowFinishedEvent is posted sticky, so
   * a late subscriber sees the end of the show rather than the last scene.
   */
  private void showNextScene(boolean isSmashCut, boolean wasFrozen) {
    if (currentScene!=null) {
      BaseScene next=currentScene.getNextScene();

      if (next==null) {
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().postSticky(new ShowFinishedEvent());
      }
      else {
        displayScene(next, isSmashCut, wasFrozen);
      }
    }
  }

  /**
   * Going back is always a smash cut and never enters explore mode.
   */
  public void showPreviousScene() {
    BaseScene previous=currentScene.getPreviousScene();

    if (previous!=null) {
      displayScene(previous, true, true);
    }
  }

  public boolean isFrozen() {
    return(isFrozen);
  }

  /**
   * Stops bus delivery, drops every pending timed event and removes the sticky scene state, so
   * nothing from this show stays on the bus.
   */
  void destroy() {
    currentScene=null;
    isFrozen=false;
    isExploring=false;

    EventBus.getDefault().unregister(this);
    eventTimer.cancelAll();
    eventTimer.destroy();
    EventBus.getDefault().removeAllStickyEvents();
  }
  
  public void onEventMainThread(AbsoluteSceneJumpEvent event) {
    isExploring=false;

    displayScene(event.scene, false, true);
  }
  
  public void onEventMainThread(RelativeSceneJumpEvent event) {
    isExploring=false;

    // Only a move of one scene back or forward is supported; any other offset throws.
    if (event.offset==-1) {
      showPreviousScene();
    }
    else if (event.offset==1) {
      showNextScene(event.isSmashCut, true);
    }
    else {
      throw new IllegalArgumentException("Invalid relative offset: "+event.offset);
    }
  }

  public void onEventMainThread(SceneAdvanceEvent event) {
    isExploring=false;
    showNextScene(false);
  }
  
  public void onEventMainThread(ShowFreezeToggleEvent event) {
    if (isFrozen) {
      thaw();
    }
    else {
      freeze();
    }
  }

  /**
   * Pausing only ever freezes; it never thaws a show that is already frozen.
   */
  public void onEventMainThread(ShowPausedEvent event) {
    if (!isFrozen) {
      freeze();
    }
  }

  /**
   * Manual shows ignore media completion; automatic ones advance without a smash cut.
   */
  public void onEventMainThread(VideoCompleteEvent event) {
    if (!show.isManual()) {
      isExploring=false;
      showNextScene(false);
    }
  }

  public void onEventMainThread(VoiceoverCompleteEvent event) {
    if (!show.isManual()) {
      isExploring=false;
      showNextScene(false);
    }
  }

  /**
   * A user request applies the next step at once, while a StepAdvanceEvent from the timer only
   * schedules the step after it.
   */
  public void onEventMainThread(StepAdvanceRequestEvent event) {
    stepForward(true);
  }

  public void onEventMainThread(StepAdvanceEvent event) {
    stepForward(false);
  }

  public void onEventMainThread(OverlayDisplayEvent event) {
    // The scene check drops overlay events left over from a scene that is no longer current. Each
    // overlay's start offset goes to the timer only when the previous overlay's event arrives, so
    // overlay 1 is scheduled once overlay 0's event has been handled.
    int nextIndex=event.index+1;

    if (currentScene == event.scene &&
        currentScene.getOverlayCount() > nextIndex) {
      final Overlay overlay=currentScene.getOverlay(nextIndex);

      eventTimer.schedule(overlay.getStartOffset(),
                          new OverlayDisplayEvent(nextIndex,
                                                  currentScene,
                                                  overlay));
    }
  }

  /**
   * Shows event.scene directly, bypassing the explore check that displayScene would apply.
   */
  public void onEventMainThread(ExploreModeEndEvent event) {
    isExploring=false;

    displaySceneForRealz(event.scene, event.isSmashCut);
  }

  /**
   * The pending step is cancelled first, so a forced advance does not also leave the timed one to
   * fire. Past the last step, a forced advance posts SceneAdvanceEvent, while a timed advance just
   * stops scheduling.
   */
  private void stepForward(boolean forceAdvance) {
    eventTimer.cancel(stepEvent);

    if (currentScene!=null) {
      currentStepIndex++;
      int stepDelay=currentScene.getStepDelay(currentStepIndex);

      if (forceAdvance) {
        if (stepDelay==BaseScene.DELAY_NO_MORE_STEPS) {
          EventBus.getDefault().post(new SceneAdvanceEvent());
        }
        else {
          EventBus.getDefault().post(new StepAdvanceEvent(currentScene, currentStepIndex, true));
        }
      }
      else if (stepDelay!=BaseScene.DELAY_NO_MORE_STEPS) {
        stepEvent=
          eventTimer.schedule(stepDelay*1000,
                              new StepAdvanceEvent(currentScene,
                                                   currentStepIndex));
      }
    }
  }

  private void freeze() {
    isFrozen=true;
    eventTimer.freeze();
    EventBus.getDefault().post(new ShowFreezeEvent());
  }

  /**
   * Thawing during explore mode ends it by moving to the next scene, with wasFrozen set so that
   * the explore check is not hit again.
   */
  private void thaw() {
    isFrozen=false;
    eventTimer.thaw();
    EventBus.getDefault().post(new ShowThawEvent());
    
    if (isExploring) {
      isExploring=false;
      showNextScene(false, true);
    }
  }
}
