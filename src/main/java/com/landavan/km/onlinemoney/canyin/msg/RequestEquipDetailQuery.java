/*
 * GET request for device details, decoded into ResponseData<EquipDataDetail>. Unlike the download
 * request it sends no id, only the base token parameter.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.bean.EquipDataDetail;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * Description: 查询设备信息
 */
public class RequestEquipDetailQuery extends CommonMsg<ResponseData<EquipDataDetail>> {
    @Override
    public String buildUrl() {
        return Apis.DefaultApis.QUERY_EQUIP_DETAIL;
    }

    @Override
    public RequestParams buildParams() {
        return super.buildParams();
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
