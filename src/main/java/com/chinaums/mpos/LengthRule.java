/*
 * Null fails; with length 8, "1234567" fails and "12345678" passes. The constructor also fills the
 * inherited description.
 */
package com.chinaums.mpos;

/**
 * 固定长度
 */
public class LengthRule extends AbstractValidator<String> {

    private final int length;

    public LengthRule(int length) {
        this.length = length;
        description = "长度为" + length;
    }

    @Override
    public boolean validate(String data) {
        return check(data != null && data.length() == length, "长度应为" + length);
    }
}
