/*
 * Callbacks for an action on a whole Tile section and for a single People item.
 */
package com.belriro.app.ui.listener;

import com.belriro.app.model.People;
import com.belriro.app.model.content.Tile;

public interface SectionListener {
    void onSectionAction(Tile section);

    void onSectionItem(People item);
}
