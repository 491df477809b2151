/*
 * Holds one magnetic-card read: the result type, account, requested tracks, per-track and combined
 * track bytes, KSN and extra data. The full constructor always marks the result SUCCESS. The
 * single-argument constructor records only a result type and leaves every other field null.
 * toString builds a log line that shows track bytes as hex.
 */
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.util.ByteUtils;

/**
 * 磁卡信息
 */
public class SwipeReadResult {
    private SwipeResultType resultType;
    private Account account;
    private TrackReadType[] readModels;
    private byte[] firstTrackData;
    private byte[] secondTrackData;
    private byte[] thirdTrackData;
    private byte[] trackDatas;
    private String ksn;
    private String extraInfo;
    private byte[] extraData1;
    private byte[] extraData2;

    /**
     * No argument is checked or copied, and the arrays are kept by reference.
     */
    public SwipeReadResult(Account account, TrackReadType[] readModels, byte[] firstTrackData, byte[] secondTrackData, byte[] thirdTrackData,
                           byte[] trackDatas, String ksn, String extraInfo, byte[] extraData1, byte[] extraData2) {
        this.resultType = SwipeResultType.SUCCESS;
        this.account = account;
        this.readModels = readModels;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.trackDatas = trackDatas;
        this.ksn = ksn;
        this.extraInfo = extraInfo;
        this.extraData1 = extraData1;
        this.extraData2 = extraData2;
    }

    /**
     * Used for outcomes without card data, so getAccount then returns null.
     */
    public SwipeReadResult(SwipeResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * 获取账户
     *
     * @return the account
     */
    public Account getAccount() {
        return account;
    }

    @Override
    public String toString() {
        // Each nullable field prints as "null", so a result with no data still formats. ksn,
        // extraInfo and both extra data arrays are left out of the line.
        StringBuilder sb = new StringBuilder();
        sb.append("swipRslt(");
        sb.append("rsltType:" + resultType + ",");
        sb.append("acct:" + (account == null ? "null" : account) + ",");
        sb.append("readModels:");
        if (readModels != null) {
            // A "|" follows every read type. For example, the first and second tracks give
            // "READ_FIRST_TRACK|READ_SECOND_TRACK|".
            for (int i = 0, l = readModels.length; i < l; i++) {
                sb.append(readModels[i] + "|");
            }
        } else {
            sb.append("null");
        }
        sb.append(",");
        // Track bytes go through ByteUtils.toHexString only when they are non-null.
        sb.append("firstTrackData:"
                + (firstTrackData == null ? "null" : ByteUtils.toHexString(firstTrackData))
                + ",");
        sb.append("secondTrackData:"
                + (secondTrackData == null ? "null" : ByteUtils.toHexString(secondTrackData))
                + ",");
        sb.append("thirdTrackData:"
                + (thirdTrackData == null ? "null" : ByteUtils.toHexString(thirdTrackData))
                + ",");
        sb.append("trackDatas:" + (trackDatas == null ? "null" : ByteUtils.toHexString(trackDatas)));
        sb.append(")");
        return sb.toString();
    }
}
