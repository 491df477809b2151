/*
 * Holds license and identity document data with an audit status, through plain getters and
 * setters. No setter validates its input. A new instance has null strings and 0 in id_type and
 * audit_status until something sets them.
 */
package com.landavan.km.bean;

public class LicenseInfo {
	/**
	 * The four image fields are separate properties, read and written only one by one.
	 */
	private String img_tpye_1; 
	private String img_tpye_2; 
	private String img_tpye_3; 
	private String img_tpye_4; 
	private String lic_no; 
	private int id_type; 
	private String id_number; 
	/**
	 * An int holding 0 when never set, so an unset status cannot be told apart from a status of 0.
	 */
	private int audit_status; 

	public int getAudit_status() {
		return audit_status;
	}

	public String getId_number() {
		return id_number;
	}

	public int getId_type() {
		return id_type;
	}

	public String getImg_tpye_1() {
		return img_tpye_1;
	}

	public String getImg_tpye_2() {
		return img_tpye_2;
	}

	public String getImg_tpye_3() {
		return img_tpye_3;
	}

	public String getImg_tpye_4() {
		return img_tpye_4;
	}

	public String getLic_no() {
		return lic_no;
	}

	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public void setId_type(int id_type) {
		this.id_type = id_type;
	}

	public void setImg_tpye_1(String img_tpye_1) {
		this.img_tpye_1 = img_tpye_1;
	}

	public void setImg_tpye_2(String img_tpye_2) {
		this.img_tpye_2 = img_tpye_2;
	}

	public void setImg_tpye_3(String img_tpye_3) {
		this.img_tpye_3 = img_tpye_3;
	}

	public void setImg_tpye_4(String img_tpye_4) {
		this.img_tpye_4 = img_tpye_4;
	}

	public void setLic_no(String lic_no) {
		this.lic_no = lic_no;
	}

}
