/*
 * Shows a clean or explicit badge chosen by a rating code, or hides itself for any other code.
 */
package com.belriro.app.utils;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belriro.app.R;

public class ExplicitIconImageView extends ImageView
{


    public ExplicitIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * rating must not be null. Codes are matched ignoring case, so "exp" and "EXP" give the same
     * badge. rounded picks the clean/explicit drawables. Otherwise the b_-prefixed variants are
     * used.
     */
    public void setRating(String rating, boolean rounded)
    {
        if(rounded)
        {
            if(rating.equalsIgnoreCase("CLN"))
            {
                this.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.clean, null));
                this.setVisibility(View.VISIBLE);
            }
            else if(rating.equalsIgnoreCase("EXP"))
            {
                this.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.explicit, null));
                this.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
                this.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            if(rating.equalsIgnoreCase("CLN"))
            {
                this.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.b_clean, null));
                this.setVisibility(View.VISIBLE);
            }
            else if(rating.equalsIgnoreCase("EXP"))
            {
                this.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.b_explicit, null));
                this.setVisibility(View.VISIBLE);
            }
            else
            {
                this.setVisibility(View.INVISIBLE);
            }
        }
    }

}
