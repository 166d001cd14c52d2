/*
 * Application entry point that sets up app-wide services on creation: crash reporting, a
 * ServiceProvider holding a Retrofit RestAdapter for the streaming API, a dependency component
 * built from that provider, default fonts, a shared utils context and the engagement agent.
 * Screens and helpers reach these through the static getInstance and then getAppComponent, whose
 * inject methods fill their fields from the provider. changeEndpoint rebuilds the adapter and the
 * component in place, so components fetched after it talk to the new server, and apiUrl lets a
 * system property redirect the base URL. Process-wide state also lives here as statics: the
 * instance, the application context used by getAndroidId and ServiceProvider.getContext, and a
 * session flag.
 */
package com.belriro.app;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.microsoft.azure.engagement.EngagementAgent;
import com.microsoft.azure.engagement.EngagementConfiguration;
import com.squareup.otto.Bus;
import com.belriro.app.chromecast.ChromecastService;
import com.belriro.app.network.HttpClientFactory;
import com.belriro.app.network.UserAgentInterceptor;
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
import com.belriro.app.ui.BoardingActivity;
import com.belriro.app.ui.ContentActivity;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.ForgotPasswordActivity;
import com.belriro.app.ui.LoginActivity;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RenamePlaylistDialog;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.WebViewLoginActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.MainDrawerFragment;
import com.belriro.app.ui.fragment.MenuFragment;
import com.belriro.app.ui.fragment.SeeAllLastPlayedFragment;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.artistpage.ArtistPageSimilarsFragment;
import com.belriro.app.ui.fragment.artistpage.tracks.ArtistPageTracksFragment;
import com.belriro.app.ui.fragment.artistpage.related.ArtistPageRelatedFragment;
import com.belriro.app.ui.fragment.artistpage.related.ArtistPageMoreFragment;
import com.belriro.app.ui.fragment.eventpage.EventPageFragment;
import com.belriro.app.ui.fragment.home.ArtistsFragment;
import com.belriro.app.ui.fragment.home.DiscoverFragment;
import com.belriro.app.ui.fragment.home.HomeDiscoverFragment;
import com.belriro.app.ui.fragment.home.HomeExploreFragment;
import com.belriro.app.ui.fragment.menu.EditPlaylistFragment;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.fragment.mymusic.MyArtistsFragment;
import com.belriro.app.ui.fragment.mymusic.MyDownloadVoidFragment;
import com.belriro.app.ui.fragment.mymusic.MyFavouritesFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.fragment.mymusic.MyOfflineFavouritesFragment;
import com.belriro.app.ui.fragment.mymusic.MyPlayListsFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageListContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPagePlaylistFragment;
import com.belriro.app.ui.fragment.productpage.content.ContentFragment;
import com.belriro.app.ui.fragment.productpage.content.ContentListFragment;
import com.belriro.app.ui.fragment.productpage.content.PeopleContentFragment;
import com.belriro.app.ui.fragment.productpage.content.ProductContentFragment;
import com.belriro.app.ui.fragment.productpage.content.TrackContentFragment;
import com.belriro.app.ui.fragment.productpage.live.LiveStationsFragment;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsFragment;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsTracksContentFragment;
import com.belriro.app.ui.fragment.search.SearchFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllContentFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleSTilesFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllPeopleFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllPlaylistFragment;
import com.belriro.app.ui.fragment.settings.EmailModifyFragment;
import com.belriro.app.ui.fragment.settings.EmailSettingsFragment;
import com.belriro.app.ui.fragment.settings.FullNameSettingsFragment;
import com.belriro.app.ui.fragment.settings.PasswordModifyFragment;
import com.belriro.app.ui.fragment.settings.SettingsListFragment;
import com.belriro.app.ui.fragment.settings.SettingsPIFragment;
import com.belriro.app.ui.fragment.settings.SettingsPiDateBirthFragment;
import com.belriro.app.ui.fragment.settings.SettingsSubscriptionFragment;
import com.belriro.app.utils.ServiceHolder;

import java.util.HashMap;

import io.fabric.sdk.android.Fabric;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BelriRoApplication extends MultiDexApplication {

    /**
     * Set once in onCreate and never cleared; getInstance returns null before that, or when
     * onCreate skips its setup.
     */
    private static BelriRoApplication instance;
    /**
     * Process-wide flag, false when the process starts, changed only through startSession and
     * endSession; it is not stored anywhere, so a new process always starts out of session.
     */
    private static boolean inSession;

    /**
     * Static copy of the application context, assigned in onCreate, so static helpers such as
     * getAndroidId can reach the content resolver without an instance.
     */
    private static Context appContext;

    /**
     * Created once in onCreate and changed in place by changeEndpoint rather than replaced.
     */
    private ServiceProvider serviceProvider;
    /**
     * Replaced by changeEndpoint, so a reference obtained before that call still points at the
     * previous component.
     */
    private AppComponent appComponent;

    /**
     * Untyped key-value store for passing objects between screens in memory; values are lost when
     * the process ends, and callers must cast what getExtra returns.
     */
    private HashMap<String, Object> extras = new HashMap<>();
    /**
     * Created lazily by getTracker and then reused.
     */
    private Tracker tracker;

    @Override
    public void onCreate() {
        // All setup, super.onCreate included, runs only when c_2.b(this) returns false; when it
        // returns true, instance, serviceProvider and appComponent stay null and getInstance
        // returns null.
        if ((!com.microsoft.azure.engagement.c_2.b(this))) {
            super.onCreate();

            // Must be assigned before ServiceProvider is built, because its constructor calls
            // getInstance().getApplicationContext() for the request interceptor.
            instance = this;

            // Set up Crashlytics
            Crashlytics crashlyticsKit = new Crashlytics.Builder()
                    .core(new CrashlyticsCore.Builder().disabled(false).build())
                    .build();
            // disabled(false) leaves the Crashlytics core enabled; Fabric starts it before any of
            // the setup below.
            Fabric.with(this, crashlyticsKit);

            // The built-in base URL is used unless the belriro.api.url property is set; path is
            // empty here, so an override replaces the whole base, versioned path included.
            serviceProvider = new ServiceProvider(this, apiUrl("https://api.streaming.example/v3.0/app", ""));
            // The component is built with this provider as its source of services; changeEndpoint
            // repeats exactly this step.
            appComponent = DaggerAppComponent.builder()
                    .serviceProvider(serviceProvider)
                    .build();

            // appContext is assigned only here, after the provider exists; getAndroidId and
            // ServiceProvider.getContext depend on it, so they need onCreate to have reached this
            // line.
            appContext = getApplicationContext();

            // Makes OpenSans-Regular.ttf the default font for views that Calligraphy handles, with
            // R.attr.fontPath as the attribute a view uses to pick another font.
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("OpenSans-Regular.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
            );

            SharedUtils.utils.onContextReady(getApplicationContext());

            // Replace with your Endpoint, SDK and app Id
            final EngagementConfiguration engagementConfiguration = new EngagementConfiguration();
            engagementConfiguration.setConnectionString("Endpoint=app-collection.device.mobileengagement.example;SdkKey=YOUR_SDK_KEY;AppId=YOUR_APP_ID");
            // Initialize the SDK
            EngagementAgent.getInstance(this).init(engagementConfiguration);

        }
    }

    @Override
    public void onTerminate() {
        // Like onCreate, each lifecycle override forwards to the superclass only when c_2.b(this)
        // returns false, and does nothing otherwise.
        if ((!com.microsoft.azure.engagement.c_2.b(this))) {
            super.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        if ((!com.microsoft.azure.engagement.c_2.b(this))) {
            super.onLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if ((!com.microsoft.azure.engagement.c_2.b(this))) {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * A later put with the same key overwrites the earlier value; HashMap also accepts null keys
     * and null values.
     */
    public void putExtra(String key, Object value) {
        if (this.extras == null)
            this.extras = new HashMap<>();
        this.extras.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with null; the null check only
     * rebuilds an empty map, it never restores old values.
     */
    public Object getExtra(String key) {
        if (this.extras == null)
            this.extras = new HashMap<>();
        return this.extras.get(key);
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the static appContext, so a call before onCreate
     * has assigned it throws a NullPointerException.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Gets the default {@link Tracker} for this application.
     *
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        // synchronized makes concurrent first calls build a single tracker from
        // R.xml.global_tracker; later calls return the cached one.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public static boolean isInSession() {
        return inSession;
    }

    public static void startSession() {
        inSession = true;
    }

    public static void endSession() {
        inSession = false;
    }

    /**
     * The given built-in URL, or, when the Java system property belriro.api.url is set, that
     * server's URL followed by path, so that every request goes to that one server.
     */
    public static String apiUrl(String builtInUrl, String path) {
        // Example: a property value "host/" with path "/v3" yields "host/v3", since one trailing
        // slash is removed before path is appended, and "host" gives the same result. An unset or
        // empty property returns builtInUrl unchanged and ignores path.
        String server = System.getProperty("belriro.api.url");
        if (server == null || server.isEmpty()) {
            return builtInUrl;
        }
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }

    /**
     * Returns null until onCreate has run with c_2.b(this) returning false.
     */
    public static BelriRoApplication getInstance() {
        return instance;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void changeEndpoint(String endpoint) {
        // Keeps the existing Bus, creating one through getCache if none exists yet, and builds a
        // new RestAdapter on the new endpoint. The component is then rebuilt so later injections
        // use that adapter; service proxies created before this call stay bound to the old
        // adapter.
        serviceProvider.reconfigure(serviceProvider.getCache(), endpoint);
        appComponent = DaggerAppComponent.builder()
                .serviceProvider(serviceProvider)
                .build();
    }

    /**
     * Reports the endpoint last passed to the provider's constructor or to reconfigure.
     */
    public String getEndpoint() {
        return serviceProvider.getEndpoint();
    }

    /**
     * Owns the Retrofit RestAdapter, the current endpoint and a lazily created Otto Bus, and hands
     * out API service proxies and helper objects to the component.
     */
    public static class ServiceProvider {
        private final BelriRoApplication application;
        /**
         * Null until getCache or reconfigure sets it.
         */
        private Bus cache = null;
        private String endpoint = "";

        private RestAdapter restAdapter;

        public ServiceProvider(BelriRoApplication application, String endpoint) {
            this.application = application;
            this.endpoint = endpoint;
            // Each adapter gets a fresh OkHttp client from HttpClientFactory and a
            // UserAgentInterceptor built from the application context, so getInstance must already
            // return this application.
            this.restAdapter = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setClient(new OkClient(HttpClientFactory.createHttpClient()))
                    .setRequestInterceptor(new UserAgentInterceptor(BelriRoApplication.getInstance().getApplicationContext()))
                    .build();

            // Logging is off, so Retrofit writes no requests or responses to the log.
            this.restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

        }

        /**
         * Builds the adapter the same way as the constructor, then replaces the Bus with the given
         * one; passing null makes the next getCache create a fresh Bus.
         */
        public void reconfigure(Bus cache, String endpoint) {
            this.endpoint = endpoint;
            this.restAdapter = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setClient(new OkClient(HttpClientFactory.createHttpClient()))
                    .setRequestInterceptor(new UserAgentInterceptor(BelriRoApplication.getInstance().getApplicationContext()))
                    .build();

            this.restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
            this.cache = cache;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public Context getContext() {
            return appContext;
        }

        public Bus getCache() {
            // Because the Bus is created lazily, every caller after the first shares one Bus until
            // reconfigure swaps it.
            if (this.cache == null) {
                this.cache = new Bus();
            }
            return this.cache;
        }

        /**
         * Each service getter calls create on the current adapter, so every call returns a new
         * proxy aimed at the endpoint current at that moment.
         */
        public ITokenService getTokenService() {
            return this.restAdapter.create(ITokenService.class);
        }

        public ISettingsService getSettingsService() {
            return this.restAdapter.create(ISettingsService.class);
        }

        public IPeoplesService getPeoplesService() {
            return this.restAdapter.create(IPeoplesService.class);
        }

        public ITrackingsService getTrackingsService() {
            return this.restAdapter.create(ITrackingsService.class);
        }

        public IContentsService getContentsService() {
            return this.restAdapter.create(IContentsService.class);
        }

        public IPlaylistsService getPlaylistsService() {
            return this.restAdapter.create(IPlaylistsService.class);
        }

        public ICatalogsService getCatalogsService() {
            return this.restAdapter.create(ICatalogsService.class);
        }

        public IExploreService getExploreService() {
            return this.restAdapter.create(IExploreService.class);
        }

        public ISearchService getSearchService() {
            return this.restAdapter.create(ISearchService.class);
        }

        public IBillingService getBillingService() {
            return this.restAdapter.create(IBillingService.class);
        }

        public IModulesService getModulesService() {
            return this.restAdapter.create(IModulesService.class);
        }

        /**
         * Builds a new HeartBeatManager on each call from the given Bus and context; the provider
         * keeps no reference to it.
         */
        public HeartBeatManager createDataStore(Bus cache, Context context) {
            return new HeartBeatManager(cache, context);
        }

        public NetworkStatus createStartupHelper(Context context) {
            NetworkStatus startupHelper = new NetworkStatus(context);

            // refresh is called once before the object is returned, so callers receive it already
            // refreshed; the provider keeps no reference to it.
            startupHelper.refresh();

            return startupHelper;
        }

        public IDownloadsService getDownloadsService() {
            return this.restAdapter.create(IDownloadsService.class);
        }

        public IControlsService getControlsService() {
            return this.restAdapter.create(IControlsService.class);
        }
        public IWatchingService getWatchingService() {
            return this.restAdapter.create(IWatchingService.class);
        }
    }

    /**
     * Each inject method fills the dependency fields of one screen, dialog, controller or service
     * type from the ServiceProvider, and a class not listed here cannot be injected through this
     * component. It is built through DaggerAppComponent in onCreate and again in changeEndpoint.
     */
    public interface AppComponent {
        void inject(ChromecastService chromecastService);

        void inject(AddToPlaylistDialogFragment addToPlaylistDialogFragment);

        void inject(BoardingActivity boardingActivity);

        void inject(ContentMenuController contentMenuController);

        void inject(ForgotPasswordActivity forgotPasswordActivity);

        void inject(LoginActivity loginActivity);

        void inject(PlaylistMenuController playlistMenuController);

        void inject(RootActivity rootActivity);

        void inject(StartAppActivity startAppActivity);

        void inject(WebViewLoginActivity webViewLoginActivity);

        void inject(ContentActivity contentActivity);

        void inject(BusFragment busFragment);

        void inject(MainDrawerFragment mainDrawerFragment);

        void inject(MenuFragment menuFragment);

        void inject(SeeAllLastPlayedFragment lastPlayedFragment);

        void inject(ArtistPageFragment artistPageFragment);

        void inject(ArtistPageSimilarsFragment artistPageSimilarsFragment);

        void inject(ArtistPageTracksFragment artistPageTracksFragment);

        void inject(ArtistPageRelatedFragment artistPageRelatedFragment);

        void inject(ArtistPageMoreFragment artistPageMoreFragment);

        void inject(EventPageFragment eventPageFragment);

        void inject(ArtistsFragment artistsFragment);

        void inject(HomeDiscoverFragment homeDiscoverFragment);

        void inject(HomeExploreFragment homeExploreFragment);

        void inject(DiscoverFragment discoverFragment);

        void inject(EditPlaylistFragment editPlaylistFragment);

        void inject(MenuElliptiqueFragment menuElliptiqueFragment);

        void inject(MyArtistsFragment myArtistsFragment);

        void inject(MyNewMusicFragment myNewMusicFragment);

        void inject(MyPlayListsFragment myPlayListsFragment);

        void inject(MyDownloadVoidFragment myDownloadVoidFragment);

        void inject(MyFavouritesFragment myFavouritesFragment);

        void inject(MyOfflineFavouritesFragment myOfflineFavouritesFragment);

        void inject(ProductPageContentFragment productPageContentFragment);

        void inject(ProductPageFragment productPageFragment);

        void inject(ProductPagePlaylistFragment productPagePlaylistFragment);

        void inject(ContentFragment contentFragment);

        void inject(PeopleContentFragment peopleContentFragment);

        void inject(TrackContentFragment trackContentFragment);

        void inject(ContentListFragment contentListFragment);

        void inject(ProductContentFragment productContentFragment);

        void inject(ProductPageListContentFragment productPageListContentFragment);

        void inject(LiveStationsFragment liveStationsFragment);

        void inject(PlaylistsTracksContentFragment playlistsTracksContentFragment);

        void inject(PlaylistsFragment playlistsFragment);

        void inject(SearchFragment searchFragment);

        void inject(SeeAllContentFragment seeAllContentFragment);

        void inject(SeeAllModuleSTilesFragment seeAllModuleSTilesFragment);

        void inject(SeeAllPeopleFragment seeAllPeopleFragment);

        void inject(SeeAllPlaylistFragment seeAllPlaylistFragment);

        void inject(SettingsListFragment settingsListFragment);

        void inject(SettingsPIFragment settingsPIFragment);

        void inject(SettingsSubscriptionFragment settingsSubscriptionFragment);

        void inject(SettingsPiDateBirthFragment settingsPiDateBirthFragment);

        void inject(EmailSettingsFragment emailSettingsFragment);

        void inject(EmailModifyFragment emailModifyFragment);

        void inject(FullNameSettingsFragment fullNameSettingsFragment);

        void inject(PasswordModifyFragment passwordModifyFragment);

        void inject(RenamePlaylistDialog renamePlaylistDialog);

        void inject(ServiceHolder serviceHolder);
    }

}
