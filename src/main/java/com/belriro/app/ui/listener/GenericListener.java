/*
 * Callbacks for adding or removing an item of any type.
 */
package com.belriro.app.ui.listener;

public interface GenericListener {
    void onGenericAdded(Object item);

    void onGenericRemoved(Object item);
}
