/*
 * Device module that reads the personalization state, sends firmware content tagged with an update
 * stage, and sets the device clock.
 */
package com.newland.mtype.module.common.personalization;

import com.newland.mtype.DeviceModule;

import java.util.Date;

public interface PersonalizationDevice extends DeviceModule {
    /**
     * 获取个人化定制状态
     *
     * @return the state
     */
    int getState();

    /**
     * Each call carries one stage and its bytes, and the returned result reports the status for
     * that call.
     */
    PersonalizationResult updateFirmware(UpdateStage stage, byte[] content);

    /**
     * 设置设备系统时间
     *
     * @param date 时间
     */
    void setSystemTime(Date date);
}
