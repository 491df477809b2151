package com.landavan.km.onlinemoney.canyin.base.msg;

/**
 * Msg异常.
 */
public class MsgException extends Exception {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

}
