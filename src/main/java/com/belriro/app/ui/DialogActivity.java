/*
 * Shows a single alert whose title, message and positive button text come from the intent extras
 * "datitle", "damessage" and "dapositivebutton". The activity only hosts that dialog: both buttons
 * end in finish(). setCancelable(false) keeps the back key and outside taps from dismissing it, so
 * a button press is the only way out.
 */
package com.belriro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.belriro.app.R;

public class DialogActivity extends Activity {
    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getExtras() must not be null, since every part of the dialog is read from it.
        final Bundle bundle = getIntent().getExtras();
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this).setTitle(bundle.getString("datitle"))
                        .setMessage(bundle.getString("damessage"))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.dialog_button_Cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        finish();
                                    }
                                });
            builder.setPositiveButton(bundle.getString("dapositivebutton"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            bundle.getInt("dapositiveredirect", 0);
                            finish();
                         }
                    });
        builder.create().show();
    }
}
