// Stand-in for the Analytic Server's data model, read from and written to <dataModel><field name="…" storage="INT" structure="PRIMITIVE"/>…</dataModel>.
package com.spss.datamodel;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DataModel {

	private Fields fields = new Fields(new ArrayList<Field>());

	public void fromXMLString(String xml) {
		List<Field> list = new ArrayList<Field>();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("field");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				list.add(new Field(e.getAttribute("name"), Storage.valueOf(e.getAttribute("storage")),
						Structure.valueOf(e.getAttribute("structure"))));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("InvalidDataModel: " + e.getMessage(), e);
		}
		fields = new Fields(list);
	}

	public String toXmlString() {
		StringBuilder xml = new StringBuilder("<dataModel>");
		for (int i = 0; i < fields.getNumberOfFields(); i++) {
			Field f = fields.getField(i);
			xml.append("<field name=\"").append(f.getName().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\" storage=\"").append(f.getStorage())
					.append("\" structure=\"").append(f.getStructure()).append("\"/>");
		}
		return xml.append("</dataModel>").toString();
	}

	public Fields getFields() {
		return fields;
	}
}
