/*
 * Accepts true or false in any letter case, or empty; null passes without being lowercased.
 */
package com.chinaums.mpos;

/**
 * 是否标志：true、false 或空
 */
public class YesNoValidator extends ChoiceValidator {

    public YesNoValidator() {
        super(new String[]{"", "true", "false"});
    }

    @Override
    public boolean validate(String data) {
        return data == null || super.validate(data.toLowerCase());
    }
}
