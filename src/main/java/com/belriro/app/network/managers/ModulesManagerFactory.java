package com.belriro.app.network.managers;

import dagger.internal.Factory;
import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Provider;
import com.belriro.app.network.service.IModulesService;

/**
 * Builds ModulesManager instances from four providers. Each get() call returns a new manager.
 */
public final class ModulesManagerFactory implements Factory<ModulesManager>
{
	private final Provider<Bus> clientProvider;
	private final Provider<Context> contextProvider;
	private final Provider<TokenManager> sessionProvider;
	private final Provider<IModulesService> servicesProvider;

	public ModulesManagerFactory(Provider<Bus> clientProvider,
								 Provider<Context> contextProvider,
								 Provider<TokenManager> sessionProvider,
								 Provider<IModulesService> servicesProvider)
	{
		// Checked only when Java assertions are enabled. Otherwise a null provider is kept and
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
	public ModulesManager get()
	{
		// Providers are read on every call, not when the factory is created.
		return new ModulesManager(clientProvider.get(),
			contextProvider.get(),
			sessionProvider.get(),
			servicesProvider.get());
	}

	public static Factory<ModulesManager> create(Provider<Bus> clientProvider,
												 Provider<Context> contextProvider,
												 Provider<TokenManager> sessionProvider,
												 Provider<IModulesService> servicesProvider)
	{
		return new ModulesManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
