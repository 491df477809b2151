/*
 * GET request for one device's details, decoded into ResponseData<EquipDataDetail>. The id comes
 * from the EquipData given to the constructor.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.bean.EquipData;
import com.landavan.km.onlinemoney.canyin.bean.EquipDataDetail;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * Description: 下载设备详情信息
 */
public class RequestEquipDetailDownload extends CommonMsg<ResponseData<EquipDataDetail>> {

    private EquipData info;

    public RequestEquipDetailDownload(EquipData info) {
        this.info = info;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_EQUIP_DETAIL;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        // The constructor's EquipData must be non-null, because its id is read here when the
        // parameters are built.
        params.put("id", "" + info.getId());
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
