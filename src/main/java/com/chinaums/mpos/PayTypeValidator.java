/*
 * Null passes without calling check; other input is upper-cased first, so "bankcard" is tested as
 * "BANKCARD".
 */
package com.chinaums.mpos;

/**
 * 支付方式：BANKCARD、PREPAIDCARD、POSMPAY、FOREIGNCARD（外卡收单）或空
 */
public class PayTypeValidator extends ChoiceValidator {

    public PayTypeValidator() {
        super(new String[]{"", "BANKCARD", "PREPAIDCARD", "POSMPAY", "FOREIGNCARD"});
    }

    @Override
    public boolean validate(String data) {
        return data == null || super.validate(data.toUpperCase());
    }
}
