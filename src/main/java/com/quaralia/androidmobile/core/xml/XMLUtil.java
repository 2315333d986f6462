/*
 * Maps XML into lists of objects by reflection: each element child of the root becomes a new
 * instance of the given class, and each element child of that record sets the public String field
 * with the same name.
 */
package com.quaralia.androidmobile.core.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML解析：根节点下的每个子节点为一条记录，孙节点按名称填入实体的String字段
 */
public class XMLUtil {

	/**
	 * Returns an empty list for null, blank or unparseable XML; if an error happens partway,
	 * records built before it stay in the list.
	 */
	public static List DomAnalysis(String xml, Class<?> cls) {
		List<Object> list = new ArrayList<Object>();
		if (xml == null || xml.trim().length() == 0) {
			return list;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			NodeList records = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < records.getLength(); i++) {
				Node record = records.item(i);
				// Skips text nodes such as whitespace between records.
				if (record.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				// The class needs an accessible no-argument constructor.
				Object model = cls.newInstance();
				NodeList fields = record.getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node field = fields.item(j);
					if (field.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					try {
						// getField finds only public fields, inherited ones included, and matches
						// case-sensitively: <txtTitle> sets txtTitle but <TxtTitle> is ignored.
						Field f = cls.getField(field.getNodeName());
						// Fields of other types keep their default values.
						if (f.getType() == String.class) {
							f.set(model, field.getTextContent());
						}
					} catch (NoSuchFieldException e) {
						// 实体中没有的节点忽略
					}
				}
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List DomAnalysisCommon(String xml, Class<?> cls) {
		return DomAnalysis(xml, cls);
	}
}
