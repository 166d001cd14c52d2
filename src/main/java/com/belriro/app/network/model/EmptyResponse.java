/*
 * Data-free event, posted after a subscription cancel succeeds.
 */
package com.belriro.app.network.model;

public class EmptyResponse {

	public EmptyResponse() {
	}

}
