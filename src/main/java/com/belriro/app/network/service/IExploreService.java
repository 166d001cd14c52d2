/*
 * Declares no endpoints, so a Retrofit proxy of it exposes no calls.
 */
package com.belriro.app.network.service;

public interface IExploreService {
}
