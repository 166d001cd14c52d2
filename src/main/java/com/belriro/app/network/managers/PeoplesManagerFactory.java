package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.a.b_2;
import com.belriro.app.network.service.IPeoplesService;

/**
 * Builds PeoplesManager instances from four providers. Each b() call creates a new manager with
 * its own offsets.
 */
public final class PeoplesManagerFactory implements a.a.a_2<PeoplesManager>
{
	private final javax.a.a_2<b_2> clientProvider;
	private final javax.a.a_2<Context> contextProvider;
	private final javax.a.a_2<TokenManager> sessionProvider;
	private final javax.a.a_2<IPeoplesService> servicesProvider;

	public PeoplesManagerFactory(javax.a.a_2<b_2> clientProvider,
								 javax.a.a_2<Context> contextProvider,
								 javax.a.a_2<TokenManager> sessionProvider,
								 javax.a.a_2<IPeoplesService> servicesProvider)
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
	public PeoplesManager b()
	{
		// The providers are read on every call, in constructor order.
		return new PeoplesManager(clientProvider.b(),
			contextProvider.b(),
			sessionProvider.b(),
			servicesProvider.b());
	}

	public static a.a.a_2<PeoplesManager> create(javax.a.a_2<b_2> clientProvider,
												 javax.a.a_2<Context> contextProvider,
												 javax.a.a_2<TokenManager> sessionProvider,
												 javax.a.a_2<IPeoplesService> servicesProvider)
	{
		return new PeoplesManagerFactory(clientProvider, contextProvider, sessionProvider, servicesProvider);
	}
}
