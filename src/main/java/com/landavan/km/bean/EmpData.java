/*
 * Plain holder of eight public fields, with no behavior of its own.
 */
package com.landavan.km.bean;

public class EmpData {

    public int err;
    public int tp;
    public String op;
    public String or;
    public String mb;
    public String b;
    public int ot;
    public String lm;

}
