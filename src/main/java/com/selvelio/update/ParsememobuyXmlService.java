/*
 * Parses an XML stream into a map of one record's fields. Each known direct child of the root
 * becomes a key, with the value of its first child node as the text. The DOM parser is configured
 * the same way as in the index parser. Non-element and empty nodes are skipped, and names outside
 * the fixed set from classid to classteacher are ignored.
 */
package com.selvelio.update;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**************
 * 此类负责解析XML数据
 * **********************************/
public class ParsememobuyXmlService {


	/**
	 * Throws on unreadable XML. A missing or empty field leaves its key out, and a repeated field
	 * keeps the last value seen.
	 */
	public HashMap<String, String> parseXml(InputStream inStream)
			throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止加载外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性时按默认方式解析
		}

		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			// 空元素没有值，跳过
			if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.hasChildNodes()) {
				Element childElement = (Element) childNode;
				if ("classid".equals(childElement.getNodeName())) {
					hashMap.put("classid", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classname".equals(childElement.getNodeName())) {
					hashMap.put("classname", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classprice".equals(childElement.getNodeName())) {
					hashMap.put("classprice", childElement.getFirstChild()
							.getNodeValue());
				}
				// The two if chains never both match one name, so splitting them does not change
				// which keys are filled.
				if ("classpic".equals(childElement.getNodeName())) {
					hashMap.put("classpic", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classstatus".equals(childElement.getNodeName())) {
					hashMap.put("classstatus", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classseccount".equals(childElement.getNodeName())) {
					hashMap.put("classseccount", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classviewcount".equals(childElement.getNodeName())) {
					hashMap.put("classviewcount", childElement.getFirstChild()
							.getNodeValue());
				}else if ("classintro".equals(childElement.getNodeName())) {
					hashMap.put("classintro", childElement.getFirstChild()
							.getNodeValue());
				}else if ("classteacher".equals(childElement.getNodeName())) {
					hashMap.put("classteacher", childElement.getFirstChild()
							.getNodeValue());
				}

			}
		}
		return hashMap;
	}

}
