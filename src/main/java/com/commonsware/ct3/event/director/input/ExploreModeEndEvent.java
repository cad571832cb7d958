/*
 * Input that ends explore mode. It is built from the ExploreModeStartEvent that began it, so the
 * two describe the same exploration.
 */
package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;
import com.commonsware.ct3.event.director.output.ExploreModeStartEvent;
import com.commonsware.ct3.pojo.BaseScene;

public class ExploreModeEndEvent extends BaseEvent {
    public final BaseScene scene;
    public final boolean isSmashCut;

    /**
     * Build an {@link ExploreModeEndEvent} that is complimentary to the supplied {@link ExploreModeStartEvent}.
     */
    public ExploreModeEndEvent(ExploreModeStartEvent exploreModeStartEvent) {
        super("Explore mode ended for: " + exploreModeStartEvent.scene.getUuid());
        // Both values are copied from the start event, so the end carries the same scene and cut
        // style that began exploring. A null start event or scene throws before this point.
        scene = exploreModeStartEvent.scene;
        isSmashCut = exploreModeStartEvent.isSmashCut;
    }
}
