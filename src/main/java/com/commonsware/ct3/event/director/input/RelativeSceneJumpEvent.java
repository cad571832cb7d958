/*
 * Input that moves one scene forward or back, with an option to smash cut.
 */
package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;

public class RelativeSceneJumpEvent extends BaseEvent {
    public final int offset;
    public final boolean isSmashCut;

    public RelativeSceneJumpEvent(boolean isForward, boolean isSmashCut) {
        super(String.format("Relative scene jump: %b %b", isForward, isSmashCut));
        // The direction flag becomes a signed step: forward gives +1 and backward gives -1. No
        // other offset can be built.
        offset = isForward ? 1 : -1;
        this.isSmashCut = isSmashCut;
    }
}
