/*
 * Prints a text message on the selected card-reader device and reports the outcome to the caller.
 * Once the activity exists it connects over Bluetooth with this fragment as the device delegate.
 * The connection callback asks for the KSN, and the KSN reply sends the "message" argument to the
 * printer. The print-result callback turns the printer status into a bundle with resultStatus,
 * resultInfo and a ums_response JSON, then finishes the page. The disconnected flag links the
 * connection callbacks to the delayed failure path, so a print failure is not reported after the
 * device has dropped.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 打印
 * <pre>
 * 打印页面
 * 
 */
public class PrintBillFragment extends BaseFragment implements UMSSwipeICCDelegate {
    /**
     * Used only to post the FAIL result 200 ms late, giving a disconnect callback the chance to
     * arrive first.
     */
    private Handler handler = new Handler();

    /** 是否断开连接 */
    private boolean disconnected = false;

    /**
     * Null until the first connection; startSwipeAnimation treats non-null as already running, so
     * a reconnect does not stack a second animation.
     */
    private TranslateAnimation animation;
    private ImageView swipeAnimView;
    private TextView warmHintView;

    private ImageView pluginEposView;

    /**
     * Read once when the fragment is constructed; a driverId below zero means no machine type has
     * been chosen. The print-result path resets it through StringUtils.resetDriverInfo.
     */
    final DriverInfo driverInfo = DriverManager.getDriverInfo();
    /**
     * Filled from the KSN reply; it reaches DeviceManager and the response only when printing
     * succeeds.
     */
    private String deviceId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Connection starts only after the activity is created, because the dialogs and the driver
        // context depend on it.
        connectDevice();
    }

    /**
     * With no driver selected it shows the setup/cancel dialog instead of connecting; otherwise a
     * non-cancelable loading dialog stays up until a connection callback replaces it.
     */
    private void connectDevice() {
        if (driverInfo.driverId < 0) {
            showErrorDialog(R.string.umsmpospi_selectMachineType);
        } else {
            showLoading(MyApplication.getResString(R.string.umsmpospi_machineConnecting),
                    false, getPageTag());
            // Registered before startBluetooth so that the connect, KSN and print callbacks reach
            // this fragment.
            driverInfo.driver.setUMSSwipeDelegate(this);
            driverInfo.driver.startBluetooth(
                    driverInfo.driverName, driverInfo.driverIdentifier);
        }
    }

    /**
     * Confirm opens device settings and cancel finishes with a cancel result; the same dialog
     * serves both the no-driver case and a lost connection.
     */
    private void showErrorDialog(int resId) {
        showConfirmDialog(
                MyApplication.getResString(resId),
                MyApplication.getResString(R.string.umsmpospi_setup),
                MyApplication.getResString(R.string.umsmpospi_cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        // The current arguments bundle is reused, so the settings page receives
                        // the plugin type together with any message already stored there.
                        arguments.putString("PLUGIN_TYPE", "printTicket");
                        TransactionInfo transactionInfo = new TransactionInfo();
                        transactionInfo.transactionType = 20;
                        arguments.putParcelable("TransactionInfo", transactionInfo);
                        switchPage("page_device_setting", arguments, PageSwitcherConst.AnimType.NONE);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("resultStatus", "cancel");
                        bundle.putString("resultInfo",
                                MyApplication.getResString(R.string.umsmpospi_oper_cancel));
                        
                        // A cancel is reported as a business error with sub code CANCEL_BACK,
                        // attributed to the app platform.
                        ResponseParam rp = new ResponseParam();
                        rp.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                        bundle.putString("ums_response", TransactionStatusBundle.toResponseJson(
                                Const.Transaction.UMS_DEVICE_PRINT,
                                rp,
                                null,
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.CANCEL_BACK.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_oper_cancel)));
                        finishWithResult(bundle);
                    }
                }, getPageTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_printbill, container, false);
    }

    @Override
    public void initView(View view) {
        // warmHintView and pluginEposView are looked up here, but only swipeAnimView is driven by
        // the code below.
        swipeAnimView = (ImageView) view.findViewById(R.id.iv_swipe_anim);
        warmHintView = (TextView) view.findViewById(R.id.tv_warm_hint);
        pluginEposView = (ImageView) view.findViewById(R.id.iv_plugin_epos_above);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.log("PrintBillFragment=>>onDestroyView()。。。");
    }

    /**
     * Slides the image vertically from 110 to -45 pixels over 3000 ms and repeats it forever (a
     * repeat count of -1 means infinite). Its listener methods are empty.
     */
    private void startSwipeAnimation() {
        if (animation != null) {
            return;
        }

        animation = new TranslateAnimation(0, 0, 110, -45);
        animation.setDuration(3000);
        animation.setRepeatCount(-1);
        swipeAnimView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        animation.start();
    }

    /**
     * Clears the disconnect flag so that a later FAIL result is reported, and switches the loading
     * text to "printing". Printing itself waits for the KSN reply.
     */
    @Override
    public void onDeviceConnected() {
        disconnected = false;
        DialogUtils.dismissLoading();
        showLoading(MyApplication.getResString(R.string.umsmpospi_printbill_printing),
                false, getPageTag());
        startSwipeAnimation();
        driverInfo.driver.getKsn();
    }

    @Override
    public void onDeviceDisconnected() {
        // Setting the flag makes a FAIL runnable that is still pending do nothing, leaving this
        // error dialog as the only outcome.
        disconnected = true;
        DialogUtils.dismissLoading();
        showErrorDialog(R.string.umsmpospi_connectedSwipeMachineFail);
    }

    /**
     * This and the other empty overrides ignore delegate events that printing does not use.
     */
    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    @Override
    public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
    }

    @Override
    public void onWaitingForCard() {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean success, String resetInfo,
            String atr, int atrLen) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean success) {
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {
    }

    @Override
    public void onReturnApduResult(boolean success, String apduResp, int len) {
    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int transNum,
            ArrayList<Hashtable<String, String>> lastThreeRecords) {
    }

    @Override
    public void onPowerDown() {
    }

    @Override
    public void onDisplayText(String message) {
    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> values) {
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> infoHashtable) {
    }

    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus status) {
    }

    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult result, String phoneNumber,
            String randomNumber) {
    }

    @Override
    public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result,
            Hashtable<String, String> infoHashtable) {
    }

    /**
     * Printing is chained after the KSN so that the device id is known before a success result is
     * built. If "message" is absent, null is passed to printInfo.
     */
    @Override
    public void onReturnKsn(Hashtable<String, String> values) {
        deviceId = values.get("deviceId");

        String message = arguments.getString("message");
        driverInfo.driver.printInfo(1, message);
    }

    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result,
            Hashtable<String, String> infoHashtable) {
    }

    @Override
    public void onNoDeviceDetected() {
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String result, String reason) {
    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(
            Hashtable<String, String> values) {
    }

    @Override
    public void onReturnUpdateRIDResult(boolean success) {
    }

    @Override
    public void onReturnUpdateAIDResult(boolean success) {
    }

    @Override
    public void onReturnPAN(String strPAN) {
    }

    @Override
    public void onStartPboc() {
    }

    @Override
    public void onReturnCheckDeviceResult(boolean success) {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> values) {
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info,
            String result) {
    }

    @Override
    protected String getTitleText() {
        return "打印";
    }

    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) {
        // A switch on a null enum throws NullPointerException, so a missing result is treated as
        // FAIL.
        if (result == null) {
            MySlf4jLog.debug(logger, "PBF printInfoResult=" + result);
            result = UMSSwipeBasic.PrintInfoResult.FAIL;
        }
        // The driver info is reset before any result is built, so every branch, including the
        // deferred FAIL branch, leaves it reset.
        StringUtils.resetDriverInfo(driverInfo);
        final Bundle bundle = new Bundle();
        String subCode = null;
        String subMsg = null;
        final ResponseParam rp = new ResponseParam();
        
        Const.Transaction transaction = Const.Transaction.UMS_DEVICE_PRINT;
        String mainCode = null;
        String mainMsg = null;
        
        switch (result) {
        // Only success stores the device id in DeviceManager and in the response data, and it
        // attributes the result to the app platform.
        case OK:
            // 提示打印成功
            showMessage(MyApplication.getResString(R.string.umsmpospi_print_success), getPageTag());
            
            bundle.putString("resultStatus", "success");
            bundle.putString("resultInfo",
                    MyApplication.getResString(R.string.umsmpospi_print_success));
            DeviceManager.setDeviceId(deviceId);
            rp.data.deviceId = deviceId;
            rp.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
            
            mainCode = Const.MAIN.SUCCESS.getCode();
            mainMsg = Const.MAIN.SUCCESS.getMsg();
            subCode = Const.SUB.SUCCESS.getCode();
            subMsg = Const.SUB.SUCCESS.getMsg();
            break;
        // Not-supported and no-paper build the same business-error response with sub code
        // FAIL_POS_N and the device platform; only the message differs.
        case NOT_SUPPORTED:
            // 不支持打印
            showMessage(MyApplication.getResString(R.string.umsmpospi_notsupport), getPageTag());
            
            bundle.putString("resultStatus", "fail");
            bundle.putString("resultInfo",
                    MyApplication.getResString(R.string.umsmpospi_notsupport));

            rp.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
            mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
            mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
            subCode = Const.SUB.FAIL_POS_N.getCode();
            subMsg = MyApplication.getResString(R.string.umsmpospi_notsupport);
            break;
        case NO_PAPER:
            // 打印机缺纸
            showMessage(MyApplication.getResString(R.string.umsmpospi_nopaper), getPageTag());
            
            bundle.putString("resultStatus", "fail");
            bundle.putString("resultInfo",
                    MyApplication.getResString(R.string.umsmpospi_nopaper));

            rp.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
            mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
            mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
            subCode = Const.SUB.FAIL_POS_N.getCode();
            subMsg = MyApplication.getResString(R.string.umsmpospi_nopaper);
            break;
        // Example: if FAIL arrives and onDeviceDisconnected fires 100 ms later, disconnected
        // becomes true. At 200 ms the runnable finds the flag set and neither closes the loading
        // dialog nor finishes.
        case FAIL:
            // 打印失败
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!disconnected) {
                        bundle.putString("resultStatus", "fail");
                        bundle.putString("resultInfo",
                                MyApplication.getResString(R.string.umsmpospi_printfail));
                        
                        rp.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                        String ums_response = TransactionStatusBundle.toResponseJson(
                                Const.Transaction.UMS_DEVICE_PRINT,
                                rp,
                                null,
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.FAIL_POS_N.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_printfail));
                        bundle.putString("ums_response", ums_response);
                        
                        DialogUtils.dismissLoading();
                        finishWithResult(bundle);
                    }
                }
            }, 200);
            // Return skips the shared response path below, because the runnable builds and sends
            // its own response.
            return;
        // Any other status neither finishes the page nor closes the loading dialog.
        default:
            return;
        }
        
        // The shared path for OK, NOT_SUPPORTED and NO_PAPER uses the codes set in the chosen
        // case.
        String ums_response = TransactionStatusBundle.toResponseJson(
                transaction,
                rp,
                null,
                mainCode,
                mainMsg,
                subCode,
                subMsg);
        bundle.putString("ums_response", ums_response);
        
        // The loading dialog is closed before finishing, so it does not outlive the page.
        DialogUtils.dismissLoading();
        finishWithResult(bundle);
    }

    @Override
    public Context getDriverContext() {
        // Supplies the fragment's context to the swipe driver through the delegate interface.
        return context;
    }
}
