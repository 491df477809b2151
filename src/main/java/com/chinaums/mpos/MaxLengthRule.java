/*
 * Null passes, unlike LengthRule; with maxLength 10 a ten-character string passes and an
 * eleven-character one fails.
 */
package com.chinaums.mpos;

/**
 * 最大长度（空值通过）
 */
public class MaxLengthRule extends AbstractValidator<String> {

    private final int maxLength;

    public MaxLengthRule(int maxLength) {
        this.maxLength = maxLength;
        description = "最大长度" + maxLength;
    }

    @Override
    public boolean validate(String data) {
        return check(data == null || data.length() <= maxLength, "长度超过" + maxLength);
    }
}
