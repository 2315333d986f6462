/*
 * Builds a SOAP 1.1 envelope from a method name, a namespace and ordered string parameters, posts
 * it to the service URL, and returns the text of the first element named after the method plus
 * Result. Callers create one instance per call, add parameters with addProperty in the order the
 * service expects, then call start once from a background thread, since it blocks on the network.
 */
package com.quaralia.androidmobile.core.net;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 调用（ASMX）：参数均为字符串，返回 methodResult 的文本，失败返回 null
 */
public class WebServiceUtilDAL {
	private String url;
	private String method;
	private String namespace;
	/**
	 * LinkedHashMap keeps insertion order, which is the order of elements in the envelope; adding
	 * a name twice replaces the value but keeps its first position.
	 */
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	public WebServiceUtilDAL(String url, String method, String namespace) {
		this.url = url;
		this.method = method;
		this.namespace = namespace;
	}

	public void addProperty(String name, Object value) {
		// null becomes an empty element; other values use toString, e.g. 10 becomes "10".
		properties.put(name, value == null ? "" : value.toString());
	}

	public String start() {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		body.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		body.append("<" + method + " xmlns=\"" + namespace + "\">");
		for (Map.Entry<String, String> e : properties.entrySet()) {
			// Values are escaped but names are not, so names must be valid XML element names.
			body.append("<" + e.getKey() + ">" + escape(e.getValue()) + "</" + e.getKey() + ">");
		}
		body.append("</" + method + "></soap:Body></soap:Envelope>");
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// Namespace and method are joined with no separator and wrapped in double quotes.
			con.setRequestProperty("SOAPAction", "\"" + namespace + method + "\"");
			OutputStream os = con.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any reply other than 200, including a SOAP fault sent as 500, returns null.
			if (con.getResponseCode() != 200) {
				return null;
			}
			InputStream is = con.getInputStream();
			byte[] data = HttpUtil.readAll(is);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(data));
			// Looks up the element by its exact name, e.g. method GetList gives GetListResult; if
			// none is found, null is returned.
			NodeList nodes = doc.getElementsByTagName(method + "Result");
			if (nodes.getLength() == 0) {
				return null;
			}
			// The parser decodes entities, so an XML payload sent as escaped text comes back as
			// raw XML for the caller to read.
			return nodes.item(0).getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String escape(String s) {
		// & is replaced first so the & in the later entities is not escaped again; e.g. a<b&c
		// becomes a&lt;b&amp;c.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
