/*
 * Shows a dialog in which the user picks one of their playlists to receive a content item or
 * another playlist, or creates a new playlist. onCreate injects dependencies and registers with
 * the event bus. onCreateView binds the layout, reads the arguments, requests the first page of
 * playlists and builds the header and list. Server replies arrive as bus events: ContentBundle
 * pages fill the adapter and the list of names, ContentList delivers a newly created playlist,
 * ChannelWrapper and ContentWrapper report a finished add and close the dialog, and EmptyMarker
 * reports an error. Taps on list rows go through PlaylistSelectionListener to the presenter.
 */
package com.belriro.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.database.PlaylistsDatabase;
import com.belriro.app.model.ContentRef;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Musician;
import com.belriro.app.network.model.ChannelWrapper;
import com.belriro.app.network.model.ContentBundle;
import com.belriro.app.network.model.ContentList;
import com.belriro.app.network.model.ContentWrapper;
import com.belriro.app.network.model.EmptyMarker;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.ui.adapter.AddPlaylistAdapter;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class AddToPlaylistDialogFragment extends DialogFragment {

    @Bind(R.id.addtoplaylist_song_artist)
    TextView artistTextView;
    /**
     * Created in setupViews; the bus handlers and the create dialog's hint read its item count, so
     * it must exist before they run.
     */
    private AddPlaylistAdapter adapter;
    @Bind(R.id.addtoplaylist_song_duration)
    TextView durationTextView;
    @Bind(R.id.addtoplaylist_song_picture)
    ImageView pictureImageView;
    @Bind(R.id.addtoplaylist_recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.addtoplaylist_song_title)
    TextView titleTextView;
    @Bind(R.id.loading_spinner)
    ProgressBar loadingSpinner;
    /**
     * Issues the playlist requests; their results come back asynchronously as bus events handled
     * by the onEvent methods below.
     */
    @Inject
    PlaylistsManager presenter;
    @Inject
    public Bus bus;



    /**
     * The host activity, captured in onCreateView and used for toasts, Glide and the create
     * dialog.
     */
    private Context context;
    /**
     * Playlist to add when no content was passed; read from EXTRA_PLAYLIST and may be null.
     */
    private Playlist playlist;
    /**
     * Content to add, read from EXTRA_CONTENT; when non-null it takes precedence over playlist in
     * both setupViews and the selection listener.
     */
    private Content content;
    private Playlist selectedPlaylist;
    private ArrayList<String> playlistNames;
    /**
     * Layout of the create-playlist dialog, inflated anew on every button click so each dialog
     * gets fresh views.
     */
    private View dialogView;
    @Bind(R.id.playlistView)
    View mPlaylistView;
    @Bind(R.id.addtoplaylist_text)
    TextView mAddToPlaylistText;
    @Bind(R.id.newPlaylistView)
    View mNewPlaylistView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BelriRoApplication app = BelriRoApplication.getInstance();
        // Injection must run before bus.register, because bus is one of the injected fields and is
        // null until then.
        app.getAppComponent().inject(this);
        bus.register(this);
        // STYLE_NO_TITLE removes the dialog's title bar; theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_add_to_playlist, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        // getArguments must be non-null. Either extra may be missing, and with both absent
        // setupViews only sets up the list.
        content = (Content) getArguments().getSerializable("EXTRA_CONTENT");
        playlist = (Playlist) getArguments().getSerializable("EXTRA_PLAYLIST");
        // Requests the first page of the user's playlists, passing this filter string as is; the
        // page comes back as a ContentBundle event.
        presenter.loadMyPlaylistPage("type::(user)");
        getDialog().setCanceledOnTouchOutside(true);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with register in onCreate so the bus stops delivering events to a destroyed
        // fragment.
        bus.unregister(this);
    }

    @Subscribe
    public void onEvent(final ContentBundle playlists) {
        if (playlists.getContents().size() > 0) {
            mPlaylistView.setVisibility(View.VISIBLE);
        } else if (adapter.getItemCount() == 0) {
            mNewPlaylistView.setVisibility(View.VISIBLE);
        }
        PlaylistsDatabase.getInstance(getActivity()).savePlaylists(getActivity(), playlists.getContents());
        adapter.addPlaylists(playlists.getContents());
        // Accumulates the titles of every page delivered so far. It stays null
        // until the first page arrives.
        if (playlistNames == null) {
            playlistNames = new ArrayList<>();
        }
        for (Playlist playlist : playlists.getContents()) {
            playlistNames.add(playlist.getTitle());
        }
        // Hidden only after the page has been applied; INVISIBLE keeps the spinner's space in the
        // layout.
        loadingSpinner.setVisibility(View.INVISIBLE);


    }

    @Subscribe
    public void onEvent(ContentList playlists) {
        mPlaylistView.setVisibility(View.VISIBLE);
        mNewPlaylistView.setVisibility(View.GONE);
        final Playlist created = playlists.getContents().get(0);
        adapter.addPlaylist(created);
        // Before the first page arrives the name list is still null, and the new title is not
        // recorded.
        if (playlistNames != null) {
            playlistNames.add(created.getTitle());
        }
        recyclerView.smoothScrollToPosition(0);
    }

    @Subscribe
    public void onEvent(final ChannelWrapper channelWrapper) {
        loadingSpinner.setVisibility(View.INVISIBLE);
        if (channelWrapper.getChannel() != null) {
            ToastHelper.showShortToast(context, getString(R.string.PP_alert_AddedToPlaylistNotif, channelWrapper.getChannel().getTitle()));
        }
        dismiss();
    }

    @Subscribe
    public void onEvent(final ContentWrapper contentWrapper) {
        loadingSpinner.setVisibility(View.INVISIBLE);
        if (contentWrapper.getContent() != null) {
            ToastHelper.showShortToast(context, getString(R.string.PP_alert_AddedToPlaylistNotif, contentWrapper.getContent().getTitle()));
        }
        dismiss();
    }

    @Subscribe
    public void onEvent(EmptyMarker marker){
        loadingSpinner.setVisibility(View.INVISIBLE);
        ToastHelper.showShortToast(context, getString(R.string.ERR_alert_ErrorOccurred));
    }

    @OnClick(R.id.addtoplaylist_add_playlist_first)
    public void onAddPlaylistFirst() {
        onAddPlaylistButtonClick();
    }

    @OnClick(R.id.addtoplaylist_add_playlist)
    public void onAddPlaylistButtonClick() {
        dialogView = View.inflate(getActivity(), R.layout.dialog_layout_playlist, null);
        final TextView viewTitle = (TextView) dialogView.findViewById(R.id.title_playlist);
        viewTitle.setText(R.string.BSG_label_CreateNewPlaylist);

        final EditText editText = (EditText) dialogView.findViewById(R.id.new_playlist);
        // The suggested name uses the next ordinal: with 3 playlists in the adapter the format
        // argument is "4". This hint becomes the name when the field is left empty.
        editText.setHint(getString(R.string.BSG_label_NewPlaylist, String.valueOf(adapter.getItemCount() + 1)));
        editText.setBackgroundResource(R.drawable.et_round_normal);
        editText.setSingleLine();
                            editText.setImeActionLabel(context.getResources().getString(R.string.BSG_btn_Save), KeyEvent.KEYCODE_ENTER);
                            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(Color.LTGRAY);
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.BlackDialog)
                .setView(dialogView)
                .create();
        // The Save and Cancel buttons are wired in onShow, once the dialog is displayed.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final Button buttonSave = (Button) dialogView.findViewById(R.id.btn_save);
                Button buttonCancel = (Button) dialogView.findViewById(R.id.btn_cancel);

                // Any editor action, including the Done key set above, goes through the Save
                // button so it runs the same checks.
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                        buttonSave.performClick();
                        return true;
                    }
                });
                buttonSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String playlistName = editText.getText().toString();
                        // Whitespace-only input is rejected. Fully empty input passes and later
                        // falls back to the hint.
                        if (playlistName.trim().length() == 0 && playlistName.length() > 0) {
                            editText.setError(getString(R.string.BSG_error_PlaylistNameVoid));
                            return;

                        }
                        // Lengths count raw characters: "a" is rejected, "ab" passes, and 101
                        // characters is too long. Empty input has length 0 and passes.
                        if (playlistName.length() == 1 || playlistName.length() > 100) {
                            editText.setError(getString(R.string.BSG_error_PlaylistNameInvalid));
                            return;

                        }

                        // Exact, case-sensitive match against titles collected from loaded pages
                        // and from created playlists.
                        if (playlistNames.contains(playlistName)) {
                            editText.setError(getString(R.string.BSG_error_PlaylistExists));
                            return;
                        }
                        // Create new playlist, falling back to the suggested name when left empty
                        presenter.createPlaylist(TextUtils.isEmpty(playlistName) ? editText.getHint().toString() : playlistName);
                        dialog.dismiss();
                    }
                });
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Opens the soft keyboard together with the dialog so the user can type straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Fills the header from content, or from playlist when content is null, then sets up the list.
     * The label uses the plural string only above one: a count of 5 passes "5" to it, while 0 or 1
     * uses the singular string.
     */
    private void setupViews() {
        if (content != null) {
            Glide.with(context).load(content.getArtworkUrlAlt()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(pictureImageView);
            titleTextView.setText(content.getTitle());
            mAddToPlaylistText.setText(content.getCountChild() > 1 ?
                    getResources().getString(R.string.BSG_label_AddTrackToPlaylists, String.valueOf(content.getCountChild())) :
                    getResources().getString(R.string.BSG_label_AddTrackToPlaylist));
            durationTextView.setText(content.getDisplayDuration());
            if (content.getPeoples() != null && content.getPeoples().getMusicians() != null && !content.getPeoples().getMusicians().isEmpty()) {
                artistTextView.setText(((Musician) content.getPeoples().getMusicians().get(0)).getName());
                artistTextView.setEllipsize(TextUtils.TruncateAt.END);

                // The single name set above shows at once. The posted task runs later on the UI
                // thread and replaces it through AppUtils.setArtistsText, with "," as separator.
                artistTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.setArtistsText(artistTextView, content, ",");
                    }
                });

            }

            // When getArtworkUrl is non-null, this centre-cropped request into the same ImageView
            // replaces the plain one started above. It still loads getArtworkUrlAlt.
            if (content.getArtworkUrl() != null) {
                Glide.with(context)
                        .load(content.getArtworkUrlAlt())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .into(pictureImageView);
            }
        } else if (playlist != null) {
            titleTextView.setText(playlist.getTitle());
            mAddToPlaylistText.setText(playlist.getNbTracks() > 1 ?
                    getResources().getString(R.string.BSG_label_AddTrackToPlaylists, String.valueOf(playlist.getNbTracks())) :
                    getResources().getString(R.string.BSG_label_AddTrackToPlaylist));
            if (playlist.getArtworks() != null && playlist.getArtworks().getWideUrls() != null && !playlist.getArtworks().getWideUrls().isEmpty()) {
                Glide.with(context)
                        .load(playlist.getArtworks().getWideUrls().get(0))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .into(pictureImageView);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each tapped playlist is passed to PlaylistSelectionListener.
        adapter = new AddPlaylistAdapter(new PlaylistSelectionListener());
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list asks for the next page, which arrives as another
        // ContentBundle and is appended.
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {
            @Override
            protected void onEndReached() {
                presenter.reloadMyPlaylists();
            }
        });
    }


    /**
     * Handles a tap on a playlist row: it logs an analytics tag with the playlist's name, then
     * asks the presenter to add to it. Content of type "concert" is added through its child items
     * (CONTENT_CHILDS), other content is added directly, and with no content the fragment's own
     * playlist is added. The outcome comes back as one of the onEvent replies.
     */
    private class PlaylistSelectionListener implements PlaylistListener {
        @Override
        public void onPlaylistAction(final Playlist playlist) {
            HashMap<String, Object> playlistProperties = new HashMap<String, Object>();
            playlistProperties.put("PlaylistName", playlist.getTitle());
            AnalyticsManager.getInstance().logAzureTag(context, "add_tracks_toplaylist", playlistProperties);
            selectedPlaylist = playlist;
            if (content != null) {
                if (content.getType().equals("concert")) {
                    presenter.addTrackToPlaylistOfType(content, playlist, ContentRef.RefType.CONTENT_CHILDS);
                } else {
                    presenter.addTrackToPlaylist(content, playlist);
                }
            } else if (AddToPlaylistDialogFragment.this.playlist != null) {
                presenter.addPlaylistToPlaylist(AddToPlaylistDialogFragment.this.playlist, playlist);
            }
        }
    }

}
