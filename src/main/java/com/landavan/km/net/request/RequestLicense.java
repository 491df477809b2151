/*
 * Holds id_number, id_type and lic_no for a business-license submission, each filled through its
 * setter. getResponseFilter and getResultType both return null, so the request declares no filter
 * keys and no result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

/**
 * 营业执照提交
 */
public class RequestLicense extends RequestBaseJson
{
    private String id_number;
    /**
     * id_type is an int while id_number and lic_no are strings, so an unset id_type reads as 0
     * rather than null.
     */
    private int id_type;
    private String lic_no;

    public RequestLicense(String url)
    {
        super(url);
    }


    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }

    public String getId_number() {
        return id_number;
    }

    public int getId_type() {
        return id_type;
    }

    public String getLic_no() {
        return lic_no;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public void setLic_no(String lic_no) {
        this.lic_no = lic_no;
    }
}
