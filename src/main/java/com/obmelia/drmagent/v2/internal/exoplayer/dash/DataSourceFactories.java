/*
 * Chooses how HTTP data sources are created for a content. Download-and-play content gets caching
 * sources tied to the content, with connect and read timeouts. Other content gets plain network
 * sources. Each provider call returns a new source that shares the given bandwidth meter.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.dash;

import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DrmLogger;
import com.obmelia.drmagent.v2.internal.exoplayer.CachingHttpDataSource;
import com.obmelia.drmagent.v2.internal.exoplayer.HttpDataSourceProvider;
import com.obmelia.drmagent.v2.internal.exoplayer.http.NetworkHttpDataSource;

final public class DataSourceFactories {

    public static HttpDataSourceProvider createFactory(final DRMContentImpl content, final BandwidthMeter bandwidthMeter) {
        HttpDataSourceProvider factory;
        if (content.isDownloadAndPlay()) {
            factory = createCachingFactory(content, bandwidthMeter);
        } else {

            factory = new HttpDataSourceProvider() {                
                @Override
                public HttpDataSource createDataSource() {
                    // This network variant is built without explicit timeouts.
                    return new NetworkHttpDataSource(DrmLogger.getUserAgent(), bandwidthMeter);
                }
            };
        }
        return factory;
    }

    public static HttpDataSourceProvider createCachingFactory(final DRMContentImpl content,
            final BandwidthMeter bandwidthMeter) {
        return new HttpDataSourceProvider() {

            @Override
            public HttpDataSource createDataSource() {
                // Timeouts are configured in seconds and converted to milliseconds, so 30 seconds
                // becomes 30000.
                return new CachingHttpDataSource(content, DrmLogger.getUserAgent(),
                    bandwidthMeter, DrmLogger.connectTimeoutSeconds * 1000, DrmLogger.readTimeoutSeconds
                        * 1000);
            }
        };
    }

}
