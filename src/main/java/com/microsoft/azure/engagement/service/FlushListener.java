/*
 * Notified by Channel when it goes idle, disables or is released.
 */
package com.microsoft.azure.engagement.service;

public interface FlushListener
{
	public void onFlush();
}
