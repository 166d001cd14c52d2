/*
 * Carries one SettingsListFragment.SettingsOption value as passed to the constructor, with no null
 * check, and returns it through getSection.
 */
package com.belriro.app.network.model;

import com.belriro.app.ui.fragment.settings.SettingsListFragment;

public class SectionHolder {
    private SettingsListFragment.SettingsOption section;

    public SectionHolder(SettingsListFragment.SettingsOption section) {
        this.section = section;
    }

    public SettingsListFragment.SettingsOption getSection() {
        return section;
    }
}
