package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.a.b_2;
import com.belriro.app.network.service.IDownloadsService;

/**
 * Builds DownloadsManager instances from four providers. Each b() call constructs a new manager.
 */
public final class DownloadsManagerFactory implements a.a.a_2<DownloadsManager>
{
	private final javax.a.a_2<b_2> clientProvider;
	private final javax.a.a_2<Context> contextProvider;
	private final javax.a.a_2<TokenManager> sessionProvider;
	private final javax.a.a_2<IDownloadsService> servicesProvider;

	public DownloadsManagerFactory(javax.a.a_2<b_2> clientProvider,
								   javax.a.a_2<Context> contextProvider,
								   javax.a.a_2<TokenManager> sessionProvider,
								   javax.a.a_2<IDownloadsService> servicesProvider)
	{
		// These asserts run only when Java assertions are enabled. Otherwise a null provider is
		// stored and throws at the first b() call.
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
	public DownloadsManager b()
	{
		// Providers are read on every call, not when the factory is built.
		return new DownloadsManager(clientProvider.b(),
			contextProvider.b(),
			sessionProvider.b(),
			servicesProvider.b());
	}

	public static a.a.a_2<DownloadsManager> create(javax.a.a_2<b_2> clientProvider,
												   javax.a.a_2<Context> contextProvider,
												   javax.a.a_2<TokenManager> sessionProvider,
												   javax.a.a_2<IDownloadsService> servicesProvider)
	{
		return new DownloadsManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
