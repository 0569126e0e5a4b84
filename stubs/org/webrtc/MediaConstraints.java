package org.webrtc;

import java.util.LinkedList;
import java.util.List;

/**
 * Plain stand-in for the WebRTC media engine (org.webrtc), which this machine can't run: what an offer or an
 * answer asks for.
 */
public class MediaConstraints {

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Only the mandatory list; WebRTC's MediaConstraints also has an optional one.
     */
    public final List<KeyValuePair> mandatory = new LinkedList<KeyValuePair>();

    String get(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
