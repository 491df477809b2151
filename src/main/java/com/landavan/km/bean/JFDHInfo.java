/*
 * A plain record of sn, date, mobile, point, remain_point and emp. The six-argument constructor is
 * its only constructor, so every instance starts with all six fields assigned, though any String
 * may be null. point and remain_point are ints, and nothing here keeps them consistent with each
 * other. The class is not Parcelable.
 */
package com.landavan.km.bean;

public class JFDHInfo {

    private String sn;
    private String date;
    private String mobile;
    private int point;
    private int remain_point;
    private String emp;

    /**
     * The argument order must match the parameter list. Swapping point and remain_point compiles
     * without error, since both are ints, but stores them reversed.
     */
    public JFDHInfo(String sn, String date, String mobile, int point, int remain_point, String emp) {
        this.sn = sn;
        this.date = date;
        this.mobile = mobile;
        this.point = point;
        this.remain_point = remain_point;
        this.emp = emp;
    }

    public String getDate() {
        return date;
    }

    public String getEmp() {
        return emp;
    }

    public String getMobile() {
        return mobile;
    }

    public int getPoint() {
        return point;
    }

    public int getRemain_point() {
        return remain_point;
    }

    public String getSn() {
        return sn;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmp(String emp) {
        this.emp = emp;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setRemain_point(int remain_point) {
        this.remain_point = remain_point;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
