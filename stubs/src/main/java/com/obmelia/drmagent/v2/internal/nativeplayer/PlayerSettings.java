// Stand-in for the vendor DRM agent SDK (not served): playback settings of the agent's player, with their defaults.
package com.obmelia.drmagent.v2.internal.nativeplayer;

import java.util.HashMap;
import java.util.Map;

public class PlayerSettings {

    /** A setting; its default applies until one is set */
    public static final class Key {
        final Object defaultValue;

        Key(Object defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    public static final class Playback {
        public static final class Buffer {
            public static final Key ALLOCATION_SIZE = new Key(64 * 1024);
            public static final Key MIN_BUFFER = new Key(4 * 1024 * 1024);
            public static final Key MAX_BUFFER = new Key(16 * 1024 * 1024);
        }

        public static final class Hls {
            public static final Key MIN_BUFFER = new Key(15000L);
            public static final Key MIN_REBUFFER = new Key(5000L);
            public static final Key CONTENT_OFFSET = new Key(null);
        }
    }

    public static final class Bandwidth {
        public static final class Estimation {
            public static final Key ENABLED = new Key(Boolean.FALSE);
            public static final Key MAX_BANDWIDTH = new Key(10000000L);
            public static final Key BANDWIDTH_FRACTION = new Key(75);
            public static final Key INITIAL_BITRATE = new Key(null);
        }
    }

    private static final Map<Key, Object> VALUES = new HashMap<>();

    public static synchronized Object get(Key key) {
        return VALUES.containsKey(key) ? VALUES.get(key) : key.defaultValue;
    }

    public static synchronized boolean isSet(Key key) {
        return VALUES.containsKey(key);
    }
}
