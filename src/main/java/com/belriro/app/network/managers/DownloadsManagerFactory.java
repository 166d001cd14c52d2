package com.belriro.app.network.managers;

import dagger.internal.Factory;
import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Provider;
import com.belriro.app.network.service.IDownloadsService;

/**
 * Builds DownloadsManager instances from four providers. Each get() call constructs a new manager.
 */
public final class DownloadsManagerFactory implements Factory<DownloadsManager>
{
	private final Provider<Bus> clientProvider;
	private final Provider<Context> contextProvider;
	private final Provider<TokenManager> sessionProvider;
	private final Provider<IDownloadsService> servicesProvider;

	public DownloadsManagerFactory(Provider<Bus> clientProvider,
								   Provider<Context> contextProvider,
								   Provider<TokenManager> sessionProvider,
								   Provider<IDownloadsService> servicesProvider)
	{
		// These asserts run only when Java assertions are enabled. Otherwise a null provider is
		// stored and throws at the first get() call.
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
	public DownloadsManager get()
	{
		// Providers are read on every call, not when the factory is built.
		return new DownloadsManager(clientProvider.get(),
			contextProvider.get(),
			sessionProvider.get(),
			servicesProvider.get());
	}

	public static Factory<DownloadsManager> create(Provider<Bus> clientProvider,
												   Provider<Context> contextProvider,
												   Provider<TokenManager> sessionProvider,
												   Provider<IDownloadsService> servicesProvider)
	{
		return new DownloadsManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
