/*
 * Picks one of two shared, stateless IResponse instances for each transaction. For trade
 * transactions, it uses Gson to merge the server reply's fields into the ResponseParam data
 * object.
 */
package com.chinaums.mpos.model.param;

import com.chinaums.mpos.Const;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 按接口选 ums_response 的组装方式：交易类接口带回服务器应答的业务字段，工具类接口只带插件数据。
 */
public class DataFactory {

    /**
     * Environment and version checks, device connect, device id, printing and UNKNOWN get
     * PLUGIN_DATA; every other transaction falls to TRADE_DATA.
     */
    public static IResponse create(Const.Transaction transaction) {
        switch (transaction) {
            case UMS_UTIL_CURRENT_ENV_CHECK:
            case UMS_UTIL_CURRENT_VER_CHECK:
            case UMS_DEVICE_CONNECT:
            case UMS_DEVICE_GET_ID:
            case UMS_DEVICE_PRINT:
            case UNKNOWN:
                return PLUGIN_DATA;
            default:
                return TRADE_DATA;
        }
    }

    private static final IResponse PLUGIN_DATA = new IResponse() {
        @Override
        public Object setResponseParam(Object data, ResponseParam responseParam) {
            // The server data argument is ignored here.
            return responseParam;
        }
    };

    private static final IResponse TRADE_DATA = new IResponse() {
        @Override
        public Object setResponseParam(Object data, ResponseParam responseParam) {
            Gson gson = new Gson();
            JsonObject json = gson.toJsonTree(responseParam).getAsJsonObject();
            if (data != null) {
                // Present as long as ResponseParam.data is non-null, which is its initial value.
                JsonObject merged = json.getAsJsonObject("data");
                // The server data must serialize to a JSON object, or getAsJsonObject throws
                // IllegalStateException.
                for (Map.Entry<String, JsonElement> e : gson.toJsonTree(data).getAsJsonObject().entrySet()) {
                    // Drops the server's errCode and errInfo, and lets keys the plugin already
                    // filled win. For example, with plugin balance "1.00" and server balance
                    // "2.00" plus orderId "X", the result keeps balance "1.00" and gains orderId
                    // "X"; a plugin field left null is omitted by Gson, so the server value fills
                    // it.
                    if (!"errCode".equals(e.getKey()) && !"errInfo".equals(e.getKey()) && !merged.has(e.getKey())) {
                        merged.add(e.getKey(), e.getValue());
                    }
                }
            }
            return json;
        }
    };
}
