/*
 * Carries one BusFragment reference, stored as passed without a null check, for retrieval through
 * its getter.
 */
package com.belriro.app.network.model;

import com.belriro.app.ui.fragment.BusFragment;

public class BusFragmentHolder {
    private BusFragment fragment;

    public BusFragmentHolder(BusFragment fragment) {
        this.fragment = fragment;
    }

    public BusFragment getFragment() {
        return fragment;
    }
}
