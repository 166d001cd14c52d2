/*
 * Lets the user pick a birth date and sends it to the server. onCreate reads the stored account.
 * onCreateView injects the SettingsManager, presets a DatePicker from the stored birth date or
 * from 1 January 1970, and recolors its wheels. The button's onClick builds the update map and
 * calls updateUsersMe. The bus then delivers EmptyRequest, which saves the changed account
 * locally, or LegacyApiError; both hide the loading indicator and go back. The new date is written
 * into the in-memory account before the request but is only saved on success.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.model.EmptyRequest;
import com.belriro.app.network.model.LegacyApiError;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * {@link BusFragment} that displays settings details for personal information
 */
public class SettingsPiDateBirthFragment extends BusFragment implements View.OnClickListener {

    /**
     * Package-visible so the members injector can assign it; it is set in onCreateView and must be
     * in place before onClick runs.
     */
    SettingsManager birthDatePresenter;

    private DatePicker datePicker;

    private UserSnapshot userProfile;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once; onClick changes this same object and onEvent(EmptyRequest) saves it.
        userProfile = AppPrefs.getUserAccount(getContext());
    }

    @SuppressWarnings("ResourceType")
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.fragment_settings_pi_date_birth, container, false);

        // Injection happens here rather than in onCreate, so birthDatePresenter is set only once
        // the view has been created.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // Defaults used when the account has no birth date: 1 January 1970, since Calendar months
        // count from 0.
        int year = 1970;
        int month = 0;
        int day = 1;

        if (AppUtils.isNotBlank(userProfile.getBirthDate())) {
            Calendar cal = AppUtils.parseTimestamp(userProfile.getBirthDate());
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }
        datePicker = (DatePicker) rootView.findViewById(R.id.dpSettingsDateBirth);
        // Hides the calendar view so only the year, month and day spinners are shown.
        datePicker.setCalendarViewShown(false);
        datePicker.updateDate(year, month, day);

        //Color matching
        LinearLayout rootLayout = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout llDatePicker = (LinearLayout) rootLayout.getChildAt(0);
        // If any of the caught reflection or resource exceptions occurs, it is dropped: recoloring
        // stops, the remaining pickers keep their default colors, and onCreateView continues.
        try {
            Field selectionDivider = null;
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.yellow));
            // For each NumberPicker, the declared fields are scanned by name for the private
            // mSelectionDivider, which is replaced with a solid yellow ColorDrawable; the scan
            // stops at the first match.
            for (int i = 0; i < llDatePicker.getChildCount(); i++) {
                NumberPicker np = (NumberPicker) llDatePicker.getChildAt(i);
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        selectionDivider = pf;
                        selectionDivider.setAccessible(true);
                        selectionDivider.set(np, colorDrawable);
                        break;
                    }
                }
                // The wheel's drawn values come from the private mSelectorWheelPaint, while the
                // selected value is an EditText child. Both are set to white so the whole wheel
                // matches.
                final int count = np.getChildCount();
                for (int length = 0; length < count; length++) {
                    final View child = np.getChildAt(length);

                    // then will use reflection
                    if (child instanceof EditText) {
                        Field mSelectorWheelPaintField = np.getClass()
                                .getDeclaredField("mSelectorWheelPaint");
                        mSelectorWheelPaintField.setAccessible(true);
                        final Paint mSelectorWheelPaint = (Paint) mSelectorWheelPaintField.get(np);
                        mSelectorWheelPaint.setColor(getResources().getColor(R.color.white));
                        ((EditText) child).setTextColor(getResources().getColor(R.color.white));
                        // Forces a redraw so the new paint color shows immediately.
                        np.invalidate();
                    }
                }
            }
        }
        catch(IllegalArgumentException exc1) {
        } catch (Resources.NotFoundException exc2) {
        } catch (IllegalAccessException exc3) {
        } catch (NoSuchFieldException exc4){
        }

        if (!AppUtils.isTablet(getContext())) {
            setHeaderNavigation(true);
            setTitle(R.string.ACC_label_Birthdate);
        }

        rootView.findViewById(R.id.btSettingsPIdateBirth).setOnClickListener(this);

        return rootView;
    }

    @Override public void onClick(View v) {
        ((BaseActivity) getActivity()).showLoading();

        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        SimpleDateFormat sfShort = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields before set(), so both formats see midnight. Picking year
        // 1985, month 3 and day 7 gives birth_at "1985-04-07" for the server and "1985-04-07
        // 00:00:00" for the stored account.
        calendar.clear();
        calendar.set(year, month, day);

        Map<String, String> updateInfos = new HashMap<>();
        updateInfos.put("birth_at", sfShort.format(calendar.getTime()));
        userProfile.setBirthDate(sf.format(calendar.getTime()));

        // Only birth_at is sent; the outcome comes back as an EmptyRequest or LegacyApiError
        // event, handled below.
        birthDatePresenter.updateUsersMe(updateInfos);
    }

    /* EVENTS METHOD(S) */

    @Subscribe public void onEvent(EmptyRequest event) {
        // The date set in onClick is saved only after the server has accepted it.
        AppPrefs.saveUserAccount(getActivity(), userProfile);
        ((BaseActivity) getActivity()).hideLoading();
        getActivity().onBackPressed();
    }

    @Subscribe public void onEvent(LegacyApiError event) {
        ((BaseActivity) getActivity()).hideLoading();
        // On failure the edited date stays only in the in-memory account, and the saved account is
        // left unchanged before the screen closes.
        getActivity().onBackPressed();
    }
}
