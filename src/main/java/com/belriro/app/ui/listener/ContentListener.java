/*
 * Callbacks for a People item being added or removed.
 */
package com.belriro.app.ui.listener;

import com.belriro.app.model.People;

public interface ContentListener {
    void onContentAdded(People item);

    void onContentRemoved(People item);
}
