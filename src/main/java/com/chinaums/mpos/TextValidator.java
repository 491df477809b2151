/*
 * Rejects text containing any control character from 0x00 to 0x1f, tab and newline included,
 * anywhere in it; null passes.
 */
package com.chinaums.mpos;

/**
 * 文字：不含控制字符
 */
public class TextValidator extends AbstractValidator<String> {

    @Override
    public boolean validate(String data) {
        return check(data == null || !data.matches("(?s).*[\\x00-\\x1f].*"), "含有非法字符");
    }
}
