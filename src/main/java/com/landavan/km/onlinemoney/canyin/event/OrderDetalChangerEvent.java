package com.landavan.km.onlinemoney.canyin.event;

/**
 * 订单明细有变动，桌台列表重新加载
 */
public class OrderDetalChangerEvent {
}
