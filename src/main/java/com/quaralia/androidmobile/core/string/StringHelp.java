/*
 * Extracts slices of XML by string search rather than parsing, so only tags written exactly as
 * <tag>, with no attributes, are matched.
 */
package com.quaralia.androidmobile.core.string;

/**
 * 字符串与XML片段处理
 */
public class StringHelp {

	/**
	 * 取第一个&lt;tag&gt;的内部文本，没有时返回""
	 */
	public static String getXMLAtt(String xml, String tag) {
		if (xml == null || tag == null) {
			return "";
		}
		String start = "<" + tag + ">";
		String end = "</" + tag + ">";
		int i = xml.indexOf(start);
		if (i < 0) {
			return "";
		}
		// The end tag is searched after the start tag, so nested same-name tags stop at the first
		// closing tag; e.g. <a><a>x</a></a> with tag a gives <a>x.
		int j = xml.indexOf(end, i + start.length());
		if (j < 0) {
			return "";
		}
		return xml.substring(i + start.length(), j);
	}

	/**
	 * 取第一个&lt;tag&gt;元素，连同自身标签，没有时返回""
	 */
	public static String getXMLAttOut(String xml, String tag) {
		if (xml == null || tag == null || xml.indexOf("<" + tag + ">") < 0
				|| xml.indexOf("</" + tag + ">") < 0) {
			return "";
		}
		// Wraps the inner text back in plain tags; both tags were checked above.
		return "<" + tag + ">" + getXMLAtt(xml, tag) + "</" + tag + ">";
	}

	public static String getAttOut(String xml, String tag) {
		return getXMLAttOut(xml, tag);
	}

	// 去掉CDATA标记
	public static String filterCDATA(String str) {
		if (str == null) {
			return "";
		}
		// Removes every marker anywhere in the string, e.g. <![CDATA[x]]> becomes x.
		return str.replace("<![CDATA[", "").replace("]]>", "");
	}

	public static String getXMLInFilterCData(String xml, String tag) {
		return filterCDATA(getXMLAtt(xml, tag));
	}
}
