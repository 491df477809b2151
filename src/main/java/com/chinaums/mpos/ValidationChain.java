package com.chinaums.mpos;

import java.util.ArrayList;

/**
 * 验证链
 */
public class ValidationChain<T> {
    /**
     * rules and continueOnFail are parallel lists, and index i in one belongs to index i in the
     * other. Both are only ever appended together.
     */
    private ArrayList<ValidationRule<T>> rules = new ArrayList<ValidationRule<T>>();
    private ArrayList<Boolean> continueOnFail = new ArrayList<Boolean>();
    /**
     * Holds only the errors of the most recent validate call, because it is cleared at the start
     * of each call.
     */
    private StringBuffer errorMessage = new StringBuffer();
    private String separator = ",";
    private String description = "";

    /**
     * 验证链的名字描述字段
     */
    private String label = "";

    public ValidationChain() {
    }

    public ValidationChain(String label) {
        this.label = label;
        description += "[" + label + "]:";
    }

    /**
     * 添加一条验证规则
     *
     * @param rule 规则
     * @return 当前验证链
     */
    public ValidationChain<T> addRule(ValidationRule<T> rule) {
        return this.addRule(rule,false);
    }

    /**
     * 添加一条验证规则
     *
     * @param rule 规则
     * @param continueOnFail 本规则验证失败后是否继续运行下面的验证规则
     * @return 当前验证链
     */
    public ValidationChain<T> addRule(ValidationRule<T> rule, boolean continueOnFail) {
        if (rule == null) {
            throw new NullPointerException("校验规则为null");
        }

        this.rules.add(rule);
        this.continueOnFail.add(continueOnFail);

        String term = rule.getDescription();
        if ( term != null && term.length() > 0)
        {
            // The separator depends on the rule count, not on terms already written. For example,
            // label "L" with a first rule that has no description and a second with "x" gives
            // "[L]:,x".
            if ( this.rules.size() > 1 )
                description += separator;
            description += term;
        }

        return this;
    }

    /**
     * 获取验证错误信息，最后一次验证过程中出现的错误信息
     *
     * @return 错误信息字符串
     */
    public String getErrorMessage() {
        return errorMessage.toString();
    }

    /**
     * 验证data值的正确性。验证过程中产生的错误信息保存到errorMessage中
     *
     * @return 正确返回true，错误返回false
     */
    public boolean validate(T data) {
        boolean result = true;
        errorMessage.setLength(0);
        // For example, label "amt" with failures "a" and "b" gives "[amt]:a,b". With no label the
        // prefix is "[]:".
        errorMessage.append("[" + label + "]:");
        int size = this.rules.size();
        int fail_count = 0;
        for (int i = 0; i < size; i++) {
            // A failure stops the loop only when the failed rule's own flag is false. For example,
            // if A (true) fails, B still runs, and if B (false) then fails, the chain ends.
            if (!this.rules.get(i).validate(data)) {
                String error_data = this.rules.get(i).getErrorMessage();
                // A failing rule with an empty message still makes the result false but adds no
                // text and no separator.
                if (error_data.length() != 0) {
                    if (fail_count > 0) {
                        errorMessage.append(separator);
                    }
                    errorMessage.append(error_data);
                    fail_count++;
                }
                result = false;
                if (!continueOnFail.get(i))
                {
                    break;
                }
            }
        }
        return result;
    }
}
