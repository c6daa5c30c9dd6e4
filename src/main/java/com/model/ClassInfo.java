/*
 * Holds one course's fields, all kept as strings exactly as they were parsed, with no conversion
 * or checks; price, view count and section count stay text, so whoever shows or computes with them
 * formats or parses them.
 */
package com.model;

/**
 * One course of a classresource list, as ClassListContentHandler reads it.
 */
public class ClassInfo {
	/**
	 * Every field starts as null until its setter runs, so a course whose feed lacks an element
	 * keeps null in that field.
	 */
	private String id;
	private String className;
	private String classImage;
	private String classTeacher;
	private String classText;
	private String classIssueid;
	private String classSeccountid;
	private String classNowprice;
	private String classViewcount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassImage() {
		return classImage;
	}

	public void setClassImage(String classImage) {
		this.classImage = classImage;
	}

	/**
	 * Teacher, text and issue id have setters only; nothing in this class hands them back out.
	 */
	public void setClassTeacher(String classTeacher) {
		this.classTeacher = classTeacher;
	}

	public void setClassText(String classText) {
		this.classText = classText;
	}

	public void setClassIssueid(String classIssueid) {
		this.classIssueid = classIssueid;
	}

	public String getClassSeccountid() {
		return classSeccountid;
	}

	public void setClassSeccountid(String classSeccountid) {
		this.classSeccountid = classSeccountid;
	}

	public String getClassNowprice() {
		return classNowprice;
	}

	public void setClassNowprice(String classNowprice) {
		this.classNowprice = classNowprice;
	}

	public String getClassViewcount() {
		return classViewcount;
	}

	public void setClassViewcount(String classViewcount) {
		this.classViewcount = classViewcount;
	}
}
