/*
 * Callbacks notified when a People item is added or removed.
 */
package com.belriro.app.ui.listener;

import com.belriro.app.model.People;

public interface ItemActionListener {
    void onItemAdded(People item);

    void onItemRemoved(People item);
}
