/*
 * Pairs a platform's display name with its int platformType code; the values are stored and
 * returned as given.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * @Description : 授权平台
 */
public class AuthesData {
    private String name;// 平台名称
    private int platformType;// 平台

    public String getName() {
        return name;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }
}
