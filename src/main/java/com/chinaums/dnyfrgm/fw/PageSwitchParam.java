/*
 * Immutable holder for the target page id, its arguments and an animation type; the bundle is
 * never null, because a null argument is replaced by a new empty Bundle.
 */
package com.chinaums.dnyfrgm.fw;

import android.os.Bundle;

/**
 * 页面切换参数：目标页面、页面参数、动画
 */
public class PageSwitchParam {

    public final String pageId;

    public final Bundle bundle;

    public final PageSwitcherConst.AnimType animType;

    public PageSwitchParam(String pageId, Bundle bundle, PageSwitcherConst.AnimType animType) {
        this.pageId = pageId;
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.animType = animType;
    }
}
