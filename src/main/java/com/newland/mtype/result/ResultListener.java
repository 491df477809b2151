package com.newland.mtype.result;

import android.os.Handler;

/**
 * 事件监听器接口，用于监听指定事件。<br>
 */
public interface ResultListener<T extends Named> {
	/**
	 * 获取一个监听器所绑定的事件处理器{@link Handler}。<br>
	 * 
	 * @return Handler 传入的事件处理器
	 */
	@Deprecated
    Handler getHandler();

	/**
	 * 实现事件从事件触发类传递到事件监听类中。<br>
	 * 
	 * @param result
	 *            待分发的事件
	 * @param handler
	 *            事件监听器绑定的事件处理器 参见{@link #getHandler()}
	 */
	void dispatch(T result, Handler handler);
}
