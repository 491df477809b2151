/*
 * Null fails; matches needs the whole string, so a twelve-digit number such as "138001380001"
 * fails.
 */
package com.chinaums.mpos;

/**
 * 手机号：1 开头的 11 位数字
 */
public class PhoneNumberValidator extends AbstractValidator<String> {

    @Override
    public boolean validate(String data) {
        return check(data != null && data.matches("1[0-9]{10}"), "手机号格式错误");
    }
}
