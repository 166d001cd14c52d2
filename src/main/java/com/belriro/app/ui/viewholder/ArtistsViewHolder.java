/*
 * Binds an artist to a tile row in two modes. bindArtist makes the whole row toggle the follow pin
 * and dims the picture while the pin is unset. bindTouringArtist reports a row tap through
 * onItemAdded, shows a touring label, and puts the toggle on the pin alone, with a toast. In both
 * modes a tracking id of 0 in the artist's P13ns shows the plain pin and any other value the
 * pressed pin. Visitor mode hides the pin, and toggle taps first check the network, showing
 * NoInternetDialog when offline.
 */
package com.belriro.app.ui.viewholder;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.People;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.ToastHelper;

public class ArtistsViewHolder extends TileViewHolder {

    private final ItemActionListener listener;

    @Bind(R.id.item_artist_picture)
    ImageView picture;

    @Bind(R.id.item_artist_title)
    TextView name;

    @Bind(R.id.item_artist_isfollow)
    ImageView isFollow;

    @Bind(R.id.item_artist_touring)
    TextView artistTouring;

    public ArtistsViewHolder(View itemView, ItemActionListener listener) {
        super(itemView);
        ButterKnife.bind(this, this.itemView);
        this.listener = listener;
    }

    public void bindArtist(final People artist, final ItemType orientation) {
        sizeForView(orientation, picture);
        // getFraction with base 1 returns the resource as a plain fraction, e.g. 40% gives 0.4,
        // used as the dimmed alpha.
        picture.setAlpha(context.getResources().getFraction(R.fraction.artist_picture_transparency, 1, 1));
        // In visitor mode the pin is hidden and this method attaches no row click listener.
        if (AppPrefs.isVisitorMode(context)) {
            isFollow.setVisibility(View.GONE);
        }else {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show the no-internet dialog; context must be an Activity
                    // for that cast.
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    } else {
                        if (AppPrefs.isVisitorMode(context)) {
                            Dialog dialog = VisitorDialog.createVisitorDialog(context);
                            dialog.show();
                        } else {
                            // The listener is called before the local toggle, so the branch below
                            // reads the tracking id as the listener left it.
                            listener.onItemRemoved(artist);
                            // Still 0: pressed pin and full opacity. Non-zero: P13ns is replaced
                            // by a DownloadInfo built from 0 and the picture is dimmed again.
                            if (artist.getP13ns().getTrackingId() == 0) {
                                isFollow.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                picture.setAlpha(1f);
                            } else {
                                isFollow.setImageResource(R.drawable.ic_pin_shadow);
                                DownloadInfo downloadInfo = new DownloadInfo(0);
                                artist.setP13ns(downloadInfo);
                                picture.setAlpha(context.getResources().getFraction(R.fraction.artist_picture_transparency, 1, 1));
                            }
                        }
                    }
                }
            });

        }
        name.setText(artist.getDisplayName());
        // Loads only the first artwork URL. With none, the placeholder is shown.
        if (artist.getArtworks() != null && artist.getArtworks().getWideUrls() != null && ! artist.getArtworks().getWideUrls().isEmpty()) {

            Glide.with(itemView.getContext())
                    .load(artist.getArtworks().getWideUrls().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .transform(getTransformation())
                    .into(picture);
        } else {
            // Glide.clear cancels any load still pending for this recycled view, so an older
            // artist's image cannot replace the placeholder.
            Glide.clear(picture);
            picture.setImageDrawable(itemView.getResources().getDrawable(R.drawable.placeholder));
        }
        // Initial state: a tracking id of 0 gives the plain pin and dimmed picture, any other
        // value the pressed pin and alpha 1.
        if (artist.getP13ns().getTrackingId() == 0) {
            isFollow.setImageResource(R.drawable.ic_pin_shadow);
            picture.setAlpha(context.getResources().getFraction(R.fraction.artist_picture_transparency, 1, 1));
        }else {
            isFollow.setImageResource(R.drawable.ic_pin_shadow_pressed);
            picture.setAlpha(1f);
        }

    }

    public void bindTouringArtist(final People artist, ItemType orientation) {

        sizeForView(orientation, picture);

        // In this mode a row tap always goes to onItemAdded; following is toggled from the pin
        // instead.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAdded(artist);
            }
        });


        name.setText(artist.getDisplayName());
        // Hidden when isOnTour is false, so a recycled row does not keep a previous artist's
        // label.
        artistTouring.setVisibility(artist.isOnTour() ? View.VISIBLE : View.GONE);
        if (artist.getArtworks() != null && artist.getArtworks().getWideUrls() != null && ! artist.getArtworks().getWideUrls().isEmpty()) {
            Glide.with(itemView.getContext())
                    .load(artist.getArtworks().getWideUrls().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .transform(getTransformation())
                    .into(picture);
        }else {
            picture.setImageDrawable(itemView.getResources().getDrawable(R.drawable.placeholder));

        }
        if (AppPrefs.isVisitorMode(context)) {
            isFollow.setVisibility(View.GONE);
        }else {
            // A null P13ns is treated like tracking id 0 here, showing the plain pin.
            if (artist.getP13ns() != null && artist.getP13ns().getTrackingId() != 0) {
                isFollow.setImageResource(R.drawable.ic_pin_shadow_pressed);
            } else {
                isFollow.setImageResource(R.drawable.ic_pin_shadow);
            }
            isFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkMonitor.isNetworkConnected()){
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    }else {
                        if (AppPrefs.isVisitorMode(context)) {
                            Dialog dialog = VisitorDialog.createVisitorDialog(context);
                            dialog.show();
                        } else {
                            // Same toggle as bindArtist but on the pin, leaving the picture alpha
                            // alone and confirming each change with a short toast:
                            // BSG_label_FavoritedArtists when the id is still 0,
                            // BSG_label_RemoveArtists otherwise.
                            listener.onItemRemoved(artist);
                            if (artist.getP13ns().getTrackingId() == 0) {
                                isFollow.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_FavoritedArtists));
                            } else {
                                isFollow.setImageResource(R.drawable.ic_pin_shadow);
                                DownloadInfo downloadInfo = new DownloadInfo(0);
                                artist.setP13ns(downloadInfo);
                                ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_RemoveArtists));
                            }
                        }
                    }
                }
            });

        }

    }
}
