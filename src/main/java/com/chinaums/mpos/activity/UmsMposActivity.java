/*
 * Acts as the entry activity of the cashier plugin. onCreate reads the launch Bundle stored under
 * EXTRA_ARGS, saves the merchant and terminal ids, and dispatches on an integer function code.
 * Depending on the code it opens a page, queries an order, queries merchant info, or first runs a
 * crash-log step. Codes 1007, 1010 and 1012 go through uploadCrashLogs on a worker thread, which
 * posts to resultHandler; that handler either uploads an error report through postErrorInfo or
 * goes straight to handleFunctionCode, which then calls queryMerchantInfo for 1010 and 1012.
 * Failures become result Bundles through returnFailure or noCameraReturnResule and are handed to
 * returnPayResult, while the extraArgs field and the static functionCode set in onCreate are read
 * later by callbacks.
 */
package com.chinaums.mpos.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;

import com.chinaums.dnyfrgm.base.BaseActivity;
import com.chinaums.dnyfrgm.fw.PageSwitchParam;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Base64Util;
import com.chinaums.mpos.CameraSupport;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.ConfigStore;
import com.chinaums.mpos.CrashLogScanner;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.AppVersion;
import com.chinaums.mpos.DensityUtil;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.LengthRule;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.NonEmptyRule;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.ValidationChain;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.GetMerchantInfoAction;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.PostErrorInfoAction;
import com.chinaums.mpos.net.action.PreAuthCancelAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.util.MySlf4jLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *     收银台插件 主Activity
 */
public class UmsMposActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches for the scan result. A result arriving with any
     * other request code falls through the outer switch and is ignored.
     */
    public static final int CAPTURE_RESULT = 4096; // 扫码结果返回请求
    /**
     * Both preAuthCancel and preAuthCancelComplete call validate() on originOrderId. If the value
     * passes the non-empty rule and LengthRule(18), the request uses it as orderId. If it fails
     * either rule, the request carries originMerOrderId as merOrderId instead and orderId stays
     * unset.
     */
    ValidationChain<String> originOrderIdValidator = new ValidationChain<String>("originOrderId")
            .addRule(new NonEmptyRule()).addRule(new LengthRule(18));
    /**
     * Key of the Bundle extra on the launching Intent. onCreate stores it in the extraArgs field,
     * while buildTransactionBundle and mobilePay read it again from getIntent() each time they
     * run.
     */
    public static final String EXTRA_ARGS = "extra_args"; // 启动activity传入参数
    /**
     * Set in onCreate to the decimal text of the launch code, so code 1013 gives "1013". It stays
     * "" until the first onCreate runs. Because the field is static, every instance shares it and
     * the value outlives any single activity instance.
     */
    public static String functionCode = ""; // 功能码

    public static String seq = "0";

    /**
     * Assigned once in onCreate from the Intent. The pre-authorization success callbacks read
     * consumerPhone and consumerEmail from this field rather than from the Bundle passed to their
     * method, although when the call starts in onCreate both are the same object.
     */
    private Bundle extraArgs;

    /**
     * 处理崩溃日志检查结果：type为0直接执行功能，type为1先上传错误报告
     */
    private Handler resultHandler = new Handler() {
        // The Handler is built with the no-argument constructor while the activity is created, so
        // it is bound to the main Looper and handleMessage runs on the UI thread. This is how the
        // worker thread in uploadCrashLogs hands network calls and page changes back to the main
        // thread.
        @Override
        public void handleMessage(Message message) {
            // Only uploadCrashLogs sends messages here. A message whose type is neither "0" nor
            // "1" matches no branch, so nothing happens and the loading dialog is not dismissed.
            Bundle data = message.getData();
            String type = data.getString("type");
            if ("0".equals(type)) {
                int code = data.getInt("functioncode");
                Bundle args = data.getBundle("args");
                // Type "0" means no usable crash log was found, so the requested function
                // continues without an upload.
                handleFunctionCode(code, args);
            } else if ("1".equals(type)) {
                int code = data.getInt("functioncode");
                Bundle args = data.getBundle("args");
                // Type "1" carries the device fields and the raw log gathered by the worker
                // thread. They are copied into the upload request one by one.
                PostErrorInfoAction.PostErrorInfoRequest request = new PostErrorInfoAction.PostErrorInfoRequest();
                request.phoneModel = data.getString("phoneModel");
                request.manufacturer = data.getString("manufacturer");
                request.appVersion = data.getString("appVersion");
                request.osVersion = data.getString("osVersion");
                request.errType = data.getString("errType");
                String log = data.getString("log");
                // The log text is turned into bytes with the platform default charset and then
                // Base64-encoded. A missing log is replaced by a fixed placeholder text, so the
                // request never carries a null log.
                request.log = log != null ? Base64Util.encode(log.getBytes()) : "log content is null";
                String fileName = data.getString("fileName");
                // This flag is only put into the Bundle when a single log file was uploaded
                // because of forceUpload. When the key is absent it reads as false. postErrorInfo
                // uses it to decide whether to re-initialize the logger.
                boolean forceUpload = data.getBoolean("isForceUploadUniqueFile", false);
                // postErrorInfo resumes the requested function through handleFunctionCode in all
                // three of its callbacks. A failed upload therefore never blocks the transaction.
                postErrorInfo(request, code, args, fileName, forceUpload);
            }
        }
    };

    /**
     * 预授权撤销
     * @param extraArgs
     */
    private void preAuthCancel(Bundle extraArgs) {
		// 1. 访问网络
        PreAuthCancelAction.PreAuthCancelRequest request = new PreAuthCancelAction.PreAuthCancelRequest();

        // The merchant and terminal ids are copied as given from the caller's Bundle. Nothing here
        // checks them for null.
        request.billsMID = extraArgs.getString("billsMID");
        request.billsTID = extraArgs.getString("billsTID");

        //此处判断是使用原始商户订单号，还是原始订单号
        if (!originOrderIdValidator.validate(extraArgs.getString("originOrderId"))) {
            // Only one of merOrderId and orderId is set on the request. For example, an empty
            // originOrderId fails the non-empty rule, so originMerOrderId is sent instead.
            request.merOrderId = extraArgs.getString("originMerOrderId");
        } else {
            request.orderId = extraArgs.getString("originOrderId");
        }
        // The original authorization number, the operator and the memo are passed through
        // unchanged. Note that memo is sent in the request's remark field.
        request.authNo = extraArgs.getString("originAuthNo");
        request.operator = extraArgs.getString("operator");
        request.remark = extraArgs.getString("memo");

        
        // startTime is used only to log the elapsed time in each callback.
        final long startTime = System.currentTimeMillis();
        // The request is sent with the NORMAL timeout and the reply is parsed into PayResponse.
        // Exactly one of onTimeout, onSuccess and onError runs, and each one ends the flow by
        // either returning a result or opening a page.
        NetManager.send(UmsMposActivity.this, request,
                NetManager.TIMEOUT.NORMAL,
                PayResponse.class, new NetCallback() {
                    @Override
                    public void onTimeout(Context context) {    // 超时
                        MySlf4jLog.debug(logger, "收银台插件主Activity->预授权撤销：超时。" + StringUtils.formatElapsed(startTime));
                        // A timeout is reported as result type 7 with the app platform code, the
                        // network-error main code and the FAIL_NETWORK_T sub code. The message is
                        // the trade-timeout string resource.
                        returnFailure(7, Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                                Const.SUB.FAIL_NETWORK_T.getCode(), getResources().getString(R.string.umsmpospi_tradeTimeOut));
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {   // 成功
                        MySlf4jLog.debug(logger, "收银台插件主Activity->预授权撤销：成功。" + StringUtils.formatElapsed(startTime));

                        // The cast depends on NetManager having built the response from the
                        // PayResponse class passed in the send call.
                        PayResponse payResponse = (PayResponse) response;

                        TransactionInfo transactionInfo = new TransactionInfo();
                        transactionInfo.orderId = payResponse.orderId;
                        transactionInfo.supportQpass = false;
                        transactionInfo.payResponse = payResponse;

                        // The amount must be a decimal integer string. A null or non-numeric value
                        // makes Long.parseLong throw NumberFormatException inside this callback.
                        transactionInfo.amount = Long.parseLong(payResponse.amount);

                        /**
                         * 将电话号码、邮箱号码保存至在transactionInfo中
                         */
                        transactionInfo.signMobileNo = UmsMposActivity.this.extraArgs.getString("consumerPhone");
                        // The consumer's phone and email are copied so that the voucher page can
                        // offer to send the receipt.
                        transactionInfo.signEmailNo = UmsMposActivity.this.extraArgs.getString("consumerEmail");

                        // buildTransactionBundle sets the cancel title for type 7 and returns a
                        // new Bundle. The following put stores the same TransactionInfo object
                        // again under the same key.
                        Bundle bundle = buildTransactionBundle(transactionInfo, 7);
                        bundle.putParcelable("TransactionInfo", transactionInfo);

                        // On success the flow goes to the electronic voucher page. Returning the
                        // result to the caller is left to that page.
                        openPage("page_electric_voucher", bundle, PageSwitcherConst.AnimType.NONE);
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(logger,
                                "收银台插件主Activity->预授权撤销：失败。 errorCode=" + errorCode + " errorMsg="
                                        + errorMsg + StringUtils.formatElapsed(startTime));
                        // A non-empty errorCode is treated as a server business error: it is
                        // reported with the REMOTE platform code and the server's own code and
                        // message. An empty code is treated like a timeout, with the network-error
                        // codes and the timeout text.
                        if (StringUtils.isNotEmpty(errorCode)) {
                            returnFailure(7, Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    errorCode, errorMsg);
                        } else {
                            returnFailure(7, Const.SUB_CODE_PLATFORM.APP.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                                    Const.SUB.FAIL_NETWORK_T.getCode(), getResources().getString(R.string.umsmpospi_tradeTimeOut));
                        }
                    }
                });
    }

    /**
     * 预授权完成撤销
     * @param extraArgs
     */
    private void preAuthCancelComplete(Bundle extraArgs) {
        // 1. 访问网络
        PreAuthCancelAction.PreAuthCancelRequest request = new PreAuthCancelAction.PreAuthCancelRequest();

        // Builds the same request as preAuthCancel, with two differences: it sets its own msgType
        // and reports results as type 8.
        request.billsMID = extraArgs.getString("billsMID");
        request.billsTID = extraArgs.getString("billsTID");

        //此处判断是使用原始商户订单号，还是原始订单号
        if (!originOrderIdValidator.validate(extraArgs.getString("originOrderId"))) {
            // The choice between orderId and merOrderId follows the same originOrderIdValidator
            // rule as preAuthCancel.
            request.merOrderId = extraArgs.getString("originMerOrderId");
        } else {
            request.orderId = extraArgs.getString("originOrderId");
        }

        // 预授权完成撤销使用29906543交易
        request.msgType = "29906543";
        // The msgType assignment just above is the only request field this path sets that
        // preAuthCancel does not.
        request.authNo = extraArgs.getString("originAuthNo");
        request.operator = extraArgs.getString("operator");
        request.remark = extraArgs.getString("memo");

        final long startTime = System.currentTimeMillis();
        NetManager.send(UmsMposActivity.this, request,
                NetManager.TIMEOUT.NORMAL,
                PayResponse.class, new NetCallback() {
                    @Override
                    public void onTimeout(Context context) {    // 超时
                        MySlf4jLog.debug(logger, "收银台插件主Activity->预授权完成撤销：超时。" + StringUtils.formatElapsed(startTime));
                        // Timeouts and errors are reported as transaction type 8. Apart from that
                        // they mirror the preAuthCancel callbacks.
                        returnFailure(8, Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                                Const.SUB.FAIL_NETWORK_T.getCode(), getResources().getString(R.string.umsmpospi_tradeTimeOut));
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {   // 成功
                        MySlf4jLog.debug(logger, "收银台插件主Activity->预授权完成撤销：成功。" + StringUtils.formatElapsed(startTime));

                        PayResponse payResponse = (PayResponse) response;

                        TransactionInfo transactionInfo = new TransactionInfo();
                        transactionInfo.orderId = payResponse.orderId;
                        transactionInfo.supportQpass = false;
                        transactionInfo.payResponse = payResponse;

                        // Like preAuthCancel, this throws NumberFormatException when the amount is
                        // null or not a whole number.
                        transactionInfo.amount = Long.parseLong(payResponse.amount);

                        /**
                         * 将电话号码、邮箱号码保存至在transactionInfo中
                         */
                        transactionInfo.signMobileNo = UmsMposActivity.this.extraArgs.getString("consumerPhone");
                        transactionInfo.signEmailNo = UmsMposActivity.this.extraArgs.getString("consumerEmail");

                        // Type 8 makes buildTransactionBundle use the title for cancelling a
                        // completed pre-authorization.
                        Bundle bundle = buildTransactionBundle(transactionInfo, 8);
                        bundle.putParcelable("TransactionInfo", transactionInfo);

                        openPage("page_electric_voucher", bundle, PageSwitcherConst.AnimType.NONE);
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(logger,
                                "收银台插件主Activity->预授权完成撤销：失败。 errorCode=" + errorCode + " errorMsg="
                                        + errorMsg + StringUtils.formatElapsed(startTime));
                        // A non-empty server errorCode yields a business error. An empty code is
                        // reported as a network timeout.
                        if (StringUtils.isNotEmpty(errorCode)) {
                            returnFailure(8, Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    errorCode, errorMsg);
                        } else {
                            returnFailure(8, Const.SUB_CODE_PLATFORM.APP.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                                    Const.SUB.FAIL_NETWORK_T.getCode(), getResources().getString(R.string.umsmpospi_tradeTimeOut));
                        }
                    }
                });
    }

    /**
     * 创建构造交易单据Bundle
     *
     * @param transactionType 交易类型
     * @return 业务Bundle。
     */
    private Bundle buildTransactionBundle(TransactionInfo transactionInfo, int transactionType) {
        // Reads the launch Bundle again from the Intent instead of using the extraArgs field.
        // Every branch below therefore takes its values from the original launch arguments.
        Bundle extraArgs = getIntent().getBundleExtra(EXTRA_ARGS);

        // onCreate passes null for code 1003, so a fresh TransactionInfo is built here.
        if (transactionInfo == null) {
            transactionInfo = new TransactionInfo();
        }
        // When the caller leaves isShowEVoucherPage out, it defaults to true and the electronic
        // voucher page is shown.
        transactionInfo.isShowEVoucherPage = extraArgs.getBoolean("isShowEVoucherPage", true);   // 默认为 true
        transactionInfo.transactionType = transactionType;

        // The transaction type selects the fields to fill. Types 1, 2 and 11 take the
        // merchant-acquire title. Type 3 is a reprint, type 4 a revocation, and types 5 to 8 and
        // 10 only set a title.
        switch (transactionType) {
            case 1:
            case 2:
            case 11:
                transactionInfo.saleSlipFavorite = extraArgs.getString("saleSlipFavorite");
                transactionInfo.title = getResources().getString(R.string.umsmpospi_mechant_aquire);
                break;
            // Type 3 is the only branch that copies orderId and the consumer's contacts from the
            // launch Bundle, and it marks the record with isReprint.
            case 3:
                transactionInfo.saleSlipFavorite = extraArgs.getString("saleSlipFavorite");
                transactionInfo.orderId = extraArgs.getString("orderId");

                /**
                 * 将电话号码、电子邮箱地址保存至transactionInfo中
                 */
                transactionInfo.signMobileNo = extraArgs.getString("consumerPhone");
                transactionInfo.signEmailNo = extraArgs.getString("consumerEmail");

                transactionInfo.title = getResources().getString(R.string.umsmpospi_resupply_voucher);
                transactionInfo.isReprint = true;
                break;
            // Type 4 sets isRevocation together with the cancel title. saleSlipFavorite is copied
            // here as in types 1 to 3.
            case 4:
                transactionInfo.saleSlipFavorite = extraArgs.getString("saleSlipFavorite");

                transactionInfo.title = getResources().getString(R.string.umsmpospi_cancel_transaction);
                transactionInfo.isRevocation = true;
                break;
            case 5:
                transactionInfo.title = getResources().getString(R.string.umsmpospi_pre_auth);
                break;
            case 6:
                transactionInfo.title = getResources().getString(R.string.umsmpospi_pre_auth_complete);
                break;
            case 7:
                transactionInfo.title = getResources().getString(R.string.umsmpospi_pre_auth_cancel);
                break;
            case 8:
                transactionInfo.title = getResources().getString(R.string.umsmpospi_pre_auth_fin_cancel);
                break;
            case 10:
                transactionInfo.title = getResources().getString(R.string.umsmpospi_refund);
                break;
            // Any other type, such as 9 or 16, keeps only isShowEVoucherPage and transactionType,
            // and its title stays unset.
            default:
                break;
        }

        // The returned Bundle holds only the TransactionInfo. None of the caller's other launch
        // arguments are carried into it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("TransactionInfo", transactionInfo);

        return bundle;
    }

    /**
     * 将Bundle转换为json字符串
     *
     * @param parameter bundle对象
     * @return json字符串
     */
    private String bundleToJson(Bundle parameter) {
        // A null Bundle gives null, and queryMerchantInfo then sends that as signValue.
        if (parameter == null) return null;
        JSONObject json = null;
        // When ums_request is non-empty, Boolean values are written as the strings "true" or
        // "false". Otherwise they stay JSON booleans. The ums_request key itself is never copied.
        String param = parameter.getString("ums_request", "");

        json = new JSONObject();
        try {
            // Each key is handled in one of three ways: recursed into, skipped, or copied after an
            // optional Boolean-to-string conversion.
            for (String key : parameter.keySet()) {
                Object value = parameter.get(key);
                // A nested Bundle, except one under "extension", is turned into a JSON string and
                // stored as a string value. For example, a:{b:1} becomes "a":"{\"b\":1}" rather
                // than a nested object.
                if (value instanceof Bundle && !"extension".equals(key)) {
                    value = bundleToJson((Bundle) value);
                } else if ("sign".equals(key) || "functioncode".equals(key) || "functionType".equals(key)
                        || "extension".equals(key) || "ums_request".equals(key)) {
                    // The keys sign, functioncode, functionType, extension and ums_request are
                    // left out. So signValue never contains the signature or these routing keys.
                    continue;
                } else if (StringUtils.isNotEmpty(param)) {
                    if (value instanceof Boolean) {
                        value = String.valueOf(value);
                    }
                }
                // With org.json, putting a null value removes the key, so keys whose value is null
                // do not appear in the output.
                json.put(key, value);
            }

        } catch (JSONException e) {
            // A JSONException stops the loop. The keys written before the failure are still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /*
     *     查询商户信息并拉起子页面
     *     @param  code  方法码
     *     @param  args  外部输入的参数
     */
    private void queryMerchantInfo(final int code, final Bundle args) {
        // Sends a merchant-info request signed with the caller's sign and the JSON of the
        // remaining launch arguments. On success it caches merchant settings and routes to the
        // function's page.
        GetMerchantInfoAction.Request request = new GetMerchantInfoAction.Request();
        // A missing sign is sent as "".
        request.sign = args.getString("sign", "");

        // signValue is built by bundleToJson from the same Bundle that supplied sign, after the
        // excluded keys are removed.
        String signContent = bundleToJson(args);
        LogUtil.debug("queryMerchantInfo-->signValue=" + signContent);
        request.signValue = signContent;
        String payType = args.getString("payType");
        // The match is case-insensitive, so "foreigncard" also sets appTypeId to "2". Any other
        // payType leaves appTypeId unset.
        if ("FOREIGNCARD".equalsIgnoreCase(payType)) {
            request.appTypeId = "2";
        }
        // The loading dialog shown here is closed by DialogUtils.dismissLoading at the start of
        // all three callbacks.
        showLoading(MyApplication.getResString(R.string.umsmpospi_connectInternet), false, getPageTag());

        final long startTime = System.currentTimeMillis();
        NetManager.send(UmsMposActivity.this, request, NetManager.TIMEOUT.NORMAL,
                GetMerchantInfoAction.Response.class, false,
                new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {    // 成功
                        DialogUtils.dismissLoading();

                        MySlf4jLog.debug(logger, "收银台插件主Activity->商户信息查询：成功。交易类型" + code + StringUtils.formatElapsed(startTime));

                        GetMerchantInfoAction.Response info = ((GetMerchantInfoAction.Response) response);
                        // Copies the signature and verification settings onto the stored
                        // MerchantInfo and saves it. The QPASS fields below are set on the same
                        // object after saveMerchantInfo has already run.
                        MerchantInfo merchantInfo = MerchantInfoStore.getInstance();
                        merchantInfo.isSupportSignatureLess = info.isSupportSignatureLess;
                        merchantInfo.supportSignatureLessAmount = info.supportSignatureLessAmount;
                        merchantInfo.paperSign = info.paperSign;
                        merchantInfo.secuityCode = info.secuityCode;

                        merchantInfo.verifyElementsList = info.verifyElementsList;
                        MerchantInfoStore.saveMerchantInfo(merchantInfo);

                        // Any exception while reading the QPASS map is swallowed. Fields set
                        // before the failure keep their new values and the rest keep their old
                        // ones.
                        try {
                            // 读取QPASS参数
                            HashMap<String, Object> qPassPayParams = info.qPassPayParams;
                            // The third argument to StringUtils.getParam is the default passed for
                            // each key. The PIN flag defaults to true, the other flags to false,
                            // and qpsLimit to 0.
                            merchantInfo.isNeedPIN = StringUtils.getParam(qPassPayParams, "isNeedPIN", true);
                            merchantInfo.isUseCDCVM = StringUtils.getParam(qPassPayParams, "isUseCDCVM", false);
                            merchantInfo.isUseBINA = StringUtils.getParam(qPassPayParams, "isUseBINA", false);
                            merchantInfo.isUseBINB = StringUtils.getParam(qPassPayParams, "isUseBINB", false);
                            merchantInfo.qpsLimit = StringUtils.getParam(qPassPayParams, "qpsLimit", 0);
                        } catch (Exception ignored) {

                        }

                        LogUtil.debug("queryMerchantInfo-->onSuccess");
                        String functionName = "";
                        // Only "1" or "0" change AppConfig.allowLocNull and save the matching
                        // value through ConfigStore under the location key. Any other value,
                        // including null, leaves both unchanged.
                        String values = info.isAllowLocNull;
                        if ("1".equals(values)) {
                            AppConfig.allowLocNull = true;
                            ConfigStore.save(MyApplication.getContext(), MyApplication.getLocKey(), "1");
                        } else if ("0".equals(values)) {
                            AppConfig.allowLocNull = false;
                            ConfigStore.save(MyApplication.getContext(), MyApplication.getLocKey(), "0");
                        }
                        // The function code chooses the next step. A code with no case, such as
                        // 1000, returns at once without the final log line.
                        switch (code) {
                            // For 1004, openCancelTransaction decides between the mobile
                            // revocation page and the card page based on payType.
                            case 1004:                    //交易撤销
                                openCancelTransaction(args);
                                functionName = "交易撤销";
                                break;
                            case 1010:                    // 预授权
                                openPage("page_pre_auth", args, PageSwitcherConst.AnimType.NONE);
                                functionName = "预授权";
                                break;
                            case 1011:                    // 预授权完成
                                openPage("page_pre_auth_complete", args, PageSwitcherConst.AnimType.NONE);
                                functionName = "预授权完成";
                                break;
                            case 1012: {                //一键支付
                                openPage("page_book_and_pay", args, PageSwitcherConst.AnimType.NONE);
                                functionName = "一键支付";
                                break;
                            }
                            case 1017:                    //退货
                                //根据退货渠道选择页面
                                String refundChannel = args.getString("refundChannel","");
                                if("BSCANC".equalsIgnoreCase(refundChannel)){
                                    openPage("page_pos_pay_refund_book_order", args, PageSwitcherConst.AnimType.NONE);
                                    functionName = "POS通退货";
                                }else{
                                    openPage("page_refund", args, PageSwitcherConst.AnimType.NONE);
                                    functionName = "退货";
                                }
                                break;
                            case 1013: {            //预授权撤销
                                // With isUseBankcard set to true, the cancel goes through the card
                                // page using a type 7 TransactionInfo. With false or absent,
                                // preAuthCancel sends the request directly without a card.
                                boolean isUseBankcard = args.getBoolean("isUseBankcard", false);
                                if (isUseBankcard) {
                                    TransactionInfo transactionInfo = new TransactionInfo();
                                    transactionInfo.supportICCard = true;
                                    transactionInfo.title = getResources().getString(R.string.umsmpospi_pre_auth_cancel);
                                    transactionInfo.orderId = args.getString("originOrderId");
                                    transactionInfo.merOrderId = args.getString("originMerOrderId");
                                    transactionInfo.authNo = args.getString("originAuthNo");
                                    transactionInfo.operator = args.getString("operator");
                                    transactionInfo.memo = args.getString("memo");
                                    transactionInfo.signMobileNo = args.getString("consumerPhone");
                                    transactionInfo.signEmailNo = args.getString("consumerEmail");

                                    // Type 7 is the same type preAuthCancel reports, so both
                                    // routes produce results under the same transaction type.
                                    transactionInfo.transactionType = 7;
                                    transactionInfo.msgType = "29905543";
                                    args.putParcelable("TransactionInfo", transactionInfo);

                                    openPage("page_swipe_card", args, PageSwitcherConst.AnimType.NONE);
                                } else {
                                    preAuthCancel(args);
                                }
                                functionName = "预授权撤销";
                                break;
                            }
                            case 1014: {    //预授权完成撤销
                                // Works like 1013 but with type 8. The card route uses the same
                                // msgType that preAuthCancelComplete sends.
                                boolean isUseBankcard = args.getBoolean("isUseBankcard", false);
                                if (isUseBankcard) {
                                    TransactionInfo transactionInfo = new TransactionInfo();
                                    transactionInfo.supportICCard = true;
                                    transactionInfo.title = getResources().getString(R.string.umsmpospi_pre_auth_fin_cancel);
                                    transactionInfo.msgType = "29906543";
                                    transactionInfo.orderId = args.getString("originOrderId");
                                    transactionInfo.authNo = args.getString("originAuthNo");
                                    transactionInfo.operator = args.getString("operator");
                                    transactionInfo.memo = args.getString("memo");
                                    transactionInfo.merOrderId = args.getString("originMerOrderId");
                                    transactionInfo.signMobileNo = args.getString("consumerPhone");
                                    transactionInfo.signEmailNo = args.getString("consumerEmail");

                                    transactionInfo.transactionType = 8;
                                    args.putParcelable("TransactionInfo", transactionInfo);

                                    openPage("page_swipe_card", args, PageSwitcherConst.AnimType.NONE);
                                } else {
                                    preAuthCancelComplete(args);
                                }
                                functionName = "预授权完成撤销";
                                break;
                            }
                            case 1020:                // 自助取款
                            {
                                // Builds the withdrawal TransactionInfo from the launch arguments.
                                // operator is assigned twice, and both times from the same key.
                                TransactionInfo transactionInfo = new TransactionInfo();
                                transactionInfo.operator = args.getString("operator");
                                transactionInfo.signMobileNo = args.getString("consumerPhone");
                                transactionInfo.memo = args.getString("memo");
                                transactionInfo.merOrderId = args.getString("merOrderId");
                                transactionInfo.merOrderDesc = args.getString("merOrderDesc");
                                transactionInfo.operator = args.getString("operator");
                                // The amount string is parsed and integer-divided by 100, dropping
                                // the remainder: "12345" gives 123. A null or non-numeric amount
                                // throws NumberFormatException.
                                transactionInfo.amount = Long.parseLong(args.getString("amount")) / 100;
                                transactionInfo.msgType = "29903554";

                                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_withdrawTitle);
                                transactionInfo.siginTitle = MyApplication.getResString(R.string.umsmpospi_withdraw);
                                transactionInfo.transactionType = 16;
                                // Withdrawal allows IC cards and QPASS and turns off reversal.
                                transactionInfo.supportICCard = true;
                                transactionInfo.supportReversal = false;
                                transactionInfo.supportQpass = true;
                                transactionInfo.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
                                args.putParcelable("TransactionInfo", transactionInfo);
                                functionName = "自助取款";
                                openPage("page_withdraw_order", args, PageSwitcherConst.AnimType.NONE);
                                break;
                            }
                            case 1021: {            // 外卡收单
                                functionName = "外卡收单";
                                openPage("page_foreign_card_book_order", args, PageSwitcherConst.AnimType.NONE);
                                break;
                            }
                            case 1024: {            // POS通退货
                                functionName = "外卡收单";
                                openPage("page_pos_pay_refund_book_order", args, PageSwitcherConst.AnimType.NONE);
                                break;
                            }
                            // Reaching the default case means the code was not routed here, so no
                            // page opens and nothing is logged.
                            default:
                                return;
                        }
                        LogUtil.debug(functionName);
                    }

                    @Override
                    public void onTimeout(Context context) {    // 超时
                        MySlf4jLog.debug(logger, "收银台插件主Activity->商户信息查询：超时。" + StringUtils.formatElapsed(startTime));
                        DialogUtils.dismissLoading();
                        // toResultCode turns the function code into the transaction type used in
                        // the failure result. A timeout is reported with FAIL_NETWORK_N and the
                        // connect-timeout text.
                        returnFailure(toResultCode(code), Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(),
                                Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_N.getCode(), MyApplication.getResString(R.string.umsmpospi_connect_timeout));
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(logger, "收银台插件主Activity->商户信息查询：失败。" + " errorCode=" + errorCode +
                                " errorMsg=" + errorMsg + StringUtils.formatElapsed(startTime));
                        DialogUtils.dismissLoading();
                        // Same split as the other callbacks: a non-empty errorCode becomes a
                        // remote business error. Otherwise it is a network error that carries the
                        // received errorMsg instead of a string resource.
                        if (StringUtils.isNotEmpty(errorCode)) {
                            returnFailure(toResultCode(code), Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getMsg(), errorCode, errorMsg);
                        } else {
                            returnFailure(toResultCode(code), Const.SUB_CODE_PLATFORM.APP.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getMsg(),
                                    Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg);
                        }
                    }
                });
    }

    /**
     * 将功能码映射为交易类型
     *
     * @param functionCode
     * @return
     */
    private int toResultCode(int functionCode) {
        // Maps each function code to the transaction type reported in its result; for example,
        // 1017 gives 10. Codes not listed, such as 1007 or 1024, fall to the return 2 at the end.
        switch (functionCode) {
            case 1004:                    //交易撤销
                return 4;
            case 1010:                    // 预授权
                return 5;
            case 1011:                    // 预授权完成
                return 6;
            case 1012:                    // 一键支付
                return 2;
            case 1013:                    //预授权撤销
                return 7;
            case 1014:                    //预授权完成撤销
                return 8;
            case 1017:                    //退货
                return 10;
            case 1020:
                return 16; //自助取款
            case 1021:
                return 17; //外卡收单
            default:
                break;
        }
        return 2;
    }

    /**
     * 读取崩溃日志，日志有效时通知上传错误报告，否则直接执行功能
     *
     * @param code
     * @param args
     * @param forceUpload
     */
    private void uploadCrashLogs(final Context context, final int code, final Bundle args, final boolean forceUpload) {
        // The dialog is shown on the caller's thread before the worker starts. handleFunctionCode
        // dismisses it after either path.
        String showMsg = MyApplication.getResString(R.string.umsmpospi_connectInternet);// 正在连接网络
        DialogUtils.showLoading(context, showMsg, false);

        // Reading the log file is done on a separate thread. The outcome always comes back to the
        // UI thread as a single Message sent to resultHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hasLog = false;
                String logs = "";
                File file = null;

                Bundle b = new Bundle();
                // sb collects the error-type codes "3", "2" and "1", separated by "|". Each code
                // appears at most once.
                StringBuffer sb = new StringBuffer();
                // The Message is obtained before any work starts, so it is always sent, even after
                // an exception.
                Message m = resultHandler.obtainMessage();
                try {
                    // listCrashLogs returns null when the log directory cannot be listed. Both
                    // branches below check for that.
                    String[] logfileList = listCrashLogs(context);
                    // With two or more files, the TreeSet sorts the names and last() picks the
                    // greatest one: from a.cr and b.cr it picks b.cr. The force flag is not
                    // recorded in this branch.
                    if (logfileList != null && logfileList.length > 1) {
                        TreeSet<String> filenames = new TreeSet<String>();
                        filenames.addAll(Arrays.asList(logfileList));
                        file = new File(MyApplication.getLogDir(), filenames.last());
                        b.putString("fileName", filenames.last());
                        hasLog = true;
                    } else if (logfileList != null && logfileList.length == 1 && forceUpload) {
                        b.putString("fileName", logfileList[0]);
                        file = new File(MyApplication.getLogDir(), logfileList[0]);
                        b.putBoolean("isForceUploadUniqueFile", forceUpload);
                        hasLog = true;
                    }
                } catch (Exception e) {
                    LogUtil.error("get crash logfile error msg=" + e.getLocalizedMessage());
                    MySlf4jLog.debug(logger, "get crash logfile error msg=" + e.getLocalizedMessage());
                }

                if (file != null && hasLog) {
                    String phoneModel = Build.MODEL; // 手机型号
                    String manufacturer = Build.MANUFACTURER; // 厂商
                    // "1.0.0" is used when AppVersion.getVersion throws.
                    String appVersion = "1.0.0";
                    try {
                        appVersion = AppVersion.getVersion(); // APPVersion
                    } catch (Exception e) {
                    }
                    // The build fingerprint is cut to its first 90 characters. For example, a
                    // 120-character fingerprint keeps characters 0 to 89.
                    String osVersion = Build.FINGERPRINT; // 系统版本
                    if (osVersion.length() > 90) {
                        osVersion = osVersion.substring(0, 90);
                    }

                    // validContent turns false when the file has fewer than 15 lines or when
                    // reading it throws. In both cases the upload is skipped and the function
                    // continues.
                    boolean validContent = true;
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                        String text = null;
                        StringBuffer result = new StringBuffer();
                        int i = 0;

                        // The scanner is reset before reading, so flags from an earlier scan do
                        // not carry over into hasInputError and hasNetworkError below.
                        CrashLogScanner.reset();
                        while ((text = reader.readLine()) != null) {
                            ++i;
                            // A memory-error line adds "3" only if it is not already present.
                            // Because this check runs while reading, "3" always comes before the
                            // other codes.
                            if (CrashLogScanner.isMemoryError(text)) {
                                if (sb.toString().indexOf("3") == -1) {
                                    sb.append("3");
                                }
                            }
                            CrashLogScanner.scanLine(text);
                            // Each line is kept with a "\n" appended, so the uploaded log keeps
                            // its line breaks.
                            result.append(text + "\n");
                        }
                        // A file of 14 lines or fewer counts as too short. It is not uploaded and
                        // logs stays "".
                        if (i >= 15) {
                            logs = result.toString();
                        } else {
                            validContent = false;
                            LogUtil.error("日志内容太少，本次不必上传");
                        }
                        reader.close();
                    } catch (Exception e) {
                        LogUtil.error("upload logs error msg=" + e.getMessage());
                        validContent = false;
                    }

                    if (validContent) {
                        b.putString("type", "1");
                        b.putInt("functioncode", code);
                        b.putBundle("args", args);
                        b.putString("phoneModel", phoneModel);
                        b.putString("manufacturer", manufacturer);
                        b.putString("appVersion", appVersion);
                        b.putString("osVersion", osVersion);
                        b.putString("log", logs);

                        // The codes are appended after the scan in a fixed order: memory, then
                        // input, then network. A log with a memory error and a network error gives
                        // "3|1".
                        if (CrashLogScanner.hasInputError()) {
                            sb.append(sb.toString().length() > 0 ? "|2" : "2");
                        }
                        if (CrashLogScanner.hasNetworkError()) {
                            sb.append(sb.toString().length() > 0 ? "|1" : "1");
                        }
                        b.putString("errType", sb.toString());
                    } else {
                        // Type "0" carries only the code and arguments, so the handler calls
                        // handleFunctionCode directly.
                        b.putString("type", "0");

                        b.putInt("functioncode", code);
                        b.putBundle("args", args);
                    }
                } else {
                    b.putString("type", "0");
                    b.putInt("functioncode", code);
                    b.putBundle("args", args);
                }
                // The Bundle is attached and sent. The handler then runs on the main thread.
                m.setData(b);
                resultHandler.sendMessage(m);
            }
        }).start();
    }

    /**
     * 发送错误报告到服务器
     *
     * @param request
     */
    private void postErrorInfo(PostErrorInfoAction.PostErrorInfoRequest request, final int code, final Bundle args, final String fileName, final boolean forceUpload) {
        // Uses the SLOW timeout. Whatever the outcome, the callbacks continue with
        // handleFunctionCode, so the upload only delays the function and never cancels it.
        final long startTime = System.currentTimeMillis();
        NetManager.send(UmsMposActivity.this, request,
                NetManager.TIMEOUT.SLOW,
                PostErrorInfoAction.PostErrorInfoResponse.class, false, new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {    // 成功
                        MySlf4jLog.debug(logger, "收银台插件主Activity->发送错误报告到服务器：成功。" + StringUtils.formatElapsed(startTime));
                        // The uploaded file is deleted on a separate thread. handleFunctionCode
                        // runs right after this thread starts and does not wait for the deletion.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Any exception during deletion is ignored, and the finally
                                    // block still runs.
                                    File f = new File(MyApplication.getLogDir(), fileName);
                                    f.delete();
                                } catch (Exception e) {
                                } finally {
                                    // The logger is initialized again when the path built from
                                    // getLogDir(), getLogFileName() and ".cr" does not exist, or
                                    // when the upload was forced.
                                    if (!new File(MyApplication.getLogDir() + MyApplication.getLogFileName() + ".cr").exists() || forceUpload) {
                                        MyApplication.initLogger();
                                    }
                                }
                            }
                        }).start();
                        handleFunctionCode(code, args);
                    }

                    @Override
                    public void onTimeout(Context context) {    // 超时
                        MySlf4jLog.debug(logger, "收银台插件主Activity->发送错误报告到服务器：超时。" + StringUtils.formatElapsed(startTime));
                        handleFunctionCode(code, args);
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(logger,
                                "收银台插件主Activity->发送错误报告到服务器：失败。 errorCode=" + errorCode + " errorMsg="
                                        + errorMsg + StringUtils.formatElapsed(startTime));
                        handleFunctionCode(code, args);
                    }
                });
    }

    /*
      根据功能码继续执行：连接易POS打开设备设置，预授权和一键支付查询商户信息
     */
    private void handleFunctionCode(final int code, final Bundle args) {
        // 隐藏“正在连接网络...”
        DialogUtils.dismissLoading();
        // 1007 opens device settings with a type 18 TransactionInfo. 1010 and 1012 go on to
        // queryMerchantInfo. Any other code only has its loading dialog dismissed.
        switch (code) {
            case 1007: {                //连接易POS
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.transactionType = 18;
                // The TransactionInfo is put into args. When called from onCreate, args is the
                // activity's extraArgs Bundle.
                args.putParcelable("TransactionInfo", transactionInfo);
                openPage("page_device_setting", args, PageSwitcherConst.AnimType.NONE);
                break;
            }
            case 1010:                    // 预授权
            case 1012:                //一键支付
                queryMerchantInfo(code, args);
                break;
            default:
                break;
        }
    }

    /*
        交易撤销前期准备工作,对撤销的类型进行判断，类型不同，重新构造transactionInfo里面的内容
     */
    private void openCancelTransaction(Bundle args) {
        // Builds the cancel TransactionInfo from the launch arguments. payType then selects both
        // the message type and the target page.
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.orderId = args.getString("orderId");
        transactionInfo.operator = args.getString("operator");
        transactionInfo.memo = args.getString("memo");
        transactionInfo.merOrderId = args.getString("merOrderId");

        //储值卡撤销
        if ("PREPAIDCARD".equalsIgnoreCase(args.getString("payType"))) {
            transactionInfo.msgType = "50021365";
            transactionInfo.orgCode = args.getString("orgCode");
            transactionInfo.transactionType = 12;

        } else {
            //借贷记撤销
            transactionInfo.msgType = "51000540";
            transactionInfo.transactionType = 4;
        }


        // isShowEVoucherPage defaults to true, the same as in buildTransactionBundle. Reversal is
        // off and IC cards are allowed.
        transactionInfo.isShowEVoucherPage = args.getBoolean("isShowEVoucherPage", true);
        transactionInfo.saleSlipFavorite = args.getString("saleSlipFavorite");
        transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_cancel_transaction);
        transactionInfo.supportICCard = true;
        transactionInfo.supportReversal = false;
        transactionInfo.signMobileNo = args.getString("consumerPhone");
        transactionInfo.signEmailNo = args.getString("consumerEmail");
        transactionInfo.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
        args.putParcelable("TransactionInfo", transactionInfo);

        LogUtil.debug("交易撤销--》" + args.getString("payType"));
        // "POSMPAY" (case-insensitive) opens the mobile-payment revocation page. Every other
        // payType goes to the card page.
        if ("POSMPAY".equalsIgnoreCase(args.getString("payType"))) {
            openPage("page_mobile_pay_revocation", args, PageSwitcherConst.AnimType.NONE);
        } else {
            openPage("page_swipe_card", args, PageSwitcherConst.AnimType.NONE);
        }
    }

    /**
     * 构造失败结果并返回
     */
    private boolean returnFailure(int messageId, String sub_code_platform, String main, String message,
                                  String code, String errorStr) {
        // messageId is stored as the transaction type, and the type decides which transaction code
        // is written into the response JSON.
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.resultDesc = errorStr;
        transactionInfo.transactionType = messageId;

        Bundle bundle = new Bundle();
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = sub_code_platform;
        // The JSON built here is stored under ums_response before the status keys are added.
        String buz_ext = TransactionStatusBundle.toResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType),
                responseParam, null, main, message, code, errorStr);
        bundle.putString("ums_response", buz_ext);

        // NETWORK_ERROR adds timeout status fields and BUSNESS_ERROR fills the full result from
        // the TransactionInfo. Any other main code returns only ums_response.
        switch (Const.MAIN.parseMAIN(main)) {
            case NETWORK_ERROR:        // 网络超时
                bundle = TransactionStatusBundle.putTimeoutStatus(bundle, transactionInfo.transactionType, transactionInfo.resultDesc);
                break;
            case BUSNESS_ERROR:        // 业务错误
                bundle = TransactionStatusBundle.fillResultBundle(transactionInfo, bundle);
                break;
            default:
                break;
        }
        returnPayResult(bundle);
        // The method always returns true. None of the callers here use the value.
        return true;
    }

    /*
        在指定文件路径下获取日志文件
     */
    private String[] listCrashLogs(final Context context) {
        // Lists the log directory, keeping names that end in ".cr" or contain ".cr.". "x.cr" and
        // "x.cr.1" match, but "x.crash" does not. When the directory cannot be listed, File.list
        // returns null.
        File crash = new File(MyApplication.getLogDir() + File.separator);
        String[] files = crash.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".cr") || filename.contains(".cr.")) {
                    return true;
                }
                return false;
            }
        });
        return files;
    }

    /**
     * 根据AppConfig.landscape的值设置横竖屏
     */
    private void adjustOrientation() {
        // Nothing happens while the activity is finishing. Otherwise an orientation is requested
        // only when the current one differs from AppConfig.landscape, which avoids a needless
        // configuration change.
        if (!isFinishing()) {
            if (AppConfig.landscape && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (!AppConfig.landscape && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

    /**
     * 收银台插件主Activity
     * 扫码后发起POS通支付
     */
    public void mobilePay(final String paySerialNum, final TransactionInfo transactionInfo, final int errCode) {
        // Reads orderId and operator from the launch Intent. The other values come from the
        // TransactionInfo passed in and from the cached MerchantInfo.
        Bundle extraArgs = getIntent().getBundleExtra(EXTRA_ARGS);

        PayRequest request = new PayRequest();
        request.orderId = extraArgs.getString("orderId");
        request.paySerialNum = paySerialNum;
        request.saleType = "38";
        request.msgType = "21000541";
        request.operator = extraArgs.getString("operator");
        request.payType = "3";
        // The security code comes from the MerchantInfo that queryMerchantInfo cached. If no
        // merchant query has run, it is whatever that store holds.
        request.secuityCode = MerchantInfoStore.getInstance().secuityCode;

        final long startTime = System.currentTimeMillis();
        // Each outcome either opens the result page or, when there is no camera and the payment
        // failed, returns a result straight to the caller.
        NetManager.send(UmsMposActivity.this, request,
                NetManager.TIMEOUT.NORMAL, PayResponse.class,
                new NetCallback() {
                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(logger, "收银台插件主Activity->POS通支付：超时。" + StringUtils.formatElapsed(startTime));
                        transactionInfo.title = getResources().getString(R.string.umsmpospi_scan_result);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("TransactionInfo", transactionInfo);
                        bundle.putBoolean("success", false);
                        // errCode is passed to the result page as its visibility value.
                        // onActivityResult passes 0.
                        bundle.putInt("visibility", errCode);
                        bundle.putString("errInfo", MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));
                        // Without a camera, the timeout text is passed as the message, and
                        // noCameraReturnResule recognizes that text to report a timeout.
                        if (CameraSupport.hasCamera()) {
                            openPage("page_posmpay_result", bundle, PageSwitcherConst.AnimType.NONE);
                        } else {
                            //没有照相机时直接返回支付结果
                            returnPayResult(noCameraReturnResule(MyApplication.getResString(R.string.umsmpospi_tradeTimeOut), ""));
                        }
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(logger, "收银台插件主Activity->POS通支付：成功。" + StringUtils.formatElapsed(startTime));

                        PayResponse payResponse = (PayResponse) response;

                        /**
                         * 将电话号码和电邮地址保存在交易反馈结果中*/
                        transactionInfo.payResponse = payResponse;
                        // The consumer's phone and email from the TransactionInfo are written onto
                        // the response before it is shown.
                        transactionInfo.payResponse.phoneNumber = transactionInfo.signMobileNo;
                        transactionInfo.payResponse.emailNumber = transactionInfo.signEmailNo;

                        transactionInfo.orderId = payResponse.orderId;
                        transactionInfo.merOrderId = payResponse.merOrderId;
                        transactionInfo.title = getResources().getString(R.string.umsmpospi_scan_result);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("TransactionInfo", transactionInfo);
                        bundle.putBoolean("success", true);
                        // On success the result page always opens, whether or not the device has a
                        // camera.
                        openPage("page_posmpay_result", bundle, PageSwitcherConst.AnimType.NONE);
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(logger,
                                "收银台插件主Activity->POS通支付：失败。 errorCode=" + errorCode + " errorMsg="
                                        + errorMsg + StringUtils.formatElapsed(startTime));
                        transactionInfo.title = getResources().getString(R.string.umsmpospi_scan_result);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("TransactionInfo", transactionInfo);
                        bundle.putBoolean("success", false);
                        bundle.putInt("visibility", errCode);
                        bundle.putString("errInfo", errorMsg);
                        bundle.putString("errorCode", errorCode);

                        // Without a camera, the server's message is passed first and its code
                        // second, which is the order noCameraReturnResule reads them in despite
                        // its parameter names.
                        if (CameraSupport.hasCamera()) {
                            openPage("page_posmpay_result", bundle, PageSwitcherConst.AnimType.NONE);
                        } else {
                            //没有照相机时直接返回支付结果
                            returnPayResult(noCameraReturnResule(errorMsg, errorCode));
                        }
                    }
                });
    }

    /**
     * 无摄像头的情况下，构造支付失败的返回结果
     *
     * @param errorCode 错误信息
     * @param errorText 错误码
     * @return
     */
    public Bundle noCameraReturnResule(final String errorCode, String errorText) {
        // The first parameter holds the message text and the second the server code. payStatus is
        // "timeout" only when the text equals the trade-timeout string resource exactly.
        Bundle resultBundle = new Bundle();
        String buz_ext;
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        if (errorCode.equals(MyApplication.getResString(R.string.umsmpospi_tradeTimeOut))) {
            resultBundle.putString("payStatus", "timeout");
            buz_ext = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_TRADE_POS,
                    responseParam, null, Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                    Const.SUB.FAIL_NETWORK_T.getCode(), errorCode);

        } else {
            // On the failure path, a non-empty server code switches the platform code to REMOTE
            // and is used as the sub code. An empty one is replaced by the FAIL_NETWORK_N code.
            resultBundle.putString("payStatus", "fail");
            if (StringUtils.isNotEmpty(errorText)) {
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
            }
            errorText = StringUtils.isNotEmpty(errorText) ? errorText : Const.SUB.FAIL_NETWORK_N.getCode();
            buz_ext = TransactionStatusBundle.toResponseJson(Const.Transaction.UMS_TRADE_POS,
                    responseParam, null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                    errorText, errorCode);
        }
        // Signature and print states are always reported as not uploaded and not printed, because
        // this path ends before either step runs.
        resultBundle.putString("signatureStatus", "unUpload");
        resultBundle.putString("printStatus", "unPrint");
        resultBundle.putString("resultInfo", errorCode);
        resultBundle.putString("ums_response", buz_ext);
        return resultBundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫码返回结果
        switch (requestCode) {
            // Only the scan request code is handled. Inside it, RESULT_OK continues the payment,
            // RESULT_CANCELED returns a cancel result, and any other result code does nothing.
            case CAPTURE_RESULT:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        /**
                         * 通过CAPTURERESULT获取付款码
                         * 付款码不为空则发起支付，否则打开扫码支付页面 */
                        String captureResult = data.getStringExtra("CAPTURERESULT");
                        // The TransactionInfo comes back from the scan screen. It is passed on
                        // unchanged to mobilePay or to the manual entry page.
                        TransactionInfo transactionInfo = (TransactionInfo) data.getParcelableExtra("TransactionInfo");
                        // A non-empty scanned code starts payment at once with errCode 0. An empty
                        // one opens the mobile pay page, where the code can be entered.
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(captureResult)) {
                            mobilePay(captureResult, transactionInfo, 0);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("TransactionInfo", transactionInfo);
                            openPage("page_mobile_pay", bundle, PageSwitcherConst.AnimType.NONE);
                        }
                        break;

                    // A cancelled scan is reported as a type 2 business error with the CANCEL_BACK
                    // sub code and the user-cancel text.
                    case Activity.RESULT_CANCELED:
                        //取消支付
                        returnFailure(2, Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.CANCEL_BACK.getCode(), getResources().getString(R.string.umsmpospi_user_cancel_trans));
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs are written before super.onCreate, so they appear even if the base class fails.
        MySlf4jLog.debug(logger, "主页面OnCreate");
        LogUtil.debug("activity OnCreate start");

        super.onCreate(savedInstanceState);
        /**
         * 读取设备imei号并记录日志
         */
        try {
            // Any exception while reading the device id is swallowed, so it never stops start-up.
            String imei = DeviceIdProvider.getImei(MyApplication.getContext());
            MySlf4jLog.debug(logger, "主页面 imei=[" + imei + "]");
        } catch (Exception e) {
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The stored width is the screen width minus a 20dp margin on each side. For example, at
        // 1080 pixels, if dpToPx gives 60 the width is 1080 - 120 = 960.
        DeviceManager.setScreenWidth(dm.widthPixels - (DensityUtil.dpToPx(this, 20.0f) * 2));
        DeviceManager.setScreenHeight(dm.heightPixels);

        // The launch Intent must carry EXTRA_ARGS, because the following lines read from this
        // Bundle without a null check. saveMerchantTerminal then stores a new MerchantInfo holding
        // only the two ids.
        extraArgs = getIntent().getBundleExtra(EXTRA_ARGS);
        /**
         * 将商户号和终端号放置于MerchantInfo里
         */
        saveMerchantTerminal(extraArgs);
        // A missing functioncode falls back to 1000, the order page. The same number is copied
        // into the static functionCode string.
        int functioncode = extraArgs.getInt("functioncode", 1000); // 默认是下单界面
        functionCode = functioncode + "";
        //不显示头部
        showHeadOrNot(false, "");

        // Some codes open a page directly. 1001 queries the order first, and 1004, 1011, 1013,
        // 1014, 1017, 1020, 1021 and 1024 query merchant info first. 1007, 1010 and 1012 run the
        // crash-log step before anything else.
        switch (functioncode) {
            case 1000: // 下单
                MySlf4jLog.info(logger, "接口调用->下单接口");
                openPage("page_book_order", extraArgs, PageSwitcherConst.AnimType.NONE); // 跳转至下单界面
                LogUtil.debug("插件下单");
                break;
            case 1001: // 支付接口
                MySlf4jLog.info(logger, "接口调用->支付接口");
                queryOrderAndPay(extraArgs);
                LogUtil.debug("易POS支付");
                break;
            case 1002: // 查询订单信息接口
                MySlf4jLog.info(logger, "接口调用->订单信息接口");
                openPage("page_query_order", extraArgs, PageSwitcherConst.AnimType.NONE);
                LogUtil.debug("订单信息查询");
                break;
            case 1003:                 //补发签购单
                MySlf4jLog.info(logger, "接口调用->补发签购单");
                // The reprint page gets the Bundle built by buildTransactionBundle, which holds
                // only a type 3 TransactionInfo and none of the other launch arguments.
                openPage("page_resupply_voucher", buildTransactionBundle(null, 3), PageSwitcherConst.AnimType.NONE);
                LogUtil.debug("补发签购单");
                break;
            case 1004: // 交易撤销
                MySlf4jLog.info(logger, "接口调用->交易撤销接口");
                queryMerchantInfo(functioncode, extraArgs);
                LogUtil.debug("交易撤销");
                break;
            case 1005: // 打印小票接口
                MySlf4jLog.info(logger, "接口调用->打印小票接口");
                openPage("page_print_bill", extraArgs, PageSwitcherConst.AnimType.NONE);
                LogUtil.debug("打印小票");
                break;
            case 1006: // 版本检查更新接口
                MySlf4jLog.info(logger, "接口调用->版本检查更新接口");
                openPage("page_check_version_update", extraArgs, PageSwitcherConst.AnimType.NONE);
                LogUtil.debug("版本检查更新");
                break;
            case 1007: // 连接易POS接口
                MySlf4jLog.info(logger, "接口调用->连接易POS接口");
                // PLUGIN_TYPE is added to the launch Bundle before the crash-log step, so it
                // reaches the device setting page.
                extraArgs.putString("PLUGIN_TYPE", "deviceConnect");
                // true forces the upload even when only one crash log exists.
                uploadCrashLogs(this, functioncode, extraArgs, true);
                LogUtil.debug("连接易POS");
                break;
            case 1009:// 获取设备号接口
                MySlf4jLog.info(logger, "接口调用->获取设备号接口");
                openPage("page_get_device_info", extraArgs, PageSwitcherConst.AnimType.NONE);
                LogUtil.debug("获取设备号");
                break;
            case 1010:                    // 预授权
                MySlf4jLog.info(logger, "接口调用->预授权接口");
                // 1010 and 1012 upload a lone log file only if it is not the only one, because
                // forceUpload is false.
                uploadCrashLogs(this, functioncode, extraArgs, false);
                LogUtil.debug("预授权");
                break;
            case 1011:                    // 预授权完成
                MySlf4jLog.info(logger, "接口调用->预授权完成接口");
                queryMerchantInfo(functioncode, extraArgs);
                LogUtil.debug("预授权完成");
                break;
            case 1012: // 一键支付
                MySlf4jLog.info(logger, "接口调用->一键支付接口");
                uploadCrashLogs(this, functioncode, extraArgs, false);
                LogUtil.debug("易POS一键支付");
                break;
            case 1013:            //预授权撤销
                MySlf4jLog.info(logger, "接口调用->预授权撤销接口");
                LogUtil.debug("预授权撤销");
                queryMerchantInfo(functioncode, extraArgs);
                break;
            case 1014:    //预授权完成撤销
                MySlf4jLog.info(logger, "接口调用->预授权完成撤销接口");
                queryMerchantInfo(functioncode, extraArgs);
                LogUtil.debug("预授权完成撤销");
                break;
            case 1016:                // 刷卡取卡号
                MySlf4jLog.info(logger, "接口调用->刷卡取卡号接口");
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.orderId = "122014062726708688";
                transactionInfo.supportICCard = true;
                transactionInfo.supportReversal = false;
                // Card-number reading uses type 9 and allows IC cards with reversal off. It goes
                // to the same card page as payment.
                transactionInfo.transactionType = 9;
                transactionInfo.title = getResources().getString(R.string.umsmpospi_swipe_get_card_title);
                transactionInfo.hint = getResources().getString(R.string.umsmpospi_get_track_swipe_hint);
                extraArgs.putParcelable("TransactionInfo", transactionInfo);
                openPage("page_swipe_card", extraArgs, PageSwitcherConst.AnimType.NONE);
                LogUtil.info("易POS取卡号");
                break;
            case 1017:                    //退货
                MySlf4jLog.info(logger, "接口调用->退货接口");
                queryMerchantInfo(functioncode, extraArgs);
                LogUtil.debug("插件联机退货 接口调用->退货接口");
                break;
            case 1018:                // 余额查询
                MySlf4jLog.info(logger, "接口调用->余额查询接口");
                openPage("page_query_balance", extraArgs, PageSwitcherConst.AnimType.NONE);
                LogUtil.debug("余额查询");
                break;
            case 1019:                // 查询打印
                MySlf4jLog.info(logger, "接口调用->查询打印接口");
                TransactionInfo info = new TransactionInfo();
                // Type 15 is set before the query-and-print page opens, with the count-transaction
                // title.
                info.transactionType = 15;
                info.title = getResources().getString(R.string.umsmpospi_count_transaction);
                extraArgs.putParcelable("TransactionInfo", info);
                openPage("page_query_print", extraArgs, PageSwitcherConst.AnimType.NONE);
                LogUtil.debug("查询打印");
                break;
            case 1020:                // 自助取款
                MySlf4jLog.info(logger, "接口调用->自助取款");
                queryMerchantInfo(functioncode, extraArgs);
                LogUtil.debug("自助取款");
                break;
            case 1021: {            // 外卡收单
                MySlf4jLog.info(logger, "接口调用->外卡收单");
                queryMerchantInfo(functioncode, extraArgs);
                LogUtil.debug("外卡收单");
                break;
            }
            case 1024:      {    //pos通退货
                MySlf4jLog.info(logger, "接口调用->POS通退货");
                queryMerchantInfo(functioncode, extraArgs);
                LogUtil.debug("外卡收单");
                break;
            }
            // An unknown code is only logged. No page opens and no result is returned.
            default:
                MySlf4jLog.info(logger, "接口调用->不明接口。");
                break;
        }
    }

    /**
     * The two-argument onCreate only logs and delegates. All function-code dispatch lives in the
     * one-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        MySlf4jLog.debug(logger, "主页面onCreate恢复");
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 活动的主页面onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The lifecycle overrides below each log an entry and then call the base class. They add
        // no other behaviour.
        MySlf4jLog.debug(logger, "主页面onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        MySlf4jLog.debug(logger, "主页面onLowMemory");
        super.onLowMemory();
    }

    /**
     * 活动的主页面onPause()
     */
    @Override
    protected void onPause() {
        MySlf4jLog.debug(logger, "主页面onPause");
        super.onPause();
    }

    /**
     * 活动的主页面onResume()
     */
    @Override
    protected void onResume() {
        MySlf4jLog.debug(logger, "主页面onResume");
        super.onResume();
    }

    /**
     * 收银台插件主Activity
     * 活动的主页面onStop()
     */
    @Override
    protected void onStop() {
        MySlf4jLog.debug(logger, "主页面onStop");
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        // The trim level is logged both as a number and as the text from
        // MyApplication.trimMemoryLevelStr.
        MySlf4jLog.debug(logger, "主页面onTrimMemory level=" + level + " levelStr=" + MyApplication.trimMemoryLevelStr(level));
        super.onTrimMemory(level);
    }

    @Override
    public Fragment openPage(PageSwitchParam switchParam) {
        // Orientation is corrected before every switch made through this overload, so each new
        // page opens in the orientation set by AppConfig.landscape.
        adjustOrientation();
        return super.openPage(switchParam);
    }

    /**
     * 关闭当前界面
     */
    @Override
    public void popPage() {
        // Orientation is checked again before a page is popped, so returning to an earlier page
        // keeps the configured orientation.
        adjustOrientation();

        super.popPage();
    }

    /**
     * 查询订单信息，未支付时进入刷卡支付
     *
     * @param extraArgs
     */
    private void queryOrderAndPay(final Bundle extraArgs) {
        // Order states "2" and "0" go on to card payment as type 1. Any other state, null
        // included, returns "havetopay" without paying. Timeout and error both return
        // putFailStatusWithInfo with type 1.
        GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        // Both orderId and merOrderId are sent as given. Either one may be null if the caller left
        // it out.
        request.orderId = extraArgs.getString("orderId");

        //商户订单号
        request.merOrderId = extraArgs.getString("merOrderId");
        // noDetailInfo is sent as an empty string.
        request.noDetailInfo = "";

        final long st = System.currentTimeMillis();
        NetManager.send(UmsMposActivity.this, request,
                NetManager.TIMEOUT.NORMAL,
                ThirdPartyGetOrderInfoAction.Response.class, new NetCallback() {
                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(logger, "收银台插件主Activity->订单支付：超时" + StringUtils.formatElapsed(st));
                        Bundle resultBundle = TransactionStatusBundle.putFailStatusWithInfo(extraArgs, 1,
                                MyApplication.getResString(R.string.umsmpospi_error_memo));
                        returnPayResult(resultBundle);
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        ThirdPartyGetOrderInfoAction.Response orderInfoResponse = (ThirdPartyGetOrderInfoAction.Response) response;
                        String orderStatus = orderInfoResponse.orderState;
                        if ("2".equals(orderStatus) || "0".equals(orderStatus)) {
                            MySlf4jLog.debug(logger, "收银台插件主Activity->订单支付：成功。" + StringUtils.formatElapsed(st));
                            TransactionInfo transactionInfo = new TransactionInfo();

                            transactionInfo.supportICCard = true;
                            transactionInfo.supportReversal = false;
                            transactionInfo.orderId = extraArgs.getString("orderId");
                            transactionInfo.msgType = "21000540";
                            transactionInfo.merOrderId = extraArgs.getString("merOrderId");
                            transactionInfo.transactionType = 1;
                            transactionInfo.title = getResources().getString(R.string.umsmpospi_mechant_aquire);
                            transactionInfo.hint = getResources().getString(R.string.umsmpospi_pay_with_ic_hint);
                            // The TransactionInfo is added to the caller's launch Bundle, so the
                            // card page receives it along with every original argument.
                            extraArgs.putParcelable("TransactionInfo", transactionInfo);
                            openPage("page_swipe_card", extraArgs, PageSwitcherConst.AnimType.NONE);
                        } else {
                            MySlf4jLog.debug(logger, "收银台插件主Activity->订单支付：成功，已经支付过" + StringUtils.formatElapsed(st));
                            Bundle resultBundle = new Bundle();
                            // The already-paid result carries only resultStatus and resultInfo.
                            resultBundle.putString("resultStatus", "havetopay");
                            resultBundle.putString("resultInfo",
                                    getResources().getString(R.string.umsmpospi_order_have_to_pay));
                            returnPayResult(resultBundle);
                        }
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(logger,
                                "收银台插件主Activity->订单支付：失败。 errorCode=" + errorCode + " errorMsg="
                                        + errorMsg + StringUtils.formatElapsed(st));
                        Bundle resultBundle = TransactionStatusBundle.putFailStatusWithInfo(extraArgs,
                                1, errorMsg);
                        returnPayResult(resultBundle);
                    }
                });
    }

    /**
     * 将商户号和终端号保存到MerchantInfo
     *
     * @param extraArgs 启动参数
     */
    private void saveMerchantTerminal(Bundle extraArgs) {
        // Saves a fresh MerchantInfo holding only the merchant and terminal ids from the launch
        // arguments. Any other fields are left at their defaults until queryMerchantInfo fills
        // them.
        String merchantId = extraArgs.getString("billsMID");
        String termId = extraArgs.getString("billsTID");
        MerchantInfo merchantInfo = new MerchantInfo();
        merchantInfo.merchantId = merchantId;  //商户号
        merchantInfo.termId = termId;          //终端号
        MerchantInfoStore.saveMerchantInfo(merchantInfo);

    }

}
