package com.belriro.app.network.managers;

import dagger.internal.Factory;
import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Provider;
import com.belriro.app.network.service.IPlaylistsService;

/**
 * Builds PlaylistsManager instances from four providers. Each get() call constructs a new manager.
 */
public final class PlaylistsManagerFactory implements Factory<PlaylistsManager>
{
	private final Provider<Bus> clientProvider;
	private final Provider<Context> contextProvider;
	private final Provider<TokenManager> sessionProvider;
	private final Provider<IPlaylistsService> servicesProvider;

	public PlaylistsManagerFactory(Provider<Bus> clientProvider,
								   Provider<Context> contextProvider,
								   Provider<TokenManager> sessionProvider,
								   Provider<IPlaylistsService> servicesProvider)
	{
		// These asserts run only when Java assertions are enabled. Otherwise a null provider is
		// kept and fails at the first get() call.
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
	public PlaylistsManager get()
	{
		// Providers are read on every call, not when the factory is created.
		return new PlaylistsManager(clientProvider.get(),
			contextProvider.get(),
			sessionProvider.get(),
			servicesProvider.get());
	}

	public static Factory<PlaylistsManager> create(Provider<Bus> clientProvider,
												   Provider<Context> contextProvider,
												   Provider<TokenManager> sessionProvider,
												   Provider<IPlaylistsService> servicesProvider)
	{
		return new PlaylistsManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
