/*
 * Holds one section ID string, set by the constructor or the setter and read back by the getter.
 */
package com.selvelio.login;

public class SectionIDinfo {
	private String SectionID ;
	
	public  String getSectionID() {
		return SectionID;
	}

	public  void setSectionID(String sectionID) {
		SectionID = sectionID;
	}

	public  SectionIDinfo(){
		
	}
	
	public SectionIDinfo(String sectionID){
		super();
		this.SectionID = sectionID;
	}
}
