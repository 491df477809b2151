/*
 * Serializable bean with the same shape as EquipDataDetail for the fields both share. Its id is a
 * long, its print categories are PrintCategorieChild items, and its takeout category list sits in
 * a field with its own name. It has no print type, check code, equipment number or template list.
 * All members are plain getters and setters.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class EquipDataDetailChild implements Serializable {

	/**
	 * eqState : 1 id : 902 equipmentName : machine-02 printCategories :
	 * [{"categoryId":1511257125901758,"id":1022,"pcName":"肉"},{"categoryId":1511773331931312,"id":1023,"pcName":"蔬菜"}]
	 * printType : 1 receiptDto :
	 * {"cashboxEnable":true,"eqState":1,"id":1006,"receiptName":"收银机-02","typeCode":"R0001"}
	 */
	private String tagExtend;
	private int eqState;
	/**
	 * Declared long, so ids beyond the int range fit here.
	 */
	private long id;
	private String templates;

	public String getTagExtend() {
		return tagExtend;
	}

	public void setTagExtend(String tagExtend) {
		this.tagExtend = tagExtend;
	}

	public List<TakeOutCategorie> getMeiTuanCategoryList() {
		return meiTuanCategoryList;
	}

	public void setMeiTuanCategoryList(
			List<TakeOutCategorie> meiTuanCategoryList) {
		this.meiTuanCategoryList = meiTuanCategoryList;
	}

	private String equipmentName;
	private List<PrintCategorieChild> printCategories;

	private List<TakeOutCategorie> meiTuanCategoryList;

	public String getTemplates() {
		return templates;
	}

	public void setTemplates(String templates) {
		this.templates = templates;
	}

	/**
	 * Read and written through getReceiptInputDto and setReceiptInputDto rather than accessors
	 * named after the field.
	 */
	private ReceiptOutput receiptDto;

	public int getEqState() {
		return eqState;
	}

	public void setEqState(int eqState) {
		this.eqState = eqState;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public List<PrintCategorieChild> getPrintCategories() {
		return printCategories;
	}

	public void setPrintCategories(List<PrintCategorieChild> printCategories) {
		this.printCategories = printCategories;
	}

	public ReceiptOutput getReceiptInputDto() {
		return receiptDto;
	}

	public void setReceiptInputDto(ReceiptOutput receiptDto) {
		this.receiptDto = receiptDto;
	}
}
