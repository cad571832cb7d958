/*
 * Flattens a list of categories into one RecyclerView sequence in which each category contributes
 * a header row followed by one row per show. getItemCount and getItem walk the categories in the
 * same order, and getItemViewType uses getItem's result to choose header or show layouts. In
 * two-pane mode the adapter gets a single-choice mode, and setModel checks the current show's row
 * so the list follows the detail pane. Show rows use ShowRowController; headers use the nested
 * CategoryRowController.
 */
package com.commonsware.ct3.ui.roster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.commonsware.ct3.R;
import com.commonsware.ct3.pojo.ShowDescription;
import com.commonsware.ct3.pojo.ShowsCategory;
import com.commonsware.ct3.ui.ChoiceCapableAdapter;
import com.commonsware.ct3.ui.SingleChoiceMode;

import java.util.ArrayList;

public class ShowRosterAdapter
    extends ChoiceCapableAdapter<RecyclerView.ViewHolder> {
  private final boolean isTwoPane;
  private final LayoutInflater inflater;
  private ArrayList<ShowsCategory> categories;

  ShowRosterAdapter(RecyclerView rv, LayoutInflater inflater,
                    ChoiceCapableAdapter.Listener listener, boolean isTwoPane) {
      // Only two-pane mode gets a choice mode; one-pane mode passes null.
      super(rv, (isTwoPane ? new SingleChoiceMode() : null), listener);

    this.inflater = inflater;
    this.isTwoPane = isTwoPane;
  }

  void setModel(ArrayList<ShowsCategory> categories,
                ShowDescription currentShow) {
    this.categories = categories;

    if (isTwoPane) {
      // Position 0 is always the first header, so the default 1 is the first show row when the
      // first category has any shows. Matching uses identity (==), so currentShow must be the same
      // object held in the categories; a null or unmatched show leaves 1 checked. With categories
      // A (2 shows) and B (1 show), B's show sits at position 4.
      int positionToCheck = 1;

      for (int position = 1; position < getItemCount(); position++) {
        if (getItem(position) == currentShow) {
          positionToCheck = position;

          break;
        }
      }

      onChecked(positionToCheck, true);
    }

    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
    RecyclerView.ViewHolder result;

    // View types are the resource ids R.id.header and R.id.detail rather than small integers.
    if (viewType == R.id.header) {
      View row =
        inflater.inflate(android.R.layout.preference_category, parent, false);

      result = new CategoryRowController(row);
    } else {
      // Two-pane rows use the activated layout so the checked row shows as highlighted through
      // setActivated.
      int layoutId = (isTwoPane ? android.R.layout.simple_list_item_activated_1
                                : android.R.layout.simple_list_item_1);

      View row = inflater.inflate(layoutId, parent, false);

      result = new ShowRowController(this, row);
    }

    return(result);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder,
                               int position) {
    if (holder instanceof ShowRowController) {
      ShowRowController rowController = (ShowRowController)holder;
      ShowDescription desc = (ShowDescription)getItem(position);

      rowController.bindModel(desc);
    } else {
      CategoryRowController categoryRowController = (CategoryRowController)holder;
      ShowsCategory category = (ShowsCategory)getItem(position);

      categoryRowController.bindModel(category);
    }
  }

  @Override
  public int getItemCount() {
    int size;

    // One row per category header plus one per show; a model that has not been set yet gives 0
    // rows.
    if (categories == null) {
      size = 0;
    } else {
      size = categories.size();

      for (ShowsCategory category : categories) {
        size += category.descriptions.size();
      }
    }

    return(size);
  }

  @Override
  public int getItemViewType(int position) {
    return(getItem(position) instanceof ShowsCategory ? R.id.header : R.id.detail);
  }

  /**
   * Walks the categories, subtracting one for each header and then that category's show count.
   * With A (2 shows) and B (1 show), position 4 becomes 3 after A's header, 1 after A's shows,
   * then 0 after B's header, giving B's first show. Positions past the end throw
   * IllegalArgumentException.
   */
  Object getItem(int position) {
    int offset = position;

    for (ShowsCategory category : categories) {
      if (offset == 0) {
        return(category);
      }

      offset--;

      if (offset < category.descriptions.size()) {
        return(category.descriptions.get(offset));
      } else {
        offset -= category.descriptions.size();
      }
    }

    throw new IllegalArgumentException("Invalid position: " + position);
  }

  private static class CategoryRowController
      extends RecyclerView.ViewHolder {
    private TextView label = null;

    public CategoryRowController(View row) {
      super(row);
      this.label = (TextView)row.findViewById(android.R.id.title);
    }

    void bindModel(ShowsCategory category) {
      label.setText(category.name);
    }
  }
}
