/*
 * Null fails; the pattern also needs at least one character, so even minLength 0 rejects "". With
 * minLength 6, "AB12" fails and "AB1234" passes.
 */
package com.chinaums.mpos;

/**
 * 商户订单号：只含字母和数字，长度不少于 minLength。
 */
public class MerOrderIdValidator extends AbstractValidator<String> {

    private final int minLength;

    public MerOrderIdValidator(int minLength) {
        this.minLength = minLength;
        description = "字母或数字，长度不少于" + minLength;
    }

    @Override
    public boolean validate(String data) {
        return check(data != null && data.length() >= minLength && data.matches("[0-9A-Za-z]+"),
                "应为字母或数字且长度不少于" + minLength);
    }
}
