// Stand-in for the vendor DRM agent SDK (not served): pool of the agent's byte buffers.
package com.obmelia.drmagent.v2.internal.buffer;

import java.nio.ByteBuffer;

public class BufferRegistry {

    private static final BufferRegistry INSTANCE = new BufferRegistry();

    public static BufferRegistry getInstance() {
        return INSTANCE;
    }

    public void release(ByteBuffer buffer) {
        if (buffer != null) {
            buffer.clear();
        }
    }
}
