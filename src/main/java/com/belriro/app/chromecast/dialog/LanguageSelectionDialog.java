/*
 * Shows an alert dialog listing subtitle languages and sends the chosen one to CastManager.
 * newInstance packs the title, message, subtitle list and preselected audio and subtitle codes
 * into the fragment arguments; onCreateDialog reads them back, builds the list with a
 * LanguageAdapter that reports taps to onSubtitleSelected, and wires the Validate and Cancel
 * buttons. The Validate handler reads the two language fields filled in by the argument read and
 * by the selection callback.
 */
package com.belriro.app.chromecast.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.brarolix.wedownloadmanager.utils.CommonUtils;
import com.belriro.app.R;
import com.belriro.app.api.SubtitleLanguage;
import com.belriro.app.api.SubtitleType;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.chromecast.adapter.LanguageAdapter;
import com.belriro.app.ui.BaseActivity;

import java.util.ArrayList;

public class LanguageSelectionDialog extends DialogFragment implements LanguageAdapter.OnSubtitleSelectedListener {
    /**
     * Set only by onSubtitleSelected; while it is empty the Validate handler does nothing.
     */
    private String subtitleLanguage = EMPTY;
    private String audioLanguage = EMPTY;
    /**
     * Static, so it is initialised before the instance fields above that read it.
     */
    final static private String EMPTY = "";
    private BaseActivity activity;

    /**
     * Stores everything in the arguments Bundle, which the framework keeps across fragment
     * recreation, instead of in fields.
     */
    public static LanguageSelectionDialog newInstance(String title, String message, ArrayList<SubtitleLanguage> subtitlesList, String audioSelection, String subtitleSelection) {
        LanguageSelectionDialog frag = new LanguageSelectionDialog();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putSerializable("ARG_LIST_SUBTITLES", subtitlesList);
        args.putString("ARG_AUDIO_AUTO_SELECT", audioSelection);
        args.putString("ARG_SUBTITLES_AUTO_SELECT", subtitleSelection);

        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();

        ArrayList<SubtitleLanguage> subtitleItems = (ArrayList<SubtitleLanguage>) this.getArguments().getSerializable("ARG_LIST_SUBTITLES");
        // A missing list argument is treated as an empty list, leaving only the blank entry added
        // below.
        if (subtitleItems == null) {
            subtitleItems = new ArrayList<>();
        }
        SubtitleLanguage emptyItem = new SubtitleLanguage();
        SubtitleType subtitleType = new SubtitleType();
        // Inserts into a new copy so the list object held in the arguments is not modified.
        subtitleItems = new ArrayList<>(subtitleItems);
        // A SubtitleLanguage from the no-argument constructor becomes row 0, ahead of every
        // language from the arguments.
        subtitleItems.add(0, emptyItem);
        String audioAutoSelect = getArguments().getString("ARG_AUDIO_AUTO_SELECT");
        // A missing audio argument becomes EMPTY, which fails the non-blank check on Validate.
        audioLanguage = audioAutoSelect != null ? audioAutoSelect : EMPTY;
        String subtilesAutoSelect = getArguments().getString("ARG_SUBTITLES_AUTO_SELECT");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);

        Bundle args = getArguments();
        builder.setTitle(args.getString("ARG_TITLE"));
        builder.setMessage(args.getString("ARG_MESSAGE"));

        final ArrayList<SubtitleLanguage> languageItems = subtitleItems;
        builder.setPositiveButton(getResources().getString(R.string.PLA_btn_Validate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Both fields must be non-blank; audioLanguage comes only from the audio argument,
                // so with no audio code Validate never reaches CastManager.
                if (!CommonUtils.isBlank(audioLanguage) && !CommonUtils.isBlank(subtitleLanguage)) {
                    String subtitleUrl = EMPTY;
                    String type = EMPTY;
                    // Takes the first item whose language code matches the selection and whose
                    // first type is present, posts its name and that type's subtitle id to
                    // CastManager, and stops.
                    for (SubtitleLanguage item : languageItems) {
                        if (subtitleLanguage.equals(item.getCodeLang()) && item.getTypes() != null && !item.getTypes().isEmpty() && item.getTypes().get(0) != null) {
                            type = item.getTypes().get(0).getSubtitleId();
                            CastManager.INSTANCE.postSubtitles(item.getName(), type);
                            break;
                        }
                    }
                    if (!subtitleUrl.isEmpty()) {
                        CastManager.INSTANCE.playWithSubtitles(null, 0, "", type);
                    }
                    dismiss();
                }
            }
        });

        builder.setNegativeButton(R.string.dialog_button_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
            }
        });

        // Back presses and outside touches no longer close the dialog, leaving the two buttons as
        // the way out.
        this.setCancelable(false);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View layout = inflater.inflate(R.layout.chromecast_dialog_fragment_language_selection, null);
        RecyclerView audioList = (RecyclerView) layout.findViewById(R.id.audio_language_selection_list);
        audioList.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        audioList.setLayoutManager(linearLayoutManager1);

        RecyclerView subtitleList = (RecyclerView) layout.findViewById(R.id.subtitle_language_selection_list);
        subtitleList.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        subtitleList.setLayoutManager(linearLayoutManager);

        // Passing this as listener routes each tap in the list to onSubtitleSelected;
        // subtilesAutoSelect goes to the adapter as the preselected code.
        LanguageAdapter languageAdapter = new LanguageAdapter(subtitleItems, subtilesAutoSelect, this);
        subtitleList.setAdapter(languageAdapter);

        builder.setView(layout);
        return builder.create();
    }


    /**
     * Only records the code; nothing is sent until Validate is tapped.
     */
    @Override
    public void onSubtitleSelected(String language) {
        subtitleLanguage = language;
    }
}
