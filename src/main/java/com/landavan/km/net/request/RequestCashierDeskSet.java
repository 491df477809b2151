/*
 * Holds the settings for one cashier desk: name, id, printer id, notify employee id and copy
 * count. Both overrides return null, so no parsed result is described.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestCashierDeskSet extends RequestBaseJson {
	private String desk_name;
	/**
	 * The int fields id, mic_printer_id and print_copies default to 0, and nothing here checks
	 * print_copies for a positive value.
	 */
	private int id;
	private int mic_printer_id;
	/**
	 * notify_emp_id is a String, unlike the int ids.
	 */
	private String notify_emp_id;
	private int print_copies;

	public RequestCashierDeskSet(String actionURL) {
		super(actionURL);
	}

	public String getDesk_name() {
		return desk_name;
	}

	public void setDesk_name(String desk_name) {
		this.desk_name = desk_name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMic_printer_id() {
		return mic_printer_id;
	}

	public void setMic_printer_id(int mic_printer_id) {
		this.mic_printer_id = mic_printer_id;
	}

	public String getNotify_emp_id() {
		return notify_emp_id;
	}

	public void setNotify_emp_id(String notify_emp_id) {
		this.notify_emp_id = notify_emp_id;
	}

	public int getPrint_copies() {
		return print_copies;
	}

	public void setPrint_copies(int print_copies) {
		this.print_copies = print_copies;
	}

	public RF[] getResponseFilter() {
		return null;
	}

	public Type getResultType() {
		return null;
	}

}
