/*
 * Base fragment that loads data two ways: HTTP-style requests run through NetTask, and TCP
 * messages go through the host NetBaseActivity, whose events come back to the nested TcpHandler.
 * The handler turns message codes into callbacks: 10 connected, 20 connect failed, 30
 * disconnected, 40 data, 50 read timeout, and 1001 retry. While the activity's reconnectCount is
 * above zero, a connect triggers a delayed re-login, and the cmd 1001 reply ends the reconnection.
 * Request results switch a loading frame, fail frame and content view, and update the inherited
 * mHasLoadedOnce flag. onCreate must run before prefs or the loading dialog are used.
 */
package com.landavan.km;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.dialog.LoadingPopup;
import com.landavan.km.dialog.MessageDialog;
import com.landavan.km.main.MainActivity;
import com.landavan.km.main.accountmanage.ZZRZActivity;
import com.landavan.km.main.shopmanage.account.JSZHActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.NetResultListener;
import com.landavan.km.net.NetTask;
import com.landavan.km.net.request.RequestLoginSYY;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.LoadingFailView;
import com.landavan.km.view.LoadingView;

import java.lang.ref.WeakReference;

/**
 * Every TCP call casts getActivity() to NetBaseActivity, so the host activity must be one;
 * subclasses override onTcpResponse, onTcpConnected and the net result callbacks to handle data.
 */
public abstract class BaseNetFragment extends BaseLazyFragment implements DialogInterface.OnKeyListener, MessageDialog.onMessageDialogListener, NetResultListener {

    /**
     * Filled in onCreate, so it is null before that; the handler reads tokens and passwords from
     * it.
     */
    protected com.landavan.km.bean.Prefs prefs;

    /**
     * The three frame views are looked up in initViews only when a request with isShowFrame is
     * sent; showContent and showLoadFailed use loadingView and loadingFailView without null
     * checks, while scrollView may be absent.
     */
    public View scrollView;
    public LoadingView loadingView;
    public LoadingFailView loadingFailView;

    /**
     * One handler per fragment, handed to the activity on every send and reconnect so TCP events
     * are posted back here.
     */
    public BaseNetFragment.TcpHandler handler = new BaseNetFragment.TcpHandler(this);

    /**
     * Created in onCreate with this fragment as its key listener, so the back key can cancel the
     * last NetTask.
     */
    private LoadingPopup loadingDialog;

    //TCP处理相关
    public static class TcpHandler extends Handler {

        /**
         * Weak, so a pending delayed message such as the 4 s retry does not hold a destroyed
         * fragment; messages are dropped once it is collected or detached.
         */
        public WeakReference<BaseNetFragment> activityRef;

        TcpHandler(BaseNetFragment fragment) {
            activityRef = new WeakReference<BaseNetFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseNetFragment fragment = activityRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }
            // reconnectCount lives on the activity, so it is shared by every fragment using that
            // activity.
            NetBaseActivity activity = (NetBaseActivity) fragment.getActivity();
            switch (msg.what) {
                // A connect while reconnectCount is above zero is a reconnection: a login is
                // posted after 500 ms before anything else is reported.
                case 10:
                    //连接服务器成功
                    if (activity.reconnectCount > 0) {
                        //重连后进行登录操作
                        final String password = fragment.prefs.getString(com.landavan.km.bean.Key.RECONNECTION_PSW);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The token is read when the Runnable runs, not when it was
                                // posted.
                                String access_token = fragment.prefs.getString(com.landavan.km.bean.Key.ACCESS_TOKEN);
                                RequestLoginSYY loginSYY;
                                // No token means a login with phone number and saved password and
                                // an empty token; otherwise a token login with blank credentials.
                                if (TextUtils.isEmpty(access_token)) {
                                    //token 为空
                                    loginSYY = new RequestLoginSYY(fragment.prefs.getString(com.landavan.km.bean.Key.PHONE_NUM), password);
                                    loginSYY.setAccess_token("");
                                } else {
                                    //token不为空
                                    loginSYY = new RequestLoginSYY("", "");
                                    loginSYY.setAccess_token(access_token);
                                }
                                loginSYY.setDevice_code(CommonUtils.getDeviceCode(fragment.getActivity()));
                                CommonUtils.log("Fragment 重连--发送登录数据");
                                // Sent without the loading dialog; the reply returns through this
                                // handler as code 40.
                                fragment.sendTcpMessage(KMApp.gson.toJson(loginSYY), false);
                            }
                        }, 500);
                        // With no saved password the reconnection is treated as finished now: the
                        // counter resets and onTcpConnected runs without waiting for a reply,
                        // though the delayed login is still sent.
                        if (TextUtils.isEmpty(password)) {
                            activity.reconnectCount = 0;
                            fragment.onTcpConnected();
                        }
                    } else {
                        fragment.onTcpConnected();
                    }
                    break;

                case 50:
                    //读取超时
                    CommonUtils.log("Fragment 读取数据超时");
                    fragment.onTcpDisconnected();
                    break;

                case 40:
                    // A cmd 1001 reply while reconnecting completes the reconnection and is not
                    // passed to onTcpResponse; every other payload is.
                    TcpJsonInfo info = (TcpJsonInfo) msg.obj;
                    //重连成功后重置重连次数
                    if (info.cmd == 1001 && activity.reconnectCount > 0) {
                        CommonUtils.log("Fragment 重连成功");
                        activity.reconnectCount = 0;
                        fragment.onTcpConnected();
                        fragment.hideLoadingDialog();
                    } else {
                        fragment.onTcpResponse(info);
                    }
                    break;
                case 20:
                    //连接服务器失败
                    if (activity.reconnectCount > 3) {
                        fragment.onTcpConnectFailed();
                        break;
                    }
                case 30:
                    if (activity.reconnectCount > 3) {
                        fragment.onTcpDisconnected();
                        break;
                    }
                    //未超过重连次数时延迟重连
                    fragment.handler.sendEmptyMessageDelayed(1001, 4 * 1000);
                    break;
                case 1001:
                    fragment.registerTcpHandler();
                    break;
            }
        }
    }

    // 从服务器返回的JSON处理
    protected void onTcpResponse(TcpJsonInfo jsonInfo) {
        // Every payload dismisses the dialog; state false goes to onRequestError, true marks the
        // data as loaded.
        hideLoadingDialog();
        if (!jsonInfo.state) {
            onRequestError(jsonInfo.msg);
        } else {
            mHasLoadedOnce = true;
        }
    }

    protected void onTcpConnected() {
        CommonUtils.log("Fragment TCP连接成功");
    }

    protected void onTcpConnectFailed() {
        CommonUtils.log("Fragment TCP未连接");
        // The toast text depends on whether any network is available at that moment.
        CommonUtils.showToast(getActivity(), CommonUtils.isNetworkAvailable(getActivity()) ? "连接服务器失败" : "网络异常，请检查");
        // hideProgress stops the activity's TCP connection.
        hideProgress();
        hideLoadingDialog();
    }

    protected void onTcpDisconnected() {
        CommonUtils.showToast(getActivity(), "连接已断开，请检查网络是否正常");
        hideProgress();
        hideLoadingDialog();
    }

    /**
     * Last request that showed the loading frame; the fail view's click resends it.
     */
    private NetRequest pendingRequest;

    private void initViews() {
        // Looks the views up once, and only after the layout exists, since it uses getView().
        if (loadingFailView == null || loadingView == null) {
            loadingFailView = (LoadingFailView) getView().findViewById(R.id.loading_fail_view);
            loadingView = (LoadingView) getView().findViewById(R.id.loadingView1);
            scrollView = getView().findViewById(R.id.scrollView1);
            loadingFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLastRequest();
                }
            });
        }
    }

    /**
     * NetTask gets this fragment as its listener, so results arrive in netResultSuccess or
     * netResultFailed.
     */
    public void sendRequest(NetRequest request) {
        request.setContext(getActivity());
        if (request.isShowFrame()) {
            pendingRequest = request;
            initViews();
            showLoadingView();
        }
        if (request.isShowPro()) {
            // Shows the dialog only if it exists and is hidden; unlike showLoadingDialog it never
            // creates one.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        NetTask netTask = new NetTask(this);
        netTask.execute(request);
    }

    protected void onRequestError(String msg) {
        // Clears the loaded flag. A message equal to the login or token error string also clears
        // the stored token, opens MainActivity with TYPE 1 and finishes the host.
        mHasLoadedOnce = false;
        CommonUtils.showToast(getActivity(), msg);
        if (getText(R.string.login_error).equals(msg) || getText(R.string.token_error).equals(msg)) {
            Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
            Bundle bundle = new Bundle();
            bundle.putInt(Key.TYPE, 1);
            CommonUtils.startActivity(getActivity(), MainActivity.class, bundle);
            getActivity().finish();
        }
    }


    /**
     * Built on the first empty state for the view passed then; later calls reuse it even if a
     * different view is given.
     */
    protected com.landavan.km.EmptyViewHelper emptyViewHelper;

    /**
     * 是否显示空界面以及网络错误等
     * @param typeVlue type
     * @param dataCount 数据条数
     * @param view view
     * @return 是否显示
     */
    protected boolean handleEmptyState(int typeVlue,int dataCount, View view) {
        // Type -4 never shows the empty view. Any other type shows it when there are no
        // items: -1 shows the network error, -2 the load error, and anything else "no data".
        if (typeVlue != -4
                && dataCount <= 0) {
            hideLoadingDialog();
            if (emptyViewHelper == null) {
                emptyViewHelper = new EmptyViewHelper(getActivity(), view);
            }
            switch (typeVlue) {
                case -1:
                    emptyViewHelper.showNetworkError();
                    break;
                case -2:
                    emptyViewHelper.showLoadError();
                    break;
                default:
                    emptyViewHelper.showNoData();
            }
            return true;
        }
        return false;
    }

    protected void sendTcpMessage(String content, boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }
        if (this.getActivity() != null) {
            ((NetBaseActivity) this.getActivity()).connectTcpWithHandler(content, false, handler, true);
        }
    }

    protected void sendTcpMessage(String content, boolean showLoading, boolean isDisconnect) {
        if (showLoading) {
            showLoadingDialog();
        }
        if (this.getActivity() != null) {
            ((NetBaseActivity) this.getActivity()).connectTcpWithHandler(content, false, handler, isDisconnect);
        }
    }

    //注册handler
    protected boolean registerTcpHandler() {
        // Stays false when the fragment is detached; otherwise it is whatever reconnectTcp
        // returns.
        boolean result = false;
        if (this.getActivity() != null) {
            result = ((NetBaseActivity) this.getActivity()).reconnectTcp(handler);
        }

        return result;
    }

    protected void showProgress() {
        // Closes the activity's TCP connection; nothing is shown.
        NetBaseActivity activity = (NetBaseActivity) this.getActivity();
        activity.closeTcp();
    }

    protected void hideProgress() {
        ((NetBaseActivity) this.getActivity()).stopTcp();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        // A dialog created here has no back-key listener attached.
        if (loadingDialog == null) {
            loadingDialog = new LoadingPopup(getActivity());
        }
        loadingDialog.show();
    }


    private void showLoadingView() {
        // Loading, failed and content states each show one frame and hide the others; scrollView
        // is optional.
        loadingView.setVisibility(View.VISIBLE);
        loadingFailView.setVisibility(View.GONE);
        if (scrollView != null) {
            scrollView.setVisibility(View.GONE);
        }
    }

    public void showLoadFailed() {
        loadingView.setVisibility(View.GONE);
        loadingFailView.setVisibility(View.VISIBLE);
        if (scrollView != null) {
            scrollView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        loadingFailView.setVisibility(View.GONE);
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        }

    }

    public boolean checkShopAudit() {
        // Returns true only when AUDIT is none of 11–13 or 21–23 and LEVEL is 99 or 88; otherwise
        // it shows a dialog and returns false. Example: AUDIT 11 shows the upload prompt, and
        // confirming opens ZZRZActivity with request code 909 and the shop name.
        int level = prefs.getInt(Key.LEVEL, 0);
        final int audit = prefs.getInt(Key.AUDIT, 0);
        if (audit == 11 || audit == 12 || audit == 13) {
            String content = "";
            if (audit == 11) {
                content = "门店资质文件未上传，请上传资料。";
            } else if (audit == 12) {
                content = "门店资质文件审核中,等待审核通过。";
            } else if (audit == 13) {
                content = "门店资质文件审核未通过，请重新上传。";
            }
            com.landavan.km.dialog.MessageDialog dialog = new com.landavan.km.dialog.MessageDialog(content);
            dialog.setListener(new MessageDialog.onMessageDialogListener() {

                @Override
                public void onConfirm() {
                    // 12 means under review, so confirming does nothing.
                    if (audit != 12) {
                        Bundle bundle = new Bundle();
                        bundle.putString(Key.SHOP_NAME, ((NetBaseActivity) getActivity()).getUserInfo().getShop_name());
                        CommonUtils.startActivityForResult(getActivity(), ZZRZActivity.class, 909, bundle);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.showDialog(getFragmentManager(), "UpgradeMemberDialog");
            return false;
        } else if (audit == 21 || audit == 22 || audit == 23) {
            String content = "";
            if (audit == 21) {
                content = "门店结算账号未上传，请上传资料。";
            } else if (audit == 22) {
                content = "门店结算账号审核中,等待审核通过。";
            } else if (audit == 23) {
                content = "门店结算账号审核未通过，请重新上传。";
            }
            com.landavan.km.dialog.MessageDialog dialog = new com.landavan.km.dialog.MessageDialog(content);
            dialog.setListener(new MessageDialog.onMessageDialogListener() {

                @Override
                public void onConfirm() {
                    // Confirming opens JSZHActivity with request code 908, except for 22, which is
                    // under review.
                    if (audit != 22) {
                        CommonUtils.startActivityForResult(getActivity(), JSZHActivity.class, 908);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.showDialog(getFragmentManager(), "UpgradeMemberDialog");
            return false;
        }
        // Checked only after the audit passes. Example: AUDIT 0 and LEVEL 1 show the upgrade
        // dialog and return false.
        if (level != 99 && level != 88) {
            showUpgradeDialog(prefs.getBoolean(Key.IS_CHAIN, false));
            return false;
        }
        return true;
    }

    protected void showUpgradeDialog(boolean isShoper) {
        com.landavan.km.dialog.MessageDialog dialog;
        // isShoper comes from IS_CHAIN. Only the other dialog gets this fragment as its listener,
        // and the onConfirm and onCancel below are empty unless a subclass overrides them.
        if (isShoper) {
            dialog = new com.landavan.km.dialog.MessageDialog("您尚未购买云帆会员收银系统,请联系商户管理员购买.");
        } else {
            dialog = new com.landavan.km.dialog.MessageDialog("您尚未开通云帆会员收银系统,请联系云帆客服!");
            dialog.setListener(this);
        }
        dialog.showDialog(getFragmentManager(), "UpgradeMemberDialog");
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }


    public void retryLastRequest() {
        // pendingRequest is only set by a request with isShowFrame.
        sendRequest(pendingRequest);
    }

    // 进度的问题
    @Override
    public void netProgress(long current, long total, NetRequest request) {

    }

    // 失败的问题
    @Override
    public void netResultFailed(ResponseFailed result, NetRequest request) {
        // Toast and frame updates depend on the request's flag, but the flag reset and the
        // token-error redirect below always run.
        if (request.isDealUIFailed()) {
            CommonUtils.showToast(getActivity(), "" + result.getMsg());
            if (request.isShowFrame()) {
                showLoadFailed();
            }
            if (request.isShowPro()) {
                hideLoadingDialog();
            }
        }
        mHasLoadedOnce = false;
        if (getText(R.string.login_error).equals(result.getMsg())
                || getText(R.string.token_error).equals(result.getMsg())) {
            com.landavan.km.bean.Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
            Bundle bundle = new Bundle();
            bundle.putInt(Key.TYPE, 1);
            CommonUtils.startActivity(getActivity(), MainActivity.class, bundle);
            getActivity().finish();
        }
    }

    // 成功的问题
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        // The UI updates depend on isDealUISuc; the loaded flag is set for any success.
        if (request.isDealUISuc()) {
            if (request.isShowFrame()) {
                showContent();
            }
            if (request.isShowPro()) {
                hideLoadingDialog();
            }
        }
        mHasLoadedOnce = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity, which is available during onCreate.
        loadingDialog = new LoadingPopup(getActivity());
        loadingDialog.getDialog().setOnKeyListener(this);
        prefs = Prefs.getInstance();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Cancels NetTasks tied to the activity before teardown, so no result reaches a destroyed
        // fragment through its callbacks.
        NetTask.cancelAll(getActivity());
        super.onDestroy();
        if (emptyViewHelper != null) {
            emptyViewHelper.removeEmptyView();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back-key release, not repeats, cancels the newest NetTask and closes the
        // dialog; returning true consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)
                && (event.getRepeatCount() == 0)) {
            NetTask.cancelLast(getActivity());
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
