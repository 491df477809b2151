package com.chinaums.mpos;

/**
 * 网络环境（插件入口保留的字段类型）。
 */
public class NetEnvironment {
}
