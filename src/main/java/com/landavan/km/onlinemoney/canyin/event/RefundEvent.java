/*
 * Immutable event carrying one int state, fixed at construction and exposed only through a getter.
 */
package com.landavan.km.onlinemoney.canyin.event;

/**
 * 退款完成后发出，state 为 1 时流水列表从第一页重新加载
 */
public class RefundEvent {

	private int state;

	public RefundEvent(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
