/*
 * Base page that connects the card reader held by DriverManager, asks it for its KSN, and finishes
 * with the device id or an error. connectReader installs a delegate before starting Bluetooth.
 * Each ending callback then dismisses the loading dialog, swaps in an empty delegate and finishes
 * the page. Every result carries both the flat resultStatus and resultInfo entries and a
 * ums_response JSON tagged with the subclass's getTransaction value.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.R;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.util.Hashtable;

/**
 * 连接当前刷卡器并读取设备号的页面基类：连上后取 KSN，得到设备号即返回成功结果。
 */
public abstract class DeviceReaderFragment extends BaseFragment {

    /** 结果所属的接口 */
    protected abstract Const.Transaction getTransaction();

    /**
     * 连接 DriverManager 中的刷卡器；未设置刷卡器时返回失败结果。
     */
    protected void connectReader() {
        final DriverInfo driverInfo = DriverManager.getDriverInfo();
        // A negative driverId means no reader has been chosen, so the call fails before any
        // loading dialog or delegate is set.
        if (driverInfo.driverId < 0) {
            finishWithError(Const.SUB_CODE_PLATFORM.APP, Const.SUB.FAIL_POS_N.getCode(),
                    MyApplication.getResString(R.string.umsmpospi_selectMachineType));
            return;
        }
        showLoading(MyApplication.getResString(R.string.umsmpospi_machineConnecting), false, getPageTag());
        // The delegate is set before startBluetooth so no early callback is missed.
        driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context) {
            @Override
            public void onDeviceConnected() {
                // The KSN is requested only after the connection succeeds, and the answer arrives
                // in onReturnKsn.
                driverInfo.driver.getKsn();
            }

            @Override
            public void onReturnKsn(Hashtable<String, String> ksn) {
                DialogUtils.dismissLoading();
                // A null table, or one without a deviceId entry, is treated as a failed
                // connection.
                String deviceId = ksn == null ? null : ksn.get("deviceId");
                if (deviceId == null) {
                    release(driverInfo);
                    finishWithError(Const.SUB_CODE_PLATFORM.DEVICE, Const.SUB.FAIL_POS_N.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_connectedSwipeMachineFail));
                    return;
                }
                // The id is stored in DeviceManager as well as being returned in the result.
                DeviceManager.setDeviceId(deviceId);
                release(driverInfo);
                finishWithDeviceId(deviceId);
            }

            @Override
            public void onNoDeviceDetected() {
                DialogUtils.dismissLoading();
                release(driverInfo);
                finishWithError(Const.SUB_CODE_PLATFORM.DEVICE, Const.SUB.FAIL_POS_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_connectedSwipeMachineFail));
            }

            @Override
            public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
                DialogUtils.dismissLoading();
                release(driverInfo);
                finishWithError(Const.SUB_CODE_PLATFORM.DEVICE, Const.SUB.FAIL_POS_N.getCode(),
                        MyApplication.localize(message));
            }
        });
        driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
    }

    private void release(DriverInfo driverInfo) {
        // Replacing the delegate with an empty adaptor keeps further driver callbacks from
        // reaching this finished page.
        driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
    }

    private void finishWithDeviceId(String deviceId) {
        Bundle result = new Bundle();
        result.putString("resultStatus", "success");
        result.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_success));
        result.putString("deviceId", deviceId);
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        // The device id appears both in the flat deviceId entry and in the response data.
        responseParam.data.deviceId = deviceId;
        result.putString("ums_response", TransactionStatusBundle.toResponseJson(getTransaction(), responseParam, null,
                Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));
        finishWithResult(result);
    }

    /**
     * Every failure uses BUSNESS_ERROR as the main code. The given message serves as both
     * resultInfo and the sub message.
     */
    protected void finishWithError(Const.SUB_CODE_PLATFORM platform, String subCode, String message) {
        Bundle result = new Bundle();
        result.putString("resultStatus", "fail");
        result.putString("resultInfo", message);
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = platform.getCode();
        result.putString("ums_response", TransactionStatusBundle.toResponseJson(getTransaction(), responseParam, null,
                Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), subCode, message));
        finishWithResult(result);
    }
}
