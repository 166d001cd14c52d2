/*
 * Runs the main page's top bar: a title, a search button, a menu button that asks for the drawer
 * over the event bus, and a Cast route button. The Cast button is shown and the cast service
 * started only when the stored app state holds a non-blank app id. onCreateView checks this once,
 * and onResume checks it again but only while the network is up. Search needs a connection and
 * otherwise shows a dialog that can only be dismissed. Results returned under request code 12 are
 * routed to a content, playlist or artist page, depending on which extra they carry.
 */
package com.belriro.app.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.MediaRouteButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.ToggleState;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

public class MainDrawerFragment extends BusFragment {

    @Bind(R.id.activity_main_page_title)
    protected TextView pageTitleTextView;

    /**
     * Looked up by id rather than bound, and left at its layout visibility unless an app id is
     * present.
     */
    protected MediaRouteButton chromecastButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_drawer, container, false);
        ButterKnife.bind(this, view);
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        chromecastButton = (MediaRouteButton) view.findViewById(R.id.menu_chromecast);
        // The state may be absent, its id may be blank, and getActivity() is null once the
        // fragment is detached; if any check fails, the Cast setup is skipped.
        if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId()) && getActivity() != null) {
            getActivity().startService(CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));
            chromecastButton.setVisibility(View.VISIBLE);
            CastManager.INSTANCE.attachRouteButton(chromecastButton);
        }

        return view;
    }

    @OnClick(R.id.imageButtonSearch)
    public synchronized void openSearchActivity() {
        // Online, search opens straight away. Offline, an alert is shown instead, with a single OK
        // button that only dismisses it.
        if (NetworkMonitor.isNetworkConnected())
            openSearch();
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
            builder.setTitle(R.string.BSG_head_InternetConnectionLost);
            builder.setMessage(getResources().getString(R.string.BSG_label_SorryNeedInternetGoMyMusic));
            AlertDialog dialog = builder.create();
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    @OnClick(R.id.activity_base_menu)
    public synchronized void openDrawer() {
        // Posts true to open the drawer; MenuFragment posts false after it navigates.
        bus.post(new ToggleState(true));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unlike onCreateView, this also requires a network connection. Resuming while online
        // therefore brings up the Cast button, but nothing here hides it again when offline.
        if (NetworkMonitor.isNetworkConnected() && AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId()) && getActivity() != null) {
            getActivity().startService(CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));
            chromecastButton.setVisibility(View.VISIBLE);
            CastManager.INSTANCE.attachRouteButton(chromecastButton);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Extras are checked in the order CONTENT, PLAYLIST, ARTIST, so an intent that carries
        // several opens only the first one found. An intent with none of them does nothing.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("CONTENT")) {
                openContent((Content) data.getSerializableExtra("CONTENT"));
            } else if (data.hasExtra("PLAYLIST")) {
                openPlaylist((Playlist) data.getSerializableExtra("PLAYLIST"));
            } else if (data.hasExtra("ARTIST")) {
                openArtist((People) data.getSerializableExtra("ARTIST"));
            }
        }
    }

}
