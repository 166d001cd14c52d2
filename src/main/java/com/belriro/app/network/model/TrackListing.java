/*
 * Builds one Edito per Module of a ModulesResponse, in the same order, together with the people id
 * they belong to. The entries list is created here, so it never shares the response's own module
 * list.
 */
package com.belriro.app.network.model;

import java.util.ArrayList;
import java.util.List;

import com.belriro.app.model.Module;
import com.belriro.app.model.ModulesResponse;
import com.belriro.app.model.content.Edito;

public class TrackListing {

	private List<Edito> entries;
	private long peopleId;
	
	public TrackListing(ModulesResponse modules, long peopleId) {
		entries = new ArrayList<Edito>();
		for(Module pl : modules.getModules()) {
			entries.add(new Edito(pl));
		}
		this.peopleId = peopleId;
	}
	/**
	 * Leaves entries null and peopleId at 0, so getEntries() may return null.
	 */
	public TrackListing() {
	}

	public List<Edito> getEntries() {
		return entries;
	}

	public long getPeopleId() {
		return peopleId;
	}

}
