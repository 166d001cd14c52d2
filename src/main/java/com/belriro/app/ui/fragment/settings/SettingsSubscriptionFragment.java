/*
 * Shows the user's subscription details and lets them cancel. onCreate injects the two managers,
 * loads the stored account and requests the subscriptions; the SubscriptionInfo event then fills a
 * list that ignores touches and keeps the result. The manage button opens a confirmation dialog.
 * On the direct unsubscription path it cancels through SubscriptionManager and reacts to
 * EmptyResponse or ApiError; otherwise it asks ControlsManager for user controls, and a SessionId
 * event opens the unsubscription web page. The button's enabled state follows connectivity through
 * NetworkMonitor's secondary listener, which is registered in onCreateView and cleared in
 * onDestroyView.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.SessionId;
import com.belriro.app.model.SubscriptionInfo;
import com.belriro.app.network.model.EmptyResponse;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.ControlsManager;
import com.belriro.app.network.managers.SubscriptionManager;
import com.belriro.app.network.model.ApiError;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.WebViewLoginActivity;
import com.belriro.app.ui.adapter.SubscriptionInfoAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.PrefKeys;

public class SettingsSubscriptionFragment extends BusFragment implements NetworkMonitor.NetworkStateListener  {

    /**
     * Both managers are set by the inject call in onCreate and report back through bus events
     * rather than return values.
     */
    SubscriptionManager subscriptionPresenter;
    ControlsManager unsubscribePresenter;

    private UserSnapshot userProfile = null;
    /**
     * Null until the first SubscriptionInfo event; the dialog's OK handler treats null as the
     * non-direct path.
     */
    private SubscriptionInfo subscriptionInfo = null;
    private RecyclerView mRv;

    @Bind(R.id.tv_settings_subscription_manage_button) Button btnSubscriptionManageButton;
    @Bind(R.id.ll_settings_subscription_manage) LinearLayout mLinearLayoutManageSub;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        userProfile = AppPrefs.getUserAccount(getContext());
        ((BaseActivity) getActivity()).showLoading();
        subscriptionPresenter.loadSubscriptions(AppPrefs.getAccessToken(getContext()));
        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SETTINGS_SUBSCRIPTION_DETAIL);
    }

    @Override public void onDestroyView() {
        // Cleared before the view goes away so NetworkMonitor stops calling back into this
        // fragment's button.
        NetworkMonitor.setSecondaryListener(null);
        super.onDestroyView();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.fragment_settings_subscription, container, false);

        ButterKnife.bind(this, rootView);

        // Pairs with the null set in onDestroyView, so the listener is registered only while a
        // view exists.
        NetworkMonitor.setSecondaryListener(this);

        if (!AppUtils.isTablet(getActivity())) {
            setHeaderNavigation(true);
            setTitle(SettingsListFragment.SettingsOption.SUBSCRIPTION_DETAIL.titleResId);
        }

        mRv = (RecyclerView) rootView.findViewById(R.id.settings_subscription_recyclerview);
        // Returning true consumes every touch, so the list can be neither scrolled nor tapped and
        // only displays its rows.
        mRv.setOnTouchListener(new RecyclerView.OnTouchListener(){
            @Override public boolean onTouch(final View view, final MotionEvent event) {
                return true;
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(llm);
        // Starts with a null list; onEvent(SubscriptionInfo) replaces it with a new adapter
        // holding the formatted values.
        SubscriptionInfoAdapter adapter = new SubscriptionInfoAdapter(null);
        mRv.setAdapter(adapter);

        btnSubscriptionManageButton = (Button) rootView.findViewById(R.id.tv_settings_subscription_manage_button);
        // Disabled if offline when the view is built; onNetworkStateChanged keeps it in step
        // afterwards, and the click handler checks connectivity again.
        if (!NetworkMonitor.isNetworkConnected()) {
            btnSubscriptionManageButton.setEnabled(false);
        }
        btnSubscriptionManageButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (NetworkMonitor.isNetworkConnected()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
                    alertDialogBuilder.setTitle(R.string.ACC_head_Unsubscription);
                    alertDialogBuilder.setMessage(R.string.ACC_notice_Unsubscription);
                    alertDialogBuilder.setNegativeButton(getContext().getString(R.string.ACC_btn_Cancel), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ACC_btn_OK), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // Only an unsubscription path type equal to DeliveryMethod.DIRECT
                            // cancels in the app; a null info, a null type or any other value goes
                            // through the user-controls flow.
                            if(subscriptionInfo != null && subscriptionInfo.getUnsubscriptionPathType() != null && subscriptionInfo.getUnsubscriptionPathType().equals(PrefKeys.DeliveryMethod.DIRECT.toString())) {
                                onEmpty();
                            } else {
                                unsubscribe();
                            }

                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // Tapping outside does not dismiss the dialog, so the user has to choose
                    // Cancel or OK.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        });

        // With no stored account, or one that is not unsubscribable, both the button and its
        // surrounding section are hidden.
        if (userProfile == null || !userProfile.isUnsubscribable()) {
            btnSubscriptionManageButton.setVisibility(View.GONE);
            mLinearLayoutManageSub.setVisibility(View.GONE);
        }

        return rootView;
    }

    // MARK: Event methods

    private void onEmpty() {
        // Skips the request if the fragment is no longer attached. subscriptionInfo is non-null
        // here because only the DIRECT branch calls this method.
        if (getActivity() != null && isAdded() && !isDetached()) {
            ((BaseActivity) getActivity()).showLoading();
            subscriptionPresenter.cancelSubscription(subscriptionInfo.getSubscriptionId(), AppPrefs.getAccessToken(getContext()));
        }
    }

    /**
     * Non-direct path: shows loading and asks ControlsManager to load user controls. The SessionId
     * handler does not hide loading because it finishes the activity.
     */
    private void unsubscribe() {
        ((BaseActivity) getActivity()).showLoading();
        unsubscribePresenter.loadUserControls();
    }

    @Subscribe
    public void onEvent(SessionId event) {
        Intent intentWebView = new Intent(getActivity(), WebViewLoginActivity.class);
        Bundle extras = new Bundle();
        // The web login activity receives "unsub" as START_URL, the session value as UNIQ_ID only
        // when it is not blank, and this activity's canonical class name as FROM.
        extras.putString("START_URL", "unsub");
        if (AppUtils.isNotBlank(event.getValue())) {
            extras.putString("UNIQ_ID", event.getValue());
        }
        extras.putString("FROM", getActivity().getClass().getCanonicalName());
        intentWebView.putExtras(extras);

        startActivity(intentWebView);

        // The current activity finishes after starting the web view, so it is gone when the user
        // comes back.
        getActivity().finish();
    }

    @Subscribe public void onEvent(ApiFailure event) {
        ((BaseActivity) getActivity()).hideLoading();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
        alertDialogBuilder.setTitle(R.string.ERR_head_ErrorPopup);
        // Messages fall back in order: translated text, then the raw message, then the generic
        // error string. A null event starts from the generic string.
        String errorMsg = event == null ? getResources().getString(R.string.ERR_alert_ErrorOccurred) : event.getTradMessage();
        if (!AppUtils.isNotBlank(errorMsg)) {
            errorMsg = event.getRawMessage();
        }
        if (!AppUtils.isNotBlank(errorMsg)) {
            errorMsg = getResources().getString(R.string.ERR_alert_ErrorOccurred);
        }
        alertDialogBuilder.setMessage(errorMsg);
        alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ACC_btn_OK), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Subscribe public void onEvent(EmptyResponse event) {
        // Reloading fetches the updated subscription state; its SubscriptionInfo event refreshes
        // the list and hides the loading indicator shown in onEmpty. The manage section is hidden
        // right away.
        subscriptionPresenter.loadSubscriptions(AppPrefs.getAccessToken(getContext()));
        mLinearLayoutManageSub.setVisibility(View.GONE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
        alertDialogBuilder.setTitle(getString(R.string.ACC_head_Unsubscription));
        alertDialogBuilder.setMessage(getString(R.string.ACC_notice_UnsubscriptionConfirmation));
        alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ACC_btn_OK), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // setCancelable(false) also blocks the back button, so only OK closes the confirmation.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Subscribe public void onEvent(SubscriptionInfo event) {
        // Kept for the OK handler, which reads its unsubscription path type and subscription id.
        subscriptionInfo = event;
        mRv.setAdapter(new SubscriptionInfoAdapter(event.getValuesFormatted()));
        ((BaseActivity) getActivity()).hideLoading();
    }

    @Subscribe public void onEvent(ApiError event) {
        ((BaseActivity) getActivity()).hideLoading();
        // hideLoading has already run, even for a null event.
        if (event == null) {
            return;
        }

        // Errors from other endpoints only hide the loading indicator. A failed subscription
        // deletion also shows a dialog, using the same message fallback as ApiFailure.
        if (event.getEndpoint() == ApiError.Endpoint.DELETE_BILLING_SUBSCRIPTIONS) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
            alertDialogBuilder.setTitle(R.string.ACC_head_Unsubscription);
            String errorMsg = event.getTradMessage();
            if (!AppUtils.isNotBlank(errorMsg)) {
                errorMsg = event.getRawMessage();
            }
            if (!AppUtils.isNotBlank(errorMsg)) {
                errorMsg = getResources().getString(R.string.ERR_alert_ErrorOccurred);
            }
            alertDialogBuilder.setMessage(errorMsg);
            alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ACC_btn_OK), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Enables the button when the network is reported up and disables it when it is down; the null
     * check covers calls made before the view has been built.
     */
    @Override public void onNetworkStateChanged (boolean enable, boolean partner) {
        if (btnSubscriptionManageButton != null) {
            btnSubscriptionManageButton.setEnabled(enable);
        }
    }

}
