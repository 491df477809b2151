/*
 * Lifecycle contract for plugin singletons; ModuleManagerQ registers them and calls stop in
 * reverse order.
 */
package com.chinaums.mpos;

import android.content.Context;

/**
 * 插件模块：随插件初始化
 */
public interface ModuleInitializer {

    void init(Context appContext);

    void stop();
}
