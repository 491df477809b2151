/*
 * Defines a request sent as an HTTP GET to the fixed SHOP_LOCAL_ADDRESS endpoint, whose reply is
 * read as a raw ResponseData with no declared payload type.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

public class RequestShopAddress extends CommonMsg<ResponseData>{

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.SHOP_LOCAL_ADDRESS;
    }

    @Override
    public BaseCommonMsg.RequestType getRequestType() {
        return BaseCommonMsg.RequestType.get;
    }
}
