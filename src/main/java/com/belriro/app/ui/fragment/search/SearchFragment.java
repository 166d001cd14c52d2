/*
 * Drives a search screen: it shows stored history while the typed text is short, asks the search
 * manager for suggestions once two or more characters are typed, and runs a full search on submit
 * or when a history or See All row is picked. Results come back as @Subscribe bus events: a
 * ContentPage fills the suggestion list, a ContentDetails fills the sectioned result grid, and the
 * other events only redraw the result adapter. The searchInProgress flag is set by performSearch
 * and cleared when a ContentDetails arrives, and while it is set, text changes and suggestion
 * pages are ignored. Injection and view binding happen in onCreateView, and onActivityCreated
 * relies on both. The typed text, the visible panel and the last result survive recreation through
 * the saved state bundle.
 */
package com.belriro.app.ui.fragment.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.SearchItem;
import com.belriro.app.model.NamedList;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.ContentPage;
import com.belriro.app.network.model.ContentDetails;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.adapter.SearchAdapter;
import com.belriro.app.ui.adapter.SearchAdapter2;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPagePlaylistFragment;
import com.belriro.app.ui.viewholder.ItemViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.SpaceItemDecoration;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import timber.log.Timber;

public class SearchFragment extends BusFragment {

    /**
     * Text field inside mSearchView, looked up in onActivityCreated. Its text is saved to history
     * after a page-opening click, and it feeds the See All row.
     */
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * Set by SearchFragmentMembersInjector during onCreateView. Its calls return nothing that is
     * used here; the fragment instead reacts to ContentPage and ContentDetails events on the bus.
     */
    SearchManager searchRepository;

    /**
     * Injected alongside searchRepository. It tracks or untracks artists and playlists when their
     * result rows are toggled.
     */
    TrackingManager favoritesManager;

    @Nullable
    @Bind(R.id.searchView)
    SearchView mSearchView;

    @Bind(R.id.listViewHistory)
    RecyclerView mListViewHistory;

    @Bind(R.id.search_result_recyclerview)
    RecyclerView mRecyclerViewSearchResult;

    @Bind(R.id.clear_history_bloc)
    LinearLayout mLinearLayoutClearHistory;

    @Bind(R.id.search_history_bloc)
    LinearLayout mSearchHistoryBloc;

    @Bind(R.id.search_loading_bloc)
    LinearLayout mLinearLayoutLoadingBloc;

    @Bind(R.id.search_result_bloc)
    LinearLayout mSearchResultBloc;

    /**
     * Backs the upper list, which holds stored history, autocomplete suggestions (possibly with a
     * trailing See All row), or nothing, depending on which path filled it last.
     */
    private SearchAdapter2 historyAdapter;
    private SearchAdapter resultAdapter;
    private SpaceItemDecoration spaceItemDecoration;

    /**
     * True from performSearch until a ContentDetails event arrives. While it is true,
     * onQueryTextChange returns early and ContentPage suggestions are dropped.
     */
    private boolean searchInProgress = false;
    /**
     * Holds the last text sent for suggestions, or the last short text typed. Example: typing "ab"
     * fetches and stores "ab"; deleting to "a" stores "a"; retyping "ab" therefore fetches again
     * instead of being skipped as unchanged.
     */
    private String lastQuery = "";

    /**
     * Mirrors the titles in the upper list: either the stored history or the titles of the latest
     * suggestion page.
     */
    private ArrayList<String> historyList = new ArrayList<>();

    /**
     * Last full-search result whose total count was not -1. It is put into the saved state so the
     * results can be redrawn after recreation.
     */
    private ContentDetails lastSearchResult = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_HOME);

        // Injection fills searchRepository and favoritesManager, and bind fills the @Bind fields
        // from root; both must be done before onActivityCreated uses them.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        ButterKnife.bind(this, root);

        return root;
    }

    /**
     * Installs a grid layout on the result list. The column count is read from resources, and the
     * span lookup makes headers and most rows full width. The spacing decoration is also replaced
     * here, so calling this again (as onConfigurationChanged does) does not stack decorations.
     */
    void onEmpty() {
        int numberColumn = getResources().getInteger(R.integer.columnNumberTileSearch);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numberColumn);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is fetched on each layout pass rather than captured, so the lookup
                // works even though the SearchAdapter is only set after onEmpty first runs.
                SearchAdapter adapter = (SearchAdapter) mRecyclerViewSearchResult.getAdapter();
                if (!adapter.isHeader(position)) {
                    // Maps the flat position to a section and an index within it. pos is the flat
                    // position of the current section's first item; it starts at 1 because header
                    // 0 sits at 0, and each section adds one header. Example: sections of 3 and 2
                    // items, position 5: 5 < 1+3 fails, pos becomes 5, then 5 < 5+2 holds, giving
                    // item 0 of section 1.
                    int pos = 1;
                    int sectionIndex = 0;
                    while (true) {
                        // Past the last section: fall back to the first one
                        if (sectionIndex >= adapter.getSectionCount()) {
                            sectionIndex = 0;
                            break;
                        }
                        if (position < pos + adapter.getItemCount(sectionIndex)) {
                            break;
                        }
                        pos += adapter.getItemCount(sectionIndex) + 1;
                        sectionIndex++;
                    }
                    // Rows whose item view type is 3, and every row on a tablet, take a single
                    // column. Any other row, and every header, spans the whole width.
                    if (adapter.getItemViewType(sectionIndex,
                            position - pos, 0) == 3 || AppUtils.isTablet(getActivity())) {
                        return 1;
                    } else {
                        return ((GridLayoutManager) mRecyclerViewSearchResult.getLayoutManager()).getSpanCount();
                    }
                } else {
                    return ((GridLayoutManager) mRecyclerViewSearchResult.getLayoutManager()).getSpanCount();
                }
            }
        });

        mRecyclerViewSearchResult.setLayoutManager(gridLayoutManager);
        // The old decoration is removed before a new one is added, so the spacing does not grow
        // each time onEmpty runs.
        if (spaceItemDecoration != null) {
            mRecyclerViewSearchResult.removeItemDecoration(spaceItemDecoration);
        }
        spaceItemDecoration = new SpaceItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.spacing));
        mRecyclerViewSearchResult.addItemDecoration(spaceItemDecoration);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the grid rereads the column count from resources for the new configuration.
        onEmpty();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Handles clicks in the upper list. Artist, playlist and content rows open their pages.
        // History and See All rows rerun a full search with the row's title.
        historyAdapter = new SearchAdapter2(getActivity(), new SearchAdapter2.OnSearchItemClickListener() {
            @Override
            public void onItemClick(SearchItem item) {
                mSearchView.clearFocus();

                // Types are compared case-insensitively. A type matching none of the branches
                // opens nothing, but still falls through to saveToHistory below.
                if (item.getType().equalsIgnoreCase("people")) {

                    ArtistPageFragment artistPageFragment = new ArtistPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("BUNDLE_KEY_PEOPLEID", item.getId());
                    artistPageFragment.setArguments(bundle);
                    showFragment(artistPageFragment);
                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_ARTIST_NAME, item.getTitle());

                } else if (item.getType().equalsIgnoreCase("playlist_edito")) {

                    ((RootActivity) getActivity()).setSourceType("playlist");

                    // Playlist and content pages go through showDetailFragment, while artist pages
                    // use showFragment.
                    ProductPagePlaylistFragment productPagePlaylistFragment = new ProductPagePlaylistFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("BUNDLE_KEY_PLAYLIST_ID", item.getId());
                    productPagePlaylistFragment.setArguments(bundle);
                    showDetailFragment(productPagePlaylistFragment);
                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_PLAYLIST_NAME, item.getTitle());

                } else if (item.getType().equalsIgnoreCase("content")) {

                    ((RootActivity) getActivity()).setSourceType("content");

                    ProductPageContentFragment productPageContentFragment = new ProductPageContentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("BUNDLE_KEY_CONTENT_ID", item.getId());
                    productPageContentFragment.setArguments(bundle);
                    showDetailFragment(productPageContentFragment);
                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_CONTENT_NAME, item.getTitle());

                } else if (item.getType().equalsIgnoreCase("HISTORY") || item.getType().equalsIgnoreCase("SEE_ALL_BUTTON")) {
                    performSearch(item.getTitle());
                    if (item.getType().equalsIgnoreCase("SEE_ALL_BUTTON")) {
                        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_SEE_ALL_RESULTS);
                    }
                    // performSearch already saved the title to history.
                    return;
                }

                // Reached after artist, playlist and content clicks and after unknown types. It
                // saves the text currently in the box, not the clicked item's title.
                saveToHistory(searchAutoComplete.getText().toString());
            }
        });

        mListViewHistory.setAdapter(historyAdapter);
        mListViewHistory.setLayoutManager(new LinearLayoutManager(getActivity()));


        // The grid is set up here before the adapter exists; the span lookup only reads the
        // adapter at layout time.
        onEmpty();

        // The result adapter gets one callback for each kind of action. Playlist favourite toggles
        // go to FavoriteToggleListener. Track taps log a play event, then open live or regular
        // content. Playlist taps open the playlist. Artist rows either open the artist or toggle
        // tracking.
        resultAdapter = new SearchAdapter(new FavoriteToggleListener(), getActivity(), new TrackActionListener() {
            @Override
            public void onTrackAction(Content track) {

                AnalyticsManager.getInstance().sendEvent(AnalyticsManager.EventCategory.PLAY, AnalyticsManager.EventAction.CLICK,
                        AnalyticsManager.EventLabel.PLAY_SEARCH, track.getArtistName(), track.getTitle());

                if (track.isLive())
                    openLiveContent(track);
                else
                    openContent(track);
            }

        }, new PlaylistListener() {
            @Override
            public void onPlaylistAction(Playlist playlist) {
                openPlaylist(playlist);
            }
        }, new ItemActionListener() {
            @Override
            public void onItemAdded(People item) {
                openArtist(item);
            }

            @Override
            public void onItemRemoved(People items) {

                // A tracking id of 0 is read as not tracked. The same callback therefore tracks an
                // untracked artist and untracks one that already has an id.
                if (items.getP13ns().getTrackingId() == 0L) {
                    favoritesManager.trackArtist(items);
                } else {
                    favoritesManager.untrackArtist(items);
                }
            }
        }, ItemViewHolder.ItemType.ITEM_THUMBNAIL);

        mRecyclerViewSearchResult.setAdapter(resultAdapter);

        if (mSearchView != null) {
            // search_src_text is the support SearchView's inner text field. Its drop-down gets a
            // transparent background.
            searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);

            searchAutoComplete.setDropDownBackgroundResource(R.drawable.background_transparent);

            // Opening the search box shows the history panel and hides the results. With fewer
            // than two characters typed, the stored history is reloaded into the list, and the
            // clear button is hidden again if that history is empty.
            mSearchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchHistoryBloc.setVisibility(View.VISIBLE);
                    mSearchResultBloc.setVisibility(View.GONE);
                    // From two characters on, the list is left as the suggestion path filled it.
                    if (searchAutoComplete.getText().toString().length() < 2) {
                        mLinearLayoutClearHistory.setVisibility(View.VISIBLE);

                        historyAdapter.clear();

                        historyList = AppPrefs.getSearchHistory(getActivity());
                        List<SearchItem> items = new ArrayList<>();
                        for (String eachhistory : historyList) {
                            items.add(new SearchItem(eachhistory, "HISTORY"));
                        }
                        historyAdapter.addItems(items);

                        if (historyList.isEmpty()) {
                            mLinearLayoutClearHistory.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Does the same as the search-click listener above, for taps on the text field itself.
            searchAutoComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchHistoryBloc.setVisibility(View.VISIBLE);
                    mSearchResultBloc.setVisibility(View.GONE);
                    if (searchAutoComplete.getText().toString().length() < 2) {
                        mLinearLayoutClearHistory.setVisibility(View.VISIBLE);

                        historyAdapter.clear();

                        historyList = AppPrefs.getSearchHistory(getActivity());
                        List<SearchItem> items = new ArrayList<>();
                        for (String eachhistory : historyList) {
                            items.add(new SearchItem(eachhistory, "HISTORY"));
                        }
                        historyAdapter.addItems(items);

                        if (historyList.isEmpty()) {
                            mLinearLayoutClearHistory.setVisibility(View.GONE);
                        }
                    }
                }
            });

            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    performSearch(query);
                    // Returning false leaves the SearchView free to run its own submit handling
                    // after the search has started.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // While a full search runs, text changes are swallowed and reported as
                    // handled, so they neither show the history panel nor fetch suggestions.
                    if (searchInProgress) {
                        return true;
                    }

                    mSearchHistoryBloc.setVisibility(View.VISIBLE);
                    mSearchResultBloc.setVisibility(View.GONE);
                    // Two characters is the same threshold searchIfChanged checks. At "ab"
                    // suggestions may be fetched; at "a" or empty text, stored history is shown
                    // instead.
                    if (newText.length() >= 2) {
                        mLinearLayoutClearHistory.setVisibility(View.GONE);

                        if (searchAutoComplete != null) {
                            searchIfChanged(newText);
                        }
                    } else {
                        // Resetting lastQuery to the short text lets a later return to the same
                        // longer text fetch suggestions again.
                        lastQuery = newText;

                        mLinearLayoutClearHistory.setVisibility(View.VISIBLE);
                        historyAdapter.clear();

                        historyList = AppPrefs.getSearchHistory(getActivity());

                        List<SearchItem> items = new ArrayList<>();
                        for (String eachhistory : historyList) {
                            items.add(new SearchItem(eachhistory, "HISTORY"));
                        }
                        historyAdapter.addItems(items);

                        if (historyList.isEmpty()) {
                            mLinearLayoutClearHistory.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });

            // Expands the search view at once instead of leaving it collapsed as an icon.
            mSearchView.setIconified(false);
        }

        // Reads back the keys written by onSaveInstanceState. The results are redrawn only if the
        // result panel was visible and a result was saved. They go through the same ContentDetails
        // handler the bus uses.
        if (savedInstanceState != null) {
            String searchQuery = savedInstanceState.getString("DATA_TO_SEARCH", "");
            boolean showResult = savedInstanceState.getBoolean("SHOWRESULT", false);
            ContentDetails searchResult = (ContentDetails) savedInstanceState.getSerializable("SEARCH_RESULT");

            searchAutoComplete.setText(searchQuery);
            if (showResult && searchResult != null) {
                mSearchHistoryBloc.setVisibility(View.GONE);
                mSearchResultBloc.setVisibility(View.VISIBLE);

                onEvent(searchResult);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The result panel's visibility is saved, so a restore can tell whether to redraw results
        // or leave the history panel showing.
        boolean isShowResult = (mSearchResultBloc.getVisibility() == View.VISIBLE);
        outState.putBoolean("SHOWRESULT", isShowResult);
        outState.putString("DATA_TO_SEARCH", searchAutoComplete.getText().toString());
        // lastSearchResult is null until a search returns a usable count, so the restore code
        // checks for null.
        outState.putSerializable("SEARCH_RESULT", lastSearchResult);
    }

    // Moves the query to the top of the stored history, keeping at most 20 entries
    private void saveToHistory(String query) {
        ArrayList<String> history = AppPrefs.getSearchHistory(getActivity());
        boolean shouldSave = true;
        // The literal ";-;" is never stored. Any other query is first removed from the list if it
        // is already present, so it appears only once.
        if (!query.equals(";-;")) {
            for (String historyItem : history) {
                if (historyItem.equals(query)) {
                    history.remove(historyItem);
                    // Breaking right after the removal ends the for-each, so the list is not
                    // iterated again after being changed.
                    break;
                }
            }
        } else {
            shouldSave = false;
        }
        if (shouldSave) {
            history.add(0, query);
            // Example: 20 stored entries plus a new query gives 21, so the last entry is dropped.
            // If the query was already present, the size stays 20 and nothing is dropped.
            if (history.size() > 20) {
                history.remove(history.size() - 1);
            }
            AppPrefs.saveSearchHistory(history, getActivity());
        }
    }

    /**
     * Starts a full search. It logs analytics, saves the query to history, asks the manager for
     * all result types, and swaps the history panel for the loader. The ContentDetails handler
     * later hides the loader, shows the results and clears searchInProgress.
     */
    private void performSearch(String query) {
        // Set before anything else, so that from here on, text changes and suggestion pages are
        // ignored until results arrive.
        searchInProgress = true;
        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_RESULT, query);

        HashMap<String, Object> additionParameters = new HashMap<String, Object>();
        additionParameters.put("search_term", query);
        AnalyticsManager.getInstance().logAzureTag(getActivity(), "search", additionParameters);

        saveToHistory(query);
        searchRepository.searchAll(query);
        resultAdapter.setQuery(query);
        mSearchView.clearFocus();
        mSearchHistoryBloc.setVisibility(View.GONE);
        mLinearLayoutLoadingBloc.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches suggestions only when the text differs from lastQuery and has at least two
     * characters. It then shows the loader and empties the list until a ContentPage event refills
     * it.
     */
    private void searchIfChanged(String query) {
        if (!query.equals(lastQuery) && query.length() >= 2) {
            lastQuery = query;
            searchRepository.fetchAutocomplete(lastQuery, true);
            mLinearLayoutLoadingBloc.setVisibility(View.VISIBLE);
            historyAdapter.clear();
        }
    }

    @Subscribe
    public void onEvent(DurationHolder event) {
        // Duration updates only redraw the result rows.
        resultAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(PlaylistHolder playlistHolder) {
        // Playlist updates only redraw the result rows.
        resultAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(ContentPage contentPage) {
        // The loader is always hidden. The list is refilled only when the page's flag is false, no
        // full search is running, and contents are present.
        mLinearLayoutLoadingBloc.setVisibility(View.GONE);

        if (!contentPage.getFlag() && !searchInProgress && contentPage.getContents() != null) {
            // historyList takes the suggestion titles so it keeps mirroring what the list shows.
            historyList.clear();
            for (SearchItem eachHistoryItem : contentPage.getContents()) {
                historyList.add(eachHistoryItem.getTitle());
            }
            historyAdapter.clear();
            historyAdapter.addItems(contentPage.getContents());
            // A See All entry for the typed text is added when fewer items arrived than
            // getTotal() reports. Clicking it runs a full search.
            if (contentPage.getContents().size() < contentPage.getTotal()) {
                historyAdapter.addSeeAllButton(searchAutoComplete.getText().toString());
            }
        }
    }

    @Subscribe
    public void onEvent(ContentDetails contentDetails) {
        // Called from the bus and also directly from onActivityCreated when restoring.
        Timber.d("onEvent - get search result");

        // Before any branch, the loader is hidden and the result panel shown. A result of a
        // request type other than EXPAND_ALL changes only this visibility and leaves the sections
        // as they were.
        searchInProgress = false;
        mLinearLayoutLoadingBloc.setVisibility(View.GONE);
        mSearchResultBloc.setVisibility(View.VISIBLE);
        mSearchHistoryBloc.setVisibility(View.GONE);

        // A null event takes the error branch below, the same as a total count of -1.
        if (contentDetails == null || contentDetails.getRequestType() == SearchManager.SearchExpand.EXPAND_ALL) {
            // A total count of -1 is treated as an error, like a null result. A value of 0
            // means no matches, and any other value fills the sections.
            if (contentDetails != null && contentDetails.getTotalCount() != -1L) {
                // Only results with a usable count are kept for saving; an error leaves the
                // previous result in place.
                lastSearchResult = contentDetails;
                if (contentDetails.getTotalCount() == 0L) {
                    HashMap<String, Object> additionParameters = new HashMap<String, Object>();
                    additionParameters.put("term", contentDetails.getLabel());
                    AnalyticsManager.getInstance().logAzureEvent(getActivity(), "search_noresult", additionParameters);
                    // No matches are shown as one empty section whose title is the no-results
                    // label.
                    ArrayList<NamedList> sections = new ArrayList<NamedList>();
                    NamedList listArtist = new NamedList();
                    listArtist.setName(getResources().getString(R.string.SE_label_SearchNoResults));
                    listArtist.setItems(new ArrayList());
                    sections.add(listArtist);
                    ((SearchAdapter) mRecyclerViewSearchResult.getAdapter()).setSections(sections);
                } else {
                    // Sections are added in a fixed order: media under the artist label, shows
                    // under the content label, contents under the playlist label. Null or empty
                    // groups are skipped, so the span lookup in onEmpty only walks sections that
                    // have items.
                    ArrayList<NamedList> sections = new ArrayList<NamedList>();

                    if (contentDetails.getMedia() != null && !contentDetails.getMedia().isEmpty()) {
                        NamedList list = new NamedList();
                        list.setName(getResources().getString(R.string.SE_label_Artist));
                        list.setItems(contentDetails.getMedia());
                        sections.add(list);
                    }

                    if (contentDetails.getShows() != null && !contentDetails.getShows().isEmpty()) {
                        NamedList list = new NamedList();
                        list.setName(getResources().getString(R.string.SE_label_Content));
                        list.setItems(contentDetails.getShows());
                        sections.add(list);
                    }

                    if (contentDetails.getContents() != null && !contentDetails.getContents().isEmpty()) {
                        NamedList list = new NamedList();
                        list.setName(getResources().getString(R.string.SE_label_Playlist));
                        list.setItems(contentDetails.getContents());
                        sections.add(list);
                    }

                    ((SearchAdapter) mRecyclerViewSearchResult.getAdapter()).setSections(sections);
                    // Focus is cleared only on this path, not in the no-result or error paths.
                    mSearchView.clearFocus();
                }
            } else {
                // Errors log their own analytics event but show the same empty no-results section
                // as a zero count.
                HashMap<String, Object> additionParameters = new HashMap<String, Object>();
                additionParameters.put("type", "search error");
                AnalyticsManager.getInstance().logAzureEvent(getActivity(), "search_err", additionParameters);

                ArrayList<NamedList> sections = new ArrayList<NamedList>();
                NamedList listArtist = new NamedList();
                listArtist.setName(getResources().getString(R.string.SE_label_SearchNoResults));
                listArtist.setItems(new ArrayList());
                sections.add(listArtist);
                ((SearchAdapter) mRecyclerViewSearchResult.getAdapter()).setSections(sections);
            }
        }
    }

    /**
     * Empties the stored history, the list and its in-memory mirror, then hides the clear button.
     * It is reached through the click listener the view binder attaches.
     */
    @OnClick(R.id.button_clear_history)
    public void clearHistory() {
        AppPrefs.saveSearchHistory(new ArrayList<String>(), getActivity());
        historyAdapter.clear();
        historyList.clear();
        mLinearLayoutClearHistory.setVisibility(View.GONE);
    }

    /**
     * Leaves search by popping the back stack, then posts FavouriteState(false) on the bus for
     * other subscribers.
     */
    @OnClick(R.id.imageButtonSearchBack)
    public void closeActivitySearch() {
        mSearchView.clearFocus();
        getActivity().getSupportFragmentManager().popBackStack();
        bus.post(new FavouriteState(false));
    }

    @Subscribe
    public void onEvent(PagingToken pagingToken) {
        // Paging updates only redraw the result rows.
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Receives favourite toggles from the result adapter. Only Playlist items are acted on; any
     * other object is ignored.
     */
    private class FavoriteToggleListener implements GenericListener {
        @Override
        public void onGenericAdded(Object item) {
            if (item instanceof Playlist) {
                favoritesManager.trackPlaylist((Playlist) item);
            }
        }

        @Override
        public void onGenericRemoved(Object item) {
            if (item instanceof Playlist) {
                favoritesManager.untrackPlaylist((Playlist) item);
            }
        }
    }
}
