/*
 * The adapter keeps the selected code itself and compares codes as strings, counting a null code
 * as "". A click reads the row's current position, stores its code, redraws every row so the
 * checkmarks follow the new selection, then tells the listener.
 */
package com.belriro.app.chromecast.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.belriro.app.R;
import com.belriro.app.api.SubtitleLanguage;

import java.util.ArrayList;

/**
 * Single-choice list of the subtitle languages of the cast media. A tap checks the row and reports its
 * language code to the listener. An entry without a name stands for "no subtitles".
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    public interface OnSubtitleSelectedListener {
        void onSubtitleSelected(String languageCode);
    }

    private final ArrayList<SubtitleLanguage> languages;
    private final OnSubtitleSelectedListener listener;
    private String selectedCode;

    public LanguageAdapter(ArrayList<SubtitleLanguage> languages, String selectedCode, OnSubtitleSelectedListener listener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.languages = languages != null ? languages : new ArrayList<SubtitleLanguage>();
        this.selectedCode = selectedCode;
        this.listener = listener;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chromecast_item_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, int position) {
        final SubtitleLanguage language = languages.get(position);
        String name = language.getName();
        holder.name.setText(name != null && !name.isEmpty() ? name : holder.name.getResources().getString(R.string.cast_subtitles_none));
        String code = language.getCodeLang() != null ? language.getCodeLang() : "";
        // A null selection counts as "", so it checks the rows whose code is null or empty, such
        // as the "no subtitles" entry.
        holder.name.setChecked(code.equals(selectedCode != null ? selectedCode : ""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder may have moved since
                // binding; NO_POSITION (for example, a row being removed) ignores the click.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                String picked = languages.get(index).getCodeLang() != null ? languages.get(index).getCodeLang() : "";
                selectedCode = picked;
                // Every row is rebound so the previously checked row is unchecked.
                notifyDataSetChanged();
                if (listener != null) {
                    // A row without a code reports "" rather than null.
                    listener.onSubtitleSelected(picked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView name;

        LanguageViewHolder(View itemView) {
            super(itemView);
            name = (CheckedTextView) itemView.findViewById(R.id.chromecast_language_name);
        }
    }
}
