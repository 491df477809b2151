/*
 * Accepts a string only when it equals one of the constructor's choices; otherwise validate
 * records an error message naming the value and returns false.
 */
package com.chinaums.mpos;

/**
 * 限定数据值只能从集合中选择的校验规则。
 */
public class ChoiceValidator extends AbstractValidator<String> {
    private String[] choices;

    /**
     * 使用一个集合来新建一个规则。
     *
     * @param choices 用来保存选择值的集合。
     */
    public ChoiceValidator(String[] choices) {
        this.choices = choices;
        StringBuffer sb = new StringBuffer("[");
        for ( String s : choices )
        {
            if ( "".equals(s) )
            {
                sb.append("\"");
                s = "\"";
            }
            sb.append(s);
            sb.append(",");
        }
        sb.replace(sb.length() - 1, sb.length() - 1, "]");
    }

    @Override
    public boolean validate(String data) {
        // Compares with choice.equals(data) in order, so a null data simply fails, but a null
        // element in choices throws.
        for (String choice : choices) {
            if (choice.equals(data)) {
                return true;
            }
        }
        errorMessage = data + "为非可选值";
        return false;
    }
}
