/*
 * Full-screen activity that reads player configuration from its launch intent and shows an
 * InsideHomeFragment built from part of it. onCreate removes the title and status bar before
 * setting the content view. It then either finishes at once when the intent has no extras, or
 * copies the extras into fields and passes the general and resources configs to the fragment as
 * arguments. The playlist is copied into models only when a general config is present.
 */
package com.brarolix.weplayer.ObmeLia.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.brarolix.weplayer.ObmeLia.fragments.InsideHomeFragment;
import com.brarolix.weplayer.PlayerAboveSeekBarConfig;
import com.brarolix.weplayer.PlayerGeneralConfig;
import com.brarolix.weplayer.PlayerModel;
import com.brarolix.weplayer.PlayerNextContentConfig;
import com.brarolix.weplayer.PlayerResources;
import com.brarolix.weplayer.PlayerResourcesConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the home activity for the "In-Side".
 * It hides the device's status bar and the action bar.
 * After the creation and preparation of the {@link InsideActivity}, this class displays the {@link InsideHomeFragment}
 */
public class InsideActivity extends AppCompatActivity {

    /**
     * A new list built from the playlist, so adding or removing items here leaves the config's own
     * list unchanged.
     */
    protected List<PlayerModel> models;

    protected PlayerGeneralConfig generalConfig;
    protected PlayerResourcesConfig resourcesConfig;

    private PlayerNextContentConfig nextContentConfig;
    private PlayerAboveSeekBarConfig aboveSeekBarConfig;


    protected boolean isMp4 = false;

    private boolean isActive = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the framework throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.setContentView(PlayerResources.LayoutResources.inside_home_activity);

        if (super.getSupportActionBar() != null) {
            super.getSupportActionBar().hide();
        }

        FragmentManager fragmentManager = super.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Bundle bundle = super.getIntent().getExtras();
        // Without extras the activity finishes, and the transaction begun above is never
        // committed.
        if (bundle == null) {
            super.finish();
        } else {
            // PARAM_MP4 defaults to false when absent; a missing parcelable comes back as null.
            this.isMp4 = bundle.getBoolean("PARAM_MP4", false);
            this.generalConfig = bundle.getParcelable("PARAM_GENERAL_CONFIG");
            this.resourcesConfig = bundle.getParcelable("PARAM_RESOURCES_CONFIG");
            this.nextContentConfig = bundle.getParcelable("PARAM_NEXT_CONTENT_CONFIG");
            this.aboveSeekBarConfig = bundle.getParcelable("PARAM_SPRITE_CONFIG");
            if (generalConfig != null) {
                models = new ArrayList<>(generalConfig.getPlaylist());
            }

            InsideHomeFragment insideHomeFragment = new InsideHomeFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("PARAM_GENERAL_CONFIG", generalConfig);
            arguments.putParcelable("PARAM_RESOURCES_CONFIG", resourcesConfig);
            insideHomeFragment.setArguments(arguments);

            // replace removes any fragment already in the container and tags the new one with its
            // class name for lookup through findFragmentByTag.
            transaction.replace(PlayerResources.IdResources.inside_home_container, insideHomeFragment, InsideHomeFragment.class.getName()).commit();
        }
    }
}
