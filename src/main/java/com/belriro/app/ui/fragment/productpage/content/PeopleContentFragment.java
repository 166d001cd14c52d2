/*
 * Lists the station contents for the id in PEOPLE_ID_KEY, fetched through
 * StationsManager.fetchPeopleStations. Results arrive as CategoryRef bus events whose category
 * contents are appended to items and shown. sessionResumeTime holds the id last fetched; onResume
 * fetches again when the argument differs from it and otherwise reshows the cached items. loadMore
 * keeps requesting pages while the list has at most 100 items.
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
import com.belriro.app.network.model.CategoryRef;
import com.belriro.app.network.managers.StationsManager;
import com.belriro.app.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class PeopleContentFragment extends ContentFragment {

    /**
     * Argument key for the long id that is fetched and stored in sessionResumeTime.
     */
    public static String PEOPLE_ID_KEY = "PEOPLE__ID";

    private List<Content> items = new ArrayList<>();

    StationsManager contentService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    void loadMore() {
        if (items.size() <= 100) {
            // The second argument is true only for the first request, when the list is still
            // empty.
            contentService.fetchPeopleStations(sessionResumeTime, items.size() == 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // super.onResume has already shown the offline list, so the next online resume fetches
        // the stations again.
        if(!NetworkMonitor.isNetworkConnected()) {
            // Zero makes the next online resume treat the id as not fetched and request it again.
            sessionResumeTime = 0;
            return;
        }

        // Fetches when nothing was fetched yet or when the id argument changed; the old items are
        // dropped so results for the new id are not mixed in.
        if (sessionResumeTime == 0 || sessionResumeTime != getArguments().getLong(PEOPLE_ID_KEY)) {
            sessionResumeTime = getArguments().getLong(PEOPLE_ID_KEY);
            contentService.fetchPeopleStations(sessionResumeTime, true);
            items.clear();
        }
        // With an unchanged id the cached items are shown again and the loading indicator hidden.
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
            adapter.setHighlighted(nextContentPlayedEvent.getFlag());
        }
    }

    @Subscribe public void onEvent(CategoryRef pageRefStringStringMap) {
        // Appends the category's contents, so pages accumulate in arrival order without removing
        // repeats.
        items.addAll(pageRefStringStringMap.getCategory().getContents());
        adapter.setTracks(items);
        adapter.notifyDataSetChanged();
        hideLoading();
    }
}
