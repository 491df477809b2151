package com.newland.mtype.module.common.pin;

/**
 * 账户数据类型
 */
public enum AccountMode {
    /**
     * 返回主账号
     */
    USE_ACCOUNT,
    /**
     * 返回主账号hash
     */
    USE_ACCT_HASH;
}
