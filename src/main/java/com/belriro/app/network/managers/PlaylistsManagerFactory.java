package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.a.b_2;
import com.belriro.app.network.service.IPlaylistsService;

/**
 * Builds PlaylistsManager instances from four providers. Each b() call constructs a new manager.
 */
public final class PlaylistsManagerFactory implements a.a.a_2<PlaylistsManager>
{
	private final javax.a.a_2<b_2> clientProvider;
	private final javax.a.a_2<Context> contextProvider;
	private final javax.a.a_2<TokenManager> sessionProvider;
	private final javax.a.a_2<IPlaylistsService> servicesProvider;

	public PlaylistsManagerFactory(javax.a.a_2<b_2> clientProvider,
								   javax.a.a_2<Context> contextProvider,
								   javax.a.a_2<TokenManager> sessionProvider,
								   javax.a.a_2<IPlaylistsService> servicesProvider)
	{
		// These asserts run only when Java assertions are enabled. Otherwise a null provider is
		// kept and fails at the first b() call.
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
	public PlaylistsManager b()
	{
		// Providers are read on every call, not when the factory is created.
		return new PlaylistsManager(clientProvider.b(),
			contextProvider.b(),
			sessionProvider.b(),
			servicesProvider.b());
	}

	public static a.a.a_2<PlaylistsManager> create(javax.a.a_2<b_2> clientProvider,
												   javax.a.a_2<Context> contextProvider,
												   javax.a.a_2<TokenManager> sessionProvider,
												   javax.a.a_2<IPlaylistsService> servicesProvider)
	{
		return new PlaylistsManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
