/*
 * Holds one change to an order line: which order detail, the new dish count and the reason text,
 * on top of whatever BaseDevData carries.
 */
package com.landavan.km.onlinemoney.canyin.download;

public class UpdataDishModel extends BaseDevData {
	/**
	 * Stored without bounds, so zero or a negative count passes through unchanged.
	 */
	private int num;// 菜品数量
	private int orderDetailId;// 订单详情Id
	private String reason;// 修改原因

	public int getNum() {
		return num;
	}

	public int getOrderDetailId() {
		return orderDetailId;
	}

	public String getReason() {
		return reason;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setOrderDetailId(int orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
