/*
 * Builds the account login request: a JSON body with the two constructor values under the keys
 * account and password, posted as UTF-8 to the admin login URL. It also overrides two base-class
 * switches, returning false from isHeadToken and true from isMaxTimeOut, which no other request
 * class here overrides.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.AppLoginResult;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.JsonObject;

/**
 * 账号登录
 */
public class RequestMYLogin extends CommonMsg<ResponseData<AppLoginResult>> {

    private String PhoneNum;
    private String Password;


    public RequestMYLogin(String phoneNum, String password) {
        PhoneNum = phoneNum;
        Password = password;
    }



    @Override
    protected HttpEntity buildHttpEntity() {
        JsonObject body = new JsonObject();
        // The keys are fixed lowercase literals, separate from the capitalised field names, so
        // renaming the fields does not change the body.
        body.addProperty("account", PhoneNum);
        body.addProperty("password", Password);
        return new StringEntity(body.toString(), "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.ADMIN_LOGIN_URL;
    }

    @Override
    protected boolean isHeadToken() {
        return false;
    }

    @Override
    protected boolean isMaxTimeOut() {
        return true;
    }


}
