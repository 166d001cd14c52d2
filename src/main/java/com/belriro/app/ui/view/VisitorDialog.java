/*
 * Builds the visitor dialog in one of two forms, chosen by the purchase-path preference. On the
 * purchase path it shows a custom layout whose subscribe button opens WebViewLoginActivity in
 * register mode and finishes the current activity; on phones that dialog is placed at the bottom
 * and sized to the display. Otherwise it shows the VIS_alert_Geoloc message with a yes button that
 * only dismisses. The last dialog built is kept in a static field for isShowing and dismiss.
 */
package com.belriro.app.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.belriro.app.R;
import com.belriro.app.ui.WebViewLoginActivity;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

public class VisitorDialog {

    /**
     * Overwritten on each createVisitorDialog call, so isShowing and dismiss act on the latest
     * dialog only; an earlier one is not dismissed here.
     */
    private static AlertDialog dialog;

    public static Dialog createVisitorDialog(final Context context) {
        if (AppPrefs.isPurchasePath(context)) {
            dialog = new VisitorDialogBuilder(context, R.style.BlackDialogVisitor).create();
            // Tablets keep the theme's default placement and size; only phones get bottom gravity
            // and whole-display size.
            if (!AppUtils.isTablet(context)) {
                dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                lp.width = size.x;
                lp.height = size.y;
                dialog.getWindow().setAttributes(lp);
            }
        } else {
            // The builder adds no custom view on this branch, since its own purchase-path check is
            // false as well.
            dialog = new VisitorDialogBuilder(context, R.style.BlackDialog).setMessage(context.getString(R.string.VIS_alert_Geoloc))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        return dialog;
    }

    public static boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public static class VisitorDialogBuilder extends AlertDialog.Builder {

        public VisitorDialogBuilder(final Context context, int theme) {
            super(context, theme);
            // Repeats the purchase-path check, so the custom layout is inflated only on the same
            // branch that createVisitorDialog takes.
            if (AppPrefs.isPurchasePath(context)) {
                int pixel = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                View inflate = LayoutInflater.from(context).inflate(R.layout.visitor_alert_dialog, null);
                // Spacing in pixels: activity_horizontal_margin on left, top and right, none at
                // the bottom.
                setView(inflate, pixel, pixel, pixel, 0);
                // The layout must contain btn_subscribe_visitor; a null result would throw on the
                // next line.
                View subscribe = inflate.findViewById(R.id.btn_subscribe_visitor);
                subscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // context must be an Activity, because the handler casts it to finish it
                        // right after starting the register screen.
                        Intent intent = new Intent(context, WebViewLoginActivity.class);
                        Bundle extras = new Bundle();
                        extras.putBoolean("IS_REGISTER", true);
                        intent.putExtras(extras);
                        context.startActivity(intent);
                        // Reads the static field, which holds this dialog once create() has
                        // returned and been assigned by createVisitorDialog.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ((Activity) context).finish();
                    }
                });
            }
        }
    }

}
