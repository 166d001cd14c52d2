/*
 * Shows a favourites list in a staggered grid, starts online playback of it through
 * RootActivity.playContentList, and keeps the header's title, artist line and overflow menu in
 * step with the playing track. The list comes in through setFavourites and is handed to the
 * adapter on every resume. The first tap in onTrackAction starts playback and shows the audio-only
 * icon; later taps and TimedFlag events post ShowResponse with the selected index instead. Otto
 * handlers highlight the playing item and, in list mode, drop the item named by OffsetWrapper. In
 * landscape the activity window goes fullscreen: on any device after a configuration change, but
 * on a tap only on tablets.
 */
package com.belriro.app.ui.fragment.productpage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import timber.log.Timber;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.EmptyCallback;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.network.model.OffsetWrapper;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimeoutHolder;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.service.VideoPlayerService;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.List;

public class FavoritesProductPageFragment extends ProductPageBaseFragment implements TrackActionListener {

    /**
     * Protected so ProductPageFavoritesFragment can edit it. The same list object is given to the
     * adapter's setTracks.
     */
    protected List<Content> favourites;
    protected TrackListAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;

    /**
     * Stores the caller's list itself rather than a copy, so removals made by the OffsetWrapper
     * handlers change that list too. It must be set before onResume, which reads its size.
     */
    public void setFavourites(List<Content> favourites) {
        this.favourites = favourites;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // FavouriteState(true) is posted each time the view is created.
        bus.post(new FavouriteState(true));
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {
            @Override
            protected void onEndReached() { }
        });
        adapter = new TrackListAdapter(this,
                true,
                TileViewHolder.ItemType.ITEM_THUMBNAIL,
                -1L);
        recyclerView.setAdapter(adapter);
        hideAudioOnlyIcon();
        onEmpty();
        titleView.setText(getResources().getString(R.string.BSG_label_MyFavourites));
        titleView.setAllCaps(true);
        artistView.setText("");
        artistView.setVisibility(View.GONE);
        overflowButton.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();

        // Unlike onTrackAction and the base class, this rule applies to phones as well as tablets.
        // ProductPageBaseFragment.onPause clears the flag again when the page pauses.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In product-page mode the page opens in its playing state, with the source type set to
        // favourites.
        if (productPageMode) {
            ((RootActivity) getActivity()).setSourceType("favourites");
            showAudioOnlyIcon();
            hideBackButton();
            bus.post(new EmptyCallback());
        }
        adapter.setTracks(favourites);
        // While playing, the highlighted row follows the player. The service's index is used, and
        // no row is highlighted when getPlayerService() returns null.
        if (audioOnlyIcon.getVisibility() == View.VISIBLE) {
            VideoPlayerService svc = ((RootActivity) getActivity()).getPlayerService();
            if (svc != null) {
                adapter.setSelectedIndex(svc.getCurrentIndex());
            } else {
                adapter.setSelectedIndex(-1);
            }
        }
        adapter.notifyDataSetChanged();
        // The overflow button shows only in product-page mode with at least one favourite. Its
        // tag, the selected Content, is what the click listener set in onTrackAction reads.
        if (productPageMode && favourites.size() > 0) {
            this.overflowButton.setVisibility(View.VISIBLE);
            this.overflowButton.setTag(adapter.getTracks().get((int) adapter.getSelectedIndex()));
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(TimedFlag nextContentPlayedEvent) {
        if (nextContentPlayedEvent == null) {
            Timber.w("nextContentPlayedEvent is null...");
        } else {
            Timber.d("ProductPageListContentFragment : NextContentPlayedEvent " + nextContentPlayedEvent.getContentId());
            if (nextContentPlayedEvent.getFlag() && (adapter != null)) {
                adapter.highlightContent(nextContentPlayedEvent.getContentId());
                // A track that isn't in this list leaves the page and the player as they are.
                if (adapter.getSelectedIndex() < 0) {
                    return;
                }
                Content c = adapter.getTracks().get((int)adapter.getSelectedIndex());
                if (c != null) {
                    titleView.setText(c.getTitle());
                    titleView.setAllCaps(false);
                    if (c.getPeoples() != null) {
                        // All four checks are needed because showArtistLine reads
                        // getMusicians().get(0).getName().
                        if ((c.getPeoples().getMusicians() != null) && (!c.getPeoples().getMusicians().isEmpty()) && (c.getPeoples().getMusicians().get(0) != null)) {
                            showArtistLine(c);
                            artistView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Re-tagging points the overflow menu at the track now playing.
                    overflowButton.setTag(c);
                }
                // The tracks and the selected index go out as ShowResponse, without the third
                // argument that a repeat tap in onTrackAction passes.
                bus.post(new ShowResponse(adapter.getTracks(), (int) adapter.getSelectedIndex()));
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(TimeoutHolder timeout) {
        if (timeout != null) {
            if (adapter != null) {
                adapter.highlightContent(timeout.getContentId());
            }
        }
    }
    /**
     * The list changes only in list mode, and this version does not notify the adapter.
     * ProductPageFavoritesFragment overrides it to refresh the grid as well.
     */
    @com.squareup.otto.Subscribe
    public void onEvent(OffsetWrapper event) {
        if (audioOnlyIcon.getVisibility() != View.VISIBLE) {
            // The break comes right after the remove, so the for-each iterator does not advance
            // over the changed list.
            for (Content c: favourites)
                if (c.getContentId() == event.getContentId()) {
                    favourites.remove(c);
                    break;
                }
        }
    }

    @Override
    public void onTrackAction(final Content content) {
        // On tablets the fullscreen flag follows the current orientation, the same rule the base
        // class applies when the view is created.
        if (AppUtils.isTablet(getActivity())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        adapter.highlightContent(content.getContentId());
        titleView.setText(content.getTitle());
        titleView.setAllCaps(false);
        if (content.getPeoples() != null) {
            if ((content.getPeoples().getMusicians() != null) && (!content.getPeoples().getMusicians().isEmpty()) && (content.getPeoples().getMusicians().get(0) != null)) {
                showArtistLine(content);
                artistView.setVisibility(View.VISIBLE);
            }
        }
        overflowButton.setVisibility(View.VISIBLE);
        overflowButton.setTag(content);
        // The listener reads the tag at click time, so it opens the menu for whichever Content was
        // tagged last, including one set by a later TimedFlag event.
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Content content = (Content) v.getTag();
                // Tablets get a ContentMenuController popup anchored to the overflow button.
                // Phones get a MenuElliptiqueFragment added over R.id.container_menu, with the
                // Content serialized under BUNDLE_CONTENT and the transaction on the back stack,
                // so Back closes it.
                if (AppUtils.isTablet(getContext())) {
                    ContentMenuController mMenuController = new ContentMenuController(getActivity(), overflowButton, content, true, -1L);
                    mMenuController.bindMenu();
                } else {
                    Fragment fullMenuFragment = new MenuElliptiqueFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_CONTENT", content);
                    bundle.putLong("BUNDLE_FROMPUSERPLAYLIST", -1L);
                    fullMenuFragment.setArguments(bundle);
                    transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up,
                            R.anim.enter_from_up, R.anim.exit_from_down);
                    transaction.add(R.id.container_menu, fullMenuFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
        // The first tap starts playContentList from the tapped item's index in favourites, which
        // is -1 when the item is absent. Once playing, a tap posts ShowResponse with the third
        // argument true instead of restarting the list.
        if (audioOnlyIcon.getVisibility() != View.VISIBLE) {
            ((RootActivity)getActivity()).setSourceType("favourites");
            ((RootActivity) getActivity()).playContentList(favourites, favourites.indexOf(content));
            showAudioOnlyIcon();
            hideBackButton();
            bus.post(new EmptyCallback());
            // This screen is logged here only for the ProductPageFavoritesFragment subclass.
            if (this instanceof ProductPageFavoritesFragment) {
                AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_MY_FAVORITES);
            }
        } else {
            bus.post(new ShowResponse(adapter.getTracks(), (int) adapter.getSelectedIndex(), true));
        }
    }

    /**
     * Callers check first that the first musician exists. That name shows at once, cut with an
     * ellipsis at the end, until the posted runnable replaces it.
     */
    private void showArtistLine(final Content content) {
        artistView.setText(content.getPeoples().getMusicians().get(0).getName());
        artistView.setEllipsize(TextUtils.TruncateAt.END);
        // once laid out, replace the first artist with the full list that fits
        artistView.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setArtistsText(artistView, content, ",");
            }
        });
    }
}
