/*
 * Holds a merchant's invoicing configuration: seller tax and bank details, staff names used on
 * invoices, a platform code and name, and three on/off flags for paper invoices, electronic
 * invoices and whether customers may request invoices. Every field is a plain stored value with a
 * getter and setter, and nothing is computed or validated. The class is Serializable without a
 * declared serialVersionUID, so the JVM derives one from the class shape and any field change
 * alters it.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 企业开票信息的JavaBean 根据需要自己扩展
 *
 */
public class InvoiceSetting implements Serializable {
	
	private String address;     //地址
	
	private String bankAccount; //开户行账号
	
	private String bankName;    //开户行名称
	
	private String checker;     //复核人员
	
	private String clerk;       //开票人员
	
	private String description; //描述
	
	private String identity;
	
	/**
	 * The three flags are ints, not booleans, and their setters store any value without limiting
	 * it to 0 or 1.
	 */
	private int isElectronics; //是否使用电子发票 0否 1是
	
	private int isPaper;   //是否使用纸质发票 0否 1是
	
	private int isSupport;     //是否允许客户开票 0否 1是
	
	private String payee;       //收款人
	
	private String phone;       //电话
	
	/**
	 * Paired with platformName, but the two are set independently, so nothing keeps them
	 * describing the same platform.
	 */
	private String platformCode;

	private String platformName;
	
	private String taxNo;       //纳税人识别号/社会统一信用代码
	
	private String taxPayerName; //纳税人名称
	
	private String taxPlateNo;  //税盘号
	
	public String getAddress() {
		return address;
	}
	
	public String getBankAccount() {
		return bankAccount;
	}
	
	public String getBankName() {
		return bankName;
	}
	
	public String getChecker() {
		return checker;
	}
	
	public String getClerk() {
		return clerk;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getIdentity() {
		return identity;
	}
	
	public int getIsElectronics() {
		return isElectronics;
	}
	
	public int getIsPaper() {
		return isPaper;
	}
	
	public int getIsSupport() {
		return isSupport;
	}
	
	public String getPayee() {
		return payee;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public String getPlatformCode() {
		return platformCode;
	}

	public String getPlatformName() { return platformName; }

	public String getTaxNo() {
		return taxNo;
	}
	
	public String getTaxPayerName() {
		return taxPayerName;
	}
	
	public String getTaxPlateNo() {
		return taxPlateNo;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	
	public void setChecker(String checker) {
		this.checker = checker;
	}
	
	public void setClerk(String clerk) {
		this.clerk = clerk;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	
	public void setIsElectronics(int isElectronics) {
		this.isElectronics = isElectronics;
	}
	
	public void setIsPaper(int isPaper) {
		this.isPaper = isPaper;
	}
	
	public void setIsSupport(int isSupport) {
		this.isSupport = isSupport;
	}
	
	public void setPayee(String payee) {
		this.payee = payee;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public void setPlatformName(String platformName) { this.platformName = platformName; }

	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}
	
	public void setTaxPayerName(String taxPayerName) {
		this.taxPayerName = taxPayerName;
	}
	
	public void setTaxPlateNo(String taxPlateNo) {
		this.taxPlateNo = taxPlateNo;
	}
}
