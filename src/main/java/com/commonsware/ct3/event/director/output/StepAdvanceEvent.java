/*
 * Output announcing that a scene moves to a given step index, optionally forced. The scene must be
 * non-null, because its uuid is logged.
 */
package com.commonsware.ct3.event.director.output;

import com.commonsware.ct3.event.BaseEvent;
import com.commonsware.ct3.pojo.BaseScene;

public class StepAdvanceEvent extends BaseEvent {
    public final int stepIndex;
    public final BaseScene scene;
    public final boolean forceAdvance;

    /**
     * The two-argument form delegates with forceAdvance false, so only callers who pass true get a
     * forced advance.
     */
    public StepAdvanceEvent(BaseScene sd, int index) {
        this(sd, index, false);
    }

    public StepAdvanceEvent(BaseScene sd, int index, boolean forceAdvance) {
        // For example, step 3 with force logs "Step advance: " followed by the uuid, then "3
        // true".
        super(String.format("Step advance: %s %d %b", sd.getUuid(), index, forceAdvance));
        scene = sd;
        stepIndex = index;
        this.forceAdvance = forceAdvance;
    }
}
