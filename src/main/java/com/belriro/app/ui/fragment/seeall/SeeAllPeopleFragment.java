/*
 * Shows a grid of People passed in the arguments and appends more people from search as the user
 * scrolls. onCreateView reads the arguments, lays out the grid, attaches a SeeAllPeopleAdapter
 * over the same list, resets the search offset and installs an infinite-scroll listener that
 * requests EXPAND_PEOPLE pages while a query exists. ContentDetails events feed their media list
 * to the adapter, and item callbacks either open an artist or switch that artist's tracking
 * through TrackingManager.
 */
package com.belriro.app.ui.fragment.seeall;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.People;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.ContentDetails;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.ui.listener.ContentListener;
import com.belriro.app.ui.adapter.SeeAllPeopleAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;
import timber.log.Timber;

import java.util.List;

public class SeeAllPeopleFragment extends BusFragment implements ContentListener
{
    @Bind(R.id.see_all_toolbar_back) ImageButton mBackButton;
    @Bind(R.id.see_all_recycler)     RecyclerView mRecycler;
    @Bind(R.id.see_all_toolbar_title)TextView     mTitleView;

    TrackingManager peopleService;
    SearchManager contentRequester;

    /**
     * Read from the arguments and passed to the adapter as the same reference; its size decides
     * the last argument of each searchExpanded request.
     */
    private List<People>      people;
    private SeeAllPeopleAdapter adapter;

    private String pageTitle;

    /**
     * Paging only happens when AppUtils.isNotBlank accepts this value.
     */
    private String query;

    /**
     * Kept so setupViews can remove the previous decoration before adding a new one, so
     * configuration changes do not stack spacing.
     */
    private SpaceItemDecoration spaceDecoration;

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        bus.post(new FavouriteState(true));

        final View v = inflater.inflate(R.layout.fragment_see_all, container, false);
        ButterKnife.bind(this, v);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                getActivity().getSupportFragmentManager().popBackStack();
                bus.post(new FavouriteState(false));
            }
        });

        // onEmpty has to run first: setupViews reads pageTitle, and the adapter is built from
        // people.
        onEmpty();
        setupViews();

        adapter = new SeeAllPeopleAdapter(getActivity(), this, people);
        mRecycler.setAdapter(adapter);

        // Resets the search offset so paging for this screen starts from SearchManager's initial
        // offset.
        contentRequester.resetSearchOffset();

        mRecycler.addOnScrollListener(new InfiniteScrollListener()
        {
            @Override protected void onEndReached()
            {
                if (AppUtils.isNotBlank(query))
                {
                    // The last argument is true only while the people list is empty.
                    contentRequester.searchExpanded(query, SearchManager.SearchExpand.EXPAND_PEOPLE, people.size() == 0);
                }
            }
        });

        adapter.notifyDataSetChanged();

        return v;
    }

    @Override public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Re-reads column count and spacing for the new configuration; the adapter is kept.
        setupViews();
    }

    /**
     * Without arguments the title, list and query stay null; a missing title key falls back to the
     * BSG_btn_SeeAll string.
     */
    private void onEmpty()
    {
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            pageTitle = bundle.getString("extras.page.title.id", getActivity().getResources().getString(R.string.BSG_btn_SeeAll));
            people = (List) bundle.getSerializable("extras.people.list");
            query = bundle.getString("extras.query");
        }
    }

    private void setupViews()
    {
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnSeeAll)));
        if (spaceDecoration != null)
        {
            mRecycler.removeItemDecoration(spaceDecoration);
        }
        spaceDecoration = new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing));
        mRecycler.addItemDecoration(spaceDecoration);
        mRecycler.setHasFixedSize(true);

        mTitleView.setText(pageTitle);
    }

    @Subscribe public void onEvent(ContentDetails contentDetails)
    {
        Timber.d("onEvent - get search result");

        // Only a non-null, non-empty media list reaches the adapter.
        if (contentDetails.getMedia() != null && !contentDetails.getMedia().isEmpty())
        {
            // This local shadows the field of the same name and is only handed to the adapter.
            List<People> people = contentDetails.getMedia();
            adapter.addItems(people);
        }
    }

    /**
     * The add callback opens the artist rather than changing tracking.
     */
    @Override public void onContentAdded(People person)
    {
        openArtist(person);
    }

    /**
     * A tracking id of 0L leads to trackArtist, any other id to untrackArtist.
     */
    @Override public void onContentRemoved(People person)
    {
        if (person.getP13ns().getTrackingId() == 0L)
        {
            peopleService.trackArtist(person);
        }
        else
        {
            peopleService.untrackArtist(person);
        }
    }
}
