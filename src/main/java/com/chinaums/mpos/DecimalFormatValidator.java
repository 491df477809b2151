/*
 * Accepts digits only, with a nonzero first digit: "120" passes, while "0", "012" and "1.5" fail;
 * there is no length limit.
 */
package com.chinaums.mpos;

/**
 * 金额格式：无前导零的整数
 */
public class DecimalFormatValidator extends AbstractValidator<String> {

    @Override
    public boolean validate(String data) {
        return check(data != null && data.matches("[1-9][0-9]*"), "金额格式错误");
    }
}
