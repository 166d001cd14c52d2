/*
 * Defines the Channel's states: each event method returns the state to switch to, and Channel
 * stores it back as its current state.
 */
package com.microsoft.azure.engagement.service;

import com.microsoft.azure.engagement.EngagementNativePushToken;

interface ChannelState
{
	public ChannelState kill();
	
	public ChannelState onConnectionString(ConnectionString cs);
	
	public ChannelState registerNativePush(EngagementNativePushToken token);
	
	public ChannelState onDeviceId(String deviceId);
	
	public ChannelState bind();
	
	public ChannelState unbind();
	
	public ChannelState tokenCompleted(int sequence, IpCountryResolver.CountryResult result);
	
	public ChannelState setFlushed();
	
	/**
	 * The sequence lets the state ignore stale responses whose number differs from the latest
	 * batch sent.
	 */
	public ChannelState logCompleted(int sequence, IpCountryResolver.CountryResult result);
	
	public ChannelState send(XmlEntry entry, long timestamp);
	
	public ChannelState messageCompleted(String id, IpCountryResolver.CountryResult result);
	
	/**
	 * Called when the network becomes available; the disconnected state flushes and returns the
	 * enabled state.
	 */
	public ChannelState notifyFlush();
	
	public ChannelState onNetworkUnavailable();
			
	public ChannelState rescheduleFlush();
	
	/**
	 * Channel.checkFlush notifies the flush listener only when this returns true.
	 */
	public boolean isIdle();
}
