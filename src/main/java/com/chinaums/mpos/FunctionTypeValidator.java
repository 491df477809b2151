/*
 * Passes any name that PaymentRequestValidator.resolveFunctionCode maps to a value other than
 * Integer.MAX_VALUE.
 */
package com.chinaums.mpos;

/**
 * 接口名：须为已知接口
 */
public class FunctionTypeValidator extends AbstractValidator<String> {

    @Override
    public boolean validate(String data) {
        return check(PaymentRequestValidator.resolveFunctionCode(data) != Integer.MAX_VALUE, "无效接口");
    }
}
