/*
 * Collects one ClassInfo per classresource element from a SAX parse into the list given to the
 * constructor. startElement remembers the tag and empties the text buffer, characters writes the
 * buffered text to the field matching that tag, and endElement adds the finished object to the
 * list.
 */
package com.xml;

import com.model.ClassInfo;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClassListContentHandler extends DefaultHandler {
	
	private List<ClassInfo> infos=null;
	private ClassInfo classInfo=null;
	private String tagname=null;
	private StringBuilder text=new StringBuilder();
	
	public ClassListContentHandler(List<ClassInfo> infos) {
		this.infos = infos;
	}
	
	public List<ClassInfo> getInfos(){
		return infos;
	}
	
	public void setInfos(List<ClassInfo> infos){
		this.infos=infos;
	}
	
		
	/*接收文档的开始的通知*/
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	/*接收文档的结尾的通知*/
	@Override
	public void endDocument() throws SAXException {
		
	}

	/*接收元素的开始的通知*/
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		this.tagname=qName;
		// Clearing here keeps one element's text from leaking into the next field.
		text.setLength(0);
		if(tagname.equals("classresource")){
			classInfo=new ClassInfo();
		}
	}

	/*接收元素的结束的通知*/
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		if(qName.equals("classresource")){
			// The object is added only at its closing tag, so a classresource that never closes is
			// never added.
			infos.add(classInfo);
		} 
		// With the tag empty, whitespace between a closing tag and the next opening tag matches no
		// field.
		this.tagname="";   //当解析结点结束时,将标签置空
	}

	
	/*接收字符数据的通知*/
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		// SAX may split one text run across several calls; the setter gets all of it read so far.
		String temp=text.append(ch, start, length).toString();
		// Any tag not listed here, classresource included, changes nothing.
		if(tagname.equals("id")){
			classInfo.setId(temp);
		} else if(tagname.equals("class.name")){
			classInfo.setClassName(temp);
		} else if(tagname.equals("class.image")){
			classInfo.setClassImage(temp);
		} else if(tagname.equals("class.teacher")){
			classInfo.setClassTeacher(temp);
		} else if(tagname.equals("class.text")){
			classInfo.setClassText(temp);
		} else if(tagname.equals("class.issueid")){
			classInfo.setClassIssueid(temp);
		} else if(tagname.equals("class.seccountid")){
			classInfo.setClassSeccountid(temp);
		} else if(tagname.equals("class.nowprice")){
			classInfo.setClassNowprice(temp);
		} else if(tagname.equals("class.viewcount")){
			classInfo.setClassViewcount(temp);
		}
	}
	

}
