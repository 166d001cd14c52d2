/*
 * Shows contents similar to the id in CONTENT_ID_KEY, fetched through
 * ContentsManager.loadSimilars. Results arrive as ShowList bus events, which append to items and
 * refresh the adapter. onResume fetches again when the id argument differs from argContentId;
 * otherwise it reshows the cached items. loadMore requests further pages until the list passes 100
 * items.
 */
package com.belriro.app.ui.fragment.productpage.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.BooleanFlag;
import com.belriro.app.network.model.ShowList;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists contents for the id in CONTENT_ID_KEY. argContentId holds the id last fetched.
 */
public class ContentListFragment extends ContentFragment {

    private List<Content> items = new ArrayList<>();

    ContentsManager albumService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    void loadMore() {
        // The check is made before fetching, so with 100 items one more page is still requested;
        // the second argument is true only when the list is empty.
        if (items.size() <= 100) {
            albumService.loadSimilars(argContentId, items.size() == 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Offline, super.onResume has replaced the list with the single content, so the next
        // online resume fetches it again.
        if(!NetworkMonitor.isNetworkConnected()) {
            // Zero forces the id check below to fetch on the next online resume.
            argContentId = 0;
            return;
        }

        // A stored id of 0 counts as not fetched yet, as does an argument id that changed since
        // the last fetch.
        if (argContentId == 0 || argContentId != getArguments().getLong(CONTENT_ID_KEY)) {
            argContentId = getArguments().getLong(CONTENT_ID_KEY);
            albumService.loadSimilars(argContentId, true);
            items.clear();
        }
        // When the id is unchanged, the items gathered so far are shown again without a new
        // request.
        if (!items.isEmpty()) {
            adapter.setTracks(items);
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }

    @Override
    protected List<Content> onEmpty() {
        return items;
    }

    @Subscribe public void onEvent(BooleanFlag nextContentPlayedEvent) {
        if (adapter != null) {
            // Passes the event's flag to the adapter; the null check covers events that arrive
            // before onCreateView creates the adapter.
            adapter.setHighlighted(nextContentPlayedEvent.getFlag());
        }
    }

    @Subscribe public void onEvent(ShowList pageRefStringStringMap) {
        // Each page is appended, so items grows across pages; nothing removes repeated entries.
        items.addAll(pageRefStringStringMap.getShows());
        adapter.setTracks(items);
        adapter.notifyDataSetChanged();
        hideLoading();
    }
}
