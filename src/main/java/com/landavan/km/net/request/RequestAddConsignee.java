/*
 * Holds the values for a consignee request behind plain getters and setters. The access token
 * comes from the base constructor. Both overrides return null, so the request offers no response
 * filter and no result type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestAddConsignee extends RequestBaseJson {
    private String consignee;
    private String consigneemobile;
    private String consigneeaddress;
    /**
     * The three region ids are ints, so any that is not set stays 0.
     */
    private int province_id;
    private int city_id;
    private int district_id;
    /**
     * Defaults to false. Its getter is isdefult() rather than a get-prefixed name.
     */
    private boolean isdefult;
    /**
     * Stays 0 until setId is called.
     */
    private int id;



    public RequestAddConsignee(String actionURL) {
        super(actionURL);
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneemobile() {
        return consigneemobile;
    }

    public void setConsigneemobile(String consigneemobile) {
        this.consigneemobile = consigneemobile;
    }

    public String getConsigneeaddress() {
        return consigneeaddress;
    }

    public void setConsigneeaddress(String consigneeaddress) {
        this.consigneeaddress = consigneeaddress;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public boolean isdefult() {
        return isdefult;
    }

    public void setIsdefult(boolean isdefult) {
        this.isdefult = isdefult;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This and getResultType both return null, so callers get neither a filter nor a result type
     * from this request.
     */
    @Override
    public RF[] getResponseFilter() {
        return null;
    }

    @Override
    public Type getResultType() {
        return null;
    }
}
