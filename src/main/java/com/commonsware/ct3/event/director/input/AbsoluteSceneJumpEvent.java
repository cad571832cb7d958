/*
 * Input that jumps straight to a given scene. The scene must be non-null, because the constructor
 * reads its uuid for the log line.
 */
package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;
import com.commonsware.ct3.pojo.BaseScene;

public class AbsoluteSceneJumpEvent extends BaseEvent {
    public final BaseScene scene;

    public AbsoluteSceneJumpEvent(BaseScene scene) {
        super("Absolute scene jump to: " + scene.getUuid());
        this.scene = scene;
    }
}
