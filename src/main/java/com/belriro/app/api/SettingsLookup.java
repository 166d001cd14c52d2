/*
 * Builds lookups from a ConsentSettings in its constructor: a map from each Civility key to its
 * name, and a list of CommunicationEntry copies of the Communication entries, kept in list order.
 * Nothing is filled in after construction.
 */
package com.belriro.app.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Easier lookup code-desc data
 */
public class SettingsLookup {
    private Map<String, String> settingsMap;
    private List<CommunicationEntry> communicationEntries;

    /**
     * Throws NullPointerException if settings or either of its lists is null. When two civilities
     * share a key, the later name replaces the earlier one.
     */
    public SettingsLookup(ConsentSettings settings) {
        settingsMap = new HashMap<>();
        for (Civility civility : settings.getCivilities()) {
            settingsMap.put(civility.getKey(), civility.getName());
        }

        communicationEntries = new ArrayList<>();
        for (Communication communication : settings.getCommunications()) {
            communicationEntries.add(new CommunicationEntry(communication));
        }
    }

    /**
     * Returns the internal HashMap itself, so a caller's changes alter this lookup.
     */
    public final Map<String, String> getSettingsMap() {
        return settingsMap;
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its enclosing SettingsLookup; it
     * copies key and name once at construction.
     */
    public class CommunicationEntry {
        private String key;
        private String name;

        public CommunicationEntry(Communication communication) {
            key = communication.getKey();
            name = communication.getName();
        }
    }
}
