/*
 * Shows one artist in the search results. bind sizes the picture and the whole tile, sets the name
 * and on-tour label, loads the first wide artwork, and wires the tile click and the follow pin to
 * the ItemActionListener. A tile click passes the artist on only when it has p13ns data, and the
 * follow pin is hidden in visitor mode. At click time the pin's handler checks network and visitor
 * mode again and calls the listener. It then sets the icon and a toast, and in one branch the
 * artist's p13ns, from the state it finds.
 */
package com.belriro.app.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.ToastHelper;

import util.log.Logger;

public class SearchArtistsViewHolder extends ItemViewHolder {

	private final ItemActionListener listener;
	
	@Bind(R.id.item_artist_title) TextView name;
	@Bind(R.id.search_item_artist_touring_text) TextView touring;
	@Bind(R.id.item_artist_picture) ImageView picture;
	@Bind(R.id.item_artist_isfollow) ImageView isFollow;
	
	public SearchArtistsViewHolder(View v, ItemActionListener listener) {
		super(v);
		ButterKnife.bind(this, v);
		this.listener = listener;
	}
	
	public void bind(final People people, ItemType type) {
		applyItemSize(type, picture);

		// The tile size comes from static fields on StartAppActivity and is written into the
		// existing layout params object, which must be non-null here.
		ViewGroup.LayoutParams rootParams = itemView.getLayoutParams();
		rootParams.width = StartAppActivity.tileWidth;
		rootParams.height = StartAppActivity.tileHeight;
		
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(people.getP13ns()!=null) listener.onItemAdded(people);
			}
		});
		
		name.setText(people.getDisplayName());
		touring.setVisibility(people.isOnTour() ? View.VISIBLE : View.GONE);
		
		if (people.getArtworks() != null && people.getArtworks().getWideUrls()!=null && !people.getArtworks().getWideUrls().isEmpty()) {
			Glide.with(itemView.getContext())
                .load(people.getArtworks().getWideUrls().get(0))
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.placeholder(R.drawable.placeholder)
				.error(R.drawable.placeholder)
                .centerCrop()
				.transform(transform)
				.into(picture);
		} else {
			// Clearing cancels any load still running from an earlier binding of this recycled
			// view, so it cannot later replace the placeholder.
			Glide.clear(picture);
			picture.setImageResource(R.drawable.placeholder);
		}
		
		if(AppPrefs.isVisitorMode(this.context)){
			isFollow.setVisibility(View.GONE);
		}
		else{
			// A non-zero tracking ID means the artist is followed and shows the pressed pin.
			if(people.getP13ns()!=null && people.getP13ns().getTrackingId() != 0){
				isFollow.setImageResource(R.drawable.ic_pin_shadow_pressed);
			}
			else{
				isFollow.setImageResource(R.drawable.ic_pin_shadow);
			}
			
			isFollow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    } else {
                        if (AppPrefs.isVisitorMode(context)) {
                            VisitorDialog.createVisitorDialog(context).show();
                        } else {
                            // The listener runs before the branch below reads the tracking ID, so
                            // the icon and toast follow whatever p13ns state the listener leaves.
                            listener.onItemRemoved(people);

                            if (people.getP13ns() == null) {
                                Logger.e("tracking id null in search artist view holder");
                            } else if (people.getP13ns().getTrackingId() == 0) {
                                isFollow.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_FavoritedArtists));
                            } else {
                                isFollow.setImageResource(R.drawable.ic_pin_shadow);
                                // Replaces the artist's p13ns with a new DownloadInfo built from
                                // 0L.
                                DownloadInfo downloadInfo = new DownloadInfo(0L);
                                people.setP13ns(downloadInfo);

                                ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_RemoveArtists));
                            }

                        }
                    }

                }
            });
			
		}
	}
}
