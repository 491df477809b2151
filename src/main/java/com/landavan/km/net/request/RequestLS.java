/*
 * Carries one joinkey value, given either by the two-argument constructor or later through
 * setJoinkey. Both overrides return null, so it names no response filter and no result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestLS extends RequestBaseJson {

    /**
     * joinkey stays null when the one-argument constructor is used and setJoinkey is never called.
     */
    private String joinkey;

    public RequestLS(String url) {
        super(url);
    }

    public RequestLS(String url, String joinkey) {
        super(url);
        this.joinkey = joinkey;
    }

    public String getJoinkey() {
        return joinkey;
    }

    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }

    public void setJoinkey(String joinkey) {
        this.joinkey = joinkey;
    }
}
