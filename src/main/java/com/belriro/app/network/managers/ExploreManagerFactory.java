package com.belriro.app.network.managers;

import dagger.internal.Factory;
import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Provider;
import com.belriro.app.network.service.IExploreService;

/**
 * Builds ExploreManager instances from four providers. Each get() call returns a new manager.
 */
public final class ExploreManagerFactory implements Factory<ExploreManager>
{
	private final Provider<Bus> clientProvider;
	private final Provider<Context> contextProvider;
	private final Provider<TokenManager> sessionProvider;
	private final Provider<IExploreService> servicesProvider;

	public ExploreManagerFactory(Provider<Bus> clientProvider,
								 Provider<Context> contextProvider,
								 Provider<TokenManager> sessionProvider,
								 Provider<IExploreService> servicesProvider)
	{
		// Checked only when Java assertions are enabled. Otherwise a null provider is stored and
		// fails at the first get() call.
		assert clientProvider != null;
		this.clientProvider = clientProvider;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert sessionProvider != null;
		this.sessionProvider = sessionProvider;
		assert servicesProvider != null;
		this.servicesProvider = servicesProvider;
	}

	@Override
	public ExploreManager get()
	{
		// The providers are read on every call, in the order the manager's constructor expects.
		return new ExploreManager(clientProvider.get(),
			contextProvider.get(),
			sessionProvider.get(),
			servicesProvider.get());
	}

	public static Factory<ExploreManager> create(Provider<Bus> clientProvider,
												 Provider<Context> contextProvider,
												 Provider<TokenManager> sessionProvider,
												 Provider<IExploreService> servicesProvider)
	{
		return new ExploreManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
