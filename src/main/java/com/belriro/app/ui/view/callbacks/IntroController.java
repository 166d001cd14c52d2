/*
 * Three callbacks for an intro: its start, a float progress update, and its end.
 */
package com.belriro.app.ui.view.callbacks;

/**
 * Intro Controller
 */
public interface IntroController {
    void onIntroStart();

    void onProgress(final float progress);

    void onIntroEnd();
}
