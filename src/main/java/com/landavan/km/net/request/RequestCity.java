/*
 * Request for a CityInfo list narrowed by province_id and city_id, both Strings that stay null
 * until set. The filter pairs "data" with 0 and "rows" with 1, and the result type is
 * ArrayList<CityInfo>, built with a Gson TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.CityInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestCity extends RequestBaseJson {

    public RequestCity(String actionURL) {
        super(actionURL);
    }

    public RF[] getResponseFilter() {
        return new RF[]{new RF("data", 0), new RF("rows", 1)};
    }

    public Type getResultType() {
        return new TypeToken<ArrayList<CityInfo>>() {}.getType();

    }

    /**
     * Unlike the int ids in RequestAddConsignee, these ids are Strings.
     */
    private String province_id;
    private String city_id;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
