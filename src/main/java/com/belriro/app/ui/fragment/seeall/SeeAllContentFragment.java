/*
 * Shows a grid of Content items passed in through the fragment's arguments under a title, and
 * appends more items from search results as the user scrolls. onCreateView reads the arguments,
 * lays out the grid, attaches a SeeAllContentAdapter over the same list, resets the search offset
 * and installs an infinite-scroll listener that asks SearchManager for further expanded content
 * while a query exists. Results arrive as ContentDetails events and go to the adapter, PagingToken
 * events redraw one matching item, and a selected item is opened through openContent.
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
import com.belriro.app.model.content.Content;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.model.ContentDetails;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.ui.listener.TrackSelectListener;
import com.belriro.app.ui.adapter.SeeAllContentAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;
import timber.log.Timber;

import java.util.List;

public class SeeAllContentFragment extends BusFragment implements TrackSelectListener
{
    @Bind(R.id.see_all_toolbar_back) ImageButton mBackButton;
    @Bind(R.id.see_all_recycler)     RecyclerView mRecycler;
    @Bind(R.id.see_all_toolbar_title)TextView     mTitleView;

    SearchManager contentRequester;

    /**
     * Read from the arguments and handed to the adapter as the same reference; its size decides
     * the last argument of each searchExpanded request.
     */
    private List<Content>      contentList;
    private SeeAllContentAdapter adapter;

    private String pageTitle;

    /**
     * Paging only happens when AppUtils.isNotBlank accepts this value; otherwise onEndReached does
     * nothing.
     */
    private String query;

    /**
     * Kept so setupViews can remove the previous decoration before adding a new one; without that,
     * each configuration change would stack another spacing decoration.
     */
    private SpaceItemDecoration spaceDecoration;

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Posted with true when the screen is built and with false when the back button pops it.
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

        // onEmpty has to run first: setupViews reads pageTitle for the toolbar, and the adapter
        // below is built from contentList.
        onEmpty();
        setupViews();

        adapter = new SeeAllContentAdapter(getActivity(), this, contentList);
        mRecycler.setAdapter(adapter);

        // Resets the search offset so that paging for this screen starts again from
        // SearchManager's initial offset.
        contentRequester.resetSearchOffset();

        mRecycler.addOnScrollListener(new InfiniteScrollListener()
        {
            @Override protected void onEndReached()
            {
                if (AppUtils.isNotBlank(query))
                {
                    // The last argument is true only while the list is empty, e.g. a screen opened
                    // with zero items passes true on its first request.
                    contentRequester.searchExpanded(query, SearchManager.SearchExpand.EXPAND_CONTENT, contentList.size() == 0);
                }
            }
        });

        adapter.notifyDataSetChanged();

        return v;
    }

    @Override public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Re-reads the column count and spacing so a new configuration can change the grid; the
        // adapter and its items are kept.
        setupViews();
    }

    @Subscribe public void onEvent(ContentDetails contentDetails)
    {
        Timber.d("onEvent - get search result");

        // A null or empty shows list leaves the grid unchanged.
        if (contentDetails.getShows() != null && !contentDetails.getShows().isEmpty())
        {
            List<Content> contents = contentDetails.getShows();
            adapter.addItems(contents);
        }
    }

    /**
     * Redraws the first item whose content id equals the event's content id. With no match nothing is
     * redrawn.
     */
    @Subscribe public void onEvent(PagingToken pagingToken)
    {
        for (Content content : contentList)
        {
            if (content.getContentId() == pagingToken.getContentId())
            {
                int pos = contentList.indexOf(content);
                adapter.notifyItemChanged(pos);
                break;
            }
        }
    }

    /**
     * Without arguments pageTitle, contentList and query all stay null; with arguments but no
     * title key, the BSG_btn_SeeAll string is used as the title.
     */
    private void onEmpty()
    {
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            pageTitle = bundle.getString("extras.page.title.id", getActivity().getResources().getString(R.string.BSG_btn_SeeAll));

            // Unchecked cast: the serialized value is assumed to be a list of Content.
            contentList = (List) bundle.getSerializable("extras.content.list");
            query = bundle.getString("extras.query");
        }
    }

    private void setupViews()
    {
        // The span count comes from R.integer.columnSeeAll, which can differ per configuration.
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

    @Override public void onTrackSelected(Content content)
    {
        openContent(content);
    }
}
