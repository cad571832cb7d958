package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Input signalling that voiceover playback has finished; it carries no data.
 */
public class VoiceoverCompleteEvent extends BaseEvent {
    public VoiceoverCompleteEvent() {
        super("Voiceover complete");
    }
}
