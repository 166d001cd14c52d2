/*
 * Pairs a name with a list of modules; getItems never returns null, replacing a null list with an
 * empty ArrayList that it keeps for later reads.
 */
package com.belriro.app.network.model;

import java.util.ArrayList;
import java.util.List;

import com.belriro.app.model.Module;

public class NamedItems {
	private String name;
	private List<Module> items;

	public NamedItems(String name, List<Module> items) {
		this.name = name;
		this.items = items;
	}

	public List<Module> getItems() {
		if(this.items == null)
			this.items = new ArrayList<Module>();
		return this.items;
	}

	public String getName() {
		return name;
	}
}
