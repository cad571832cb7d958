package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Input signalling that video playback has finished; it carries no data.
 */
public class VideoCompleteEvent extends BaseEvent {
    public VideoCompleteEvent() {
        super("Video completed");
    }
}
