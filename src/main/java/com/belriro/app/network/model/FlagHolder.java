/*
 * Holds one boolean flag, defaulting to false, replaced by the constructor.
 */
package com.belriro.app.network.model;

public class FlagHolder {
	
	private boolean flag = false;
	
	public FlagHolder(boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag(){
		return flag;
	}

}
