/*
 * Lets the user change the account password. The form checks the current, new and confirmation
 * fields in turn, and the new one must pass a pattern read from the stored user session. Only when
 * every check passes are the old and new passwords sent through the injected SettingsManager. The
 * reply arrives as an Otto bus event: EmptyRequest on success, which closes the screen, or
 * LegacyApiError, which shows its message. If no pattern could be read, onResume shows an error
 * dialog whose OK button leaves the screen.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import util.log.Logger;
import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.model.EmptyRequest;
import com.belriro.app.network.model.LegacyApiError;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PasswordModifyFragment extends BusFragment implements View.OnClickListener {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private TextView oldPasswordError;
    private TextView newPasswordError;
    private TextView confirmPasswordError;

    /**
     * Stays empty when the session pattern cannot be read; onResume treats a blank value as an
     * error for this whole screen.
     */
    private String passwordPattern = "";

    /**
     * Package-private so PasswordModifyFragmentInjector can assign it; it is filled by the inject
     * call in onCreateView and used in onClick.
     */
    SettingsManager apiService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_pi_pwd_modify, container, false);
        // Injection runs before the save button gets its listener, so apiService is set by the
        // time onClick can run.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // Any exception while reading the session is only logged and leaves the pattern empty.
        try {
            //Get Regex password
            passwordPattern = AppPrefs.getUserSession().getPassword().getMotif();
        } catch (Exception e) {
            Logger.e("Error getting regex password : " + e.getMessage());
        }

        oldPasswordInput = (EditText) rootView.findViewById(R.id.etSettingsPIPwdModifyOld);
        newPasswordInput = (EditText) rootView.findViewById(R.id.etSettingsPIPwdModifyNew);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.etSettingsPIPwdModifyConfirm);
        oldPasswordError = (TextView) rootView.findViewById(R.id.tvSettingsPIPwdModifyOldError);
        // All three error labels start hidden and are shown only by onEmpty.
        oldPasswordError.setVisibility(View.GONE);
        newPasswordError = (TextView) rootView.findViewById(R.id.tvSettingsPIPwdModifyNewError);
        newPasswordError.setVisibility(View.GONE);
        confirmPasswordError = (TextView) rootView.findViewById(R.id.tvSettingsPIPwdModifyConfirmError);
        confirmPasswordError.setVisibility(View.GONE);
        rootView.findViewById(R.id.btSettingsPIPwdModifySave).setOnClickListener(this);

        // Phones get a back header and a title here; on tablets the header is left as it is.
        if (!AppUtils.isTablet(getContext())) {
            setHeaderNavigation(true);
            setTitle(R.string.ACC_head_ModifyPassword);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the dialog reappears each time the screen comes back while
        // the pattern is still blank.
        if(!AppUtils.isNotBlank(passwordPattern)){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
            builder.setTitle(R.string.ERR_head_ErrorPopup);
            builder.setMessage(R.string.ERR_alert_ErrorOccurred);
            builder.setPositiveButton(getContext().getString(R.string.ACC_btn_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // OK both dismisses and leaves the screen, so the form cannot be submitted
                    // without a pattern; touches outside the dialog do not dismiss it.
                    getActivity().onBackPressed();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Validates the form rather than only checking for empty fields. Returns true only when the
     * current password is not blank, the new one is not blank and passes containsPattern with the
     * session pattern, and the confirmation is not blank and equals it. The checks are nested, so
     * only the first failing field gets an error: with both the current and new fields blank, only
     * the current-password error shows.
     */
    private boolean onEmpty() {

        boolean ret = false;

        // Errors from an earlier attempt are cleared first, so a corrected field no longer shows
        // its message.
        oldPasswordError.setVisibility(View.GONE);
        newPasswordError.setVisibility(View.GONE);
        confirmPasswordError.setVisibility(View.GONE);

        if(!AppUtils.isNotBlank(oldPasswordInput.getText().toString())){
            oldPasswordError.setVisibility(View.VISIBLE);
            oldPasswordError.setText(getActivity().getApplicationContext().getResources().getString(R.string.ACC_error_CurrentPassVoid));
        }
        else{
            String newPassword = newPasswordInput.getText().toString();
            if(!AppUtils.isNotBlank(newPassword)){
                newPasswordError.setVisibility(View.VISIBLE);
                newPasswordError.setText(getActivity().getApplicationContext().getResources().getString(R.string.ACC_error_NewPassVoid));
            }
            else{
                boolean isValidPassword = AppUtils.containsPattern(passwordPattern, newPassword);
                if(!isValidPassword){
                    newPasswordError.setVisibility(View.VISIBLE);
                    newPasswordError.setText(getActivity().getApplicationContext().getResources().getString(R.string.ACC_error_PassFormatKO));
                }
                else{
                    String confirmPassword = confirmPasswordInput.getText().toString();
                    if(!AppUtils.isNotBlank(confirmPassword)){
                        confirmPasswordError.setVisibility(View.VISIBLE);
                        confirmPasswordError.setText(getActivity().getApplicationContext().getResources().getString(R.string.ACC_error_ConfirmPassVoid));
                    }
                    else{
                        // Exact, case-sensitive comparison in which spaces count.
                        if(!newPassword.equals(confirmPassword)){
                            confirmPasswordError.setVisibility(View.VISIBLE);
                            confirmPasswordError.setText(getActivity().getApplicationContext().getResources().getString(R.string.ACC_error_PassCompareKO));
                        }
                        else{
                            ret = true;
                        }
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public void onClick(View view) {
        // Nothing is sent unless every check passes; the loading indicator shown here is hidden by
        // whichever bus event comes back.
        if(onEmpty()){
            ((BaseActivity) getActivity()).showLoading();
            // The confirmation is only checked locally; the request carries the new password under
            // password and the current one under old_password.
            Map<String, String> params = new HashMap<>();

            params.put("password", newPasswordInput.getText().toString());
            params.put("old_password", oldPasswordInput.getText().toString());
            apiService.updateUsersMe(params);
        }
    }

    /**
     * Success: hide the loading indicator and go back to the previous screen.
     */
    @Subscribe
    public void onEvent(EmptyRequest mEmptyRequest) {
        ((BaseActivity) getActivity()).hideLoading();
        getActivity().onBackPressed();
    }

    /**
     * Failure: hide the loading indicator and show the server's translated message; OK only
     * dismisses it, leaving the typed values in place for another try.
     */
    @Subscribe
    public void onEvent(LegacyApiError mLegacyApiError) {
        ((BaseActivity) getActivity()).hideLoading();

        ((BaseActivity) getActivity()).showPositiveDialog(getString(R.string.ERR_head_ErrorPopup),
                mLegacyApiError.getTradMessage(), R.string.dialog_button_OK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, null);
    }
}
