/*
 * Gathers share content through setters. show lists the platforms in a dialog titled with the
 * share title. Tapping one builds ShareParams from the text and link, lets the ShareCustomizer
 * edit them, and then shows a short toast.
 */
package com.landavan.km.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 一键分享：收集标题、正文、图片、链接，show 时列出平台供选择，
 * 选中后按平台生成分享参数（经 ShareCustomizer 修改）交给 ShareSDK。
 */
public class ShareBuilder {

    private String title;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private boolean silent;
    private boolean ssoDisabled;
    private ShareStyle theme = ShareStyle.CLASSIC;
    private ShareCustomizer customizer;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTheme(ShareStyle theme) {
        this.theme = theme;
    }

    /** 不用客户端授权（SSO），改用网页授权 */
    public void disableSso() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCustomizeCallback(ShareCustomizer customizer) {
        this.customizer = customizer;
    }

    /**
     * 弹出平台列表
     */
    public void show(final Context context) {
        // platforms and names are parallel arrays, so the tapped position which selects the
        // platform at the same index.
        final Platform[] platforms = {new SinaWeibo()};
        String[] names = {"新浪微博"};
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(context, platforms[which]);
                    }
                })
                .show();
    }

    private void share(Context context, Platform platform) {
        // Only the text and the link are copied into the parameters here.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        params.setUrl(url);
        // The customizer runs after the defaults, so its changes take precedence.
        if (customizer != null) {
            customizer.onShare(platform, params);
        }
        // 分享服务（ShareSDK）在此不可用
        Toast.makeText(context, "分享服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
