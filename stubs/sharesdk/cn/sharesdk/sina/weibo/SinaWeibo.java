// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo), a vendor SDK not published where it can be had.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = SinaWeibo.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
