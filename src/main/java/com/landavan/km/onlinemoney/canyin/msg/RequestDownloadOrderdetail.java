/*
 * GET request for order line items, decoded into a list of AddOrderFood. Which filter is sent
 * depends on the constructor used. The DownOrderView form filters by table and optionally by
 * order. The string form with isother true filters by a string of order ids.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.List;

/**
 * 类描述：下载子单信息
 */
public class RequestDownloadOrderdetail extends CommonMsg<ResponseData<List<AddOrderFood>>> {


    /**
     * PageIndex 页码
     * PageSize 每页最大返回条数
     * TableId 桌台Id
     * orderId 订单Id
     */
    private int PageIndex = 1;
    private int PageSize = Integer.MAX_VALUE;
    private DownOrderView mDownOrderView;
    private String OrderIds;

    private boolean isother;
    private boolean isJoin;

    /**
     * isother stays false, so buildParams reads the table and order ids from this view.
     */
    public RequestDownloadOrderdetail(DownOrderView mDownOrderView) {
        this.mDownOrderView = mDownOrderView;
    }

    public RequestDownloadOrderdetail(String orderIds, boolean isother) {
        OrderIds = orderIds;
        this.isother = isother;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_ORDER_DETAIL;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        params.put("PageIndex", "" + PageIndex);
        params.put("PageSize", "" + PageSize);
        // When isJoin is set, only the paging parameters go out.
        if (!isJoin) {
            if (!isother) {
                params.put("TableId", "" + mDownOrderView.getTableId());
                // An order id of 0 stops here, so only the table filter is sent; table 5 with
                // order 0 gives PageIndex=1, PageSize=2147483647 and TableId=5.
                if (mDownOrderView.getOrderId() == 0) return params;
                params.put("orderId", "" + mDownOrderView.getOrderId());
            } else {
                // With isother set, a null or empty id string sends no order filter at all.
                if (TextUtils.isEmpty(OrderIds)) {
                    return params;
                } else
                    params.put("OrderIds", OrderIds);
            }
        }
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
