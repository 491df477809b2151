/*
 * Contract for a check on one value, plus its error message and description.
 */
package com.chinaums.mpos;

/**
 * 校验规则
 */
public interface ValidationRule<T> {

    boolean validate(T data);

    String getErrorMessage();

    String getDescription();
}
