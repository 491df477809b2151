/*
 * Adds no behaviour: the constructor passes the cache directory straight to ImageLoader.
 */
package com.landavan.km.main.shopmanage.cashierdesk;

import java.io.File;

/**
 * 二维码的生成、缓存和保存：与收银台二维码用的 ImageLoader 是同一个功能（积分兑换码页面以此名使用）。
 */
public class QRCodeHelper extends ImageLoader {

    public QRCodeHelper(File dir) {
        super(dir);
    }
}
