/*
 * Holds an authorization setting for one platform: a token, merchant, business, shop and
 * point-of-interest data, expiry and status, with platformType, isAutoOrder and isAuth exposed
 * through accessors as plain ints that are stored and returned without checks.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class AuthSetting {
    private String authToken;
    private int merchantId;
    private int businessId;
    private String bindTime;
    private int expiresIn;
    private int statusCode;
    private int platformType;
    private String poiId;
    private String poiName;
    private int shopId;
    /**
     * isAutoOrder and isAuth are ints rather than booleans, so any int value can be stored in
     * them.
     */
    private int isAutoOrder;
    private int isAuth;

    public int getIsAuth() {
        return isAuth;
    }

    public int getIsAutoOrder() {
        return isAutoOrder;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setIsAutoOrder(int isAutoOrder) {
        this.isAutoOrder = isAutoOrder;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }
}
