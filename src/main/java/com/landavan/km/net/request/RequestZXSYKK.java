/*
 * Plain holder for a cmd code and an order id, where the order id is kept as a String.
 */
package com.landavan.km.net.request;

public class RequestZXSYKK {
	private int cmd;
	private String order_id;

	public int getCmd() {
		return cmd;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

}
