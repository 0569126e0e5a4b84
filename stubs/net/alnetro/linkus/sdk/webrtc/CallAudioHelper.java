package net.alnetro.linkus.sdk.webrtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stand-in for the call audio helper: puts the
 * phone's audio in communication mode while a call's screen is in front and switches its playback.
 */
public class CallAudioHelper {

    private final AudioManager audioManager;

    private CallAudioHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static CallAudioHelper create(Context context) {
        return new CallAudioHelper(context);
    }

    /** The call's audio mode. */
    public void enterCallMode() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /** Back to the normal audio mode. */
    public void leaveCallMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /** Plays the call's voice, or silences it. */
    public void setPlay(boolean play) {
        audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, !play);
    }
}
