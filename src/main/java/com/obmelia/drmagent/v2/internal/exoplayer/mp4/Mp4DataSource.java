/*
 * Serves one MP4 fragment at a time to the player from memory. open fetches the whole fragment
 * named by the URI path through the native bridge into a ByteBuffer and returns its length. read
 * then copies the fragment out in order until that length is reached, and close hands the buffer
 * back to the BufferRegistry. Calls must follow the order open, read, close.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.mp4;

import android.util.Pair;

import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DrmLogger;
import com.obmelia.drmagent.v2.internal.buffer.BufferRegistry;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4NativeBridge;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class Mp4DataSource implements DataSource {

    private MP4Manifest manifest;
    private String path;
    /**
     * Fragment bytes and their length from the native fetch; null until open succeeds.
     */
    private Pair<ByteBuffer, Integer> bufferAndLength;
    private String logTag = "MP4DataSource";
    /**
     * Bytes handed out since open; advances in step with the ByteBuffer's own position.
     */
    private int position = 0;
    private DRMContentImpl content;

    public Mp4DataSource(DRMContentImpl contentImpl) {
        content = contentImpl;
        manifest = content.getManifest();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // State is reset first, so a failed open leaves no earlier fragment behind to read from.
        bufferAndLength = null;
        position = 0;
        path = dataSpec.uri.getPath();

        if (content.isDownloadAndPlay()) {
            // enable HTTP caching for this thread
            DRMAgentNativeBridge.enableHTTPCachingForThread();
        }

        // HTTP caching is enabled only around the native fetch and turned off in finally, so it is
        // reset even when the fetch throws.
        try {
            bufferAndLength = MP4NativeBridge.fetchFragment(manifest, this.path, true);
            ((Buffer)bufferAndLength.first).rewind();
            // The buffer is rewound so reads start at byte 0, and the fragment length is returned
            // as the size of the opened data.
            return bufferAndLength.second.intValue();
        } catch (DRMAgentException e) {
            DrmLogger.error(logTag, "Error while retrieving fragment: " + e.getMessage() + " (" + e.getDRMError()
                + ")", e);
            // Native DRM errors are logged with their DRM error code and rethrown as IOException,
            // keeping the original as the cause.
            throw new IOException("Error while retrieving fragment: " + e.getMessage(), e);
        } catch (IOException e) {
            throw e; // raise I/O errors as is
        } catch (Exception e) {
            // Any other failure is reported as an I/O error
            DrmLogger.error(logTag, "Error while retrieving fragment: " + e.getMessage(), e);
            throw new IOException("Error while retrieving fragment: " + e.getMessage(), e);
        } finally {
            // disable HTTP caching again for this thread
            if (content.isDownloadAndPlay()) {
                DRMAgentNativeBridge.disableHTTPCachingForThread();
            }
        }
    }

    // Note: this implementation is not thread-safe.
    
    @Override
    public void close() throws IOException {
        if (bufferAndLength != null && bufferAndLength.first != null) {
            BufferRegistry.getInstance().release(bufferAndLength.first);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // With a length of 1000 and a position of 900, a request for 256 bytes returns 100 and
        // moves position to 1000; the next call returns -1.
        if (position >= bufferAndLength.second) {
            // No more data.
            return -1;
        } else {
            // Copy from the fragment buffer into the caller's buffer
            int result = Math.min(readLength, bufferAndLength.second - position);
            bufferAndLength.first.get(buffer, offset, result);
            position += result;
            return result;
        }
    }
}
