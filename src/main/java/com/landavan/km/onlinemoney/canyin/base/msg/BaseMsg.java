package com.landavan.km.onlinemoney.canyin.base.msg;

/**
 * 请求的基类MSG.
 */
public abstract class BaseMsg {

    /**
     * Excute the http request , tcp requset or other e.g.
     *
     * @return request success flag
     */
    public abstract boolean request();
}
