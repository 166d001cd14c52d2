/*
 * Fills the injectable state of a MyDownloadVoidFragment. The BusFragment injector runs on the
 * instance first, then a ContentsManager from the provider is stored in mediaLoader. The static
 * create method only wraps the constructor.
 */
package com.belriro.app.ui.fragment.mymusic;

import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyDownloadVoidFragmentMembersInjector
		implements MembersInjector<MyDownloadVoidFragment>{
	private final MembersInjector<BusFragment> parentMembersInjector;
	private final Provider<ContentsManager> loaderProvider;

	public MyDownloadVoidFragmentMembersInjector(
			MembersInjector<BusFragment> parentMembersInjector,
			Provider<ContentsManager> loaderProvider) {
		// These null checks run only when assertions are enabled. A null provider otherwise fails
		// later, inside injectMembers.
		assert parentMembersInjector != null;
		this.parentMembersInjector = parentMembersInjector;
		assert loaderProvider != null;
		this.loaderProvider = loaderProvider;
	}

	@Override
	public void injectMembers(MyDownloadVoidFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The parent injector runs before mediaLoader is set. The fragment needs mediaLoader by
		// onResume, where loadContents is called on it.
		parentMembersInjector.injectMembers(instance);
		instance.mediaLoader = loaderProvider.get();
	}

	public static MembersInjector<MyDownloadVoidFragment> create(MembersInjector<BusFragment> parentMembersInjector, Provider<ContentsManager> loaderProvider) {
		return new MyDownloadVoidFragmentMembersInjector(parentMembersInjector, loaderProvider);
	}
}
