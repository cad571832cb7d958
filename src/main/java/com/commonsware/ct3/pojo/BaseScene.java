/*
 * Scene model read from show JSON by Gson, with the transient fields filled in afterwards.
 * ShowContent.prep calls init on each scene in order. init links the scene to its neighbours,
 * resolves its set through the shared ShowContent, and defaults its progress duration. Stage
 * preparation and cleanup are passed on to that set, so init must run before prepStage or
 * cleanupStage. Step delays added by addStep give the timing of each step.
 */
package com.commonsware.ct3.pojo;

import com.commonsware.ct3.set.Set;
import com.commonsware.ct3.stage.Stage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseScene {
  /**
   * Returned by getStepDelay once the step index reaches the end of the step list.
   */
  public static final int DELAY_NO_MORE_STEPS = -1;

  String title;
  int duration=-1;
  String shareUrl;
  @SerializedName("explore")
  boolean isExplore;
  /**
   * Transient fields are skipped by Gson; init or addStep fills them in after parsing.
   */
  transient Set set;
  @SerializedName("set") private String setId;
  String uuid;
  List<Overlay> overlays;
  String voiceover;
  transient ArrayList<Step> steps=new ArrayList<Step>();
  /**
   * A value of -1 means unset, and init then copies duration in; ShowContent.prep sums these
   * values into the scenes' durationBefore offsets.
   */
  int progressDuration=-1;
  transient ShowContent show;
  transient int durationBefore=0;
  transient BaseScene previous;
  transient BaseScene next=null;

  @Override
  public String toString() {
    return(title);
  }

  /**
   * previous is null for the first scene; setting previous.next builds the forward link of the
   * chain.
   */
  protected void init(ShowContent show, BaseScene previous) {
    this.show=show;
    this.previous=previous;

    if (previous!=null) {
      previous.next=this;
    }

    if (setId!=null) {
      this.set=show.findSetByKey(setId);
    }

    // For example, duration 5000 with no progressDuration in the JSON gives progressDuration 5000.
    if (progressDuration==-1) {
      progressDuration=duration;
    }

    // Runs last, so the set sees the scene with its links and set already in place.
    getSet().prepScene(this);
  }

  public Set getSet() {
    return(set);
  }

  public void prepStage(Stage stage) {
    getSet().prepStage(stage, this);
  }

  public void cleanupStage(Stage stage) {
    getSet().cleanupStage(stage);
  }

  public BaseScene getNextScene() {
    return(next);
  }

  public BaseScene getPreviousScene() {
    return(previous);
  }

  public int getDuration() {
    return(duration);
  }

  public int getDurationBefore() {
    return(durationBefore);
  }

  public String getVoiceoverPath() {
    return(voiceover);
  }

  public String getShareUrl() {
    // The literal "none" is reported as null, so callers see no share link.
    if ("none".equals(shareUrl)) {
      return(null);
    }

    return(shareUrl);
  }

  public String getTitle() {
    return(title);
  }

  /**
   * With step delays [1000, 2000], step 1 gives 2000 and step 2 gives DELAY_NO_MORE_STEPS.
   */
  public int getStepDelay(int step) {
    return(step>=steps.size() ? DELAY_NO_MORE_STEPS : steps.get(step).delay);
  }

  /**
   * Sums the delays of all steps before the given one; with [1000, 2000, 500], step 2 gives 3000.
   * The step must not exceed the step count.
   */
  public int getStepOffset(int step) {
    int result=0;

    for (int i=0; i<step; i++) {
      result+=steps.get(i).delay;
    }

    return(result);
  }

  public boolean applyStandardTransitions() {
    return(true);
  }

  public void addStep(Step step) {
    steps.add(step);
  }

  public Step getStep(int i) {
    return(steps.get(i));
  }

  public int getOverlayCount() {
    // A scene with no overlays in the JSON counts as zero.
    return(overlays==null ? 0 : overlays.size());
  }

  public Overlay getOverlay(int pos) {
    return(overlays.get(pos));
  }

  public boolean isExplore() {
    return(isExplore);
  }

  public boolean shouldCapturePrecedingSceneThumbnail() {
    return(false);
  }

  public String getUuid() {
    return(uuid);
  }
}
