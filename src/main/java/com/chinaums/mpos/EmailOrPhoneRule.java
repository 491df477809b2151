package com.chinaums.mpos;

/**
 * 邮箱或手机号
 */
public class EmailOrPhoneRule extends AbstractValidator<String> {

    @Override
    public boolean validate(String data) {
        return check(data != null && (data.matches("1[0-9]{10}") || data.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")),
                "手机号或邮箱格式错误");
    }
}
