/*
 * Holds one downloaded reason record and converts it into the ReasonData bean through the static
 * dataCover method. The getters and setters store each field without checks. During conversion
 * only the id, order number, reason text, type and update time are carried over. ReasonTypeName,
 * StoreId, Merchantid and StatusCode stay only on this model.
 */
package com.landavan.km.onlinemoney.canyin.download;

import com.landavan.km.onlinemoney.canyin.bean.ReasonData;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;

/**
 * <h3>下载原因的基本数据</h3>
 */
public class UpdateReasonModel {
	
	private int ReasonId;

	private int ReasonType;

	private String ReasonTypeName;

	private String Reasons;

	private int OrderNum;

	private int StoreId;

	private int Merchantid;

	private boolean StatusCode;

	private String UpdateTime;

	/**
	 * Builds a new ReasonData from the given model. A null model throws a NullPointerException at
	 * the first getter call. ReasonId fills both _id and reason_id, so a model with ReasonId 7
	 * yields a bean whose _id and reason_id are both 7. Fields without a matching setter call
	 * below are not copied.
	 */
	public static ReasonData dataCover(UpdateReasonModel model) {
		ReasonData rd = new ReasonData();

		rd.set_id(model.getReasonId());
		rd.setReason_id(model.getReasonId());
		rd.setOrder_num(model.getOrderNum());
		rd.setReason(model.getReasons());
		rd.setReason_type(model.getReasonType());
		// The update time is passed through TimeHelper.GetTimeFromDataTime rather than copied
		// directly, so the bean receives whatever form that helper returns for this string.
		rd.setUpdate_time(TimeHelper.GetTimeFromDataTime(model.getUpdateTime()));
		return rd;
	}

	public int getMerchantid() {
		return Merchantid;
	}

	public int getOrderNum() {
		return OrderNum;
	}

	public int getReasonId() {
		return ReasonId;
	}

	public int getReasonType() {
		return ReasonType;
	}

	public String getReasonTypeName() {
		return ReasonTypeName;
	}

	public String getReasons() {
		return Reasons;
	}

	public int getStoreId() {
		return StoreId;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public boolean isStatusCode() {
		return StatusCode;
	}

	public void setMerchantid(int merchantid) {
		Merchantid = merchantid;
	}

	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}

	public void setReasonId(int reasonId) {
		ReasonId = reasonId;
	}

	public void setReasonType(int reasonType) {
		ReasonType = reasonType;
	}

	public void setReasonTypeName(String reasonTypeName) {
		ReasonTypeName = reasonTypeName;
	}

	public void setReasons(String reasons) {
		Reasons = reasons;
	}

	public void setStatusCode(boolean statusCode) {
		StatusCode = statusCode;
	}

	public void setStoreId(int storeId) {
		StoreId = storeId;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	@Override
	public String toString() {
		// Joins every field of this model into one line. A null string field appears as the text
		// null.
		return "UpdateReasonModel [ReasonId=" + ReasonId + ", ReasonType=" + ReasonType + ", ReasonTypeName="
				+ ReasonTypeName + ", Reasons=" + Reasons + ", OrderNum=" + OrderNum + ", StoreId=" + StoreId
				+ ", Merchantid=" + Merchantid + ", StatusCode=" + StatusCode + ", UpdateTime=" + UpdateTime + "]";
	}
}
