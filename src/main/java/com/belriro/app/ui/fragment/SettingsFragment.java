/*
 * Hosts the settings screen as a list pane plus a detail pane. The list fragment is added once
 * under a tag. Choosing a section arrives as a bus SectionHolder event, and a detail fragment then
 * replaces the current one: beside the list when the layout has the detail container, or in the
 * list's place with a back stack entry when it does not. Before each swap, the outgoing detail is
 * asked to save its preferences. Results from a started activity open content, a playlist or an
 * artist.
 */
package com.belriro.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.BusFragmentHolder;
import com.belriro.app.network.model.SectionHolder;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.settings.SettingsDPFragment;
import com.belriro.app.ui.fragment.settings.SettingsListFragment;
import com.belriro.app.ui.fragment.settings.SettingsListFragment.SettingsOption;
import com.belriro.app.ui.fragment.settings.SettingsMoreInformationFragment;
import com.belriro.app.ui.fragment.settings.SettingsPIFragment;
import com.belriro.app.ui.fragment.settings.SettingsSPFragment;
import com.belriro.app.ui.fragment.settings.SettingsSubscriptionFragment;

public class SettingsFragment extends BusFragment implements NetworkMonitor.NetworkStateListener {
	public static String pagerBundleKey = "BUNDLE_PAGER";
	
	@Nullable
	@Bind(R.id.activity_settings_version)
	TextView versionTextView;
	
	@Nullable
	@Bind(R.id.settings_container_detail)
	FrameLayout mContainer2;
	
	/**
	 * The detail fragment placed most recently; saveDetailPreferences uses it to save the outgoing
	 * screen.
	 */
	private Fragment detailFragment = null;
	
	private SettingsListFragment listFragment;
	
	private static final String LIST_FRAGMENT_TAG = "settings_list";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BelriRoApplication.getInstance().getAppComponent().inject(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		final View root = inflater.inflate(R.layout.activity_settings, container, false);
		
		ButterKnife.bind(this, root);
		
		NetworkMonitor.setSecondaryListener(this);
		
		// After recreation the manager may still hold the list fragment, and reusing it by tag
		// avoids adding a second copy on top.
		Fragment existingList = getFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
		if (existingList instanceof SettingsListFragment) {
			listFragment = (SettingsListFragment) existingList;
		} else {
			listFragment = new SettingsListFragment();
			getFragmentManager().beginTransaction().add(R.id.settings_container, listFragment, LIST_FRAGMENT_TAG).commit();
		}
		
		setHeaderNavigation(false);
		// A non-null detail container means the two-pane layout, which starts with personal info
		// shown so the pane is not empty.
		if (this.mContainer2 != null) {
			this.onEvent(new SectionHolder(SettingsOption.PERSONNEL_INFO));
		}
		StartAppActivity.updateScreenMetrics(getActivity());
		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		// Only a resumed list fragment is removed. The secondary listener is cleared so that
		// NetworkMonitor no longer calls this fragment after its view is gone.
		if (listFragment.isResumed()) {
			getFragmentManager().beginTransaction().remove(listFragment).commit();
		}
		NetworkMonitor.setSecondaryListener(null);
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 12 with RESULT_OK is handled. The extras are checked in order, so if
		// several are present, CONTENT wins over PLAYLIST and PLAYLIST wins over ARTIST.
		if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
			if (data.hasExtra("CONTENT")) {
				this.openContent((Content) data.getSerializableExtra("CONTENT"));
			} else if (data.hasExtra("PLAYLIST")) {
				this.openPlaylist((Playlist) data.getSerializableExtra("PLAYLIST"));
			} else if (data.hasExtra("ARTIST")) {
				this.openArtist((People) data.getSerializableExtra("ARTIST"));
			}
		}
	}
	
	@Subscribe
	public void onEvent(SectionHolder section) {
		if (section != null && section.getSection() != null) {
			// Runs before detailFragment is reassigned below, so it acts on the outgoing screen.
			saveDetailPreferences();
			
			BusFragment detail = null;
			if (section.getSection() == SettingsOption.PERSONNEL_INFO) {
				detail = new SettingsPIFragment();
			} else if (section.getSection() == SettingsOption.STREAMING_PREF) {
				detail = new SettingsSPFragment();
			} else if (section.getSection() == SettingsOption.DOWNLOAD_PREF) {
				detail = new SettingsDPFragment();
			} else if (section.getSection() == SettingsOption.SUBSCRIPTION_DETAIL) {
				detail = new SettingsSubscriptionFragment();
			} else if (section.getSection() == SettingsOption.MORE_INFO) {
				detail = new SettingsMoreInformationFragment();
			}

			FragmentTransaction transaction = getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
					.replace(mContainer2 == null ? R.id.settings_container : R.id.settings_container_detail, detail);
			// In single pane the detail covers the list, so Back must bring the list back; in two
			// panes the list stays visible and no back stack entry is added.
			if (mContainer2 == null) {
				transaction.addToBackStack(null);
			}
			transaction.commit();
			detailFragment = detail;
		}
	}
	
	@Subscribe
	public void onEvent(BusFragmentHolder holder) {
		if (holder != null && holder.getFragment() != null) {
			saveDetailPreferences();
			// Unlike section events, fragments from a holder always go on the back stack and slide
			// in from the right.
			getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
					.replace(mContainer2 == null ? R.id.settings_container : R.id.settings_container_detail, holder.getFragment()).addToBackStack(null).commit();
			detailFragment = holder.getFragment();
		}
	}
	
	public void saveDetailPreferences() {
		if (detailFragment != null) {
			// Only the streaming and download screens have something to save: SettingsSPFragment
			// does it through onEmpty, SettingsDPFragment through saveQualityPreference.
			if (detailFragment instanceof SettingsSPFragment) {
				((SettingsSPFragment) detailFragment).onEmpty();
			} else if (detailFragment instanceof SettingsDPFragment) {
				((SettingsDPFragment) detailFragment).saveQualityPreference();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setHeaderNavigation(false);
		setTitle(R.string.BSG_label_Settings);
		
		// The version view exists only in layouts that include it.
		if (versionTextView != null) {
			versionTextView.setText(getString(R.string.version, "1.0.9(36)"));
		}
		
		NetworkMonitor.updateLastState();
		if (!NetworkMonitor.isNetworkConnected()) {
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onNetworkStateChanged(boolean isNetworkConnected, boolean isServerAlive) {
	
	}
}
