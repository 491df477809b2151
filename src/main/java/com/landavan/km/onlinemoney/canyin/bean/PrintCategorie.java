/*
 * Serializable row with a category name, a long id and a check flag. isCheck and setCheck read and
 * write the flag, which is false until it is set.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class PrintCategorie implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String categoryName;
	
	private long id;
	
	private boolean isCheck;

	public String getCategoryName() {
		return categoryName;
	}

	public long getId() {
		return id;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setId(long id) {
		this.id = id;
	}
	

}
