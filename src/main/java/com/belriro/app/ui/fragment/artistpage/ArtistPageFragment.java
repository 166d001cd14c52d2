/*
 * Shows one artist's page: a collapsing header with a banner picture, a follow pin and a cast
 * button, above a tabbed pager. The artist comes from the ITEM argument, or, when that copy has no
 * items, from a MediaWrapper posted on the bus after presenter.loadPeople. populateArtist then
 * fills the header and asks for editos. Both the TrackListing reply and the end of the
 * enter_from_right animation must happen before setupViewPager builds the first tabs; it then
 * requests similars. A similars tab, and for touring artists a concerts tab, are appended later as
 * the MediaTimestamp and onListLoaded results arrive.
 */
package com.belriro.app.ui.fragment.artistpage;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.adapter.FragmentListPagerAdapter;
import com.belriro.app.model.People;
import com.belriro.app.model.content.Edito;
import com.belriro.app.model.response.EventItem;
import com.belriro.app.network.ListenerContainer;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.MediaTimestamp;
import com.belriro.app.network.model.MediaWrapper;
import com.belriro.app.network.model.TrackListing;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.artistpage.tracks.ArtistPageTracksFragment;
import com.belriro.app.ui.fragment.artistpage.related.ArtistPageRelatedFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ArtistPageFragment extends BusFragment implements NetworkMonitor.NetworkStateListener, ListenerContainer.PlaylistsListener {

    @Inject
    PeoplesManager presenter;

    @Inject
    TrackingManager favoritesManager;

    @Bind(R.id.activity_artistpage_htab_collapse_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Bind(R.id.activity_artistpage_appbarlayout)
    AppBarLayout appBarLayout;

    @Bind(R.id.activity_artistpage_pager)
    ViewPager viewPager;

    @Bind(R.id.activity_artistpage_tablayout)
    TabLayout tabLayout;

    @Bind(R.id.activity_artistpage_htab_toolbar)
    Toolbar toolbar;

    @Inject
    Bus bus2;

    @Bind(R.id.activity_artistpage_htab_header)
    ImageView picture;

    @Bind(R.id.activity_artistpage_contentscount)
    TextView contentsCount;

    @Bind(R.id.background_color)
    View mBackgroundHeader;

    @Bind(R.id.activity_artistpage_isFollow)
    ImageView isFollow;

    @Bind(R.id.artist_touring_title)
    TextView artistIsTouring;

    /**
     * Found by id rather than bound; shown only when the network allows, and attached to
     * CastManager when an app id is stored.
     */
    protected MediaRouteButton castButton;

    private FragmentListPagerAdapter pagerAdapter;
    private List<Edito> tabs = new ArrayList<>();

    /**
     * Null until a fully loaded artist is known; onEvent(MediaWrapper) fills it only while it is
     * null.
     */
    private People artist;
    /**
     * Both tabsLoaded and animationDone must be true before tryShowTabs builds the pager; the data
     * and the animation can finish in either order.
     */
    private boolean tabsLoaded = false;
    private boolean animationDone = false;
    /**
     * These flags let each of the two follow-up requests run once per fragment instance, however
     * many MediaTimestamp events arrive.
     */
    private boolean similarsPending = true;
    private boolean tourPending = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_artistpage, container, false);
        ButterKnife.bind(this, layout);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        // Registers for network changes; onDestroyView clears the registration again.
        NetworkMonitor.setSecondaryListener(this);
        castButton = (MediaRouteButton) layout.findViewById(R.id.menu_chromecast);
        //Ask if chromecast connected:
        if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId()) && getActivity() != null) {
            // Starts the cast service with the stored app id and hooks the route button into
            // CastManager; the same steps repeat in onResume and onNetworkStateChanged.
            getActivity().startService(CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));
            castButton.setVisibility(View.VISIBLE);
            CastManager.INSTANCE.attachRouteButton(castButton);
        }


        Bundle bundle = getArguments();

        // Sizes the header before any artist data is read, so the heights are final whether or not
        // the artist is loaded yet.
        onEmpty();

        artist = (People) bundle.getSerializable("ITEM");
        if (artist != null) {
            // An artist with a zero item count is treated as incomplete: only its title is shown
            // and the full record is requested.
            if (artist.getItemCount() != 0) {
                artistIsTouring.setVisibility(artist.isOnTour() ? View.VISIBLE : View.GONE);
                populateArtist();
            } else {
                if (collapsingToolbarLayout != null && artist != null) {
                    if(artist.getDisplayName() != null) {
                        // The title uses the same upper-cased text and bold asset font that
                        // populateArtist applies later.
                        collapsingToolbarLayout.setTitle(artist.getDisplayName().toUpperCase());
                        Typeface tf_regular = TypefaceUtils.load(getActivity().getAssets(),"OpenSans-Bold.ttf");
                        collapsingToolbarLayout.setExpandedTitleTypeface(tf_regular);
                        collapsingToolbarLayout.setCollapsedTitleTypeface(tf_regular);
                    }
                }
                presenter.loadPeople(artist.getPeopleId());
                // Clearing the field lets onEvent(MediaWrapper) accept the full artist returned by
                // loadPeople and call populateArtist then.
                artist = null;
            }
        }

        screenName = "artists_page";
        return layout;
    }

    private void onEmpty() {
        android.view.ViewGroup.LayoutParams params = collapsingToolbarLayout.getLayoutParams();
        // The collapsing area takes StartAppActivity.pictureHeight, which onConfigurationChanged
        // may recompute on tablets.
        params.height = StartAppActivity.pictureHeight;
        collapsingToolbarLayout.setLayoutParams(params);

        // The picture and its tint share a height of status bar plus 50dp; for example, a 72px
        // status bar with 50dp converting to 150px gives both views 222px.
        picture.getLayoutParams().height = StartAppActivity.statusBarHeight + AppUtils.dpToPx(50.0f);
        mBackgroundHeader.getLayoutParams().height = picture.getLayoutParams().height;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets recompute screen metrics and resize the header on a configuration change;
        // on phones the heights set in onCreateView stay.
        if(AppUtils.isTablet(getContext())) {

            StartAppActivity.updateScreenMetrics(getContext());
            onEmpty();
        }
    }

    /**
     * Needs a non-null artist with a non-null display name, since the title is upper-cased without
     * a check. Its last step, loadEditos, leads to the TrackListing event that feeds the tabs.
     */
    private void populateArtist() {

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        collapsingToolbarLayout.setTitle(artist.getDisplayName().toUpperCase());
        Typeface tf_regular = TypefaceUtils.load(getActivity().getAssets(),"OpenSans-Bold.ttf");
        collapsingToolbarLayout.setExpandedTitleTypeface(tf_regular);
        collapsingToolbarLayout.setCollapsedTitleTypeface(tf_regular);

        // Phones use the first phone image and tablets the first tablet image, both read from
        // getArtworks(). A missing or empty list shows the placeholder.
        if (!AppUtils.isTablet(getActivity())) {
            if (artist.getArtworks() != null && artist.getArtworks().getBannerUrls() != null && !artist.getArtworks().getBannerUrls().isEmpty()) {
                // DiskCacheStrategy.RESULT keeps the center-cropped result on disk, so reopening
                // the page can reuse it.
                Glide.with(getActivity())
                        .load(artist.getArtworks().getBannerUrls().get(0))
                        .placeholder(R.drawable.placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .into(picture);  }
            else
                Glide.with(this).load(R.drawable.placeholder).centerCrop().into(picture);}
        else if (artist.getArtworks() != null && artist.getArtworks().getBannerRawUrls() != null && !artist.getArtworks().getBannerRawUrls().isEmpty()) {
            Glide.with(getActivity()).load(artist.getArtworks().getBannerRawUrls().get(0)).placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(picture);
        } else
            Glide.with(this).load(R.drawable.placeholder).centerCrop().into(picture);

        //Set the adapter
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());


        // The scroll range is read once here, so the listener keeps comparing against this value
        // even if the header is resized later.
        final int totalScrollRange = appBarLayout.getTotalScrollRange();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example: with a 600px range and 40dp at 120px, offsets of -480px or lower give
                // the toolbar 80dp of right padding; offsets nearer the top remove it.
                if (Math.abs(verticalOffset) >= totalScrollRange - AppUtils.dpToPx(40.0f)) {
                    toolbar.setPadding(0, 0, AppUtils.dpToPx(80.0f), 0);
                }
                else
                    toolbar.setPadding(0, 0, 0, 0);

                // An offset of 0 means the header is fully expanded: the count fades in and the
                // tint lightens to 0.5; any scroll fades the count out and darkens the tint to
                // 0.8.
                if(verticalOffset == 0) {
                    contentsCount.animate().setDuration(100).alpha(1.0f);
                    mBackgroundHeader.animate().alpha(0.5f);
                }
                else {
                    contentsCount.animate().setDuration(100).alpha(0.0f);
                    mBackgroundHeader.animate().alpha(0.8f);
                }
            }

        });

        // The count view is hidden from the start; the offset listener only changes its alpha.
        contentsCount.setVisibility(View.GONE);

        // Visitors cannot follow artists, so the pin is hidden and no click handler is attached.
        if (AppPrefs.isVisitorMode(getContext())) {
            isFollow.setVisibility(View.GONE);
        } else {
            //ISFOLLOW MANAGMENT:
            if (artist.getP13ns().getTrackingId() == 0) {
                isFollow.setImageResource(R.drawable.ic_pin);
            } else {
                isFollow.setImageResource(R.drawable.ic_pin_pressed);
            }

            isFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show the no-internet dialog and leave the icon and follow
                    // state unchanged.
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog(getActivity());
                    } else {
                        // Following changes the icon without touching the local tracking id.
                        // Unfollowing also resets that id to 0, so the next tap reads as not
                        // followed.
                        if (artist.getP13ns().getTrackingId() == 0) {
                            isFollow.setImageResource(R.drawable.ic_pin_pressed);
                            favoritesManager.trackArtist(artist);
                            ToastHelper.showShortToast(getContext(), getContext().getString(R.string.BSG_label_FavoritedArtists));
                        } else {
                            isFollow.setImageResource(R.drawable.ic_pin);
                            favoritesManager.untrackArtist(artist);
                            artist.getP13ns().setTrackingId(0);
                            ToastHelper.showShortToast(getContext(), getContext().getString(R.string.BSG_label_RemoveArtists));
                        }
                    }
                }
            });
        }

        // The reply arrives as a TrackListing on the bus and is matched by people id in
        // onEvent(TrackListing).
        presenter.loadEditos(artist.getPeopleId());

    }

    @Override
    public void onResume() {
        super.onResume();

        // Cast button visibility follows connectivity on every resume, and the cast service is
        // restarted when an app id is stored.
        if (!NetworkMonitor.isNetworkConnected()) {
            castButton.setVisibility(View.GONE);
        } else {
            castButton.setVisibility(View.VISIBLE);
            if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId()) && getActivity() != null) {
                getActivity().startService(CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));
                castButton.setVisibility(View.VISIBLE);
                CastManager.INSTANCE.attachRouteButton(castButton);
            }
        }

        NetworkMonitor.updateLastState();

        Bundle bundle = getArguments();
        // A non-zero BUNDLE_KEY_PEOPLEID reloads the artist on every resume; onEvent(MediaWrapper)
        // ignores the reply once an artist is already set.
        long peopleIdAux = bundle.getLong("BUNDLE_KEY_PEOPLEID");
        if (peopleIdAux != 0)
            presenter.loadPeople(peopleIdAux);
    }

    @Subscribe
    public void onEvent(MediaWrapper event) {

        // Acts only while no artist is set, so repeated loadPeople replies do not rebuild the
        // header.
        if (artist == null) {
            artist = event.getMedia();
            artistIsTouring.setVisibility(artist.isOnTour() ? View.VISIBLE : View.GONE);
            populateArtist();
        }

    }

    @Subscribe
    public void onEvent(MediaTimestamp event) {

        // The request id is not checked, so any non-empty MediaTimestamp can add the tab, including
        // pages loaded by the similars tab itself. The pending flag keeps it to one tab.
        if (artist != null && !event.getMedia().isEmpty() && similarsPending) {
            similarsPending = false;
            //ADD SIMILAR FRAGMENT:
            ArtistPageSimilarsFragment similarsFragment = new ArtistPageSimilarsFragment();
            if(artist == null)
                return;

            similarsFragment.setArtistId(artist.getPeopleId());
            // The similars fragment receives the artist's id and own similars list; it pages
            // further results with its own request id.
            similarsFragment.setArtists(artist.getSimilars());
            // The tab is appended after those built in setupViewPager, and notifyDataSetChanged
            // makes the pager show it.
            pagerAdapter.addFragment(similarsFragment, getResources().getString(R.string.BSG_label_RelatedArtist).toUpperCase());
            pagerAdapter.notifyDataSetChanged();
        }

        // This check does not look at the media list, so any MediaTimestamp after the artist is
        // set starts the concerts lookup once. This fragment is passed as the listener that
        // receives onListLoaded.
        if (artist != null && artist.isOnTour() && tourPending) {
            tourPending = false;
           presenter.loadPeopleHappenings(artist.getPeopleId(), true, this);
        }

    }

    private void setupViewPager(ViewPager viewPager) {

        // Clearing first means a second TrackListing rebuilds the tabs instead of adding
        // duplicates.
        pagerAdapter.clear();

        // With zero or one edito, the tab strip uses fixed mode.
        if (tabs.size() < 2)
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

        if (!tabs.isEmpty()) {

            // One related tab per edito, titled by the edito and filled with its tiles; when there
            // are no editos, the artist's content list becomes a single tab instead.
            for (int j = 0; j < tabs.size(); j++) {
                ArtistPageRelatedFragment f = new ArtistPageRelatedFragment();
                pagerAdapter.addFragment(f, tabs.get(j).getTitle());
                f.setItems(tabs.get(j).getTiles());
            }

        } else {
            //Add tracks tab:
            ArtistPageTracksFragment adf = new ArtistPageTracksFragment();
            adf.setArtistId(artist.getPeopleId());
            adf.setItems(artist.getContentList());
            pagerAdapter.addFragment(adf, getResources().getString(R.string.BSG_label_Content).toUpperCase());
        }

        // Sent after the first tabs exist. Its MediaTimestamp reply is what appends the similars
        // tab in onEvent(MediaTimestamp), which in turn starts the tour lookup.
        presenter.loadSimilars(artist.getPeopleId(), true, new Random().nextInt());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Analytics screens are sent only for similars, tracks and concerts pages; related
                // edito pages send nothing.
                Fragment fragment = pagerAdapter.getItem(position);

                if (fragment instanceof ArtistPageSimilarsFragment) {

                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.ARTIST_RELATED, artist.getDisplayName());

                } else if (fragment instanceof ArtistPageTracksFragment) {

                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.ARTIST_CONTENT, artist.getDisplayName());

                } else if (fragment instanceof BandsintownFragment) {

                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.ARTIST_CONCERTS, artist.getDisplayName());

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Subscribe
    public void onEvent(TrackListing trackListing) {

        // A listing is accepted only when its getPeopleId() equals the artist's peopleId. Any listing
        // arriving before the artist is set is dropped.
        if (artist != null && artist.getPeopleId() == trackListing.getPeopleId()) {

            tabs.clear();
            tabs = trackListing.getEntries();
            tabsLoaded = true;
            tryShowTabs();
        }

    }

    // Tabs are only built once both the data has arrived and the enter animation has finished.
    private boolean tryShowTabs() {

        // Called from both onEvent(TrackListing) and the animation end, so whichever of the two
        // finishes last builds the pager.
        if (tabsLoaded && animationDone) {
            setupViewPager(viewPager);
            return true;
        }

        return false;
    }

    @Override
    public void onNetworkStateChanged(boolean isOnline, boolean isFlightMod) {
        // The button shows only when online and not in flight mode.
        castButton.setVisibility(isOnline && !isFlightMod ? View.VISIBLE : View.GONE);
        // When online, the cast service is restarted and the button re-attached; in flight mode
        // the button stays hidden.
        if (isOnline && AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId()) && getActivity() != null) {
            getActivity().startService(CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));
            castButton.setVisibility(isFlightMod ? View.GONE : View.VISIBLE);
            CastManager.INSTANCE.attachRouteButton(castButton);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the views are released, so network changes no longer reach
        // castButton once it is gone.
        NetworkMonitor.setSecondaryListener(null);
        super.onDestroyView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation animation;

        // Only the enter_from_right transition gets a listener that sets animationDone; with any
        // other animation the flag stays false and tryShowTabs never builds the pager.
        if (nextAnim == R.anim.enter_from_right) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {} @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation) {
                    animationDone = true;
                    tryShowTabs();
                }
            });
        }  else 	animation = super.onCreateAnimation(transit, enter, nextAnim);
        return animation;
    }

    @Override
    public void onListLoaded(List<EventItem> items) {

        if (items != null && items.size() == 0) {

        }

        // A null or empty list adds no tab. Otherwise a concerts tab is appended after the
        // existing tabs, with the artist's name as its query when known.
        if (items != null && items.size() != 0) {

            BandsintownFragment bandsintownFragment = new BandsintownFragment();
            pagerAdapter.addFragment(bandsintownFragment, getResources().getString(R.string.BSG_label_OnTour).toUpperCase());
            bandsintownFragment.setArtists(items);
            if (artist != null) {
                bandsintownFragment.setQuery(artist.getDisplayName());
            }

            pagerAdapter.notifyDataSetChanged();

        }
    }
}
