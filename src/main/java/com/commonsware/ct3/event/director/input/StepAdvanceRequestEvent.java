package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Input asking for the current scene to move one step forward.
 */
public class StepAdvanceRequestEvent extends BaseEvent {
    public StepAdvanceRequestEvent() {
        super("Step advance requested");
    }
}
