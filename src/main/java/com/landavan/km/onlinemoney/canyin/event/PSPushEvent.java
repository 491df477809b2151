package com.landavan.km.onlinemoney.canyin.event;

/**
 * 推送通道收到的一条消息：BusinessId 为业务类型，MessageData 为其 JSON 文本。
 * PushAgent 按 getBusinessType() 分派，并把 getBusinessId() 的 JSON 解析成对应数据。
 */
public class PSPushEvent {

	private String businessId;

	private int businessType;

	public PSPushEvent(String messageData, int businessType) {
		this.businessId = messageData;
		this.businessType = businessType;
	}

	/** 消息数据（JSON 文本）。 */
	public String getBusinessId() {
		return businessId;
	}

	public int getBusinessType() {
		return businessType;
	}
}
