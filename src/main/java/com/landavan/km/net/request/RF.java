package com.landavan.km.net.request;

/**
 * One step of a response filter: value 0 descends into the object under key, any other value
 * takes the array under key (see NetTask.dealJsonSuc).
 */
public class RF {
	private String key;
	private int value;

	public RF(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}
}
