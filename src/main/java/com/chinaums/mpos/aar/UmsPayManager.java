/*
 * Serves as the single entry point through which a host app drives the payment plugin. init must
 * run first: it stores the context, picks the pad or phone form from manifest meta-data, loads the
 * matching server config, sets the environment, initializes a fixed list of modules and then sets
 * isInited. umspay validates a request Bundle and turns it into a numeric function code. It then
 * either answers at once (validation errors, environment info, rejected calls), runs a background
 * order query that answers later, or stores the listener and launches the plugin activity. Every
 * result reaches the caller as a Bundle passed to IUmsPayListener.onReturnResult, usually with a
 * JSON ums_response built by TransactionStatusBundle.
 */
package com.chinaums.mpos.aar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.AppVersion;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.ConfigManager;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.LocationManager;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.ModuleInitializer;
import com.chinaums.mpos.ModuleManagerQ;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.NetEnvironment;
import com.chinaums.mpos.PaymentRequestValidator;
import com.chinaums.mpos.R;
import com.chinaums.mpos.ServerConfig;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.activity.UmsMposLandscapeActivity;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionDetailResultInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.service.UploadEleSignatureService;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UmsPay对外接口管理类 组装并管理SDK和第三方应用(外部)之间的接口<br>
 * 设计为单例模式
 */
public class UmsPayManager {

    protected static final Logger logger = LoggerFactory.getLogger(UmsPayManager.class);
    /**
     * 单例
     */
    private static UmsPayManager instance = new UmsPayManager();
    /**
     * 对外接口回调接口
     */
    private IUmsPayListener mIUmsPayListener;
    private NetEnvironment mNetManager;
    /**
     * 是否初始化标志(在初始化中赋值为true)
     */
    private boolean isInited = false;

    private Activity mActivity;

    /**
     * Private so that the static instance created at class load is the only one; callers go
     * through getInstance.
     */
    private UmsPayManager() {
    }

    /**
     * 取对象
     */
    public static synchronized UmsPayManager getInstance() {
        // Returns the instance built at class load, so it is never null and every caller shares
        // the same isInited flag and stored listener.
        return instance;
    }

    /**
     * 组织响应报文
     */
    private String getResultInfo(Const.Transaction tranType, String sub_code_platform, String mainCode, String mainCodeMsg, String subCode, String subCodeMsg) {
        // Builds an error-style ums_response JSON. Only sub_code_platform is set on the
        // ResponseParam and no response object is passed, so the JSON carries status codes and
        // messages but no order data. The timeout and error paths of the order query use it.
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = sub_code_platform;
        return TransactionStatusBundle.toResponseJson(tranType, responseParam, null, mainCode, mainCodeMsg, subCode, subCodeMsg);
    }

    /**
     * 后台查询
     */
    public void getQueryOrderInfo(final Bundle bundle, final Context context, final IUmsPayListener mIUmsPayListener) {
        MySlf4jLog.info(logger, "接口调用->订单信息接口。后台查询");
        // Copies the four lookup keys from the caller's Bundle; absent keys become null, and the
        // request is sent as built with no local check that any key is present.
        final ThirdPartyGetOrderInfoAction.Request req = new ThirdPartyGetOrderInfoAction.Request();
        req.orderId = bundle.getString("orderId");
        req.merOrderId = bundle.getString("merOrderId");
        req.billsMID = bundle.getString("billsMID");
        req.billsTID = bundle.getString("billsTID");
        req.noDetailInfo = "";
        // The loading dialog needs a window, so it is shown only for an Activity context; each
        // callback still calls dismissLoading regardless of whether it was shown.
        if (context instanceof Activity) {
            DialogUtils.showLoading(context, "订单查询中", false);
        }
        // Start time for the elapsed-time text appended to each callback's log line.
        final long startTime = System.currentTimeMillis();
        // The callbacks report to the listener passed in as a parameter, which shadows the
        // mIUmsPayListener field, so this path leaves the field untouched. If send itself throws,
        // requestServerFromPage logs the exception and none of these callbacks run.
        requestServerFromPage(context, req, NetManager.TIMEOUT.NORMAL, ThirdPartyGetOrderInfoAction.Response.class, true, new NetCallback() {

            @Override
            public void onTimeout(Context ctx) {

                // With no server answer available, a timeout is reported as resultStatus timeout
                // with a NETWORK_ERROR main code, the FAIL_NETWORK_N sub code and APP as the
                // originating platform.
                MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：超时。" + StringUtils.formatElapsed(startTime));
                DialogUtils.dismissLoading();
                Bundle resultBundle = new Bundle();
                resultBundle.putString("resultStatus", "timeout");
                resultBundle.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_connect_timeout));
                resultBundle.putString("ums_response", getResultInfo(Const.Transaction.UMS_TRADE_QUERY_ORDER, Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_N.getCode(), "连接超时"));
                mIUmsPayListener.onReturnResult(resultBundle);
            }


            @Override
            public void onSuccess(Context ctx, BaseResponse res) {

                MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：成功。" + StringUtils.formatElapsed(startTime));
                DialogUtils.dismissLoading();

                // The cast relies on the response having been built from the Response class passed
                // to requestServerFromPage.
                ThirdPartyGetOrderInfoAction.Response response = (ThirdPartyGetOrderInfoAction.Response) res;
                Bundle resultBundle = new Bundle();
                resultBundle.putString("resultStatus", "success");
                resultBundle.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_result_for_success));


                //将返回结果的List设置到Map
                Map<String, String> subResultMap = new HashMap<String, String>();
                // Flattens the key/value list so that fields can come from it when the typed
                // response field is empty; a repeated key keeps its last value.
                for (TransactionDetailResultInfo info : response.resultSet) {
                    subResultMap.put(info.key, info.value);
                }
                
                // 支付状态
                resultBundle.putString("payState", StringUtils.isNotEmpty(response.payState) ? response.payState : subResultMap.get("payState"));
                // 打印状态
                resultBundle.putString("printState", subResultMap.get("signState"));
                // 操作员
                resultBundle.putString("operator", response.Operator);
                // 授权号
                resultBundle.putString("authNo", StringUtils.isNotEmpty(response.authNo) ? response.authNo : subResultMap.get("authNo"));
                resultBundle.putString("acqNo", response.acqNo);
                resultBundle.putString("issNo", response.issNo);
                // Pattern used for several fields: a non-empty typed field wins, otherwise the map
                // value is used. For example, merOrderId "" on the response with merOrderId=A1 in
                // resultSet yields A1, and a key missing from both yields null.
                resultBundle.putString("merOrderId", StringUtils.isNotEmpty(response.merOrderId) ? response.merOrderId : subResultMap.get("merOrderId"));
                // 交易类型
                resultBundle.putString("saleType", StringUtils.isNotEmpty(response.saleType) ? response.saleType : subResultMap.get("operType"));
                // 订单ID
                resultBundle.putString("orderId", StringUtils.isNotEmpty(response.orderId) ? response.orderId : subResultMap.get("orderId"));
                // 支付卡号
                resultBundle.putString("pAccount", StringUtils.maskCardNo(StringUtils.isNotEmpty(response.bankCardId) ? response.bankCardId : subResultMap.get("bankCardId")));
                resultBundle.putString("processCode", response.processCode);
                // 支付金额
                resultBundle.putString("Amount", subResultMap.get("amount"));
                // Several output names differ from their source keys: voucherNo comes from
                // posSeqId, printState from signState, dealDate from platTime and orgId from
                // originId.
                resultBundle.putString("voucherNo", subResultMap.get("posSeqId"));
                // 交易日期
                resultBundle.putString("voucherDate", response.voucherDate);
                // 交易时间
                resultBundle.putString("voucherTime", response.voucherTime);
                // 清算日期
                resultBundle.putString("liqDate", response.liqDate);
                resultBundle.putString("serviceCode", response.serviceCode);
                resultBundle.putString("refId", subResultMap.get("refId"));
                resultBundle.putString("refersystemid", response.refersystemid);
                resultBundle.putString("respCode", response.respCode);
                resultBundle.putString("respInfo", response.orderErrInfo);
                resultBundle.putString("termId", subResultMap.get("termId"));
                resultBundle.putString("cardOrgCode", response.cardOrgCode);
                resultBundle.putString("merchantId", subResultMap.get("merchantId"));
                resultBundle.putString("batchNo", response.batchNo);
                // 接入平台MID
                resultBundle.putString("billsMID", subResultMap.get("billsMID"));
                resultBundle.putString("billsMercName", response.billsMercName);
                // 接入平台TID
                resultBundle.putString("billsTID", subResultMap.get("billsTID"));
                resultBundle.putString("txnType", StringUtils.isNotEmpty(response.txnType) ? response.txnType : subResultMap.get("txnType"));
                resultBundle.putString("batchNo", response.batchNo);
                // The fallback here reads the map's merchantName key, not a billsMercName key.
                resultBundle.putString("billsMercBranchName", StringUtils.isNotEmpty(response.billsMercName) ? response.billsMercName : subResultMap.get("merchantName"));
                resultBundle.putString("dealDate", subResultMap.get("platTime"));
                resultBundle.putString("orgId", subResultMap.get("originId"));
                resultBundle.putString("currencyCode", response.currencyCode);
                resultBundle.putString("respCode", response.respCode);
                resultBundle.putString("memo", StringUtils.isNotEmpty(response.memo) ? response.memo : subResultMap.get("memo"));
                resultBundle.putString("cardType", response.cardType);
                resultBundle.putString("issBankName", response.issBankName);
                resultBundle.putString("deviceId", response.deviceId);
                resultBundle.putString("balance", subResultMap.get("balance"));
                resultBundle.putString("cancelBalance", subResultMap.get("cancelBalance"));
                resultBundle.putString("discount", subResultMap.get("discount"));
                resultBundle.putString("totalMoney", subResultMap.get("totalMoney"));

                // fullPAccount is added only when the server sent it, so callers must treat it as
                // optional, unlike pAccount, which is always put after masking.
                if (StringUtils.isNotEmpty(response.fullPAccount)) {
                    resultBundle.putString("fullPAccount", response.fullPAccount);
                }
                
                // 组装响应报文
                ResponseParam responseParam = new ResponseParam();
                // merchantName is copied onto the response before serialization so that
                // toResponseJson receives it with the other response fields.
                response.merchantName = subResultMap.get("merchantName");
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                // Unlike the error paths, the full response object is passed here so the JSON can
                // carry the order data, with SUCCESS main and sub codes.
                resultBundle.putString("ums_response", TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_TRADE_QUERY_ORDER, responseParam,
                        response, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));
                mIUmsPayListener.onReturnResult(resultBundle);
            }


            @Override
            public void onError(Context ctx, String errorCode, String errorMsg, BaseResponse res) {

                MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：失败。 errorCode=" + errorCode + " errorMsg=" + errorMsg + StringUtils.formatElapsed(startTime));
                DialogUtils.dismissLoading();

                Bundle resultBundle = new Bundle();
                resultBundle.putString("resultStatus", "fail");
                resultBundle.putString("resultInfo", errorMsg);
                // errorCode picks the classification. A non-empty code counts as a server business
                // error, reported with the REMOTE platform and the server's own code. An empty one
                // counts as a network failure, reported with the APP platform and FAIL_NETWORK_N.
                // errorMsg is the message in both cases.
                if (StringUtils.isNotEmpty(errorCode)) { // 服务错误
                    resultBundle.putString("ums_response", getResultInfo(Const.Transaction.UMS_TRADE_QUERY_ORDER, 
                            Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), errorCode, errorMsg));
                } else { // 网络错误
                    resultBundle.putString("ums_response", getResultInfo(Const.Transaction.UMS_TRADE_QUERY_ORDER,
                            Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg));
                }
                mIUmsPayListener.onReturnResult(resultBundle);
            }

        });

    }

    /**
     * 结果通知接口
     */
    public IUmsPayListener getUmsPayListener() {
        // Returns the listener stored by the most recent umspay call that reached the activity
        // launch. It is null before any such call, and the order-query and immediate-answer paths
        // do not set it.
        return mIUmsPayListener;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        try {
            MySlf4jLog.canPrint = true;
            // MyApplication keeps this context; the service start at the end of init reads it back
            // through MyApplication.getContext().
            MyApplication.setContext(context);
            MyApplication.initLogger();
            // 插件分pad和手机两种形态，由DeviceType元数据决定
            String deviceType = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DeviceType");
            // DeviceType is read from the application's manifest meta-data; when the manifest has
            // none, metaData is null, the chain throws, and the catch below leaves isInited false.
            // Only a non-empty value changes AppConfig.isPad, so a missing key keeps its previous
            // value.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(deviceType)) {
                // The match ignores case, so pad or PAD also select the pad form; any other
                // non-empty value selects the phone form.
                AppConfig.isPad = "Pad".equalsIgnoreCase(deviceType) ? true : false;
            }
            // 按设备形态加载配置
            if (AppConfig.isPad) {
                // Loaded before the modules below run, using the URL set for the chosen form.
                ConfigManager.getInstance().load(context, ServerConfig.PAD_URLS);
            } else {
                ConfigManager.getInstance().load(context, ServerConfig.PHONE_URLS);
            }
            // 按构建类型选择运行环境
            if ("release".equals("release")) {
                // Both comparisons use fixed literals; with the values shown, the first branch
                // runs and environment is PRODUCTION.
                AppConfig.environment = Const.Environment.PRODUCTION;
            } else {
                if ("uat".equals("release")) {
                    AppConfig.environment = Const.Environment.UAT;
                } else {
                    AppConfig.environment = Const.Environment.DEV;
                }
            }
            // 开启打印
            if (Const.Environment.DEV.equals(AppConfig.environment) || Const.Environment.UAT.equals(AppConfig.environment)) {
                // Swipe-driver logging is switched on only for the DEV and UAT environments.
                UmsSwipeDriverFactory.canPrintLog = true;
            }
            // 初始化模块
            ModuleInitializer[] modules = {
                    AppVersion.getInstance(),
                    DeviceManager.getInstance(),
                    DriverManager.getInstance(),
                    NetManager.getInstance(),
                    ModuleManagerQ.getInstance(),
                    MerchantInfoStore.getInstance(),
                    LocationManager.getInstance()};
            // Modules are initialized in array order with the application context rather than the
            // caller's context. An exception in one stops the loop, skips the rest and leaves
            // isInited false.
            for (ModuleInitializer module : modules) {
                module.init(context.getApplicationContext());
            }
            // Here the UAPI check gets false as its second argument. DriverManager.initUapi is
            // called only when UAPI is found, and the outcome is written to the log either way.
            String uapiStatus = "DeviceUtil.isUapiInstalled = true";
            if (!DeviceIdProvider.checkUapiInstalled(context.getApplicationContext(), false)) {
                uapiStatus = "DeviceUtil.isUapiInstalled = false";
            } else {
                DriverManager.initUapi();
            }
            LogUtil.log(uapiStatus);
            // Set last inside the try, so any exception above leaves it false, and umspay then
            // refuses every request until an init call completes.
            isInited = true;
        } catch (Exception e) {
            // Errors are only logged and init neither rethrows nor reports failure, so callers
            // must check isInited(). The signature upload service below is started whether or not
            // init succeeded.
            MySlf4jLog.error(logger, e);
        }
        // 启动上传电子签名服务
        MyApplication.getContext().startService(new Intent(MyApplication.getContext(), UploadEleSignatureService.class));
    }

    /**
     * 是否已经初始化
     */
    public boolean isInited() {
        // Reflects only whether an init call has run to completion; umspay checks it before doing
        // anything else.
        return isInited;
    }

    /**
     * 请求服务器
     */
    protected void requestServerFromPage(final Context ctx, final BaseRequest req, final NetManager.TIMEOUT timeout, final Class<? extends BaseResponse> responeClass, final boolean isLogInRequest,
            final NetCallback callback) {
        try {
            // Exceptions thrown synchronously by send are logged and not rethrown, so the caller
            // gets neither an exception nor a callback for them.
            NetManager.send(ctx, req, timeout, responeClass, false, callback);
        } catch (Exception e) {
            LogUtil.log("basefragment requestServerFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(logger, e);
        }
    }

    /**
     * SDK插件接口(支付相关业务统一入口)
     * 
     * @param context 上下文
     * @param parameters 支付参数
     * @param listener 结果回调
     * @return 未初始化或参数为空时返回false，否则返回true
     */
    public boolean umspay(Context context, Bundle parameters, IUmsPayListener listener) {
        String notReadyError = "未初始化或回调函数为空或者context为空";
        // Any missing prerequisite returns false without calling the listener. Every later path
        // returns true, including validation failures, which are reported through the listener
        // instead.
        if (!isInited || listener == null || context == null || parameters == null) {
            MySlf4jLog.warn(logger, notReadyError);
            return false;
        } else {
            AppConfig.debugMode = true;
            MySlf4jLog.info(logger, "请求数据->参数：" + "\n{ " + StringUtils.bundleToString(parameters) + " }");
            
            String functionType = "未知";
            try {
                // A request may arrive either as separate Bundle keys or as one ums_request
                // string; in the second case the Bundle goes through parseRequest before
                // functionType is read from it. Any exception here is ignored and leaves
                // functionType at its initial placeholder.
                if (parameters.getString("ums_request", "") == null || parameters.getString("ums_request", "").isEmpty()) {
                    functionType = parameters.getString("functionType");
                } else {
                    StringUtils.parseRequest(parameters);
                    functionType = parameters.getString("functionType");                   
                }            
            } catch(Exception e) {
                
            }
            
            // checkResult collects the validator's message under checkResultInfo for the failure
            // branch below.
            Bundle checkResult = new Bundle();
            boolean functypecheckResult = PaymentRequestValidator.validateRequest(parameters, checkResult);
            MySlf4jLog.warn(logger, "调用接口：" + functionType);
            // The code is resolved even when validation fails, so the error response can still
            // name the transaction type. Integer.MAX_VALUE is the value treated further down as an
            // interface parameter error.
            int functioncode = PaymentRequestValidator.resolveFunctionCode(functionType);
            if (functypecheckResult) {
                parameters.putInt("functioncode", functioncode);
            } else {
                // The message falls back to the generic parameter-fault string when the validator
                // left no checkResultInfo. functioncode is then removed so it is not returned to
                // the caller, and the resultInfo left in the Bundle becomes the sub message of the
                // JSON.
                Bundle resultBundle = TransactionStatusBundle.putErrorCodeStatus(new Bundle(), functioncode, checkResult.getString("checkResultInfo", context.getResources().getString(R.string.umsmpospi_param_fault)));
                resultBundle.remove("functioncode");
                ResponseParam responseParam = new ResponseParam();
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                resultBundle.putString("ums_response", TransactionStatusBundle.toResponseJson(Const.Transaction.parseTransaction(functioncode), responseParam, null, 
                                                                            Const.MAIN.PARAM_ERROR.getCode(), Const.MAIN.PARAM_ERROR.getMsg(), Const.SUB.PARAM_ERROR_F.getCode(), resultBundle.getString("resultInfo")));
                listener.onReturnResult(resultBundle);
                MySlf4jLog.info(logger, "结果返回->已返回：" + "\n" + StringUtils.bundleToString(resultBundle));
                MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。" + "\n▲▲▲▲▲▲▲▲▲▲ ");
                // A failed validation still returns true: the call was accepted and its outcome
                // has already been delivered through the listener.
                return true;
            }

            Bundle resultBundle = new Bundle();
            // The order query returns before the listener is stored or an activity is started; its
            // result arrives later from the network callbacks.
            if (functioncode == 1002) {
                // 订单查询(订单信息接口。后台查询)
                getQueryOrderInfo(parameters, context, listener);
                return true;
            }
            if (functioncode == 1015) {
                // 获取环境判断信息接口
                ResponseParam responseParam = new ResponseParam();
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                // pluginType is 1 for the pad form and 0 for the phone form, in both the Bundle
                // and the JSON data.
                if (AppConfig.isPad) {
                    resultBundle.putString("pluginType", "1");
                    responseParam.data.pluginType = "1";
                } else {
                    resultBundle.putString("pluginType", "0");
                    responseParam.data.pluginType = "0";
                }
                // Production is 1 in both places, but a non-production environment is 0 in the
                // Bundle and 2 in the JSON data.
                if (Const.Environment.PRODUCTION.equals(AppConfig.environment)) {
                    resultBundle.putString("environment", "1");
                    responseParam.data.environment = "1";
                } else {
                    resultBundle.putString("environment", "0");
                    responseParam.data.environment = "2";
                }
                resultBundle.putString("version", AppVersion.getVersion());
                responseParam.data.version = AppVersion.getVersion();
                resultBundle.putString("ums_response", TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_UTIL_CURRENT_ENV_CHECK, responseParam, null,
                                                                            Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));
                listener.onReturnResult(resultBundle);

                MySlf4jLog.info(logger, "结果返回->已返回：" + "\n" + StringUtils.bundleToString(resultBundle));
                MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。" + "\n▲▲▲▲▲▲▲▲▲▲ ");
                return true;
            }

            // Codes other than 1007 go on to the activity unless they equal the MAX_VALUE marker;
            // code 1007 goes on only when UAPI is not installed.
            if (functioncode != 1007) {
                if (functioncode == Integer.MAX_VALUE) {
                    // 接口参数错误
                    resultBundle.putString("resultStatus", "fail");
                    resultBundle.putString("resultInfo", context.getResources().getString(R.string.umsmpospi_param_fault));
                    resultBundle.remove("functioncode");
                    listener.onReturnResult(resultBundle);
                    MySlf4jLog.info(logger, "结果返回->已返回：" + "\n" + StringUtils.bundleToString(resultBundle));
                    MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。" + "\n▲▲▲▲▲▲▲▲▲▲ ");
                    return true;
                }
            } else {
                // Unlike the check in init, this one passes true as its second argument.
                boolean isUapiInstalled = DeviceIdProvider.checkUapiInstalled(context.getApplicationContext(), true);
                if (isUapiInstalled) {
                    // 已安装UAPI时该接口无效
                    resultBundle.putString("resultStatus", "fail");
                    resultBundle.putString("resultInfo", context.getResources().getString(R.string.umsmpospi_invalid_api));
                    resultBundle.remove("functioncode");
                    listener.onReturnResult(resultBundle);
                    MySlf4jLog.info(logger, "结果返回->已返回：" + "\n" + StringUtils.bundleToString(resultBundle));
                    MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。" + "\n▲▲▲▲▲▲▲▲▲▲ ");
                    return true;
                }
            }

            // 启动插件
            mIUmsPayListener = listener;
            // The listener is kept in two places: the field returned by getUmsPayListener and a
            // method reference handed to MyApplication. Each launch overwrites the field.
            MyApplication.setCallResultListener(listener::onReturnResult);
            Intent intent;
            // The pad form starts the landscape activity and the phone form starts
            // UmsMposActivity, following the form chosen in init.
            if (AppConfig.isPad) {
                intent = new Intent(context, UmsMposLandscapeActivity.class);
            } else {
                intent = new Intent(context, UmsMposActivity.class);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as a Service or the application, and throws on
            // startActivity without it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The whole request Bundle, including the functioncode added after validation, travels
            // to the activity under extra_args.
            intent.putExtra("extra_args", parameters);
            context.startActivity(intent);

            // Here true means only that the activity was started; the payment result comes later
            // through the listener.
            return true;

            
        }

    }
}
