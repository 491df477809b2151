/*
 * Shows an item's description page in a WebView and lets the user go on to order it. onCreate
 * reads a SHSCInfo from the intent and loads its desc_url, or an empty URL when none was passed,
 * with JavaScript, DOM storage and database enabled. The back key walks the WebView history before
 * leaving the activity, and the submit button opens SHSCOrderActivity with the same info.
 */
package com.landavan.km.main.accountmanage.shopping;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.SHSCInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.MyWebView;

@SuppressLint("SetJavaScriptEnabled")
public class SHSCWebActivity extends BaseActivity2 {
    private SHSCInfo info;
    private String url = "";
    private MyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shsc_web);
        info = (SHSCInfo) getIntent().getParcelableExtra(Key.INFO);
        if (info != null) url = info.desc_url;
        webView = (MyWebView) findViewById(R.id.webView1);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // With no network, LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, so
        // pages seen before can still show offline.
        webSettings.setCacheMode(CommonUtils.isNetworkAvailable(SHSCWebActivity.this) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new ShscWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity is torn down so its resources are released.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops web history first; only when there is none does the activity handle the key as
        // usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // Without an info object there is nothing to order, so the tap is ignored.
                if (info == null) return;
                Bundle bundle = new Bundle();
                bundle.putParcelable(Key.INFO, info);
                CommonUtils.startActivity(this, SHSCOrderActivity.class, bundle);
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    private class ShscWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes this WebView load every link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are ignored
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            super.onPageStarted(view, url, facIcon);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
