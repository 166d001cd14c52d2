/*
 * Shows the "more information" settings screen: when the view is built it reads the page addresses
 * from the stored user account, then wires each option row to post a web view fragment on the
 * event bus. The click listeners read the url fields when they are clicked, so they see whatever
 * onCreateView stored. If no account is stored, the fields keep their initial values and those are
 * what get passed on. InfoType tells the web view fragment which page to show, and openInfoPage is
 * the single path from a row tap to that fragment.
 */
package com.belriro.app.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belriro.app.R;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.network.model.BusFragmentHolder;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

public class SettingsMoreInformationFragment extends BusFragment {

    /**
     * These fields are filled once in onCreateView from the stored account and read later by the
     * row listeners, so a tap always uses the values captured when the view was created.
     */
    private String privacyPolicyUrl = "";
    private String termsOfUseUrl = "";
    private String legalInformationUrl = "";
    private String contactUrl = "";
    private String aboutUsUrl = "";

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.fragment_settings_more_information, container, false);

        // Only phone layouts turn on the back header and set the More info title; on tablets the
        // header is left as it is.
        if (!AppUtils.isTablet(getActivity())) {
            setHeaderNavigation(true);
            setTitle(SettingsListFragment.SettingsOption.MORE_INFO.titleResId);
        }

        // Read again each time the view is created, so a newly created view picks up account
        // changes made elsewhere.
        UserSnapshot userAccount = AppPrefs.getUserAccount(getContext());

        // The page urls come from the stored user account, legal information from the bundled asset
        if(userAccount != null){
            privacyPolicyUrl = userAccount.getPrivacyPolicyHtml();
            contactUrl = userAccount.getSubscriptionEndAt();
            termsOfUseUrl = userAccount.getCguHtml();
            legalInformationUrl = "file:///android_asset/infos.html";
            aboutUsUrl = userAccount.getOfferCode();
        }

        /**
         * Set listeners for each option
         */
        LinearLayout optionPrivacyPolicy = (LinearLayout) rootView.findViewById(R.id.llSettingsMIPrivacyPolicy);
        // Four rows get listeners, and each passes its InfoType, a localized header string and the
        // matching url field to openInfoPage.
        optionPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { openInfoPage(SettingsMoreInformationFragment.InfoType.DATA_PRIVACY,
                    getString(R.string.ACC_head_PrivacyPolicy),privacyPolicyUrl); }
        });
        LinearLayout optionTermsOfUse = (LinearLayout) rootView.findViewById(R.id.llSettingsMITermsOfUse);
        optionTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { openInfoPage(SettingsMoreInformationFragment.InfoType.TERMS_OF_USE,
                    getString(R.string.ACC_head_TermsOfUse),termsOfUseUrl); }
        });
        LinearLayout optionAboutUs = (LinearLayout) rootView.findViewById(R.id.llSettingsMIAboutUS);
        optionAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { openInfoPage(SettingsMoreInformationFragment.InfoType.ABOUT_US,
                    getString(R.string.ACC_head_AboutUs),aboutUsUrl); }
        });
        LinearLayout optionContact = (LinearLayout) rootView.findViewById(R.id.llSettingsMIContact);
        optionContact.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { openInfoPage(SettingsMoreInformationFragment.InfoType.CONTACT_US,
                    getString(R.string.ACC_head_Contact),contactUrl); }
        });
        return rootView;
    }

    /**
     * Posts a web view fragment showing the given info page
     * @param infoType app's infos' IDs
     * @param title title to display
     * @param url opening url
     */
    private void openInfoPage(SettingsMoreInformationFragment.InfoType infoType, String title, String url) {
        // The fragment is not added here; it is wrapped in a BusFragmentHolder and posted, and the
        // bus subscriber for that holder decides how it is shown.
        SettingsMoreInformationWebViewFragment fragmentWebView = SettingsMoreInformationWebViewFragment.newInstance(infoType, title, url);
        bus.post(new BusFragmentHolder(fragmentWebView));
    }

    /**
     * The web view fragment stores a constant's ordinal in its arguments and maps it back through
     * values(). Reordering the constants therefore changes which page a saved argument refers to.
     */
    public enum InfoType {
        DATA_PRIVACY,
        TERMS_OF_USE,
        ABOUT_US,
        CONTACT_US,
        LEGAL_INFORMATION
    }
}
