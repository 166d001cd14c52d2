/*
 * Lets a user ask for a new password for a login typed on screen or passed in the "BUNDLE_LOGIN"
 * extra. sendPassword checks connectivity and a non-blank login, shows a loading indicator and
 * asks for a public token; the methods after it react to the resulting callbacks and bus events.
 * Each branch that ends the flow hides the loading indicator and then shows a dialog or leaves the
 * screen. Back navigation goes to LoginActivity, while registration and the security-code case
 * open WebViewLoginActivity. The three managers and sessionToken are the state these callbacks
 * share.
 */
package com.belriro.app.ui;

import com.squareup.otto.Subscribe;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.ActionsResponse;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.AuthToken;
import com.belriro.app.api.UserProfile;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.ListenerContainer;
import com.belriro.app.network.ListenerContainer.ResultCallbacks;
import com.belriro.app.network.model.EmptyRequest;
import com.belriro.app.network.model.ErrorHolder;
import com.belriro.app.network.model.LegacyApiError;
import com.belriro.app.network.model.SettingsHolder;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.SubscriptionManager;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.PrefKeys;
import com.belriro.app.utils.ToastHelper;

/**
 * The reset flow runs in this order. getPublicToken hands a token to onTokenReceived(AuthToken),
 * which switches endpoint, re-injects and fetches settings. onEvent(SettingsHolder) validates the
 * login and posts the request, and onEvent(EmptyRequest) confirms.
 */
@SuppressWarnings("unchecked")
public class ForgotPasswordActivity extends ContentActivity implements ResultCallbacks  {
    /**
     * Filled by ButterKnife.bind in onCreate and cleared again by the binder's unbind.
     */
    @Bind(R.id.activity_forgotpassword_btn_back)
    ImageButton mButtonBack;

    @Bind(R.id.activity_forgotpassword_login)
    EditText mEditTextLogin;

    @Bind(R.id.activity_forgotpassword_sendpassword)
    Button mButtonSendPassword;

    @Bind(R.id.activity_forgotpassword_register)
    Button mButtonNotRegisterYet;

    @Bind(R.id.activity_forgotpassword_main_bloc)
    LinearLayout mMainBloc;

    /**
     * Empty until onTokenReceived stores the public access token, which every later request in the
     * flow sends.
     */
    String sessionToken = "";

    /**
     * Injected in onCreate and again in onTokenReceived after the endpoint switch.
     * passwordRequester fetches the token, and loginRequester sends every later request.
     */
    TokenManager passwordRequester;
    SubscriptionManager sessionData;
    SettingsManager loginRequester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout goes into rootContainer before ButterKnife.bind, so the bound ids exist when
        // bind looks them up.
        getLayoutInflater().inflate(R.layout.activity_forgot_password, rootContainer);
        ButterKnife.bind(this);
        // Injection has to happen before any click, since sendPassword calls passwordRequester.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        screenName = "password_forgotten";

        Bundle bundle = getIntent().getExtras();
        String login = null;
        if (bundle != null) {
            login = bundle.getString("BUNDLE_LOGIN", null);
        }
        // Sizes the form for the starting orientation and prefills the login extra if one was
        // passed.
        applyLayout(getResources().getConfiguration(), login);
        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.LOGIN_FORGOT_PASSWORD);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the current text so the typed login is written back after the form is resized.
        applyLayout(newConfig, mEditTextLogin.getText().toString());
    }

    /**
     * Landscape uses the landscape background and half the screen width, so a screenWidth of 1920
     * gives a 960-pixel form; portrait fills the parent. A null login leaves the field as it is.
     */
    private void applyLayout(Configuration newConfig, String login){
        int width = LinearLayout.LayoutParams.FILL_PARENT;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(
                    getApplicationContext(), R.drawable.prehomelandscape));
            width = StartAppActivity.screenWidth / 2;
        } else {
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(
                    getApplicationContext(), R.drawable.prehome));
        }
        ViewGroup.LayoutParams params = mMainBloc.getLayoutParams();
        params.width = width;
        mMainBloc.setLayoutParams(params);

        if (login != null){
            mEditTextLogin.setText(login);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.activity_forgotpassword_btn_back)
    public synchronized void back() {
        onBackPressed();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.activity_forgotpassword_sendpassword)
    public synchronized void sendPassword() {
        // An offline tap only shows a toast and starts no request.
        if(!NetworkMonitor.isNetworkConnected()) {
            ToastHelper.showShortToast(ForgotPasswordActivity.this, getResources().getString(R.string.BSG_notice_NoInternet));
        } else {
            mEditTextLogin.setError(null);
            String error = null;
            // A blank login sets an inline error and returns before the loading indicator appears.
            if (!AppUtils.isNotBlank(mEditTextLogin.getText().toString())) {
                error = getString(R.string.REG_error_LoginVoid);
            }
            if (error != null) {
                mEditTextLogin.setError(error);
            } else {
                showLoading();
                // The token comes back through onTokenReceived(AuthToken), which continues the
                // flow.
                passwordRequester.getPublicToken(ForgotPasswordActivity.this);
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.activity_forgotpassword_register)
    public synchronized void register() {
        // On the purchase path, the web login opens at "offers" with FROM set to
        // StartAppActivity's class name, and this screen finishes. Otherwise only an information
        // alert is shown.
        if(AppPrefs.isPurchasePath(this)){
            if(!NetworkMonitor.isNetworkConnected()) {
                ToastHelper.showShortToast(ForgotPasswordActivity.this, getResources().getString(R.string.BSG_notice_NoInternet));
            } else {
                Intent intent = new Intent(ForgotPasswordActivity.this, WebViewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("START_URL", "offers");
                bundle.putString("FROM", (StartAppActivity.class).getCanonicalName());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
        else{
            new AlertDialog.Builder(ForgotPasswordActivity.this, R.style.BlackDialog)
                    .setMessage(getString(R.string.VIS_alert_Geoloc))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }


    /**
     * Always starts LoginActivity and finishes instead of popping the back stack; the back button
     * and the success dialog both leave this way.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    @Subscribe
    public void onEvent(ErrorHolder error) {
        // After the superclass handling, it hides the loading indicator and shows the generic
        // error dialog.
        super.onEvent(error);
        hideLoading();
        showPositiveDialog(getString(R.string.ERR_head_ErrorPopup), getString(R.string.ERR_alert_ErrorOccurred),
                android.R.string.ok, null, null);
    }

    @Subscribe
    public void onEvent(SettingsHolder settings) {
        // String.matches needs the whole login to fit the email pattern from the settings. A match
        // posts the new-password action; a mismatch hides the loading indicator and sets an inline
        // error.
        String pattern = settings.getSettings().getSettings().getRegexp().getEmail().getMotif();
        String login = mEditTextLogin.getText().toString();
        if (login.matches(pattern)) {
            loginRequester.postUsersAction(sessionToken, PrefKeys.AccountAction.REQUEST_NEW_PASSWORD, login);
        } else {
            hideLoading();
            mEditTextLogin.setError(getString(R.string.CNX_error_LoginInvalid));
        }
    }

    @Subscribe
    public void onEvent(EmptyRequest request) {
        hideLoading();
        // Both a tap on OK and any dismissal lead back to LoginActivity.
        showPositiveDialog(null, getString(R.string.CNX_alert_SendbackOk), android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });

    }

    @Subscribe
    public void onEvent(LegacyApiError error) {
        hideLoading();
        // The message is chosen in order: translated text, then raw text, then the generic error
        // string. A blank translated message with a raw "Unknown" shows "Unknown", and a null
        // error falls through to the generic text.
        String message = null;
        if(error != null) {
            message = error.getTradMessage();
            if(!AppUtils.isNotBlank(message) && AppUtils.isNotBlank(error.getRawMessage())) {
                message = error.getRawMessage();
            }
        }
        if(!AppUtils.isNotBlank(message)) {
            showPositiveDialog(getString(R.string.ERR_head_ErrorPopup), getString(R.string.ERR_alert_ErrorOccurred), android.R.string.ok, null,null);
        } else {
            showPositiveDialog(getString(R.string.ERR_head_ErrorPopup), message, android.R.string.ok, null,null);
        }
    }

    @Subscribe
    public void onEvent(final ActionsResponse response) {
        // A blank account id sends the user to the web page at "confirm-security-code" and ends
        // this screen. Otherwise the account is fetched, and the UserProfile event continues the
        // flow.
        if(!AppUtils.isNotBlank(response.getActions().getAccountId())) {
            hideLoading();
            Intent iCaptcha = new Intent(ForgotPasswordActivity.this, WebViewLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("START_URL", "confirm-security-code");
            iCaptcha.putExtras(bundle);
            startActivity(iCaptcha);
            finish();
        } else {
            loginRequester.fetchUsers(sessionToken, response.getActions().getAccountId());
        }

    }

    @Subscribe
    public void onEvent(UserProfile info) {
        // The profile's email, not the typed login, becomes the target of the new-password action;
        // a blank one ends with the generic error.
        if(AppUtils.isNotBlank(info.getEmail())) {
            loginRequester.postUsersAction(sessionToken, PrefKeys.AccountAction.REQUEST_NEW_PASSWORD, info.getEmail());
        } else {
            hideLoading();
            showPositiveDialog(getString(R.string.ERR_head_ErrorPopup), getString(R.string.ERR_alert_ErrorOccurred), android.R.string.ok, null,null);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTokenReceived(AuthToken token) {
        // A token that arrives after the activity started finishing is ignored.
        if(!isFinishing()) {
            if (token != null) {
                // The endpoint changes first, then the three managers are cleared and injected
                // again, so the requests below go through whatever the component provides after
                // the switch.
                BelriRoApplication.getInstance().changeEndpoint(token.getBaseUrl());
                passwordRequester = null;
                sessionData = null;
                loginRequester = null;
                BelriRoApplication.getInstance().getAppComponent().inject(this);

                sessionToken = token.getAccessToken();
                // The null item listener leaves the settings result to the bus handlers.
                loginRequester.fetchSettings(sessionToken, (ListenerContainer.ItemListener) null);
            } else {
                // A null token ends the flow with an error dialog that outside taps cannot close.
                hideLoading();
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this, R.style.BlackDialog);
                    builder.setMessage(getResources().getString(R.string.ERR_alert_ErrorOccurred));
                    builder.setPositiveButton(getResources().getString(R.string.CNX_btn_OK),
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Closing the dialog also clears NetworkMonitor's
                                    // forced-disconnect flag.
                                    NetworkMonitor.setForceDisconnected(false);
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Shows the same dialog as the null-token case, but without the isFinishing check, so it
     * appears even while the activity is finishing.
     */
    @Override
    public void onTokenError(ApiError error) {
        hideLoading();
        AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this, R.style.BlackDialog);
        builder.setMessage(getResources().getString(R.string.ERR_alert_ErrorOccurred));
        builder.setPositiveButton(getResources().getString(R.string.CNX_btn_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                NetworkMonitor.setForceDisconnected(false);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
