/*
 * Serializable record of a template id, the template text and a check flag, each with a plain
 * getter and setter. The flag is false until setCheck is called.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class PrintTemplate implements Serializable{
	
	private int id;
	
	private String template;
	
	private boolean isCheck;
	


	private static final long serialVersionUID = 1L;

	public int getId() {
		return id;
	}

	public String getTemplate() {
		return template;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
	
	

}
