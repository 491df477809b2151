package com.landavan.km.onlinemoney.canyin.download;

/**
 * <h3> 订单合并类</h3>
 */
public class TogeDownOrderView {
}
