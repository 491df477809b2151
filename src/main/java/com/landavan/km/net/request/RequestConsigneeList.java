/*
 * Request for a ConsigneeInfo list with no fields of its own. The filter pairs "data" with 0 and
 * "rows" with 1, and the list type comes from a Gson TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.ConsigneeInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestConsigneeList extends RequestBaseJson {
    public RequestConsigneeList(String actionURL) {
        super(actionURL);
    }

    public Type getResultType() {
        return new TypeToken<ArrayList<ConsigneeInfo>>() {}.getType();
    }

    public RF[] getResponseFilter() {
        return new RF[]{new RF("data", 0), new RF("rows", 1)};
    }


}
