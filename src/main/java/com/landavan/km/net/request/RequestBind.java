/*
 * Carries emp_id, client_type, token and channel_id for a request that expects no parsed result,
 * since both overrides return null.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestBind extends RequestBaseJson {
    private String emp_id;
    /**
     * An int, so it stays 0 until setClient_type is called.
     */
    private int client_type;
    /**
     * This token is separate from the inherited access_token, which the base constructor fills
     * from Prefs.
     */
    private String token;
    private String channel_id;

    public RequestBind(String actionURL) {
        super(actionURL);
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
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
