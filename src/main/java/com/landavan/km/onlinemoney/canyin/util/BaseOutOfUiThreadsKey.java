/*
 * Holds three public string constants and no behavior, so changing a value changes every lookup by
 * that name.
 */
package com.landavan.km.onlinemoney.canyin.util;

public class BaseOutOfUiThreadsKey {
    public static final String DEFAULT_OUT_OF_UITHREA = "Default-OutterLooper";
    public static final String KEY_CLIENT_CREATE = "Client_Create";
    public static final String KEY_CLIENT_OUTTER = "Client_Outter";
}
