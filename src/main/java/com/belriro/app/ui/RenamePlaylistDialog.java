/*
 * Renames a playlist through a dialog. It validates the new name against length rules and against
 * the titles of the user's playlists. On creation the fragment injects itself, registers on the
 * Bus and asks PlaylistsManager for the user playlist page. The ContentBundle that comes back on
 * the Bus fills the list of existing names. onCreateDialog builds the view and sets this class as
 * the show listener. The buttons are then wired in onShow, which uses the same view and edit
 * field.
 */
package com.belriro.app.ui;

import com.squareup.otto.Subscribe;
import com.squareup.otto.Bus;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.Playlist;
import com.belriro.app.network.model.ContentBundle;
import com.belriro.app.network.managers.PlaylistsManager;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class RenamePlaylistDialog extends DialogFragment implements DialogInterface.OnShowListener {

    public Bus bus;

    /**
     * Set by the app component in onCreate, before onCreateDialog or any click can use it.
     */
    PlaylistsManager playlistService;
    private String playlistTitle;
    private EditText nameEditText;
    private long playlistId;
    /**
     * Stays null until the first ContentBundle event arrives; until then, the duplicate-name check
     * is skipped.
     */
    private List<String> existingNames;
    /**
     * Stored in onAttach and needed by onCreateDialog for the IME label and the builder. The
     * fragment lifecycle attaches before it creates the dialog.
     */
    private Context context;
    private View dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        bus.register(this);
        // The answer to this request is expected as a ContentBundle on the Bus, handled by
        // onEvent; registering first lets that event reach this fragment.
        playlistService.loadMyPlaylistPage("type::(user)");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bus.unregister(this);
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        // Get the dialogs buttons reference
        final Button btnSave = (Button) dialogView.findViewById(R.id.btn_save);
        final Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        nameEditText.setText(playlistTitle);
        // Puts the cursor after the current title. This needs a non-null PLAYLIST_TITLE argument.
        nameEditText.setSelection(playlistTitle.length());
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Any editor action, not only the done key, runs the same validation as tapping
                // Save.
                btnSave.performClick();
                return true;
            }
        });

        // Set the Save and Cancel button listeners
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rename the playlist
                String name = nameEditText.getText().toString();
                // Checks run in order and only the first failure is shown. "   " is blank, "a" is
                // too short, a 101-character name is too long, and an exact, case-sensitive,
                // untrimmed match with an existing title is a duplicate. " a" has length 2 and
                // passes the length check.
                if (name.trim().length() == 0) {
                    nameEditText.setError(getString(R.string.BSG_error_PlaylistNameVoid));
                } else if (name.length() == 1 || name.length() > 100) {
                    nameEditText.setError(getString(R.string.BSG_error_PlaylistNameInvalid));
                } else if ((existingNames != null) && (existingNames.contains(name))) {
                    nameEditText.setError(getString(R.string.BSG_error_PlaylistExists));
                } else {
                    Timber.d("rename playlist " + name);
                    playlistService.renamePlaylist(playlistId, name);
                    // The dialog only closes after a valid name is sent for renaming; on an error
                    // it stays open with the field's error shown.
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss the dialog
                dialog.dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        playlistTitle = getArguments().getString("PLAYLIST_TITLE");
        playlistId = getArguments().getLong("PLAYLIST_ID");

        dialogView = View.inflate(getActivity(), R.layout.dialog_layout_playlist, null);

        // Set the dialog's title
        ((TextView) dialogView.findViewById(R.id.title_playlist)).setText(R.string.BSG_head_RenamePlaylist);

        nameEditText = (EditText) dialogView.findViewById(R.id.new_playlist);
        nameEditText.setBackgroundResource(R.drawable.et_round_normal);
        nameEditText.setSingleLine();
        nameEditText.setImeActionLabel(context.getResources().getString(R.string.BSG_btn_Save), 66);
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameEditText.setTextColor(0xFFFFFFFF); //white
        nameEditText.setHintTextColor(0xFFCCCCCC);// light gray 2

        // Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BlackDialog);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        // Buttons are wired in onShow rather than here.
        dialog.setOnShowListener(this);
        return dialog;
    }


    @Subscribe
    public void onEvent(ContentBundle bundle) {
        // Each event replaces the list rather than adding to it, so the titles always come from
        // the latest bundle.
        existingNames = new ArrayList<String>();
        for (Playlist playlist : bundle.getContents()) {
            existingNames.add(playlist.getTitle());
        }
    }

}
