/*
 * Serializable bean holding the detail of one equipment entry, shaped like the sample in the
 * comment below. It holds identity and state, name, templates text, a tag string, a check code and
 * an equipment number. It also holds lists of print categories, takeout categories and print
 * templates, plus one ReceiptOutput. Every field is reached only through plain getters and
 * setters, with no logic between them.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class EquipDataDetail implements Serializable {

	/**
	 * eqState : 1 id : 902 equipmentName : machine-02 printCategories :
	 * [{"categoryId":1511257125901758,"id":1022,"pcName":"肉"},{"categoryId":1511773331931312,"id":1023,"pcName":"蔬菜"}]
	 * printType : 1 receiptDto :
	 * {"cashboxEnable":true,"eqState":1,"id":1006,"receiptName":"收银机-02","typeCode":"R0001"}
	 */
	private String tagExtend;
	private int eqState;
	/**
	 * Declared int here, while EquipDataDetailChild declares its id as long.
	 */
	private int id;
	private String templates;

	public String getTagExtend() {
		return tagExtend;
	}

	public void setTagExtend(String tagExtend) {
		this.tagExtend = tagExtend;
	}

	public List<TakeOutCategorie> getPrintMtCategoryList() {
		return printMtCategoryList;
	}

	public void setPrintMtCategoryList(
			List<TakeOutCategorie> printMtCategoryList) {
		this.printMtCategoryList = printMtCategoryList;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getEquipmentNo() {
		return equipmentNo;
	}

	public void setEquipmentNo(String equipmentNo) {
		this.equipmentNo = equipmentNo;
	}

	private String equipmentName;
	/**
	 * Each element is a PrintCategorie. In the sample each entry carries categoryId, id and
	 * pcName.
	 */
	private List<PrintCategorie> printCategories;
	private int printType;
	private List<TakeOutCategorie> printMtCategoryList;
	private String checkCode;
	private String equipmentNo;
    private List<PrintTemplate> printTemplates;

    public String getTemplates() {
		return templates;
	}

	public void setTemplates(String templates) {
		this.templates = templates;
	}

	/**
	 * Read and written as getReceiptInputDto and setReceiptInputDto, so the accessor name differs
	 * from the field name. The sample comment uses receiptDto as the key.
	 */
	private ReceiptOutput receiptDto;

	public int getEqState() {
		return eqState;
	}

	public void setEqState(int eqState) {
		this.eqState = eqState;
	}

    public List<PrintTemplate> getPrintTemplates() {
        return printTemplates;
    }

    public void setPrintTemplates(List<PrintTemplate> printTemplates) {
        this.printTemplates = printTemplates;
    }

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public List<PrintCategorie> getPrintCategories() {
		return printCategories;
	}

	public void setPrintCategories(List<PrintCategorie> printCategories) {
		this.printCategories = printCategories;
	}

	public int getPrintType() {
		return printType;
	}

	public void setPrintType(int printType) {
		this.printType = printType;
	}

	public ReceiptOutput getReceiptInputDto() {
		return receiptDto;
	}

	public void setReceiptInputDto(ReceiptOutput receiptDto) {
		this.receiptDto = receiptDto;
	}

    
}
