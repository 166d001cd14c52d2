/*
 * Lets the user change civility, first name and last name and submits them through
 * accountService.updateUsersMe. onCreate builds the civility key-to-label map and its label list,
 * using the stored app config when there is one. onCreateView binds the form and a popup list for
 * picking a civility, and onResume shows an error dialog that leaves the screen when the profile
 * or the labels are missing. A save click validates both names against the session's name rule,
 * turns the chosen label back into its key and writes the values into the in-memory profile, which
 * is persisted only on EmptyRequest.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.api.SettingsLookup;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.network.model.EmptyRequest;
import com.belriro.app.network.model.LegacyApiError;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.adapter.SelectableStringAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits civility, first name and last name. It leaves the screen when the server accepts the
 * change; an error is shown in a dialog and the form stays open.
 */
public class FullNameSettingsFragment extends BusFragment implements View.OnClickListener {

    /**
     * Assigned by FullNameSettingsFragmentMembersInjector during the inject call in onCreateView.
     */
    SettingsManager accountService;

    private TextView civilityText;
    private EditText firstNameInput;
    private TextView firstNameErrorText;
    private EditText surNameInput;
    private TextView surNameErrorText;

    /**
     * Maps the civility keys sent to the server, such as MR, to their display labels.
     */
    private Map<String, String> civilityOptions = new HashMap<>();
    /**
     * Labels in the map's value order, which for a HashMap is unspecified; popup positions index
     * into this list.
     */
    private List<String> civilityLabels;

    private UserSnapshot userProfile;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsLookup currentlySupported = AppPrefs.getAppConfig(this.getContext());
        this.userProfile = AppPrefs.getUserAccount(this.getContext());
        // Built-in labels for MR and MRS, kept only when no app config is stored.
        civilityOptions.put("MR", getResources().getString(R.string.REG_item_Mr));
        civilityOptions.put("MRS", getResources().getString(R.string.REG_item_Mrs));
        if (null != currentlySupported) {
            // The config's map replaces the defaults rather than merging with them; an empty map
            // leaves no labels, and onResume then shows the error dialog.
            civilityOptions = currentlySupported.getSettingsMap();
        }
        civilityLabels = new ArrayList<>(civilityOptions.values());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_pi_full_name, container, false);
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // When the profile or the labels are missing, the view is returned with nothing bound, and
        // onResume shows the error dialog instead.
        if (userProfile != null && civilityLabels != null && !civilityLabels.isEmpty()){
            civilityText = (TextView) rootView.findViewById(R.id.tvSettingsPIFullNameSetTitleValue);

            if (AppUtils.isNotBlank(userProfile.getCivility())) {
                // The stored key is shown as its label; a key missing from the map gives null,
                // which TextView shows as empty text.
                civilityText.setText(civilityOptions.get(userProfile.getCivility()));
            }

            // The adapter starts with the label currently shown as its selected value.
            final SelectableStringAdapter adapter = new SelectableStringAdapter(getActivity().getApplicationContext(), civilityLabels, civilityText.getText().toString());
            final ListPopupWindow popupWindow = new ListPopupWindow(getActivity().getApplicationContext());
            popupWindow.setAdapter(adapter);
            popupWindow.setAnchorView(civilityText);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.DropDownDialogAnimation);
            // Tapping the civility row opens the list; setModal(true) below makes the popup take
            // the touches outside it while it is open.
            rootView.findViewById(R.id.llSettingsPIFullName).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    popupWindow.show();
                }
            });
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes civilityLabels, the same list the adapter was built
                    // from, so the shown text and the adapter's selection stay in step.
                    civilityText.setText(civilityLabels.get(position));
                    adapter.setSelectedValue(civilityLabels.get(position));
                    popupWindow.dismiss();
                }
            });
            popupWindow.setModal(true);
            firstNameInput = (EditText) rootView.findViewById(R.id.tvSettingsPIFullNameSetFirstName);
            firstNameInput.setText(userProfile.getFirstName());
            firstNameErrorText = (TextView) rootView.findViewById(R.id.tvSettingsPIFullnameSetFirstNameError);
            // The error texts start hidden and are shown only by validateNameInputs.
            firstNameErrorText.setVisibility(View.GONE);
            surNameInput = (EditText) rootView.findViewById(R.id.tvSettingsPIFullNameSetSurName);
            surNameInput.setText(userProfile.getLastName());
            surNameErrorText = (TextView) rootView.findViewById(R.id.tvSettingsPIFullnameSetSurNameError);
            surNameErrorText.setVisibility(View.GONE);

            rootView.findViewById(R.id.btSettingsPIFullnameSave).setOnClickListener(this);
            
            // Header navigation and title are set only when AppUtils.isTablet is false.
            if (!AppUtils.isTablet(getContext())) {
                setHeaderNavigation(true);
                setTitle(R.string.ACC_label_FullName);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userProfile == null || civilityLabels == null || civilityLabels.isEmpty()){
            onEmpty();
        }
    }

    /**
     * Outside touches do not close it; its OK button dismisses it and leaves the screen, since the
     * form cannot be used without a profile and labels.
     */
    private void onEmpty() {
        // Display error popup and leave the screen
        AlertDialog.Builder emptyDialog = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
        emptyDialog.setTitle(R.string.ERR_head_ErrorPopup);
        emptyDialog.setMessage(R.string.ERR_alert_ErrorOccurred);
        emptyDialog.setPositiveButton(this.getContext().getString(R.string.ACC_btn_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().onBackPressed();
            }
        });
        AlertDialog emptyDialogInstance = emptyDialog.create();
        emptyDialogInstance.setCanceledOnTouchOutside(false);
        emptyDialogInstance.show();
    }

    /**
     * Checks the first name, then the last name, stopping at the first failure and showing that
     * one message under its field. For each name, blank gives the void message, while 1 or 2
     * characters or a rule rejection give the invalid message. Example: first name 'Jo' stops at
     * the length check, so the last name is not examined and its error text keeps whatever state
     * it had.
     */
    private boolean validateNameInputs() {
        boolean validated = false;
        String newFirstName = firstNameInput.getText().toString();
        String newSurName = surNameInput.getText().toString();
        // Needs a session with a name rule. This runs on every save click.
        String currentName = AppPrefs.getUserSession().getName().getMotif();

        // Check if new first name filled and valid
        if (!AppUtils.isNotBlank(newFirstName)) {
            // First Name is empty
            firstNameErrorText.setVisibility(View.VISIBLE);
            firstNameErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_FirstnameVoid));
        } else {
            // The length test counts characters of the untrimmed text: 'Ann' (3) goes on to the
            // rule check, 'Al' (2) fails here.
            firstNameErrorText.setVisibility(View.GONE);
            // Check if First Name is too short
            if ((newFirstName.length() < 3) && (newFirstName.length() > 0)) {
                // Display error First Name is too short
                firstNameErrorText.setVisibility(View.VISIBLE);
                firstNameErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_FirstnameInvalid));
            } else {
                firstNameErrorText.setVisibility(View.GONE);
                // Check if First Name is accepted
                if (!AppUtils.containsPattern(currentName, newFirstName)) {
                    // Display error First Name formatted wrong
                    firstNameErrorText.setVisibility(View.VISIBLE);
                    firstNameErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_FirstnameInvalid));
                } else {
                    // The last-name checks are reached only once the first name has passed all of
                    // its checks.
                    firstNameErrorText.setVisibility(View.GONE);
                    // Check if Surname filled and is valid
                    if (!AppUtils.isNotBlank(newSurName)) {
                        // Display error message Surname not filled
                        surNameErrorText.setVisibility(View.VISIBLE);
                        surNameErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_SurnameVoid));
                    } else {
                        surNameErrorText.setVisibility(View.GONE);
                        // check if Surname too short
                        if ((newSurName.length() < 3) && (newSurName.length() > 0)) {
                            // Display error message Surname too short
                            surNameErrorText.setVisibility(View.VISIBLE);
                            surNameErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_SurnameInvalid));
                        } else {
                            surNameErrorText.setVisibility(View.GONE);
                            // Check if Surname is accepted
                            if (!AppUtils.containsPattern(currentName, newSurName)) {
                                // Display error Surname formatted wrong
                                surNameErrorText.setVisibility(View.VISIBLE);
                                surNameErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_SurnameInvalid));
                            } else {
                                surNameErrorText.setVisibility(View.GONE);
                                validated = true;
                            }
                        }
                    }
                }
            }
        }
        return validated;
    }

    /**
     * Reverse lookup from a displayed label to its key in key-set iteration order, so duplicate
     * labels resolve to whichever key comes first. It returns null when no label matches, for
     * example an empty civility text when no label is empty.
     */
    private String findCivilityKey(Map<String, String> civilityOptions, String civilityText) {
        for (String key : civilityOptions.keySet()) {
            if (civilityOptions.get(key).equals(civilityText)) {
                return key;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (validateNameInputs()) {
            ((BaseActivity) getActivity()).showLoading();
            String civility = civilityText.getText().toString();
            // Names are sent as typed, without trimming, unlike the email screens.
            String firstName = firstNameInput.getText().toString();
            String surName = surNameInput.getText().toString();

            Map<String, String> fieldsList = new HashMap<>();
            // A null key from findCivilityKey is still put into the map and set on the profile.
            civility = findCivilityKey(civilityOptions, civility);
            fieldsList.put("civility", civility);
            fieldsList.put("first_name", firstName);
            fieldsList.put("last_name", surName);

            // Changed before the server replies; only onEvent(EmptyRequest) writes it to
            // preferences.
            userProfile.setCivility(civility);
            userProfile.setFirstName(firstName);
            userProfile.setLastName(surName);

            accountService.updateUsersMe(fieldsList);
        }
    }

    /**
     * Any EmptyRequest counts as success: the edited profile is saved, the loading indicator
     * hidden and the screen left.
     */
    @Subscribe
    public void onEvent(final EmptyRequest event) {
        AppPrefs.saveUserAccount(getActivity(), userProfile);
        ((BaseActivity) getActivity()).hideLoading();
        getActivity().onBackPressed();
    }

    @Subscribe
    public void onEvent(final LegacyApiError event) {
        ((BaseActivity) getActivity()).hideLoading();
        // Errors show the server message and keep the screen open, so the user can retry. The
        // in-memory profile keeps the unsaved values.
        if (AppUtils.isNotBlank(event.getRawMessage()) || AppUtils.isNotBlank(event.getTradMessage())) {
            ((BaseActivity) getActivity()).showNeutralDialog(getString(R.string.ERR_head_ErrorPopup), AppUtils.isNotBlank(event.getRawMessage()) ? event.getRawMessage() : event.getTradMessage(), android.R.string.ok, null, null);
        } else {
            ((BaseActivity) getActivity()).showNeutralDialog(getString(R.string.ERR_head_ErrorPopup), getString(R.string.ERR_alert_ErrorOccurred), android.R.string.ok, null, null);
        }
    }

}
