// Stand-in for the vendor DRM agent SDK (not served): base of the agent's renderer builders. BuilderCallbacks
// fills in player, eventListener and callback; startLoad() by default builds the renderers at once.
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.buffers.BufferRegistry;

public abstract class BaseManifestSource {

    protected final DRMContentImpl content;
    protected final HttpDataSourceProvider dataSourceProvider;
    protected BuilderCallbacks player;
    protected BuilderCallbacks eventListener;
    protected BuilderCallbacks callback;
    protected ChunkDataSource chunkDataSource;
    protected final BufferRegistry bufferRegistry = BufferRegistry.getInstance();

    protected BaseManifestSource(DRMContentImpl content, HttpDataSourceProvider dataSourceProvider) {
        this.content = content;
        this.dataSourceProvider = dataSourceProvider;
    }

    public void startLoad() {
        buildRenderers();
    }

    public void buildRenderers() {
    }
}
