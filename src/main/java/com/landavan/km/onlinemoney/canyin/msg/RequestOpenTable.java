/*
 * Opens a table by posting a JSON body built from a DownOrderView. buildHttpEntity copies four of
 * the view's values into a TempRequest, serializes it with Gson and wraps it as UTF-8 for the
 * open-table endpoint. The response is parsed as an OpenTableResponse.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.KMApp;
import com.landavan.km.onlinemoney.canyin.bean.BaseReuqestData;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.OpenTableResponse;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

public class RequestOpenTable extends CommonMsg<ResponseData<OpenTableResponse>> {

    private DownOrderView data;

    public RequestOpenTable(DownOrderView data) {
        this.data = data;
    }

    /**
     * Body shape: customerNum, tableId and orderType are always written as ints, while string
     * fields are left out when null because default Gson skips null fields.
     */
    private class TempRequest extends BaseReuqestData {

        private int customerNum;

        private int tableId;

        private int orderType;

        private String remarks;

        private String bookNo;

        public TempRequest(DownOrderView data) {
            this.customerNum = data.getCustomerNum();
            this.tableId = data.getTableId();
            this.orderType = data.getOrderType();
            // The view's remark is sent under the plural key remarks.
            this.remarks = data.getRemark();
        }
    }


    @Override
    protected HttpEntity buildHttpEntity() {

        data.setMac(KMApp.currentUserId);
        TempRequest request = new TempRequest(data);
        Gson gson = new Gson();
        String str = gson.toJson(request);
        return new StringEntity(str, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.OPEN_TABLE;
    }
}
