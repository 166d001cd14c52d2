// Stand-in for the vendor ExoPlayer fork (not served): a data source over HTTP.
package com.obmelia.android.exoplayer.upstream;

public interface HttpDataSource extends DataSource {
}
