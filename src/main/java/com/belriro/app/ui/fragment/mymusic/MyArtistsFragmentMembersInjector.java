/*
 * Fills the injectable fields of a MyArtistsFragment. The BusFragment injector runs first on the
 * same instance. Then a TrackingManager is taken from its provider into artistPresenter, and a
 * PeoplesManager into peoplesManager. Each provider's get() is called again on every injection, so
 * whether instances are shared depends on how those providers are scoped.
 */
package com.belriro.app.ui.fragment.mymusic;

import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyArtistsFragmentMembersInjector
		implements MembersInjector<MyArtistsFragment> {
	private final MembersInjector<BusFragment> parentMembersInjector;
	private final Provider<TrackingManager> artistPresenterProvider;
	private final Provider<PeoplesManager> peoplesManagerProvider;

	public MyArtistsFragmentMembersInjector(
			MembersInjector<BusFragment> parentMembersInjector,
			Provider<TrackingManager> artistPresenterProvider,
			Provider<PeoplesManager> peoplesManagerProvider) {
		// These asserts only check for null when the JVM runs with assertions enabled. Otherwise a
		// null argument is stored here and only surfaces when injectMembers dereferences it.
		assert parentMembersInjector != null;
		this.parentMembersInjector = parentMembersInjector;
		assert artistPresenterProvider != null;
		this.artistPresenterProvider = artistPresenterProvider;
		assert peoplesManagerProvider != null;
		this.peoplesManagerProvider = peoplesManagerProvider;
	}

	@Override
	public void injectMembers(MyArtistsFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Superclass fields are filled before this class's own two, so anything BusFragment
		// injects is already set when artistPresenter and peoplesManager are assigned.
		parentMembersInjector.injectMembers(instance);
		instance.artistPresenter = artistPresenterProvider.get();
		instance.peoplesManager = peoplesManagerProvider.get();
	}

	public static MembersInjector<MyArtistsFragment> create(MembersInjector<BusFragment> parentMembersInjector, Provider<TrackingManager> artistPresenterProvider, Provider<PeoplesManager> peoplesManagerProvider) {
		return new MyArtistsFragmentMembersInjector(parentMembersInjector, artistPresenterProvider,
				peoplesManagerProvider);
	}
}
