/*
 * Wraps one TilesResponse as passed to the constructor and returns it unchanged from its getter.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.TilesResponse;

public class LabeledWrapper {
    private TilesResponse labeled;

    public LabeledWrapper(TilesResponse labeled) {
        this.labeled = labeled;
    }

    public TilesResponse getLabeled() {
        return labeled;
    }
}
