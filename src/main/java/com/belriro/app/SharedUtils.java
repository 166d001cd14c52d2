/*
 * Exposes one DefaultAppInitListener, created when the class is first loaded, as a public static
 * AppInitListener constant.
 */
package com.belriro.app;

import com.belriro.app.utils.AppInitListener;
import com.belriro.app.utils.DefaultAppInitListener;

public final class SharedUtils {

  public static final AppInitListener utils = new DefaultAppInitListener();
}
