/*
 * Fills one header row from a CardItem when enabled, or collapses the row when it is disabled or
 * has no item; the views are looked up once in the constructor and reused on every bind.
 */
package com.belriro.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.app.R;
import com.belriro.app.ui.view.CardItem;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout rootView;
    private TextView headerLabel;
    private TextView headerNotice;
    private TextView headerSuggestion;
    private ImageView headerImage;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        // The layout must hold all five ids with these view types: a wrong type makes the cast
        // throw, and a missing id leaves the field null until it is used.
        rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
        headerLabel = (TextView) itemView.findViewById(R.id.header_label);
        headerNotice = (TextView) itemView.findViewById(R.id.header_notice);
        headerSuggestion = (TextView) itemView.findViewById(R.id.header_suggestion);
        headerImage = (ImageView) itemView.findViewById(R.id.header_image);
    }

    public void bindHeader(final RecyclerView.ViewHolder viewHolder, CardItem header, boolean isEnabled) {
        // The shown state sets the width to match the parent and the height to wrap its content;
        // the image resource id comes from getPosition() and the suggestion text from
        // getImageUrl().
        if (isEnabled == true && header != null) {
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            headerLabel.setText(header.getTitle());
            headerNotice.setText(header.getSubtitle());
            headerImage.setImageResource(header.getPosition());
            headerSuggestion.setText(header.getImageUrl());
        } else {
            // A 0 by 0 size hides the row but keeps it in the list, so a later bind with an
            // enabled header must restore the size, as the branch above does.
            rootView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
    }

}
