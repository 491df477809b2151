/*
 * Holds one employee's details in private fields with getters and setters, and makes them
 * Parcelable. Most values, ids included, are strings; only is_admin is a boolean, and role_type
 * and user_id are ints. Neither public constructor sets those last three, so they hold false and 0
 * until a setter or the Parcel constructor fills them.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmployeeInfo implements Parcelable {

    private String id;
    private String emp_no;
    private String role_name;
    private String role_id;
    private String real_name;
    private String mobile;
    private String auth;
    private String auth_name;
    private String role;
    private boolean is_admin;
    private int role_type;

    /**
     * user_id is an int while id is a string, so the two are not interchangeable.
     */
    private int user_id;

    /**
     * Sets only id and real_name; the other seven strings stay null.
     */
    public EmployeeInfo(String id, String real_name) {
        this.id = id;
        this.real_name = real_name;
    }

    /**
     * Takes the nine string fields in declaration order and leaves is_admin, role_type and user_id
     * at their defaults.
     */
    public EmployeeInfo(String id, String emp_no, String role_name, String role_id, String real_name, String mobile, String auth, String auth_name, String role) {
        this.id = id;
        this.emp_no = emp_no;
        this.role_name = role_name;
        this.role_id = role_id;
        this.real_name = real_name;
        this.mobile = mobile;
        this.auth = auth;
        this.auth_name = auth_name;
        this.role = role;
    }


    /**
     * Reads in the same order writeToParcel writes: nine strings, then the admin byte, then the
     * two ints; changing the order on one side alone misreads every field after it.
     */
    protected EmployeeInfo(Parcel in) {
        id = in.readString();
        emp_no = in.readString();
        role_name = in.readString();
        role_id = in.readString();
        real_name = in.readString();
        mobile = in.readString();
        auth = in.readString();
        auth_name = in.readString();
        role = in.readString();
        // Any nonzero byte reads back as true; writeToParcel writes only 1 or 0.
        is_admin = in.readByte() != 0;
        role_type = in.readInt();
        user_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(emp_no);
        dest.writeString(role_name);
        dest.writeString(role_id);
        dest.writeString(real_name);
        dest.writeString(mobile);
        dest.writeString(auth);
        dest.writeString(auth_name);
        dest.writeString(role);
        dest.writeByte((byte) (is_admin ? 1 : 0));
        dest.writeInt(role_type);
        dest.writeInt(user_id);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this static CREATOR.
     */
    public static final Creator<EmployeeInfo> CREATOR = new Creator<EmployeeInfo>() {
        @Override
        public EmployeeInfo createFromParcel(Parcel in) {
            return new EmployeeInfo(in);
        }

        @Override
        public EmployeeInfo[] newArray(int size) {
            return new EmployeeInfo[size];
        }
    };

    public String getAuth() {
        return auth;
    }

    public String getAuth_name() {
        return auth_name;
    }

    public String getEmp_no() {
        return emp_no;
    }

    public String getId() {
        return id;
    }

    public boolean getIs_admin() {
        return is_admin;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getRole() {
        return role;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getRole_type() {
        return role_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setAuth_name(String auth_name) {
        this.auth_name = auth_name;
    }

    public void setEmp_no(String emp_no) {
        this.emp_no = emp_no;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Apart from the Parcel constructor, this setter is the only way to change is_admin after
     * construction.
     */
    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
