/*
 * Bundles the arguments for one print request: template name, order id, business id, shop id,
 * order source, business type, an optional pay id and pay type, and three boolean flags. There is
 * no no-argument constructor, so every instance starts from one of the two constructors. The flags
 * are then turned on through their setters.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class PrintInput {

	// 模板名
	private String templateName;

	private int orderId;

	private String businessId;

	private int shopId;

	private int orderSource;

	private int businessType;

	private String payId;

	private int payType;

	/**
	 * Read and written through isReprintInvoice and setReprintInvoice. The capitalised field name
	 * is kept as it stands, as it is for IsFoodRefund.
	 */
	private boolean IsReprintInvoice;

	private boolean IsFoodRefund;

	private boolean isPayIdType;

	/**
	 * Builds a request without payment data. payId stays null, payType stays 0 and all three flags
	 * stay false.
	 */
	public PrintInput(String templateName, int orderId, String businessId,
			int shopId, int orderSource, int businessType) {

		this.templateName = templateName;
		this.orderId = orderId;
		this.businessId = businessId;
		this.shopId = shopId;
		this.orderSource = orderSource;
		this.businessType = businessType;
	}

	/**
	 * Does the same as the six-argument form and also stores payId and payType. The flags still
	 * start false and must be set afterwards where needed.
	 */
	public PrintInput(String templateName, int orderId, String businessId,
			int shopId, int orderSource, int businessType, String payId,
			int payType) {

		this.templateName = templateName;
		this.orderId = orderId;
		this.businessId = businessId;
		this.shopId = shopId;
		this.orderSource = orderSource;
		this.businessType = businessType;
		this.payId = payId;
		this.payType = payType;
	}

	public String getBusinessId() {
		return businessId;
	}

	public int getBusinessType() {
		return businessType;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getOrderSource() {
		return orderSource;
	}

	public String getPayId() {
		return payId;
	}

	public int getPayType() {
		return payType;
	}

	public int getShopId() {
		return shopId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public boolean isFoodRefund() {
		return IsFoodRefund;
	}

	public boolean isPayIdType() {
		return isPayIdType;
	}

	public boolean isReprintInvoice() {
		return IsReprintInvoice;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public void setFoodRefund(boolean isFoodRefund) {
		this.IsFoodRefund = isFoodRefund;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderSource(int orderSource) {
		this.orderSource = orderSource;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public void setPayIdType(boolean isPayIdType) {
		this.isPayIdType = isPayIdType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setReprintInvoice(boolean isReprintInvoice) {
		this.IsReprintInvoice = isReprintInvoice;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

}
