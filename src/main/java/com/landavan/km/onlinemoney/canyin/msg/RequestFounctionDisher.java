/*
 * Posts a dish change as a JSON body. The endpoint is chosen by a type code given at construction,
 * and the model is serialized whole by Gson into a UTF-8 string entity.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.download.UpdataDishModel;
import com.google.gson.Gson;

public class RequestFounctionDisher extends CommonMsg<ResponseData<String>> {
    private UpdataDishModel mUpdataDishModel;
    /**
     * Chooses the endpoint: 0 sends to the return-dish endpoint, 1 to the give-dish endpoint.
     */
    private int type;
    public RequestFounctionDisher(UpdataDishModel updataDishModel,int type) {
        this.mUpdataDishModel = updataDishModel;
        this.type=type;
    }


    @Override
    protected HttpEntity buildHttpEntity() {
        String jsonString = new Gson().toJson(mUpdataDishModel);
        return new StringEntity(jsonString, "UTF-8");
    }




    @Override
        public String buildUrl() {
            switch (type){
                case 0:
                    // 退菜
                    return Apis.DefaultApis.RETURN_FOOD;
                case 1:
                    // 赠菜
                    return Apis.DefaultApis.GIVE_FOOD;

            }
            // Reached for any type other than 0 or 1; for example, type 2 goes to the same
            // endpoint as type 1.
            return Apis.DefaultApis.GIVE_FOOD;
        }



}
