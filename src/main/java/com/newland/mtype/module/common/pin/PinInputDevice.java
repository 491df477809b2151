package com.newland.mtype.module.common.pin;

import com.newland.mtype.DeviceModule;
import com.newland.mtype.result.ResultListener;

import java.util.concurrent.TimeUnit;

/**
 * pin密码输入设备
 */
public interface PinInputDevice extends DeviceModule {
    /**
     * 开始密码输入
     * @param pinKeyIndex 工作密钥索引
     * @param pinKeyScheme 加密方案
     * @param accountMode 账户模式
     * @param account 主账号
     * @param macKey mac密钥
     * @param shortPin 是否允许旁路
     * @param pinNote 提示消息
     * @param timeout 超时时间
     * @param timeUnit 超时时间单位
     * @param onFinishEventListener 输入结束监听器
     */
    void startPinInput(PinData pinKeyIndex,PinKeyScheme pinKeyScheme, AccountMode accountMode,
                       String account, byte[] macKey, boolean shortPin, String pinNote, long timeout,
                       TimeUnit timeUnit, ResultListener<PinInputFinishEvent> onFinishEventListener);

    /**
     * 取消输入
     */
    void cancel();
}
