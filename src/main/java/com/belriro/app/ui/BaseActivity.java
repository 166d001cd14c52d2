/*
 * Shared activity shell that sets one common layout holding a toolbar, a left navigation drawer, a
 * hidden loading overlay and a connection status bar; subclasses add their own content to its root
 * container. onCreate must run before the other methods, since they use the views it looks up.
 * While the activity is resumed, it receives connectivity broadcasts and reports the screen to the
 * engagement agent. updateConnectionBar drives the status bar and the connection-lost dialog, and
 * the dialog helpers show one-button prompts, with positive prompts shown one at a time.
 */
package com.belriro.app.ui;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.microsoft.azure.engagement.EngagementAgent;
import com.microsoft.azure.engagement.EngagementAgentUtils;

import util.log.Logger;

import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.fragment.productpage.DownloadsProductPageFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.ToastHelper;

/**
 * Base class for most of the activities of the app. It provides a toolbar,
 * a navigation drawer, a loading view and a connection status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Name reported to the engagement agent in onResume; the constructor sets it, and a subclass
     * may replace it before resume.
     */
    protected String screenName;
    protected Toolbar toolbar;
    protected FrameLayout rootContainer;
    protected TextView titleView;
    /**
     * When true, showConnectedBar defers the green connected state to the reconnect callback;
     * clearPendingConnection resets it.
     */
    protected boolean awaitingConnection;

    /**
     * These aliases are the views updateConnectionBar drives; they start as copies of the bound
     * fields below and can be swapped through bindStatusViews.
     */
    public LinearLayout transitionContainer;
    public View statusBar;
    public TextView statusText;
    public View progressBar;
    private FrameLayout loadingView;
    private DrawerLayout drawerLayout;

    /**
     * Filled by the generated view binder; onCreate here does not call the binder itself.
     */
    @Bind(R.id.transitions_container_abs)
    public LinearLayout mTransitionContainernBase;

    @Bind(R.id.bar_status_connection_abs)
    public View mStatusBarConnectionBase;

    @Bind(R.id.text_status_connection_abs)
    public TextView mStatusBarTextConnectionBase;

    @Bind(R.id.progress_status_connection_abs)
    public View mProgressBarConnectionnBase;

    private NetworkMonitor connectivityReceiver;
    protected AlertDialog noConnectionDialog;
    private AlertDialog neutralDialog;
    private AlertDialog positiveDialog;
    /**
     * Lets showPositiveDialog show only one positive dialog at a time; it is cleared when one is
     * shown and set again when that one is dismissed.
     */
    private boolean canShowDialog;
    private ActionBarDrawerToggle drawerToggle = null;
    /**
     * Decides whether the home button opens the drawer or acts as back.
     */
    private boolean drawerEnabled = true;

    /**
     * Built from the runtime class, so each subclass gets its own engagement name.
     */
    public BaseActivity() {
        screenName = EngagementAgentUtils.buildEngagementActivityName(getClass());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout must be set before the findViewById calls below, because all the shell
        // views live in it.
        setContentView(R.layout.activity_abs);
        // Copies whatever the bound fields hold at this moment into the status-view aliases.
        initViewRefs();
        toolbar = (Toolbar) findViewById(R.id.abs_toolbar);
        loadingView = (FrameLayout) findViewById(R.id.abs_loading);
        rootContainer = (FrameLayout) findViewById(R.id.abs_root_container);
        drawerLayout = (DrawerLayout) findViewById(R.id.abs_drawer_layout);
        titleView = (TextView) findViewById(R.id.abs_activity_toolbar_title);
        // Created once here, then registered in onResume and unregistered in onPause.
        connectivityReceiver = new NetworkMonitor();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The loading view starts hidden, without click or touch handlers
        loadingView.setOnClickListener(null);
        loadingView.setOnTouchListener(null);
        loadingView.setVisibility(View.GONE);

        // Both string ids are only accessibility descriptions for the open and close actions; the
        // empty overrides add no behaviour to the default toggle.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toggle indicator with the drawer's current open or closed state after the
        // listener is attached.
        drawerToggle.syncState();
        canShowDialog = true;

        // Starts with the drawer enabled; a subclass may call setDrawerEnabled(false) to lock it
        // and turn the home button into back.
        setHomeUpEnabled(true);
        setDrawerEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home button opens the left drawer when the drawer is enabled and otherwise behaves
        // like back; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawerEnabled) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    onBackPressed();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }


        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, so only a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelriRoApplication.startSession();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every resume and unregistered on every pause, so connectivity broadcasts
        // arrive only while the activity is in the foreground.
        registerReceiver(connectivityReceiver, intentFilter);
        EngagementAgent.getInstance(this).startActivity(this, screenName, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BelriRoApplication.startSession();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the error is only logged, so pausing always continues.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
            Logger.e(e.getMessage());
        }
        EngagementAgent.getInstance(this).endActivity();
    }

    @Override
    public void setTitle(@StringRes int resId) {
        // Routed to showTitle because the action bar's own title is hidden and the custom title
        // view shows the text.
        showTitle(getResources().getString(resId));
    }

    public void showTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Needs the toolbar found in onCreate; after setSupportActionBar runs, getSupportActionBar
     * returns it.
     */
    public void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Does nothing while no support action bar is set.
     */
    public void setHomeUpEnabled(boolean isEnabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isEnabled);
            getSupportActionBar().setHomeButtonEnabled(isEnabled);
        }
    }

    /**
     * Locking the drawer closed stops it from being swiped open; the flag also changes what the
     * home button does in onOptionsItemSelected.
     */
    public void setDrawerEnabled(boolean isEnabled) {
        drawerEnabled = isEnabled;
        drawerToggle.setDrawerIndicatorEnabled(isEnabled);
        if (isEnabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Lets a subclass point the status handling at views from its own layout instead of the bound
     * ones.
     */
    protected void bindStatusViews(LinearLayout transitions, View statusBar, TextView statusText, View progressBar) {
        transitionContainer = transitions;
        this.statusBar = statusBar;
        this.statusText = statusText;
        this.progressBar = progressBar;
    }

    protected void initViewRefs() {
        transitionContainer = mTransitionContainernBase;
        statusBar = mStatusBarConnectionBase;
        statusText = mStatusBarTextConnectionBase;
        progressBar = mProgressBarConnectionnBase;
    }

    /**
     * A null statusBar makes the whole call a no-op. For example, with the bar hidden and
     * isConnected true nothing happens. With the bar visible, isConnected true and hideOnConnected
     * false, the bar turns orange with a connecting message and spinner, and showConnectedBar then
     * moves it to the connected state.
     */
    public void updateConnectionBar(boolean isConnected, boolean airplaneMode, boolean hideOnConnected) {
        if (statusBar != null) {
            // A forced disconnect always hides the bar and shows no dialog.
            if (NetworkMonitor.isForceDisconnected()) {
                statusBar.setVisibility(View.GONE);
                return;
            }

            if (isConnected && statusBar.getVisibility() == View.VISIBLE) {
                // Regaining the connection closes any connection-lost dialog still held in
                // noConnectionDialog.
                if (!isFinishing() && noConnectionDialog != null) {
                    noConnectionDialog.dismiss();
                }

                if (hideOnConnected) {
                    statusBar.setVisibility(View.GONE);
                } else {
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.BSG_notice_Connecting));
                        statusText.setTextColor(Color.WHITE);
                    }
                    if (statusBar != null) {
                        statusBar.setBackgroundColor(getResources().getColor(R.color.orangeMaterial));
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    showConnectedBar();
                }
            } else if (!isConnected) {
                showConnectionLostDialog(airplaneMode);
                statusText.setText(getResources().getString(R.string.BSG_notice_NoInternet));
                progressBar.setVisibility(View.GONE);
                statusBar.setBackgroundColor(getResources().getColor(R.color.colorNetworkBar));
                statusBar.setVisibility(View.VISIBLE);
            }
        }
    }

    // Resumes pending requests and shows the "connected" state of the status bar.
    private void showConnectedBar() {
        // Each pending request held by NetworkMonitor gets onRequestComplete before the bar state
        // changes.
        for (ApiCallback apiCallback : NetworkMonitor.getPendingRequests()) {
            apiCallback.onRequestComplete();
        }

        // With awaitingConnection set, the green connected state waits until NetworkMonitor
        // invokes the reconnect callback; otherwise it is shown at once. In both paths the bar
        // hides itself 3000 ms after turning green.
        if (awaitingConnection) {
            NetworkMonitor.setReconnectCallback(new NetworkMonitor.ReconnectCallback() {

                @Override
                public void onReconnect() {
                    statusBar.setBackgroundColor(getResources().getColor(R.color.greenMaterial));
                    statusText.setTextColor(Color.WHITE);
                    statusText.setText(getResources().getString(R.string.BSG_notice_Connected));
                    progressBar.setVisibility(View.GONE);
                    statusBar.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            statusBar.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            });
        } else {
            statusBar.setBackgroundColor(getResources().getColor(R.color.greenMaterial));
            statusText.setTextColor(Color.WHITE);
            statusText.setText(getResources().getString(R.string.BSG_notice_Connected));
            progressBar.setVisibility(View.GONE);
            statusBar.postDelayed(new Runnable() {

                @Override
                public void run() {
                    statusBar.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    protected void clearPendingConnection() {
        awaitingConnection = false;
    }

    /**
     * Chooses the airplane-mode or the generic texts, then shows nothing, a toast, the subclass
     * prompt or a simple dialog.
     */
    protected void showConnectionLostDialog(boolean airplaneMode) {
        String title = airplaneMode ? getString(R.string.BSG_head_AirplaneMode) : getString(R.string.BSG_head_InternetConnectionLost);
        String message = airplaneMode ? getString(R.string.BSG_label_TurnOffAirplane) : getString(R.string.BSG_label_SorryNeedInternetGoMyMusic);
        String actionLabel = airplaneMode ? getString(R.string.BSG_btn_Settings) : getString(R.string.BSG_btn_Close);
        String goToMyMusicLabel = getString(R.string.BSG_btn_GoToMyMusic);
        // The fragment in container_root is checked because screens of the three types listed
        // below never get this dialog.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container_root);

        // Returns early when the activity is finishing, when a connection-lost dialog is already
        // on screen (so repeated broadcasts don't stack dialogs), or when one of those fragments
        // is current.
        if (isFinishing() ||
                (noConnectionDialog != null && noConnectionDialog.isShowing()) ||
                currentFragment instanceof MyNewMusicFragment ||
                currentFragment instanceof DownloadsProductPageFragment ||
                currentFragment instanceof ProductPageFragment
                ) {
            return;
        }
        if (!AppPrefs.isVisitorMode(BaseActivity.this)) {
            // Signed-in users with at least one download in progress get only a long toast. For
            // example, 2 active downloads give the toast, and 0 hands over to
            // showConnectionLostPrompt.
            int pendingDownloads = OfflineDownloads.countInProgressDownloads(BaseActivity.this, String.valueOf(AppPrefs.getUserAccount(BaseActivity.this).getUserId()));
            if (pendingDownloads > 0) {
                ToastHelper.showToast(BaseActivity.this, R.string.OFF_alert_LostConnectionPopup, Toast.LENGTH_LONG);
            } else {
                showConnectionLostPrompt(title, message, goToMyMusicLabel, actionLabel, airplaneMode);
            }
        } else {
            // Visitors get a non-cancelable dialog kept in noConnectionDialog, so the early return
            // above and updateConnectionBar can find it.
            noConnectionDialog = new AlertDialog.Builder(BaseActivity.this, R.style.BlackDialog).setTitle(R.string.OFF_head_LostConnectionpopup)
                    .setCancelable(false)
                    .setMessage(getResources().getString(R.string.Player_alert_NoConnection))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            noConnectionDialog.show();
        }
    }

    /**
     * Hook for subclasses to show their own connection lost prompt.
     */
    protected void showConnectionLostPrompt(String title, String message, String goToMyMusicLabel, String actionLabel, boolean airplaneMode) {

    }

    /**
     * Each call builds a new dialog and replaces neutralDialog; touching outside does not close
     * it.
     */
    public void showNeutralDialog(String title, String message, int buttonText, DialogInterface.OnClickListener eventHandler, DialogInterface.OnDismissListener onDismissHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(buttonText, eventHandler);
        builder.setOnDismissListener(onDismissHandler);
        neutralDialog = builder.create();
        neutralDialog.setCanceledOnTouchOutside(false);
        if (!neutralDialog.isShowing()) {
            neutralDialog.show();
        }
    }

    /**
     * Uses canShowDialog so that at most one positive dialog shows at a time. A call made while
     * another is showing creates the dialog but does not show it.
     */
    public void showPositiveDialog(String title, String message, int buttonText, DialogInterface.OnClickListener eventHandler,
                                   final DialogInterface.OnDismissListener onDismissHandler) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, eventHandler);
        builder.setOnDismissListener(onDismissHandler);
        positiveDialog = builder.create();
        positiveDialog.setCanceledOnTouchOutside(false);
        Logger.e("Dialog return");
        // This listener replaces the one set on the builder, so it calls onDismissHandler itself
        // after reopening the gate.
        positiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                canShowDialog = true;
                if (onDismissHandler != null) {
                    onDismissHandler.onDismiss(dialog);
                }
            }
        });
        // The gate closes right after showing and reopens only through the dismiss listener above.
        if (!positiveDialog.isShowing() && canShowDialog) {
            positiveDialog.show();
            canShowDialog = false;
        }
    }

}
