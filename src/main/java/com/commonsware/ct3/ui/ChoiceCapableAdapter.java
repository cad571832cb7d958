/*
 * Base RecyclerView adapter that keeps row checked state in an optional ChoiceMode and reports
 * each selection to an optional Listener. In single-choice mode it also clears the checked look of
 * the previously checked row, both when a new row is checked and when a stale row is attached
 * again.
 */
package com.commonsware.ct3.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

public abstract class ChoiceCapableAdapter<T extends RecyclerView.ViewHolder>
  extends RecyclerView.Adapter<T> {
  public interface Listener {
    void onItemSelected(int position);
  }

  private final ChoiceMode choiceMode;
  private final Listener listener;
  private final RecyclerView rv;

  public ChoiceCapableAdapter(RecyclerView rv, ChoiceMode choiceMode,
                              Listener listener) {
    this.rv=rv;
    this.choiceMode=choiceMode;
    this.listener=listener;
  }

  public void onChecked(int position, boolean isChecked) {
    if (choiceMode != null) {
      if (choiceMode.isSingleChoice()) {
        // Only the old row's holder is unchecked here, and only if it is currently laid out; rows
        // that are off screen are corrected in onViewAttachedToWindow. The cast expects holders to
        // implement ChoiceCapableController.
        int checked=choiceMode.getCheckedPosition();

        if (checked >= 0) {
          ChoiceCapableController row=
            (ChoiceCapableController)rv.findViewHolderForAdapterPosition(checked);

          if (row != null) {
            row.setChecked(false);
          }
        }
      }

      choiceMode.setChecked(position, isChecked);
    }

    // The listener hears every call, including unchecks and lists that have no choice mode.
    if (listener != null) {
      listener.onItemSelected(position);
    }
  }

  public boolean isChecked(int position) {
    if (choiceMode==null) {
      return(false);
    }

    return(choiceMode.isChecked(position));
  }

  public int getCheckedPosition() {
    if (choiceMode==null || !choiceMode.isSingleChoice()) {
      throw new UnsupportedOperationException("Cannot get checked position of multi-choice list");
    }
    return(choiceMode.getCheckedPosition());
  }

  public void onSaveInstanceState(Bundle state) {
    if (choiceMode != null) {
      choiceMode.onSaveInstanceState(state);
    }
  }

  public void onRestoreInstanceState(Bundle state) {
    if (choiceMode != null) {
      choiceMode.onRestoreInstanceState(state);
    }
  }

  @Override
  public void onViewAttachedToWindow(T holder) {
    super.onViewAttachedToWindow(holder);

    if (choiceMode != null) {
      if (holder.getAdapterPosition()!=choiceMode.getCheckedPosition() &&
        holder instanceof ChoiceCapableController) {
        ((ChoiceCapableController)holder).setChecked(false);
      }
    }
  }
}
