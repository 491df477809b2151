/*
 * Runs HTTP-style requests through NetTask and keeps one TCP connection alive that every activity
 * built on this base shares. sendRequest can switch a three-state frame (loading, failed, content)
 * or show a loading popup. The results come back to netResultSuccess or netResultFailed, which
 * restore that UI and handle codes 100 (version check) and 1000 (base data). TCP events arrive on
 * ConnectHandler from TcpClientThread. The handler counts attempts in reconnectCount, schedules
 * message 1001 after 4 seconds to retry, and sends a re-login once a reconnect connects. A login
 * or token error from either channel clears the saved access token and returns to MainActivity.
 */
package com.landavan.km;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.landavan.km.share.ShareBuilder;
import com.landavan.km.share.ShareCustomizer;
import com.landavan.km.share.ShareStyle;
import com.landavan.km.bean.BaseDataInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.bean.VerInfo;
import com.landavan.km.dialog.LoadingPopup;
import com.landavan.km.dialog.UpdateDialog;
import com.landavan.km.main.MainActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.NetResultListener;
import com.landavan.km.net.NetTask;
import com.landavan.km.net.request.RequestCountSms;
import com.landavan.km.net.request.RequestInitData;
import com.landavan.km.net.request.RequestLoginSYY;
import com.landavan.km.net.request.RequestVer;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.service.TcpClientThread;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.LoadingFailView;
import com.landavan.km.view.LoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 *  带网络请求、tcp连接功能的基类
 */
public class NetBaseActivity extends BaseActivity2 implements DialogInterface.OnKeyListener, NetResultListener {
    /**
     * Static, so one connection is shared across activities; connectTcpWithHandler and
     * reconnectTcp replace it, and stopTcp and closeTcp set it to null.
     */
    protected static TcpClientThread tcpClient;// 连接的线程，静态变量保证一直接受数据
    protected EmptyViewHelper emptyViewHelper;
    public Prefs prefs;
    /**
     * Each instance has its own handler, so TCP events reach this activity only after tcpClient is
     * pointed at it through setTcpHandler or a connect call.
     */
    public ConnectHandler handler = new ConnectHandler(this);
    /**
     * 0 means no reconnect is under way; a freshly opened connection sets it to 1, reconnectTcp
     * adds one per attempt, and a value above 3 ends the retries.
     */
    public int reconnectCount = 0;
    private LoadingPopup loadingDialog;

    /*帧布局*/
    public LoadingView loadingView;
    public LoadingFailView loadFailView;
    public View scrollView;
    /**
     * Only requests that use the frame are kept here; it stays null until the first such request,
     * and retryRequest resends it.
     */
    private NetRequest pendingRequest; // 保存需显示帧布局的请求，用于失败后重试

    /**
     * The activity is held through a WeakReference, so queued or delayed messages do not keep a
     * destroyed activity reachable; a message is dropped once the activity is gone or finishing.
     */
    public static class ConnectHandler extends Handler {
        public WeakReference<NetBaseActivity> activityRef;

        ConnectHandler(NetBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final NetBaseActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case TcpClientThread.CONNECTED: // 连接完成命令=10
                        // A count above zero marks a connection opened by a reconnect, so a login
                        // is sent again 500 ms later before the link is treated as usable.
                        if (activity.reconnectCount > 0) { //tcp掉线自动重连
                            final String reconnectPsw = activity.prefs.getString(Key.RECONNECTION_PSW);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String token = activity.prefs.getString(Key.ACCESS_TOKEN);
                                    RequestLoginSYY requestLoginSYY;
                                    // With no saved token, the login uses the stored phone number
                                    // and reconnect password; with a token, the credentials are
                                    // empty strings and only the token is sent.
                                    if (TextUtils.isEmpty(token)){
                                        requestLoginSYY = new RequestLoginSYY(activity.prefs.getString(Key.PHONE_NUM), reconnectPsw);
                                        requestLoginSYY.setAccess_token("");
                                    }else {
                                        requestLoginSYY = new RequestLoginSYY("", "");
                                        requestLoginSYY.setAccess_token(token);
                                    }
                                    requestLoginSYY.setDevice_code(CommonUtils.getDeviceCode(activity));
                                    CommonUtils.log("重连--发送登录数据");
                                    activity.connectTcp(KMApp.gson.toJson(requestLoginSYY), false);
                                }
                            }, 500);
                            // Without a saved reconnect password, the counter is reset and
                            // onTcpConnected fires at once instead of waiting for the login reply,
                            // while the delayed login above still runs.
                            if (TextUtils.isEmpty(reconnectPsw)) {
                                activity.reconnectCount = 0;
                                activity.onTcpConnected();
                            }
                        } else {
                            activity.onTcpConnected();
                        }
                        break;
                    // Trace: the first connection starts at count 1, and each error before the
                    // limit queues message 1001, which raises the count to 2, 3 and then 4. An
                    // error at count 4 gives up through onTcpUnreachable, so three retries follow
                    // the first attempt.
                    case TcpClientThread.CONNECT_ERROR: //出现异常重连
                        if (activity.reconnectCount > 3) { //重连超过三次，不再重试
                            activity.onTcpUnreachable();
                        } else {
                            activity.handler.sendEmptyMessageDelayed(1001, 4000);
                        }
                        break;
                    // Same counting as a connect error, but giving up reports a disconnect instead
                    // of an unreachable server.
                    case TcpClientThread.NO_NETWORK: // 无网络命令=30
                        if (activity.reconnectCount > 3) {
                            activity.onTcpDisconnected();
                        } else {
                            activity.handler.sendEmptyMessageDelayed(1001, 4000);
                        }
                        break;
                    case TcpClientThread.DATA: // 收到数据命令=40
                        TcpJsonInfo tcpJsonInfo = (TcpJsonInfo) msg.obj;
                        // A cmd 1001 reply that arrives while reconnecting is the answer to the
                        // re-login above; it resets the counter either way, and any other data
                        // goes to onTcpResult.
                        if (tcpJsonInfo.cmd == 1001 && activity.reconnectCount > 0) {
                            activity.reconnectCount = 0;
                            if (tcpJsonInfo.state) {
                                CommonUtils.log("重连成功");
                                activity.onTcpConnected();
                                activity.dismissLoading();
                            } else {
                                activity.dismissLoading();
                                activity.handleErrorMsg(tcpJsonInfo.msg);
                            }
                        } else {
                            activity.onTcpResult(tcpJsonInfo);
                        }
                        break;
                    // A read timeout is treated as a dropped link with no retry.
                    case TcpClientThread.READ_TIMEOUT:// 读取时间超时
                        CommonUtils.log("读取数据超时");
                        activity.onTcpDisconnected();
                        break;
                    // Sent by the delayed retries above; each arrival makes one more reconnectTcp
                    // attempt.
                    case 1001: // 重连请求
                        activity.reconnectDefault();
                        break;
                }
            }
        }
    }

    /**
     * Does nothing unless initViews found a scroll view.
     */
    private void showLoadingState() {
        if (scrollView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Views are looked up only once. Registering this activity as the fail view's click listener
     * lets onClick resend pendingRequest.
     */
    private void initViews() {
        if (loadFailView == null || loadingView == null) {
            // 初始化三态帧布局
            loadFailView = (LoadingFailView) findViewById(R.id.loading_fail_view);
            loadingView = (LoadingView) findViewById(R.id.loadingView1);
            scrollView = findViewById(R.id.scrollView1);
            loadFailView.setOnClickListener(this);
        }
    }

    /**
     * 获取最新短信数量
     */
    protected void requestSmsCount(int sms_type, String user_type) {
        // Result code 1100 has no branch in this class's netResultSuccess.
        RequestCountSms requestCountSms = new RequestCountSms("/marketing/CountSms");
        requestCountSms.setType(sms_type);
        requestCountSms.setUser_type(user_type);
        sendRequest(new NetRequest(requestCountSms, 1100));
    }

    /**
     * 检查版本号
     */
    public void checkVersion(Context context) {
        // The installed version code is sent as a string; the reply comes back to netResultSuccess
        // under code 100.
        RequestVer requestVer = new RequestVer("/sys/CheckVersion", "" + CommonUtils.getVersionCode(context));
        sendRequest(new NetRequest(requestVer, 100)
                .setMethod(NetRequest.METHOD.POST).buildUIDefault());
    }

    /**
     * 设置tcp通信处理者
     */
    protected void setTcpHandler(Handler handler) {
        // Does nothing when no connection exists; it never opens one.
        if (tcpClient != null) {
            tcpClient.setHandler(handler);
        }
    }

    /**
     * 错误信息提示
     */
    protected void handleErrorMsg(String msg) {
        CommonUtils.showToast(this, msg);
        // The message is compared with the login_error and token_error strings; a match clears the
        // saved token, opens MainActivity with TYPE 1 and closes this screen.
        if (this.getText(R.string.login_error).equals(msg) || this.getText(R.string.token_error).equals(msg)) {
            Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
            Bundle extras = new Bundle();
            extras.putInt(Key.TYPE, 1);
            CommonUtils.startActivity(NetBaseActivity.this, MainActivity.class, extras);
            closeSelf();
        }
    }

    /**
     * 保存基础信息
     */
    protected void saveBaseInfo(BaseDataInfo entity) {
        prefs.saveObject(Key.BASE_INFO, entity);
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(Prefs prefs, UserInfo entity) {
        // A null prefs falls back to the shared instance. The token is stored under
        // ZXSY_ACCESS_TOKEN, not the ACCESS_TOKEN key that the reconnect login reads.
        if (prefs == null) prefs = Prefs.getInstance();
        prefs.saveString(Key.SHOP_ID, entity.getShop_id());
        prefs.saveString(Key.EMPLEE_ID, entity.getEmplee_id());
        prefs.saveString(Key.EMPLEE_NAME, entity.getReal_name());
        prefs.saveString(Key.SHOP_NAME, entity.getMerchant_name());
        prefs.saveString(Key.SHOP_ADDRESS, entity.getShop_addr());
        prefs.saveString(Key.SHOP_TEL, entity.getShop_tel());
        prefs.saveString(Key.BLUETOOTH_MAC, entity.getMac());
        prefs.saveInt(Key.PRINT_COPIES, entity.getPrint_copies());
        prefs.saveInt(Key.IS_ADMIN, entity.getIs_admin());
        prefs.saveString(Key.ZXSY_ACCESS_TOKEN, entity.getAccess_token());
    }

    /**
     * 处理收到的tcp数据(what=40)，子类可重写
     */
    protected void onTcpResult(TcpJsonInfo tcpJsonInfo) {
        // Default handling only hides the popup and reports failed replies; subclasses override it
        // for their own commands.
        dismissLoading();
        if (!tcpJsonInfo.state) {
            handleErrorMsg(tcpJsonInfo.msg);
        }
    }

    /**
     * 发送网络请求，按请求设置显示帧布局或加载框
     *
     * @param request 请求实体
     */
    public void sendRequest(NetRequest request) {
        // The frame is switched to loading before the task starts, so a later result finds the
        // views already set up.
        request.setContext(this);
        if (request.isShowFrame()) { // 显示帧布局
            pendingRequest = request;
            initViews();
            showLoadingState();
        }
        if (request.isShowPro()) { // 显示加载框
            showLoading();
        }
        new NetTask(this).execute(request);
    }

    /**
     * 调用分享界面
     *
     * @param title   标题
     * @param content 正文
     * @param url     跳转网址
     * @param imgUrl  图片地址
     */
    public void share(String title, final String content, final String url, String imgUrl) {
        // Runs silently with the classic theme and SSO disabled.
        ShareBuilder builder = new ShareBuilder();
        builder.setSilent(true);
        builder.setTheme(ShareStyle.CLASSIC);
        builder.disableSso();
        builder.setTitle(title);  // 标题
        builder.setText(content); // 文本内容
        if (!TextUtils.isEmpty(imgUrl)) {
            // An imgUrl starting with "http" is shared as a web image; any other non-empty value
            // is treated as a local file path.
            if (imgUrl.startsWith("http")) {
                builder.setImageUrl(imgUrl);//分享网络图片
            } else {
                builder.setImagePath(imgUrl);//分享本地图片
            }
        }
        builder.setUrl(url);//跳转地址
        builder.setCustomizeCallback(new ShareCustomizer() {//回调设置
            @Override
            public void onShare(Platform platform, Platform.ShareParams params) {
                // For Sina Weibo the link moves into the text and the URL is cleared, e.g. content
                // "Hi" and url "u" become the text "Hi  u".
                if (platform.getName().equals(SinaWeibo.NAME)) {
                    params.setText(content + "  " + url);
                    params.setUrl(null);
                }
            }
        });
        builder.show(this);//调用分享界面
    }

    // #################################################################### tcp设置 #######################################################################################

    /**
     * 连接tcp
     *
     * @param json 传输的消息，转为json字符串
     * @param loading 是否显示load
     */
    protected void connectTcp(String json, boolean loading) {
        // Passes needResetReCount as true, so a newly opened connection always starts counting at
        // 1.
        connectTcpWithHandler(json, loading, handler, true);
    }

    /**
     * 连接tcp
     *
     * @param json             传输的消息，转为json字符串
     * @param loading          是否显示load
     * @param needResetReCount 新建连接时是否将重连计数置为1
     */
    protected void connectTcpWithHandler(String json, boolean loading, Handler hander, boolean needResetReCount) {
        synchronized (this) {
            if (loading) {
                showLoading();
            }
            // The json is sent only when a live connection already exists. A dead connection is
            // shut down and reopened with the count set to 1, and a missing one is opened, but in
            // both cases the json is not sent here.
            if (tcpClient != null) {
                if (!tcpClient.isConnected()) { // 未连接
                    reconnectCount = 1;
                    tcpClient.shutdown(true);
                    tcpClient = TcpClientThread.getInstance(getApplicationContext(), hander);
                } else {
                    tcpClient.setHandler(hander);
                    tcpClient.sendData(json);
                }
            } else {
                if (needResetReCount) {
                    reconnectCount = 1;
                }
                tcpClient = TcpClientThread.getInstance(getApplicationContext(), hander);
            }
        }
    }

    protected void connectTcpWithLoading(String json) {
        connectTcp(json, true);
    }

    /**
     * 尝试重连
     * 每调出此方法即增加一次重连次数
     *
     * @return false则不再重连
     */
    protected boolean reconnectTcp(Handler handler) {
        // At count 3 or less the count rises by one even when the connection is already live, in
        // which case no new thread is made; above 3 the connection is stopped and false is
        // returned.
        synchronized (this) {
            if (reconnectCount <= 3) { //重连
                reconnectCount += 1;
                CommonUtils.log("重连: " + reconnectCount);
                if (tcpClient != null) { //先执行shutdown
                    if (tcpClient.isConnected()) {//已连接，不重复创建
                        return true;
                    }
                    tcpClient.shutdown(true);
                    tcpClient = TcpClientThread.getInstance(getApplicationContext(), handler);
                } else {
                    tcpClient = TcpClientThread.getInstance(getApplicationContext(), handler);
                }
                return true;
            } else { //重连次数超过3次，不再重连
                stopTcp();
                return false;
            }
        }
    }

    /**
     * 按错误码显示空视图，错误码为-4或count大于0时不处理
     *
     * @return 是否已处理
     */
    protected boolean handleEmptyState(int code, int count, View view) {
        // Code -4 or a count above 0 leaves the view unchanged and returns false. Here -1 shows
        // the error view, -2 the failed view, and any other code the empty view.
        if (code != -4 && count <= 0) {
            // The loading popup is hidden before the empty state replaces the content.
            dismissLoading();
            // The helper is built once with the first view passed in; later calls ignore their
            // view argument.
            if (emptyViewHelper == null) {
                emptyViewHelper = new EmptyViewHelper(this, view);
            }
            if (code == -1) {
                emptyViewHelper.showNetworkError();
            } else if (code == -2) {
                emptyViewHelper.showLoadError();
            } else {
                emptyViewHelper.showNoData();
            }
            return true;
        }
        return false;
    }

    protected void onTcpUnreachable() { // 连接不到指定地址
        CommonUtils.log("TCP未连接");
        // The toast depends on whether any network is available, telling a server failure apart
        // from a network fault.
        CommonUtils.showToast(this, CommonUtils.isNetworkAvailable(this) ? "连接服务器失败" : "网络异常，请检查");
        stopTcp();
        dismissLoading();
    }

    protected void onTcpDisconnected() { // 连接已断开,网络异常
        CommonUtils.showToast(this, "连接已断开，请检查网络是否正常");
        stopTcp();
        dismissLoading();
    }

    protected void onTcpConnected() { // 已连接
        CommonUtils.log("TCP连接成功");
    }

    /**
     * Only points an existing connection at this activity's handler; it does not open a
     * connection.
     */
    protected void connectTcpDefault() {
        setTcpHandler(handler);
    }

    protected boolean reconnectDefault() {
        return reconnectTcp(handler);
    }

    /**
     * 关闭tcp
     */
    protected void closeTcp() {
        // Unlike stopTcp, this clears the handler before shutting down.
        if (tcpClient != null) {
            tcpClient.setHandler(null);
            tcpClient.shutdown(true);
            tcpClient = null;
        }
    }

    /**
     * 停止tcp
     */
    protected void stopTcp() {
        if (tcpClient != null) {
            tcpClient.shutdown(true);
            tcpClient = null;
        }
    }

    //#################################################################### tcp设置 结束 #######################################################################################
    @Override
    public void netProgress(long current, long max, final NetRequest request) {

    }

    @Override
    public void netResultSuccess(Object o, NetRequest type) {
        /* 控件显示 */
        if (type.isDealUISuc()) {
            // The UI is restored only when the request asks for it; the result itself is handled
            // either way.
            if (type.isShowFrame()) {
                showContent();
            }
            if (type.isShowPro()) {
                dismissLoading();
            }
        }

        // Example: if the installed code is 5, the server reports 7 with is_must 0, and the stored
        // "version" is 7, this returns without a dialog. If the stored value is 0 instead, the
        // dialog is shown.
        if (type.getCode() == 100) {
            VerInfo entity = (VerInfo) o;
            if (entity.getIs_must() == 0 && prefs.getInt("version", 0) == entity.getVersion()) {
                return;
            }
            if (CommonUtils.getVersionCode(this) < entity.getVersion()) {
                new UpdateDialog(this, entity).show();

            } else {
                // 版本已更新
                prefs.saveInt("version", 0);
            }
        } else if (type.getCode() == 1000) {
            // Code 1000 comes from requestBaseData, and the result is cached for
            // getCachedBaseInfo.
            saveBaseInfo((BaseDataInfo) o);
        }
    }

    @Override
    public void netResultFailed(ResponseFailed fail, NetRequest type) {
        String msg = fail.getMsg();
        if (type.isDealUIFailed()) {
            // Appending "" turns a null message into the text "null" rather than passing null.
            CommonUtils.showToast(this, msg + "");
            if (type.isShowFrame()) {
                showLoadFailed(); // 网络请求失败显示错误界面
            }
            if (type.isShowPro()) {
                dismissLoading();
            }
        }
        // This runs whether or not the request asked for UI handling.
        if (this.getText(R.string.login_error).equals(msg) || this.getText(R.string.token_error).equals(msg)) {
            Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
            Bundle extras = new Bundle();
            extras.putInt(Key.TYPE, 1);
            CommonUtils.startActivity(NetBaseActivity.this, MainActivity.class, extras);
            closeSelf();
        }
    }

    /**
     * 显示带文字的加载框
     */
    public void showLoadingMessage(String msg) {
        // Reuses the popup made in onCreate; only the message text changes.
        if (loadingDialog == null) {
            loadingDialog = new LoadingPopup(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * Does nothing when no popup exists or it is not showing.
     */
    public void dismissLoading() {
        if (loadingDialog != null)
            if (loadingDialog.isShowing()) // 加载框是否显示
                loadingDialog.dismiss();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingPopup(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // A click on the fail view resends the last frame request; other clicks go to the parent
        // class.
        if (v.getId() == R.id.loading_fail_view) { // 网络请求失败界面重新请求数据监听
            retryRequest();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup is made here so its back key reaches onKey.
        loadingDialog = new LoadingPopup(this);
        loadingDialog.getDialog().setOnKeyListener(this);
        prefs = Prefs.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are cancelled before the parent's teardown, and the empty view is removed
        // after it.
        NetTask.cancelAll(this); // 关闭所有请求
        super.onDestroy();
        if (emptyViewHelper != null) {
            emptyViewHelper.removeEmptyView();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back-key release counts. It cancels the most recent task, closes the
        // dialog and consumes the key; other keys go on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0) {
            NetTask.cancelLast(this);  // 关闭最近请求
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 获取并存储基础数据
     */
    protected void requestBaseData() {
        // Uses code 1000, which netResultSuccess saves through saveBaseInfo.
        RequestInitData requestInitData = new RequestInitData("/sys/BaseData");
        sendRequest(new NetRequest(requestInitData, 1000).buildUIDefault());
    }

    public UserInfo getUserInfo() {
        // Never returns null; with nothing stored, a new empty UserInfo is returned.
        UserInfo info = new UserInfo();
        Object object = Prefs.getInstance().getObject(Key.USER_INFO);
        if (object != null) {
            info = (UserInfo) object;
        }
        return info;
    }

    public BaseDataInfo getCachedBaseInfo() {
        // Returns null when nothing has been cached.
        Object object = Prefs.getInstance().getObject(Key.BASE_INFO);
        if (object != null) {
            return (BaseDataInfo) object;
        }
        return null;
    }

    /**
     * 获取基础数据，若数据缺省，则发送请求
     */
    public BaseDataInfo getBaseDataOrFetch() {
        BaseDataInfo info = getCachedBaseInfo();
        // When the cache lacks sms or limit data, a refresh is started, but the old, possibly
        // null, value is returned at once; fresh data arrives later through code 1000.
        if (info == null || info.sms == null || info.recharge_limit_amount == null) {
            //静默更新数据
            requestBaseData();
        }
        return info;
    }

    /**
     * 获取当前等级的充值限额，默认5000
     */
    public int getRechargeLimit() {
        // Example: with level 2 and entries (1, 3000) and (2, 8000), the result is 8000. Level 0
        // with no matching entry, or no cached info, keeps 5000.
        int rechargeLimit = 5000;
        BaseDataInfo baseInfo = getCachedBaseInfo();
        if (baseInfo != null) {
            int level = Prefs.getInstance().getInt(Key.LEVEL, 0);
            ArrayList<BaseDataInfo.RechargeLimitAmount> limitAmount = baseInfo.recharge_limit_amount;
            if (limitAmount != null) {
                for (BaseDataInfo.RechargeLimitAmount amount : limitAmount) {
                    if (amount.level == level) {
                        rechargeLimit = amount.limit;
                        break;
                    }
                }
            }
        }
        return rechargeLimit;
    }

    /**
     * Expects initViews to have set loadingView and loadFailView; the scroll view is optional.
     */
    public void showLoadFailed() {
        loadingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        if (scrollView != null) {
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * The counterpart of showLoadFailed, run after a successful frame request.
     */
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拍照，照片存到 output，结果回到 onActivityResult 请求码 1
     */
    protected void openCamera(Uri output) {
        // The photo is written to output, and the result returns with request code 1.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(intent, 1);
    }

    /**
     * 从相册选图，结果（data.getData()）回到 onActivityResult 请求码 2
     */
    protected void openGallery() {
        // The picked image's Uri returns with request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    public void retryRequest() {
        // Resends the same request object, and sendRequest sets the frame back to loading.
        sendRequest(pendingRequest);
    }
}
