/*
 * Shows the signed-in user's full name, birth date, email and phone number, read from AppPrefs.
 * Rows open edit screens by posting a BusFragmentHolder on the bus. userProfile is reloaded in
 * onCreate, onResume and on every ResponseWrapper bus event, and each reload is followed by
 * onEmpty to redraw the labels. A tap sequence on two hidden views reveals the device id from
 * EngagementAgent. That id arrives through onResult, either before or after the view exists, so it
 * is stored in mAzureId and applied in whichever step comes last.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.microsoft.azure.engagement.EngagementAgent;
import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.api.SettingsLookup;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.ResponseWrapper;
import com.belriro.app.network.model.BusFragmentHolder;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SettingsPIFragment extends BusFragment implements View.OnClickListener, EngagementAgent.Callback<String> {
    @Bind(R.id.tvSettingsPIFullnameValue)
    TextView mTxtFullName;
    @Bind(R.id.tvSettingsPIDateBirthValue)
    TextView mTxtDateBirth;
    @Bind(R.id.tvSettingsPIEmailValue)
    TextView mTxtEmail;
    @Bind(R.id.tvSettingsPIPhoneNumberValue)
    TextView mTxtPhoneNumber;
    @Bind(R.id.viewhidden1)
    View mHiddenButton1;
    @Bind(R.id.viewhidden2)
    View mHiddenButton2;
    @Bind(R.id.azureId)
    TextView mViewAzureId;

    @Bind(R.id.azureIdLayout)
    View mAzureLayout;

    /** Last device id received, kept so it can be shown once the view is bound. */
    private String mAzureId;

    /**
     * When this is null, onEmpty does nothing and the labels keep their previous text.
     */
    protected UserSnapshot userProfile = null;
    protected SettingsLookup userSettings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userProfile = AppPrefs.getUserAccount(getActivity());

        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SETTINGS_PERSONAL_INFO);

        // The hidden tap sequence starts from zero for each new fragment instance.
        hiddenTapCount = 0;

        // Get ms azure id
        EngagementAgent.getInstance(getActivity()).getDeviceId(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get user account information
        userProfile = AppPrefs.getUserAccount(this.getActivity());

        // The view already exists by onResume, so onEmpty can write straight into the bound
        // labels.
        onEmpty();
    }

    @Subscribe
    public void onEvent(ResponseWrapper response) {
        userProfile = AppPrefs.getUserAccount(this.getActivity());
        onEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_pi, container, false);

        // Inject dependencies
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // Inject view
        ButterKnife.bind(this, view);
        // Holds the id if onResult already ran before the view was created. Otherwise it is still
        // null and onResult fills the label later.
        mViewAzureId.setText(mAzureId);

        // Events
        if (NetworkMonitor.isNetworkConnected()) {
            view.findViewById(R.id.llSettingsPIFullName).setOnClickListener(this);
            view.findViewById(R.id.llSettingsPIDateBirth).setOnClickListener(this);
            view.findViewById(R.id.llSettingsPIEmail).setOnClickListener(this);
            view.findViewById(R.id.llSettingsPIPhoneNumber).setOnClickListener(this);
            view.findViewById(R.id.llSettingsPIPassword).setOnClickListener(this);
            view.findViewById(R.id.viewhidden1).setOnClickListener(this);
            view.findViewById(R.id.viewhidden2).setOnClickListener(this);
        }

        onEmpty();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On tablets the header navigation and title are left unchanged.
        if (!AppUtils.isTablet((BaseActivity) this.getActivity())) {
            setHeaderNavigation(true);
            setTitle(R.string.ACC_head_PersonalInfo);
        }
    }

    /**
     * Progress through the hidden tap sequence. A tap on any visible row sets it back to 0.
     */
    int hiddenTapCount;

    @Override
    public void onClick(View v) {
        BusFragment fragment = null;
        switch (v.getId()) {
            case R.id.llSettingsPIFullName:
                hiddenTapCount = 0;
                fragment = new FullNameSettingsFragment();
                break;

            case R.id.llSettingsPIDateBirth:
                hiddenTapCount = 0;
                fragment = new SettingsPiDateBirthFragment();
                break;

            case R.id.llSettingsPIEmail:
                hiddenTapCount = 0;
                fragment = new EmailSettingsFragment();
                break;

            case R.id.llSettingsPIPhoneNumber:
                // This row only resets the counter. fragment stays null, so nothing is posted.
                hiddenTapCount = 0;
                break;

            case R.id.llSettingsPIPassword:
                hiddenTapCount = 0;
                fragment = new PasswordModifyFragment();
                break;

            case R.id.viewhidden1:
                // Worked sequence: viewhidden1, viewhidden1, viewhidden2, viewhidden2, viewhidden2
                // takes the count 1, 2, 3, 4, 5. A viewhidden1 tap at a count above 2 restarts it
                // at 1.
                if (hiddenTapCount > 2) {
                    hiddenTapCount = 0;
                }
                hiddenTapCount++;
                break;

            case R.id.viewhidden2:
                // viewhidden2 counts only once viewhidden1 has brought the count to at least 2.
                // Otherwise the whole sequence restarts.
                if (hiddenTapCount >= 2) {
                    hiddenTapCount++;
                    // At 5 the counter resets, both hidden views are removed and the device id row
                    // is shown.
                    if (hiddenTapCount == 5) {
                        hiddenTapCount = 0;
                        mHiddenButton1.setVisibility(View.GONE);
                        mHiddenButton2.setVisibility(View.GONE);
                        mAzureLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    hiddenTapCount = 0;
                }
                break;
        }

        // Posts only when a row chose a screen. Hidden taps and the phone row post nothing.
        if (fragment != null) {
            bus.post(new BusFragmentHolder(fragment));
        }
    }

    /**
     * Every value starts as "", so a blank profile field clears its label instead of leaving old
     * text.
     */
    private void onEmpty() {
        if (userProfile != null) {
            ((BaseActivity) getActivity()).hideLoading();

            /* FullName */
            String fullName = "";
            if (AppUtils.isNotBlank(userProfile.getCivility())) {
                // "MR" is matched case-insensitively. Any other non-blank civility shows the Mrs
                // string. With civility blank, first name "Ann" and last name "Lee", the result is
                // " Ann Lee" with a leading space.
                if (userProfile.getCivility().equalsIgnoreCase("MR")) {
                    fullName = this.getActivity().getResources().getString(R.string.REG_item_Mr);
                } else {
                    fullName = this.getActivity().getResources().getString(R.string.REG_item_Mrs);
                }
            }

            if (AppUtils.isNotBlank(userProfile.getFirstName())) {
                fullName += " " + userProfile.getFirstName();
            }

            if (AppUtils.isNotBlank(userProfile.getLastName())) {
                fullName += " " + userProfile.getLastName();
            }

            /* Birth */
            String dateBirth = "";
            Calendar calendar;
            if (AppUtils.isNotBlank(userProfile.getBirthDate())) {
                // If parseTimestamp returns null, the birth date label is left empty. A parsed 5
                // March 1990 shows as 05/03/1990.
                if ((calendar = AppUtils.parseTimestamp(userProfile.getBirthDate())) != null) {
                    dateBirth = (new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())).format(calendar.getTime());
                }
            }

            /* Email */
            String email = "";
            if (AppUtils.isNotBlank(userProfile.getEmail())) {
                email = userProfile.getEmail();
            }

            /* PhoneNumber */
            String phoneNumber = "";
            if (AppUtils.isNotBlank(userProfile.getPhoneNumber())) {
                phoneNumber = userProfile.getPhoneNumber();
            }

            mTxtFullName.setText(fullName);
            mTxtDateBirth.setText(dateBirth);
            mTxtEmail.setText(email);
            mTxtPhoneNumber.setText(phoneNumber);

            // Hide soft key
            final View view = getActivity().getCurrentFocus();
            // The keyboard is closed only when a view in the activity holds focus.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onResult(String s) {
        mAzureId = s;
        if (mViewAzureId != null) {
            mViewAzureId.setText(s);
        }
    }
}
