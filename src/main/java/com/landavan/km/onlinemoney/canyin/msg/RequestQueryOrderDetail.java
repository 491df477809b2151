/*
 * Fetches one order's detail with a GET request, adding the order id and the isToge flag to the
 * base query parameters.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetailHead;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

public class RequestQueryOrderDetail extends CommonMsg<ResponseData<OrderDetailHead>> {

    private long id;
    private boolean isToge;

    public RequestQueryOrderDetail(long id, boolean isToge) {
        this.id = id;
        this.isToge = isToge;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        params.put("id", id + "");
        // Both values go out as text, and the boolean becomes true or false. For example, id 58
        // with isToge true gives id=58 and isToge=true.
        params.put("isToge", isToge + "");
        return params;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_TRADES_DETAIL;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
