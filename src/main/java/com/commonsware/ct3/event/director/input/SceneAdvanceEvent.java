package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Input asking the show to advance to the next scene.
 */
public class SceneAdvanceEvent extends BaseEvent {
    public SceneAdvanceEvent() {
        super("Scene advance");
    }
}
