/*
 * Holds the signed-in employee's session and account data: tokens, role, user and staff ids, shop
 * and merchant, audit status and expiry text. It can be passed between Android components as a
 * Parcelable, where writeToParcel writes and the private Parcel constructor reads the same 17
 * fields in the same fixed order. It also implements Serializable for plain Java serialization.
 * Every other method is a field accessor, apart from toString.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserInfo implements Parcelable, Serializable {

    /**
     * Used only by Java serialization; the Parcel path does not use it.
     */
    private static final long serialVersionUID = 1L;

    private int id;// 员工id

    private String access_token;// 认证类型(ParameterizedAuthenticationToken)

    /**
     * The codes here are 1 and 2, so an unset value of 0 matches neither.
     */
    private int is_chain;// 是否连锁店铺。1:是，2:否

    private int role_id;// 角色ID

    /**
     * An int flag rather than a boolean, defaulting to 0.
     */
    private int frist_login;// 0：否，1:是

    private int user_id;// 用户ID

    private String real_name;// 用户名

    private String im_id;//客服Id
    private String shop_name;// 店名

    private int shop_id; // 门店ID

    private int audit_status;// 审核状态

    private String auth; // auth

    private String emp_no;// 员工号

    private int merchant_id;// 商户id

    private String merchant_name;// 商户名称

    private String scope;

    private String emp;//认证过期时间,后台认证获取

    /**
     * Android looks up this static field to rebuild objects. createFromParcel calls the private
     * constructor, and newArray returns an array filled with null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };


    public UserInfo() {

    }

    /**
     * Reads fields strictly in the order writeToParcel writes them, starting with access_token and
     * ending with emp_no and id. Parcel values carry no field names, so if two readInt calls were
     * swapped, role_id would land in is_chain and the other way round.
     */
    private UserInfo(Parcel in) {
        access_token = in.readString();
        is_chain = in.readInt();
        role_id = in.readInt();
        frist_login = in.readInt();
        user_id = in.readInt();
        real_name = in.readString();
        im_id = in.readString();
        shop_name = in.readString();
        shop_id = in.readInt();
        audit_status = in.readInt();
        auth = in.readString();

        // merchant_id comes right after auth, matching the write order, not the declaration order.
        merchant_id = in.readInt();
        merchant_name = in.readString();

        scope = in.readString();

        emp = in.readString();

        // emp_no and id are read last because they are written last.
        emp_no = in.readString();
        id = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors or other special objects.
        return 0;
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public String getAuth() {
        return auth;
    }

    public String getEmp() {
        return emp;
    }

    public String getEmp_no() {
        return emp_no;
    }

    public int getFrist_login() {
        return frist_login;
    }

    public int getId() {
        return id;
    }

    public String getIm_id() {
        return im_id;
    }

    public int getIs_chain() {
        return is_chain;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getRole_id() {
        return role_id;
    }

    public String getScope() {
        return scope;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setEmp(String emp) {
        this.emp = emp;
    }

    public void setEmp_no(String emp_no) {
        this.emp_no = emp_no;
    }

    public void setFrist_login(int frist_login) {
        this.frist_login = frist_login;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public void setIs_chain(int is_chain) {
        this.is_chain = is_chain;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Prints every field except merchant_id. Null strings appear as "null".
        return "UserInfo [access_token=" + access_token + ", is_chain=" + is_chain + ", role_id=" + role_id
                + ", frist_login=" + frist_login + ", user_id=" + user_id + ", real_name=" + real_name + ", im_id="
                + im_id + ", shop_name=" + shop_name + ", shop_id=" + shop_id + ", audit_status=" + audit_status
                + ", auth=" + auth + ", merchant_name=" + merchant_name + ", scope=" + scope + ", emp=" + emp + ", id="
                + id + ", emp_no=" + emp_no + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must stay in step with the Parcel constructor, so any field added here has to be read
        // there at the same position.
        dest.writeString(access_token);
        dest.writeInt(is_chain);
        dest.writeInt(role_id);
        dest.writeInt(frist_login);
        dest.writeInt(user_id);
        dest.writeString(real_name);
        dest.writeString(im_id);
        dest.writeString(shop_name);
        dest.writeInt(shop_id);
        dest.writeInt(audit_status);
        dest.writeString(auth);

        dest.writeInt(merchant_id);
        dest.writeString(merchant_name);
        dest.writeString(scope);

        dest.writeString(emp);


        // id is written last even though it is declared first; the reader follows this order.
        dest.writeString(emp_no);
        dest.writeInt(id);


    }

}
