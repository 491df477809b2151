/*
 * GET request for the device list, decoded into a list of EquipData. Beside the token it asks for
 * page 1 with the largest int as the page size.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.bean.EquipData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

import java.util.List;

/**
 * Description: 下载设备列表
 */
public class RequestEquipDataDownload extends CommonMsg<ResponseData<List<EquipData>>> {

    private int PageIndex = 1;
    private int PageSize = Integer.MAX_VALUE;

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DOWNLOAD_EQUIP;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();
        params.put("PageIndex", "" + PageIndex);
        // Integer.MAX_VALUE goes out as the text 2147483647.
        params.put("PageSize", "" + PageSize);
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
