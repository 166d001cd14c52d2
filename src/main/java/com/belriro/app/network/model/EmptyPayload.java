/*
 * Marker object with no fields; only its type carries meaning.
 */
package com.belriro.app.network.model;

public class EmptyPayload {

	public EmptyPayload() {
	}

}
