/*
 * Output announcing a switch to a scene, with flags for thawing a freeze and for a smash cut.
 */
package com.commonsware.ct3.event.director.output;

import com.commonsware.ct3.event.BaseEvent;
import com.commonsware.ct3.pojo.BaseScene;

public class SceneChangeEvent extends BaseEvent {
    public final BaseScene scene;
    public final boolean isSmashCut;
    public final boolean shouldThaw;

    /**
     * The parameters run shouldThaw then isSmashCut, in a different order from the fields. The log
     * follows parameter order, so "Scene change: id true false" means thaw with no smash cut.
     */
    public SceneChangeEvent(BaseScene scene, boolean shouldThaw, boolean isSmashCut) {
        super(String.format("Scene change: %s %b %b", scene.getUuid(), shouldThaw, isSmashCut));
        this.scene = scene;
        this.isSmashCut = isSmashCut;
        this.shouldThaw = shouldThaw;
    }
}
