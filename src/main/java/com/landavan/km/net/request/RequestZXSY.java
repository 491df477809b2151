/*
 * Plain holder for a cmd code, a user id, a key, a device id, an amount and an id.
 */
package com.landavan.km.net.request;

public class RequestZXSY {
	/**
	 * The only constructor overwrites this, so the value seen is always the constructor argument,
	 * not 1004.
	 */
	private int cmd=1004;
	private String user_id;
	private String key;
	private String device_id;
	private String amount = null;

	private int id;
	public RequestZXSY(int cmd) {
		this.cmd = cmd;
	}
	
	public String getAmount() {
		return amount;
	}

	public int getCmd() {
		return cmd;
	}

	public String getDevice_id() {
		return device_id;
	}

	/**
	 * getDynamic_key and setDynamic_key use the same key field as getKey and setKey, so either
	 * setter replaces the other's value.
	 */
	public String getDynamic_key() {
		return key;
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDynamic_key(String dynamic_key) {
		this.key = dynamic_key;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
