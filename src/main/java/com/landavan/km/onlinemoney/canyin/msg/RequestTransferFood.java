/*
 * Builds a transfer request whose payload and endpoint both depend on the type given at
 * construction. The four-id constructor fills only the whole-order payload, and the eight-argument
 * constructor fills only the single-item payload. buildHttpEntity serializes one of the two with
 * Gson, and buildUrl picks the endpoint, so the type passed must agree with the constructor used.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.BaseReuqestData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

public class RequestTransferFood extends CommonMsg<ResponseData<Boolean>>{
    private TransAllFood newAllTransAllFood;
    private TransFood newTransFood;
    /**
     * 0 selects the whole-order payload and CHANGE_ALL_FOOD, and 1 selects the single-item payload
     * and CHANGE_FOOD.
     */
    private int type;
    public RequestTransferFood( int type,int OutOrderId,int InOrderId,
                               int OutTableId, int InTableId) {
        newAllTransAllFood = new TransAllFood(OutOrderId,InOrderId,OutTableId,InTableId);
        this.type = type;
    }

    public RequestTransferFood( int type,int OutOrderId,int InOrderId,
                               int OutTableId, int InTableId,int OutOrderDetailId,int number,String ClientId) {
        newTransFood = new TransFood(OutOrderId,InOrderId,OutTableId,InTableId,OutOrderDetailId,number,ClientId);
        this.type = type;

    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Gson gson = new Gson();
        String json = null;
        // Any type other than 0 serializes newTransFood, so the eight-argument constructor must
        // have been used for those types.
        if (type==0){
            json = gson.toJson(newAllTransAllFood);
        }else{
            json = gson.toJson(newTransFood);
        }
        return new StringEntity(json, "UTF-8");
    }

    /**
     * Whole-order payload. Gson writes the field names unchanged, so the JSON keys keep the mixed
     * casing seen here: outOrderId and inOrderId, but OutTableId and InTableId. Fields from
     * BaseReuqestData are serialized too.
     */
    private class TransAllFood extends BaseReuqestData{
        private int outOrderId;
        private int inOrderId;
        private int OutTableId;
        private int InTableId;

        public TransAllFood(int OutOrderId, int InOrderId, int OutTableId, int InTableId) {
            this.outOrderId = OutOrderId;
            this.inOrderId = InOrderId;
            this.OutTableId = OutTableId;
            this.InTableId = InTableId;
        }
    }

    /**
     * Single-item payload. It adds the order detail id, a count and a client id to the four ids,
     * and because the constructor's number argument is stored as num, the JSON key is num.
     */
    private class TransFood extends BaseReuqestData{
        private int outOrderId;
        private int inOrderId;
        private int OutTableId;
        private int InTableId;
        private int outOrderDetailId;
        private int num;
        private String ClientId;
        public TransFood(int OutOrderId, int InOrderId, int OutTableId, int InTableId, int OutOrderDetailId, int num,String ClientId) {
            this.outOrderId = OutOrderId;
            this.inOrderId = InOrderId;
            this.OutTableId = OutTableId;
            this.InTableId = InTableId;
            this.outOrderDetailId = OutOrderDetailId;
            this.num = num;
            this.ClientId = ClientId;
        }
    }


    @Override
    public String buildUrl() {
        // For example, type 1 gives CHANGE_FOOD, while a type such as 2 matches neither case and
        // falls through to CHANGE_ALL_FOOD.
        switch (type){
            case 0:
                return Apis.DefaultApis.CHANGE_ALL_FOOD;
            case 1:
                return Apis.DefaultApis.CHANGE_FOOD;
        }
        return Apis.DefaultApis.CHANGE_ALL_FOOD;
    }
}
