/*
 * Runs an Android bound service whose binder gives other apps payment, printing and device
 * operations. Most entry methods first refuse the call if the shared TerminalState is busy. They
 * then stamp the request Bundle with a functionType string and pass it to dispatchRequest.
 * dispatchRequest takes the terminal lock, maps the type to a numeric functioncode, validates the
 * parameters and opens UmsMposActivity, with the caller's callback stored in MyApplication.
 * Replies go back through ResultCallback, and returnResult frees the lock again, except for
 * background order queries, which skip the lock and answer from network callbacks. onCreate sets
 * the application context and then sets up configuration and modules in a fixed order; onDestroy
 * stops those modules, and create, bind and unbind each reset the lock to idle.
 */
package com.chinaums.mpos.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.TerminalState;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.PaymentRequestValidator;
import com.chinaums.mpos.ConfigManager;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.ServerConfig;
import com.chinaums.mpos.AppVersion;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.model.TransactionDetailResultInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.ModuleInitializer;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.LocationManager;
import com.chinaums.mpos.ModuleManagerQ;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.mpos.ResultCallback;
import com.chinaums.mpos.MposInterface;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;
import com.wms.guanzi.EngineGuanzi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileDescriptor;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The instance holds only the binder and the initialized flag. The busy/idle state lives in the
 * TerminalState singleton, so every binder call, lifecycle callback and result path reads and
 * changes that one shared state.
 */
public class MposService extends Service {
    /**
     * 插件远程服务的日志接口。
     */
    protected static final Logger logger = LoggerFactory.getLogger(MposService.class);

    private final int status = -1;
    private final int mode = 0;

    /**
     * Static, so it outlives any one service instance. It stays null until initialize fills it in
     * module start order, and destroyServices walks it in that same order to stop each module.
     */
    private static ModuleInitializer[] services;

    /**
     * 是否已初始化。
     */
    private boolean initialized = false;

    /**
     * Binder calls arrive on binder threads. For each call, onTransact below runs first and then
     * hands off to the matching method here.
     */
    private final MposInterface.Stub binder = new MposInterface.Stub() {

        @Override
        public int umspay(Bundle params, ResultCallback callback) throws RemoteException {
            // Keeps this placeholder when params is null or reading it throws, because the
            // exception is swallowed. The value only feeds the debug line below; dispatch reads
            // functionType from params again.
            String functionType = "未知";
            try {
                functionType = params.getString("functionType");
                StringUtils.parseRequest(params);
            } catch (Exception e) {
                // 仅用于日志，忽略异常
            }
            MySlf4jLog.debug(logger, "##服务->商户调用了umspay接口。functionType=" + functionType);
            // The caller gets dispatchRequest's 0 or -1 directly. Example with null params: the
            // type is null, the lock is taken, no branch matches, and the unsupported branch
            // unlocks, sends an error bundle and returns -1.
            return dispatchRequest(params, callback);
        }

        @Override
        public void cancelTransaction(Bundle params, ResultCallback callback)
                throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了交易撤销接口。");

            // This isBusy test is only an early refusal; the lock itself is taken by
            // tryLockTerminal inside dispatchRequest, so two calls that both pass here are settled
            // there. Error code 1004 is the same functioncode dispatchRequest gives this
            // functionType.
            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "cancelTransaction函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1004, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // Overwrites whatever functionType the caller sent, because dispatchRequest picks
                // its branch from this key alone.
                params.putString("functionType", "ums.trade.pay.cancel.3swpkouq");
                dispatchRequest(params, callback);
            }

        }

        @Override
        public void checkVersionUpdate(Bundle params, ResultCallback callback)
                throws RemoteException {

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "checkVersionUpdate函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1006, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // Uses code 1006 both for the busy refusal above and as the functioncode
                // dispatchRequest assigns to this type.
                params.putString("functionType", "ums.util.current.ver.check.lfgnek01");

                dispatchRequest(params, callback);
            }

        }

        @Deprecated
        @Override
        public void checkCurrentEnv(final Bundle params, ResultCallback callback)
                throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了环境检测接口。");
            // The network-probe branch takes no lock and runs no checkParams. A worker thread does
            // the probes and delivers through MyApplication.returnResult, to the listener stored
            // just before it starts.
            if (params != null && params.containsKey("testnetwork")) {
                MySlf4jLog.debug(logger, "请求数据->##测试网络状态##参数：\n{ " + StringUtils.bundleToString(params)
                        + " }");

                MyApplication.setCallResultListener(callback);
                // Falls back to 100 probes when the key is absent or not an int.
                final int count = params.getInt("testnetwork", 100);
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        super.run();

                        Bundle b = new Bundle();
                        b.putString("count", "" + count);
                        int index = 0;
                        // testConnection returns index+1 while index < count and returns index
                        // unchanged once index equals count, which ends the loop. With count 2 the
                        // probes run for index 0, 1 and 2, which is three socket round trips.
                        while (testConnection(index, count) != index) {
                            index++;
                        }
                        // The bundle carries only the requested count as a string; each probe's
                        // outcome and duration appear only in the debug log.
                        MyApplication.returnResult(b, null);
                    }

                };
                t.start();
            } else {
                // Unlike most methods here, this path takes the lock itself and builds the
                // environment answer inline, without going through dispatchRequest or checkParams.
                if (!tryLockTerminal()) {
                    MySlf4jLog.info(logger, "checkCurrentEnv函数调用状态异常 ");
                    Bundle bundle = new Bundle();
                    bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1015, getResources()
                            .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                    callback.onResult(bundle);
                } else {
                    // 3.1 状态机已设置为忙状态

                    logCallingApp();
                    MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼p");

                    // 3.1.1 请求数据打印
                    MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                    // 接口调用
                    MySlf4jLog.info(logger, "接口调用->检测环境参数接口");

                    // 4.2 保存调用方的响应回调
                    MyApplication.setCallResultListener(callback);

                    // result1 gets flat pluginType, environment and version keys, and the
                    // ums_response JSON built from responseParam repeats the same three values.
                    // Production or pad production gives environment "1", UAT gives "2", and any
                    // other environment value gives "0".
                    Bundle result1 = new Bundle();

                    ResponseParam responseParam = new ResponseParam();

                    responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

                    // 插件类型
                    if (AppConfig.isPad) {
                        result1.putString("pluginType", "1");
                        responseParam.data.pluginType = "1";
                    } else {
                        result1.putString("pluginType", "0");
                        responseParam.data.pluginType = "0";
                    }

                    // 环境类型
                    if (Const.Environment.PRODUCTION.equals(AppConfig.environment)
                            || Const.Environment.PAD_PRODUCTION.equals(AppConfig.environment)) {
                        result1.putString("environment", "1");
                        responseParam.data.environment = "1";
                    } else if (Const.Environment.UAT.equals(AppConfig.environment)) {
                        result1.putString("environment", "2");
                        responseParam.data.environment = "2";
                    } else {
                        result1.putString("environment", "0");
                        responseParam.data.environment = "0";
                    }

                    // 插件版本
                    result1.putString("version", AppVersion.getVersion());

                    responseParam.data.version = AppVersion.getVersion();

                    result1.putString("ums_response", TransactionStatusBundle
                            .toResponseJson(Const.Transaction.UMS_UTIL_CURRENT_ENV_CHECK,
                                    responseParam, null, Const.MAIN.SUCCESS.getCode(),
                                    Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(),
                                    Const.SUB.SUCCESS.getMsg()));

                    // Delivers through MyApplication's stored listener, not through this class's
                    // returnResult.
                    MyApplication.returnResult(result1, null);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // 初始化配置
            try {
                // Runs for every incoming transaction before super.onTransact dispatches to the
                // methods above, so delGps is re-read from manifest meta-data on each call. If the
                // meta-data is missing or the lookup throws, the error is only logged and delGps
                // keeps its earlier value.
                PackageManager pm = MyApplication.getContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(MposService.this.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;

                AppConfig.delGps = metaData.getBoolean("com.chinaums.mpos.DEL_GPS", false);
            } catch (Exception e) {
                MySlf4jLog.debug(logger, "onTransact loc=" + e.getLocalizedMessage());
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public void forbiddenApi(Bundle params, ResultCallback callback) throws RemoteException {
            // Always answers fail with the forbidden-API text. Because this bundle has no
            // isRequestOnBackground key, returnResult also marks the terminal idle.
            Bundle result = new Bundle();
            result.putString("resultStatus", "fail");
            result.putString("resultInfo",
                    getResources().getString(R.string.umsmpospi_forbidden_api));
            returnResult(result, callback);
        }

        @Override
        public void forbiddenApiWithStatus(Bundle params, ResultCallback callback)
                throws RemoteException {
            // Same fixed refusal as forbiddenApi, with separate print, pay and signature status
            // keys all set to fail.
            Bundle result = new Bundle();
            result.putString("printStatus", "fail");
            result.putString("payStatus", "fail");
            result.putString("signatureStatus", "fail");
            result.putString("resultInfo",
                    getResources().getString(R.string.umsmpospi_forbidden_api));
            returnResult(result, callback);
        }

        @Override
        public void getCardNum(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了获取卡号接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "getCardNum函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1016, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // This is the only entry method that replaces a null params with an empty Bundle;
                // the others call putString on params directly.
                if (params == null) {
                    params = new Bundle();
                }
                params.putString("functionType",
                        "ums.trade.card.num.get.o5ha1e8n");
                dispatchRequest(params, callback);
            }
        }

        @Override
        public void getDeviceId(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了获取设备号接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "getDeviceId函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1009, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // Routes to dispatchRequest, which assigns functioncode 1009 to this type and
                // opens the activity.
                params.putString("functionType", "ums.device.get.id.ounr0y6g");
                dispatchRequest(params, callback);
            }

        }

        @Override
        public void printBill(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了小票打印接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "printBill函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1005, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // Routes to dispatchRequest, which assigns functioncode 1005 to this type.
                params.putString("functionType", "ums.device.print.cpuhqbfa");
                dispatchRequest(params, callback);
            }
        }

        @Override
        public void pay(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了消费接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "pay函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1012, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // Routes to dispatchRequest, which assigns functioncode 1012 to this type.
                params.putString("functionType", "ums.trade.pay.wo8y2lsu");

                dispatchRequest(params, callback);
            }
        }

        @Override
        public void preAuth(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了预授权接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "preAuth函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1010, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // Each preauthorization variant from here down uses the same number for its busy
                // refusal and for the functioncode dispatchRequest assigns: 1010, 1013, 1011 and
                // 1014 in this order.
                params.putString("functionType", "ums.trade.preauth.z1r1inf1");

                dispatchRequest(params, callback);
            }
        }

        @Override
        public void preAuthCancel(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了预授权撤销接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "preAuthCancel函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1013, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                params.putString("functionType",
                        "ums.trade.preauth.cancel.q4nro9ty");

                dispatchRequest(params, callback);
            }
        }

        @Override
        public void preAuthFin(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了预授权完成接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "preAuthFin函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1011, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                params.putString("functionType",
                        "ums.trade.preauth.complete.ogkg8cf2");

                dispatchRequest(params, callback);
            }
        }

        @Override
        public void preAuthFinCancel(Bundle params, ResultCallback callback)
                throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了预授权完成撤销接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "preAuthFinCancel函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1014, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                params.putString("functionType",
                        "ums.trade.preauth.complete.cancel.z2nhgt43");

                dispatchRequest(params, callback);
            }
        }

        @Override
        public void queryOrderInfo(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了订单查询接口。");
            // The background branch ignores the busy state and never takes the lock. It validates
            // under code 1002 and answers from network callbacks. If validation fails, checkParams
            // replies through returnResult, which also sets the terminal idle.
            if (params != null && "1".equals(params.getString("isRequestOnBackground"))) {
                if (checkParams(1002, params, callback)) {
                    queryOrderInBackground(params, callback);
                }
            } else {
                if (TerminalState.getInstance().isBusy()) {
                    LogUtil.warn("queryOrderInfo函数调用状态异常");
                    MySlf4jLog.info(logger, "queryOrderInfo函数调用状态异常 ");
                    Bundle bundle = new Bundle();
                    bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1002, getResources()
                            .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                    callback.onResult(bundle);
                } else {
                    // In the foreground case isRequestOnBackground is not "1", so dispatchRequest
                    // takes the lock and opens the activity with functioncode 1002.
                    params.putString("functionType",
                            "ums.trade.query.order.x4o1jmkb");
                    dispatchRequest(params, callback);
                }
            }
        }

        @Override
        public void refund(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了联机退货接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "refund函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1017, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // Both refund here and returnGoods below end up with this functionType and
                // functioncode 1017.
                params.putString("functionType", "ums.trade.refund.9sgcd6zo");
                dispatchRequest(params, callback);
            }
        }

        @Override
        public void resupplyVoucher(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了补发签购单接口。");

            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "showTransactionInfoAndSign函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1003, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // Routes to dispatchRequest, which assigns functioncode 1003 to this type.
                params.putString("functionType",
                        "ums.trade.resupply.voucher.57pxfv4r");
                dispatchRequest(params, callback);
            }
        }

        @Override
        public void setDevice(Bundle params, ResultCallback callback) throws RemoteException {
            MySlf4jLog.debug(logger, "##服务->商户调用了易POS绑定接口。");

            Bundle bundle = new Bundle();
            // The busy test runs before the device-API test, so a busy terminal always gets the
            // 1007 refusal.
            if (TerminalState.getInstance().isBusy()) {
                MySlf4jLog.info(logger, "setDevice函数调用状态异常 ");
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1007, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else if (DeviceIdProvider.checkUapiInstalled(getApplicationContext(), true)) {
                bundle.putString("resultStatus", "fail");
                bundle.putString("resultInfo",
                        getResources().getString(R.string.umsmpospi_invalid_api));
                callback.onResult(bundle);
            } else {
                params.putString("functionType", "ums.device.connect.iertsl9s");
                dispatchRequest(params, callback);
            }
        }

        @Override
        public void returnGoods(Bundle params, ResultCallback callback) throws RemoteException {
            // Takes the lock directly and calls startUmsActivity, skipping dispatchRequest. The
            // activity still gets the refund functionType and code 1017, the same as a refund that
            // goes through dispatch.
            if (!tryLockTerminal()) {
                MySlf4jLog.info(logger, "returnGoods函数调用状态异常 ");
                Bundle bundle = new Bundle();
                bundle = TransactionStatusBundle.putErrorCodeStatus(bundle, 1017, getResources()
                        .getString(R.string.umsmpospi_illegal_request_in_shrot_time));
                callback.onResult(bundle);
            } else {
                // 3.1 状态机已设置为忙状态

                logCallingApp();
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼g");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                // 4.2 保存调用方的响应回调
                MyApplication.setCallResultListener(callback);
                // With null params, checkParams reports a parameter error under 1017 and, through
                // returnResult, releases the lock taken above.
                if (params != null) {
                    // 3.2 执行接口对应功能(设置功能码，UmsMposActivity展现的界面不同依赖于功能码)
                    params.putString("functionType", "ums.trade.refund.9sgcd6zo");
                    params.putInt("functioncode", 1017);
                    // 3.3 展现页面
                    startUmsActivity(params, callback);
                } else {
                    checkParams(1017, params, callback);
                }
            }

        }
    };

    /**
     * 测试网络。
     *
     * @param index 当前序号
     * @param count 总量
     * @return 本次序号（未结束时加一）
     */
    private int testConnection(int index, int count) {
        // Set before connecting so the catch block can still compute an elapsed time when the
        // connection itself fails.
        long before = System.currentTimeMillis();
        long duration;
        Socket socket = null;
        try {
            // Host and port come from AppConfig.host. A non-numeric port makes parseInt throw, and
            // that is logged below as a failed probe.
            socket = new Socket(AppConfig.host("netcheck.host"), Integer.parseInt(AppConfig.host("netcheck.port")));

            OutputStream os = socket.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            // Reset after the connect, so a successful probe's duration covers only the write and
            // the read. A failed probe's duration runs from whichever assignment ran last.
            before = System.currentTimeMillis();

            // DataOutputStream sends the int 0 as four big-endian bytes. readInt then blocks until
            // four bytes arrive, or throws EOFException if the peer closes first.
            dos.writeInt(0);
            dos.flush();
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            int ret = dis.readInt();
            duration = System.currentTimeMillis() - before;

            MySlf4jLog.debug(logger, "-->测试网络状态：" + " Thread." + Thread.currentThread().getId() + "," + (index + 1)
                    + "/" + count + " Return: " + ret + " duration: " + duration);
            dos.close();
            dis.close();
            socket.close();
        } catch (Exception e) {
            duration = System.currentTimeMillis() - before;

            MySlf4jLog.debug(logger, "-->测试网络状态：" + " Thread." + Thread.currentThread().getId() + "," + (index + 1)
                    + "/" + count + " Return: " + e.getLocalizedMessage() + " duration: " + duration);
        } finally {
            // Closes the socket on every path. Closing it again after the close on the success
            // path has no further effect.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    // 忽略关闭异常
                }
            }
        }

        // Advances the index until it reaches count, then leaves it unchanged, which is what ends
        // the caller's loop; for example, index 2 with count 2 logs the end message and returns 2.
        if (index < count) {
            index++;
        } else {
            MySlf4jLog.debug(logger, "-->测试网络状态：测试全部结束。");
        }
        return index;
    }

    /**
     * 执行功能函数。
     *
     * @param params
     * @param callback
     * @return 0 成功，-1 失败
     */
    private int dispatchRequest(Bundle params, ResultCallback callback) {
        // A null params gives a null type, which no branch below matches, so the call falls
        // through to the unsupported branch.
        String functionType = params != null ? params.getString("functionType") : null;

        // Background order queries are handled before locking. They never touch TerminalState and
        // return 0 once the network request is started, or -1 if checkParams rejected the input.
        if ("ums.trade.query.order.x4o1jmkb".equals(functionType) && params != null
                && "1".equals(params.getString("isRequestOnBackground"))) {
            /**
             * 后台查询订单。
             *
             * 验证参数。在后台异步执行查询，不使用锁定机制。
             */
            if (!checkParams(1002, params, callback)) {
                return -1;
            }
            queryOrderInBackground(params, callback);
            return 0;
        }

        // If the lock is already held, -1 is returned and no result bundle is sent on this path.
        if (!tryLockTerminal()) {
            MySlf4jLog.info(logger, "函数调用状态异常 ");
            return -1;
        } else {
            // Runs only after the lock is won, so UmsMposActivity.seq is renewed only for accepted
            // requests.
            logCallingApp();

            // 3.1 状态机已设置为忙状态

            // 3.2 执行接口对应功能(设置功能码，UmsMposActivity展现的界面不同依赖于功能码)
            int functionCode;

            // 预授权
            if ("ums.trade.preauth.z1r1inf1".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A06");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1010;
            }
            // 预授权撤销
            else if ("ums.trade.preauth.cancel.q4nro9ty".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A07");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1013;
            }
            // 预授权完成撤销
            else if ("ums.trade.preauth.complete.cancel.z2nhgt43".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A08");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1014;
            }
            // 预授权完成
            else if ("ums.trade.preauth.complete.ogkg8cf2".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A09");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1011;
            }
            // 查询余额
            else if ("ums.trade.query.balance.ow3rvadd3".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A17");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1018;
            }
            // 查询打印
            else if ("ums.device.query.print.cpuhqbfa".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A18");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1019;
            }
            // 小票打印
            else if ("ums.device.print.cpuhqbfa".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A10");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1005;
            }
            // 订单查询
            else if ("ums.trade.query.order.x4o1jmkb".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A11");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                // This branch does its own tail and returns 0, with the same effect as the shared
                // tail.
                functionCode = 1002;
                params.putInt("functioncode", functionCode);
                startUmsActivity(params, callback);
                return 0;
            }
            // 退货
            else if ("ums.trade.refund.9sgcd6zo".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A12");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1017;
            }
            // 补发签购单
            else if ("ums.trade.resupply.voucher.57pxfv4r".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A13");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1003;
            }
            // 外卡受理请求码
            else if ("ums.trade.foreign.card.acquire.wffbr8rg".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A19");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1021;
            }
            // 提现
            else if ("ums.trade.withdraw.ow3rvdfffd".equals(functionType)) {
                /**
                 * 依赖配置项。
                 */
                try {
                    // Withdrawal is gated by the SupportWithdraw meta-data flag. If reading the
                    // meta-data throws, for example when there is no meta-data Bundle, the error
                    // is logged and the withdrawal goes on with code 1020.
                    PackageManager pm = MyApplication.getContext().getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(MposService.this.getPackageName(),
                            PackageManager.GET_META_DATA);
                    Bundle metaData = appInfo.metaData;
                    boolean enable = metaData.getBoolean("SupportWithdraw", false);
                    if (!enable) {
                        // The lock was taken above and this refusal uses callback.onResult
                        // directly rather than returnResult, so the lock must be released here or
                        // the terminal stays busy.
                        TerminalState.getInstance().unlock();
                        Bundle b = new Bundle();
                        b.putString("resultStatus", "fail");
                        b.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_not_support));
                        callback.onResult(b);
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MySlf4jLog.info(logger, "withdraw:" + e.getLocalizedMessage());
                }

                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A20");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1020;
            }
            // 消费
            else if ("ums.trade.pay.wo8y2lsu".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A01");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1012;
            }
            // 消费撤销
            else if ("ums.trade.pay.cancel.3swpkouq".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A02");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1004;
            }
            // 获取卡号
            else if ("ums.trade.card.num.get.o5ha1e8n".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A03");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1016;
            }
            // 获取设备ID
            else if ("ums.device.get.id.ounr0y6g".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A04");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1009;
            }
            // 环境检测接口
            else if ("ums.util.current.env.check.qfk1ok98".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A05");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                MySlf4jLog.info(logger, "接口调用->检测环境参数接口");
                // Stored first so that checkParams can read 1015 back. If validation fails,
                // checkParams has already replied and returnResult has released the lock, so this
                // path just returns 0.
                params.putInt("functioncode", 1015);

                if (!checkParams(params.getInt("functioncode", 1000), params,
                        callback)) {
                    return 0;
                }

                Bundle result1 = new Bundle();

                ResponseParam responseParam = new ResponseParam();

                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

                if (AppConfig.isPad) {
                    result1.putString("pluginType", "1");

                    responseParam.data.pluginType = "1";
                } else {
                    result1.putString("pluginType", "0");

                    responseParam.data.pluginType = "0";
                }

                if (Const.Environment.PRODUCTION.equals(AppConfig.environment)
                        || Const.Environment.PAD_PRODUCTION.equals(AppConfig.environment)) {
                    result1.putString("environment", "1");

                    responseParam.data.environment = "1";
                } else if (Const.Environment.UAT.equals(AppConfig.environment)) {
                    result1.putString("environment", "2");

                    responseParam.data.environment = "2";
                } else {
                    result1.putString("environment", "0");

                    responseParam.data.environment = "0";
                }
                result1.putString("version", AppVersion.getVersion());

                responseParam.data.version = AppVersion.getVersion();

                result1.putString("ums_response", TransactionStatusBundle
                        .toResponseJson(Const.Transaction.UMS_UTIL_CURRENT_ENV_CHECK,
                                responseParam, null, Const.MAIN.SUCCESS.getCode(),
                                Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(),
                                Const.SUB.SUCCESS.getMsg()));

                // returnResult sends the environment answer and marks the terminal idle, because
                // result1 has no isRequestOnBackground key.
                returnResult(result1, callback);

                return 0;
            }
            // 蓝牙连接
            else if ("ums.device.connect.iertsl9s".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A15");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                // The same device-API refusal as setDevice. Here returnResult also releases the
                // lock this method took.
                if (DeviceIdProvider.checkUapiInstalled(getApplicationContext(), true)) {
                    Bundle result1 = new Bundle();
                    result1.putString("resultStatus", "fail");
                    result1.putString("resultInfo",
                            getResources().getString(R.string.umsmpospi_invalid_api));

                    returnResult(result1, callback);

                    return 0;
                } else {
                    functionCode = 1007;
                }
            }
            // 检查版本更新
            else if ("ums.util.current.ver.check.lfgnek01".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A16");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                functionCode = 1006;
            }
            // 退货
            else if ("return_goods_nrvzo7em".equals(functionType)) {
                MySlf4jLog.info(logger, "▼▼▼▼▼▼▼▼▼▼A14");

                // 3.1.1 请求数据打印
                MySlf4jLog.info(logger, "请求数据->参数：\n{ " + StringUtils.bundleToString(params) + " }");

                // The alias type is rewritten to the refund type, so the activity receives the
                // refund type along with code 1017.
                params.putString("functionType", "ums.trade.refund.9sgcd6zo");
                functionCode = 1017;
            }
            // 不支持的功能码检查
            else {
                // Releases the lock before replying; returnResult below releases it again. The
                // error uses Integer.MAX_VALUE as its code and removes the functioncode entry from
                // the bundle.
                TerminalState.getInstance().unlock();

                Bundle result = new Bundle();
                result = TransactionStatusBundle.putErrorCodeStatus(result, Integer.MAX_VALUE,
                        MyApplication.getResString(R.string.umsmpospi_invalid_api));
                result.remove("functioncode");

                ResponseParam responseParam = new ResponseParam();

                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

                // The transaction named in the JSON comes from the static
                // UmsMposActivity.functionCode, not from anything in this request.
                result.putString(
                        "ums_response",
                        TransactionStatusBundle.toResponseJson(
                                Const.Transaction.parseTransaction(UmsMposActivity.functionCode),
                                responseParam, null, Const.MAIN.PARAM_ERROR.getCode(),
                                Const.MAIN.PARAM_ERROR.getMsg(),
                                Const.SUB.PARAM_ERROR_F.getCode(),
                                result.getString("resultInfo")));

                returnResult(result, callback);

                return -1;
            }

            // This shared tail returns 0 even when startUmsActivity's validation fails, because
            // checkParams has already sent the error and released the lock.
            params.putInt("functioncode", functionCode);

            startUmsActivity(params, callback);

            return 0;
        }
    }

    /**
     * 检查空闲并设置为忙状态。
     *
     * @return 是否已设置为忙状态
     */
    private static synchronized boolean tryLockTerminal() {
        // Static and synchronized on the class, so the test and the lock happen as one step among
        // callers of this method. The plain isBusy tests in the binder methods have no such guard.
        if (TerminalState.getInstance().isBusy()) {
            return false;
        }
        TerminalState.getInstance().lock();
        return true;
    }

    /**
     * 记录调用者的包名。
     */
    private void logCallingApp() {
        // getCallingUid reports the remote caller only while a binder call is being handled, which
        // holds for every caller of this method. seq is replaced by the current time in
        // milliseconds as a string.
        String callingAPP = MposService.this.getPackageManager().getNameForUid(Binder.getCallingUid());
        UmsMposActivity.seq = "" + System.currentTimeMillis();
        MySlf4jLog.debug(logger, "callingAPP=" + callingAPP);
    }

    /**
     * 启动UmsMposActivity。
     *
     * @param params
     * @param callback
     */
    private void startUmsActivity(Bundle params, ResultCallback callback) {
        // 验证各功能的参数。
        if (!checkParams(params.getInt("functioncode", 1000), params, callback)) {
            // On failure checkParams has already replied through returnResult, which freed the
            // lock, so nothing else is done. A missing functioncode is read as 1000.
            return;
        }

        // 保存调用方的响应回调
        MyApplication.setCallResultListener(callback);

        // 启动UmsMposActivity
        Intent intent = new Intent(MposService.this, UmsMposActivity.class);
        // The whole request Bundle, with functionType and functioncode, travels to the activity
        // under the "extra_args" extra.
        intent.putExtra("extra_args", params);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 验证各功能的参数。
     *
     * @param requestCode 请求码
     * @param params 参数
     * @param callback 响应回调
     * @return 参数是否有效
     */
    private boolean checkParams(int requestCode, Bundle params, final ResultCallback callback) {
        boolean checkResult;
        Bundle b = new Bundle();
        // A null params or a null callback fails without calling the validator, so b then holds no
        // checkResultInfo and the generic parameter-fault text is used.
        if (params == null || callback == null) {
            checkResult = false;
        } else {
            checkResult = PaymentRequestValidator.validateRequest(params, b);
        }
        if (!checkResult) {
            // The validator writes its own message under checkResultInfo. Both of its temporary
            // keys are removed after being turned into the standard error fields.
            String info = b.getString("checkResultInfo",
                    MyApplication.getResString(R.string.umsmpospi_param_fault));
            b = TransactionStatusBundle.putErrorCodeStatus(b, requestCode, info);
            b.remove("checkResultInfo");
            b.remove("checkResultStatus");

            ResponseParam responseParam = new ResponseParam();

            responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

            b.putString("ums_response", TransactionStatusBundle.toResponseJson(
                    Const.Transaction.parseTransaction(requestCode), responseParam, null,
                    Const.MAIN.PARAM_ERROR.getCode(), Const.MAIN.PARAM_ERROR.getMsg(),
                    Const.SUB.PARAM_ERROR_F.getCode(), info));

            // With a null callback, onResult throws inside returnResult; the catch there still
            // sets the terminal idle. Because b has no isRequestOnBackground key, the normal path
            // also releases the lock.
            returnResult(b, callback);
        }
        return checkResult;
    }

    /**
     * 初始化服务。
     */
    private void initialize() {
        // 初始化配置
        try {
            // Needs MyApplication's context, which onCreate sets just before calling this method.
            PackageManager pm = MyApplication.getContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            // Compares two literals, so the test is false and delGps is left as it is here.
            if ("szzcpad".equals("aar")) {
                AppConfig.delGps = true;
            }

            MySlf4jLog.canPrint = true;

            // Compares equal literals, so packageName always gets the first literal and the
            // else-if branch is never reached.
            if ("aar".equals("aar")) {
                AppConfig.packageName = "com.chinaums.aar.mposplugin";
            } else if (org.apache.commons.lang3.StringUtils.isNotEmpty("com.chinaums.mpos")) {
                AppConfig.packageName = "com.chinaums.mpos";
            }

            // Every test in this expression compares literals. The first two are true, so
            // environment always becomes AAR_PRODUCTION.
            AppConfig.environment = "release".equals("release") ? ("aar"
                    .equals("aar") ? Const.Environment.AAR_PRODUCTION
                    : ("ljfdpad".equals("aar") ? Const.Environment.PAD_PRODUCTION
                    : ("gx".equals("aar") ? Const.Environment.GX_PRODUCTION
                    : Const.Environment.PRODUCTION))) : ("uat"
                    .equals("release") ? Const.Environment.UAT
                    : ("aar".equals("aar") ? Const.Environment.AAR_TEST
                    : ("ljfdpad".equals("aar") ? Const.Environment.PAD_TEST
                    : ("gx".equals("aar") ? Const.Environment.GX_TEST
                    : Const.Environment.DEFAULT))));

            // With AAR_PRODUCTION set above, the DEFAULT test fails, so the swipe-driver log flag
            // is turned off while MySlf4jLog.canPrint stays true from the earlier assignment.
            if (Const.Environment.DEFAULT.equals(AppConfig.environment)) {
                MySlf4jLog.canPrint = true;
                UmsSwipeDriverFactory.canPrintLog = true;
            } else {
                UmsSwipeDriverFactory.canPrintLog = false;
            }

            // A missing or empty DeviceType leaves isPad unchanged. Otherwise a case-insensitive
            // "Pad" selects pad mode, and any other value selects phone mode.
            String DeviceType = metaData.getString("DeviceType");
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(DeviceType)) {
                AppConfig.isPad = "Pad".equalsIgnoreCase(DeviceType);
            }

            // 初始化第三方库
            if (metaData.getBoolean("SupportWithdraw",
                    false)) {
                // Gated on the same SupportWithdraw meta-data flag that dispatchRequest reads for
                // withdrawals.
                EngineGuanzi.init(this, "com.chinaums.mpos");
            }

        } catch (Exception e) {
            // Any failure in this block, such as missing meta-data, skips the rest of this block's
            // settings, but module setup below still runs.
            LogUtil.error("Cannot get meta data", e);
        }

        // 按设备类型初始化服务器配置
        if (!AppConfig.isPad) {
            // Must come after the DeviceType parse, because isPad picks which URL set is loaded.
            ConfigManager.getInstance().load(MyApplication.getContext(), ServerConfig.PHONE_URLS);
        } else {
            ConfigManager.getInstance().load(MyApplication.getContext(), ServerConfig.PAD_URLS);
        }

        // 按顺序初始化各模块
        services = new ModuleInitializer[]{

                // 初始化版本信息模块
                AppVersion.getInstance(),

                // 初始化设备管理员模块
                DeviceManager.getInstance(),

                // 初始化驱动
                DriverManager.getInstance(),

                // 初始化网络管理员模块
                NetManager.getInstance(),

                // 初始化模块管理员模块
                ModuleManagerQ.getInstance(),

                // 初始化商户信息仓库
                MerchantInfoStore.getInstance(),

                // 定位管理设施
                LocationManager.getInstance()};

        // 初始化每个模块
        for (ModuleInitializer service : services) {
            // Modules start in array order. There is no try block, so an exception from one init
            // stops the rest and propagates out of onCreate.
            service.init(MyApplication.getContext());
        }

        // Set only after every module's init has returned.
        MyApplication.setInitialized(true);

        // Clears the busy state once setup ends; onCreate clears it again after this.
        TerminalState.getInstance().unlock();

        // 启动驱动程序
        if (DeviceIdProvider.checkUapiInstalled(MposService.this, false)) {
            // The second argument differs from the binder methods' calls to checkUapiInstalled,
            // which pass true.
            DriverManager.initUapi();
        }

        // 启动电子签名上传服务
        MyApplication.getContext().startService(new Intent(MyApplication.getContext(),
                UploadEleSignatureService.class));

    }

    /**
     * 后台查询订单。
     *
     * @param params
     * @param callback
     */
    private void queryOrderInBackground(Bundle params, final ResultCallback callback) {

        MySlf4jLog.info(logger, "接口调用->订单信息接口。后台查询");
        // The four identifiers come straight from the caller's Bundle; a missing key leaves its
        // field null.
        ThirdPartyGetOrderInfoAction.Request request = new ThirdPartyGetOrderInfoAction.Request();

        request.orderId = params.getString("orderId");
        request.merOrderId = params.getString("merOrderId");
        request.billsMID = params.getString("billsMID");
        request.billsTID = params.getString("billsTID");
        request.noDetailInfo = "";

        // Captured once, so all three callbacks report the time elapsed since the request was
        // sent.
        final long before = System.currentTimeMillis();
        // These callbacks call callback.onResult directly instead of returnResult. That leaves
        // TerminalState untouched, which matches the fact that background queries never lock it.
        NetManager.send(MposService.this, request, NetManager.TIMEOUT.NORMAL,
                ThirdPartyGetOrderInfoAction.Response.class, true, true, new NetCallback() {

                    @Override
                    public void onTimeout(Context context) {
                        String duration = StringUtils.formatElapsed(before);
                        MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：超时。" + duration);

                        // A timeout is reported as resultStatus "timeout" with a network-error
                        // main code, and the sub-code platform is set to APP.
                        Bundle b = new Bundle();
                        b.putString("resultStatus", "timeout");
                        b.putString("resultInfo",
                                MyApplication.getResString(R.string.umsmpospi_connect_timeout));

                        ResponseParam responseParam = new ResponseParam();

                        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

                        b.putString("ums_response", TransactionStatusBundle
                                .toResponseJson(Const.Transaction.UMS_TRADE_QUERY_ORDER,
                                        responseParam, null,
                                        Const.MAIN.NETWORK_ERROR.getCode(),
                                        Const.MAIN.NETWORK_ERROR.getMsg(),
                                        Const.SUB.FAIL_NETWORK_N.getCode(),
                                        getResources().getString(R.string.umsmpospi_connect_timeout)));

                        MySlf4jLog.info(logger, "结果返回->开始尝试返回。");
                        if (callback != null) {
                            try {
                                callback.onResult(b);
                                MySlf4jLog.info(logger, "结果返回->已返回：\n" + StringUtils.bundleToString(b));
                            } catch (Exception e) {
                                MySlf4jLog.info(logger, "结果返回->回调错误。");
                                MySlf4jLog.error(logger, e);
                            }
                        }
                    }

                    @SuppressWarnings({"unchecked", "rawtypes"})
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {

                        String duration = StringUtils.formatElapsed(before);
                        MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：成功。" + duration);

                        // The cast depends on send delivering an instance of the Response class
                        // passed to it above.
                        ThirdPartyGetOrderInfoAction.Response getOrderInfoResponse =
                                (ThirdPartyGetOrderInfoAction.Response) response;

                        Bundle b = new Bundle();
                        b.putString("resultStatus", "success");
                        b.putString("resultInfo",
                                MyApplication.getResString(R.string.umsmpospi_result_for_success));

                        // Flattens the resultSet pairs into a map used as a fallback source. If a
                        // key repeats, HashMap keeps the last value.
                        Map resultMap = new HashMap();
                        for (TransactionDetailResultInfo resultInfo : getOrderInfoResponse.resultSet) {
                            resultMap.put(resultInfo.key, resultInfo.value);
                        }

                        // The fallback pattern used from here on: the top-level field wins when it
                        // is non-empty, otherwise the map entry is used. For example, a null
                        // payState on the response becomes resultMap.get("payState").
                        String payState = getOrderInfoResponse.payState;
                        if (!StringUtils.isNotEmpty(payState)) {
                            payState = (String) resultMap.get("payState");
                        }
                        b.putString("payState", payState);
                        // printState is taken from the map's signState entry and has no top-level
                        // fallback.
                        b.putString("printState",
                                (String) resultMap.get("signState"));
                        b.putString("operator", getOrderInfoResponse.Operator);
                        String authNo = getOrderInfoResponse.authNo;
                        if (!StringUtils.isNotEmpty(authNo)) {
                            authNo = (String) resultMap.get("authNo");
                        }
                        b.putString("authNo", authNo);
                        b.putString("acqNo", getOrderInfoResponse.acqNo);
                        b.putString("issNo", getOrderInfoResponse.issNo);

                        String merOrderId = getOrderInfoResponse.merOrderId;
                        if (!StringUtils.isNotEmpty(merOrderId)) {
                            merOrderId = (String) resultMap.get("merOrderId");
                        }
                        b.putString("merOrderId", merOrderId);

                        String saleType = getOrderInfoResponse.saleType;
                        if (!StringUtils.isNotEmpty(saleType)) {
                            // saleType falls back to the map's operType key, not to a key named
                            // saleType.
                            saleType = (String) resultMap.get("operType");
                        }
                        b.putString("saleType", saleType);
                        String orderId = getOrderInfoResponse.orderId;
                        if (!StringUtils.isNotEmpty(orderId)) {
                            orderId = (String) resultMap.get("orderId");
                        }
                        b.putString("orderId", orderId);

                        String bankCardId = getOrderInfoResponse.bankCardId;
                        if (!StringUtils.isNotEmpty(bankCardId)) {
                            bankCardId = (String) resultMap.get("bankCardId");
                        }
                        // Only the masked card number goes under pAccount; the unmasked value is
                        // added only as fullPAccount, further down, when the response sets it.
                        b.putString("pAccount", StringUtils.maskCardNo(bankCardId));
                        b.putString("processCode", getOrderInfoResponse.processCode);
                        // Amount and voucherNo come only from the map, from its amount and
                        // posSeqId keys.
                        b.putString("Amount", (String) resultMap.get("amount"));
                        b.putString("voucherNo", (String) resultMap.get("posSeqId"));

                        b.putString("voucherDate", getOrderInfoResponse.voucherDate);
                        b.putString("voucherTime", getOrderInfoResponse.voucherTime);
                        b.putString("liqDate", getOrderInfoResponse.liqDate);
                        b.putString("serviceCode", getOrderInfoResponse.serviceCode);

                        b.putString("refId", (String) resultMap.get("refId"));

                        b.putString("refersystemid",
                                getOrderInfoResponse.refersystemid);
                        b.putString("respCode", getOrderInfoResponse.respCode);
                        b.putString("respInfo", getOrderInfoResponse.orderErrInfo);
                        b.putString("termId", (String) resultMap.get("termId"));

                        b.putString("cardOrgCode", getOrderInfoResponse.cardOrgCode);
                        b.putString("merchantId",
                                (String) resultMap.get("merchantId"));
                        b.putString("batchNo", getOrderInfoResponse.batchNo);
                        b.putString("billsMID", (String) resultMap.get("billsMID"));
                        b.putString("billsMercName",
                                getOrderInfoResponse.billsMercName);

                        b.putString("billsTID", (String) resultMap.get("billsTID"));
                        String txnType = getOrderInfoResponse.txnType;
                        if (!StringUtils.isNotEmpty(txnType)) {
                            txnType = (String) resultMap.get("txnType");
                        }
                        b.putString("txnType", txnType);
                        b.putString("batchNo", getOrderInfoResponse.batchNo);
                        // billsMercBranchName takes the response's billsMercName, or the map's
                        // merchantName when that is empty. The billsMercName key above always
                        // holds the raw response value.
                        String billsMercName = getOrderInfoResponse.billsMercName;
                        if (!StringUtils.isNotEmpty(billsMercName)) {
                            billsMercName = (String) resultMap.get("merchantName");
                            b.putString("billsMercBranchName", billsMercName);
                        } else {
                            b.putString("billsMercBranchName", billsMercName);
                        }
                        b.putString("dealDate", (String) resultMap.get("platTime"));
                        b.putString("orgId", (String) resultMap.get("originId"));
                        b.putString("currencyCode", getOrderInfoResponse.currencyCode);
                        b.putString("respCode", getOrderInfoResponse.respCode);
                        String memo = getOrderInfoResponse.memo;
                        if (!StringUtils.isNotEmpty(memo)) {
                            memo = (String) resultMap.get("memo");
                        }
                        b.putString("memo", memo);
                        b.putString("cardType", getOrderInfoResponse.cardType);
                        b.putString("issBankName",
                                getOrderInfoResponse.issBankName);
                        b.putString("deviceId", getOrderInfoResponse.deviceId);

                        b.putString("balance", (String) resultMap.get("balance"));
                        b.putString("cancelBalance",
                                (String) resultMap.get("cancelBalance"));
                        b.putString("discount",
                                (String) resultMap.get("discount"));
                        b.putString("totalMoney",
                                (String) resultMap.get("totalMoney"));
                        // fullPAccount is added only when the response carries a non-empty value,
                        // so callers must handle its absence.
                        if (StringUtils.isNotEmpty(getOrderInfoResponse.fullPAccount)) {
                            b.putString("fullPAccount",
                                    getOrderInfoResponse.fullPAccount);
                        }

                        // 自己封装json返回给商户
                        ResponseParam responseParam = new ResponseParam();

                        // merchantName is copied onto the response before it is serialized, so the
                        // ums_response JSON includes it.
                        getOrderInfoResponse.merchantName = (String) resultMap.get("merchantName");
                        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

                        b.putString(
                                "ums_response",
                                TransactionStatusBundle.toResponseJson(
                                        Const.Transaction.UMS_TRADE_QUERY_ORDER, responseParam,
                                        getOrderInfoResponse, Const.MAIN.SUCCESS.getCode(),
                                        Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(),
                                        Const.SUB.SUCCESS.getMsg()));

                        MySlf4jLog.info(logger, "结果返回->开始尝试返回。");
                        if (callback != null) {
                            try {
                                callback.onResult(b);
                                MySlf4jLog.info(logger, "结果返回->已返回：\n" + StringUtils.bundleToString(b));
                            } catch (Exception e) {
                                MySlf4jLog.info(logger, "结果返回->回调错误。");
                                MySlf4jLog.error(logger, e);
                            }
                        }
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg,
                                       BaseResponse response) {

                        String duration = StringUtils.formatElapsed(before);
                        MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：失败。 errorCode=" + errorCode
                                + " errorMsg=" + errorMsg + duration);

                        Bundle b = new Bundle();
                        b.putString("resultStatus", "fail");
                        b.putString("resultInfo", errorMsg);

                        ResponseParam responseParam = new ResponseParam();

                        // Server errors are marked with the REMOTE sub-code platform, and the
                        // server's own errorCode and errorMsg are passed through as the sub code
                        // and message.
                        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();

                        b.putString("ums_response", TransactionStatusBundle
                                .toResponseJson(Const.Transaction.UMS_TRADE_QUERY_ORDER,
                                        responseParam, null,
                                        Const.MAIN.BUSNESS_ERROR.getCode(),
                                        Const.MAIN.BUSNESS_ERROR.getMsg(), errorCode, errorMsg));

                        MySlf4jLog.info(logger, "结果返回->开始尝试返回。");
                        if (callback != null) {
                            try {
                                callback.onResult(b);
                                MySlf4jLog.info(logger, "结果返回->已返回：\n" + StringUtils.bundleToString(b));
                            } catch (Exception e) {
                                MySlf4jLog.info(logger, "结果返回->回调错误。");
                                MySlf4jLog.error(logger, e);
                            }
                        }
                    }
                });
    }

    /**
     * 逐个销毁各模块服务。
     */
    private void destroyServices() {
        // Runs only once after a successful onCreate. Modules stop in the same order they were
        // started, and clearing the flag makes a second call do nothing.
        if (initialized && services != null) {
            for (ModuleInitializer service : services) {
                LogUtil.error("Destroying {}", service.getClass().getName());
                service.stop();
            }
            initialized = false;
        }
    }

    /**
     * 结果返回。
     *
     * @param params
     * @param callback 谨慎起见，由调用方确认是否非null
     */
    private void returnResult(Bundle params, final ResultCallback callback) {
        try {
            // These checks only log a stack trace when the status is not success but the info text
            // still reads as success. The bundle is sent unchanged either way.
            String resultStatus = params.getString("resultStatus");
            String resultInfo = params.getString("resultInfo");
            if (resultStatus != null && !"".equals(resultStatus)) {
                if (resultInfo != null && !"".equals(resultInfo)) {
                    if (!"success".equals(resultStatus) && "success".equals(resultInfo)) {
                        MySlf4jLog.debug(logger, "请确认返回数据中的状态1!堆栈信息如下：");
                        MySlf4jLog.error(logger, new Exception("调试信息1"));
                    } else if (!"success".equals(resultStatus)
                            && MyApplication.getResString(R.string.umsmpospi_result_for_success).equals(
                            resultInfo)) {
                        MySlf4jLog.debug(logger, "请确认返回数据中的状态2!堆栈信息如下：");
                        MySlf4jLog.error(logger, new Exception("调试信息2"));
                    }
                }
            }

            /**
             * 将结果返回。
             */
            callback.onResult(params);
            MySlf4jLog.info(logger, "结果返回->已返回：\n" + StringUtils.bundleToString(params));
            MySlf4jLog.debug(logger, "##服务->结果已成功返回至商户程序。");

            // Only background query bundles, marked with isRequestOnBackground "1", leave the lock
            // as it is; every other reply sets the terminal idle.
            if (params != null
                    && !"1".equals(params.getString("isRequestOnBackground"))) {
                // 非后台请求完毕后，将状态机设置为空闲状态
                TerminalState.getInstance().unlock();

                MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。\n▲▲▲▲▲▲▲▲▲▲ ");
            }

        } catch (Exception e) {
            // Also reached when params or callback is null: the NullPointerException from
            // getString or onResult lands here, so the lock is still released.
            TerminalState.getInstance().unlock();

            MySlf4jLog.debug(logger, "##服务->结果返回商户程序失败。");
            MySlf4jLog.info(logger, "结果返回->回调错误。");
            MySlf4jLog.error(logger, e);
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        MySlf4jLog.debug(logger, "##服务->dump");
        super.dump(fd, writer, args);
    }

    @Override
    public IBinder onBind(Intent intent) {
        MySlf4jLog.debug(logger, "##服务->onBind");

        LogUtil.info("MposService onBind is null = " + (binder == null));

        // 绑定服务时确保锁在空闲状态
        TerminalState.getInstance().unlock();

        MyApplication.setReady(true);
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MySlf4jLog.debug(logger, "##服务->onConfigurationChanged newConfig=" + newConfig.orientation);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // Set before initialize, because initialize and the module inits read
        // MyApplication.getContext().
        MyApplication.setContext(MposService.this);

        LogUtil.info("MposService onCreate");
        MySlf4jLog.debug(logger, "-->远程服务onCreate");

        super.onCreate();

        // 首次初始化
        if (!initialized) {
            MySlf4jLog.debug(logger, "初始化一系列");
            // 执行一系列的初始化动作。
            initialize();
            initialized = true;
        }

        // Every onCreate ends with the terminal idle, whether or not initialization ran in this
        // call.
        TerminalState.getInstance().unlock();
    }

    @Override
    public void onDestroy() {
        MySlf4jLog.debug(logger, "##服务->onDestroy");

        LogUtil.info("MposService onDestroy");
        // Modules are stopped before the Service base class finishes its own teardown.
        destroyServices();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        MySlf4jLog.debug(logger, "##服务->onLowMemory");

        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        MySlf4jLog.debug(logger, "##服务->onRebind");

        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs, then returns the base Service's default start mode.
        MySlf4jLog.debug(logger, "##服务->onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MySlf4jLog.debug(logger, "##服务->onTaskRemoved");

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        // Logs the level together with the readable name from MyApplication; nothing is released
        // here.
        MySlf4jLog.debug(logger, "##服务->onTrimMemory level=" + level + " levelStr="
                + MyApplication.trimMemoryLevelStr(level));

        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MySlf4jLog.debug(logger, "##服务->onUnbind");

        LogUtil.info("MposService onUnbind");
        // Unbinding also clears the busy state, so a caller that disconnects during a request
        // leaves the terminal free for the next one.
        TerminalState.getInstance().unlock();

        return super.onUnbind(intent);
    }

}
