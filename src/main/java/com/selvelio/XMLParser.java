/*
 * Fetches XML text, parses it into a DOM Document and reads element text; a failed fetch gives
 * null, and parsing null returns a null Document.
 */
package com.selvelio;

import com.downloader.HttpDownloader;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser {

	// 从 URL 得到 XML 文本
	public String getXmlFromUrl(String url) {
		return new HttpDownloader().download(url);
	}

	// 把 XML 文本解析为 Document，解析失败时返回 null
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 第一个名为 str 的子元素的文本，没有时为空字符串
	public String getValue(Element item, String str) {
		// Searches all descendants, not only direct children, and takes the first match in
		// document order.
		NodeList n = item.getElementsByTagName(str);
		return n.getLength() > 0 ? n.item(0).getTextContent() : "";
	}
}
