/*
 * Builds and holds the app's dependency graph. A Builder takes one
 * BelriRoApplication.ServiceProvider, and the constructor turns it into providers for the network
 * services, the managers built on them, and the shared Otto Bus and Context. It then builds
 * members injectors for activities, fragments, dialogs, controllers and ServiceHolder.
 * Construction runs initialize and then initialize2, and most steps read provider fields set by
 * earlier steps, so the assignment order is a dependency order. Callers pass a target to the
 * inject overload for its declared class, which runs the matching injector.
 */
package com.belriro.app;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import com.squareup.otto.Bus;
import com.belriro.app.chromecast.ChromecastService;
import com.belriro.app.chromecast.ChromecastServiceInjector;
import com.belriro.app.network.managers.BillingManagerFactory;
import com.belriro.app.network.managers.CatalogsManager;
import com.belriro.app.network.managers.CatalogsManagerFactory;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.ContentsManagerFactory;
import com.belriro.app.network.managers.ControlsManager;
import com.belriro.app.network.managers.ControlsManagerFactory;
import com.belriro.app.network.managers.DownloadsManager;
import com.belriro.app.network.managers.DownloadsManagerFactory;
import com.belriro.app.network.managers.ExploreManager;
import com.belriro.app.network.managers.ExploreManagerFactory;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.ModulesManagerFactory;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.PeoplesManagerFactory;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.PlaylistsManagerFactory;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.managers.SearchManagerFactory;
import com.belriro.app.network.managers.SessionProvider;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.SettingsManagerFactory;
import com.belriro.app.network.managers.StationsManager;
import com.belriro.app.network.managers.StationsManagerFactory;
import com.belriro.app.network.managers.SubscriptionManager;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.managers.TrackingManagerFactory;
import com.belriro.app.network.managers.WatchingManager;
import com.belriro.app.network.managers.WatchingManagerFactory;
import com.belriro.app.network.service.IBillingService;
import com.belriro.app.network.service.ICatalogsService;
import com.belriro.app.network.service.IContentsService;
import com.belriro.app.network.service.IControlsService;
import com.belriro.app.network.service.IDownloadsService;
import com.belriro.app.network.service.IExploreService;
import com.belriro.app.network.service.IModulesService;
import com.belriro.app.network.service.IPeoplesService;
import com.belriro.app.network.service.IPlaylistsService;
import com.belriro.app.network.service.ISearchService;
import com.belriro.app.network.service.ISettingsService;
import com.belriro.app.network.service.ITokenService;
import com.belriro.app.network.service.ITrackingsService;
import com.belriro.app.network.service.IWatchingService;
import com.belriro.app.ui.AddToPlaylistDialogFragment;
import com.belriro.app.ui.AddToPlaylistDialogFragmentMembersInjector;
import com.belriro.app.ui.BoardingActivity;
import com.belriro.app.ui.BoardingActivityMembersInjector;
import com.belriro.app.ui.ContentActivity;
import com.belriro.app.ui.ContentActivityMembersInjector;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.ContentMenuControllerMembersInjector;
import com.belriro.app.ui.ForgotPasswordActivity;
import com.belriro.app.ui.ForgotPasswordActivityMembersInjector;
import com.belriro.app.ui.LoginActivity;
import com.belriro.app.ui.LoginActivityMembersInjector;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.PlaylistMenuControllerMembersInjector;
import com.belriro.app.ui.RenamePlaylistDialog;
import com.belriro.app.ui.RenamePlaylistDialogMembersInjector;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.RootActivityMembersInjector;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.StartAppActivityMembersInjector;
import com.belriro.app.ui.WebViewLoginActivity;
import com.belriro.app.ui.WebViewLoginActivityMembersInjector;
import com.belriro.app.ui.adapter.MenuAdapter;
import com.belriro.app.ui.adapter.MenuAdapterFactory;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.BusFragmentMembersInjector;
import com.belriro.app.ui.fragment.MainDrawerFragment;
import com.belriro.app.ui.fragment.MenuFragment;
import com.belriro.app.ui.fragment.MenuFragmentMembersInjector;
import com.belriro.app.ui.fragment.SeeAllLastPlayedFragment;
import com.belriro.app.ui.fragment.SeeAllLastPlayedFragmentMembersInjector;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment_MembersInjector;
import com.belriro.app.ui.fragment.artistpage.ArtistPageSimilarsFragment;
import com.belriro.app.ui.fragment.artistpage.ArtistPageSimilarsFragment_MembersInjector;
import com.belriro.app.ui.fragment.artistpage.tracks.ArtistPageTracksFragment;
import com.belriro.app.ui.fragment.artistpage.tracks.ArtistPageTracksFragment_MembersInjector;
import com.belriro.app.ui.fragment.artistpage.related.ArtistPageMoreFragment;
import com.belriro.app.ui.fragment.artistpage.related.ArtistPageMoreFragment_MembersInjector;
import com.belriro.app.ui.fragment.artistpage.related.ArtistPageRelatedFragment;
import com.belriro.app.ui.fragment.artistpage.related.ArtistPageRelatedFragment_MembersInjector;
import com.belriro.app.ui.fragment.eventpage.EventPageFragment;
import com.belriro.app.ui.fragment.eventpage.EventPageFragmentMembersInjector;
import com.belriro.app.ui.fragment.home.ArtistsFragment;
import com.belriro.app.ui.fragment.home.ArtistsFragmentMembersInjector;
import com.belriro.app.ui.fragment.home.DiscoverFragment;
import com.belriro.app.ui.fragment.home.DiscoverFragment_MembersInjector;
import com.belriro.app.ui.fragment.home.HomeDiscoverFragment;
import com.belriro.app.ui.fragment.home.HomeDiscoverFragmentInjector;
import com.belriro.app.ui.fragment.home.HomeExploreFragment;
import com.belriro.app.ui.fragment.home.HomeExploreFragmentInjector;
import com.belriro.app.ui.fragment.home.HomeFragment;
import com.belriro.app.ui.fragment.menu.EditPlaylistFragment;
import com.belriro.app.ui.fragment.menu.EditPlaylistFragmentInjector;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragmentInjector;
import com.belriro.app.ui.fragment.mymusic.MyArtistsFragment;
import com.belriro.app.ui.fragment.mymusic.MyArtistsFragmentMembersInjector;
import com.belriro.app.ui.fragment.mymusic.MyDownloadVoidFragment;
import com.belriro.app.ui.fragment.mymusic.MyDownloadVoidFragmentMembersInjector;
import com.belriro.app.ui.fragment.mymusic.MyFavouritesFragment;
import com.belriro.app.ui.fragment.mymusic.MyFavouritesFragment_MembersInjector;
import com.belriro.app.ui.fragment.mymusic.MyMusicFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment_MembersInjector;
import com.belriro.app.ui.fragment.mymusic.MyOfflineFavouritesFragment;
import com.belriro.app.ui.fragment.mymusic.MyOfflineFavouritesFragment_MembersInjector;
import com.belriro.app.ui.fragment.mymusic.MyPlayListsFragment;
import com.belriro.app.ui.fragment.mymusic.MyPlayListsFragment_MembersInjector;
import com.belriro.app.ui.fragment.productpage.FavoritesProductPageFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageBaseFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragmentInjector;
import com.belriro.app.ui.fragment.productpage.ProductPageFavoritesFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFragmentInjector;
import com.belriro.app.ui.fragment.productpage.ProductPageListContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageListContentFragmentMembersInjector;
import com.belriro.app.ui.fragment.productpage.ProductPagePlaylistFragment;
import com.belriro.app.ui.fragment.productpage.ProductPagePlaylistFragmentMembersInjector;
import com.belriro.app.ui.fragment.productpage.content.ContentFragment;
import com.belriro.app.ui.fragment.productpage.content.ContentListFragment;
import com.belriro.app.ui.fragment.productpage.content.ContentListFragmentInjector;
import com.belriro.app.ui.fragment.productpage.content.PeopleContentFragment;
import com.belriro.app.ui.fragment.productpage.content.PeopleContentFragmentInjector;
import com.belriro.app.ui.fragment.productpage.content.ProductContentFragment;
import com.belriro.app.ui.fragment.productpage.content.ProductContentFragmentInjector;
import com.belriro.app.ui.fragment.productpage.content.TrackContentFragment;
import com.belriro.app.ui.fragment.productpage.content.TrackContentFragmentInjector;
import com.belriro.app.ui.fragment.productpage.live.LiveStationsFragment;
import com.belriro.app.ui.fragment.productpage.live.LiveStationsFragmentInjector;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsFragment;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsFragment_MembersInjector;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsTracksContentFragment;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsTracksContentFragment_MembersInjector;
import com.belriro.app.ui.fragment.search.SearchFragment;
import com.belriro.app.ui.fragment.search.SearchFragmentMembersInjector;
import com.belriro.app.ui.fragment.seeall.SeeAllContentFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllContentFragmentInjector;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleSTilesFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleTilesFragmentInjector;
import com.belriro.app.ui.fragment.seeall.SeeAllPeopleFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllPeopleFragmentInjector;
import com.belriro.app.ui.fragment.seeall.SeeAllPlaylistFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllPlaylistFragmentInjector;
import com.belriro.app.ui.fragment.settings.EmailModifyFragment;
import com.belriro.app.ui.fragment.settings.EmailModifyFragmentMembersInjector;
import com.belriro.app.ui.fragment.settings.EmailSettingsFragment;
import com.belriro.app.ui.fragment.settings.EmailSettingsFragmentMembersInjector;
import com.belriro.app.ui.fragment.settings.FullNameSettingsFragment;
import com.belriro.app.ui.fragment.settings.FullNameSettingsFragmentMembersInjector;
import com.belriro.app.ui.fragment.settings.PasswordModifyFragment;
import com.belriro.app.ui.fragment.settings.PasswordModifyFragmentInjector;
import com.belriro.app.ui.fragment.settings.SettingsListFragment;
import com.belriro.app.ui.fragment.settings.SettingsPIFragment;
import com.belriro.app.ui.fragment.settings.SettingsPiDateBirthFragment;
import com.belriro.app.ui.fragment.settings.SettingsPiDateBirthFragment_MembersInjector;
import com.belriro.app.ui.fragment.settings.SettingsSubscriptionFragment;
import com.belriro.app.ui.fragment.settings.SubscriptionFragmentInjector;
import com.belriro.app.utils.ServiceHolder;
import com.belriro.app.utils.ServiceMembersInjector;

import javax.inject.Provider;

/**
 * Object graph behind BelriRoApplication.AppComponent. Every provider and members injector is
 * built once, in the constructor, and kept for the life of this component. The inject methods then
 * only look up and run the injector that matches the argument's static type.
 */
public final class DaggerAppComponent implements BelriRoApplication.AppComponent {
    /**
     * One Bus for the whole component, because ScopedProvider memoizes the BusFactory result.
     * Every manager factory and injector given this provider therefore holds the same instance, so
     * an event posted through one reaches subscribers registered on it from any other.
     */
    private Provider<Bus> squareupBusProvider;
    /**
     * Not wrapped in ScopedProvider, so this component caches no Context. Each get() goes through
     * ContextFactory against the service provider. Nearly every manager factory below receives it.
     */
    private Provider<Context> contextProvider;
    private Provider<ITokenService> tokenServiceProvider;
    /**
     * TokenManager built by SessionProvider.create and memoized. Each *ManagerFactory called in
     * this class, BillingManagerFactory included, receives this provider, so all managers read one
     * shared session object.
     */
    private Provider<TokenManager> tokenRepositoryProvider;
    private Provider<IContentsService> contentsServiceProvider;
    /**
     * ContentsManager, not memoized here. ChromecastService, RootActivity and the product-page,
     * favourites, download and content-list injectors each draw from this provider when they run.
     */
    private Provider<ContentsManager> contentsRepositoryProvider;
    private Provider<ICatalogsService> catalogsServiceProvider;
    private Provider<StationsManager> stationsRepositoryProvider;
    private MembersInjector<ChromecastService> chromecastServiceMembersInjector;
    private Provider<ISettingsService> settingsServiceProvider;
    private Provider<SettingsManager> settingsRepositoryProvider;
    private MembersInjector<StartAppActivity> startAppActivityMembersInjector;
    /**
     * Injector for ContentActivity. Besides serving inject(ContentActivity), it is passed as the
     * first, supertype-injector argument to the ForgotPasswordActivity, LoginActivity,
     * RootActivity and BoardingActivity injectors.
     */
    private MembersInjector<ContentActivity> loginDialogMembersInjector;
    private Provider<IBillingService> billingServiceProvider;
    private Provider<SubscriptionManager> subscriptionRepositoryProvider;
    private MembersInjector<ForgotPasswordActivity> forgotPasswordMembersInjector;
    private MembersInjector<WebViewLoginActivity> webViewLoginMembersInjector;
    private MembersInjector<LoginActivity> loginActivityMembersInjector;
    private Provider<ITrackingsService> trackingsServiceProvider;
    private Provider<TrackingManager> trackingsRepositoryProvider;
    private Provider<IControlsService> controlsServiceProvider;
    private Provider<ControlsManager> controlsRepositoryProvider;
    /**
     * Memoized NetworkStatus. RootActivity's injector is the only one in this class that receives
     * it.
     */
    private Provider<NetworkStatus> networkStatusProvider;
    /**
     * HeartBeatManager comes from ContentsRepositoryProvider.createContentsRepository, built from
     * the service provider, Bus and Context, with no TokenManager. It is memoized and, like
     * networkStatusProvider, is handed only to RootActivity's injector.
     */
    private Provider<HeartBeatManager> heartBeatManagerProvider;
    private Provider<IDownloadsService> downloadsServiceProvider;
    private Provider<DownloadsManager> downloadsRepositoryProvider;
    private Provider<IPlaylistsService> playlistsServiceProvider;
    private Provider<PlaylistsManager> playlistsRepositoryProvider;
    private Provider<IWatchingService> watchingServiceProvider;
    private Provider<WatchingManager> watchingRepositoryProvider;
    private MembersInjector<RootActivity> rootActivityMembersInjector;
    private Provider<IPeoplesService> peoplesServiceProvider;
    private Provider<PeoplesManager> peoplesRepositoryProvider;
    private MembersInjector<BoardingActivity> boardingActivityMembersInjector;
    /**
     * Root of the fragment injector chains. It has a noOp parent and takes only the Bus, and most
     * fragment injectors below are built on it, either as their parent argument or through
     * delegatingTo. Example chain: ProductPagePlaylistFragment's injector, then
     * productPageFragmentMembersInjector, then this one, then noOp.
     */
    private MembersInjector<BusFragment> busFragmentMembersInjector;
    private MembersInjector<ArtistPageFragment> artistPageFragmentMembersInjector;
    private Provider<IModulesService> modulesServiceProvider;
    private Provider<ModulesManager> modulesRepositoryProvider;
    private MembersInjector<SeeAllModuleSTilesFragment> seeAllModuleTilesFragmentMembersInjector;
    private MembersInjector<MainDrawerFragment> mainDrawerFragmentMembersInjector;
    private MembersInjector<HomeFragment> homeFragmentMembersInjector;
    /**
     * MenuAdapter provider, not memoized, built with a noOp injector and the Context.
     * MenuFragment's injector is its only user.
     */
    private Provider<MenuAdapter> menuAdapterProvider;
    private MembersInjector<MenuFragment> menuFragmentMembersInjector;
    private MembersInjector<MyMusicFragment> myMusicFragmentMembersInjector;
    private MembersInjector<MyNewMusicFragment> myNewMusicFragmentMembersInjector;
    private MembersInjector<ProductPageFragment> productPageFragmentMembersInjector;
    private MembersInjector<ProductPagePlaylistFragment> productPagePlaylistFragmentMembersInjector;
    private MembersInjector<ProductPageContentFragment> productPageContentFragmentMembersInjector;
    /**
     * Delegating injector that serves as parent for ProductPageListContentFragment and as the base
     * of the favorites product-page delegation chain.
     */
    private MembersInjector<ProductPageBaseFragment> productPageBaseFragmentMembersInjector;
    private MembersInjector<FavoritesProductPageFragment> favoritesProductPageFragmentMembersInjector;
    private MembersInjector<ProductPageFavoritesFragment> productPageFavoritesFragmentMembersInjector;
    private MembersInjector<TrackContentFragment> trackContentFragmentMembersInjector;
    private MembersInjector<PeopleContentFragment> peopleContentFragmentMembersInjector;
    private Provider<ISearchService> searchServiceProvider;
    private Provider<SearchManager> searchRepositoryProvider;
    private MembersInjector<SearchFragment> searchFragmentMembersInjector;
    private MembersInjector<MenuElliptiqueFragment> menuElliptiqueFragmentMembersInjector;
    private MembersInjector<EditPlaylistFragment> editPlaylistFragmentMembersInjector;
    private MembersInjector<SettingsListFragment> settingsListFragmentMembersInjector;
    private MembersInjector<SettingsPIFragment> settingsPIFragmentMembersInjector;
    private MembersInjector<FullNameSettingsFragment> fullNameSettingsFragmentMembersInjector;
    private MembersInjector<SettingsPiDateBirthFragment> settingsPiDateBirthFragmentMembersInjector;
    private MembersInjector<EmailModifyFragment> emailModifyFragmentMembersInjector;
    private MembersInjector<EmailSettingsFragment> emailSettingsFragmentMembersInjector;
    private MembersInjector<PasswordModifyFragment> passwordModifyFragmentMembersInjector;
    private MembersInjector<SettingsSubscriptionFragment> settingsSubscriptionFragmentMembersInjector;
    private MembersInjector<SeeAllPeopleFragment> seeAllPeopleFragmentMembersInjector;
    private MembersInjector<SeeAllContentFragment> seeAllContentFragmentMembersInjector;
    private MembersInjector<SeeAllPlaylistFragment> seeAllPlaylistFragmentMembersInjector;
    private MembersInjector<SeeAllLastPlayedFragment> seeAllLastPlayedFragmentMembersInjector;
    private MembersInjector<ContentMenuController> contentMenuControllerMembersInjector;
    private MembersInjector<PlaylistMenuController> playlistMenuControllerMembersInjector;
    /**
     * Injector for ServiceHolder. Unlike the others, its create call takes no parent argument,
     * only the unmemoized DownloadsManager provider.
     */
    private MembersInjector<ServiceHolder> utilsMembersInjector;
    private MembersInjector<ProductPageListContentFragment> productPageListContentFragmentMembersInjector;
    /**
     * Injector for MyDownloadVoidFragment, run by inject(MyDownloadVoidFragment).
     */
    private MembersInjector<MyDownloadVoidFragment> myMusicMembersInjector;
    private MembersInjector<MyFavouritesFragment> myFavouritesFragmentMembersInjector;
    private MembersInjector<ArtistsFragment> artistsFragmentMembersInjector;
    private MembersInjector<EventPageFragment> eventPageFragmentMembersInjector;
    private MembersInjector<LiveStationsFragment> liveStationsFragmentMembersInjector;
    private MembersInjector<ArtistPageMoreFragment> artistPageMoreFragmentMembersInjector;
    private MembersInjector<ArtistPageRelatedFragment> artistPageRelatedFragmentMembersInjector;
    private MembersInjector<ArtistPageSimilarsFragment> artistPageSimilarsFragmentMembersInjector;
    private MembersInjector<ArtistPageTracksFragment> artistPageTracksFragmentMembersInjector;
    private MembersInjector<MyArtistsFragment> myArtistsFragmentMembersInjector;
    private MembersInjector<MyPlayListsFragment> myPlayListsFragmentMembersInjector;
    private MembersInjector<MyOfflineFavouritesFragment> myOfflineFavouritesFragmentMembersInjector;
    private MembersInjector<ContentFragment> contentFragmentMembersInjector;
    private MembersInjector<ProductContentFragment> productContentFragmentMembersInjector;
    private MembersInjector<ContentListFragment> contentListFragmentMembersInjector;
    private MembersInjector<PlaylistsTracksContentFragment> playlistsTracksContentFragmentMembersInjector;
    private MembersInjector<PlaylistsFragment> playlistsFragmentMembersInjector;
    /**
     * Memoized CatalogsManager. It reads the same catalogsServiceProvider as
     * stationsRepositoryProvider, so both managers sit on one ICatalogsService instance.
     */
    private Provider<CatalogsManager> catalogsManagerProvider;
    private MembersInjector<HomeDiscoverFragment> homeDiscoverFragmentMembersInjector;
    private MembersInjector<DiscoverFragment> discoverFragmentMembersInjector;
    private Provider<IExploreService> exploreServiceProvider;
    private Provider<ExploreManager> exploreRepositoryProvider;
    private MembersInjector<HomeExploreFragment> homeExploreFragmentMembersInjector;
    private MembersInjector<AddToPlaylistDialogFragment> addToPlaylistDialogFragmentMembersInjector;
    private MembersInjector<RenamePlaylistDialog> renamePlaylistDialogMembersInjector;

    /**
     * Private, so instances come only from Builder.build, which has already rejected a missing
     * serviceProvider.
     */
    private DaggerAppComponent(Builder builder) {  
      // Has effect only when the JVM runs with assertions enabled. On the one path shown, build
      // passes itself, so builder is never null here.
      assert builder != null;
      // initialize must finish before initialize2. The second half reads fields the first half
      // sets, such as stationsRepositoryProvider, peoplesRepositoryProvider,
      // busFragmentMembersInjector and productPageBaseFragmentMembersInjector. Swapping the two
      // calls would hand null field values to those create calls.
      initialize(builder);
      initialize2(builder);
    }
  
    /**
     * Entry point for building the graph: set serviceProvider on the returned Builder, then call
     * build.
     */
    public static Builder builder() {  
      return new Builder();
    }
  
    /**
     * First half of the graph: services, their managers, the activity injectors and the early
     * fragment injectors. Each create call receives the current value of the fields it names, not
     * the field itself. A field must therefore be assigned above any statement that passes it, and
     * moving a statement above the assignment it reads would capture null for good.
     */
    private void initialize(final Builder builder) {  
      // ScopedProvider memoizes: the first get() calls BusFactory, and later calls return that
      // same object. It is assigned first because the next providers take it.
      this.squareupBusProvider = ScopedProvider.create(BusFactory.create(builder.serviceProvider));
      // Assigned before tokenRepositoryProvider, which is the first consumer of both the Bus and
      // the Context providers.
      this.contextProvider = ContextFactory.create(builder.serviceProvider);
      // Service providers such as this one are created from builder.serviceProvider and memoized.
      // Each manager of a kind therefore wraps one shared service object.
      this.tokenServiceProvider = ScopedProvider.create(TokenServiceFactory.create(builder.serviceProvider));
      // Reads the three providers assigned just above. Every later manager factory takes this
      // provider, so it must stay ahead of all of them.
      this.tokenRepositoryProvider = ScopedProvider.create(SessionProvider.create(squareupBusProvider, contextProvider, tokenServiceProvider));
      this.contentsServiceProvider = ScopedProvider.create(ContentsServiceFactory.create(builder.serviceProvider));
      // Passed to ContentsManagerFactory directly with no ScopedProvider around it, unlike
      // stationsRepositoryProvider just below, which is memoized.
      this.contentsRepositoryProvider = ContentsManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, contentsServiceProvider);
      this.catalogsServiceProvider = ScopedProvider.create(CatalogsServiceFactory.create(builder.serviceProvider));
      // Scoped StationsManager, stored in stationsRepositoryProvider. ChromecastService,
      // LiveStationsFragment, TrackContentFragment and PeopleContentFragment all receive this one
      // shared instance.
      this.stationsRepositoryProvider = ScopedProvider.create(StationsManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, catalogsServiceProvider));
      // ChromecastService gets a noOp parent and two providers: the unmemoized ContentsManager and
      // the memoized StationsManager.
      this.chromecastServiceMembersInjector = ChromecastServiceInjector.create(MembersInjectors.noOp(), contentsRepositoryProvider, stationsRepositoryProvider);
      // SettingsServiceProvider.createSettingsService fills the same role as the
      // *ServiceFactory.create calls. The trackings, playlists, watching, peoples, modules,
      // explore and search services follow this pattern.
      this.settingsServiceProvider = ScopedProvider.create(SettingsServiceProvider.createSettingsService(builder.serviceProvider));
      // Memoized SettingsManager, shared by StartAppActivity, ForgotPasswordActivity,
      // LoginActivity, RootActivity and the full-name, birth-date, email and password settings
      // fragments.
      this.settingsRepositoryProvider = ScopedProvider.create(SettingsManagerFactory.create(squareupBusProvider, contextProvider, settingsServiceProvider, tokenRepositoryProvider));
      // Its parent is noOp, unlike the login-related activity injectors below, which chain to
      // loginDialogMembersInjector. It needs only the TokenManager and SettingsManager providers.
      this.startAppActivityMembersInjector = StartAppActivityMembersInjector.create(MembersInjectors.noOp(), tokenRepositoryProvider, settingsRepositoryProvider);
      // Must be assigned before the ForgotPasswordActivity, LoginActivity, RootActivity and
      // BoardingActivity injectors, which take it as their parent argument. It takes the Bus
      // alone.
      this.loginDialogMembersInjector = ContentActivityMembersInjector.create(MembersInjectors.noOp(), squareupBusProvider);
      // Memoized billing service, read only by BillingManagerFactory below.
      this.billingServiceProvider = ScopedProvider.create(BillingServiceFactory.create(builder.serviceProvider));
      // Scoped SubscriptionManager, held in subscriptionRepositoryProvider. ForgotPasswordActivity,
      // LoginActivity and SettingsSubscriptionFragment share this one instance.
      this.subscriptionRepositoryProvider = ScopedProvider.create(BillingManagerFactory.create(squareupBusProvider, contextProvider, billingServiceProvider, tokenRepositoryProvider));
      // Chains to ContentActivity's injector and adds TokenManager, SettingsManager and the shared
      // SubscriptionManager. This is why the subscription provider is assigned just above.
      this.forgotPasswordMembersInjector = ForgotPasswordActivityMembersInjector.create(loginDialogMembersInjector, tokenRepositoryProvider, settingsRepositoryProvider, subscriptionRepositoryProvider);
      // WebViewLoginActivity has a noOp parent and receives only the TokenManager provider.
      this.webViewLoginMembersInjector = WebViewLoginActivityMembersInjector.create(MembersInjectors.noOp(), tokenRepositoryProvider);
      this.trackingsServiceProvider = ScopedProvider.create(TrackingsServiceProvider.createTrackingsService(builder.serviceProvider));
      // TrackingManager, not memoized here. It is the provider passed most widely: to
      // LoginActivity, RootActivity, BoardingActivity, both menu controllers and many fragment
      // injectors.
      this.trackingsRepositoryProvider = TrackingManagerFactory.create(squareupBusProvider, contextProvider, trackingsServiceProvider, tokenRepositoryProvider);
      this.controlsServiceProvider = ScopedProvider.create(ControlsServiceFactory.create(builder.serviceProvider));
      // ControlsManager, not memoized. LoginActivity, RootActivity and
      // SettingsSubscriptionFragment read it.
      this.controlsRepositoryProvider = ControlsManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, controlsServiceProvider);
      // Chains to ContentActivity's injector and takes five managers. The trackings and controls
      // providers are assigned right above so they are not null here.
      this.loginActivityMembersInjector = LoginActivityMembersInjector.create(loginDialogMembersInjector, tokenRepositoryProvider, settingsRepositoryProvider, trackingsRepositoryProvider, controlsRepositoryProvider, subscriptionRepositoryProvider);
      // NetworkStatusFactory takes both the service provider and contextProvider, unlike the
      // service factories, which take only the service provider.
      this.networkStatusProvider = ScopedProvider.create(NetworkStatusFactory.create(builder.serviceProvider, contextProvider));
      // Assigned here so it is set before RootActivity's injector is built a few statements below.
      this.heartBeatManagerProvider = ScopedProvider.create(ContentsRepositoryProvider.createContentsRepository(builder.serviceProvider, squareupBusProvider, contextProvider));
      this.downloadsServiceProvider = ScopedProvider.create(DownloadsServiceFactory.create(builder.serviceProvider));
      // DownloadsManager, not scoped, stored in downloadsRepositoryProvider. RootActivity and
      // ServiceHolder each receive a different instance.
      this.downloadsRepositoryProvider = DownloadsManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, downloadsServiceProvider);
      // Memoized playlists service, read only by PlaylistsManagerFactory.
      this.playlistsServiceProvider = ScopedProvider.create(PlaylistsServiceProvider.createPlaylistsService(builder.serviceProvider));
      // PlaylistsManager, not memoized here. Its users include RootActivity, the playlist and
      // product-page fragments, both playlist dialogs and both menu controllers.
      this.playlistsRepositoryProvider = PlaylistsManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, playlistsServiceProvider);
      this.watchingServiceProvider = ScopedProvider.create(WatchingServiceProvider.createWatchingService(builder.serviceProvider));
      // WatchingManager, not scoped, stored in watchingRepositoryProvider. RootActivity,
      // MenuFragment and SeeAllLastPlayedFragment each get their own.
      this.watchingRepositoryProvider = WatchingManagerFactory.create(squareupBusProvider, contextProvider, watchingServiceProvider, tokenRepositoryProvider);
      // The largest injector in this class: ContentActivity's injector as parent plus ten
      // providers. It comes after the downloads, playlists and watching providers because it reads
      // them. It mixes memoized ones (NetworkStatus, HeartBeatManager, SettingsManager,
      // TokenManager) with the unmemoized Contents, Downloads, Playlists, Trackings, Controls and
      // Watching managers.
      this.rootActivityMembersInjector = RootActivityMembersInjector.create(loginDialogMembersInjector, networkStatusProvider, heartBeatManagerProvider, settingsRepositoryProvider, tokenRepositoryProvider, contentsRepositoryProvider, downloadsRepositoryProvider, playlistsRepositoryProvider, trackingsRepositoryProvider, controlsRepositoryProvider, watchingRepositoryProvider);
      this.peoplesServiceProvider = ScopedProvider.create(PeoplesServiceProvider.createPeoplesService(builder.serviceProvider));
      // Memoized PeoplesManager. BoardingActivity, ArtistsFragment, MyArtistsFragment and every
      // artist-page injector share this one instance.
      this.peoplesRepositoryProvider = ScopedProvider.create(PeoplesManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, peoplesServiceProvider));
      // BoardingActivity chains to ContentActivity's injector and adds PeoplesManager and
      // TrackingManager.
      this.boardingActivityMembersInjector = BoardingActivityMembersInjector.create(loginDialogMembersInjector, peoplesRepositoryProvider, trackingsRepositoryProvider);
      // Bus-only injector with a noOp parent. It must exist before any fragment injector that
      // names it, which is most of the rest of this method and of initialize2.
      this.busFragmentMembersInjector = BusFragmentMembersInjector.create(MembersInjectors.noOp(), squareupBusProvider);
      // First injector chained on busFragmentMembersInjector. It also receives the Bus provider
      // directly, alongside the Bus given to its parent.
      this.artistPageFragmentMembersInjector = ArtistPageFragment_MembersInjector.create(busFragmentMembersInjector, peoplesRepositoryProvider, trackingsRepositoryProvider, squareupBusProvider);
      this.modulesServiceProvider = ScopedProvider.create(ModulesServiceProvider.createModulesService(builder.serviceProvider));
      // Memoized ModulesManager, shared by the see-all tiles, artists, event page, home discover,
      // discover and home explore injectors.
      this.modulesRepositoryProvider = ScopedProvider.create(ModulesManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, modulesServiceProvider));
      this.seeAllModuleTilesFragmentMembersInjector = SeeAllModuleTilesFragmentInjector.create(busFragmentMembersInjector, trackingsRepositoryProvider, modulesRepositoryProvider);
      // delegatingTo returns an injector that forwards to the one given. MainDrawerFragment
      // therefore receives exactly what BusFragment's injector sets, and nothing more.
      this.mainDrawerFragmentMembersInjector = MembersInjectors.delegatingTo(busFragmentMembersInjector);
      // Two delegation levels, HomeFragment to MainDrawerFragment to BusFragment, so this ends at
      // the Bus-only injector. The mainDrawer field must be assigned first.
      this.homeFragmentMembersInjector = MembersInjectors.delegatingTo(mainDrawerFragmentMembersInjector);
      // MenuAdapterFactory takes a noOp injector first and then the Context. Nothing here wraps it
      // in ScopedProvider.
      this.menuAdapterProvider = MenuAdapterFactory.create(MembersInjectors.noOp(), contextProvider);
      // Reads menuAdapterProvider and watchingRepositoryProvider, both assigned earlier in this
      // method, plus the unmemoized TrackingManager.
      this.menuFragmentMembersInjector = MenuFragmentMembersInjector.create(busFragmentMembersInjector, menuAdapterProvider, trackingsRepositoryProvider, watchingRepositoryProvider);
      // Same delegation path as homeFragmentMembersInjector, ending at BusFragment's injector.
      this.myMusicFragmentMembersInjector = MembersInjectors.delegatingTo(mainDrawerFragmentMembersInjector);
      this.myNewMusicFragmentMembersInjector = MyNewMusicFragment_MembersInjector.create(busFragmentMembersInjector, playlistsRepositoryProvider, trackingsRepositoryProvider);
      // Also a parent: the playlist and content product-page injectors just below take it as their
      // first argument, so it must be assigned before them.
      this.productPageFragmentMembersInjector = ProductPageFragmentInjector.create(busFragmentMembersInjector, contentsRepositoryProvider);
      // Chain is ProductPagePlaylistFragment, then ProductPageFragment, then BusFragment, then
      // noOp. This level adds PlaylistsManager on top of ContentsManager and the Bus.
      this.productPagePlaylistFragmentMembersInjector = ProductPagePlaylistFragmentMembersInjector.create(productPageFragmentMembersInjector, playlistsRepositoryProvider);
      // Receives contentsRepositoryProvider twice: directly, and through its parent
      // productPageFragmentMembersInjector.
      this.productPageContentFragmentMembersInjector = ProductPageContentFragmentInjector.create(productPageFragmentMembersInjector, contentsRepositoryProvider);
      // A delegation branch separate from productPageFragmentMembersInjector. initialize2 uses it
      // as the parent for ProductPageListContentFragment, so it must be set in this method.
      this.productPageBaseFragmentMembersInjector = MembersInjectors.delegatingTo(busFragmentMembersInjector);
      this.favoritesProductPageFragmentMembersInjector = MembersInjectors.delegatingTo(productPageBaseFragmentMembersInjector);
      // Three delegations deep: favorites, base and Bus injectors. Nothing beyond the Bus-level
      // injection is involved.
      this.productPageFavoritesFragmentMembersInjector = MembersInjectors.delegatingTo(favoritesProductPageFragmentMembersInjector);
    }
    
    /**
     * Second half of the graph: the remaining fragment, dialog, controller and ServiceHolder
     * injectors, plus the catalogs, explore and search providers. It reads many fields from
     * initialize, including the Bus, stations, peoples, modules, settings, subscription, watching
     * and downloads providers and the fragment parent injectors.
     */
    private void initialize2(final Builder builder) {  
      // Its parent is productPageBaseFragmentMembersInjector, so its chain does not pass through
      // ProductPageFragment's injector and the ContentsManager provider that one holds.
      this.productPageListContentFragmentMembersInjector = ProductPageListContentFragmentMembersInjector.create(productPageBaseFragmentMembersInjector, playlistsRepositoryProvider);
      // Injector for MyDownloadVoidFragment: Bus-level parent plus the unmemoized ContentsManager.
      this.myMusicMembersInjector = MyDownloadVoidFragmentMembersInjector.create(busFragmentMembersInjector, contentsRepositoryProvider);
      this.myFavouritesFragmentMembersInjector = MyFavouritesFragment_MembersInjector.create(busFragmentMembersInjector, contentsRepositoryProvider, trackingsRepositoryProvider);
      this.artistsFragmentMembersInjector = ArtistsFragmentMembersInjector.create(busFragmentMembersInjector, peoplesRepositoryProvider, modulesRepositoryProvider, trackingsRepositoryProvider);
      // EventPageFragment receives the Bus provider directly as well as through its Bus-level
      // parent, plus ModulesManager and TrackingManager.
      this.eventPageFragmentMembersInjector = EventPageFragmentMembersInjector.create(busFragmentMembersInjector, squareupBusProvider, modulesRepositoryProvider, trackingsRepositoryProvider);
      // Shares the memoized StationsManager with ChromecastService and the track and people
      // content fragments.
      this.liveStationsFragmentMembersInjector = LiveStationsFragmentInjector.create(busFragmentMembersInjector, stationsRepositoryProvider);
      this.artistPageMoreFragmentMembersInjector = ArtistPageMoreFragment_MembersInjector.create(busFragmentMembersInjector, peoplesRepositoryProvider);
      this.artistPageRelatedFragmentMembersInjector = ArtistPageRelatedFragment_MembersInjector.create(busFragmentMembersInjector, peoplesRepositoryProvider, trackingsRepositoryProvider);
      this.artistPageSimilarsFragmentMembersInjector = ArtistPageSimilarsFragment_MembersInjector.create(busFragmentMembersInjector, peoplesRepositoryProvider, trackingsRepositoryProvider);
      this.artistPageTracksFragmentMembersInjector = ArtistPageTracksFragment_MembersInjector.create(busFragmentMembersInjector, peoplesRepositoryProvider);
      // Same two providers as the artist-page related and similars injectors, passed in the
      // reverse order: TrackingManager first, then PeoplesManager.
      this.myArtistsFragmentMembersInjector = MyArtistsFragmentMembersInjector.create(busFragmentMembersInjector, trackingsRepositoryProvider, peoplesRepositoryProvider);
      this.myPlayListsFragmentMembersInjector = MyPlayListsFragment_MembersInjector.create(busFragmentMembersInjector, playlistsRepositoryProvider, trackingsRepositoryProvider);
      this.myOfflineFavouritesFragmentMembersInjector = MyOfflineFavouritesFragment_MembersInjector.create(busFragmentMembersInjector, trackingsRepositoryProvider, contentsRepositoryProvider);
      // Delegating injector for ContentFragment. It must be assigned before the product, list,
      // track and people content injectors, which take it as their parent.
      this.contentFragmentMembersInjector = MembersInjectors.delegatingTo(busFragmentMembersInjector);
      // Chain is ProductContentFragment, then ContentFragment's delegating injector, then
      // BusFragment, then noOp, with ContentsManager added at the top.
      this.productContentFragmentMembersInjector = ProductContentFragmentInjector.create(contentFragmentMembersInjector, contentsRepositoryProvider);
      this.contentListFragmentMembersInjector = ContentListFragmentInjector.create(contentFragmentMembersInjector, contentsRepositoryProvider);
      this.playlistsTracksContentFragmentMembersInjector = PlaylistsTracksContentFragment_MembersInjector.create(busFragmentMembersInjector, playlistsRepositoryProvider);
      this.playlistsFragmentMembersInjector = PlaylistsFragment_MembersInjector.create(busFragmentMembersInjector, playlistsRepositoryProvider, trackingsRepositoryProvider);
      // Placed right before the two discover injectors that read it. The catalogs service it needs
      // was already set in initialize.
      this.catalogsManagerProvider = ScopedProvider.create(CatalogsManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, catalogsServiceProvider));
      // HomeDiscoverFragment and DiscoverFragment receive identical arguments: the Bus-level
      // parent, CatalogsManager, ModulesManager and TrackingManager.
      this.homeDiscoverFragmentMembersInjector = HomeDiscoverFragmentInjector.create(busFragmentMembersInjector, catalogsManagerProvider, modulesRepositoryProvider, trackingsRepositoryProvider);
      this.discoverFragmentMembersInjector = DiscoverFragment_MembersInjector.create(busFragmentMembersInjector, catalogsManagerProvider, modulesRepositoryProvider, trackingsRepositoryProvider);
      this.exploreServiceProvider = ScopedProvider.create(ExploreServiceProvider.createExploreService(builder.serviceProvider));
      // ExploreManager is stored in exploreRepositoryProvider, which is what HomeExploreFragment
      // receives. This is separate from catalogsManagerProvider, which DiscoverFragment and
      // HomeDiscoverFragment use.
      this.exploreRepositoryProvider = ScopedProvider.create(ExploreManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, exploreServiceProvider));
      // Differs from the two discover injectors only in its second argument, ExploreManager
      // instead of CatalogsManager.
      this.homeExploreFragmentMembersInjector = HomeExploreFragmentInjector.create(busFragmentMembersInjector, exploreRepositoryProvider, modulesRepositoryProvider, trackingsRepositoryProvider);
      // The dialog injectors have noOp parents and receive the Bus and PlaylistsManager directly.
      this.addToPlaylistDialogFragmentMembersInjector = AddToPlaylistDialogFragmentMembersInjector.create(MembersInjectors.noOp(), squareupBusProvider, playlistsRepositoryProvider);
      this.renamePlaylistDialogMembersInjector = RenamePlaylistDialogMembersInjector.create(MembersInjectors.noOp(), squareupBusProvider, playlistsRepositoryProvider);
      // Its field is declared among the initialize fields, but it is assigned here because it
      // needs contentFragmentMembersInjector, which is first set earlier in initialize2.
      this.trackContentFragmentMembersInjector = TrackContentFragmentInjector.create(contentFragmentMembersInjector, stationsRepositoryProvider);
      this.peopleContentFragmentMembersInjector = PeopleContentFragmentInjector.create(contentFragmentMembersInjector, stationsRepositoryProvider);
      this.searchServiceProvider = ScopedProvider.create(SearchServiceProvider.createSearchService(builder.serviceProvider));
      // Memoized SearchManager, shared by SearchFragment and the four see-all people, content,
      // playlist and last-played injectors.
      this.searchRepositoryProvider = ScopedProvider.create(SearchManagerFactory.create(squareupBusProvider, contextProvider, tokenRepositoryProvider, searchServiceProvider));
      this.searchFragmentMembersInjector = SearchFragmentMembersInjector.create(busFragmentMembersInjector, searchRepositoryProvider, trackingsRepositoryProvider);
      this.menuElliptiqueFragmentMembersInjector = MenuElliptiqueFragmentInjector.create(busFragmentMembersInjector, playlistsRepositoryProvider, trackingsRepositoryProvider);
      this.editPlaylistFragmentMembersInjector = EditPlaylistFragmentInjector.create(busFragmentMembersInjector, playlistsRepositoryProvider);
      // Like settingsPIFragmentMembersInjector below, a plain delegation to BusFragment's injector
      // with no settings managers added.
      this.settingsListFragmentMembersInjector = MembersInjectors.delegatingTo(busFragmentMembersInjector);
      this.settingsPIFragmentMembersInjector = MembersInjectors.delegatingTo(busFragmentMembersInjector);
      // The full-name, birth-date, email and password settings injectors each add only the
      // memoized SettingsManager to the Bus-level parent.
      this.fullNameSettingsFragmentMembersInjector = FullNameSettingsFragmentMembersInjector.create(busFragmentMembersInjector, settingsRepositoryProvider);
      this.settingsPiDateBirthFragmentMembersInjector = SettingsPiDateBirthFragment_MembersInjector.create(busFragmentMembersInjector, settingsRepositoryProvider);
      this.emailModifyFragmentMembersInjector = EmailModifyFragmentMembersInjector.create(busFragmentMembersInjector, settingsRepositoryProvider);
      this.emailSettingsFragmentMembersInjector = EmailSettingsFragmentMembersInjector.create(busFragmentMembersInjector, settingsRepositoryProvider);
      this.passwordModifyFragmentMembersInjector = PasswordModifyFragmentInjector.create(busFragmentMembersInjector, settingsRepositoryProvider);
      // Combines the shared SubscriptionManager from initialize with the unmemoized
      // ControlsManager.
      this.settingsSubscriptionFragmentMembersInjector = SubscriptionFragmentInjector.create(busFragmentMembersInjector, subscriptionRepositoryProvider, controlsRepositoryProvider);
      this.seeAllPeopleFragmentMembersInjector = SeeAllPeopleFragmentInjector.create(busFragmentMembersInjector, trackingsRepositoryProvider, searchRepositoryProvider);
      this.seeAllContentFragmentMembersInjector = SeeAllContentFragmentInjector.create(busFragmentMembersInjector, searchRepositoryProvider);
      this.seeAllPlaylistFragmentMembersInjector = SeeAllPlaylistFragmentInjector.create(busFragmentMembersInjector, searchRepositoryProvider, trackingsRepositoryProvider);
      // Mixes the memoized SearchManager with the unmemoized WatchingManager and TrackingManager.
      this.seeAllLastPlayedFragmentMembersInjector = SeeAllLastPlayedFragmentMembersInjector.create(busFragmentMembersInjector, searchRepositoryProvider, watchingRepositoryProvider, trackingsRepositoryProvider);
      // The menu controller injectors take no parent argument. Their create calls start with the
      // Bus provider, then TrackingManager and PlaylistsManager.
      this.contentMenuControllerMembersInjector = ContentMenuControllerMembersInjector.create(squareupBusProvider, trackingsRepositoryProvider, playlistsRepositoryProvider);
      this.playlistMenuControllerMembersInjector = PlaylistMenuControllerMembersInjector.create(squareupBusProvider, trackingsRepositoryProvider, playlistsRepositoryProvider);
      // Last assignment. Nothing reads it during construction, and it depends only on
      // downloadsRepositoryProvider from initialize.
      this.utilsMembersInjector = ServiceMembersInjector.create(downloadsRepositoryProvider);
    }
  
    /**
     * Every inject overload picks its injector by the argument's declared type, because Java
     * resolves overloads at compile time. An object held in a variable of a wider type goes to the
     * overload for that wider type.
     */
    @Override
    public void inject(ChromecastService chromecastService) {  
      chromecastServiceMembersInjector.injectMembers(chromecastService);
    }
  
    @Override
    public void inject(StartAppActivity startAppActivity) {  
      startAppActivityMembersInjector.injectMembers(startAppActivity);
    }
  
    @Override
    public void inject(ForgotPasswordActivity forgotPasswordActivity) {  
      forgotPasswordMembersInjector.injectMembers(forgotPasswordActivity);
    }
  
    @Override
    public void inject(WebViewLoginActivity webViewLoginActivity) {  
      webViewLoginMembersInjector.injectMembers(webViewLoginActivity);
    }
  
    /**
     * Handles any argument whose declared type is ContentActivity by running only
     * ContentActivity's injector, even though several other activity injectors chain to this same
     * object.
     */
    @Override
    public void inject(ContentActivity loginActivityAbstract) {  
      loginDialogMembersInjector.injectMembers(loginActivityAbstract);
    }
  
    @Override
    public void inject(LoginActivity loginActivity2) {  
      // Runs LoginActivity's own injector, which also invokes the ContentActivity injector passed
      // to it as parent.
      loginActivityMembersInjector.injectMembers(loginActivity2);
    }
  
    @Override
    public void inject(RootActivity rootActivity) {  
      // Triggers the widest injection in this class: the ten providers listed when
      // rootActivityMembersInjector was built, each resolved at injection time.
      rootActivityMembersInjector.injectMembers(rootActivity);
    }
  
    @Override
    public void inject(BoardingActivity boardingActivity) {  
      boardingActivityMembersInjector.injectMembers(boardingActivity);
    }
  
    @Override
    public void inject(ArtistPageFragment artistPageFragment) {  
      artistPageFragmentMembersInjector.injectMembers(artistPageFragment);
    }
  
    @Override
    public void inject(SeeAllModuleSTilesFragment seeAllModuleTilesFragment) {  
      seeAllModuleTilesFragmentMembersInjector.injectMembers(seeAllModuleTilesFragment);
    }
  
    @Override
    public void inject(MenuFragment menuFragment) {  
      menuFragmentMembersInjector.injectMembers(menuFragment);
    }
  
    @Override
    public void inject(MyNewMusicFragment myNewMusicFragment) {  
      myNewMusicFragmentMembersInjector.injectMembers(myNewMusicFragment);
    }
  
    @Override
    public void inject(ProductPagePlaylistFragment productPagePlaylistFragment) {  
      productPagePlaylistFragmentMembersInjector.injectMembers(productPagePlaylistFragment);
    }
  
    @Override
    public void inject(ProductPageContentFragment productPageContentFragment) {  
      productPageContentFragmentMembersInjector.injectMembers(productPageContentFragment);
    }
  
    /**
     * Runs the list-content injector, whose parent is the product-page base delegation, not
     * productPageFragmentMembersInjector.
     */
    @Override
    public void inject(ProductPageListContentFragment productPageContentFragment) {  
      productPageListContentFragmentMembersInjector.injectMembers(productPageContentFragment);
    }
  
    @Override
    public void inject(MyDownloadVoidFragment myMusicFragment) {  
      myMusicMembersInjector.injectMembers(myMusicFragment);
    }
  
    @Override
    public void inject(MyFavouritesFragment myFavouritesFragment) {  
      myFavouritesFragmentMembersInjector.injectMembers(myFavouritesFragment);
    }
  
    @Override
    public void inject(ArtistsFragment artistsFragment) {  
      artistsFragmentMembersInjector.injectMembers(artistsFragment);
    }
  
    /**
     * The most general fragment overload. Any argument declared as BusFragment gets only the
     * Bus-level injection.
     */
    @Override
    public void inject(BusFragment busFragment) {  
      busFragmentMembersInjector.injectMembers(busFragment);
    }
  
    @Override
    public void inject(EventPageFragment eventPageFragment) {  
      eventPageFragmentMembersInjector.injectMembers(eventPageFragment);
    }
  
    /**
     * Provides the shared StationsManager, the same instance ChromecastService and the content
     * fragments see, because the provider is memoized.
     */
    @Override
    public void inject(LiveStationsFragment liveStationsFragment) {  
      liveStationsFragmentMembersInjector.injectMembers(liveStationsFragment);
    }
  
    @Override
    public void inject(ArtistPageMoreFragment artistPageRelatedVideosFragment) {  
      artistPageMoreFragmentMembersInjector.injectMembers(artistPageRelatedVideosFragment);
    }
  
    @Override
    public void inject(ArtistPageRelatedFragment artistPageRelatedFragment) {  
      artistPageRelatedFragmentMembersInjector.injectMembers(artistPageRelatedFragment);
    }
  
    @Override
    public void inject(ArtistPageSimilarsFragment artistPageSimilarsFragment) {  
      artistPageSimilarsFragmentMembersInjector.injectMembers(artistPageSimilarsFragment);
    }
  
    @Override
    public void inject(ArtistPageTracksFragment artistPageFragment) {  
      artistPageTracksFragmentMembersInjector.injectMembers(artistPageFragment);
    }
  
    @Override
    public void inject(MyArtistsFragment myArtistsFragment) {  
      myArtistsFragmentMembersInjector.injectMembers(myArtistsFragment);
    }
  
    @Override
    public void inject(MyPlayListsFragment myPlayListsFragment) {  
      myPlayListsFragmentMembersInjector.injectMembers(myPlayListsFragment);
    }
  
    @Override
    public void inject(MyOfflineFavouritesFragment myOfflineFavouritesFragment) {  
      myOfflineFavouritesFragmentMembersInjector.injectMembers(myOfflineFavouritesFragment);
    }
  
    @Override
    public void inject(ProductContentFragment productContentFragment) {  
      productContentFragmentMembersInjector.injectMembers(productContentFragment);
    }
  
    @Override
    public void inject(ContentListFragment productFavoritesFragment) {  
      contentListFragmentMembersInjector.injectMembers(productFavoritesFragment);
    }
  
    @Override
    public void inject(PlaylistsTracksContentFragment productPlaylistFragment) {  
      playlistsTracksContentFragmentMembersInjector.injectMembers(productPlaylistFragment);
    }
  
    @Override
    public void inject(PlaylistsFragment productPlaylistsFragment) {  
      playlistsFragmentMembersInjector.injectMembers(productPlaylistsFragment);
    }
  
    @Override
    public void inject(HomeDiscoverFragment homeDiscoverFragment) {  
      homeDiscoverFragmentMembersInjector.injectMembers(homeDiscoverFragment);
    }
  
    @Override
    public void inject(DiscoverFragment homeFragment) {  
      discoverFragmentMembersInjector.injectMembers(homeFragment);
    }
  
    @Override
    public void inject(HomeExploreFragment homeExploreFragment) {  
      homeExploreFragmentMembersInjector.injectMembers(homeExploreFragment);
    }
  
    /**
     * Runs the injector that is also the parent of the product-page playlist and content
     * injectors, so calling this on them directly covers only the ContentsManager and Bus levels.
     */
    @Override
    public void inject(ProductPageFragment productPageFragment) {  
      productPageFragmentMembersInjector.injectMembers(productPageFragment);
    }
  
    @Override
    public void inject(AddToPlaylistDialogFragment addToPlaylistDialogFragment) {  
      addToPlaylistDialogFragmentMembersInjector.injectMembers(addToPlaylistDialogFragment);
    }
  
    @Override
    public void inject(RenamePlaylistDialog renamePlaylistDialog) {  
      renamePlaylistDialogMembersInjector.injectMembers(renamePlaylistDialog);
    }
  
    @Override
    public void inject(TrackContentFragment trackContentFragment) {  
      trackContentFragmentMembersInjector.injectMembers(trackContentFragment);
    }
  
    /**
     * A TrackContentFragment or PeopleContentFragment passed through a ContentFragment-typed
     * reference lands here. It runs only the delegating injector, which forwards to BusFragment's,
     * so stationsRepositoryProvider is not involved.
     */
    @Override
    public void inject(ContentFragment contentFragment) {  
      contentFragmentMembersInjector.injectMembers(contentFragment);
    }
  
    @Override
    public void inject(PeopleContentFragment peopleContentFragment) {  
      peopleContentFragmentMembersInjector.injectMembers(peopleContentFragment);
    }
  
    /**
     * Forwards through delegatingTo to BusFragment's injector, so it has the same effect as
     * inject(BusFragment) on the same object.
     */
    @Override
    public void inject(MainDrawerFragment mainDrawerFragment) {  
      mainDrawerFragmentMembersInjector.injectMembers(mainDrawerFragment);
    }
  
    @Override
    public void inject(SearchFragment searchFragment) {  
      searchFragmentMembersInjector.injectMembers(searchFragment);
    }
  
    @Override
    public void inject(MenuElliptiqueFragment menuElliptiqueFragment) {  
      menuElliptiqueFragmentMembersInjector.injectMembers(menuElliptiqueFragment);
    }
  
    @Override
    public void inject(EditPlaylistFragment editPlaylistFragment) {  
      editPlaylistFragmentMembersInjector.injectMembers(editPlaylistFragment);
    }
  
    /**
     * Pure delegation to the Bus-level injector, like inject(SettingsPIFragment) below.
     */
    @Override
    public void inject(SettingsListFragment settingsListFragment) {  
      settingsListFragmentMembersInjector.injectMembers(settingsListFragment);
    }
  
    @Override
    public void inject(SettingsPIFragment settingsPIFragment) {  
      settingsPIFragmentMembersInjector.injectMembers(settingsPIFragment);
    }
  
    @Override
    public void inject(FullNameSettingsFragment fullNameSettingsFragment) {  
      fullNameSettingsFragmentMembersInjector.injectMembers(fullNameSettingsFragment);
    }
  
    @Override
    public void inject(SettingsPiDateBirthFragment fullNameSettingsFragment) {  
      settingsPiDateBirthFragmentMembersInjector.injectMembers(fullNameSettingsFragment);
    }
  
    @Override
    public void inject(EmailModifyFragment emailModifyFragment) {  
      emailModifyFragmentMembersInjector.injectMembers(emailModifyFragment);
    }
  
    @Override
    public void inject(EmailSettingsFragment emailSettingsFragment) {  
      emailSettingsFragmentMembersInjector.injectMembers(emailSettingsFragment);
    }
  
    @Override
    public void inject(PasswordModifyFragment passwordModifyFragment) {  
      passwordModifyFragmentMembersInjector.injectMembers(passwordModifyFragment);
    }
  
    @Override
    public void inject(SettingsSubscriptionFragment settingsSubscriptionFragment) {  
      // Draws SubscriptionManager from the memoized provider, so this fragment shares the instance
      // given to ForgotPasswordActivity and LoginActivity.
      settingsSubscriptionFragmentMembersInjector.injectMembers(settingsSubscriptionFragment);
    }
  
    @Override
    public void inject(SeeAllPeopleFragment seeAllPeopleFragment) {  
      seeAllPeopleFragmentMembersInjector.injectMembers(seeAllPeopleFragment);
    }
  
    @Override
    public void inject(SeeAllContentFragment seeAllCOntentFragment) {  
      seeAllContentFragmentMembersInjector.injectMembers(seeAllCOntentFragment);
    }
  
    @Override
    public void inject(SeeAllPlaylistFragment seeAllPlaylistFragment) {  
      seeAllPlaylistFragmentMembersInjector.injectMembers(seeAllPlaylistFragment);
    }
  
    @Override
    public void inject(SeeAllLastPlayedFragment seeAllLastPlayedFragment) {  
      // Draws SearchManager from its memoized provider and WatchingManager and TrackingManager
      // from unmemoized ones.
      seeAllLastPlayedFragmentMembersInjector.injectMembers(seeAllLastPlayedFragment);
    }
  
    @Override
    public void inject(ContentMenuController contentMenuController) {  
      contentMenuControllerMembersInjector.injectMembers(contentMenuController);
    }
  
    @Override
    public void inject(PlaylistMenuController playlistMenuController) {  
      playlistMenuControllerMembersInjector.injectMembers(playlistMenuController);
    }
  
    /**
     * Draws DownloadsManager from a provider this component does not memoize, so no instance is
     * kept between calls here.
     */
    @Override
    public void inject(ServiceHolder serviceHolder) {  
      utilsMembersInjector.injectMembers(serviceHolder);
    }
  
    /**
     * Collects the one required module before construction. The setter rejects null and build
     * rejects a module that was never set, so a DaggerAppComponent is never created without a
     * service provider.
     */
    public static final class Builder {
      /**
       * Source for every service, Bus, Context, NetworkStatus and HeartBeatManager provider in the
       * graph.
       */
      private BelriRoApplication.ServiceProvider serviceProvider;

      /**
       * Private, so a Builder is obtained only through DaggerAppComponent.builder().
       */
      private Builder() {  
      }
    
      /**
       * Each call constructs a new component with its own ScopedProviders. Two build calls
       * therefore give two separate graphs, each with its own Bus, TokenManager and other memoized
       * objects.
       */
      public BelriRoApplication.AppComponent build() {  
        // Reached when serviceProvider(...) was never called, because the setter itself refuses
        // null.
        if (serviceProvider == null) {
          throw new IllegalStateException("wMModule must be set");
        }
        return new DaggerAppComponent(this);
      }
    
      /**
       * Returns this for chaining. A second call replaces the earlier module.
       */
      public Builder serviceProvider(BelriRoApplication.ServiceProvider serviceProvider) {  
        // A null module fails here with NullPointerException rather than later in build with
        // IllegalStateException.
        if (serviceProvider == null) {
          throw new NullPointerException("wMModule");
        }
        this.serviceProvider = serviceProvider;
        return this;
      }
    }
    
}
