/*
 * Parses an XML string with dom4j and returns its root element; Elementize turns a parse error or
 * a wrong root name into IllegalArgumentException.
 */
package com.evletix.intserv.basic.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * XML工具
 */
public class XMLTools
{
	public static Element ElementRoot(String xml) throws DocumentException
	{
		Document doc = DocumentHelper.parseText(xml);
		return doc.getRootElement();
	}

	/**
	 * The root element, which must be named rootName.
	 */
	public static Element Elementize(String xml, String rootName)
	{
		Element root;
		try
		{
			root = ElementRoot(xml);
		}
		catch (DocumentException e)
		{
			throw new IllegalArgumentException(e);
		}
		// The name check is exact and case-sensitive: a root named Root fails when rootName is
		// "root".
		if (!root.getName().equals(rootName))
		{
			throw new IllegalArgumentException("root element is " + root.getName() + ", not " + rootName);
		}
		return root;
	}
}
