/*
 * Accepts a sale-slip delivery choice from a fixed list of allowed strings, and the empty string
 * is one of them.
 */
package com.chinaums.mpos;

/**
 * 签购单方式：paperType、electricType、unsend、defaultType 或空
 */
public class SaleSlipFavoriteValidator extends ChoiceValidator {

    public SaleSlipFavoriteValidator() {
        super(new String[]{"", "paperType", "electricType", "unsend", "defaultType"});
    }

    @Override
    public boolean validate(String data) {
        // A null value is accepted before the list lookup, so a missing setting passes.
        return data == null || super.validate(data);
    }
}
