package com.newland.mtype.cardreader;

import com.newland.mtype.DeviceModule;
import com.newland.mtype.ModuleType;
import com.newland.mtype.result.ResultListener;

import java.util.concurrent.TimeUnit;

/**
 * 刷卡接口，对于此刷卡设备的操作借口<br>
 * 
 */
public interface CardReader extends DeviceModule {

	/**
	 * 打开读卡器设备
	 * 
	 * @param denyTrackTypes
	 *            不需要的卡类型
	 * @param timeout
	 *            超时时间
	 * @param timeunit
	 *            超时时间单位
	 * @param message
	 *            提示信息
	 * @param listener
	 *            结果监听器
	 */
	void open(ModuleType[] denyTrackTypes, long timeout, TimeUnit timeunit,
			String message, ResultListener<CardReaderOpenResult> listener);

	/**
	 * 结束一个打开事件，配合open使用
	 */
	void cancel();
	
	/**
	 * 关闭读卡器
	 */
	void close();

}
