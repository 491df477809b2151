/*
 * Pops a short-lived banner over other apps when an invoice push arrives, reads its message aloud,
 * and opens the invoice details screen if the banner is tapped once the details have downloaded.
 * getInstance hands out one shared instance, and invoicePush is the entry point: it clears cached
 * details, starts downloadInvoice for the order, builds the message, then calls showTakeOutView
 * and tts. The banner is a view added straight to the WindowManager and tracked by the static
 * mInfoViewShow flag, which cancleTakeView checks before removing it. A 3-second timer removes the
 * banner unless a newer one has replaced it. The Activity lifecycle methods show the same layout
 * and finish the screen after three seconds.
 */
package com.landavan.km.onlinemoney.canyin.ui.invoice;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.util.SpeechHelper;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceBean;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceResult;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestInvoiceDetails;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class InvoiceManager extends BaseNetActivity {
    /**
     * Static, so the window manager and the layout params are shared by every instance and the
     * manager is fetched only once.
     */
    private static WindowManager wm;
    private static WindowManager.LayoutParams wmParams;
    RelativeLayout root_view;
    /**
     * True between a successful addView and the matching removeView; cancleTakeView relies on it
     * so it never removes a detached view, which WindowManager rejects with
     * IllegalArgumentException.
     */
    private static boolean mInfoViewShow = false;
    private View mInfoView;
    private static InvoiceManager managerInstance = null;
    /**
     * Queue of pending results that handOrder works through.
     */
    private static List<InvoiceResult> takeOrderList = new ArrayList<>();
    private InvoiceResult invoiceResult;
    private String msg = "";
    private InvoiceResult mNewTakeOutOrder;
    /**
     * Details for the latest push, null until its download succeeds; a banner tap opens the
     * details screen only when this is set.
     */
    private InvoiceBean mInvoiceDetails;

    /**
     * Lazily creates the single instance; synchronized so two first calls cannot each build one.
     */
    public static synchronized InvoiceManager getInstance() {
        if (managerInstance == null) {
            managerInstance = new InvoiceManager();
        }
        return managerInstance;
    }

    private InvoiceManager() {
    }

    /**
     * Clearing mInvoiceDetails first keeps a banner tap from opening the previous order's details
     * while the new download is pending. Both branches end by replacing any visible banner with
     * one for this result and speaking it; the visible-banner branch goes through
     * updataTakeOutView.
     */
    public synchronized void invoicePush(InvoiceResult result) {
        mInvoiceDetails = null;
        downloadInvoice(result.getOrderId());
        if (mInfoViewShow) {
            updataTakeOutView(result);
        } else {
            invoiceResult = result;
            // For example order number 1001 with status true yields 订单1001开具发票成功,请查看！, and status
            // false swaps in the failure wording.
            msg = "订单" + invoiceResult.getOrderNo() + (invoiceResult.isStatus() ? "开具发票成功"
                    : "开票发票失败") + ",请查看！";
            showTakeOutView(msg);
            tts();
        }
    }

    /**
     * Speaks the msg field, so it must run after msg is rebuilt; an empty message is not spoken.
     */
    private void tts() {
        if (!TextUtils.isEmpty(msg)) {
            SpeechHelper.speak(KMApp.getInstance(), msg);
        }
    }

    private void showTakeOutView(String msg) {
        // Removes any banner still on screen so that only one overlay is attached at a time.
        cancleTakeView();
        // Inflated with the application context, since the banner lives outside any activity
        // window.
        mInfoView = View.inflate(KMApp.getInstance(), R.layout.activity_invoice_manager, null);
        mInfoView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleTakeView();
            }
        });
        root_view = mInfoView.findViewById(R.id.root_view);
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleTakeView();
            }
        });
        ((TextView) mInfoView.findViewById(R.id.tvMsg)).setText(msg);
        // A view keeps a single click listener, so this replaces the one set just above; a root
        // tap dismisses the banner and, once details are in, calls SpeechHelper.release and opens
        // the details screen.
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleTakeView();
                if(mInvoiceDetails != null){
                    SpeechHelper.release();
                    jumpDetail(mInvoiceDetails);
                }
            }
        });
        if (wm == null) {
            wm = (WindowManager) KMApp.getInstance()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  // 窗口以外的触摸事件交给后面的窗口
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN // 全屏
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN; // 布局占满整个屏幕
        // The overlay type from Android O on and the older phone type below it; both need the
        // draw-over-other-apps permission for addView to succeed.
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.gravity = Gravity.TOP;
        wmParams.windowAnimations = R.style.custom_popup_anim; //设置动画
        // Full display width and a quarter of its height, so a 1080x1920 display gives a 1080x480
        // banner anchored at the top.
        wmParams.width = wm.getDefaultDisplay().getWidth();
        wmParams.height = wm.getDefaultDisplay().getHeight() / 4;
        wm.addView(mInfoView, wmParams);
        mInfoViewShow = true;
        // Captured so the delayed removal closes only this banner; if a newer push has since put
        // another view in mInfoView, the timer does nothing.
        final View shownView = mInfoView;
        // new Handler() binds to the calling thread's looper, so the show path must run on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInfoView == shownView) {
                    cancleTakeView();
                }
            }
        }, 3000);
    }

    /**
     * The flag check makes repeated calls from the timer, the back icon and the root tap do
     * nothing after the first removal.
     */
    public void cancleTakeView() {
        if (wm != null && mInfoView != null && mInfoViewShow) {
            wm.removeView(mInfoView);
            mInfoViewShow = false;
        }
    }

    private void initAction() {
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleTakeView();
                if(mInvoiceDetails != null){
                    jumpDetail(mInvoiceDetails);
                }

            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * When run as an activity it shows this instance's msg field and closes itself after 3000 ms,
     * matching the banner's lifetime.
     */
    private void initView() {
        root_view = findViewById(R.id.root_view);
        ((TextView) findViewById(R.id.tvMsg)).setText(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    /**
     * Same message building as the hidden-banner branch of invoicePush, applied to a newer result
     * while a banner is up.
     */
    private void updataTakeOutView(InvoiceResult newTakeOutOrder) {
        invoiceResult = newTakeOutOrder;
        msg = "订单" + invoiceResult.getOrderNo() + (invoiceResult.isStatus() ? "开具发票成功"
                : "开票发票失败") + ",请查看！";
        showTakeOutView(msg);
        tts();
    }


    /**
     * Drops the current result from the queue; when it was the only entry the banner closes,
     * otherwise the new head is shown. An empty list takes the else branch, where get(0) throws
     * IndexOutOfBoundsException.
     */
    private void handOrder() {
        if (takeOrderList.size() == 1) {
            takeOrderList.remove(invoiceResult);
            cancleTakeView();
        } else {
            takeOrderList.remove(invoiceResult);
            invoiceResult = takeOrderList.get(0);
            updataTakeOutView(invoiceResult);
        }
    }

    /**
     * Started from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is required; the keys match what InvoiceDetailsActivity.onCreate
     * reads.
     */
    private void jumpDetail(InvoiceBean bean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("InvoiceBean", bean);
        bundle.putSerializable("InvoiceResult", invoiceResult);
        Intent mainIntent = new Intent(KMApp.getInstance(), InvoiceDetailsActivity.class);
        mainIntent.putExtras(bundle);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        KMApp.getInstance().startActivity(mainIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_manager);
        initView();
        initAction();
    }
    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
        super.onNoDoubleClick(v);
    }
    /**
     * Runs without a progress indicator; the result lands in mInvoiceDetails for the banner tap to
     * use, and a null payload shows a retry toast instead.
     */
    private void downloadInvoice(int orderId){
        RequestInvoiceDetails request = new RequestInvoiceDetails(orderId);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<InvoiceBean>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<InvoiceBean>>> result) {
                if (result.isParseSuccess()) {
                    ResponseData<InvoiceBean> body = getResponseBody(result);
                    if (body != null) {
                        Log.e("downloadInvoice", body.toString());
                        mInvoiceDetails = body.getData();
                        if(mInvoiceDetails != null) {
                            return true;
                        }else{
                            Tool.toastShow(KMApp.getInstance(), "暂无数据请重试");
                            return false;
                        }
                    }
                    Log.e("downloadInvoice", "body null");
                } else {
                    Log.e("downloadInvoice", "Parse failed");
                }
                return true;
            }
        });
        request.request();
    }

}
