package com.commonsware.ct3.event;

import com.commonsware.ct3.pojo.ShowsCategory;

public class ShowCategorySelectionEvent extends BaseEvent {
    /**
     * This is null if the user has deselected an {@link com.commonsware.ct3.pojo.ShowsCategory}.
     */
    public final ShowsCategory category;

    /**
     * Use this constructor for deselection; it leaves category null.
     */
    public ShowCategorySelectionEvent() {
        super("Show category deselected");
        category = null;
    }

    /**
     * category must be non-null here because its name is read for the log.
     */
    public ShowCategorySelectionEvent(ShowsCategory category) {
        super("Show category selected: " + category.name);
        this.category = category;
    }
}
