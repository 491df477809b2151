/*
 * Base for ValidationRule implementations. Subclasses pass their result and message to check,
 * which leaves errorMessage holding the outcome of the latest validate call.
 */
package com.chinaums.mpos;

/**
 * 校验规则基类：失败时 validate 填写 errorMessage。
 */
public abstract class AbstractValidator<T> implements ValidationRule<T> {

    protected String errorMessage = "";

    protected String description = "";

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * 按正则校验；pattern 为 null 时只看是否为空。
     */
    protected boolean check(boolean ok, String message) {
        // Success resets the message to empty, so an earlier failure's text does not linger.
        errorMessage = ok ? "" : message;
        return ok;
    }
}
