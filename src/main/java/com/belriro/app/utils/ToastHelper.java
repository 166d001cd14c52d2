/*
 * Shows toasts built from the custom_toast layout, centered at the bottom and raised by the
 * toast_margin dimension.
 */
package com.belriro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belriro.app.R;

public final class ToastHelper {

    public static void showToast(Context context, @StringRes int resId, int duration) {
        Resources resources = context.getResources();
        // getText keeps any styling in the string resource, which getString would drop.
        CharSequence text = resources.getText(resId);
        showToastWithDuration(context, text, duration);
    }

    public static void showShortToast(Context context, CharSequence text){
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // needed for its layout inflater.
        final Activity activity = (Activity) context;

        View view = activity.getLayoutInflater().inflate(R.layout.custom_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);

        // The toast is built with the application context, while the layout is inflated through
        // the activity.
        final Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(duration);

        Resources resources = context.getResources();
        int toastMargin = resources.getDimensionPixelOffset(R.dimen.toast_margin);

        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, toastMargin);
        toast.setView(view);

        toast.show();
    }

}
