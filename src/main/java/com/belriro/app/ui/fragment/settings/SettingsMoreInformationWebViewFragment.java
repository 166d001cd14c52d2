/*
 * Displays one information page in a WebView. newInstance packs the page type, title and url into
 * the fragment arguments, onCreate unpacks them, and onCreateView shows the title and loads the
 * page. LEGAL_INFORMATION is rendered from the bundled infos.html with %1$s placeholders replaced
 * by the app's version name. Any other type loads its url directly.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belriro.app.R;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.fragment.BusFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SettingsMoreInformationWebViewFragment extends BusFragment {

    private SettingsMoreInformationFragment.InfoType infoType;
    private String pageTitle = "";
    private String pageUrl = "";

    public static SettingsMoreInformationWebViewFragment newInstance(SettingsMoreInformationFragment.InfoType infoType, String title, String url) {
        SettingsMoreInformationWebViewFragment fragment = new SettingsMoreInformationWebViewFragment();
        Bundle args = new Bundle();
        // Stored as its ordinal and turned back into the constant in onCreate through values(), so
        // both sides rely on the same constant order.
        args.putInt("EXTRA_EINFOS", infoType.ordinal());
        args.putString("EXTRA_TITLE", title);
        args.putString("EXTRA_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to 0, which maps to the first constant, DATA_PRIVACY.
        infoType = SettingsMoreInformationFragment.InfoType.values()[getArguments().getInt("EXTRA_EINFOS", 0)];
        pageTitle = getArguments().getString("EXTRA_TITLE");
        pageUrl = getArguments().getString("EXTRA_URL");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_more_information_webview, container, false);
        ((BaseActivity) getActivity()).showTitle(pageTitle);

        WebView wvSettingsInformation = (WebView) rootView.findViewById(R.id.wvSettingsMoreInformation);
        // Setting a plain WebViewClient makes links load inside this WebView rather than being
        // handed to another app.
        wvSettingsInformation.setWebViewClient(new WebViewClient());

        if (infoType == SettingsMoreInformationFragment.InfoType.LEGAL_INFORMATION) {
            // Stays empty if the version lookup or the asset read throws, and that value is what
            // gets loaded below.
            String setUrl = "";
            // Legal information is read from the bundled infos.html with the app version filled in
            try {
                String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                AssetManager assetManager = getActivity().getAssets();
                // try-with-resources closes the reader, and the asset stream under it, even when
                // reading throws.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("infos.html")))) {
                StringBuilder bld = new StringBuilder();
                String line = reader.readLine();
                bld.append(line);
                // Each line is read before it is checked, and a null line ends the loop. Lines are
                // joined with no separator, so a line "Version %1$s" with versionName V is
                // appended as "Version V" directly after the previous line's text.
                while(line!=null){
                    line = reader.readLine();
                    if(line!=null && line.length()>0 && line.contains("%1$s"))
                        line = line.replace("%1$s",versionName);
                    if(line != null)
                        bld.append(line);
                }
                setUrl = bld.toString();
                }

            } catch (PackageManager.NameNotFoundException | IOException e) {
                e.printStackTrace();
            }

            // With a null base url the HTML is loaded as data, so relative links in it have no
            // page address to resolve against.
            wvSettingsInformation.loadDataWithBaseURL(null, setUrl, "text/html", "utf-8", null);
        } else {
            wvSettingsInformation.loadUrl(pageUrl);
        }

        return rootView;
    }

}
