/*
 * Shows one web page in a WebView, with its title and URL chosen by the integer Key.TYPE extra
 * from the launching intent. Most pages use the static URLs built from the "web" host. Types 16 to
 * 18 build shop-specific URLs on the "mall" host from the logged-in user's shop id, and type 24
 * builds an external parcel tracking URL from the "com" and "express_sn" extras. The back key
 * steps back through the WebView history before leaving the screen, and the WebView is destroyed
 * together with the activity.
 */
package com.landavan.km.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.MyWebView;

/**
 * 应用webview
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebAppActivity extends NetBaseActivity {
    /**
     * Evaluated once when the class is initialised, and every static URL below is concatenated
     * from it at that time; later host changes are not picked up.
     */
    private static String baseUrl = KMApp.getHost("web") + "/";
    private static String protocolUrl = baseUrl + "ServiceProtocol_merchant.html";
    private static String helpUrl = baseUrl + "/app/AppHelper_helper.html";
    private static String professionalHelpUrl = baseUrl + "/app/AppHelper_professional.html";
    private static String publishMsg200Url = baseUrl + "/PublishWeb/showmsg/200";
    private static String rechargeActivityUrl =  baseUrl + "PublishWeb/showmsg/88";
    private static String consumeActivityUrl = baseUrl + "PublishWeb/showmsg/204";
    private static String redPacketUrl = baseUrl + "/app/AppHelper_rewardpacket.html";
    private static String nearbyRedPacketUrl = baseUrl + "/app/AppHelper_areaarround.html";
    private static String openCardActivityUrl = baseUrl + "PublishWeb/showmsg/201";
    private static String newUserActivityUrl = baseUrl + "/PublishWeb/showmsg/203";
    private static String discountUrl = baseUrl + "/app/AppHelper_benefit.html";
    private static String singleMemberPacketUrl = baseUrl + "/app/AppHelper_singlepacket.html";
    private static String memberPacketUrl = baseUrl + "/app/AppHelper_memberpacket.html";
    private static String birthdayPacketUrl = baseUrl + "/app/AppHelper_birthpacket.html";
    private static String settlementUrl = baseUrl + "/app/AppHelper_settlementInfo.html";
    private static String bankCardUrl = baseUrl + "/app/AppHelper_bankcardInfo.html";
    private static String usageHelpUrl = baseUrl + "/PublishWeb/showmsg/88";
    private static String contactUrl = baseUrl + "/PublishWeb/showmsg/149";
    private static String dailyReportUrl = baseUrl + "/PublishWeb/showmsg/168";
    private static String monthlyReportUrl = baseUrl + "/PublishWeb/showmsg/167";
    private static String transactionTotalUrl = baseUrl + "/PublishWeb/showmsg/166";
    /**
     * Type 24 appends the carrier and the tracking number to this base as query values.
     */
    private static String expressTrackUrl = "https://m.kuaidi100.com/index_all.html?type=";

    /**
     * Defaults to 0 when the extra is missing, which opens the user agreement page.
     */
    private int type = 0;
    private MyWebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        type = getIntent().getIntExtra(Key.TYPE, 0);
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Chosen once at creation: when online, pages load normally; when offline, cached copies
        // are preferred, so pages seen before can still open.
        if (CommonUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // On API 19 and above the WebView draws with a software layer.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Set before any loadUrl call, so the first page load and every later one go through this
        // client.
        webView.setWebViewClient(new AppWebViewClient());
        String url = "";
        if (type == 0) {
            titleView.setText(R.string.user_agreement);
            url = protocolUrl;
        } else if (type == 1) {
            titleView.setText(R.string.lxwm);
            url = contactUrl;
        } else if (type == 2) {
            titleView.setText(R.string.help);
            url = helpUrl;
        } else if (type == 3) {
            titleView.setText("充值活动说明");
            url = rechargeActivityUrl;
        } else if (type == 4) {
            titleView.setText("发布信息使用说明");
            url = publishMsg200Url;
        } else if (type == 5) {
            titleView.setText("消费活动说明");
            url = consumeActivityUrl;
        } else if (type == 6) {
            titleView.setText("充值红包使用说明");
            url = redPacketUrl;
        } else if (type == 7) {
            titleView.setText("周边红包使用说明");
            url = nearbyRedPacketUrl;
        } else if (type == 8) {
            titleView.setText("开卡活动说明");
            url = openCardActivityUrl;
        } else if (type == 9) {
            titleView.setText("拉新活动说明");
            url = newUserActivityUrl;
        } else if (type == 10) {
            titleView.setText("优惠使用说明");
            url = discountUrl;
        } else if (type == 11) {
            titleView.setText("会员单人红包使用说明");
            url = singleMemberPacketUrl;
        } else if (type == 12) {
            titleView.setText("会员红包使用说明");
            url = memberPacketUrl;
        } else if (type == 13) {
            titleView.setText("生日红包使用说明");
            url = birthdayPacketUrl;
        } else if (type == 14) {
            titleView.setText("示例结算说明");
            url = settlementUrl;
        } else if (type == 15) {
            titleView.setText("专业版内容");
            url = professionalHelpUrl;
        } else if (type == 16) {
            titleView.setText("充值记录");
            // Needs a logged-in user, because the shop id is read from getUserInfo() and appended
            // straight to the path.
            url = KMApp.getHost("mall") + "/api/MerchantMall/rechargeLog/shop" + getUserInfo().getShop_id();
        } else if (type == 17) {
            titleView.setText("退货申请");
            // A missing order_id extra becomes 0 in the query string.
            url = KMApp.getHost("mall") + "/api/MerchantMall/takeBackGoods?shop_id=" + getUserInfo().getShop_id() + "&order_id=" + getIntent().getIntExtra("order_id", 0);
        } else if (type == 18) {
            titleView.setText("商品详情");
            url = KMApp.getHost("mall") + "/api/MerchantMall/takeBackGoods?shop_id=" + getUserInfo().getShop_id() + "&order_id=" + getIntent().getIntExtra("order_id", 0);
        } else if (type == 19) {
            titleView.setText("银行卡设置说明");
            url = bankCardUrl;
        } else if (type == 20) {
            titleView.setText("使用帮助");
            url = usageHelpUrl;
        } else if(type == 21){
            titleView.setText("交易总额说明");
            url = transactionTotalUrl;
        } else if(type == 22){
            titleView.setText("月结报表说明");
            url = monthlyReportUrl;
        } else if(type == 23){
            titleView.setText("日结报表说明");
            url = dailyReportUrl;
        } else if(type == 24){
            titleView.setText("物流详情");
            // A missing extra makes getStringExtra return null, and string concatenation then
            // inserts the text "null".
            url = expressTrackUrl + getIntent().getStringExtra("com") + "&postid=" + getIntent().getStringExtra("express_sn");
        } else {
            // For an unknown type nothing is loaded; the page stays blank and the title keeps its
            // layout text.
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass tears the activity down.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 捕获返回键，网页可后退时在网页内后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the page history; only when there is none does the default
        // handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // 返回键退回
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Only the back button is handled; every other click is ignored.
                closeSelf();
                break;
            default:
                break;
        }
    }

    private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load any link the page follows, so
            // navigation stays inside this screen.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Load errors are ignored, and no message is shown to the user.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // On any certificate error the load is cancelled, so that page is not shown.
            handler.cancel();
        }

    }

    @Override
    protected void onStop() {
        // Only defers to the superclass; the WebView is released in onDestroy, not here.
        super.onStop();
    }
}
