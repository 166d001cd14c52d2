/*
 * Wraps one enabled boolean fixed at construction, read through getEnabled.
 */
package com.belriro.app.network.model;

public class ToggleState {

	private boolean enabled;
	public ToggleState(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return enabled;
	}
}
