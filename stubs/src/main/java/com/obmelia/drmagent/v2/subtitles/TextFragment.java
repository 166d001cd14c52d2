// Stand-in for the vendor DRM agent SDK (not served): a piece of subtitle text with its style.
package com.obmelia.drmagent.v2.subtitles;

public class TextFragment {

    private final String text;
    private final Style style;

    public TextFragment(String text, Style style) {
        this.text = text;
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public Style getStyle() {
        return style;
    }
}
