/*
 * Unlike the other requests here, takes account and type in its constructor, leaving real_name and
 * verify_code null until their setters run. Both response hooks return null.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestJSZH extends RequestBaseJson {

    private String real_name;
    private String account;
    private String verify_code;
    private int type;

    /**
     * account and type are assigned after super(act) returns, since Java requires the super call
     * first; setAccount and setType can still overwrite them later.
     */
    public RequestJSZH(String act,String account,int type) {
        super(act);
        this.account=account;
        this.type=type;
    }

    public String getAccount() {
        return account;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getType() {
        return type;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }
}
