/*
 * Request describing a device record. It holds identifiers for the record, shop, employee and
 * device, plus a name, MAC address, status code, check code and the label-printer settings. All
 * values are set one at a time through setters, and the constructor only passes the URL to
 * RequestBaseJson. Both overrides return null, so it declares no RF array or result Type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestDev extends RequestBaseJson {
	private String id;
	private String shop_id;
	private String emp_id;
	private String device_id;
	private String device_code;
	private String device_name;
	private boolean is_tag_printer; // 是否是标签打印
	/**
	 * Held as a String rather than a number, so any numeric check falls to the caller.
	 */
	private String print_copies; // 打印份数
	private String mac;
	/**
	 * status_code is the only int field and reads 0 until set; the string fields start null and
	 * is_tag_printer starts false.
	 */
	private int status_code;
	private String check_code;

	public RequestDev(String url) {
		super(url);
	}

	public String getCheck_code() {
		return check_code;
	}

	public String getDevice_code() {
		return device_code;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getEmp_id() {
		return emp_id;
	}

	public String getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public String getPrint_copies() {
		return print_copies;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getShop_id() {
		return shop_id;
	}

	public int getStatus_code() {
		return status_code;
	}

	/**
	 * The getter is named isIs_tag_printer because the is-prefix convention is applied to a field
	 * whose name already starts with is_.
	 */
	public boolean isIs_tag_printer() {
		return is_tag_printer;
	}

	public void setCheck_code(String check_code) {
		this.check_code = check_code;
	}

	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setEmp_id(String emp_id) {
		this.emp_id = emp_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_tag_printer(boolean is_tag_printer) {
		this.is_tag_printer = is_tag_printer;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPrint_copies(String print_copies) {
		this.print_copies = print_copies;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setStatus_code(int status_code) {
		this.status_code = status_code;
	}
}
