package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.a.b_2;
import com.belriro.app.network.service.IExploreService;

/**
 * Builds ExploreManager instances from four providers. Each b() call returns a new manager.
 */
public final class ExploreManagerFactory implements a.a.a_2<ExploreManager>
{
	private final javax.a.a_2<b_2> clientProvider;
	private final javax.a.a_2<Context> contextProvider;
	private final javax.a.a_2<TokenManager> sessionProvider;
	private final javax.a.a_2<IExploreService> servicesProvider;

	public ExploreManagerFactory(javax.a.a_2<b_2> clientProvider,
								 javax.a.a_2<Context> contextProvider,
								 javax.a.a_2<TokenManager> sessionProvider,
								 javax.a.a_2<IExploreService> servicesProvider)
	{
		// Checked only when Java assertions are enabled. Otherwise a null provider is stored and
		// fails at the first b() call.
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
	public ExploreManager b()
	{
		// The providers are read on every call, in the order the manager's constructor expects.
		return new ExploreManager(clientProvider.b(),
			contextProvider.b(),
			sessionProvider.b(),
			servicesProvider.b());
	}

	public static a.a.a_2<ExploreManager> create(javax.a.a_2<b_2> clientProvider,
												 javax.a.a_2<Context> contextProvider,
												 javax.a.a_2<TokenManager> sessionProvider,
												 javax.a.a_2<IExploreService> servicesProvider)
	{
		return new ExploreManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
