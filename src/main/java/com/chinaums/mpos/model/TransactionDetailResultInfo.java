/*
 * Key/value row of the order query's resultSet list.
 */
package com.chinaums.mpos.model;

/**
 * 订单查询结果项：键和值
 */
public class TransactionDetailResultInfo {

    public String key;

    public String value;
}
