/*
 * SOAP 1.1 (ASMX) for the stand-in: reads the method and its string properties (ParasXml,
 * ValidateData) from the envelope, and wraps a method's payload with ReturnInfo as
 * <methodResult>.
 */
package stubserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class Soap {

	/** A refusal: answered as Status False with this Description. */
	public static class Fail extends Exception {
		public Fail(String description) {
			super(description);
		}
	}

	public static class Request {
		public final String method;
		/** The root element of ParasXml (usually paras), or null when none was sent. */
		public final Element paras;

		Request(String method, Element paras) {
			this.method = method;
			this.paras = paras;
		}

		/** Text of the first element of that name inside ParasXml, "" when absent. */
		public String get(String name) {
			return paras == null ? "" : text(paras, name);
		}

		public int getInt(String name, int dflt) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	static byte[] answer(Map<String, StubServer.Method> methods, byte[] body, Store store) throws Exception {
		Document env = parse(new String(body, StandardCharsets.UTF_8));
		Element bodyEl = (Element) env.getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstChild(bodyEl);
		String method = call.getLocalName();
		String parasXml = text(call, "ParasXml");
		Element paras = parasXml.trim().isEmpty() ? null : parse(parasXml).getDocumentElement();
		String result;
		StubServer.Method m = methods.get(method);
		try {
			if (m == null) {
				throw new Fail("未知的方法：" + method);
			}
			result = returnInfo(true, "") + m.call(new Request(method, paras), store);
		} catch (Fail f) {
			result = returnInfo(false, f.getMessage());
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ esc("<DATA>" + result + "</DATA>") + "</" + method + "Result></" + method
				+ "Response></soap:Body></soap:Envelope>";
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	static String returnInfo(boolean ok, String description) {
		return "<ReturnInfo><Status>" + (ok ? "True" : "False") + "</Status><Description>"
				+ esc(description) + "</Description></ReturnInfo>";
	}

	// ---- building answers ----

	/** <tag>escaped value</tag> */
	public static String el(String tag, String value) {
		return "<" + tag + ">" + esc(value == null ? "" : value) + "</" + tag + ">";
	}

	/** One element per listed column of the row. */
	public static String fields(Map<String, String> row, String... columns) {
		StringBuilder sb = new StringBuilder();
		for (String c : columns) {
			sb.append(el(c, row.get(c)));
		}
		return sb.toString();
	}

	/** <listTag><itemTag>columns</itemTag>...</listTag> */
	public static String list(String listTag, String itemTag, List<Map<String, String>> rows, String... columns) {
		return list(listTag, itemTag, rows, r -> fields(r, columns));
	}

	public static String list(String listTag, String itemTag, List<Map<String, String>> rows,
			Function<Map<String, String>, String> item) {
		StringBuilder sb = new StringBuilder("<" + listTag + ">");
		for (Map<String, String> r : rows) {
			sb.append("<" + itemTag + ">").append(item.apply(r)).append("</" + itemTag + ">");
		}
		return sb.append("</" + listTag + ">").toString();
	}

	/** Page pageIndex (1-based) of pageSize rows. */
	public static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + pageSize));
	}

	/** The row as a new map, for inserting. */
	public static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- reading requests ----

	static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// read as characters, so the gb2312 that ParasXml declares does not apply
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	static Element firstChild(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	static String text(Element e, String name) {
		NodeList nl = e.getElementsByTagNameNS("*", name);
		return nl.getLength() == 0 ? "" : nl.item(0).getTextContent();
	}
}
