/*
 * Represents one named XML element in its own namespace, with trimmed attributes and at most one
 * body: plain text, text wrapped in an x child, or a geoloc element. setText and setGeoLocation
 * each clear the other, so the last call decides the body. XmlLog serializes many entries, and
 * XmlEntryParser rebuilds one from XML.
 */
package com.microsoft.azure.engagement.service;

import android.os.Bundle;

import com.microsoft.azure.engagement.util.BundleSerializer;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class XmlEntry extends XmlNode
{
	private final String name;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private String text;
	private boolean wrapText;
	private GeoLocation geoLocation;
	private Long timestamp;

	public XmlEntry(String name)
	{
		this.name = name;
	}

	public String getAttribute(String name)
	{
		return attributes.get(name);
	}

	public final void setAttribute(String name, String value)
	{
		// A null value removes the attribute; any other value is trimmed and rejected if nothing
		// is left, e.g. "  a " is stored as "a" while "   " throws.
		if (value == null)
		{
			attributes.remove(name);
		}
		else
		{
			value = value.trim();
			if (value.length() <= 0)
			{
				throw new IllegalArgumentException("Whitespace only value is not allowed.");
			}
			attributes.put(name, value);
		}
	}

	public void setText(String text, boolean wrap)
	{
		this.text = text;
		this.wrapText = wrap;
		this.geoLocation = null;
	}

	public void setExtras(Bundle extras, int max)
	{
		if (extras != null)
		{
			String serialized = BundleSerializer.serialize(extras);
			// The limit applies to the serialized length; a null bundle leaves the current body
			// unchanged.
			if (serialized.length() > max)
			{
				throw new IllegalArgumentException("extras are limited to " + max + " characters.");
			}
			setText(serialized, true);
		}
	}

	public void setGeoLocation(GeoLocation geoLocation)
	{
		setText(null, false);
		this.geoLocation = geoLocation;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * Sets the timestamp of this entry.
	 *
	 * @param timestamp The timestamp, may be null.
	 */
	public void setTimestamp(Long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws Exception
	{
		serializer.setPrefix("", "urn:ubikod:ermin:0");
		serializer.startTag("urn:ubikod:ermin:0", getName());

		// Attributes are written in HashMap iteration order, which is not fixed.
		for (Map.Entry<String, String> entry : attributes.entrySet())
		{
			serializer.attribute(null, entry.getKey(), entry.getValue());
		}

		// Text is checked before geoLocation; the setters already keep only one of them set.
		if (text != null)
		{
			serializer.text("\n");
			if (wrapText)
			{
				// Wrapped text (serialized extras) is put in an <x> tag
				serializer.startTag(null, "x");
			}
			serializer.text(text);
			if (wrapText)
			{
				serializer.endTag(null, "x");
			}
			serializer.text("\n");
		}
		else if (geoLocation != null)
		{
			geoLocation.serialize(serializer);
		}

		serializer.endTag("urn:ubikod:ermin:0", getName());
	}
}
