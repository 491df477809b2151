/*
 * Holds shop receipt settings: address, store name, telephone, salutatory text, id, the ints
 * lineupRule and lineupTableNum, and a call method type. Each has a plain getter and setter.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class ReceiptOutput {
	
	 private String address;
	 
	 private int id;
	 
	 private int lineupRule;
	 
	 private int lineupTableNum;
	 
	 private String salutatory;
	 
	 private String storeName;
	 
	 private String telephone;
	 //呼叫方式 1:取号 2：点单
	 private int methodType = 1;

	public String getAddress() {
		return address;
	}

	public int getId() {
		return id;
	}

	public int getLineupRule() {
		return lineupRule;
	}

	public int getLineupTableNum() {
		return lineupTableNum;
	}

	public int getMethodType() {
		return methodType;
	}

	public String getSalutatory() {
		return salutatory;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLineupRule(int lineupRule) {
		this.lineupRule = lineupRule;
	}

	public void setLineupTableNum(int lineupTableNum) {
		this.lineupTableNum = lineupTableNum;
	}

	public void setMethodType(int methodType) {
		this.methodType = methodType;
	}

	public void setSalutatory(String salutatory) {
		this.salutatory = salutatory;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	 
	 

}
