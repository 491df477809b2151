/*
 * Null passes; otherwise Bundle.size counts top-level keys, so with maxCount 3 a four-key bundle
 * fails and a nested bundle counts as one.
 */
package com.chinaums.mpos;

import android.os.Bundle;

/**
 * 参数包项数上限
 */
public class MaxItemCountValidator extends AbstractValidator<Bundle> {

    private final int maxCount;

    public MaxItemCountValidator(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public boolean validate(Bundle data) {
        return check(data == null || data.size() <= maxCount, "项数超过" + maxCount);
    }
}
