package com.newland.mtype;

/**
 * 设备上的一个功能模块（读卡器、打印机、密码键盘、存储等），由 {@link Device#getModule(ModuleType)} 取得。
 */
public interface Module {
}
