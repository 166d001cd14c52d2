/*
 * Runs the login screen. login checks connectivity and asks for a public token. onTokenReceived
 * switches the application endpoint to the token's base URL, re-injects the managers and fetches
 * settings. The settings event checks the typed e-mail and password against the patterns it
 * carries and only then sends the password login. A session id passed in as UNIQ_ID is instead
 * sent once from onResume as a unique-id login. Outcomes arrive through Otto Subscribe handlers,
 * most of which hide the loading indicator and then show a dialog, mark the fields in error, or
 * start the next activity. The static launchedNext flag stops the settings and media handlers from
 * acting once the next screen is on its way.
 */
package com.belriro.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.AuthToken;
import com.belriro.app.model.SessionId;
import com.belriro.app.network.ListenerContainer;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.DeviceHolder;
import com.belriro.app.network.model.ErrorHolder;
import com.belriro.app.network.model.MediaCollection;
import com.belriro.app.network.model.ResultHolder;
import com.belriro.app.network.model.SettingsHolder;
import com.belriro.app.network.managers.ControlsManager;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.SubscriptionManager;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ToastHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.inject.Inject;

import util.log.Logger;

/**
 * Activity showing the login screen.
 * <br />
 * <p>
 * The entered e-mail and password are validated against the patterns delivered with the settings
 * before the login request is sent. <br />
 * {@linkplain #onResume Internet connection and airplane mode state are verified at resume}.
 * </p>
 */
public class LoginActivity extends ContentActivity implements NetworkMonitor.NetworkStateListener, ListenerContainer.ResultCallbacks {

    /**
     * Becomes true only when the user picks full access in the dialog shown for the controls
     * failure. onEvent(SessionId) opens the web login only while it is true.
     */
    private boolean fullAccessRequested = false;

    /**
     * These four status views are handed to bindStatusViews in onCreate so the inherited
     * connection bar can show and update them.
     */
    @Bind(R.id.bar_status_connection_log)
    public View mStatusBarConnection;
    @Bind(R.id.text_status_connection_log)
    public TextView mStatusBarTextConnection;
    @Bind(R.id.progress_status_connection_log)
    public View mProgressBarConnection;
    @Bind(R.id.transitions_container_log)
    public LinearLayout mTransitionContainer;
    /**
     * The five injected managers are nulled by showConnectedBar and refilled by the inject call
     * that follows it. Between those two calls they must not be used.
     */
    @Inject
    TrackingManager connectionHandler;
    @Inject
    TokenManager loginPresenter;
    @Inject
    SettingsManager registerPresenter;
    @Inject
    ControlsManager controlsLoader;
    @Inject
    SubscriptionManager accountHelper;
    @Bind(R.id.activity_login_layout)
    LinearLayout layout;
    @Bind(R.id.activity_login_email)
    EditText mailEditText;
    @Bind(R.id.activity_login_password)
    EditText passwordEditText;
    @Bind(R.id.activity_login_picture)
    ImageView picture;
    @Bind(R.id.activity_login_ErrorMsg)
    TextView errorMessageTextView;
    /**
     * A new dialog is built for each generic ApiFailure, and this field holds the latest one.
     */
    private AlertDialog errorDialog;
    /**
     * Empty means no unique-id login is pending. onCreate fills it from the UNIQ_ID extra and
     * onResume sends it and empties it.
     */
    private String uniqueId = "";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be inflated into rootContainer before
        // ButterKnife.bind can find its views, and the fields must be bound before bindStatusViews
        // and applyConfiguration use them.
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_login, rootContainer);
        ButterKnife.bind(this);
        bindStatusViews(mTransitionContainer, mStatusBarConnection, mStatusBarTextConnection, mProgressBarConnection);
        clearPendingConnection();
        // Fills the managers used by the click handlers and the token callbacks. It is called
        // again whenever the endpoint changes.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        // Visitor mode is turned off here and again in onResume, so each return to this screen
        // turns it off.
        AppPrefs.setVisitorMode(false, this.getApplicationContext());
        // launchedNext is static, and clearing it lets this new instance navigate even if an
        // earlier login screen already did.
        launchedNext = false;
        screenName = "login";
        applyConfiguration(getResources().getConfiguration());
        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.LOGIN_PAGE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing or blank extra leaves uniqueId empty, so onResume sends no unique-id
            // login.
            String uniqueId = extras.getString("UNIQ_ID", "");
            if (AppUtils.isNotBlank(uniqueId)) {
                LoginActivity.this.uniqueId = uniqueId;
            }
        }

    }

    /**
     * @see ContentActivity
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity receive onNetworkStateChanged and refreshes the stored network state
        // before it is read below.
        NetworkMonitor.setPrimaryListener(this);
        NetworkMonitor.clearPendingRequests();
        NetworkMonitor.updateLastState();
        AppPrefs.setVisitorMode(false, this.getApplicationContext());
        // The bar is forced visible only when offline. When online, its state is left to the
        // network listener callback.
        if (!NetworkMonitor.isNetworkConnected()) {
            updateConnectionBar(NetworkMonitor.isNetworkConnected(), NetworkMonitor.isAirplaneModeOn(), false);
        }
        Logger.log("uniqID in resume of login [%s]", AppUtils.isNotBlank(this.uniqueId) ? "<set>" : "<empty>");
        // uniqueId is cleared once the request is sent, so the unique-id login is sent only once.
        if (AppUtils.isNotBlank(this.uniqueId)) {
            showLoading();
            // Loading stays visible until one of the subscribed event handlers hides it.
            loginPresenter.loginWithUniqueId(this.uniqueId);
            this.uniqueId = "";
        }
    }

    /**
     * From {@linkplain NetworkMonitor.NetworkStateListener network state listener}. <br/>
     * Updates the {@linkplain ContentActivity#updateConnectionBar connection bar}.
     *
     * @param isConnected      {@linkplain NetworkMonitor#isNetworkConnected network connection is available}
     * @param isAirplaneModeOn {@linkplain NetworkMonitor#isAirplaneModeOn airplane mode state}
     */
    @Override
    public void onNetworkStateChanged(boolean isConnected, boolean isAirplaneModeOn) {
        // Passes the new state straight to the inherited bar, with the same false third argument
        // as in onResume.
        updateConnectionBar(isConnected, isAirplaneModeOn, false);
    }

    /**
     * Does not display anything.
     *
     * @param title              title
     * @param message            message
     * @param positiveButtonText not used
     * @param negativeButtonText not used
     * @param isCancelable       not used
     */
    @Override
    protected void showConnectionLostPrompt(String title, String message, String positiveButtonText, String negativeButtonText, boolean isCancelable) {
        // Shows nothing and leaves the inherited dialog field null. On this screen a lost
        // connection is reported through the connection bar from onNetworkStateChanged.
        noConnectionDialog = null;
    }

    /**
     * OnClick register button to open the registration page.
     */
    @OnClick(R.id.activity_login_register)
    public synchronized void register() {
        // Registration goes ahead only on the purchase path. Otherwise the user sees the
        // VIS_alert_Geoloc dialog and nothing else happens.
        if (AppPrefs.isPurchasePath(this)) {
            if (!NetworkMonitor.isNetworkConnected()) {
                ToastHelper.showShortToast(this, getResources().getString(R.string.BSG_notice_NoInternet));
            } else {
                // Online registration opens WebViewLoginActivity with IS_REGISTER set to true and
                // finishes this screen.
                AnalyticsManager.getInstance().logAzureTag(this, "register", null);
                Intent intent = new Intent(LoginActivity.this, WebViewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_REGISTER", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.BlackDialog).setMessage(getString(R.string.VIS_alert_Geoloc))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * OnClick <b>Forgot password?</b> button to retrieve lost password.
     */
    @OnClick(R.id.activity_login_forgot_password)
    public synchronized void forgotPassword() {
        AnalyticsManager.getInstance().logAzureTag(this, "password_forgotten", null);
        Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        // The typed e-mail is passed as BUNDLE_LOGIN only when not blank, so an empty field adds
        // no extra.
        String login = mailEditText.getText().toString();
        if (AppUtils.isNotBlank(login)) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_LOGIN", login);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * OnClick <b>Validate</b> button to launch the login process.
     */
    @OnClick(R.id.activity_login_validate)
    public synchronized void login() {
        // When online, the flow continues in onTokenReceived or onTokenError, because this
        // activity is passed as the result callbacks.
        if (NetworkMonitor.isNetworkConnected()) {
            showLoading();
            loginPresenter.getPublicToken(this);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
            builder.setTitle(getString(R.string.CNX_head_NoConnection));
            builder.setMessage(getResources().getString(R.string.CNX_error_NoConnection));
            // Retry dismisses the dialog and calls login again, which checks connectivity anew and
            // can show this dialog again. The dialog cannot be cancelled, so Retry is its only
            // exit.
            builder.setPositiveButton(getString(R.string.OFF_btn_LostConnectionRetry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    login();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * From {@linkplain ContentActivity#onEvent(ErrorHolder)}. <br />
     * On {@linkplain ErrorHolder an error}, hide loading.
     *
     * @param errorHolder possibly error container
     * @see ErrorHolder
     */
    @Override
    @Subscribe
    public void onEvent(ErrorHolder errorHolder) {
        // Lets the parent handle the error event first, then hides the loading indicator shown by
        // login or onResume.
        super.onEvent(errorHolder);
        hideLoading();
    }

    /**
     * Checks the typed credentials against the e-mail and password patterns carried by the
     * settings, and sends loginWithPassword only when both pass.
     */
    @Subscribe
    public void onEvent(SettingsHolder holder) {
        // All links down to the patterns must be non-null and the next screen not yet launched.
        // Otherwise the event is ignored and loading stays visible.
        if (!launchedNext && holder != null && holder.getSettings() != null && holder.getSettings().getSettings() != null && holder.getSettings().getSettings().getRegexp() != null
                && holder.getSettings().getSettings().getRegexp().getPassword() != null && holder.getSettings().getSettings().getRegexp().getEmail() != null) {
            String pwdPattern = holder.getSettings().getSettings().getRegexp().getPassword().getMotif();
            String emailPattern = holder.getSettings().getSettings().getRegexp().getEmail().getMotif();

            String email = mailEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            AnalyticsManager.getInstance().logAzureTag(LoginActivity.this, "login_email", null);
            // When a check fails, the failing field is marked and loading is hidden. Pressing
            // Validate again restarts from the public token request.
            if (validateCredentials(pwdPattern, emailPattern)) {
                loginPresenter.loginWithPassword(mailEditText.getText().toString(), passwordEditText.getText().toString());
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Switches to the endpoint of the received token and injects the network managers again.
     *
     * @param holder the event holding the token
     */
    @Subscribe
    public void onEvent(DeviceHolder holder) {
        // holder.getToken() must be non-null.
        BelriRoApplication.getInstance().changeEndpoint(holder.getToken().getBaseUrl());
        // showConnectedBar nulls the managers and the inject call below refills them.
        // connectionHandler is used only after that call.
        showConnectedBar();
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        connectionHandler.loadTracks(true);
    }


    /**
     * Handle the event fired from the login full access request.
     * Opens the web login activity with the received session id.
     *
     * @param sessionId the received session id
     */
    @Subscribe
    public void onEvent(SessionId sessionId) {
        // Any one of a null event, a blank session value, or fullAccessRequested still false only
        // hides loading. The web login opens only when all three checks pass.
        if (sessionId == null || !fullAccessRequested || !AppUtils.isNotBlank(sessionId.getValue())) {
            hideLoading();
        } else {
            // Stored preferences are cleared before WebViewLoginActivity opens with the session
            // value as UNIQ_ID.
            AppPrefs.clearAll(this);
            hideLoading();
            Intent intent = new Intent(LoginActivity.this, WebViewLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("UNIQ_ID", sessionId.getValue());
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens the root screen if the received media list is not empty, the boarding screen otherwise.
     *
     * @param media the {@link MediaCollection} received after login.
     */
    @Subscribe
    public void onEvent(MediaCollection media) {
        // media and its media list must not be null, because they are read without checks below.
        hideLoading();
        // After each onCreate, only the first media event navigates. Any later one only hides
        // loading.
        if (!launchedNext) {
            AppPrefs.setFirstConnection(this, false);
            launchedNext = true;
            // A non-empty media list opens RootActivity and an empty one opens BoardingActivity.
            // Both start with FLAG_ACTIVITY_NEW_TASK and finish this screen.
            if (!media.getMediaList().isEmpty()) {
                Logger.log("Intent RootActivity");
                Intent tracksActivity = new Intent(this, RootActivity.class);
                tracksActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(tracksActivity);
                finish();
            } else {
                Logger.log("Intent BoardingActivity ");
                Intent tracksActivity = new Intent(this, BoardingActivity.class);
                tracksActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(tracksActivity);
                finish();
            }
        }
    }

    /**
     * Static, so one value is shared by every LoginActivity instance. It is set when the next
     * screen is started and cleared in onCreate.
     */
    private static boolean launchedNext = false;

    @Subscribe
    public void onEvent(final ResultHolder holder) {
        hideLoading();
        // holder.getResult() must not be null. Only status 503 combined with internal code 1004
        // takes the first branch, and every other result is treated as wrong credentials.
        final ApiError apiError = holder.getResult();
        if (apiError.getStatusCode() == 503 && apiError.getInternalCode() == 1004) {
            // The force-disconnected flag stops a repeat of this result from stacking a second
            // dialog. OK clears the flag and goes through onBackPressed, which opens
            // StartAppActivity.
            if (!NetworkMonitor.isForceDisconnected()) {
                NetworkMonitor.setForceDisconnected(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
                builder.setMessage(getResources().getString(R.string.CNX_alert_Geoloc2));
                builder.setPositiveButton(getResources().getString(R.string.CNX_btn_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        NetworkMonitor.setForceDisconnected(false);
                        onBackPressed();

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            // Both fields turn red and the wrong-credentials message appears. Editing a field
            // restores that field's style through its text-changed method, but the message stays
            // until validateCredentials succeeds and hides it.
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "user unknown");
            AnalyticsManager.getInstance().logAzureEvent(LoginActivity.this, "login_email_err", map);
            errorMessageTextView.setText(getResources().getString(R.string.CNX_error_WrongPasswordOrLogin));
            errorMessageTextView.setVisibility(View.VISIBLE);
            mailEditText.setTextColor(Color.RED);
            passwordEditText.setTextColor(Color.RED);
            mailEditText.setBackgroundResource(R.drawable.et_round_red);
            passwordEditText.setBackgroundResource(R.drawable.et_round_red);

        }
    }

    @Subscribe
    public void onEvent(final ApiFailure error) {
        // A null failure only hides the loading indicator.
        if (error == null) {
            hideLoading();
        } else {
            // Only a 403 from GET_USERS_ME_CONTROLS with internal code 4702 offers full access.
            // The null check before equals keeps a missing code out of this branch.
            if (error.getEndpoint() == ApiFailure.Endpoint.GET_USERS_ME_CONTROLS
                    && error.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN
                    && error.getInternalCode() != null && error.getInternalCode().equals("4702")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
                builder.setTitle(getString(R.string.CNX_head_Info));
                builder.setMessage(getResources().getString(R.string.CNX_notice_MEMACT));
                builder.setNeutralButton(getString(R.string.CNX_btn_Later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Full access sets fullAccessRequested before reloading the controls, so a later
                // SessionId event may open the web login.
                builder.setPositiveButton(getString(R.string.CNX_btn_GetFullAccess), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoginActivity.this.showLoading();
                        LoginActivity.this.fullAccessRequested = true;
                        controlsLoader.loadUserControls();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                // The dialog is skipped if the activity is already finishing, but loading is
                // hidden either way.
                if (!isFinishing()) {
                    dialog.show();
                }
                hideLoading();
            } else {
                hideLoading();
                // Uses the translated server message when it is non-empty and the generic error
                // text otherwise. getTradMessage() must not return null.
                errorDialog = new AlertDialog.Builder(this, R.style.BlackDialog).setMessage(error != null && !error.getTradMessage().isEmpty() ? error.getTradMessage() : getString(R.string.ERR_alert_ErrorOccurred)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
            }
        }
    }

    /**
     * Any change to the e-mail text restores the normal background and white text that validation
     * or a wrong-credentials result had turned red.
     */
    @OnTextChanged(R.id.activity_login_email)
    void onEmailEditTextChanged() {
        mailEditText.setBackgroundResource(R.drawable.et_round_normal_selector);
        mailEditText.setTextColor(Color.WHITE);
    }

    /**
     * Same reset for the password field, triggered on every change to its text.
     */
    @OnTextChanged(R.id.activity_login_password)
    void onPasswordEditTextChanged() {
        passwordEditText.setBackgroundResource(R.drawable.et_round_normal_selector);
        passwordEditText.setTextColor(Color.WHITE);
    }

    /**
     * Landscape sets the landscape background and gives the form half of
     * StartAppActivity.screenWidth, using integer division; a width of 1921 gives 960 pixels.
     * Portrait keeps MATCH_PARENT.
     */
    private void applyConfiguration(Configuration configuration) {
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.prehomelandscape));
            width = StartAppActivity.screenWidth / 2;
        } else {
            this.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.prehome));
        }
        // layout must already be bound, which is why onCreate calls this only after
        // ButterKnife.bind.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = width;
        layout.setLayoutParams(params);

        if (!"prod".contains("prod")) {
            mailEditText.setText("email@email.com");
            passwordEditText.setText("123456");
        }
    }

    /**
     * Check e-mail and password validity and display error messages if the validation does not succeed.
     *
     * @return <b>true</b> if both are valid.
     */
    private boolean validateCredentials(final String passwordPattern, final String emailPattern) {
        // The e-mail is checked first and the first failure returns at once, so only one error
        // message shows at a time. The message is hidden only when both checks pass.
        if (!validateEmail(emailPattern)) {
            return false;
        }
        if (!validatePassword(passwordPattern)) {
            return false;
        }
        errorMessageTextView.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Display a red border around the password field and an error message if the password is empty or does not match the given pattern. <br/>
     * Remove the red border if valid.
     *
     * @return <b>true</b> if password is valid.
     */
    private boolean validatePassword(final String passwordPattern) {
        final String password = passwordEditText.getText().toString();
        // An empty password fails before the pattern check and keeps its text color, unlike a
        // pattern mismatch, which turns the text red.
        if (TextUtils.isEmpty(password)) {
            passwordEditText.setBackgroundResource(R.drawable.et_round_red);
            errorMessageTextView.setText(getString(R.string.CNX_error_Passwordvoid));
            errorMessageTextView.setVisibility(View.VISIBLE);
            passwordEditText.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(passwordPattern) && !password.matches(passwordPattern)) {
            passwordEditText.setBackgroundResource(R.drawable.et_round_red);
            errorMessageTextView.setText(getString(R.string.CNX_error_PasswordValid));
            errorMessageTextView.setVisibility(View.VISIBLE);
            passwordEditText.setTextColor(Color.RED);
            passwordEditText.requestFocus();
            return false;
        } else {
            passwordEditText.setBackgroundResource(R.drawable.et_round_normal_selector);
            passwordEditText.setTextColor(Color.WHITE);
            return true;
        }
    }

    /**
     * Display a red border around the email field and an error message if the email is empty or does not match the given pattern. <br/>
     * Remove the red border if valid.
     *
     * @return <b>true</b> if email is valid.
     */
    private boolean validateEmail(final String emailPattern) {
        final String email = mailEditText.getText().toString();
        // Mirrors validatePassword, except that the pattern-mismatch case does not move focus to
        // the field.
        if (TextUtils.isEmpty(email)) {
            mailEditText.setBackgroundResource(R.drawable.et_round_red);
            mailEditText.requestFocus();
            errorMessageTextView.setText(getString(R.string.REG_error_Email1Void));
            errorMessageTextView.setVisibility(View.VISIBLE);
            return false;
        } else if (!TextUtils.isEmpty(emailPattern) && !email.matches(emailPattern)) {
            mailEditText.setBackgroundResource(R.drawable.et_round_red);
            errorMessageTextView.setText(getString(R.string.REG_error_Email1Invalid));
            errorMessageTextView.setVisibility(View.VISIBLE);
            mailEditText.setTextColor(Color.RED);
            return false;
        } else {
            mailEditText.setBackgroundResource(R.drawable.et_round_normal_selector);
            mailEditText.setTextColor(Color.WHITE);
            return true;
        }
    }

    /**
     * Called when the orientation changes between portrait and landscape.
     * Applies the background and layout width of the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the background and width that onCreate set for the starting orientation.
        applyConfiguration(newConfig);
    }


    /**
     * Called when the back button is pressed. <br/>
     * Open the start activity and finish the current.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also reached from the OK button of the 503 dialog, not only from the back key.
        startActivity(new Intent(this, StartAppActivity.class));
        finish();
    }


    /**
     * Callback for getPublicToken from login, skipped once the activity is finishing. A token
     * switches the endpoint to its base URL, rebuilds the managers and fetches settings with its
     * access token. A null token shows the generic error dialog instead.
     */
    @Override
    public void onTokenReceived(final AuthToken authToken) {
        if (!isFinishing()) {
            if (authToken != null) {
                BelriRoApplication.getInstance().changeEndpoint(authToken.getBaseUrl());
                showConnectedBar();
                //Add registerPresenter to the graph
                BelriRoApplication.getInstance().getAppComponent().inject(LoginActivity.this);
                // registerPresenter here is the instance injected just above, after the endpoint
                // change.
                registerPresenter.fetchSettings(authToken.getAccessToken(), (ListenerContainer.ItemListener) null);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
                builder.setMessage(getResources().getString(R.string.ERR_alert_ErrorOccurred));
                builder.setPositiveButton(getResources().getString(R.string.CNX_btn_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        NetworkMonitor.setForceDisconnected(false);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onTokenError(ApiError error) {
        // Shows the generic error dialog without the error's details. OK clears the
        // force-disconnected flag.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
            builder.setMessage(getResources().getString(R.string.ERR_alert_ErrorOccurred));
            builder.setPositiveButton(getResources().getString(R.string.CNX_btn_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    NetworkMonitor.setForceDisconnected(false);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    /**
     * Clears three of the injected managers so the next inject call replaces them. Both callers,
     * onEvent(DeviceHolder) and onTokenReceived, inject right afterwards.
     */
    private void showConnectedBar(){
        loginPresenter = null;
        registerPresenter = null;
        connectionHandler = null;
    }

}
