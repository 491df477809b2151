/*
 * Shows a mobile-payment result popup in a system-level window over the app, and when the user
 * confirms it, can print a cashier ticket and ask the server to close the order's table.
 * invoicePush is the entry point: it records the order and rebuilds the popup through
 * showTakeOutView, which first removes any popup already on screen, so a newer push replaces the
 * one being shown. Two checkboxes, both reset to checked on every show, drive the is_print and
 * is_clean flags that the OK button handler reads. closeTable sends a close-table request only
 * when a network is available, and on state code 1 posts a table-state change event.
 * handlerSuccess is a separate public path that marks an order's table state, stores it as the
 * current order and posts an order update event.
 */
package com.landavan.km.onlinemoney.canyin.pushreceiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.MobilePayResult;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.OrderDataUpdataEvent;
import com.landavan.km.onlinemoney.canyin.event.TableDataStateChangeEvent;
import com.landavan.km.onlinemoney.canyin.msg.RequestCloseTable;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.PrintManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 移动支付收款结果的弹框界面
 */
public class MobilePayManager {

    /**
     * Read by the OK handler. Reset to true by every showTakeOutView call and changed afterwards
     * only by the checkbox listeners set up in initAction.
     */
    private boolean is_print = true;//是否打印小票
    private boolean is_clean = true;//是否设置为空闲

    /**
     * Gives at least one integer digit and exactly two decimals, for example 12.5 becomes "12.50"
     * and 0.3 becomes "0.30".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("###0.00");//格式化Double类型
    private static MobilePayManager managerInstance = null;

    private View mInfoView;
    private TextView tv_total;
    private CheckBox cb_print;
    private CheckBox cb_clean;
    private Button bt_ok;
    /**
     * The order most recently passed to invoicePush or updataTakeOutView; handOrder removes this
     * entry from the order list.
     */
    private MobilePayResult MobilePayResult;
    /**
     * The window manager, layout params and shown flag are static, so every caller shares a single
     * popup state.
     */
    private static WindowManager wm = null;
    private static WindowManager.LayoutParams wmParams = null;
    private static boolean mInfoViewShow = false;
    private MobilePayResult mNewTakeOutOrder;


    //订单集合(用于依次显示多个订单)
    private static List<MobilePayResult> takeOrderList = new ArrayList<MobilePayResult>();

    private MobilePayManager() {
        //单例构造方法
    }

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls still get one
     * instance.
     */
    public static synchronized MobilePayManager getInstance() {
        if (managerInstance == null) {
            managerInstance = new MobilePayManager();
        }
        return managerInstance;
    }


    //获取新的订单数据
    public synchronized void invoicePush(MobilePayResult takeOrder) {
        // Both branches end in showTakeOutView, which detaches the current popup before adding a
        // new one, so a push arriving while a popup is visible replaces it instead of waiting
        // behind it.
        if (mInfoViewShow) {
            updataTakeOutView(takeOrder);
        } else {
            MobilePayResult = takeOrder;
            String content = "\u8ba2\u5355" + MobilePayResult.getOrderNo() + (MobilePayResult.isStatus() ? "\u6210\u529f\u6536\u6b3e" + takeOrder.getAmount() + "\u5143" : "\u6536\u6b3e\u5931\u8d25");
            showTakeOutView(takeOrder);
        }
    }

    /**
     * 显示收款提示
     */
    private void showTakeOutView(final MobilePayResult takeOrder) {
        // Removes the old view first so at most one popup is attached; adding again without this
        // would stack a second window.
        cancleTakeView();
        mInfoView = View.inflate(KMApp.getInstance(), R.layout.frame_checkout_success, null);
        RelativeLayout root_view = (RelativeLayout) mInfoView.findViewById(R.id.root_view);
        tv_total = (TextView) mInfoView.findViewById(R.id.tv_chcekout_total);
        cb_print = (CheckBox) mInfoView.findViewById(R.id.cb_print);
        cb_clean = (CheckBox) mInfoView.findViewById(R.id.cb_clean);
        // The checkboxes are ticked before initAction attaches listeners, so the flags are reset
        // directly below to match; each new popup starts with print and clean both on.
        cb_print.setChecked(true);
        cb_clean.setChecked(true);
        is_print = true;
        is_clean = true;
        bt_ok = (Button) mInfoView.findViewById(R.id.bt_checkout_ok);
        // The amount is shown through decimalFormat, for example 8 is displayed as "8.00".
        tv_total.setText("\u6210\u529f\u6536\u6b3e\uffe5" + decimalFormat.format(takeOrder.getAmount()));
        initAction(takeOrder);
        // Fetched from the application context once and cached in the static field for later shows
        // and removals.
        if (wm == null) {
            wm = (WindowManager) KMApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        }
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = 1;    /*PixelFormat.RGBA_8888*/
        wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN // 全屏显示，隐藏状态栏
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 窗口外的触摸事件传递给后面的视图
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN; // 窗口不为系统状态栏留下空间
        // TYPE_PHONE is a system window type, which Android only allows when the app holds the
        // overlay (SYSTEM_ALERT_WINDOW) permission.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; //  显示在应用之上的系统窗口
        wmParams.gravity = Gravity.TOP;//  上对齐
        wmParams.windowAnimations = R.style.custom_popup_anim;
        // Full display width and a quarter of its height, for example a 1920x1080 display gives a
        // 1920x270 popup.
        wmParams.width = wm.getDefaultDisplay().getWidth();                                 //  屏幕宽度
        wmParams.height = wm.getDefaultDisplay().getHeight() / 4;//  屏幕高度的四分之一
        wm.addView(mInfoView, wmParams);
        // Set only after addView returns, because cancleTakeView relies on this flag to decide
        // whether removeView is needed.
        mInfoViewShow = true;
    }

    /**
     * The order is captured by the button listener, so the OK action works on the order this popup
     * was built for, not on whatever the MobilePayResult field holds later.
     */
    private void initAction(final MobilePayResult takeOrder) {
        cb_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is_print = isChecked ? true : false;
            }
        });
        cb_clean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is_clean = isChecked ? true : false;
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_checkout_ok:
                        // The popup is dismissed first, then printing and the close-table step run
                        // with the captured order.
                        cancleTakeView();
                        if (is_print) {
                            print(takeOrder);
                        }
                        // Always called; the flag decides inside clean whether a close-table
                        // request is actually sent.
                        clean(takeOrder, is_clean ? true : false);
                        break;
                }
            }
        });

    }

    /**
     * Copies only the order id and table id into a fresh DownOrderView, and the close-table
     * request is built from this minimal object.
     */
    private void clean(MobilePayResult takeOrder, boolean clean) {
        DownOrderView currentOrderInfo = new DownOrderView();
        currentOrderInfo.setOrderId(takeOrder.getOrderId());
        currentOrderInfo.setTableId(takeOrder.getTableId());
        if (clean) {
            closeTable(currentOrderInfo);
        }
        return;
    }

    /**
     * 更新待接单数据
     */
    private void updataTakeOutView(MobilePayResult takeOrder) {
        // Replaces the current order and then rebuilds the popup, which drops any popup already on
        // screen.
        MobilePayResult = takeOrder;
        String content = "\u8ba2\u5355" + MobilePayResult.getOrderNo() + (MobilePayResult.isStatus() ? "\u6210\u529f\u6536\u6b3e" + takeOrder.getAmount() + "\u5143" : "\u6536\u6b3e\u5931\u8d25");
        showTakeOutView(takeOrder);
        TextUtils.isEmpty(content);
    }

    // 移除当前订单，还有订单时显示下一个，否则关闭提示框
    private void handOrder() {
        // With one entry left, that entry is removed and the popup closed; otherwise the current
        // entry is removed and the first remaining one is shown.
        if (takeOrderList.size() == 1) {
            takeOrderList.remove(MobilePayResult);
            cancleTakeView();
        } else {
            takeOrderList.remove(MobilePayResult);
            updataTakeOutView(takeOrderList.get(0));
        }
    }

    /**
     * 取消提示框
     */
    public void cancleTakeView() {
        // All three checks make repeated calls, or a call before any popup was shown, do nothing
        // instead of calling removeView on a view that is not attached.
        if (wm != null && mInfoView != null && mInfoViewShow) {
            wm.removeView(mInfoView);
            mInfoViewShow = false;
        }
    }

    private void print(MobilePayResult takeOrder) {
        // Prints the cashier ticket by order id.
        PrintManager.getPrintManager().printCashierTicket(takeOrder.getOrderId(), 0, 0, false);
    }

    private void closeTable(DownOrderView mCurrentTableInfoModle) {
        // Without a network only a toast is shown and no request is made.
        if (NetworkUtils.checkNetwordNoToast(KMApp.getInstance())) {
            RequestCloseTable requestTakeTable = new RequestCloseTable(mCurrentTableInfoModle);
            requestTakeTable.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                    // A parse failure or an empty body is logged and shown as a server error; no
                    // event is posted.
                    if (!result.isParseSuccess()) {
                        Log.e("", "Parse failed");
                        Tool.toastShow(KMApp.getInstance(), "\u670d\u52a1\u7aef\u5f02\u5e38");
                        return true;
                    }
                    final ResponseData<String> body = getResponseBody(result);
                    if (body == null) {
                        Log.e("", "body null");
                        Tool.toastShow(KMApp.getInstance(), "\u670d\u52a1\u7aef\u5f02\u5e38");
                        return true;
                    }
                    // State code 1 counts as success: the table state is set to 1, the table data
                    // is reset and a change event is posted on the TableChanger bus. Any other
                    // code only shows the server's error message, if it has one.
                    if (body.getStateCode() == 1) {
                        mCurrentTableInfoModle.setTableState(1);
                        DownOrderView freeTable = DownOrderView.resetAllData(mCurrentTableInfoModle);
                        TableDataStateChangeEvent stateChangeEvent = new TableDataStateChangeEvent(freeTable);
                        EventBusManager.getEventBusManager().getEventBus(EventBusManager.EventBusModule.TableChanger).post(stateChangeEvent);
                    } else {
                        String strError = body.getErrorMessage();
                        if (!TextUtils.isEmpty(strError)) {
                            final String errerInfo = strError.length() > Integer.MAX_VALUE ? "\u670d\u52a1\u7aef\u5f02\u5e38" : strError;
                            Tool.toastShow(KMApp.getInstance(), errerInfo);
                        }
                    }
                    // Every handled path returns true, including the failure paths above.
                    return true;
                }
            });
            // The response handler is attached before request() so that the reply is processed by
            // it.
            requestTakeTable.request();
        } else {
            Tool.toastShow(KMApp.getInstance(), R.string.network_error);
        }

    }

    /**
     * 处理成功的订单
     */
    public void handlerSuccess(DownOrderView histroyMemo, boolean paid) {

        //设置状态
        histroyMemo.setTableState(paid ? 1 : 3);

        // Logs the order as JSON before and after the reset, so both states can be compared in the
        // log.
        Log.e("", " handlerSuccess mHistorySalesMemo start" + new Gson().toJson(histroyMemo));
        // The reset copy, not the argument, becomes the current order and the event payload.
        DownOrderView currentOrderInfo = DownOrderView.resetAllData(histroyMemo);
        Log.e("", " handlerSuccess mHistorySalesMemo end" + new Gson().toJson(currentOrderInfo));
        DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(currentOrderInfo);
        // Event code 400 goes with a paid order and 300 otherwise, matching table state 1 or 3 set
        // above.
        EventBusManager.getEventBusManager().getEventBus(EventBusManager.EventBusModule.TableChanger).post(new OrderDataUpdataEvent(currentOrderInfo, paid ? 400 : 300));
    }
}
