/*
 * A null bundle passes; otherwise the first key that is empty, or whose value is not a String (a
 * null value included), fails the check.
 */
package com.chinaums.mpos;

import android.os.Bundle;

/**
 * 扩展信息：键非空，值为文字
 */
public class ExtensionValidator extends AbstractValidator<Bundle> {

    @Override
    public boolean validate(Bundle data) {
        if (data != null) {
            for (String key : data.keySet()) {
                if (key == null || key.length() == 0 || !(data.get(key) instanceof String)) {
                    return check(false, "扩展信息格式错误");
                }
            }
        }
        return check(true, "");
    }
}
