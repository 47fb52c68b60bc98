/*
 * Collects strings in insertion order and joins them into one string, optionally prefixing each
 * with a symbol; count tracks the vector's size.
 */
package com.evletix.intserv.basic.util.report;

import java.io.Serializable;
import java.util.Vector;

/**
 * 报表拼装.
 */
public class Assemble implements Serializable
{
	private static final long serialVersionUID = 2318187073562821238L;

	public String symbol = null;
	private int count = 0;
	private Vector element = new Vector();
	public String lodge_coupling = ".";
	public String element_coupling;

	/**
	 * Adds at the end and returns the new size, or -1 if the add throws.
	 */
	public int append(String em)
	{
		int size = -1;
		try
		{
			int rt = count;
			element.add(rt, em);
			count = rt + 1;
			size = count;
		}catch(Exception e)
		{
         //不处理
		}
		return size;
	}

	public void clear()
	{
		count = 0;
		element.clear();
	}

	/**
	 * 元素之间用element_coupling连接.
	 * 有symbol的时候每个元素前加symbol和lodge_coupling.
	 */
	public String integrate(String sym) throws Exception
	{
		StringBuffer buf = new StringBuffer();
		if (count > 0)
		{
			String s;
			// A non-empty argument overrides the symbol field. With elements a and b, sym "t",
			// lodge_coupling "." and element_coupling ",", the result is "t.a,t.b"; with no symbol
			// it is "a,b".
			if(sym!=null && !"".equals(sym))
			{
				s = sym;
			}else
		    if(symbol!=null && !"".equals(symbol))
			{
				s = symbol;
			}
			else
			{
				s = null;
			}
			for (int i = 0; i < count; i++)
			{
				if (i != 0) buf.append(element_coupling);
				if(s!=null)
				{
					buf.append(s + lodge_coupling);
				}
				buf.append((String) element.elementAt(i));
			}
			return buf.toString();
		}
		// Returns null, not an empty string, when nothing was appended; elementPile does the same.
		return null;
	}

	public String elementAt(int seq)
	{
		return (String) element.elementAt(seq);
	}

	public String[] elementPile()
	{
		String[] rt;
		if (count <= 0) rt = null;
		else
		{
			rt = new String[count];
			for (int i = 0; i < count; i++)
			{
				rt[i] = (String) element.elementAt(i);
			}
		}
		return rt;
	}

	public int size()
	{
		return count;
	}
}
