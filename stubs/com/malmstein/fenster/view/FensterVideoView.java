// Stand-in for the Fenster video library's FensterVideoView, which no registry serves here: a
// plain android.widget.VideoView with the one call that VideoSet makes beyond VideoView's own.
package com.malmstein.fenster.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FensterVideoView extends VideoView {
  public FensterVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Loads the video and, for a positive seekSeconds, starts it that far in.
   */
  public void setVideo(Uri uri, int seekSeconds) {
    setVideoURI(uri);

    if (seekSeconds > 0) {
      seekTo(seekSeconds * 1000);
    }
  }
}
