/*
 * Reports the Module that was selected, passed as sectionModel.
 */
package com.belriro.app.ui.listener;

import com.belriro.app.model.Module;

public interface ModelListener {
    void onModelSelected(Module sectionModel);
}
