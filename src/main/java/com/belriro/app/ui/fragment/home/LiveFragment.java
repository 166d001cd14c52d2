/*
 * Renders one page of the discover pager for a single Tile: title, first musician, artwork and a
 * play button. setItem must be called before the view is created; onCreateView then fills the
 * views by tile type, with type 1 showing content details, type 5 adding a working play button,
 * and any other type hiding the extras. animateIn is called by DiscoverFragment when the page is
 * selected and needs the views to exist. The info block's bottom padding keeps it above the mini
 * player and the visitor bar, and is recomputed on resume, on ActiveFlag, and after the slide run
 * on EmptyEvent.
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
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.model.ActiveFlag;
import com.belriro.app.network.model.EmptyEvent;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.view.callbacks.AnimationCallback;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;

public class LiveFragment extends BusFragment {

    private ImageView playButton;
    private TextView titleText, artistText, dateText;
    /**
     * Set through setItem before onCreateView; if it is still null, the views keep their layout
     * defaults.
     */
    private Tile item;
    /**
     * First content of the tile; the posted runnables and the play click read it after
     * onCreateView returns.
     */
    private Content track;
    private LinearLayout titleContainer, artistContainer, dateContainer;
    /**
     * Optional; notified when the artist slide-in started by animateIn finishes.
     */
    private AnimationCallback animationEndListener;
    private RelativeLayout infoContainer;
    /**
     * slideDistance is computed in onCreateView; playerBarHeight is only set in visitor mode and
     * otherwise stays 0.
     */
    private int slideDistance, playerBarHeight;


    /**
     * Returns a fragment with no item; setItem has to follow before its view is created.
     */
    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    public void setItem(Tile item) {
        this.item = item;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ImageView picture;
        ViewGroup rootContainer = (ViewGroup) inflater.inflate(R.layout.item_discover_live, container, false);

        //design
        picture = (ImageView)  rootContainer.findViewById(R.id.item_discover_picture);
        titleContainer = (LinearLayout) rootContainer.findViewById(R.id.item_discover_title);
        artistContainer = (LinearLayout) rootContainer.findViewById(R.id.item_discover_artist);
        dateContainer = (LinearLayout) rootContainer.findViewById(R.id.item_discover_date);
        titleText = (TextView) rootContainer.findViewById(R.id.item_discover_title_text);
        artistText = (TextView) rootContainer.findViewById(R.id.item_discover_artist_text);
        dateText = (TextView) rootContainer.findViewById(R.id.item_discover_date_text);
        // Caps the title width at a fraction of the screen width, for example 1080 px times 0.6
        // gives 648 px.
        titleText.setMaxWidth(Math.round(StartAppActivity.screenWidth * getActivity().getResources().getFraction(R.fraction.max_width_discover_title, 1, 1)));
        infoContainer = (RelativeLayout) rootContainer.findViewById(R.id.item_discover_container_info);
        // Starts with no padding; onResume then applies the real bottom padding through
        // updateBottomPadding.
        infoContainer.setPadding(0, 0, 0, 0);

        //logic
        playButton = (ImageView) rootContainer.findViewById(R.id.item_discover_play);
        // Stays empty unless a branch below finds an image, in which case no load is started.
        String artworkUrl = "";

        if (item != null) {

            //initialize with defaults
            titleText.setText(item.getTitle());

            switch (item.getTileType()) {

                case 1:

                    if (item.getContents() != null && !item.getContents().isEmpty()) {

                        track = item.getContents().get(0);
                        // Each level of the musicians chain is checked, since any of them may be
                        // null or empty.
                        if (track.getPeoples() != null
                                && track.getPeoples().getMusicians() != null
                                && !track.getPeoples().getMusicians().isEmpty()) {
                            artistContainer.setVisibility(View.VISIBLE);
                            // Shows the first musician at once; the posted runnable runs later on
                            // the UI thread and lets AppUtils.setArtistsText replace it with the
                            // comma-separated list.
                            artistText.setText(track.getPeoples().getMusicians().get(0).getName());
                            artistText.setEllipsize(TextUtils.TruncateAt.END);
                            artistText.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.setArtistsText(artistText, track, ",");
                                }
                            });
                        } else
                            artistContainer.setVisibility(View.GONE);

                        if (track.getArtworks() != null && AppUtils.isNotBlank(track.getArtworks().getImageUrl())) {
                            artworkUrl = track.getArtworks().getImageUrl();
                        }
                    }
                    break;

                case 5:

                    if (item.getContents() != null && !item.getContents().isEmpty()) {
                        track = item.getContents().get(0);

                        // The click opens the live content only when a network is connected, and
                        // otherwise shows the no-internet dialog.
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkMonitor.isNetworkConnected())
                                    openLiveContent(track);
                                else
                                    NoInternetDialog.showNoInternetDialog(getActivity());
                            }
                        });

                        if (track.getPeoples() != null
                                && track.getPeoples().getMusicians() != null
                                && !track.getPeoples().getMusicians().isEmpty()) {
                            // Same artist handling as type 1, but upper-cased and with the extra
                            // true argument passed to setArtistsText.
                            artistText.setText(track.getPeoples().getMusicians().get(0).getName().toUpperCase());
                            artistText.setEllipsize(TextUtils.TruncateAt.END);
                            artistText.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.setArtistsText(artistText, track, ",", true);
                                }
                            });
                        } else
                            artistContainer.setVisibility(View.GONE);

                        // The tile's own artworkUrl is used only when the track has no artworks
                        // object at all; artworks with a blank URL leave artworkUrl empty.
                        if (track.getArtworks() != null) {
                            if (AppUtils.isNotBlank(track.getArtworks().getImageUrl())) {
                                artworkUrl = track.getArtworks().getImageUrl();
                            }
                        } else if (item.getArtworkUrl() != null) {
                            artworkUrl = item.getArtworkUrl();
                        }
                    }
                    break;
                // Unknown tile types show only title and artwork, with the page disabled and not
                // clickable.
                default:
                    dateContainer.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    artistContainer.setVisibility(View.GONE);
                    rootContainer.setEnabled(false);
                    rootContainer.setClickable(false);
                    break;
            }

            //loading the artwork if exists
            if (AppUtils.isNotBlank(artworkUrl)) {
                // Shows the bg_content color while loading and the placeholder drawable on
                // failure; RESULT caches the transformed image on disk.
                Glide.with(getActivity())
                        .load(artworkUrl)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.color.bg_content)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .into(picture);
            }
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float miniPLayerWidthPercentage = getResources().getFraction(R.fraction.miniplayer_width_percentage, 1, 1);
        float miniPLayerWidthRatio = getResources().getFraction(R.fraction.miniplayer_ratio_16_9, 1, 1);
        // Gives the mini player's height from its width share and aspect ratio: 1080 px times 0.5
        // divided by a ratio of 1.5 is 360 px.
        slideDistance = (int) (displayMetrics.widthPixels * miniPLayerWidthPercentage / miniPLayerWidthRatio);


        if(AppPrefs.isVisitorMode(getActivity())) {
            // Assumes the host is a RootActivity; the bar height is read once, when the view is
            // created.
            playerBarHeight = ((RootActivity) getActivity()).getVisitorButtonHeight();
        }

        return rootContainer;
    }

    @SuppressWarnings("deprecation")
    public void animateIn() {
        // Needs onCreateView to have run, because it uses the containers and the play button
        // directly.
        titleContainer.setBackgroundColor(getResources().getColor(R.color.pink));
        artistContainer.setBackgroundColor(getResources().getColor(R.color.pink));
        titleContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left));
        Animation artist = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        // The artist block starts 300 ms after the title, and its end triggers
        // animationEndListener.
        artist.setStartOffset(300L);
        artist.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationEndListener != null)
                    animationEndListener.onAnimationComplete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        artistContainer.startAnimation(artist);
        playButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_with_bounce));
    }

    public void setAnimationEndListener(AnimationCallback animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBottomPadding();
    }

    @Subscribe
    public void onEvent(ActiveFlag activeFlag) {
        updateBottomPadding();
    }

    @Subscribe
    public void onEvent(EmptyEvent activeFlag) {
        // Slides the info block down by slideDistance over one second; once it ends,
        // updateBottomPadding clears the translation and applies the new padding.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, slideDistance);
        anim.setStartOffset(0);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateBottomPadding();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        infoContainer.startAnimation(anim);
    }

    /**
     * Sums the space to reserve below the info block: with the mini player on, slideDistance 360
     * and a visitor bar of 120, the padding is 480.
     */
    private void updateBottomPadding() {
        int padding = 0;

        if (RootActivity.miniPlayerMode) {
            padding = padding + slideDistance;
        }

        if(AppPrefs.isVisitorMode(getContext())) {
            padding = padding + playerBarHeight;
        }

        // Clears any running or finished translation first, so the block sits only where the new
        // padding puts it.
        infoContainer.clearAnimation();
        infoContainer.setPadding(0, 0, 0, padding);
    }
}
