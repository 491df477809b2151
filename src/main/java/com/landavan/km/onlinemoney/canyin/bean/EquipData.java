/*
 * Serializable bean describing one equipment entry: its id, state, name, templates text, print
 * type, equipment type and an extra tag string, shaped like the sample in the comment below.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

public class EquipData implements Serializable {

	/**
	 * id : 905 eqState : 1 equipmentName : 前台 printType : 1
	 */

	private int id;
	private int eqState;
	private String equipmentName,templates;
	private int printType;
	private int equipmentType;
	private String tagExtend;

	public int getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(int equipmentType) {
		this.equipmentType = equipmentType;
	}

	public String getTemplates() {
		return templates;
	}

	public void setTemplates(String templates) {
		this.templates = templates;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEqState() {
		return eqState;
	}

	public void setEqState(int eqState) {
		this.eqState = eqState;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public int getPrintType() {
		return printType;
	}

	public void setPrintType(int printType) {
		this.printType = printType;
	}

	/**
	 * The text includes id, name, templates, state and equipment type. printType and tagExtend are
	 * left out of it.
	 */
	@Override
	public String toString() {
		return "EquipData{" +
				"id=" + id +
				", equipmentName='" + equipmentName + '\'' +
				", templates='" + templates + '\'' +
				", eqState=" + eqState +
				", equipmentType=" + equipmentType +
				'}';
	}
}
