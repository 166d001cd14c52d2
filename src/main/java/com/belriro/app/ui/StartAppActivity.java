/*
 * Runs the entry screen: it plays a local intro video on a TextureView, obtains an auth token, and
 * then either forwards a returning user onward or, on a first connection, loads settings that
 * enable the register, sign-in and free-tour buttons. onCreate picks the path from network state
 * and the first-connection flag. Token results return through onTokenReceived and onTokenError,
 * and settings through onItemLoaded, which stores them in account for the click handlers to check.
 * The player is built once the texture surface exists and starts only after both onPrepared and
 * onResume have run, tracked by playOnPrepare and playerPrepared. The class also computes
 * screen-derived sizes into public static fields that live for the whole process.
 */
package com.belriro.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.microsoft.azure.engagement.EngagementAgent;
import com.belriro.app.R;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.ChromecastService;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.AuthToken;
import com.belriro.app.api.AppConfigResponse;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.ListenerContainer.ItemListener;
import com.belriro.app.network.ListenerContainer.ResultCallbacks;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.io.IOException;

import util.log.Logger;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StartAppActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, View.OnClickListener,
        ItemListener, ResultCallbacks {

    // holds the current mute state of the speaker
    private static boolean speakerMuted = false;
    /**
     * These sizes are public and static, so one copy is shared process-wide and outlives any
     * single activity. updateScreenMetrics rewrites them from the display, and the setters further
     * down overwrite single values until the next recompute.
     */
    public static int tileWidth, tileHeight;
    public static int movieWidth, movieHeight, gridMovieWidth, gridMovieHeight;
    public static int lightGridWidth, lightGridHeight;
    public static int thumbnailWidth, thumbnailHeight;
    /**
     * Shared by onCreate and updateScreenMetrics; each of them replaces it with a new Point
     * holding the current display size.
     */
    private static Point screenSize;
    public static int screenHeight;
    public static int statusBarHeight;
    public static int actionBarSize;
    public static int pictureWidth, pictureHeight, bannerWidth, bannerHeight;
    public static int imageWidth, imageHeight, fullscreenWidth, fullscreenHeight, wideWidth, wideHeight, headerHeight;
    public static int screenWidth;
    public static boolean offlineMode;
    public static boolean playlistEditable;
    public static boolean homeSelected;

    /**
     * Filled by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @Bind(R.id.activity_startapp_picture) ImageView startAppPicture;
    @Bind(R.id.visitor_layout) LinearLayout frameVisitor;
    @Bind(R.id.activity_login_layout) LinearLayout llLoginLayout;
    @Bind(R.id.videotextureview) TextureView textureView;
    @Bind(R.id.activity_startapp_register) Button registerButton;
    @Bind(R.id.activity_startapp_free_tour) Button freeTourButton;
    @Bind(R.id.activity_startapp_signin) Button signInButton;
    @Bind(R.id.start_activity_speaker) ImageView speakerButton;
    @Bind(R.id.start_app_loading) LinearLayout mLoader;

    /**
     * loginNavigator requests tokens and accessPolicy fetches settings. Both are set by the inject
     * call in onCreate, which must run before either is used.
     */
    TokenManager loginNavigator;
    SettingsManager accessPolicy;
    /**
     * Null until onItemLoaded runs. onResume and the register and free-tour handlers treat null as
     * settings not yet loaded.
     */
    AppConfigResponse account;

    private Uri videoUri;
    private MediaPlayer mediaPlayer;
    /**
     * Set by the free-tour button, so that the next onTokenReceived on a first connection
     * continues to the root screen in visitor mode.
     */
    private boolean freeTourRequested = false;
    /**
     * These two flags decide when the video starts. onResume starts it if playerPrepared is set;
     * otherwise it sets playOnPrepare so that onPrepared starts it.
     */
    private boolean playOnPrepare = false;
    private boolean playerPrepared = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetworkMonitor.clearPendingRequests();
        setContentView(R.layout.activity_startapp);
        // Injection has to come before the loginNavigator calls below, and ButterKnife.bind has to
        // follow setContentView so the ids can be found.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        ButterKnife.bind(this);
        // Visitor mode is cleared on every start. Only the free-tour path in onTokenReceived sets
        // it again.
        AppPrefs.setVisitorMode(false, getApplicationContext());

        if (!AppUtils.isTablet(this)) {
            // Phones are held in portrait, either way up by sensor, while tablets keep free
            // rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        if (AppUtils.isTablet(this)) {
            // resize login panel on tablets
            llLoginLayout.getLayoutParams().width = Math.round(getResources().getDimension(R.dimen.max_width_tablet));
        }

        // Fills the shared static sizes from this display; onConfigurationChanged refreshes them
        // after a rotation.
        updateScreenMetrics(this);

        speakerButton.setOnClickListener(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        // Sizes the video to a 1.77 width-to-height ratio. For a 1080x1920 portrait screen the
        // ratio is 0.5625, so the width becomes (int)(1080*1.77)=1911 and the height 1080, and the
        // 90° rotation below makes the 1911 side run vertically. For 2560x1440 the ratio is about
        // 1.778, so the width is 2560 and the height (int)(2560/1.77)=1446.
        if (((double) screenSize.x / (double) screenSize.y) < 1.77) {
            textureView.getLayoutParams().width = (int) (screenSize.x * 1.77);
            textureView.getLayoutParams().height = screenSize.x;
        } else {
            textureView.getLayoutParams().width = screenSize.x;
            textureView.getLayoutParams().height = (int) (screenSize.x / 1.77);
        }

        if (!AppUtils.isLandscape(this)) {
            textureView.setRotation(90f);
        }
        // videoUri has to be set before the surface listener fires, because
        // onSurfaceTextureAvailable reads it to build the player.
        updateVideoUri();
        textureView.setSurfaceTextureListener(this);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startAppPicture.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.prehomelandscape));
        } else {
            startAppPicture.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.prehome));
        }

        // The login panel stays hidden and the loader shows until onItemLoaded swaps them.
        llLoginLayout.setVisibility(View.INVISIBLE);
        // Reset here; onResume, which follows onCreate, sets it again if the player is not yet
        // prepared.
        playOnPrepare = false;
        showLoader();

        Boolean isFirstStart = AppPrefs.isFirstConnection(this);

        // Online: a first connection asks for a public token, and later starts refresh the private
        // token; both answers arrive in onTokenReceived or onTokenError.
        if (NetworkMonitor.isNetworkConnected()) {
            if (isFirstStart) {
                showLoader();
                loginNavigator.getPublicToken(this);
            } else {
                showLoader();
                loginNavigator.refreshPrivateToken(this);
            }
        } else {
            // Offline: a first start cannot continue, so only the retry dialog is offered. Later
            // starts go straight to the root screen with the OFFLINE extra set, carrying any
            // deep-link data and replacing the whole task.
            if (isFirstStart) {
                showRetryDialog();
            } else {
                Intent i = new Intent(this, RootActivity.class);
                Bundle args = new Bundle();
                args.putBoolean("OFFLINE", true);
                i.putExtras(args);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getIntent() != null && getIntent().getData() != null) {
                    i.setData(getIntent().getData());
                }
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Plays the same enter animation on the three buttons, staggered at 0, 100 and 150 ms. Each
     * button gets its own loaded Animation because the start offsets differ.
     */
    void animateButtons() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.enter_from_down_splash_screen);
        registerButton.startAnimation(animation);

        final Animation animation01 = AnimationUtils.loadAnimation(this, R.anim.enter_from_down_splash_screen);
        animation01.setStartOffset(100);
        freeTourButton.startAnimation(animation01);

        final Animation animation02 = AnimationUtils.loadAnimation(this, R.anim.enter_from_down_splash_screen);
        animation02.setStartOffset(150);
        signInButton.startAnimation(animation02);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visitor mode is cleared on every return to this screen as well as on create.
        AppPrefs.setVisitorMode(false, getApplicationContext());
        // The intro video plays, or resumes, once its player is prepared.
        if (mediaPlayer != null && playerPrepared) {
            mediaPlayer.start();
        } else {
            playOnPrepare = true;
        }
        if (account != null) {
            // The entry animation replays on return only when settings have loaded, which is also
            // when the login panel is visible.
            animateButtons();
        }
        // Opens the "splashscreen" activity in Engagement; onPause closes it with endActivity.
        EngagementAgent.getInstance(this).startActivity(this, "splashscreen", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EngagementAgent.getInstance(this).endActivity();
        if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onClick(View view) {
        // The speaker listener is set in onCreate, but the three buttons get theirs only in
        // onItemLoaded, so these cases run only after settings arrive.
        switch (view.getId()) {
            case R.id.start_activity_speaker:
                if (mediaPlayer!=null) { // avoid crash if mediaPlayer isn't loaded
                    // speakerMuted is static, so the choice outlives this activity, and onPrepared
                    // applies it to each new player.
                    if (speakerMuted) {
                        speakerMuted = false;
                        mediaPlayer.setVolume(1f, 1f);
                        speakerButton.setImageResource(R.drawable.ic_soundon);
                    } else {
                        speakerMuted = true;
                        mediaPlayer.setVolume(0f, 0f);
                        speakerButton.setImageResource(R.drawable.ic_soundoff);
                    }
                }
                break;
            case R.id.activity_startapp_signin:
                if (mediaPlayer != null) {
                    // The video is silenced rather than stopped before leaving; onDestroy releases
                    // the player.
                    mediaPlayer.setVolume(0f, 0f);
                }
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.activity_startapp_register:
                // Register needs loaded settings that allow the purchase path. A null account and
                // a disabled path both show the geolocation alert instead.
                if (account != null && account.getSettings().isPurchasePath()) {
                    AnalyticsManager.getInstance().logAzureTag(this, "register", null);
                    Intent intent = new Intent(this, WebViewLoginActivity.class);
                    Bundle sArgs = new Bundle();
                    // FROM carries this class's canonical name and IS_REGISTER opens the web login
                    // in register mode.
                    sArgs.putString("FROM", this.getClass().getCanonicalName());
                    sArgs.putBoolean("IS_REGISTER", true);
                    intent.putExtras(sArgs);
                    startActivity(intent);
                    finish();
                    break;
                } else {
                    showGeolocError();
                }
                break;
            case R.id.activity_startapp_free_tour:
                // Free tour needs loaded settings with free tour enabled; otherwise the
                // geolocation alert is shown.
                if (account != null && account.getSettings().isFreeTour()) {
                    AnalyticsManager.getInstance().logAzureTag(this, "free_tour", null);
                    // Free tour continues in onTokenReceived once the public token arrives.
                    freeTourRequested = true;
                    loginNavigator.getPublicToken(this);

                    break;
                } else {
                    showGeolocError();
                }
                break;
        }
    }

    /**
     * Logs the failure and shows an alert whose only button dismisses it; the screen stays as it
     * was.
     */
    void showGeolocError() {
        Logger.log("Geoloc invalid");
        new AlertDialog.Builder(this, R.style.BlackDialog)
                .setMessage(getString(R.string.VIS_alert_Geoloc))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Allows to update the Uri of the video to play according to screen orientation
     */
    private void updateVideoUri() {
        // Builds an android.resource URI from the package name and a raw resource id, choosing the
        // landscape or portrait video. A player that already exists keeps its data source, so only
        // a player created afterwards uses the new URI.
        if (AppUtils.isLandscape(this)) {
            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.prehome);
        } else {
            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.prehomeportrait);
        }
    }

    /**
     * Recomputes every screen-derived size from the default display of the given context and
     * stores the results in the static fields. Column counts, spacing and the picture ratio come
     * from resources, and most heights divide their width by 1.77.
     */
    public static void updateScreenMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        // The width left after one small spacing per column is split evenly between the columns.
        // With 1080 px, 2 columns and 8 px spacing: (1080-16)/2 = 532, and 532/1.77 = 300.56
        // truncates to 300.
        tileWidth = (int) ((screenWidth - context.getResources().getInteger(R.integer.columnNumberTileArtists) * context.getResources().getDimension(R.dimen.small_spacing)) / context.getResources().getInteger(R.integer.columnNumberTileArtists));
        tileHeight = (int) (tileWidth/1.77);

        // Integer division: 1080 over 3 columns gives 360, and 360/1.77 gives 203. The grid movie
        // sizes use the same column count, so they always equal these.
        movieWidth = screenWidth / context.getResources().getInteger(R.integer.columnNumberTileMovie);
        movieHeight = (int) (movieWidth/1.77);

        gridMovieWidth = screenWidth / context.getResources().getInteger(R.integer.columnNumberTileMovie);
        gridMovieHeight = (int) (gridMovieWidth/1.77);

        lightGridWidth = screenWidth / context.getResources().getInteger(R.integer.columnNumberTileGridLight);
        lightGridHeight = (int) (lightGridWidth/1.77);

        // Thumbnails have a fixed size in dp, converted to pixels independently of the screen
        // width.
        thumbnailWidth = AppUtils.dpToPx(140.0F);
        thumbnailHeight = AppUtils.dpToPx(80.0F);

        pictureWidth = screenWidth;
        // The ratio is stored as a string resource and parsed here; a value that isn't a number
        // throws NumberFormatException. A ratio of "1.5" on 1080 px gives 720.
        pictureHeight = (int) ((double) pictureWidth / Double.valueOf(context.getResources().getString(R.string.imageRationArtistPagePicture)));

        bannerWidth = screenWidth;
        // The banner width and the picture width are both screenWidth, so bannerHeight always
        // equals pictureHeight.
        bannerHeight = (int) ((double) pictureWidth / Double.valueOf(context.getResources().getString(R.string.imageRationArtistPagePicture)));

        // Sizes asked of the image server: tiles, full-screen pictures, wide banners; the header
        // is the page picture.
        imageWidth = movieWidth;
        imageHeight = movieHeight;
        fullscreenWidth = screenWidth;
        fullscreenHeight = screenHeight;
        wideWidth = bannerWidth;
        wideHeight = bannerHeight;
        headerHeight = pictureHeight;

        statusBarHeight = getStatusBarHeight(context);
        loadActionBarSize(context);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the name isn't found, and in that case the method returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels for the current display metrics. If
     * the attribute doesn't resolve, actionBarSize keeps its previous value.
     */
    public static void loadActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs instead of a recreate, so onCreate's setup doesn't repeat; here the
        // video URI, the static sizes and the background image are refreshed for the new
        // orientation.
        updateVideoUri();

        updateScreenMetrics(this);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startAppPicture.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.prehomelandscape));
        } else {
            startAppPicture.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.prehome));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Builds a new player each time a surface becomes available, bound to this texture's
        // Surface and to the current videoUri, playing once without looping.
        Surface s = new Surface(surface);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(this, videoUri);
            mediaPlayer.setSurface(s);
            mediaPlayer.setLooping(false);
            // prepareAsync returns at once and onPrepared reports readiness later; playback never
            // starts here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the video ends, the still picture and visitor frame fade in over it.
                    fadeOutVideo();
                }
            });
        } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {}
    }

    private void fadeOutVideo() {
        // The speaker button goes away with the video, and the picture and visitor frame are made
        // visible so the fade can show them.
        speakerButton.setVisibility(View.GONE);
        startAppPicture.setVisibility(View.VISIBLE);
        frameVisitor.setVisibility(View.VISIBLE);
        // One animation from alpha 0 to 1 over 1000 ms is shared by both views. fillAfter keeps
        // them fully opaque once it ends.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000l);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The player is released only after the fade, and the null check covers a player
                // that has already been released elsewhere.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAppPicture.startAnimation(alphaAnimation);
        frameVisitor.startAnimation(alphaAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Final release of the player if it still exists; the other release sites set the field to
        // null.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * These setters overwrite single shared sizes; the next updateScreenMetrics call replaces them
     * again.
     */
    public static void setTileWidth(int tileW) {
        tileWidth = tileW;
    }

    public static void setTileHeight(int tileH) {
        tileHeight = tileH;
    }

    public static void setMovieWidth(int width) {
        movieWidth = width;
    }

    public static void setMovieHeight(int height) {
        movieHeight = height;
    }

    public static void setHomeSelected(boolean selected) {
        homeSelected = selected;
    }

    public static void setOfflineMode(boolean mode) {
        offlineMode = mode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back sends the whole task to the background instead of finishing, so this screen keeps
        // its state.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Settings have arrived. The loader gives way to the login panel. The buttons only get click
     * listeners now, so taps before this point do nothing.
     */
    @Override
    public void onItemLoaded(AppConfigResponse accountInfoResponse) {
        // account is set before the listeners are attached, because the click handlers read it.
        account = accountInfoResponse;
        registerButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        freeTourButton.setOnClickListener(this);
        mLoader.setVisibility(View.GONE);
        llLoginLayout.setVisibility(View.VISIBLE);
        animateButtons();
    }

    @Override
    public void onTokenReceived(AuthToken authToken) {
        if (AppUtils.isNotBlank(authToken.getAccessToken())) {
            this.getSharedPreferences("myPref", MODE_PRIVATE);
            if (!AppPrefs.isFirstConnection(this)) {
                // Returning user: the Chromecast service starts, then boarding or the root screen
                // replaces the task. Deep-link data is passed only to the root screen.
                startService(new Intent(getApplicationContext(), ChromecastService.class));
                if (AppPrefs.isGoToBoarding(this)) {
                    Intent intent = new Intent(this, BoardingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getIntent() != null && getIntent().getData() != null) {
                        intent.setData(getIntent().getData());
                    }
                    startActivity(intent);
                }
                finish();
            } else {
                BelriRoApplication.getInstance().getAppComponent().inject(this);
                // First connection: settings are fetched with the new token and arrive in
                // onItemLoaded, which enables the buttons.
                accessPolicy.fetchSettings(authToken.getAccessToken(), this);
                if (freeTourRequested) {
                    // The free-tour path stops the video, sets visitor mode and opens the root
                    // screen. Unlike the other root intents, this one adds no task flags; finish()
                    // removes this screen from the stack.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    AppPrefs.setVisitorMode(true, getApplicationContext());
                    Intent intent = new Intent(this, RootActivity.class);
                    if (getIntent() != null && getIntent().getData() != null) {
                        intent.setData(getIntent().getData());
                    }
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            showRetryDialog();
        }
    }

    @Override
    public void onTokenError(ApiError e) {

        if (e.getStatusCode() == 503) {

            if (e.getInternalCode() == 1004) {

                Intent i = new Intent(this, RootActivity.class);
                Bundle args = new Bundle();
                args.putBoolean("GEOLOC_ERROR", true);
                i.putExtras(args);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getIntent() != null && getIntent().getData() != null) {
                    i.setData(getIntent().getData());
                }
                startActivity(i);
                finish();
            }
        } else if (e.getStatusCode() == 400) {
            showNoConnectionDialog();
        } else {
            showRetryDialog();
        }
    }

    /**
     * Clears all stored preferences, then relaunches this screen with its original intent, so the
     * new instance runs onCreate from scratch.
     */
    private void restartActivity() {
        AppPrefs.clearAll(this);
        finish();
        startActivity(getIntent());
    }

    /**
     * Unlike the retry dialog, this one can be cancelled with Back, which runs the activity's back
     * handling. Retry wipes the preferences and restarts the screen. isFinishing is checked twice
     * because show on a finishing activity can fail.
     */
    void showNoConnectionDialog() {
        if (!isFinishing()) {
            // build a dialog with the error title and message
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.BlackDialog);
            alertDialog.setTitle(R.string.OFF_head_LostConnectionpopup);
            alertDialog.setMessage(getResources().getString(R.string.Player_alert_NoConnection));
            AlertDialog alertDialogCompare = alertDialog.create();
            alertDialogCompare.setCanceledOnTouchOutside(false);

            // instantiate anonymous DialogInterface.OnClickListener()
            DialogInterface.OnClickListener adListener =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            restartActivity();
                            dialog.dismiss();
                        }
                    };
            alertDialogCompare.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.BSG_btn_Retry), adListener);

            // instantiate onCancelListener
            DialogInterface.OnCancelListener distanceCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    StartAppActivity.this.onBackPressed();
                }
            };
            alertDialogCompare.setOnCancelListener(distanceCancelListener);
            if (!isFinishing()) {
                alertDialogCompare.show();
            }
        }
    }

    /**
     * The dialog can't be cancelled, so only Retry leaves it. When offline, Retry shows a fresh
     * dialog before dismissing the current one; when online, it repeats onCreate's token request.
     */
    void showRetryDialog() {
        if (!isFinishing()) {
            // build a dialog with the error title and message
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.BlackDialog);
            alertDialog.setTitle(R.string.OFF_head_LostConnectionpopup);
            alertDialog.setMessage(getResources().getString(R.string.Player_alert_NoConnection));
            AlertDialog alertDialogCompare = alertDialog.create();
            alertDialogCompare.setCanceledOnTouchOutside(false);
            // Retry is the only way on from this screen, so Back doesn't close the dialog.
            alertDialogCompare.setCancelable(false);

            // instantiate anonymous DialogInterface.OnClickListener()
            DialogInterface.OnClickListener adListener =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // While still offline, Retry only brings the dialog back. Once online,
                            // it asks for the token again as onCreate does: a public one on a first
                            // connection, else a refreshed private one.
                            if (!NetworkMonitor.isNetworkConnected()) {
                                showRetryDialog();
                            } else {
                                if (AppPrefs.isFirstConnection(StartAppActivity.this)) {
                                    loginNavigator.getPublicToken(StartAppActivity.this);
                                } else {
                                    loginNavigator.refreshPrivateToken(StartAppActivity.this);
                                }

                                // The loader comes back only while a player exists and isn't
                                // playing.
                                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                    showLoader();
                                }
                            }
                            dialog.dismiss();
                        }
                    };
            alertDialogCompare.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.BSG_btn_Retry), adListener);
            alertDialogCompare.show();
        }
    }

    /**
     * Only shows the loader; onItemLoaded is what hides it.
     */
    public void showLoader() {
        mLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // playerPrepared lets a later onResume start playback directly. A stored mute is applied
        // before any sound plays, and playback starts here only if onResume has already run.
        playerPrepared = true;
        if (speakerMuted) {
            player.setVolume(0f, 0f);
            speakerButton.setImageResource(R.drawable.ic_soundoff);
        }
        if (playOnPrepare) {
            player.start();
        }
    }
}
