/*
 * ViewHolder for one show row: it shows the title and mirrors the adapter's checked state through
 * the row's activated state. A click toggles the check both in the adapter and on the row. On
 * Lollipop and later, each touch also moves the background drawable's hotspot to the touch point.
 */
package com.commonsware.ct3.ui.roster;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.commonsware.ct3.pojo.ShowDescription;
import com.commonsware.ct3.ui.ChoiceCapableController;

class ShowRowController
    extends RecyclerView.ViewHolder
    implements View.OnClickListener, ChoiceCapableController {
  private TextView label = null;
  private View row = null;
  private ShowRosterAdapter adapter;

  ShowRowController(ShowRosterAdapter adapter, View row) {
    super(row);

    this.row = row;
    this.adapter = adapter;
    label = (TextView)row.findViewById(android.R.id.text1);
    row.setOnClickListener(this);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Returns false so the touch is not consumed and normal click handling still runs; the
      // listener only repositions the background hotspot.
      row.setOnTouchListener(new View.OnTouchListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onTouch(View v, MotionEvent event) {
          Drawable d = row.getBackground();

          if (d != null) {
            d.setHotspot(event.getX(), event.getY());
          }

          return(false);
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    // The position is read at click time rather than stored at bind time, because holders are
    // reused for other positions.
    boolean isCheckedNow = adapter.isChecked(getAdapterPosition());

    // A click toggles the row: tapping an already-checked row unchecks it.
    adapter.onChecked(getAdapterPosition(), !isCheckedNow);
    setChecked(!isCheckedNow);
  }

  void bindModel(ShowDescription desc) {
    label.setText(desc.title);

    // Reapplying the checked state on every bind stops a recycled row from keeping the previous
    // row's highlight.
    setChecked(adapter.isChecked(getAdapterPosition()));
  }

  @Override
  public void setChecked(boolean isChecked) {
    row.setActivated(isChecked);
  }
}
