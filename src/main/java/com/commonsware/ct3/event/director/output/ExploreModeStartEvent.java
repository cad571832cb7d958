package com.commonsware.ct3.event.director.output;

import com.commonsware.ct3.event.BaseEvent;
import com.commonsware.ct3.pojo.BaseScene;

public class ExploreModeStartEvent extends BaseEvent {
    /**
     * @param scene The scene the user wishes to explore
     * @param isSmashCut True if we should smash cut into {@link #scene} rather than a hard cut to it
     */
    public ExploreModeStartEvent(BaseScene scene, boolean isSmashCut) {
        // scene must be non-null; an example log line is "Explore mode start: <uuid> true".
        super(String.format("Explore mode start: %s %b", scene.getUuid(), isSmashCut));
        this.scene = scene;
        this.isSmashCut = isSmashCut;
    }
    /**
     * Declared after the constructor; ExploreModeEndEvent copies both of these fields.
     */
    public final BaseScene scene;
    public final boolean isSmashCut;
}
