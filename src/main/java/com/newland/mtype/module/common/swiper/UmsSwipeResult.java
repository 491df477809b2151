/*
 * Result of SwipeReader.swipeRead: a status plus the account, track bytes, second-track account
 * and service-code bytes, KSN and additional data. The one-argument constructor records only the
 * status, so the data getters return null unless the full constructor was used. The getters return
 * the stored arrays directly.
 */
package com.newland.mtype.module.common.swiper;

import java.util.Arrays;

public class UmsSwipeResult{
    private SwipeStatus resultCode;
    private Account account;
    private byte trackIndicatingBit;

    private byte[] firstTrackData;
    private byte[] secondTrackData;
    private byte[] thirdTrackData;
    private byte[] secondTrackValidAndServiceCode;
    private String ksn;
    private byte[] additionData;

    /**
     * Used when only an outcome is known, such as a failed swipe with no card data.
     */
    public UmsSwipeResult(SwipeStatus resultCode){
        this.resultCode = resultCode;
    }

    /**
     * Stores every argument by reference without checks. Unlike SwipeReadResult, the status comes
     * from the caller instead of being fixed to success.
     */
    public UmsSwipeResult(SwipeStatus resultCode,Account account,byte[] firstTrackData, byte[] secondTrackData, byte[] thirdTrackData, byte[] secondTrackValidAndServiceCode, String ksn, byte[] additionData) {
        this.resultCode = resultCode;
        this.account = account;
        this.trackIndicatingBit = this.trackIndicatingBit;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.secondTrackValidAndServiceCode = secondTrackValidAndServiceCode;
        this.ksn = ksn;
        this.additionData = additionData;
    }

    /**
     * 获取结果状态码
     *
     * @return the resultCode
     */
    public SwipeStatus getResultCode() {
        return resultCode;
    }

    /**
     * 获取阅读账户
     *
     * @return the account
     */
    public Account getAccount() {
        return account;
    }


    /**
     * 获取二磁道数据
     *
     * @return the secondTrackData
     */
    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    /**
     * 获取二磁道有效数据帐号和服务码数据
     *
     * @return the secondTrackValidAndServiceCode
     */
    public byte[] getSecondTrackValidAndServiceCode() {
        return secondTrackValidAndServiceCode;
    }

    /**
     * 获取ksn数据
     *
     * @return the ksn
     */
    public String getKsn() {
        return ksn;
    }

    /**
     * 获取附加数据
     *
     * @return the additionData
     */
    public byte[] getAdditionData() {
        return additionData;
    }

    @Override
    public String toString() {
        // Arrays.toString prints bytes as signed decimals, so {0x12, 0xF0} gives "[18, -16]", and
        // it prints "null" for a missing array. This differs from the hex that SwipeReadResult
        // uses.
        return "ReadUmsSwiperResult [resultCode=" + resultCode + ", account=" + account + ", trackIndicatingbit=" + trackIndicatingBit
                + ", firstTrackData=" + Arrays.toString(firstTrackData) + ", secondTrackData=" + Arrays.toString(secondTrackData)
                + ", thirdTrackData=" + Arrays.toString(thirdTrackData) + ", secondTrackValidAndSeriveCode=" + Arrays.toString(secondTrackValidAndServiceCode)
                + ", ksn=" + ksn + ", additionData=" + Arrays.toString(additionData) + "]";
    }
}
