package org.jivesoftware.smackx.workgroup.agent;

import android.content.Context;
import android.media.AudioManager;

/**
 * The fork's call audio helper (forked Smack replacement; not a Smack class despite its package): puts the
 * phone's audio in communication mode while a call's screen is in front and switches its playback.
 */
public class a {

    private final AudioManager audioManager;

    private a(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static a a(Context context) {
        return new a(context);
    }

    /** Resume: the call's audio mode. */
    public void a() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /** Pause: back to the normal audio mode. */
    public void b() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /** Plays the call's voice, or silences it. */
    public void a(boolean play) {
        audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, !play);
    }
}
