/*
 * ShareBuilder calls this hook with the tapped platform and its params, so any changes made in
 * place are used.
 */
package com.landavan.km.share;

import cn.sharesdk.framework.Platform;

/**
 * 分享到某个平台前修改该平台的分享参数
 */
public interface ShareCustomizer {
    void onShare(Platform platform, Platform.ShareParams params);
}
