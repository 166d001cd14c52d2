/*
 * Builds the side menu in one of two layouts, chosen by visitor mode. Visitors get only subscribe
 * and sign-in buttons, which open another activity and finish this one. Otherwise the menu shows
 * Home, My Music and Settings entries, a list of followed artists and a short last-played list.
 * updateFollowState loads both lists when online, and when offline it greys out Home and empties
 * the artist list. Followed artists live in an insertion-ordered map that bus events fill and
 * edit, and each change is copied into the menu adapter.
 */
package com.belriro.app.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import timber.log.Timber;
import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.People;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.event.ArtistChange;
import com.belriro.app.network.event.ArtistRemoval;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.managers.WatchingManager;
import com.belriro.app.network.model.EmptyAck;
import com.belriro.app.network.model.EmptyResponse;
import com.belriro.app.network.model.MediaCollection;
import com.belriro.app.network.model.OffsetWrapper;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.ShowWrapper;
import com.belriro.app.network.model.ToggleState;
import com.belriro.app.ui.BoardingActivity;
import com.belriro.app.ui.ForgotPasswordActivity;
import com.belriro.app.ui.LoginActivity;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.WebViewLoginActivity;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.MenuAdapter;
import com.belriro.app.ui.adapter.WatchingAdapter;
import com.belriro.app.ui.fragment.home.HomeFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MenuFragment extends BusFragment implements View.OnClickListener, WatchingManager.WatchingListener, TrackActionListener {
    public static String menuFragmentTag = "MENUFRAGMENT_TAG";

    /**
     * Gets a header view as its first row, so list positions run ahead of menuAdapter indexes by
     * the header count.
     */
    @Bind(R.id.fragment_menu_listview)
    ListView artistListView;

    @Bind(R.id.fragment_menu_nofollow)
    LinearLayout noFollow;

    /**
     * These views, like the watching list views below, are looked up only in the classic layout
     * and stay null in visitor mode.
     */
    private LinearLayout myMusicButton;
    private LinearLayout settingsButton;

    private ImageView homeIcon;
    private TextView homeText;
    private LinearLayout homeButton;

    /**
     * Created only in the classic layout. Event handlers that touch it assume that layout was
     * built.
     */
    MenuAdapter menuAdapter;
    /**
     * updateFollowState does nothing while trackLoader is null.
     */
    WatchingManager followLoader;
    TrackingManager trackLoader;

    private RecyclerView watchingRecyclerView;
    private WatchingAdapter watchingAdapter;

    private View lastPlayedSeeAllView;
    private View lastPlayedEmptyView;
    private View headerTitleView;
    /**
     * Keyed by people id, so a repeated artist replaces its entry instead of being added twice.
     * Iteration follows insertion order, which toggleTrackedArtist uses to move an artist to the
     * front. The adapter always receives a fresh ArrayList of the values.
     */
    private LinkedHashMap<Long, People> followedArtists = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Injection runs before either layout is chosen, so visitor mode is injected too.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        View view = null;
        /*********************************
         * VISITOR MODE                  *
         *********************************/
        if (AppPrefs.isVisitorMode(getContext())) {

            //Inflate Visitor Menu Fragment
            view = inflater.inflate(R.layout.fragment_menu_visitor, container, false);

            //Subscribe Button
            view.findViewById(R.id.btn_subscribe_visitor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // On the purchase path, the web login opens in register mode and this activity
                    // finishes. Otherwise only an alert is shown and the user stays on this page.
                    if(AppPrefs.isPurchasePath(getActivity())){
                        //Launch User Login/SignUp page
                        Intent intent = new Intent(getActivity(), WebViewLoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_REGISTER", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    else{
                        // The alert has a single button, and that button only closes it.
                        new AlertDialog.Builder(getActivity(), R.style.BlackDialog)
                                .setMessage(getString(R.string.VIS_alert_Geoloc))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                }
            });

            //Signin Button
            view.findViewById(R.id.btn_signin_visitor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Launch User Login Page
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    // Sign-in always opens LoginActivity and finishes the current activity.
                    getActivity().finish();
                }
            });
        }
        /*********************************
         * CLASSIC MODE                  *
         *********************************/
        else {
            view = inflater.inflate(R.layout.fragment_menu, container, false);

            // Binding happens only in this branch, so in visitor mode the bound fields stay null.
            ButterKnife.bind(this, view);
            View header = View.inflate(view.getContext(), R.layout.fragment_menu_header, null);
            // The header becomes list position 0. ArtistItemClickListener ignores that position
            // and subtracts the header count from the others.
            artistListView.addHeaderView(header);

            menuAdapter = new MenuAdapter(getActivity());
            artistListView.setAdapter(menuAdapter);
            artistListView.setDividerHeight(0);
            artistListView.setOnItemClickListener(new ArtistItemClickListener());

            headerTitleView = view.findViewById(R.id.header_title);
            homeButton = (LinearLayout) view.findViewById(R.id.fragment_menu_home);
            homeIcon = (ImageView) view.findViewById(R.id.image_menu_home);
            homeText = (TextView) view.findViewById(R.id.image_menu_text);

            myMusicButton = (LinearLayout) view.findViewById(R.id.fragment_menu_mymusic);
            settingsButton = (LinearLayout) view.findViewById(R.id.fragment_menu_settings);

            settingsButton.setOnClickListener(this);
            myMusicButton.setOnClickListener(this);

            // onScroll alone never loads more items: scrolled must first be set by a scroll-state
            // change. Reaching the last row, for example first 5 plus 6 visible equals 11 total,
            // then calls loadTracks(false) once and clears the flag until the next state change.
            artistListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                private boolean scrolled = false;
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    scrolled = true;
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount && scrolled) {
                        trackLoader.loadTracks(false);
                        scrolled = false;
                    }
                }
            });


            lastPlayedEmptyView = view.findViewById(R.id.lastPlayedVoid);
            // Both last-played extras start hidden, and onLoaded and onEmpty later decide which
            // one shows.
            lastPlayedEmptyView.setVisibility(View.GONE);

            lastPlayedSeeAllView = view.findViewById(R.id.lastPlayedSeeAll);
            lastPlayedSeeAllView.setVisibility(View.GONE);
            lastPlayedSeeAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the screen to analytics before asking RootActivity to show the full
                    // last-played list.
                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.MY_MUSIC_LAST_PLAYED);
                    ((RootActivity) getActivity()).showSeeAllLastPlayed();
                }
            });


            // This fragment is handed to the adapter as its listener.
            watchingAdapter = new WatchingAdapter(getActivity(), MenuFragment.this);
            watchingRecyclerView = (RecyclerView) view.findViewById(R.id.rv_watching);
            watchingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            watchingRecyclerView.setAdapter(watchingAdapter);

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped on the login and forgot-password activities and in visitor mode. isAdded keeps
        // the resource lookups inside updateFollowState from running on a detached fragment.
        if ((!(getActivity() instanceof LoginActivity) && !(getActivity() instanceof ForgotPasswordActivity)) && !AppPrefs.isVisitorMode(getContext()))
            if(isAdded())
                updateFollowState(NetworkMonitor.isNetworkConnected());
    }


    /**
     * Called from onResume and on EmptyResponse with the current connection state. On the login,
     * forgot-password and boarding activities, only the header title's visibility changes.
     * Elsewhere, online reloads tracks and the watched page, while offline disables Home and
     * empties the followed artists.
     */
    public void updateFollowState(boolean connected) {
        if (trackLoader != null && !AppPrefs.isVisitorMode(getContext())) {

            // Returns if the classic views were never looked up, so this path never touches null
            // views.
            if (headerTitleView == null || homeButton == null || homeIcon == null || homeText == null || getResources() == null) {
                return;
            }

            if (connected) {
                if ((!(getActivity() instanceof LoginActivity) && !(getActivity() instanceof ForgotPasswordActivity)) && !(getActivity() instanceof BoardingActivity)) {
                    trackLoader.loadTracks(true);

                    // This fragment is passed as the WatchingListener, and its onLoaded and
                    // onEmpty fill the last-played list.
                    followLoader.loadWatchedPage(getActivity(), 0, 30, this);
                    // Home has a click listener only while online. Offline, the listener is
                    // removed and the button disabled, so a tap does nothing.
                    homeButton.setOnClickListener(this);
                    homeButton.setEnabled(true);
                    homeIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    homeText.setTextColor(getResources().getColorStateList(R.color.yellow_pressed_selector));
                }

                // The header title shows when online and hides when offline on every activity,
                // including the ones skipped above.
                headerTitleView.setVisibility(View.VISIBLE);
            } else {
                if ((!(getActivity() instanceof LoginActivity) && !(getActivity() instanceof ForgotPasswordActivity)) && !(getActivity() instanceof BoardingActivity)) {
                    homeButton.setOnClickListener(null);
                    homeButton.setEnabled(false);
                    homeIcon.setColorFilter(getResources().getColor(R.color.white40), PorterDuff.Mode.MULTIPLY);
                    homeText.setTextColor(getResources().getColor(R.color.white40));

                    // The map is cleared as well as the adapter, so the next MediaCollection
                    // starts from an empty set.
                    followedArtists.clear();
                    menuAdapter.setItems(new ArrayList<>(followedArtists.values()));
                    menuAdapter.notifyDataSetChanged();
                }

                headerTitleView.setVisibility(View.GONE);
            }

        }

    }


    @Override
    public void onClick(View view) {
        // Read before any popping, and used only to tell whether the chosen page is already on
        // top.
        Fragment progFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_root);
        final FragmentManager childFragmentManager = getActivity().getSupportFragmentManager();


        switch (view.getId()) {
            case R.id.fragment_menu_home:

                // In RootActivity the drawer is asked to close first. Each branch below posts
                // ToggleState(false) again.
                if (getActivity() instanceof RootActivity)
                    bus.post(new ToggleState(false));

                if (progFragment instanceof HomeFragment)
                    bus.post(new ToggleState(false));
                else {
                    StartAppActivity.setHomeSelected(false);

                    // Pops every back-stack entry at once; the loop ends when
                    // popBackStackImmediate reports that nothing was popped.
                    while (childFragmentManager.popBackStackImmediate()) {
                    }


                    FragmentTransaction transaction = null;

                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_root);
                    // After popping, a new HomeFragment replaces the root one only when that
                    // fragment is a HomeFragment whose onEmpty() returns true. Otherwise the
                    // existing page stays.
                    if (fragment instanceof HomeFragment && ((HomeFragment) fragment).onEmpty()) {

                        HomeFragment homeFragment = new HomeFragment();
                        transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.container_root, homeFragment);
                        transaction.commit();

                    }
                    bus.post(new ToggleState(false));

                }
                break;
            case R.id.fragment_menu_settings:
                if (getActivity() instanceof RootActivity)
                    bus.post(new ToggleState(false));

                if (progFragment instanceof SettingsFragment)
                    bus.post(new ToggleState(false));
                else {

                    // Pops until Home or My Music is the root container's fragment, so Settings is
                    // stacked on one of them.
                    while (!(childFragmentManager.findFragmentById(R.id.container_root) instanceof HomeFragment) && !(childFragmentManager.findFragmentById(R.id.container_root) instanceof MyNewMusicFragment)) {

                        childFragmentManager.popBackStackImmediate();
                    }

                    StartAppActivity.setHomeSelected(false);

                    SettingsFragment settingsFragment = new SettingsFragment();

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // add rather than replace keeps the page below in place, and addToBackStack
                    // lets back remove Settings again.
                    transaction.add(R.id.container_root, settingsFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    bus.post(new ToggleState(false));

                }

                break;
            case R.id.fragment_menu_mymusic:
                if (getActivity() instanceof RootActivity)
                    bus.post(new ToggleState(false));


                if (progFragment instanceof MyNewMusicFragment)
                    bus.post(new ToggleState(false));
                else {

                    // My Music is stacked on Home, so an existing My Music is popped as well, or on
                    // the root page when the back stack holds no Home.
                    while (!(childFragmentManager.findFragmentById(R.id.container_root) instanceof HomeFragment)) {

                        // Each pass pops one entry. For example, with an artist page and My Music
                        // stacked on Home, two pops bring Home back to the top.
                        if (!childFragmentManager.popBackStackImmediate()) {
                            break;
                        }
                    }

                    StartAppActivity.setHomeSelected(true);

                    MyNewMusicFragment myNewMusicFragment = new MyNewMusicFragment();

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // As with Settings, My Music is added over the page below and recorded on the
                    // back stack.
                    transaction.add(R.id.container_root, myNewMusicFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    bus.post(new ToggleState(false));

                }

                break;

        }
    }


    @Subscribe
    public void onEvent(EmptyAck ack) {
        followLoader.loadWatchedPage(getActivity(), 0, 30, this);
    }

    /**
     * Entries are merged, and the map is never cleared here. An artist already present keeps its
     * position but gets its latest object, and new artists are appended. A null list only
     * refreshes the adapter and the empty-state view.
     */
    @Subscribe
    public void onEvent(MediaCollection list) {
        Timber.d("trackingsevent " + list.getMediaList());

        //we add followed
        if (list.getMediaList() != null) {
            for (People people : list.getMediaList())
                this.followedArtists.put(people.getPeopleId(), people);
        }
        menuAdapter.setItems(new ArrayList<>(this.followedArtists.values()));
        updateNoFollowVisibility(new ArrayList<>(followedArtists.values()));

        menuAdapter.notifyDataSetChanged();
    }

    /**
     * ShowWrapper, OffsetWrapper and PagingToken events all just redraw the last-played list from
     * its current items, without changing its data.
     */
    @Subscribe
    public void onEvent(ShowWrapper ack) {
        watchingAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(OffsetWrapper ack) {
        watchingAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(PagingToken ack) {
        watchingAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(ArtistRemoval event) {
        // Removal and change events take the same path, and the artist's tracking id decides the
        // outcome.
        toggleTrackedArtist(event.getArtist());
    }

    @Subscribe
    public void onEvent(ArtistChange event) {
        toggleTrackedArtist(event.getArtist());
    }

    @Subscribe
    public void onEvent(EmptyResponse emptyResponse) {
        updateFollowState(NetworkMonitor.isNetworkConnected());
    }

    /**
     * A tracking id of 0 removes the artist; any other id rebuilds the map with this artist first
     * and the rest in their old order. For example, order B, A, C and an event for A with id 7
     * gives A, B, C, while the same artist with id 0 gives B, C.
     */
    private void toggleTrackedArtist(People artist) {

        if (artist.getP13ns().getTrackingId() == 0l) {
            followedArtists.remove(artist.getPeopleId());
            Timber.d("I remove from my track");
        } else {
            // The clone is needed because a LinkedHashMap keeps a re-put key at its old position.
            // Clearing the map and re-adding the entries is what moves the artist to the front.
            LinkedHashMap<Long, People> copy = (LinkedHashMap<Long, People>) this.followedArtists.clone();
            copy.remove(artist.getPeopleId());
            this.followedArtists.clear();
            this.followedArtists.put(artist.getPeopleId(), artist);
            this.followedArtists.putAll(copy);
            Timber.d("I add in my track");
        }

        updateNoFollowVisibility(new ArrayList<>(followedArtists.values()));
        menuAdapter.setItems(new ArrayList<>(followedArtists.values()));
        menuAdapter.notifyDataSetChanged();

    }

    /**
     * noFollow is null in visitor mode and after the binder's unbind, and then nothing changes.
     * Otherwise the view shows only for an empty list.
     */
    private void updateNoFollowVisibility(List<People> currentPeople) {
        if (noFollow != null) {
            if (currentPeople.size() < 1)
                noFollow.setVisibility(View.VISIBLE);
            else
                noFollow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaded(List<Content> items) {
        // With more than three items, only the first three are shown and See all appears, e.g. 5
        // items show 3. Otherwise See all is hidden.
        if (items.size() == 0)
            onEmpty();
        else {
            watchingRecyclerView.setVisibility(View.VISIBLE);

            if (items.size() > 3) {
                lastPlayedSeeAllView.setVisibility(View.VISIBLE);
                // subList is a view backed by items, so the adapter holds the caller's first three
                // elements rather than a separate list.
                watchingAdapter.setItems(items.subList(0, 3));
            } else {
                lastPlayedSeeAllView.setVisibility(View.GONE);
                watchingAdapter.setItems(items);
            }

            watchingAdapter.notifyDataSetChanged();
            lastPlayedEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmpty() {
        // Shows the empty placeholder in place of both the list and See all; onLoaded reverses
        // this when items arrive.
        watchingRecyclerView.setVisibility(View.GONE);
        lastPlayedSeeAllView.setVisibility(View.GONE);
        lastPlayedEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTrackAction(Content content) {
        openLastPlayed(content);
    }

    @OnClick(R.id.fragment_menu_findartists)
    public void findArtistsClick() {
        // Inside RootActivity, the root container's page is replaced by a new HomeFragment with
        // PAGER_ARG 2 and the background header flag, without a back-stack entry, and the drawer
        // closes. From any other activity, RootActivity starts with PAGER_TAB_NEEDED set to 1 and
        // this activity finishes.
        if (getActivity() instanceof RootActivity) {
            Fragment fragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putInt(HomeFragment.PAGER_ARG, 2);
            args.putBoolean(HomeFragment.BACKGROUND_HEADER_ARG, true);
            fragment.setArguments(args);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_root, fragment);
            transaction.commit();
            bus.post(new ToggleState(false));


        } else {
            Intent intent = new Intent(getActivity(), RootActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("PAGER_TAB_NEEDED", 1);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().finish();
        }

    }


    /**
     * Position 0 is the header row and is ignored. For any other row, the drawer closes, the back
     * stack is popped down to Home or My Music, and the row is mapped to an adapter index by
     * subtracting the header count. For example, position 3 with one header opens item 2.
     */
    private class ArtistItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {


            if (position != 0) {

                if (getActivity() instanceof RootActivity)
                    bus.post(new ToggleState(false));

                FragmentManager childFragmentManager2 = getActivity().getSupportFragmentManager();

                while (!(childFragmentManager2.findFragmentById(R.id.container_root) instanceof HomeFragment) && !(childFragmentManager2.findFragmentById(R.id.container_root) instanceof MyNewMusicFragment)) {

                    childFragmentManager2.popBackStackImmediate();
                }

                StartAppActivity.setHomeSelected(true);

                position -= artistListView.getHeaderViewsCount();
                // A row that still maps below 0 opens nothing, but the drawer is still closed.
                if (position >= 0) {
                    People people = menuAdapter.getMenuItem(position);
                    openArtist(people);
                }

                bus.post(new ToggleState(false));
            }
        }
    }

}
