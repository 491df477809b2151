/*
 * Null and "" fail; whitespace such as " " passes, since only the length is checked.
 */
package com.chinaums.mpos;

/**
 * 非空
 */
public class NonEmptyRule extends AbstractValidator<String> {

    public NonEmptyRule() {
        description = "不能为空";
    }

    @Override
    public boolean validate(String data) {
        return check(data != null && data.length() > 0, "不能为空");
    }
}
