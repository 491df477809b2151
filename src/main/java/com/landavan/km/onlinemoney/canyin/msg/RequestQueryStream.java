/*
 * Queries the trade stream, a page of order heads, with a GET request. The constructors only store
 * the filter values. buildParams turns them into query parameters on top of the base ones, leaving
 * out the order-type and trade-state filters when they are empty or 0. It always sends the page
 * number, the page size and the two per-platform load indexes.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.MainOrderHead;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

public class RequestQueryStream extends CommonMsg<ResponseData<MainOrderHead>> {

    private String startTime;
    private String endTime;
    private int pageIndex;
    private int pageCount;

    private int PageSize;
    private String orderNo;
    private String orderType;
    private String tradeState;

    private int KamoDataIndex;
    private int MeiTuanDataIndex;

    /**
     * Starts at page 1 and sends pageCount as PageSize, so one page holds every order. The time
     * range, order number and filters stay null and the indexes stay 0.
     */
    public RequestQueryStream() {
        this.pageIndex = 1;
        // PageSize copies this value, so the request is sent with PageSize=2147483647.
        this.pageCount = Integer.MAX_VALUE;
        this.PageSize = this.pageCount;
    }

    public RequestQueryStream(String startTime, String endTime, int pageIndex, String orderNo, String orderType, String tradeState, int KamoDataIndex, int MeiTuanDataIndex, int PageSize) {
        this.startTime = startTime;
        this.endTime = endTime;
        // pageCount is set to 20 here, but the value sent is PageSize, which comes from the last
        // argument.
        this.pageCount = 20;
        this.pageIndex = pageIndex;
        this.orderNo = orderNo;
        this.orderType = orderType;
        this.tradeState = tradeState;
        this.KamoDataIndex = KamoDataIndex;
        this.MeiTuanDataIndex = MeiTuanDataIndex;
        this.PageSize = PageSize;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // A null field here is left out, because RequestParams skips null values.
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);
        params.put("PageIndex", pageIndex + "");
        params.put("PageSize", PageSize + "");
        params.put("OrderNo", orderNo);
        // Null, empty or 0 leaves OrderType out, while for example 2 sends OrderType=2.
        if (!TextUtils.isEmpty(orderType)) {
            if (!orderType.equals("0")) {
                params.put("OrderType", orderType + "");
            }
        }

        // Same rule as OrderType: TradeState is sent only for a non-empty value other than 0.
        if (!TextUtils.isEmpty(tradeState)) {
            if (!tradeState.equals("0")) {
                params.put("TradeState", tradeState + "");
            }
        }


        /**
         * 自有平台订单加载数量
         */
        params.put("KamoDataIndex", KamoDataIndex + "");
        /**
         * 美团平台订单加载数量
         */
        params.put("MeiTuanDataIndex", MeiTuanDataIndex + "");

        Gson gson = new Gson();
        String str = gson.toJson(params);
        Log.e("buildParams","parms=="+str.toString());
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_TRADES;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
