/*
 * Plain data holder for a login message; unlike the other requests here, it has no superclass, URL
 * or response filter. The constructor sets phone_num and passwd. cmd and version come from field
 * initializers, and device_code and access_token stay null until their setters run.
 */
package com.landavan.km.net.request;

public class RequestLoginSYY {

    /**
     * These initializers give every new instance the same cmd and the same version; setCmd and
     * setVersion replace them per instance, and the constructor leaves them alone.
     */
    private int cmd = 1001;
    private String phone_num;
    private String passwd;
    private String device_code;
    private String access_token;
    private String version = "2.14";


    public RequestLoginSYY(String phone_num, String passwd)
    {
        this.phone_num = phone_num;
        this.passwd = passwd;
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getCmd() {
        return cmd;
    }

    public String getDevice_code() {
        return device_code;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public String getVersion() {
        return version;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
