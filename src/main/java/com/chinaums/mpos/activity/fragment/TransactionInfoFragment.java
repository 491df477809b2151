/*
 * Shows a summary of counted transactions and prints a bill on a Bluetooth card reader, then ends
 * the page with a result bundle. onActivityCreated reads the TransactionInfo argument, sizes the
 * button bar and fills the info rows; a print tap, or a connected-device flag in the arguments,
 * calls startDeviceConnect. startDeviceConnect registers this fragment as the driver's delegate
 * and starts Bluetooth. onDeviceConnected then either asks the user to pick another device or
 * sends the bill to the printer, and onReturnPrintInfoResult turns the outcome into a status plus
 * an "ums_response" JSON for finishWithResult. Back presses, cancel choices and disconnects also
 * end the page with a result, and deviceDisconnected links the disconnect callback to the delayed
 * print-failure handler.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class TransactionInfoFragment extends BaseFragment implements View.OnClickListener, UMSSwipeICCDelegate {
    /**
     * Set by onDeviceConnected and onDeviceDisconnected. The delayed FAIL branch of
     * onReturnPrintInfoResult reads it, so a failure that follows a disconnect leaves the
     * disconnect dialog showing instead of finishing the page.
     */
    private boolean deviceDisconnected = false;         // 蓝牙设备连接断开
    private Button printButton;
    private LinearLayout buttonContainer;
    private LinearLayout infoContainer;
    /**
     * Holds the JSON from the most recent print result; it is rebuilt for each outcome before it
     * is put into the result bundle.
     */
    private String printResponse;
    /**
     * Serves both the 1500 ms click debounce and the 200 ms delay before a print failure is
     * reported.
     */
    private Handler handler = new Handler();
    /**
     * Debounce flag for the print button, cleared in onClick and restored by a delayed runnable.
     */
    private boolean clickAllowed = true;

    private TransactionInfo transactionInfo;
    /**
     * Shared by all print outcomes; each branch sets only sub_code_platform before building the
     * response JSON.
     */
    private ResponseParam responseParam = new ResponseParam();

    /**
     * Read once when the fragment is created. A driverId below zero means no reader has been
     * chosen, and resetDriverInfo is applied to this same object after printing or before
     * switching devices.
     */
    final DriverInfo driverInfo = DriverManager.getDriverInfo();

    @Override
    protected void initView(View root) {
        // These views must be bound before onActivityCreated, which uses the print button and both
        // containers.
        printButton = (Button) root.findViewById(R.id.print);
        buttonContainer = (LinearLayout) root.findViewById(R.id.btn_container);
        infoContainer = (LinearLayout) root.findViewById(R.id.container);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and treated as a cancel, so the caller always receives a result
        // bundle rather than a bare pop.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            cancelTransaction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onBackPressed() {
        // Uses the same cancel path as the back key; returning true stops the default back
        // handling.
        cancelTransaction();
        return true;
    }

    /**
     * 返回时取消并返回结果
     */
    public void cancelTransaction() {
        // Requires transactionInfo to be set by onActivityCreated. The result bundle is built from
        // the transaction, and ums_response carries a business-error main code with the
        // CANCEL_BACK sub code, marked as coming from the app side.
        transactionInfo.resultDesc = MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard);
        Bundle result = TransactionStatusBundle.buildResultBundle(transactionInfo);//交易结果包
        final ResponseParam model = new ResponseParam();
        model.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        String response = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_DEVICE_QUERY_PRINT, model, null,
                Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                Const.SUB.CANCEL_BACK.getCode(), MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
        result.putString("ums_response", response);
        finishWithResult(result);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // There is no null check here; showTransactionInfo and cancelTransaction dereference this
        // value, so callers must pass a TransactionInfo under this key.
        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");

        // Rows are filled before the click listener is set, and showTransactionInfo may already
        // begin connecting to the device.
        adjustButtonHeight();
        showTransactionInfo(transactionInfo);

        printButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_count_transaction, container, false);
    }

    @Override
    public void onClick(View v) {
        // Taps within 1500 ms of an accepted tap are dropped. For example, taps at 0 ms and 800 ms
        // start only one connection, while a tap at 1600 ms starts another.
        if (!clickAllowed) {
            return;
        }

        clickAllowed = false;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickAllowed = true;
            }
        }, 1500);

        startDeviceConnect();
    }

    /**
     * Each row is appended, so calling this twice would duplicate every row; the order below is
     * the order shown on screen.
     */
    private void showTransactionInfo(TransactionInfo transactionInfo) {
        Date date = new Date();
        // Shows the device's current date in yyyy-MM-dd form, not a date stored in the
        // transaction.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SignRemarkInfo currentDateInfo = new SignRemarkInfo(
                MyApplication.getResString(R.string.umsmpospi_current_date) + ":",
                sdf.format(date));
        addInfoRow(infoContainer, currentDateInfo);

        SignRemarkInfo midInfo = new SignRemarkInfo(MyApplication.getResString(R.string.umsmpospi_bills_mid) + ":",
                MerchantInfoStore.getInstance().merchantId);
        addInfoRow(infoContainer, midInfo);

        SignRemarkInfo tidInfo=new SignRemarkInfo(MyApplication.getResString(R.string.umsmpospi_bills_tid) + ":",MerchantInfoStore.getInstance().termId);
        addInfoRow(infoContainer, tidInfo);

       // The operator row appears only when an operator is present; every other row is always
       // added.
       if (!TextUtils.isEmpty(transactionInfo.operator)) {
            SignRemarkInfo operator = new SignRemarkInfo(MyApplication.getResString(R.string.umsmpospi_operator) + ":",
                    transactionInfo.operator);
            addInfoRow(infoContainer, operator);
        }

        // The type row always shows the consumption label, whatever the transaction holds.
        SignRemarkInfo transType = new SignRemarkInfo(MyApplication.getResString(R.string.umsmpospi_trans_type) + ":",
                MyApplication.getResString(R.string.umsmpospi_consumption));
        addInfoRow(infoContainer, transType);

        SignRemarkInfo totalTimes = new SignRemarkInfo(MyApplication.getResString(R.string.umsmpospi_total_count) + ":",
                transactionInfo.totalCount);
        addInfoRow(infoContainer, totalTimes);

        SignRemarkInfo totalAmount = new SignRemarkInfo(MyApplication.getResString(R.string.umsmpospi_total_amount) + ":",
                StringUtils.formatAmount(transactionInfo.totalAmount, 1) + "  元");
        addInfoRow(infoContainer, totalAmount);

        // The print button is made visible only after every row has been added.
        printButton.setVisibility(View.VISIBLE);

        // Connects at once, without a tap, only when the page tag passes the StringUtils.isNotEmpty
        // check and the caller marked the device as connected.
        String pageTag = arguments.getString("PAGE_TAG");
        // Bundle.getBoolean returns false when the key is absent, so a missing flag never starts
        // an automatic connection.
        boolean isDeviceConnected = arguments.getBoolean("DEVICE_CONNECT_STATUS");
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(pageTag) && isDeviceConnected) {
            startDeviceConnect();
        }
    }

    /**
     * 添加信息内容
     */
    private void addInfoRow(LinearLayout container, SignRemarkInfo info) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because the row is inflated with a null parent, the root's XML layout params are dropped
        // and addView applies the container's defaults.
        LinearLayout newItem = (LinearLayout) inflater.inflate(R.layout.umsmpospi_transaction_info_item, null);
        // The item layout must have the name TextView as child 0 and the value TextView as child
        // 1, or these casts fail.
        TextView name = (TextView) newItem.getChildAt(0);
        // An empty name or value leaves the layout's own default text in place.
        if (StringUtils.isNotEmpty(info.name)) {
            name.setText(info.name);
        }
        TextView value = (TextView) newItem.getChildAt(1);
        if (StringUtils.isNotEmpty(info.value)) {
            value.setText(info.value);
        }
        // getDimension returns pixels, so the sizes below use COMPLEX_UNIT_PX to avoid scaling
        // twice; tablets get the larger dimension.
        float size = AppConfig.isPad ? MyApplication.getContext().getResources().getDimension(R.dimen.umsmpospi_pad_big_size) : MyApplication.getContext().getResources().getDimension(R.dimen.umsmpospi_normal_text_size);
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        container.addView(newItem);
    }

    /**
     * 显示错误提示，可去设置设备或取消
     */
    private void showErrorDialog(int resId) {
        // Confirm opens the device-setting page after overwriting the shared arguments with a new
        // TransactionInfo of type 15 and PLUGIN_TYPE "transactInfo". Cancel finishes with status
        // "cancel" and the same CANCEL_BACK JSON as cancelTransaction, but in a fresh bundle
        // without the transaction result fields.
        showConfirmDialog(MyApplication.getResString(resId), MyApplication.getResString(R.string.umsmpospi_setup),
                MyApplication.getResString(R.string.umsmpospi_cancel), new Runnable() {
                    @Override
                    public void run() { // 去设置
                        arguments.putString("PLUGIN_TYPE", "transactInfo");
                        TransactionInfo currentTranInfo = new TransactionInfo();
                        currentTranInfo.transactionType = 15;
                        arguments.putParcelable("TransactionInfo", currentTranInfo);
                        switchPage("page_device_setting", arguments, PageSwitcherConst.AnimType.NONE);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Bundle result = new Bundle();
                        result.putString("resultStatus", "cancel");
                        result.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_oper_cancel));
                        final ResponseParam model = new ResponseParam();
                        model.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                        String response = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_DEVICE_QUERY_PRINT, model, null,
                                Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.CANCEL_BACK.getCode(), MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                        result.putString("ums_response", response);
                        finishWithResult(result);
                    }
                },
                getPageTag());
    }

    private void adjustButtonHeight() {
        ViewGroup.LayoutParams params = buttonContainer.getLayoutParams();
        // Height is a fraction of screen width. In portrait, a width of 1080 gives 1080 × 0.0923 =
        // 99.68, stored as 99 px. In landscape, a width of 1920 gives 1920 × 0.0683 = 131.14,
        // stored as 131 px.
        if (DeviceManager.getScreenWidth() < DeviceManager.getScreenHeight()) {
            params.height = (int) (DeviceManager.getScreenWidth() * 0.0923);
        } else {
            params.height = (int) (DeviceManager.getScreenWidth() * 0.0683);
        }
        buttonContainer.setLayoutParams(params);
    }


    /**
     * 连接设备
     */
    private void startDeviceConnect() {
        // With no reader chosen, the user goes to the setup/cancel dialog instead of connecting.
        if (driverInfo.driverId < 0) {
            showErrorDialog(R.string.umsmpospi_selectMachineType);
            return;
        } else {
            String bluetoothFail = MyApplication.getResString(R.string.umsmpospi_machineConnecting);
            showLoading(bluetoothFail, false, getPageTag());
            // The delegate must be set before startBluetooth so that the connect, disconnect and
            // print callbacks reach this fragment.
            driverInfo.driver.setUMSSwipeDelegate(this);    // 配置接口回调
            driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
        }
    }

    /**
     * This and the other empty callbacks fill out the delegate interface; the page acts only on
     * connect, disconnect and print results.
     */
    @Override
    public void onReturnUpdateAIDResult(boolean isSuccess) {

    }

    @Override
    public void onReturnUpdateRIDResult(boolean isSuccess) {

    }

    @Override
    public void onReturnCheckDeviceResult(boolean check_result) {

    }

    @Override
    public void onDeviceConnected() {
        // Printer support is read from the DeviceManager singleton at connect time, not from
        // driverInfo.
        if (!DeviceManager.getInstance().driverSupportPrinter) {
            DialogUtils.dismissLoading();
            showConfirmDialog(MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_noprint),
                    MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_reequipment),
                    MyApplication.getResString(R.string.umsmpospi_cancel),
                    new Runnable() {
                        @Override
                        public void run() {
                            // Driver info is cleared before opening device settings, so the user
                            // has to pick a reader again.
                            StringUtils.resetDriverInfo(driverInfo);

                            arguments.putString("PLUGIN_TYPE", "transactInfo");
                            TransactionInfo currentTranInfo = new TransactionInfo();
                            currentTranInfo.transactionType = 15;
                            arguments.putParcelable("TransactionInfo", currentTranInfo);
                            switchPage("page_device_setting", arguments, PageSwitcherConst.AnimType.NONE);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            Bundle result = new Bundle();
                            result.putString("resultStatus", "cancel");
                            result.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_noprint));
                            ResponseParam model = new ResponseParam();
                            // Unlike the cancel paths, this one is marked as device-side and uses
                            // the FAIL_POS_N sub code.
                            model.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                            String response = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_DEVICE_QUERY_PRINT, model, null,
                                    Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_noprint));
                            result.putString("ums_response", response);
                            finishWithResult(result);
                        }
                    }, getPageTag());
        } else {
            // The bill text comes from the "message" argument and is sent unchanged to printInfo.
            String billString = arguments.getString("message");
            // Cleared on each connection so a later print failure is reported again, after an
            // earlier disconnect.
            deviceDisconnected = false;
            // The connecting spinner is swapped for a printing spinner while the reader prints.
            DialogUtils.dismissLoading();

            String printing = MyApplication.getResString(R.string.umsmpospi_printbill_printing);
            showLoading(printing, false, getPageTag());
            driverInfo.driver.printInfo(1, billString);
        }
    }

    @Override
    public void onDeviceDisconnected() {
        // 变成未连接状态
        deviceDisconnected = true;
        // The loading dialog is closed so the setup/cancel dialog can take its place; the page
        // stays open until the user chooses.
        DialogUtils.dismissLoading();
        showErrorDialog(R.string.umsmpospi_connectedSwipeMachineFail);
    }

    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) {
        // A null result is logged and then handled exactly like FAIL.
        if(result == null) {
            MySlf4jLog.debug(logger, "PBF printInfoResult=" + result);
            result = UMSSwipeBasic.PrintInfoResult.FAIL;
        }

        // Driver info is reset for every print outcome, before the result is built.
        StringUtils.resetDriverInfo(driverInfo);
        // The bundle is final so the delayed FAIL runnable can capture it.
        final Bundle bundle = new Bundle();
        switch (result) {
            case FAIL :
                // 打印失败
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!deviceDisconnected) {
                            bundle.putString("resultStatus", "fail");
                            bundle.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_printfail));
                            responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                            printResponse = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_DEVICE_QUERY_PRINT, responseParam, null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_printfail));
                            bundle.putString("ums_response", printResponse);
                            DialogUtils.dismissLoading();
                            finishWithResult(bundle);
                        }
                    }
                }, 200);
                break;
            case OK:
                // 打印成功
                showMessage(MyApplication.getResString(R.string.umsmpospi_print_success), getPageTag());
                bundle.putString("resultStatus", "success");
                bundle.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_print_success));
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                printResponse = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_DEVICE_QUERY_PRINT, responseParam, null, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg());
                bundle.putString("ums_response", printResponse);
                DialogUtils.dismissLoading();
                finishWithResult(bundle);
                break;
            // No paper and not supported differ only in their message; both are device-side with
            // the FAIL_POS_N sub code and finish at once.
            case NO_PAPER :
                // 打印机无纸
                showMessage(MyApplication.getResString(R.string.umsmpospi_nopaper), getPageTag());
                bundle.putString("resultStatus", "fail");
                bundle.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_nopaper));
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                printResponse = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_DEVICE_QUERY_PRINT, responseParam, null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_nopaper));
                bundle.putString("ums_response", printResponse);
                DialogUtils.dismissLoading();
                finishWithResult(bundle);
                break;
            case NOT_SUPPORTED:
                // 不支持打印
                showMessage(MyApplication.getResString(R.string.umsmpospi_notsupport), getPageTag());
                bundle.putString("resultStatus", "fail");
                bundle.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_notsupport));
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                printResponse = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_DEVICE_QUERY_PRINT, responseParam, null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_notsupport));
                bundle.putString("ums_response", printResponse);
                DialogUtils.dismissLoading();
                finishWithResult(bundle);
                break;
        }
    }

    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {

    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo, String error) {

    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> transInfo) {

    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int totalCount, ArrayList<Hashtable<String, String>> offlineTransactions) {

    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> checkvalue) {

    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> tlv) {

    }

    @Override
    public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> decodeData) {

    }

    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

    }

    @Override
    public void onReturnKsn(Hashtable<String, String> result) {

    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {

    }

    @Override
    public void onReturnAuthenticateDeviceResult(String s, String s1) {

    }

    @Override
    public void onDevicePlugged() {

    }

    @Override
    public void onDeviceUnplugged() {

    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLen) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {

    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apduResp, int apduRespLen) {
    }

    @Override
    public void onPowerDown() {

    }

    @Override
    public void onStartPboc() {

    }

    @Override
    public void onWaitingForCard() {

    }

    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult pinResult, String s1, String s2) {
    }

    @Override
    public void onDisplayText(String s) {
    }

    @Override
    public void onReturnPAN(String s) {

    }

    @Override
    public void onNoDeviceDetected() {

    }

    @Override
    public void onError(UMSSwipeBasic.ErrorCode error, String defaultErrorMessage) {

    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> hashtable) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only logs; the driver delegate set in startDeviceConnect stays in place here.
        LogUtil.info("PrintBillFragment=>>onDestroyView()。。。");
    }

    @Override
    protected String getTitleText() {
        // The title is empty until onActivityCreated has loaded the transaction.
        if (null != transactionInfo) {
            return transactionInfo.title;
        }
        return "";
    }

    @Override
    public Context getDriverContext() {
        // Gives the driver this fragment's context for its Bluetooth work.
        return context;
    }
}
