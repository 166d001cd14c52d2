/*
 * Shows one discover tile: setItem stores a Tile, then onCreateView chooses a layout from the
 * tile's type code, fills the title, artist and touring labels, loads artwork with Glide and keeps
 * the first track, playlist, people entry or collection in a field. Those fields decide what the
 * play button and openSelected open. onCreateView also works out the miniplayer width and the
 * visitor-mode offset, which updatePadding adds as bottom padding on the info container on resume
 * and on Otto events. animateIn slides the labels in and tells an optional AnimationCallback when
 * the second slide ends.
 */
package com.belriro.app.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.model.Collection;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.ActiveFlag;
import com.belriro.app.network.model.EmptyEvent;
import com.belriro.app.network.model.EmptyToken;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.view.callbacks.AnimationCallback;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ExplicitIconImageView;
import com.belriro.app.utils.NoInternetDialog;

public class DiscoverItemFragment extends BusFragment{

    /**
     * Read only in onCreateView, so setItem must come before the view is built; when null, the
     * views keep their layout defaults and no artwork is loaded.
     */
    private Tile item;

    private TextView titleText;
    private TextView artistText;
    private TextView touringText;
    private LinearLayout titleContainer;
    private LinearLayout artistContainer;

    private RelativeLayout infoContainer;
    private ImageView playButton;

    /**
     * Set from the tile in onCreateView according to its type and never cleared; openSelected
     * checks track and album first, then artist, then collection.
     */
    private Content track;
    private Playlist album;
    private Collection collection;
    private People artist;
    /**
     * Pixel value from onCreateView, used both as bottom padding in miniplayer mode and as the
     * slide distance on EmptyEvent.
     */
    private int miniplayerWidth;
    /**
     * Height of the visitor button from RootActivity; set only in visitor mode, otherwise it stays
     * 0.
     */
    private int rootActivityOffset;
    private AnimationCallback animationCallback;

    private ExplicitIconImageView explicitIcon;

    public DiscoverItemFragment(){

    }

    /**
     * Returns a fragment with no tile; setItem has to be called before the view is created.
     */
    public static DiscoverItemFragment onEmpty() {
        DiscoverItemFragment fragment = new DiscoverItemFragment();
        return fragment;
    }

    public void setItem(Tile item) {
        this.item = item;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.item_discover, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.item_discover_picture);

        titleContainer = (LinearLayout) rootView.findViewById(R.id.item_discover_title);
        artistContainer = (LinearLayout) rootView.findViewById(R.id.item_discover_artist);

        titleText = (TextView) rootView.findViewById(R.id.item_discover_title_text);
        artistText = (TextView) rootView.findViewById(R.id.item_discover_artist_text);
        explicitIcon = (ExplicitIconImageView) rootView.findViewById(R.id.item_discover_explicit_status);
        touringText = (TextView) rootView.findViewById(R.id.item_discover_touring_text);
        // The title width cap is the screen width times a resource fraction: with screenWidth 1080
        // and a fraction of 0.6 the cap is round(648.0) = 648 px.
        titleText.setMaxWidth(Math.round(StartAppActivity.screenWidth * getActivity()
                .getResources().getFraction(R.fraction.max_width_discover_title, 1, 1)));
        infoContainer = (RelativeLayout) rootView.findViewById(R.id.item_discover_container_info);
        // Padding starts at zero; updatePadding sets the bottom padding later.
        infoContainer.setPadding(0,0,0,0);

        playButton = (ImageView) rootView.findViewById(R.id.item_discover_play);
        // Stays empty unless a case finds a non-blank image URL, and an empty URL skips the Glide
        // load.
        String artworkUrl = "";
        if (item != null) {
            // layout depends on the tile type
            switch (item.getTileType()){
                // Type 0 is a picture-only tile: the title, artist and touring labels and the play
                // button are hidden, and the root view is disabled and not clickable.
                case 0:
                    playButton.setVisibility(View.GONE);
                    artistContainer.setVisibility(View.GONE);
                    titleContainer.setVisibility(View.GONE);
                    touringText.setVisibility(View.GONE);
                    artworkUrl = item.getArtworkUrl();
                    rootView.setEnabled(false);
                    rootView.setClickable(false);
                    break;
                // Type 1 uses the first Content of the tile; with a null or empty list nothing is
                // filled and no artwork loads.
                case 1:
                    touringText.setVisibility(View.GONE);

                    if(item.getContents()!=null && !item.getContents().isEmpty()){
                        track = item.getContents().get(0);

                        if(AppUtils.isNotBlank(track.getTitle())){
                            titleText.setText(track.getTitle());
                            titleContainer.setVisibility(View.VISIBLE);
                        }else{
                            titleContainer.setVisibility(View.GONE);
                        }

                        explicitIcon.setRating(track.getExplicitLyricCode(), false);

                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Offline taps show the no-internet dialog instead of opening the
                                // track.
                                if(NetworkMonitor.isNetworkConnected()){
                                    openContent(track);
                                }else{
                                    NoInternetDialog.showNoInternetDialog(getActivity());
                                }
                            }
                        });

                        if(track.getPeoples()!=null
                                && track.getPeoples().getMusicians()!=null
                                && !track.getPeoples().getMusicians().isEmpty()){
                            artistContainer.setVisibility(View.VISIBLE);
                            artistText.setText(track.getPeoples().getMusicians().get(0).getName().toUpperCase());

                            artistText.setEllipsize(TextUtils.TruncateAt.END);
                            // The first musician's uppercased name is shown at once; the posted
                            // Runnable later rewrites the text through AppUtils.setArtistsText
                            // with a comma separator, when the UI thread's queue reaches it.
                            artistText.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.setArtistsText(artistText, track, ",", true);
                                }
                            });
                        }else{
                            artistContainer.setVisibility(View.GONE);
                        }

                        if(track.getArtworks()!=null && AppUtils.isNotBlank(track.getArtworks().getImageUrl())){
                            artworkUrl = track.getArtworks().getImageUrl();
                        }
                    }

                    break;
                // Type 2 uses the first Playlist; offline taps on its play button do nothing, with
                // no dialog.
                case 2:
                    artistContainer.setVisibility(View.GONE);
                    touringText.setVisibility(View.GONE);
                    if(item.getPlaylists()!=null && !item.getPlaylists().isEmpty()){
                        album = item.getPlaylists().get(0);

                        if(AppUtils.isNotBlank(album.getTitle())){
                            titleText.setText(album.getTitle());
                            titleContainer.setVisibility(View.VISIBLE);
                        }else{
                            titleContainer.setVisibility(View.GONE);
                        }

                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(NetworkMonitor.isNetworkConnected()){
                                    openPlaylist(album);
                                }
                            }
                        });

                        if(album!=null && album.getArtworks()!=null && AppUtils.isNotBlank(album.getArtworks().getImageUrl())){
                            artworkUrl = album.getArtworks().getImageUrl();
                        }
                    }

                    break;
                // Artist tile uses the first People entry, kept in the field artist. The
                // touring label shows only when isOnTour is true.
                case 3:
                    playButton.setVisibility(View.GONE);
                    titleContainer.setVisibility(View.GONE);

                    if(item.getPeopleList()!=null && !item.getPeopleList().isEmpty()){
                        artist = item.getPeopleList().get(0);

                        if(AppUtils.isNotBlank(artist.getDisplayName())){
                            artistText.setText(artist.getDisplayName().toUpperCase());
                            artistContainer.setVisibility(View.VISIBLE);
                        }else{
                            artistContainer.setVisibility(View.GONE);
                        }

                        touringText.setVisibility(artist.isOnTour() ? View.VISIBLE : View.GONE);

                        if(artist.getArtworks()!=null && AppUtils.isNotBlank(artist.getArtworks().getImageUrl())){
                            artworkUrl = artist.getArtworks().getImageUrl();
                        }
                    }

                    break;
                // Type 4 takes title and description from the tile itself and only the artwork
                // from the collection; the description fills the artist label, and the explicit
                // icon is hidden.
                case 4:
                    playButton.setVisibility(View.GONE);
                    touringText.setVisibility(View.GONE);
                    if(item.getCollection()!=null){
                        collection = item.getCollection();

                        if(AppUtils.isNotBlank(item.getTitle())){
                            titleText.setText(item.getTitle());
                            titleContainer.setVisibility(View.VISIBLE);
                        }else{
                            titleContainer.setVisibility(View.GONE);
                        }

                        explicitIcon.setVisibility(View.GONE);

                        if(AppUtils.isNotBlank(item.getDescription())){
                            artistContainer.setVisibility(View.VISIBLE);
                            artistText.setText(item.getDescription());
                        }else{
                            artistContainer.setVisibility(View.GONE);
                        }

                        if(collection.getArtworks()!=null && AppUtils.isNotBlank(collection.getArtworks().getImageUrl())){
                            artworkUrl = collection.getArtworks().getImageUrl();
                        }
                    }

                    break;
                // An unknown type code clears the URL, so no artwork loads and the views keep
                // their layout defaults.
                default:
                    artworkUrl = "";
                    break;
            }

            if (AppUtils.isNotBlank(artworkUrl)) {
                // RESULT caches the transformed image on disk; the bg_content color shows while
                // loading and the placeholder drawable if loading fails, cropped to fill the view.
                Glide.with(getActivity()).load(artworkUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.color.bg_content).error(R.drawable.placeholder).centerCrop().into(imageView);
            }
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float miniplayerPercentage = getResources().getFraction(R.fraction.miniplayer_width_percentage, 1, 1);
        float sixteenToNine = getResources().getFraction(R.fraction.miniplayer_ratio_16_9, 1, 1);
        // The screen width is scaled by one fraction and divided by the other, then truncated:
        // with widthPixels 1080, 0.5 and 1.5 it gives (1080 × 0.5) / 1.5 = 360 px.
        miniplayerWidth = (int)((metrics.widthPixels * miniplayerPercentage) / sixteenToNine);
        if (AppPrefs.isVisitorMode(getActivity())) {
            // In visitor mode the host activity must be a RootActivity, or this cast throws
            // ClassCastException.
            rootActivityOffset = ((RootActivity) getActivity()).getVisitorButtonHeight();
        }

        return rootView;
    }

    /**
     * Needs onCreateView to have run, since every view used here is assigned there. The title
     * slides in at once; the artist and touring labels share one animation delayed by 300 ms,
     * whose end triggers the callback; the play button fades in on its own.
     */
    public void animateIn() {
        titleContainer.setBackgroundColor(getResources().getColor(R.color.yellow));
        artistContainer.setBackgroundColor(getResources().getColor(R.color.yellow));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        titleContainer.startAnimation(animation);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        animation.setStartOffset(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationCallback != null) {
                    animationCallback.onAnimationComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        artistContainer.startAnimation(animation);
        touringText.startAnimation(animation);
        playButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_with_bounce));
    }

    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    /**
     * Padding is recomputed on each resume, as miniplayer mode or visitor mode may have changed
     * while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        updatePadding();
    }
    /**
     * ActiveFlag and EmptyToken events only recompute the bottom padding from the current mode
     * flags.
     */
    @Subscribe
    public void onEvent(ActiveFlag flag){
        updatePadding();
    }

    @Subscribe
    public void onEvent(EmptyToken token) {
        updatePadding();
    }

    @Subscribe
    public void onEvent(EmptyEvent emptyEvent){
        // Slides the info container down by miniplayerWidth over 1000 ms with no delay; when it
        // ends, updatePadding clears the animation and sets the final padding.
        TranslateAnimation miniplayerAnimation = new TranslateAnimation(0, 0, 0, miniplayerWidth);
        miniplayerAnimation.setStartOffset(0L);
        miniplayerAnimation.setDuration(1000l);
        miniplayerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DiscoverItemFragment.this.updatePadding();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        infoContainer.startAnimation(miniplayerAnimation);
    }

    /**
     * Bottom padding is miniplayerWidth in miniplayer mode plus rootActivityOffset in visitor
     * mode: 360 and 120 give 480, neither gives 0. clearAnimation first stops any running slide so
     * the padding applies to a view at rest.
     */
    private void updatePadding() {
        int miniplayerOffset = 0;
        if (RootActivity.miniPlayerMode) {
            miniplayerOffset = miniplayerWidth;
        }
        if (AppPrefs.isVisitorMode(getContext())) {
            miniplayerOffset += rootActivityOffset;
        }
        infoContainer.clearAnimation();
        infoContainer.setPadding(0,0,0, miniplayerOffset);
    }

    /**
     * Track and playlist tiles ignore a tap here, as their play button opens them; otherwise an
     * artist opens, or a collection when the host is a RootActivity. A picture-only tile sets none
     * of these fields, so the tap does nothing.
     */
    public void openSelected() {
        if(track!=null || album!=null){
            //DO NOTHING
        }else if(artist!=null){
            openArtist(artist);
        }else if(collection!=null && getActivity() instanceof RootActivity){
            ((RootActivity) getActivity()).openCollection(collection);
        }
    }
}
