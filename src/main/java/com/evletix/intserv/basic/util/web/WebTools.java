/*
 * Builds HTML form fragments (select lists, option lists, inputs and textareas) as strings,
 * preferring values the current request submitted under the field's name and falling back to
 * caller-supplied defaults, and prefixes absolute paths with the application's context path. The
 * private nine-argument getSelectOptions does the select work, and each public overload fills
 * fixed values for disabled, isBlank, showCode or attrCode. Option keys are sorted by the nested
 * Comparator. Text-input values and textarea content go through escapeHtml, while names, attrCode,
 * option keys and descriptions are appended as given.
 */
package com.evletix.intserv.basic.util.web;

import com.evletix.intserv.basic.util.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * web公用方法
 * 
 */
@Deprecated
public class WebTools {

	/**
	 * Mode 0 reads the request and records the result in hm under symbol, null included, and mode
	 * 1 replays that entry without touching the request, so a mode 0 call must come first; any
	 * other mode returns null.
	 */
	public static String getPara(String symbol, HttpServletRequest request,
			HashMap hm, int mode) {

		String value = null;
		if (mode == 0) {

			value = request.getParameter(symbol);
			hm.put(symbol, value);

		} else if (mode == 1) {

			value = (String) hm.get(symbol);
		}

		return value;
	}

	/**
	 * Array twin of getPara; in mode 1 the stored entry is cast to String[], so a key last written
	 * by getPara throws ClassCastException here.
	 */
	public static String[] getParas(String symbol, HttpServletRequest request,
			HashMap hm, int mode) {
		String[] value = null;
		if (mode == 0) {
			value = request.getParameterValues(symbol);
			hm.put(symbol, value);
		} else if (mode == 1) {
			value = (String[]) hm.get(symbol);
		}
		return value;
	}

	/**
	 * 根据web root对url类似"/evletix/"的前缀进行替换
	 * 
	 * 
	 */
	public static String mapURL(HttpServletRequest request, String url) {
		// With context path "/app", "/evletix/a.jsp" loses "/evletix" and becomes "/app/a.jsp",
		// "/b.jsp" becomes "/app/b.jsp", and relative "c.jsp" is unchanged; with an empty context
		// path only the "/evletix/" strip can apply, since every path starts with "".
		String newURL = null;
		if (url == null) {
			newURL = null;
		} else {
			newURL = url;
			String ctxPath = request.getContextPath();
			if (newURL.startsWith("/evletix/")) {
				newURL = newURL.substring("/evletix".length());
				newURL = ctxPath + newURL;
			} else if (newURL.startsWith("/")
					&& !newURL.startsWith(ctxPath)) {
				newURL = ctxPath + newURL;
			}
		}

		return newURL;
	}

	/**
	 * 获取ip地址
	 * 
	 * 
	 * @deprecated use {@link BrowserUser#getIpAddr()}
	 */
	@Deprecated
	public static String getIpAddr(HttpServletRequest request) {
		BrowserUser user = new BrowserUser(request);
		return user.getIpAddr();
	}

	/**
	 * Several request or default values can match, so several options may be marked selected;
	 * isBlank "Y" makes the defaults win over submitted values.
	 */
	private static String getSelectOptions(HttpServletRequest request,
			String paraName, boolean disabled, Map valueDescMap,
			boolean haveEmpty, Object defaultValueObj, String isBlank,
			boolean showCode, String attrCode) {

		// Copying into a sorted TreeMap leaves the caller's map untouched and orders options by
		// key; the added "" key sorts first among String keys.
		Map map = new TreeMap(new Comparator());
		map.putAll(valueDescMap);

		if (haveEmpty && !map.containsKey("")) {
			map.put("", " ");
		}

		if (attrCode == null) {
			attrCode = "";
		}

		String[] paraValues = request.getParameterValues(paraName);
		String[] defaultValues = null;

		if (defaultValueObj != null) {
			if (defaultValueObj instanceof Object[]) {
				Object[] defaultValueObjArray = (Object[]) defaultValueObj;
				defaultValues = new String[defaultValueObjArray.length];
				for (int i = 0; i < defaultValues.length; i++) {
					// Null elements stay null, and since equals against null is false they select
					// nothing.
					defaultValues[i] = (defaultValueObjArray[i] == null) ? null
							: defaultValueObjArray[i].toString();
				}
			} else {
				defaultValues = new String[] { defaultValueObj.toString() };
			}
		} else {
			defaultValues = new String[0];
		}

		if (paraValues == null || paraValues.length == 0) {
			paraValues = defaultValues;
		}

		if ("Y".equals(isBlank)) {
			paraValues = defaultValues;
		}

		Object[] keys = null;
		if (map != null) {
			keys = map.keySet().toArray();
		} else {
			keys = new Object[] {};
		}

		StringBuffer buff = new StringBuffer();

		if (disabled) { // 设置输出是不是有disable
			buff.append("<select name='" + paraName + "' " + attrCode
					+ " disabled>\n");
		} else {
			buff.append("<select name='" + paraName + "' " + attrCode + " >\n");
		}

		int i, j;
		String selected;
		for (i = 0; i < keys.length; i++) {
			selected = "";
			for (j = 0; j < paraValues.length; j++) {
				// Matching uses the key's own equals, so an Integer key 1 never matches the
				// submitted string "1" and numeric-keyed maps are never preselected.
				if (keys[i].equals(paraValues[j])) {
					selected = " selected ";
					break;
				}
			}

			buff.append("  <option value='" + keys[i] + "'" + selected + ">");
			// With showCode, key "A" and description "Alpha" render as "A-Alpha".
			buff.append((showCode ? keys[i] + "-" : "") + map.get(keys[i])); // 设置输出时不是显示代码
			buff.append("</option>\n");
		}

		buff.append("</select>\n");

		return buff.toString();

	}

	public static String getSelectOptions(HttpServletRequest request,
			String paraName, boolean disabled, Map valueDescMap,
			boolean haveEmpty, Object defaultValueObj, boolean showCode,
			String attrCode) {
		return getSelectOptions(request, paraName, disabled, valueDescMap,
				haveEmpty, defaultValueObj, "N", showCode, attrCode);
	}

	public static String getSelectOptions(HttpServletRequest request,
			String paraName, Map valueDescMap, boolean haveEmpty,
			Object defaultValueObj, String isBlank, boolean showCode,
			String attrCode) {
		return getSelectOptions(request, paraName, false, valueDescMap,
				haveEmpty, defaultValueObj, isBlank, showCode, attrCode);
	}

	public static String getSelectOptions(HttpServletRequest request,
			String paraName, Map valueDescMap, boolean haveEmpty,
			Object defaultValueObj, boolean showCode, String attrCode) {
		return getSelectOptions(request, paraName, false, valueDescMap,
				haveEmpty, defaultValueObj, "N", showCode, attrCode);
	}

	public static String getSelectOptions(HttpServletRequest request,
			String paraName, Map valueDescMap, boolean haveEmpty,
			Object defaultValueObj, String attrCode) {
		return getSelectOptions(request, paraName, false, valueDescMap,
				haveEmpty, defaultValueObj, "N", false, attrCode);
	}

	public static String getSelectOptions(HttpServletRequest request,
			String paraName, Map valueDescMap, Object defaultValueObj,
			String attrCode) {
		return getSelectOptions(request, paraName, false, valueDescMap, false,
				defaultValueObj, "N", false, attrCode);
	}

	public static String getSelectOptions(HttpServletRequest request,
			String paraName, Map valueDescMap, Object defaultValueObj) {
		return getSelectOptions(request, paraName, false, valueDescMap, false,
				defaultValueObj, "N", false, null);
	}

	/**
	 * Compares keys naturally, and when the pair is not mutually comparable compares their
	 * String.valueOf forms instead, so Integer 10 against String "9" compares "10" with "9" and 10
	 * sorts first.
	 */
	private static class Comparator implements java.util.Comparator {

		public int compare(Object o1, Object o2) {
			int compareTo;
			try {
				compareTo = ((Comparable) o1).compareTo(o2);
			} catch (ClassCastException e) {
				String s1 = String.valueOf(o1);
				String s2 = String.valueOf(o2);
				compareTo = s1.compareTo(s2);
			}
			return compareTo;
		}

		public boolean equals(Object obj) {
			return obj != null && getClass().isInstance(obj);
		}

	}

	/**
	 * Emits only option tags with no surrounding select; each list element must be a HashMap, and
	 * a missing code column concatenates to the text "null". Every row whose code equals value is
	 * marked selected, and with_blank "Y" prepends an empty option selected when value is null or
	 * empty.
	 */
	public static String getOptions(List list, String col_code, String col_desc,
			String value, String with_blank, boolean showCode) {
		StringBuffer buff = new StringBuffer();
		if ("Y".equals(with_blank)) {
			if (value == null || "".equals(value)) {
				buff.append("<option value=\"\" selected></option>\n");
			} else {
				buff.append("<option value=\"\"></option>\n");
			}
		}
		if (list != null) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				HashMap hm = (HashMap) it.next();
				String code = ("" + hm.get(col_code));
				if (value != null && value.equals(code)) {
					buff.append("<option value=\""
							+ code
							+ "\" selected>"
							+ (showCode ? "(" + code + ")" : "")
							+ hm.get(col_desc) + "</option>\n");
				} else {
					buff.append("<option value=\""
							+ code
							+ "\">"
							+ (showCode ? "(" + code + ")" : "")
							+ hm.get(col_desc) + "</option>\n");
				}
			}
		}
		return buff.toString();
	}

	public static String getOptions(List list, String col_code, String col_desc,
			String value, String with_blank) {
		return getOptions(list, col_code, col_desc, value, with_blank, false);
	}

	/**
	 * For text-like types, index picks both the default element and the submitted value; index -1
	 * ignores submitted values, and an array default then yields "". A non-array default is used
	 * whatever the index.
	 */
	public static String getInput(String paraName, String inputType,
			Object defaultValueObj, int index, String attrCode,
			String[] paraValues) {

		String defaultValue = null;
		String paraValue;

		if (defaultValueObj != null) {
			if (defaultValueObj instanceof Object[]) {
				Object[] defaultValues = (Object[]) defaultValueObj;
				if (index >= 0 && index < defaultValues.length
						&& defaultValues[index] != null) {
					defaultValue = defaultValues[index].toString();
				}
			} else {
				defaultValue = defaultValueObj.toString();
			}
		}

		if (defaultValue == null) {
			defaultValue = "";
		}

		if (attrCode == null) {
			attrCode = "";
		}

		StringBuffer buff = new StringBuffer();
		buff.append("<input type='" + inputType + "' name='" + paraName + "' ");

		if (inputType.equalsIgnoreCase("radio")
				|| inputType.equalsIgnoreCase("checkbox")) {
			buff.append(" value='" + defaultValue + "' ");
			// Radio and checkbox keep the default as their value and are checked when any
			// submitted value equals it; e.g. default "Y" with submitted ["Y"] gives "checked "
			// plus attrCode.
			if (paraValues != null && paraValues.length > 0) {
				boolean checked = false;
				for (int i = 0; i < paraValues.length; i++) {
					if (defaultValue.equals(paraValues[i])) {
						checked = true;
						break;
					}
				}
				if (checked) {
					buff.append("checked " + attrCode);
				} else {
					// Submitted values exist but none match, so " checked" in attrCode is replaced
					// via Tools.replaceIgnoreCase.
					buff.append(Tools.replaceIgnoreCase(attrCode, " checked",
							" "));
				}
			} else {
				// With no submitted values at all, attrCode is kept whole, so a preset checked
				// attribute survives a first render.
				buff.append(attrCode);
			}

		} else {
			if (paraValues != null && paraValues.length > 0
					&& index >= 0 && index < paraValues.length) {
				paraValue = paraValues[index];
			} else {
				paraValue = null;
			}

			if (paraValue == null) {
				paraValue = defaultValue;
			}

			buff.append(" value='" + ((paraValue == null) ? "" : escapeHtml(paraValue))
					+ "' " + attrCode);
		}

		buff.append(">");
		return buff.toString();

	}

	public static String getInput(HttpServletRequest request, String paraName,
			String inputType, Object defaultValueObj, int index, String attrCode) {

		String[] paraValues = request.getParameterValues(paraName);

		return getInput(paraName, inputType, defaultValueObj, index, attrCode,
				paraValues);

	}

	public static String getInput(HttpServletRequest request, String paraName,
			String inputType, Object defaultValueObj, String attrCode) {

		String[] paraValues = request.getParameterValues(paraName);

		return getInput(paraName, inputType, defaultValueObj, -1, attrCode,
				paraValues);

	}

	public static String getTextarea(HttpServletRequest request,
			String paraName, Object defaultValueObj, String attrCode) {

		String paraValue = request.getParameter(paraName);
		String defaultValue = null;

		if (defaultValueObj != null) {
			defaultValue = defaultValueObj.toString();
		}

		// A whitespace-only submission counts as absent and falls back to the default; a non-blank
		// submission is kept untrimmed.
		if (paraValue == null || paraValue.trim().equals("")) {
			paraValue = defaultValue;
		}

		if (paraValue == null) {
			paraValue = "";
		}

		StringBuffer buff = new StringBuffer();
		buff.append("<textarea name='" + paraName + "'  " + attrCode + ">\n");
		buff.append(escapeHtml(paraValue));
		buff.append("</textarea>\n");

		return buff.toString();

	}

	/**
	 * Replaces the five characters &, <, >, " and ', so a<b & 'c' becomes a&lt;b &amp;
	 * &#39;c&#39;; s must not be null.
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
