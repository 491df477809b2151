/*
 * Generic reply wrapper: a success flag, a message and a payload of type D. getErrorMessage and
 * setErrorMessage read and write the msg field.
 */
package com.landavan.km.bean;

public class ResponseData<D> {

	private boolean state;
	private String msg;
	private D data;

	public D getData() {
		return data;
	}

	public String getErrorMessage() {
		return msg;
	}

	public boolean getState() {
		return state;
	}
	
	public void setData(D data) {
		this.data = data;
	}

	public void setErrorMessage(String msg) {
		this.msg = msg;
	}

	public void setState(boolean state) {
		this.state = state;
	}

}
