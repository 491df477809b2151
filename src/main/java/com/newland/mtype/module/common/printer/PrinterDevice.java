package com.newland.mtype.module.common.printer;

import com.newland.mtype.DeviceModule;

import java.util.concurrent.TimeUnit;

/**
 * 打印机
 */
public interface PrinterDevice extends DeviceModule {
    
	/**
	 * 打印数据
	 * 
	 * @param data, 打印数据
	 * @param timeout, 超时时间
	 * @param timeUnit, 单位
	 * @return 打印结果
	 */
	PrinterErrorCode printData(String data, long timeout, TimeUnit timeUnit);

	/**
     * 走纸
     */
    void feedPaper();
    
    /**
     * sendPrintData
     * @param data byte[]
     * @param timeout long
     * @param timeUnit TimeUnit
     */
    void sendPrintData(byte[] data, long timeout, TimeUnit timeUnit);
    
    
    /**
     * Returns PrinterStatus, which has fewer values than the PrinterErrorCode returned by
     * printData.
     */
    PrinterStatus getPrinterStatus();
}
