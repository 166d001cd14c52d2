/*
 * Extends the favourites page with per-mode screen logging and playback control. Removing a
 * favourite here also updates the adapter, and the page is left when none remain. EmptyResult
 * moves the highlight to the next track by the shuffle and loop rules and posts ShowResponse for
 * it, or EmptyBody when there is none, while PagingToken redraws the matching row. TimedFlag
 * handling is the parent's, re-declared here with @Subscribe.
 */
package com.belriro.app.ui.fragment.productpage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belriro.app.AnalyticsManager;
import com.belriro.app.NetworkStatus;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.EmptyBody;
import com.belriro.app.network.model.EmptyResult;
import com.belriro.app.network.model.OffsetWrapper;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.utils.AppUtils;

public class ProductPageFavoritesFragment extends FavoritesProductPageFragment implements TrackActionListener {

    /**
     * This logging comes on top of the parent's onTrackAction logging, which applies only to this
     * class.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (productPageMode) {
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_MY_FAVORITES);
        } else {
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.LIST_PAGE_MY_FAVORITES);
        }
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(TimedFlag nextContentPlayedEvent) {
        super.onEvent(nextContentPlayedEvent);
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(OffsetWrapper event) {
        // The list changes only in list mode; while playing, an OffsetWrapper leaves both the list
        // and the grid unchanged.
        if (audioOnlyIcon.getVisibility() != View.VISIBLE) {
            int position = RecyclerView.NO_POSITION;
            for (Content c: favourites)
                if (c.getContentId() == event.getContentId()) {
                    position = favourites.indexOf(c);
                    favourites.remove(c);
                    break;
                }
            // Removing the last favourite leaves the page through onBackPressed.
            if (favourites.isEmpty()) {
                getActivity().onBackPressed();
                return;
            }
            if (position != RecyclerView.NO_POSITION) {
                adapter.setTracks(favourites);
                adapter.notifyItemRemoved(position);
            }
        }
    }
    @com.squareup.otto.Subscribe
    public void onEvent(EmptyResult event) {
        if (adapter != null) {
            // pick the following track; past the end, wrap to the first one or stop
            int next = ((int) adapter.getSelectedIndex()) + 1;
            NetworkStatus status = new NetworkStatus(getActivity());
            if (status.isShuffle() && !adapter.getTracks().isEmpty()) {
                next = AppUtils.nextShuffledIndex((int) adapter.getSelectedIndex(),
                        adapter.getItemCount(),
                        adapter.getTracks().get(0).getContentId(),
                        status.isLoop());
            } else {
                // Example without shuffle: with 3 tracks and index 2 selected, next is 3, past the
                // last index 2. It becomes 0 when loop is on and NO_POSITION (-1) otherwise, which
                // the check below turns into EmptyBody.
                if (next > adapter.getTracks().size() - 1) {
                    if (status.isLoop()) {
                        next = 0;
                    } else {
                        next = RecyclerView.NO_POSITION;
                    }
                }
            }
            // The next track is not started here; it is highlighted and sent on the bus as
            // ShowResponse.
            if ((next >= 0) && (next <= adapter.getItemCount() - 1)) {
                Content nextContent = adapter.getTracks().get(next);
                adapter.highlightContent(nextContent.getContentId());
                bus.post(new ShowResponse(adapter.getTracks(), next));
            } else {
                bus.post(new EmptyBody());
            }
        }
    }
    @com.squareup.otto.Subscribe
    public void onEvent(PagingToken event) {
        // Only the first track with the matching id is redrawn, and the list itself is left as it
        // is.
        for (Content c: adapter.getTracks()) {
            if (c.getContentId() == event.getContentId()) {
                int position = adapter.getTracks().indexOf(c);
                adapter.notifyItemChanged(position);
                break;
            }
        }
    }

}
