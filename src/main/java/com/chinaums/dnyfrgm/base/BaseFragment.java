/*
 * Base class for pages hosted by BaseActivity. It keeps the attached activity as context and the
 * page arguments, and forwards navigation, result return, dialogs and network requests to that
 * activity, DialogUtils or NetManager. initView, getTitleText, isStandalonePage and the key
 * handlers default to doing nothing, returning empty text or returning false, and onResume
 * re-applies the title. Dialogs and toasts take a pageTag and appear only while that tag still
 * belongs to the current page, so a page that has been replaced does not pop up messages.
 */
package com.chinaums.dnyfrgm.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 插件页面基类：页面参数、页面切换、结果返回、对话框、服务器请求。
 */
public class BaseFragment extends Fragment {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** 页面参数 */
    protected Bundle arguments;

    /** 所在的 Activity */
    protected Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The other methods use context. getBaseActivity casts it, so they need a BaseActivity
        // host (ClassCastException otherwise); only updatePageState checks the type first.
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After onCreate, arguments is never null, even when the page was opened without a bundle.
        arguments = getArguments() != null ? getArguments() : new Bundle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only once the view exists, so it can look up child views.
        initView(view);
    }

    protected void initView(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this page through back restores its title. It
        // applies only while this page's own tag matches the current page.
        updatePageState(isStandalonePage(), getPageTag());
    }

    /** 标题文字 */
    protected String getTitleText() {
        return "";
    }

    /** 独立页面：显示标题 */
    public boolean isStandalonePage() {
        return false;
    }

    /** 按返回键时可关闭 */
    public boolean isCancelable() {
        return false;
    }

    /** 返回键：返回 true 表示已处理 */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** 刷卡器回调所用的 Context */
    public Context getDriverContext() {
        return context;
    }

    /** 页面标记（页面 id），对话框只在本页面仍为当前页面时显示 */
    public String getPageTag() {
        // The page id that BaseActivity.openPage passed as the fragment tag.
        return getTag();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) context;
    }

    public void switchPage(String pageId, Bundle bundle, PageSwitcherConst.AnimType animType) {
        // The new page replaces this one in the container, and this one goes onto the back stack.
        getBaseActivity().openPage(pageId, bundle, animType);
    }

    /**
     * 交易单据页面参数：按调用参数设置是否显示电子签购单、签购单方式，记下交易类型。
     */
    protected Bundle buildTransactionBundle(Bundle args, TransactionInfo transactionInfo, int transactionType) {
        transactionInfo.isShowEVoucherPage = args.getBoolean("isShowEVoucherPage", true);
        transactionInfo.saleSlipFavorite = args.getString("saleSlipFavorite");
        transactionInfo.transactionType = transactionType;
        Bundle bundle = new Bundle();
        bundle.putParcelable("TransactionInfo", transactionInfo);
        return bundle;
    }

    /** 交易结果交回调用方 */
    public void finishWithResult(Bundle result) {
        getBaseActivity().returnPayResult(result);
    }

    public void sendRequest(BaseRequest request, NetManager.TIMEOUT timeout, Class<? extends BaseResponse> clazz,
                            boolean showProgress, NetCallback callback) {
        // Sends with the attached activity as context, which is null before onAttach.
        NetManager.send(context, request, timeout, clazz, showProgress, callback);
    }

    public void updatePageState(boolean showHead, String pageTag) {
        // The instanceof test keeps the cast in getBaseActivity from failing on another kind of
        // host.
        if (context instanceof BaseActivity && getBaseActivity().isCurrentPage(pageTag)) {
            getBaseActivity().showHeadOrNot(showHead, getTitleText());
        }
    }

    public void showLoading(String msg, boolean cancelable, String pageTag) {
        getBaseActivity().showLoading(msg, cancelable, pageTag);
    }

    public void showMessage(String msg, String pageTag) {
        // Same current-page filter as BaseActivity.showLoading, applied here before calling
        // DialogUtils directly.
        if (getBaseActivity().isCurrentPage(pageTag)) {
            DialogUtils.showPrompt(context, msg, null);
        }
    }

    public void showToast(String msg, String pageTag) {
        if (getBaseActivity().isCurrentPage(pageTag)) {
            DialogUtils.showToast(context, msg);
        }
    }

    public void showConfirmDialog(String msg, String yes, String no, Runnable onYes, Runnable onNo, String pageTag) {
        getBaseActivity().showConfirmDialog(msg, yes, no, onYes, onNo, pageTag);
    }
}
