/*
 * Null passes without calling check; other input is upper-cased, so "bscanc" is tested as
 * "BSCANC".
 */
package com.chinaums.mpos;

/**
 * 退货渠道：BANKCARD、BSCANC 或空
 */
public class RefundChannelValidator extends ChoiceValidator {

    public RefundChannelValidator() {
        super(new String[]{"", "BANKCARD", "BSCANC"});
    }

    @Override
    public boolean validate(String data) {
        return data == null || super.validate(data.toUpperCase());
    }
}
