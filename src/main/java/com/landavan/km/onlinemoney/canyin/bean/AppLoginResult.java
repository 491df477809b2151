/*
 * Holds the result of an app login: the access token, the user and shop identity, a shop status
 * and the root of the menu tree in menu. Several accessors use snake_case names over camelCase
 * fields, so the accessor name and the field name differ.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class AppLoginResult {
    private String accessToken;

    private String address;

    private int shopStatus;

    private String chineseName;

    private AuthBodyData menu;

    private int merchantId;

    private String phone;

    private int shopId;

    private String shopName;

    private int userId;

    private String userName;

    /**
     * Backed by accessToken; the accessor name and the field name do not match.
     */
    public String getAccess_token() {
        return accessToken;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns shopStatus; the audit-status pair of accessors is the only way to read or write that
     * field.
     */
    public int getAudit_status() {
        return shopStatus;
    }

    public String getChineseName() {
        return chineseName;
    }

    /**
     * Root node of the nested menu tree; see AuthBodyData for how it is structured.
     */
    public AuthBodyData getMenu() {
        return menu;
    }

    public int getMerchant_id() {
        return merchantId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Paired with setShopId() for writing, not with a setter of the matching snake_case name.
     */
    public int getShop_id() {
        return shopId;
    }

    public String getShop_name() {
        return shopName;
    }

    public String getUserName() {
        return userName;
    }

    public int getUser_id() {
        return userId;
    }

    public void setAccess_token(String access_token) {
        this.accessToken = access_token;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAudit_status(int audit_status) {
        this.shopStatus = audit_status;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setMenu(AuthBodyData menu) {
        this.menu = menu;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchantId = merchant_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShopId(int shop_id) {
        this.shopId = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shopName = shop_name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUser_id(int user_id) {
        this.userId = user_id;
    }
}
