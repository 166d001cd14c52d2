package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.upstream.HttpDataSource;

/**
 * Creates the HTTP data sources used to load content.
 */
public interface HttpDataSourceProvider {

  /**
   * The shown implementations return a new data source on every call.
   */
  public HttpDataSource createDataSource();
}
