package com.newland.mtype.module.common.swiper;

/**
 * 刷卡得到的账户：主账号（中间位以 * 屏蔽）与主账号哈希值。
 */
public class Account {

	private final String acctNo;
	private final String acctHashId;

	public Account(String acctNo, String acctHashId) {
		this.acctNo = acctNo;
		this.acctHashId = acctHashId;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public String getAcctHashId() {
		return acctHashId;
	}

	@Override
	public String toString() {
		return "acct(" + acctNo + "," + acctHashId + ")";
	}
}
