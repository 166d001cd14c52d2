/*
 * Activity that closes itself when a view sends its click to onClick, and reports its options menu
 * as shown without adding any items.
 */
package com.belriro.app.chromecast;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.belriro.app.ui.BaseActivity;

public class ChromecastTutorialActivity extends BaseActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public final void onClick(View view) {
        finish();
    }

}
