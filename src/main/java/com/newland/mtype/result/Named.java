package com.newland.mtype.result;

/**
 * 事件命名接口，用于标识一个事件。<br>
 * 
 */
public interface Named {
	
	/**
	 * 获取一个事件名
	 * 
	 * @return 返回代表事件名字符串
	 */
	String getName();
}
