/*
 * Accepts a positive whole amount in cents of 1 to 12 digits: "00012" passes, "0" fails.
 */
package com.chinaums.mpos;

/**
 * 金额（分）：正整数
 */
public class AmountValidator extends AbstractValidator<String> {

    @Override
    public boolean validate(String data) {
        boolean ok = data != null && data.matches("[0-9]{1,12}");
        // When ok is false the && short-circuits, so parseLong only ever sees 1 to 12 digits,
        // which fit in a long.
        return check(ok && Long.parseLong(data) > 0, "金额应为大于0的整数(分)");
    }
}
