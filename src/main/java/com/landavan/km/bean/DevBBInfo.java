/*
 * Holds five string values about one device in private fields; the constructor sets them all at
 * once, and getters and setters read or replace them one at a time.
 */
package com.landavan.km.bean;

public class DevBBInfo {

    /**
     * Takes the five values in the order the fields are declared and checks none of them, so null
     * or empty strings are stored as given.
     */
    public DevBBInfo(String device_code, String device_name, String tk, String cz, String xf) {
        this.device_code = device_code;
        this.device_name = device_name;
        this.tk = tk;
        this.cz = cz;
        this.xf = xf;
    }

    private String device_code;
    private String device_name;
    private String tk;
    private String cz;
    private String xf;

    public String getCz() {
        return cz;
    }

    public String getDevice_code() {
        return device_code;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getTk() {
        return tk;
    }

    public String getXf() {
        return xf;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setXf(String xf) {
        this.xf = xf;
    }
}
