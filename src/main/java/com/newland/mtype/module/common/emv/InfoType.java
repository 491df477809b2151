package com.newland.mtype.module.common.emv;

/**
 * 从设备读取的 EMV 信息（1C09），按序号编码为 1 字节。
 */
public enum InfoType {
	/** 上一笔交易的冲正信息（TLV，含冲正数据与 KSN） */
	LastReverselInfo
}
