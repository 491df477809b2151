/*
 * Paged request for a BountyInfo list. page and pagesize travel with the request, and the result
 * type is ArrayList<BountyInfo>, captured by a Gson TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.BountyInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestCashList extends RequestBaseJson {
    public RequestCashList(String actionURL) {
        super(actionURL);
    }

    public RF[] getResponseFilter() {
        return new RF[]{new RF("data", 0), new RF("rows", 1)};
    }

    public Type getResultType() {
        return new TypeToken<ArrayList<BountyInfo>>() {
        }.getType();
    }

    /**
     * Both default to 0 when not set, and no range check is made.
     */
    private int page;
    private int pagesize;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
