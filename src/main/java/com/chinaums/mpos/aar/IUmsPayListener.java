/*
 * Callback that receives the result Bundle when a plugin call finishes.
 */
package com.chinaums.mpos.aar;

import android.os.Bundle;

/**
 * 插件调用结果回调（由调用方实现）
 */
public interface IUmsPayListener {

    void onReturnResult(Bundle result);
}
