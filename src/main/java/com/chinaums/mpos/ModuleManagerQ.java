/*
 * Keeps an ordered, duplicate-free list of plugin singletons and stops them in the reverse of
 * registration order.
 */
package com.chinaums.mpos;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件模块登记：初始化时记下已启动的模块，stop 时按相反顺序停止。
 */
public class ModuleManagerQ implements ModuleInitializer {

    private static final ModuleManagerQ instance = new ModuleManagerQ();

    private final List<ModuleInitializer> modules = new ArrayList<ModuleInitializer>();

    public static ModuleManagerQ getInstance() {
        return instance;
    }

    public void register(ModuleInitializer module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    /**
     * Only registers the five singletons and does not call their init; calling it again adds
     * nothing, since register skips modules already listed.
     */
    @Override
    public void init(Context appContext) {
        register(AppVersion.getInstance());
        register(DeviceManager.getInstance());
        register(DriverManager.getInstance());
        register(MerchantInfoStore.getInstance());
        register(LocationManager.getInstance());
    }

    @Override
    public void stop() {
        // Reverse order stops LocationManager first and AppVersion last; the list is kept, so a
        // later stop runs them again.
        for (int i = modules.size() - 1; i >= 0; i--) {
            modules.get(i).stop();
        }
    }
}
