/*
 * Pairs a display name with a dom string; the only constructor takes both, so no instance exists
 * without first supplying them.
 */
package com.db.myappattendance.bean;

public class AnniversaryBean {
	
	private String display_name;
	private String dom;

	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public String getDom() {
		return dom;
	}
	public void setDom(String dom) {
		this.dom = dom;
	}
	public AnniversaryBean(String display_name, String dom) {
		
		this.display_name = display_name;
		this.dom = dom;
	}

}
