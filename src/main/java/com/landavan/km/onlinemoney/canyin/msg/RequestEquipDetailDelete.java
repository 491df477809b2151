package com.landavan.km.onlinemoney.canyin.msg;

import com.b.a.a.q;
import com.landavan.km.onlinemoney.canyin.bean.EquipDataDetail;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;

/**
 * Description:删除设备信息
 */
public class RequestEquipDetailDelete extends CommonMsg<ResponseData<String>> {
    private EquipDataDetail shiftRecord;

    public RequestEquipDetailDelete(EquipDataDetail shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.DELETE_EQUIP;
    }

    @Override
    public q buildParams() {
        q params = super.buildParams();
        // Only the id is sent, together with the token; shiftRecord must be non-null when the
        // parameters are built.
        params.b("id", "" + shiftRecord.getId());
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.get;
    }
}
