/*
 * Hosts the search fragment: inflates its layout into the base activity's container, binds views,
 * injects dependencies, adds the fragment only on first creation and reports the screen to
 * analytics. Back presses pop a lone back-stack entry or else close with an exit animation.
 */
package com.belriro.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.ui.fragment.search.SearchFragment;

public class SearchActivity extends BaseActivity {

    @Bind (R.id.search_container_menu)
    FrameLayout mFrameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before binding, since the menu container only exists once this layout is
        // inflated.
        getLayoutInflater().inflate(R.layout.activity_search, container);
        ButterKnife.bind(this);
        BelriRoApplication.getAppComponent().getActivityComponent().inject(this);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            SearchFragment searchFragment = new SearchFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.search_container_menu, searchFragment);
            transaction.commit();
        }

        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SEARCH_HOME);
    }

    @Override
    public void onBackPressed() {
        // With exactly one entry, only that entry is popped and the activity stays; otherwise
        // default handling runs and then the activity finishes.
        if (super.getSupportFragmentManager().getBackStackEntryCount() == 1) {
            super.getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            finishWithExitAnimation();
        }
    }

    public void finishWithExitAnimation() {
        finish();
        // Zero means no enter animation for the screen shown next.
        overridePendingTransition(0, R.anim.exit_to_up_real);
    }
}
