/*
 * Puts a horizontal divider above every list row except the first. getItemOffsets reserves the
 * drawable's intrinsic height above each such row, and onDraw paints the drawable into that gap
 * across the list's width inside its padding.
 */
package com.commonsware.ct3.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable across the list between each row and the row before it.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
  private final Drawable divider;

  public HorizontalDividerItemDecoration(Drawable divider) {
    this.divider=divider;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    // Position 0 gets no gap, and neither does a view whose adapter position is NO_POSITION (-1).
    if (parent.getChildAdapterPosition(view) > 0) {
      outRect.top=divider.getIntrinsicHeight();
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left=parent.getPaddingLeft();
    int right=parent.getWidth() - parent.getPaddingRight();

    for (int i=0; i < parent.getChildCount(); i++) {
      View child=parent.getChildAt(i);

      if (parent.getChildAdapterPosition(child) > 0) {
        int bottom=child.getTop();

        // The divider's bottom edge sits on the child's top, so it fills the reserved offset; for
        // example, a child top of 120 with a 2-pixel divider draws from 118 to 120.
        divider.setBounds(left, bottom - divider.getIntrinsicHeight(), right, bottom);
        divider.draw(c);
      }
    }
  }
}
