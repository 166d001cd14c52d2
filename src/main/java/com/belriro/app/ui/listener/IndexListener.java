/*
 * Reports a selected index; ExploreAdapter sends a section index.
 */
package com.belriro.app.ui.listener;

public interface IndexListener {
    void onIndexSelected(int index);
}
