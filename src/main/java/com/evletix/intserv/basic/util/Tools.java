/*
 * Static helpers that turn null into "" or blanks into null, parse integers leniently, stringify
 * objects and replace text without regard to case.
 */
package com.evletix.intserv.basic.util;

/**
 * 常用字符串工具
 */
public class Tools
{
	public static String nullToBlank(String s)
	{
		return s == null ? "" : s;
	}

	public static String blankToNull(String s)
	{
		// Blank means empty after trim; otherwise the original string is returned untrimmed.
		return (s == null || "".equals(s.trim())) ? null : s;
	}

	/**
	 * null, blank or non-numeric text gives 0.
	 */
	public static int toInteger(String s)
	{
		try
		{
			// A null argument throws inside the try and, like non-numeric or out-of-range text
			// such as "99999999999", gives 0.
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static String toString(Object o)
	{
		return o == null ? "" : o.toString();
	}

	/**
	 * Replaces every occurrence of find in src, ignoring case.
	 */
	public static String replaceIgnoreCase(String src, String find, String repl)
	{
		if (src == null || find == null || find.length() == 0)
		{
			return src;
		}
		// find is quoted so it matches literally and repl is quoted so "$" and "\" stay literal; a
		// null repl deletes the matches, e.g. ("Abc abc", "ABC", "x") gives "x x".
		return src.replaceAll("(?i)" + java.util.regex.Pattern.quote(find),
				java.util.regex.Matcher.quoteReplacement(nullToBlank(repl)));
	}
}
