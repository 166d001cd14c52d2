// Stand-in for the vendor DRM agent SDK (not served): one timed subtitle; NO_SUBTITLE clears the shown text.
package com.obmelia.drmagent.v2.subtitles;

import android.text.SpannableStringBuilder;

import java.util.Collections;
import java.util.List;

public class Subtitle {

    public static final Subtitle NO_SUBTITLE = new Subtitle(new Interval(0, 0), Collections.<TextFragment>emptyList());

    private final Interval interval;
    private final List<TextFragment> fragments;

    public Subtitle(Interval interval, List<TextFragment> fragments) {
        this.interval = interval;
        this.fragments = fragments;
    }

    /** Null: the text is given as fragments */
    public SpannableStringBuilder getSpannableStringBuilder() {
        return null;
    }

    public String getFullText() {
        StringBuilder text = new StringBuilder();
        for (TextFragment fragment : fragments) {
            text.append(fragment.getText());
        }
        return text.toString();
    }

    public Iterable<TextFragment> getTextFragments() {
        return fragments;
    }

    public Interval getInterval() {
        return interval;
    }
}
