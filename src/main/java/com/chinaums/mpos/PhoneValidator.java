/*
 * Null and "" pass without calling check; anything else must meet the parent's eleven-digit rule.
 */
package com.chinaums.mpos;

/**
 * 手机号（可为空）
 */
public class PhoneValidator extends PhoneNumberValidator {

    @Override
    public boolean validate(String data) {
        return data == null || data.length() == 0 || super.validate(data);
    }
}
