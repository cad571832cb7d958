/*
 * Output telling listeners to show an overlay for a scene at a given index. The scene must be
 * non-null, because its uuid is logged.
 */
package com.commonsware.ct3.event.director.output;

import com.commonsware.ct3.event.BaseEvent;
import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.Overlay;

public class OverlayDisplayEvent extends BaseEvent {
    public final int index;
    public final BaseScene scene;
    public final Overlay overlay;

    public OverlayDisplayEvent(int index, BaseScene scene, Overlay overlay) {
        // Only the index and scene uuid are logged; the overlay is left out. For example, index 2
        // logs "Overlay display: 2 " followed by the uuid.
        super(String.format("Overlay display: %d %s", index, scene.getUuid()));
        this.index = index;
        this.scene = scene;
        this.overlay = overlay;
    }
}
