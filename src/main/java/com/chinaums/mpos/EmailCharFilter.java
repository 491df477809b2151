/*
 * Only the characters are checked, not the shape of an address, so "@@" passes.
 */
package com.chinaums.mpos;

/**
 * 邮箱字符：字母、数字和 @ . _ - +（空值通过）
 */
public class EmailCharFilter extends AbstractValidator<String> {

    @Override
    public boolean validate(String data) {
        return check(data == null || data.matches("[0-9A-Za-z@._+\\-]*"), "邮箱含有非法字符");
    }
}
