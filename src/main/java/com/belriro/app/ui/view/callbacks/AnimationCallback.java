/*
 * Lets a caller be told, through one no-argument method, that an animation has finished.
 */
package com.belriro.app.ui.view.callbacks;

public interface AnimationCallback {

    void onAnimationComplete();
}
