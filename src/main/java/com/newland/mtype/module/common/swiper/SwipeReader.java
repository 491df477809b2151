package com.newland.mtype.module.common.swiper;

import com.newland.mtype.DeviceModule;

/**
 * The account values 0 and 1 follow the declaration order of AccountMode, but the parameter is an
 * int.
 */
public interface SwipeReader extends DeviceModule {
    /**
     * 读取磁卡信息
     * @param readModels 要读取的道 1:1道 2:2道 3:3道
     * @param mode  读取模式
     * @param account 0:使用应用帐号 1:使用应用帐号Hash
     * @param macKey Mac信息
     * @param pinKey PIN信息
     * @param ksn 密钥序列号
     * @param pinMessage 提示信息
     * @return 刷卡数据
     */
    UmsSwipeResult swipeRead(TrackReadType[] readModels, ReadMode mode, int account, byte[] macKey,
                             byte[] pinKey, String ksn, byte[] pinMessage);

    SwipeReadResult readTracks(TrackReadType[] readTypes);
}
