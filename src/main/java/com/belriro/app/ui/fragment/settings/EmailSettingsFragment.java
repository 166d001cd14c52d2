/*
 * Shows the user's current email address and whether it is validated, lets them ask for a
 * validation email, and lets them change the address with the same two-field checks as
 * EmailModifyFragment. onCreateView injects accountService, reads the session's email rule and
 * binds the views. onEmpty fills the display and runs again on every resume with a freshly loaded
 * profile. The receive button and a valid modify submission each call accountService under a
 * loading indicator; an EmptyRequest event saves the in-memory profile and hides the indicator
 * without leaving the screen, and a LegacyApiError shows a dialog.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.belriro.app.utils.PrefKeys;

import java.util.HashMap;
import java.util.Map;

public class EmailSettingsFragment extends BusFragment implements View.OnClickListener {

    /**
     * Assigned by EmailSettingsFragmentMembersInjector during the inject call in onCreateView.
     */
    SettingsManager accountService;

    private ScrollView scrollView;
    private TextView explainText;
    private TextView currentEmailText;
    private LinearLayout notValidLayout;
    private Button receiveButton;
    private Button modifyButton;

    private UserSnapshot userProfile;

    private EditText newEmailInput;
    private EditText confirmEmailInput;
    private RelativeLayout modifyErrorLayout;
    private TextView modifyErrorText;
    /**
     * Rule string from the session, used as the first argument of AppUtils.containsPattern when
     * either input is checked.
     */
    private String currentEmailAddress = "";

    private boolean receiveRequested;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded here so the first onEmpty call in onCreateView has a profile to show.
        this.userProfile = AppPrefs.getUserAccount(getContext());

        receiveRequested = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload the stored profile and refresh the display
        this.userProfile = AppPrefs.getUserAccount(getActivity());
        onEmpty();

        // Display error popup if the email check value is missing
        if (!AppUtils.isNotBlank(currentEmailAddress)) {
            // onCreateView runs before onResume, so this test sees the value read there.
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
            // This blocks only touches outside the dialog from closing it; the OK button dismisses
            // it and then pops back out of this screen.
            emptyDialogInstance.setCanceledOnTouchOutside(false);
            emptyDialogInstance.show();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_pi_email, container, false);
        // Injection happens after inflation, so accountService is null until the view is created.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        scrollView = (ScrollView) rootView.findViewById(R.id.SettingsPIScrollView);

        explainText = (TextView) rootView.findViewById(R.id.etSettingsPiExplain);
        currentEmailText = (TextView) rootView.findViewById(R.id.tvSettingsPIEmailValue);
        notValidLayout = (LinearLayout) rootView.findViewById(R.id.llSettingsPIEmailNotValid);

        receiveButton = (Button) rootView.findViewById(R.id.btSettingsPIEmailReceive);
        modifyButton = (Button) rootView.findViewById(R.id.btSettingsPIEmailModify);

        // Session and e-mail rule are both checked. If either is missing, currentEmailAddress stays
        // empty and onResume reports the error.
        if (AppPrefs.getUserSession() != null && AppPrefs.getUserSession().getEmail() != null) {
            currentEmailAddress = AppPrefs.getUserSession().getEmail().getMotif();
        }
        newEmailInput = (EditText) rootView.findViewById(R.id.etSettingsPIEmailModifyNew);
        confirmEmailInput = (EditText) rootView.findViewById(R.id.etSettingsPIEmailModifyConfirm);
        modifyErrorLayout = (RelativeLayout) rootView.findViewById(R.id.rlSettingsPIEmailModifyError);
        modifyErrorLayout.setVisibility(View.GONE);
        modifyErrorText = (TextView) rootView.findViewById(R.id.tvSettingsPIEmailModifyError);

        // On tablets the header navigation and title are left as they are.
        if (!AppUtils.isTablet(getContext())) {
            setHeaderNavigation(true);
            setTitle(R.string.ACC_label_Email);
        }
        // First fill of the display; onResume repeats it with a reloaded profile.
        onEmpty();

        rootView.findViewById(R.id.btSettingsPIEmailModify).setOnClickListener(this);
        return rootView;
    }

    /**
     * Fills the read-only part of the screen from userProfile and attaches both button listeners.
     * It formats the app name into the explanation string and shows the current address. The
     * not-validated notice and the receive button are shown only while isEmailValidated() is
     * false.
     */
    private void onEmpty() {
        // Explanation text in paragraph
        explainText.setText(String.format(getString(R.string.ACC_notice_EmailUpdated2), getString(R.string.app_name)));

        // Show user email address
        currentEmailText.setText(userProfile.getEmail());

        // Switch display depending on validation status
        if (userProfile.isEmailValidated()) {
            notValidLayout.setVisibility(View.GONE);
            receiveButton.setVisibility(View.GONE);
        } else {
            notValidLayout.setVisibility(View.VISIBLE);
            receiveButton.setVisibility(View.VISIBLE);
        }

        receiveButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
    }

    /**
     * Same ordered checks as onEmpty in EmailModifyFragment: it stops at the first failing step,
     * shows that one message and returns false; when all four pass it hides the error and returns
     * true.
     */
    private boolean validateEmailInputs() {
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
        // Both buttons share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.btSettingsPIEmailReceive:
                receiveRequested = true;
                // Drops an in-memory email that the server rejected, so only the stored one is
                // sent and saved back.
                this.userProfile = AppPrefs.getUserAccount(getActivity());
                ((BaseActivity) getActivity()).showLoading();
                // Sends the validation-email action with the stored access token and the freshly
                // reloaded address.
                accountService.postUsersAction(AppPrefs.getAccessToken(getContext()), PrefKeys.AccountAction.VALIDATION_EMAIL, userProfile.getEmail());
                // Disabled so repeated taps cannot send more requests; neither onEmpty nor
                // anything else here enables it again.
                receiveButton.setEnabled(false);
                break;
            case R.id.btSettingsPIEmailModify:
                if (validateEmailInputs()) {
                    ((BaseActivity) getActivity()).showLoading();
                    Map<String, String> fieldsList = new HashMap<>();
                    // Trimmed before it is sent and stored, while validation checked the untrimmed
                    // text.
                    String email = newEmailInput.getText().toString().trim();
                    fieldsList.put("email", email);
                    // Changed in memory before the reply and written to preferences only in
                    // onEvent(EmptyRequest).
                    userProfile.setEmail(email);
                    accountService.updateUsersMe(fieldsList);
                }
                break;
        }
    }

    /**
     * When a hardware keyboard becomes exposed, the form is scrolled to its bottom. The scroll is
     * posted to the view's queue rather than run at once, so it happens after this configuration
     * callback returns.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

        }
    }

    /**
     * Counts as success for whichever request posted it: saves the in-memory profile and hides the
     * loading indicator. Unlike EmailModifyFragment the screen stays open, and the displayed
     * address is refreshed only by onEmpty on the next resume.
     */
    @Subscribe
    public void onEvent(final EmptyRequest event) {
        AppPrefs.saveUserAccount(getActivity(), userProfile);
        ((BaseActivity) getActivity()).hideLoading();
    }

    /**
     * Uses the raw server message if non-blank, else the translated one, else the generic error
     * text; the form stays open.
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
