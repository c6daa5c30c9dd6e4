/*
 * Parses an XML stream into a flat map from element names to text, keeping only the known class
 * and news fields. parseXml builds a DOM with external entity loading turned off where the parser
 * allows it. It then visits only the direct children of the root element. For each child element
 * that has content, a known name such as classid2 or newspic3 becomes the map key, and the value
 * of its first child node becomes the map value; unknown names are ignored.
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
public class ParseIndexXmlService {

	/**
	 * Returns an empty map when the root has no matching children. Parse and configuration errors
	 * propagate to the caller, and the stream is left for the caller to close.
	 */
	public HashMap<String, String> parseXml(InputStream inStream)
			throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止加载外部实体
		try {
			// If the parser rejects either feature, the exception is swallowed and parsing goes on
			// with default entity handling.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性时按默认方式解析
		}

		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
		// getChildNodes includes the whitespace text and comments between elements, which the type
		// check below skips; grandchildren are never visited.
		NodeList childNodes = root.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			// 空元素没有值，跳过
			if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.hasChildNodes()) {
				Element childElement = (Element) childNode;
				if ("classid1".equals(childElement.getNodeName())) {
					// Only the first child's value is stored. For <classid1>12</classid1>,
					// classid1 maps to "12". A first child that is itself an element has a null
					// node value, so null is stored instead.
					hashMap.put("classid1", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classname1".equals(childElement.getNodeName())) {
					hashMap.put("classname1", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classpic1".equals(childElement.getNodeName())) {
					hashMap.put("classpic1", childElement.getFirstChild()
							.getNodeValue());
				}
				// Each element name matches at most one branch, so splitting the tests into
				// several if chains gives the same result as one chain. A repeated name overwrites
				// the earlier value in the map.
				if ("classid2".equals(childElement.getNodeName())) {
					hashMap.put("classid2", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classname2".equals(childElement.getNodeName())) {
					hashMap.put("classname2", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classpic2".equals(childElement.getNodeName())) {
					hashMap.put("classpic2", childElement.getFirstChild()
							.getNodeValue());
				}
				if ("classid3".equals(childElement.getNodeName())) {
					hashMap.put("classid3", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classname3".equals(childElement.getNodeName())) {
					hashMap.put("classname3", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classpic3".equals(childElement.getNodeName())) {
					hashMap.put("classpic3", childElement.getFirstChild()
							.getNodeValue());
				}
				if ("classid4".equals(childElement.getNodeName())) {
					hashMap.put("classid4", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classname4".equals(childElement.getNodeName())) {
					hashMap.put("classname4", childElement.getFirstChild()
							.getNodeValue());
				} else if ("classpic4".equals(childElement.getNodeName())) {
					hashMap.put("classpic4", childElement.getFirstChild()
							.getNodeValue());

				}else if ("newsid1".equals(childElement.getNodeName())) {
					hashMap.put("newsid1", childElement.getFirstChild()
							.getNodeValue());
				} else if ("newsname1".equals(childElement.getNodeName())) {
					hashMap.put("newsname1", childElement.getFirstChild()
							.getNodeValue());
				} else if ("newspic1".equals(childElement.getNodeName())) {
					hashMap.put("newspic1", childElement.getFirstChild()
							.getNodeValue());
				}else if ("newsid2".equals(childElement.getNodeName())) {
					hashMap.put("newsid2", childElement.getFirstChild()
							.getNodeValue());
				} else if ("newsname2".equals(childElement.getNodeName())) {
					hashMap.put("newsname2", childElement.getFirstChild()
							.getNodeValue());
				} else if ("newspic2".equals(childElement.getNodeName())) {
					hashMap.put("newspic2", childElement.getFirstChild()
							.getNodeValue());
				}else if ("newsid3".equals(childElement.getNodeName())) {
					hashMap.put("newsid3", childElement.getFirstChild()
							.getNodeValue());
				} else if ("newsname3".equals(childElement.getNodeName())) {
					hashMap.put("newsname3", childElement.getFirstChild()
							.getNodeValue());
				} else if ("newspic3".equals(childElement.getNodeName())) {
					hashMap.put("newspic3", childElement.getFirstChild()
							.getNodeValue());
				}

			}
		}
		// Keys exist only for fields that appeared with content, so callers must allow for missing
		// entries.
		return hashMap;
	}

}
