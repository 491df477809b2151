/*
 * Asks the server to export a report for a time range and a set of filters, sent as a hand-built
 * JSON body in a POST. The constructor stores the filters and fixes the page size. buildHttpEntity
 * concatenates the JSON, and buildUrl names the export endpoint. Key spelling and case differ from
 * field to field (reportType, sendMail, orderType, then TradeState, OrderNo and the rest), and the
 * server receives them exactly as written here.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import android.util.Log;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * 导出报表
 */
public class RequestExportReport extends CommonMsg<ResponseData> {
    private int pageCount;
    private String startTime;
    private String endTime;
    private int pageIndex;
    private String url;
    private String orderNo;//订单编号
    private String orderType;//订单类型
    private String tradeState;//支付方式
    private String email;//邮箱
    private int reportType;//报表类型

    /**
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param pageIndex  页码
     * @param orderNo    订单编号
     * @param orderType  订单类型
     * @param tradeState 支付方式
     * @param email      邮箱
     * @param reportType 类型
     */
    public RequestExportReport(String startTime, String endTime, int pageIndex, String orderNo, String orderType, String tradeState, String email, int reportType) {
        this.startTime = startTime;
        this.endTime = endTime;
        // Page size is not a constructor argument, so every export asks for 20 rows per page, sent
        // as PageSize.
        this.pageCount = 20;// 默认为20吧
        this.pageIndex = pageIndex;
        this.orderNo = orderNo;
        this.orderType = orderType;
        this.tradeState = tradeState;
        this.reportType = reportType;
        this.email = email;
        initUrl();
    }

    private void initUrl() {
        url = "?reportType=" + reportType + "&sendMail=" + email + "&OrderType=" + orderType + "&TradeState=" + tradeState + "&OrderNo=" + orderNo + "&PageIndex=" + pageIndex + "&PageSize=" + pageCount + "&StartTime=" + startTime + "&EndTime=" + endTime;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        // POST, so that the JSON from buildHttpEntity travels as the request body.
        return BaseCommonMsg.RequestType.post;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        // Numbers go in bare and texts inside quotes, and a null text becomes the word null inside
        // quotes. Both times get T00:00:00 appended, so a date-only value D is sent as DT00:00:00,
        // the start of that day.
        String jsonString = "{" +
                "\"reportType\":" + reportType + "," +
                "\"sendMail\":\"" + email + "\"," +
                "\"orderType\":\"" + orderType + "\"," +
                "\"TradeState\":\"" + tradeState + "\"," +
                "\"OrderNo\":\"" + orderNo + "\"," +
                "\"PageIndex\":" + pageIndex + "," +
                "\"PageSize\":" + pageCount + "," +
                "\"StartTime\":\"" + startTime + "T00:00:00\"," +
                "\"EndTime\":\"" + endTime + "T00:00:00\"}";

        // Logs the assembled payload at info level under the tag ExportReport.
        Log.i("ExportReport", "jsonString==" + jsonString);
        return new StringEntity(jsonString, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.EXPORT_REPORT;
    }
}
