/*
 * Base of every payment-server request. A subclass adds public fields and names its function code,
 * and toJsonString turns the whole object into the message body, including the inherited riskInfo
 * and sourceLocation.
 */
package com.chinaums.mpos.net.base;

import com.chinaums.mpos.LocationManager;
import com.chinaums.mpos.R;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 支付服务器请求：报文体是本对象的 JSON，功能码区分请求。
 */
public abstract class BaseRequest {

    /** 风险数据(JSON)，发送前由 NetManager 填入 */
    public String riskInfo;

    /** 请求时的定位(经度,纬度) */
    public String sourceLocation = LocationManager.getLocation();

    /**
     * 功能码：服务器据此分派请求
     */
    public abstract String getFunctionCode();

    public String toJsonString() {
        // Gson reflects over the runtime subclass, so its fields are included, and by default
        // fields that are null are left out.
        return new Gson().toJson(this);
    }

    public boolean validate() {
        // The default accepts every request, and subclasses override it to reject bad input.
        return true;
    }

    /**
     * 请求中的提示文字：发送、等待、接收
     */
    public int[] getRequestingMsg() {
        return new int[]{R.string.umsmpospi_requesting, R.string.umsmpospi_waiting_response, R.string.umsmpospi_receiving};
    }

    public String buildRiskInfo(Map<String, String> riskData) {
        return new Gson().toJson(riskData);
    }
}
