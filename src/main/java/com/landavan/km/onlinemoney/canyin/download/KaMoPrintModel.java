/*
 * Holds the fields of one print request: store, client, device, order, category, printer template,
 * task id and copy count. Every field is filled through its setter and read back unchanged. The
 * class does no validation and has no defaults beyond Java's zero and null, so whoever builds the
 * request decides what each field holds.
 */
package com.landavan.km.onlinemoney.canyin.download;

/**
 * <h3>卡墨打印请求单</h3>
 */
public class KaMoPrintModel {
	private int CategoryId;// 分类Id

	private String ClientId;// 平板标识

	private String EquipmentNo;// 设备Id

	private int OrderId;// 订单Id

	/**
	 * Stored as an int rather than a boolean, so the setter accepts any value and nothing here
	 * limits it to a yes/no pair.
	 */
	private int PrintAll;// 是否打印整单

	private int StoreId;// 门店Id

	private String TemplateNo;// 打印机模板编号
	private String taskId;// 打印任务Id
	/**
	 * The setter does not check this value, so zero or a negative count is stored and returned as
	 * given.
	 */
	private int copies;// 打印份数

	public int getCategoryId() {
		return CategoryId;
	}

	public String getClientId() {
		return ClientId;
	}

	public int getCopies() {
		return copies;
	}

	public String getEquipmentNo() {
		return EquipmentNo;
	}

	public int getOrderId() {
		return OrderId;
	}

	public int getPrintAll() {
		return PrintAll;
	}

	public int getStoreId() {
		return StoreId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTemplateNo() {
		return TemplateNo;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public void setClientId(String clientId) {
		ClientId = clientId;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public void setEquipmentNo(String equipmentNo) {
		EquipmentNo = equipmentNo;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public void setPrintAll(int printAll) {
		PrintAll = printAll;
	}

	public void setStoreId(int storeId) {
		StoreId = storeId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTemplateNo(String templateNo) {
		TemplateNo = templateNo;
	}

}
