/*
 * Rebuilds an XmlEntry from a string by pull-parsing. The root element's name and attributes go to
 * the entry, then the rest of the document is scanned to its end. A geoloc child becomes the body
 * if present; otherwise all non-whitespace text is concatenated and marked as wrapped if an x
 * element appeared anywhere.
 */
package com.microsoft.azure.engagement.service;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlEntryParser
{
	public XmlEntry parse(String xml) throws XmlPullParserException, IOException
	{
		XmlPullParser parser = XmlFactoryHolder.getFactory().newPullParser();
		parser.setInput(new StringReader(xml));
		// nextTag skips leading whitespace and moves to the root start tag, throwing if other
		// content comes first.
		parser.nextTag();

		XmlEntry entry = new XmlEntry(parser.getName());
		for (int i = 0, n = parser.getAttributeCount(); i < n; ++i)
		{
			// setAttribute trims values and throws IllegalArgumentException on whitespace-only
			// ones, so such input fails here.
			entry.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
		}

		boolean text = false;
		StringBuilder buffer = new StringBuilder();
		GeoLocation geoLocation = null;

		boolean loop = true;
		while (loop)
		{
			switch (parser.next())
			{
			case XmlPullParser.END_DOCUMENT:
				if (geoLocation != null)
				{
					entry.setGeoLocation(geoLocation);
				}
				else if (buffer.length() > 0)
				{
					entry.setText(buffer.toString(), text);
				}
				loop = false;
				break;
			case XmlPullParser.START_TAG:
				if ("x".equals(parser.getName()))
				{
					text = true;
				}
				else if ("http://jabber.org/protocol/geoloc".equals(parser.getNamespace()))
				{
					if ("geoloc".equals(parser.getName()))
					{
						geoLocation = new GeoLocation();
					}
					else if ("countrycode".equals(parser.getName()))
					{
						// nextText reads the element's text and moves to its end tag, so that text
						// never reaches the buffer.
						geoLocation.setCountryCode(parser.nextText());
					}
					else if ("region".equals(parser.getName()))
					{
						geoLocation.setRegion(parser.nextText());
					}
					else if ("locality".equals(parser.getName()))
					{
						geoLocation.setLocality(parser.nextText());
					}
				}
				break;
			case XmlPullParser.TEXT:
				// Text events are appended to one buffer, skipping the whitespace-only newlines
				// around child elements.
				if (!parser.isWhitespace())
				{
					buffer.append(parser.getText());
				}
				break;
			}
		}

		return entry;
	}
}
