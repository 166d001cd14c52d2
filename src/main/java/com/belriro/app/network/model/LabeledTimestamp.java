package com.belriro.app.network.model;

/**
 * Pairs a label with a long timestamp. Neither value is validated or normalised.
 */
public class LabeledTimestamp {
    private String label;
    private long timestamp;

    public LabeledTimestamp(String label, long timestamp) {
        this.label = label;
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
