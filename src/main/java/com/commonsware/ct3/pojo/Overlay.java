/*
 * Timed overlay on a scene, read from JSON. Toast overlays turn their text into a double-size
 * message.
 */
package com.commonsware.ct3.pojo;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.SerializedName;

/**
 * Base entity for an overlay on a scene
 */
public class Overlay {
  /**
   * Maps the JSON value "toast" to TOAST.
   */
  public enum Style { @SerializedName("toast") TOAST }

  Style style;
  String text;
  int duration;
  int gravity;
  int startOffset;

  public boolean isToast() {
    return(style==Style.TOAST);
  }

  public CharSequence getToastMessage() {
    SpannableStringBuilder ssb=new SpannableStringBuilder(text);

    // The span doubles the text size over the whole text, so text must not be null.
    ssb.setSpan(new RelativeSizeSpan(2), 0, text.length(), 0);

    return(ssb);
  }

  public int getDuration() {
    return(duration);
  }

  public int getGravity() {
    return(gravity);
  }

  public int getStartOffset() {
    return(startOffset);
  }
}
