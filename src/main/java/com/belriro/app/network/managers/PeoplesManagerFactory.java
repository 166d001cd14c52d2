package com.belriro.app.network.managers;

import dagger.internal.Factory;
import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Provider;
import com.belriro.app.network.service.IPeoplesService;

/**
 * Builds PeoplesManager instances from four providers. Each get() call creates a new manager with
 * its own offsets.
 */
public final class PeoplesManagerFactory implements Factory<PeoplesManager>
{
	private final Provider<Bus> clientProvider;
	private final Provider<Context> contextProvider;
	private final Provider<TokenManager> sessionProvider;
	private final Provider<IPeoplesService> servicesProvider;

	public PeoplesManagerFactory(Provider<Bus> clientProvider,
								 Provider<Context> contextProvider,
								 Provider<TokenManager> sessionProvider,
								 Provider<IPeoplesService> servicesProvider)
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
	public PeoplesManager get()
	{
		// The providers are read on every call, in constructor order.
		return new PeoplesManager(clientProvider.get(),
			contextProvider.get(),
			sessionProvider.get(),
			servicesProvider.get());
	}

	public static Factory<PeoplesManager> create(Provider<Bus> clientProvider,
												 Provider<Context> contextProvider,
												 Provider<TokenManager> sessionProvider,
												 Provider<IPeoplesService> servicesProvider)
	{
		return new PeoplesManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
