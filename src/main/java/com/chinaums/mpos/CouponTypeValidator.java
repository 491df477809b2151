/*
 * Accepts null without further checks; other values go to ChoiceValidator with the choices "",
 * "0", "1" and "2".
 */
package com.chinaums.mpos;

/**
 * 优惠类型：0、1、2 或空
 */
public class CouponTypeValidator extends ChoiceValidator {

    public CouponTypeValidator() {
        super(new String[]{"", "0", "1", "2"});
    }

    @Override
    public boolean validate(String data) {
        return data == null || super.validate(data);
    }
}
