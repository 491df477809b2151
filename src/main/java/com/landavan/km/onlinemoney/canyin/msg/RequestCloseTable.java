/*
 * Settles a table's bill: the constructor's DownOrderView supplies the table and order ids. These
 * are wrapped in TempData and sent as a UTF-8 JSON body to the finish-order URL.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

/**
 * 类描述：买单
 */
public class RequestCloseTable extends CommonMsg<ResponseData<String>> {

    private DownOrderView data;

    public RequestCloseTable(DownOrderView data) {
        this.data = data;
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.FINISH_TABLE_ORDER;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        // Gson names keys after the TempData fields, so table 3 with order 12 gives
        // {"tableId":3,"orderId":12}.
        TempData tempData = new TempData(data.getTableId(), data.getOrderId());
        Gson gson = new Gson();
        String jsonString = gson.toJson(tempData);
        StringEntity entity =
                new StringEntity(jsonString, "UTF-8");
        return entity;
    }

    /**
     * Holds only the two ids, so nothing else from the order view goes into the body.
     */
    private class TempData {
        private int tableId;
        private int orderId;

        public TempData(int tableId, int orderId) {
            this.tableId = tableId;
            this.orderId = orderId;
        }
    }
}
