/*
 * Request object for creating a software-service order. It carries the service id and name,
 * buybehavior, buycycle and amount, and passes its URL to RequestBaseJson. getResponseFilter and
 * getResultType both return null, so it declares no RF array or result Type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCreateSoftWareOrder extends RequestBaseJson {

	private int softwareservice_id;

	private String softwareservice_name;

	private int buybehavior;

	private int buycycle;

	/**
	 * A double that reads 0.0 until setAmount is called; the int fields likewise start at 0.
	 */
	private double amount;

	public RequestCreateSoftWareOrder(String url) {
		super(url);
	}

	public double getAmount() {
		return amount;
	}

	public int getBuybehavior() {
		return buybehavior;
	}

	public int getBuycycle() {
		return buycycle;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public int getSoftwareservice_id() {
		return softwareservice_id;
	}

	public String getSoftwareservice_name() {
		return softwareservice_name;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setBuybehavior(int buybehavior) {
		this.buybehavior = buybehavior;
	}

	public void setBuycycle(int buycycle) {
		this.buycycle = buycycle;
	}

	public void setSoftwareservice_id(int softwareservice_id) {
		this.softwareservice_id = softwareservice_id;
	}

	public void setSoftwareservice_name(String softwareservice_name) {
		this.softwareservice_name = softwareservice_name;
	}

}
