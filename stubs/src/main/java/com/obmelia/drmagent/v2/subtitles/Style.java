// Stand-in for the vendor DRM agent SDK (not served): text style of a subtitle fragment.
package com.obmelia.drmagent.v2.subtitles;

import java.util.Collection;

public class Style {

    public enum FontStyle { NORMAL, ITALIC }

    public enum FontWeight { NORMAL, BOLD }

    public enum TextDecoration { LINE_THROUGH, OVERLINE, UNDERLINE }

    public FontStyle mFontStyle;
    public FontWeight mFontWeight;
    public Collection<TextDecoration> mTextDecoration;
    public String mFontSize;
    public String mFontFamily;
    public String mColor;
    public String mBackgroundColor;
}
