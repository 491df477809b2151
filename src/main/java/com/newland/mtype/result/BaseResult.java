/*
 * The base for named event results; the event name is fixed at construction and exposed through
 * Named.
 */
package com.newland.mtype.result;

public abstract class BaseResult implements Named {

	private String name;
	private long timestamp;

	public BaseResult(String name) {
		this.name = name;
		this.timestamp = System.currentTimeMillis();

	}

	@Override
	public String getName() {
		return name;
	}

}
