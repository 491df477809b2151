/*
 * Builds the report request for a date range. The filter descends into the "data" object and maps
 * it to one JYZEInfo.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.JYZEInfo;

import java.lang.reflect.Type;

/**
 * 日报、月报：start_date 至 end_date 的营业汇总，"data" 下的一个 JYZEInfo。
 */
public class RequestBB extends RequestBaseJson {
    /**
     * The dates are stored as given; no format or order check happens here.
     */
    private String start_date;
    private String end_date;

    public RequestBB(String url) {
        super(url);
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    @Override
    public RF[] getResponseFilter() {
        // Value 0 means descend into the object under "data", not take an array.
        return new RF[]{new RF("data", 0)};
    }

    @Override
    public Type getResultType() {
        return JYZEInfo.class;
    }
}
