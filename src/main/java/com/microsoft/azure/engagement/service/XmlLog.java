/*
 * Serializes its XmlEntry list, in list order, inside one log root element, with a newline after
 * each entry. Callers fill the list through the mutable list that getEntries returns.
 */
package com.microsoft.azure.engagement.service;

import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XmlLog extends XmlNode
{
	private final List<XmlEntry> entries = new LinkedList<XmlEntry>();

	@Override
	protected void serialize(XmlSerializer serializer) throws Exception
	{
		serializer.setPrefix("", "urn:ubikod:ermin:0");
		serializer.startTag("urn:ubikod:ermin:0", "log");
		serializer.text("\n");

		for (XmlEntry mei : getEntries())
		{
			mei.serialize(serializer);
			serializer.text("\n");
		}

		serializer.endTag("urn:ubikod:ermin:0", "log");
	}

	public List<XmlEntry> getEntries()
	{
		return entries;
	}
}
