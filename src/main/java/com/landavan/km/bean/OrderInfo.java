/*
 * Holds one order's display data through private fields with plain getters and setters, plus a
 * selected flag. The setters store their input as given, with no checks or conversion.
 */
package com.landavan.km.bean;

public class OrderInfo {

	private double amount;
	private String creation_time;
	/**
	 * id and order_id are separate fields, each with its own accessor pair; setting one does not
	 * change the other.
	 */
	private int id;
	private String name;
	/**
	 * order_status is a String here, while OrderDetail holds its status as an int.
	 */
	private String order_status;
	private String photo_url;
	private double price;
	private int total;
	private int ordertype;
	private int order_id;
	private String order_payno;
	private int order_type;
	private String order_no;
	private boolean canupgrade;
	private boolean cancancel;
	private String expirationtime;
	private String order_content;
	/**
	 * total_num is separate from total, and each keeps its own value.
	 */
	private int total_num;
	
	/**
	 * Its getter is isSelected() and its setter is setSelected(), so the bean property is named
	 * "selected". It starts false.
	 */
	private boolean isSelected;

	public double getAmount() {
		return amount;
	}

	public String getCreation_time() {
		return creation_time;
	}

	public String getExpirationtime() {
		return expirationtime;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOrder_content() {
		return order_content;
	}

	public int getOrder_id() {
		return order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_payno() {
		return order_payno;
	}

	public String getOrder_status() {
		return order_status;
	}

	public int getOrder_type() {
		return order_type;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public double getPrice() {
		return price;
	}

	public int getTotal() {
		return total;
	}

	public int getTotal_num() {
		return total_num;
	}

	public boolean isCancancel() {
		return cancancel;
	}

	public boolean isCanupgrade() {
		return canupgrade;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCancancel(boolean cancancel) {
		this.cancancel = cancancel;
	}

	public void setCanupgrade(boolean canupgrade) {
		this.canupgrade = canupgrade;
	}

	public void setCreation_time(String creation_time) {
		this.creation_time = creation_time;
	}

	public void setExpirationtime(String expirationtime) {
		this.expirationtime = expirationtime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder_content(String order_content) {
		this.order_content = order_content;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setOrder_payno(String order_payno) {
		this.order_payno = order_payno;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

}
