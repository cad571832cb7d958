/*
 * Plays one video per scene in a FensterVideoView that is inflated together with a thumbnail image
 * and a presenter image. buildStage must run before the other methods, since it fills the view
 * fields they use. prepStage resolves the scene's uri against the show and starts playback, and
 * cleanupStage stops playback and resets the thumbnail. When a scene asks for the preceding
 * scene's thumbnail, that image appears full size, shrinks into the top-left corner, and then the
 * presenter image may fade in. Video completion is posted on the default EventBus only for scenes
 * without a voiceover.
 */
package com.commonsware.ct3.set;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.commonsware.ct3.R;
import com.commonsware.ct3.event.director.input.VideoCompleteEvent;
import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.stage.SimpleStage;
import com.commonsware.ct3.stage.Stage;
import com.malmstein.fenster.view.FensterVideoView;

import de.greenrobot.event.EventBus;

public class VideoSet extends AbstractSet {
  private FensterVideoView vv;
  private ImageView thumbnail;
  private ImageView presenter;
  private int marginPixels;

  /**
   * Scene data for one video; setting showSlideThumbnail turns off the standard transitions and
   * asks for a thumbnail of the preceding scene instead.
   */
  public static class Scene extends BaseScene {
    String uri;
    boolean showSlideThumbnail=false;
    boolean shouldIdentifyPresenter=false;

    @Override
    public boolean applyStandardTransitions() {
      return(!showSlideThumbnail);
    }

    @Override
    public boolean shouldCapturePrecedingSceneThumbnail() {
      return(showSlideThumbnail);
    }
  }

  public VideoSet(ShowContent show) {
    super(show);
  }

  @Override
  public Stage buildStage(Context ctxt) {
    // Converts the 16dp corner margin to pixels for this screen; at a density of 2.0 this gives
    // 32.
    marginPixels=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                16, ctxt.getResources().getDisplayMetrics());

    LayoutInflater inflater=LayoutInflater.from(ctxt);
    View root=inflater.inflate(R.layout.video, null);

    vv=(FensterVideoView)root.findViewById(R.id.video);
    vv.setClickable(true);

    thumbnail=(ImageView)root.findViewById(R.id.thumbnail);
    presenter=(ImageView)root.findViewById(R.id.presenter);

    registerForGesture(vv);

    return(new SimpleStage(root));
  }

  @Override
  public void prepStage(Stage stage, final BaseScene scene) {
    super.prepStage(stage, scene);
    final Scene myScene=(Scene)scene;
    Uri absolute=getShow().getResolvedUri(myScene.uri);

    // For a scene with a voiceover, no completion listener is installed here, so the end of its
    // video does not post VideoCompleteEvent.
    if (scene.getVoiceoverPath()==null) {
      vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          EventBus.getDefault().post(new VideoCompleteEvent());
        }
      });
    }

    vv.setVideo(absolute, 0);
    vv.start();
  }

  @Override
  public void cleanupStage(Stage stage) {
    // Resetting translation and scale returns the thumbnail to its unanimated state, so the next
    // shrink animation starts from full size.
    vv.stopPlayback();
    thumbnail.setVisibility(View.GONE);
    thumbnail.setTranslationX(0);
    thumbnail.setTranslationY(0);
    thumbnail.setScaleX(1);
    thumbnail.setScaleY(1);
  }

  @Override
  public void freeze() {
    super.freeze();

    // vv stays null until buildStage has run, so freezing or thawing before that leaves playback
    // alone.
    if (vv!=null) {
      vv.pause();
    }
  }

  @Override
  public void thaw() {
    super.thaw();

    if (vv!=null) {
      vv.start();
    }
  }

  @Override
  public boolean shouldAutoStart() {
    return(true);
  }

  @Override
  public void applyPrecedingSceneThumbanil(Bitmap bmp, BaseScene scene,
                                           int animDuration) {
    super.applyPrecedingSceneThumbanil(bmp, scene, animDuration);
    final Scene myScene=(Scene)scene;

    thumbnail.setVisibility(View.VISIBLE);

    if (!myScene.shouldIdentifyPresenter) {
      presenter.setVisibility(View.GONE);
    }

    if (bmp==null) {
      thumbnail.setImageResource(R.drawable.logo);
    }
    else {
      thumbnail.setImageBitmap(bmp);
    }

    // A top-left pivot makes the 0.3 scale shrink toward the corner, so a 1000-pixel-wide
    // thumbnail ends up 300 pixels wide with its corner at the margin offset.
    thumbnail.setPivotX(0.0f);
    thumbnail.setPivotY(0.0f);

    thumbnail.animate().x(marginPixels).y(marginPixels).scaleX(0.3f)
      .scaleY(0.3f).setDuration(animDuration)
      .setListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                // The presenter fades in only after the shrink has finished, and it takes the same
                // duration as the shrink.
                if (myScene.shouldIdentifyPresenter) {
                  presenter.setVisibility(View.VISIBLE);
                  presenter.setAlpha(0.0f);
                  presenter.animate().alpha(1.0f).setDuration(animDuration);
                }
              }

              @Override
              public void onAnimationCancel(Animator animation) {
              }

              @Override
              public void onAnimationRepeat(Animator animation) {
              }
            });
  }
}
