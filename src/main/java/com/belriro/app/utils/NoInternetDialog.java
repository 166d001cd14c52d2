/*
 * Shows a lost-connection alert with one OK button, unless that alert is already showing or the
 * activity is finishing.
 */
package com.belriro.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.belriro.app.R;

public class NoInternetDialog
{
    /**
     * Replaced by a new dialog on every call. The OK listener dismisses whichever dialog this
     * field holds at click time.
     */
    private static android.support.v7.app.AlertDialog dialog;

    public static void showNoInternetDialog(final Activity ctx)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.BlackDialog);
        builder.setTitle(R.string.BSG_head_InternetConnectionLost);
        builder.setMessage(ctx.getResources().getString(R.string.BSG_label_SorryNeedInternetGoMyMusic));
        dialog = builder.create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, ctx.getString(R.string.dialog_button_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dial, int which) {
                dialog.dismiss();

            }
        });
        if (dialog != null)
        {
            if (dialog.isShowing() == false && !ctx.isFinishing() )
            {
                dialog.show();
            }
        }
    }
}
