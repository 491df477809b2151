/*
 * The parsed amount in fen is compared with maxYuan times 100: with maxYuan 5000 the limit is
 * 500000, so an amount parsed as 500001 fails.
 */
package com.chinaums.mpos;

/**
 * 金额上限（元），金额以分计
 */
public class MaxAmountValidator extends AbstractValidator<String> {

    private final long maxYuan;

    public MaxAmountValidator(long maxYuan) {
        this.maxYuan = maxYuan;
        description = "金额不超过" + maxYuan + "元";
    }

    @Override
    public boolean validate(String data) {
        return check(StringUtils.parseAmount(data) <= maxYuan * 100, "金额不能超过" + maxYuan + "元");
    }
}
