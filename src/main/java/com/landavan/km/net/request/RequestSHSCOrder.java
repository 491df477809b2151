/*
 * Carries the order fields for a RequestBaseYY request and parses the data result as one
 * SHSCOrderInfo. insertJson adds five more names to the base list only when type is 1. It reads
 * type at the moment it is called, so setType must come before that list is built. Until then type
 * stays 0, which adds nothing.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.SHSCOrderInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestSHSCOrder extends RequestBaseYY {
	private String addr;
	private int amount;
	private String district_id;
	private int id;
	private String name;
	private String phone;
	private String reference;
	private int type;
	private String total;
	private int if_need_receipt;
	private String email;
	private String receipt_title;
	private int receipt_type;

	public String getAddr() {
		return addr;
	}

	public int getAmount() {
		return amount;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getEmail() {
		return email;
	}

	public int getId() {
		return id;
	}

	public int getIf_need_receipt() {
		return if_need_receipt;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getReceipt_title() {
		return receipt_title;
	}

	public int getReceipt_type() {
		return receipt_type;
	}

	public String getReference() {
		return reference;
	}

	public RequestSHSCOrder(String apiName) {
		super(apiName);
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0) };
	}

	@Override
	public Type getResultType() {
		// The result is a single object rather than a list, so a plain class literal is enough
		// here.
		return SHSCOrderInfo.class;
	}

	public String getTotal() {
		return total;
	}

	public int getType() {
		return type;
	}

	@Override
	public ArrayList<String> insertJson() {
		// The names are appended to the list the base class returns, so they follow whatever the
		// base put first; with type 1 the list ends with district_id, addr, name, phone, reference
		// in that order.
		ArrayList<String> list = super.insertJson();
		// address fields are only included when type is 1
		if (type == 1) {
			list.add("district_id");
			list.add("addr");
			list.add("name");
			list.add("phone");
			list.add("reference");
		}
		return list;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIf_need_receipt(int if_need_receipt) {
		this.if_need_receipt = if_need_receipt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setReceipt_title(String receipt_title) {
		this.receipt_title = receipt_title;
	}

	public void setReceipt_type(int receipt_type) {
		this.receipt_type = receipt_type;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setType(int type) {
		this.type = type;
	}
}
