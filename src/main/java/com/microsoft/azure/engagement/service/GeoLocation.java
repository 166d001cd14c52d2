/*
 * Holds a country code, region and locality and writes them as a geoloc element in its own
 * namespace. XmlEntry embeds this element and XmlEntryParser reads it back. EngagementService
 * hashes this XML to detect location changes.
 */
package com.microsoft.azure.engagement.service;

import org.xmlpull.v1.XmlSerializer;

public class GeoLocation extends XmlNode
{
	private String countryCode;
	private String locality;
	private String region;

	public String getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	public String getLocality()
	{
		return locality;
	}

	public void setLocality(String locality)
	{
		this.locality = locality;
	}

	public String getRegion()
	{
		return region;
	}

	public void setRegion(String region)
	{
		this.region = region;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws Exception
	{
		serializer.text("\n");
		serializer.setPrefix("", "http://jabber.org/protocol/geoloc");
		serializer.startTag("http://jabber.org/protocol/geoloc", "geoloc");
		serializer.text("\n");

		writeField(serializer, "countrycode", countryCode);
		writeField(serializer, "region", region);
		writeField(serializer, "locality", locality);

		serializer.text("\n");
		serializer.endTag("http://jabber.org/protocol/geoloc", "geoloc");
		serializer.text("\n");
	}

	private void writeField(XmlSerializer serializer, String key, String value) throws Exception
	{
		// Null fields produce no tag; for example, an IP-resolved location with only a country
		// code writes a single countrycode child between the geoloc tags.
		if (!(value == null))
		{
			serializer.startTag(null, key);
			serializer.text(value);
			serializer.endTag(null, key);
			serializer.text("\n");
		}
	}
}
