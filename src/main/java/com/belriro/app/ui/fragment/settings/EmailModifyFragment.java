/*
 * Lets the user type a new email address twice and submits it through
 * accountService.updateUsersMe. onCreate loads the stored profile, and onCreateView injects
 * accountService and reads the session's email rule. A save click runs the onEmpty checks first.
 * The new address goes into the in-memory profile at once but is saved to preferences only when an
 * EmptyRequest event arrives, after which the screen is left; a LegacyApiError shows a dialog and
 * keeps the form open.
 */
package com.belriro.app.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.network.model.EmptyRequest;
import com.belriro.app.network.model.LegacyApiError;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class EmailModifyFragment extends BusFragment implements View.OnClickListener {

    /**
     * Set by EmailModifyFragmentMembersInjector during the inject call in onCreateView. It is
     * package-private so that injector, in the same package, can assign it.
     */
    SettingsManager accountService;

    private UserSnapshot userProfile;

    private EditText newEmailInput;
    private EditText confirmEmailInput;
    private RelativeLayout modifyErrorLayout;
    private TextView modifyErrorText;
    /**
     * Rule string from the session, passed as the first argument of AppUtils.containsPattern when
     * either input is checked.
     */
    private String currentEmailAddress = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userProfile = AppPrefs.getUserAccount(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_pi_email_modify, container, false);
        // Injection runs after inflation, so accountService is usable only once the view exists;
        // the save button that uses it needs the view too.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // The session and its email object must both be non-null here; this line does not check
        // them.
        currentEmailAddress = AppPrefs.getUserSession().getEmail().getMotif();
        ((TextView) rootView.findViewById(R.id.tvSettingsPIEmailModifyValue)).setText(userProfile.getEmail());

        newEmailInput = (EditText) rootView.findViewById(R.id.etSettingsPIEmailModifyNew);
        confirmEmailInput = (EditText) rootView.findViewById(R.id.etSettingsPIEmailModifyConfirm);
        modifyErrorLayout = (RelativeLayout) rootView.findViewById(R.id.rlSettingsPIEmailModifyError);
        modifyErrorLayout.setVisibility(View.GONE);
        modifyErrorText = (TextView) rootView.findViewById(R.id.tvSettingsPIEmailModifyError);

        rootView.findViewById(R.id.btSettingsPIEmailModifySave).setOnClickListener(this);
        return rootView;
    }

    private boolean onEmpty() {
        boolean validated = false;
        // Obtaining input data
        String newEmail = newEmailInput.getText().toString();
        String confirmEmail;

        // Check if new Email filled and valid
        if (!AppUtils.isNotBlank(newEmail)) {
            // Display error message email not filled
            modifyErrorLayout.setVisibility(View.VISIBLE);
            modifyErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_Email1Void));
        } else {
            modifyErrorLayout.setVisibility(View.GONE);
            // check if email is valid
            if (!AppUtils.containsPattern(currentEmailAddress, newEmail)) {
                // Display error message email invalid
                modifyErrorLayout.setVisibility(View.VISIBLE);
                modifyErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_Email2Invalid));
            } else {
                modifyErrorLayout.setVisibility(View.GONE);
                // Check if Email confirmation filled and is valid
                confirmEmail = confirmEmailInput.getText().toString();
                if (!AppUtils.isNotBlank(confirmEmail)) {
                    // Display error message confirmation not filled
                    modifyErrorLayout.setVisibility(View.VISIBLE);
                    // A blank confirmation reuses the same empty-field message as a blank new
                    // address.
                    modifyErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_Email1Void));
                } else {
                    modifyErrorLayout.setVisibility(View.GONE);
                    // check if email confirmation is valid
                    if (!AppUtils.containsPattern(currentEmailAddress, confirmEmail) || !confirmEmail.equals(newEmail)) {
                        // Display error message confirmation invalid
                        modifyErrorLayout.setVisibility(View.VISIBLE);
                        modifyErrorText.setText(getActivity().getApplicationContext().getResources().getString(R.string.REG_error_Email2Invalid));
                    } else {
                        modifyErrorLayout.setVisibility(View.GONE);
                        validated = true;
                    }
                }
            }
        }
        return validated;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent unless every check passes; showLoading here is matched by hideLoading in
        // both event handlers.
        if (onEmpty()) {
            ((BaseActivity) getActivity()).showLoading();
            Map<String, String> fieldsList = new HashMap<>();
            // Trimmed before it is sent and stored, while validation saw the untrimmed text.
            String email = newEmailInput.getText().toString().trim();
            fieldsList.put("email", email);

            // Changed before the server answers; only onEvent(EmptyRequest) persists it, so after
            // an error the stored profile keeps the old address.
            userProfile.setEmail(email);

            accountService.updateUsersMe(fieldsList);
        }
    }

    /**
     * Treats any EmptyRequest as success without checking which request it answers: the edited
     * profile is saved, then the screen is closed.
     */
    @Subscribe
    public void onEvent(final EmptyRequest event) {
        AppPrefs.saveUserAccount(getActivity(), userProfile);
        ((BaseActivity) getActivity()).hideLoading();
        getActivity().onBackPressed();
    }

    /**
     * Shows the raw server message if non-blank, else the translated one, and the generic error
     * text only when both are blank; the form stays open for another try.
     */
    @Subscribe
    public void onEvent(final LegacyApiError event) {
        if (AppUtils.isNotBlank(event.getRawMessage()) || AppUtils.isNotBlank(event.getTradMessage())) {
            ((BaseActivity) getActivity()).showNeutralDialog(getString(R.string.ERR_head_ErrorPopup), AppUtils.isNotBlank(event.getRawMessage()) ? event.getRawMessage() : event.getTradMessage(), android.R.string.ok, null, null);
        } else {
            ((BaseActivity) getActivity()).showNeutralDialog(getString(R.string.ERR_head_ErrorPopup), getString(R.string.ERR_alert_ErrorOccurred), android.R.string.ok, null, null);
        }
        ((BaseActivity) getActivity()).hideLoading();
    }
}
