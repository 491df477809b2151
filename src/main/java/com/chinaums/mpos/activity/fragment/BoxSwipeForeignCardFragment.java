/*
 * Runs one card-reader transaction screen for foreign-card payments. It applies the location
 * rules, connects the reader over Bluetooth, fetches the order for server time and amount, starts
 * a card check, and reacts to the reader's callbacks for swiped, inserted and tapped cards. The
 * fragment is the reader's delegate, so control moves by callbacks: onDeviceConnected leads to
 * queryOrderInfo and startCheckCard, card and PIN callbacks fill shared fields, and
 * onRequestOnlineProcess or the PIN result then sends a refund or exchange-rate request. IC
 * outcomes arrive in onReturnTransactionResult and are uploaded before the page moves to
 * e-signature or returns a result bundle. The finish helpers reset the reader and install a new
 * UMSSwipeDelegateAdaptor, so this fragment stops receiving reader events.
 */
package com.chinaums.mpos.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst.AnimType;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.Const.MAIN;
import com.chinaums.mpos.Const.SUB;
import com.chinaums.mpos.Const.SUB_CODE_PLATFORM;
import com.chinaums.mpos.ConfigStore;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.LocationListenerBase;
import com.chinaums.mpos.LocationManager;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager.TIMEOUT;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionDetailResultInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.UploadEleSignInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.AcquireCancelAction;
import com.chinaums.mpos.net.action.ForeignCardCancelAction;
import com.chinaums.mpos.net.action.ForeignCardQueryERAction;
import com.chinaums.mpos.net.action.GetMerchantInfoAction;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.ICUploadAction;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic.BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeBasic.UpgradeFirmwareInfo;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卡刷卡界面
 */
public class BoxSwipeForeignCardFragment extends BaseFragment implements UMSSwipeICCDelegate{

    /**
     * Enabled by onWaitingForCard once the reader is ready. A click restarts the card check in
     * insert-card mode.
     */
    private Button swipeButton;
    private TextView cardNumPrompt;
    private TextView numOrPrompt;
    /**
     * These card-mode layouts, separators and spacers are shown or hidden by initPbocOption,
     * showIccLayout and the hide helpers, depending on transaction type and on whether the reader
     * supports contactless or chip cards.
     */
    private LinearLayout mcrCardLayout;
    private LinearLayout iccCardLayout;
    private LinearLayout quickPassLayout;
    private LinearLayout buttonLayout;
    private TextView lineOne;
    private TextView lineTwo;
    private Space spaceOne;
    private Space spaceTwo;

    /**
     * Read from the fragment arguments in onActivityCreated. Nearly every method dereferences it
     * without a null check, so it must be set before any reader or network callback arrives.
     */
    private TransactionInfo transactionInfo;
    ForeignCardQueryERAction.Response exchangeRateResponse;	// 汇率查询结果

    /**
     * Filled from the "deviceId" entry of each successful check-card result and copied into the IC
     * upload, exchange-rate and refund requests.
     */
    private String boxId;			// 易POS设备号
    /**
     * Stays null when connectDevice finds no driver. The finish helpers check for null, but the
     * reader callbacks and upload callbacks call it directly.
     */
    private UMSSwipeICC swipeDevice;
    private CheckCardResult checkCardResult = CheckCardResult.NONE;	// 上次刷卡结果
    private CardType cardType = CardType.MEGNETIC_CARD;	// 当前刷卡类型
    /**
     * Consulted only after a TERMINATED result or a failed IC upload. When true and reversal is
     * not supported, those paths clear it and go straight to the e-signature page instead of
     * returning an error.
     */
    private boolean retryAfterFailure = false;
    private boolean deviceDisconnected = false;			// 标记易pos设备是否已断开
    /**
     * When true, the next NONE check-card result does not arm the waiting timeout. The NONE branch
     * then clears it.
     */
    private boolean swipeClicked = false;				// 标记是否点击了刷卡按钮

    /**
     * Created with the fragment and used only to post and cancel timeoutRunnable, so both run on
     * the thread that created the fragment.
     */
    private Handler uiHandler = new Handler();
    private boolean pendingProcess = false;	// 设备返回交易处理中的状态，交易终止时需要查询订单信息
    /**
     * Set at the start of refundTransaction. From then on handleBack returns at once, so a back
     * press cannot send a second cancel result while the refund is pending.
     */
    private boolean refunding = false;		// 标记已在退款处理，用于处理重复退款的情况
    /**
     * Set after an inserted or tapped card is rejected as unsupported. Once true,
     * finishTransaction, finishWithDesc and finishWithResource return early, so only the rejection
     * result is sent.
     */
    private boolean cannotContinue = false; // 是否可以继续刷卡过程，用于标记刷卡过程发生异常而无法继续交易

    /**
     * The order amount from the last queryOrderInfo. It is sent to the reader as the check-card
     * amount and in the refund request, and it can be lower than transactionInfo.amount.
     */
    private long amount;
    /**
     * The KSN and encrypted-data fields below are filled by the reader callbacks (check-card, PIN
     * and online-process) and later copied into the refund and exchange-rate requests. A request
     * sent before these callbacks carries nulls.
     */
    private String pbocKsn;
    private String trackKsn;
    private String cardSeqNum;
    private String track2DataKsn;
    /**
     * Holds the reader's "encPIN" value, or the encPIN argument of the PIN callback, and is empty
     * when PIN entry is bypassed.
     */
    private String personIdDataKsn;
    /**
     * Taken from a successful exchange-rate response.
     */
    private String platformSeqId;

    private String pinKsn;

    /**
     * The first 14 characters of the server time from queryOrderInfo. startCheckCard,
     * queryExchangeRate and refundTransaction derive their random values from it, so it must be
     * set before a card check starts.
     */
    private String terminalTime;
    /**
     * The card authentication data from the latest check-card result. It is sent as-is in requests
     * and logged only through maskCardNum.
     */
    private String authData;
    private String icData;

    /**
     * Set to ONLINE_PAY in initPbocOption. A swipe-button click turns any MUST_QPASS variant into
     * its plain form, and the value is passed to the reader on each card check.
     */
    private PbocOption pbocOption;

    /**
     * The frame animation comes from the ImageView's drawable. translateAnimation is only cleared
     * by the button click.
     */
    private AnimationDrawable animationDrawable;
    private TranslateAnimation translateAnimation;
    private ImageView animationImage;

    private boolean locationChecked = false;  // 标记是否已进行过定位检测

    // 等待刷卡超时的处理
    private Runnable timeoutRunnable;


    /**
     * Masks a card number for logging by keeping the first 6 and last 4 characters and starring
     * the rest. For example "1234567890123456" (16 characters) gets 6 stars and becomes
     * "123456******3456". Strings of 10 characters or fewer, empty strings and null are returned
     * unchanged.
     */
    private String maskCardNum(String sCardNum) {

        // The empty check comes first, but "".equals(null) is false, so null still reaches the
        // null test and is returned without a NullPointerException.
        if (!"".equals(sCardNum) && sCardNum != null) {
            if (sCardNum.length() > 10) {
                char[] x = new char[sCardNum.length() - 10];
                for (int i = 0; i < x.length; i++) {
                    x[i] = '*';
                }
                sCardNum = sCardNum.substring(0, 6) + new String(x)
                        + sCardNum.substring(sCardNum.length() - 4);
            }
        }
        return sCardNum;
    }

    /**
     * 构建易簿记错误信息文字
     *
     * @param transMap       易簿记接口回调返回的结果
     * @param errorInfoResId 普通错误信息文字资源id
     * @return 错误信息文字
     */
    private String buildErrorText(Hashtable<String, String> transMap, int errorInfoResId) {
        // Builds the text "message(code)" from the reader's errInfo and errCode entries, and picks
        // which message to show from the code's range.
        String errInfo = transMap.get("errInfo");
        // If errCode is missing or not numeric, parseInt throws and the code stays
        // Integer.MAX_VALUE. That value falls into the default branch, so the result is the
        // generic resource text followed by "(2147483647)".
        int errCode = Integer.MAX_VALUE;
        try {
            errCode = Integer.parseInt(transMap.get("errCode"));
        } catch (NumberFormatException e) {
            // 数字转换异常时保留默认错误码
        }
        // Codes from -8025 to -8000 keep the reader's own text. Only when errInfo is empty or the
        // literal "null" is it replaced by StringUtils.getErrorMsg(errCode). For example, errCode
        // "-8010" with errInfo "null" gives getErrorMsg(-8010) + "(-8010)".
        if (errCode >= -8025 && errCode <= -8000) {
            if (TextUtils.isEmpty(errInfo) || "null".equals(errInfo)) {
                errInfo = StringUtils.getErrorMsg(errCode);
            }
        } else if (errCode != -8999 && errCode != 245) {
            // The listed codes keep the reader's errInfo text. Code 254 is replaced by the
            // fallback-to-magnetic-stripe message, and any other code gets the caller's
            // errorInfoResId text.
            switch (errCode) {
                case -1:
                case -2:
                case -3:
                case 248:
                case 249:
                case 250:
                case 251:
                case 252:
                case 253:
                case 255:
                    break;
                case 254: // 降级为磁卡流程
                    errInfo = MyApplication.getResString(R.string.umsmpospi_fallback);
                    break;

                default:
                    errInfo = MyApplication.getResString(errorInfoResId);
                    break;
            }
        }
        // errInfo can still be null here, in which case string concatenation yields "null(code)".
        return errInfo + "(" + errCode + ")";
    }

    /**
     * 解析易簿记返回的IC卡数据中的TVR等数据
     * @param sInfo IC卡数据中的TVR等数据。格式如：TVR:0000000000|IAD:06010A03600000|TSI:E800|ATC:000B|
     * @return 解析后的键值对
     */
    private HashMap<String,String> parseKeyValues(String sInfo) {
        // Null input gives an empty map, so saveIcRemarks simply stores no remarks.
        if (sInfo == null) {
            return new HashMap<String,String>();
        }
        HashMap<String,String> map = new HashMap<String,String>();
        // Splitting "TVR:0000000000|IAD:06010A03600000|" on "|" gives two entries, because
        // String.split drops the trailing empty piece. Each entry is then split on ":" into key
        // and value.
        String[] infoArray = sInfo.split("\\|");
        for (String s : infoArray) {
            String[] kvs = s.split(":");
            // Only the part between the first and second colon is kept as the value, so "A:B:C"
            // maps A to "B". An entry without a colon is stored with an empty value.
            if (kvs.length > 1) {
                map.put(kvs[0], kvs[1]);
            } else {
                map.put(kvs[0], "");
            }
        }
        return map;
    }

    /**
     * 结束交易过程，使用指定文字资源作为返回信息。
     *
     * @param responseBundle 结束交易发起者传过来的responseBundle
     * @param msgid 返回文字信息的资源id
     */
    private void finishWithResource(Bundle responseBundle, int msgid) {
        // Does nothing once cannotContinue is set. Otherwise it releases the reader, sets the
        // result text from a string resource and hands the filled bundle to the host.
        if (cannotContinue) {
            return;
        }
        // A new adaptor delegate takes over, so later reader events no longer reach this fragment
        // after the result is sent.
        if (swipeDevice != null) {
            swipeDevice.resetUMSSwipe();
            swipeDevice.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }
        transactionInfo.resultDesc = MyApplication.getResString(msgid);
        sendResultBundle(TransactionStatusBundle.fillResultBundle(transactionInfo, responseBundle));
    }

    /**
     * 结束以前的交易过程，直接返回指定的返回信息。
     *
     * @param responseBundle 结束交易发起者传过来的responseBundle
     * @param resultDesc 返回文字信息，主要用于当交易失败时的错误描述
     */
    private void finishWithDesc(Bundle responseBundle, String resultDesc) {
        // Same as finishWithResource, except that the result text is passed in directly. It is
        // used when the server's error message should be shown verbatim.
        if (cannotContinue) {
            return;
        }
        if (swipeDevice != null) {
            swipeDevice.resetUMSSwipe();
            swipeDevice.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }
        transactionInfo.resultDesc = resultDesc;
        sendResultBundle(TransactionStatusBundle.fillResultBundle(transactionInfo, responseBundle));
    }

    /**
     * 上送IC卡数据结果至服务器。
     * @param transactionResult
     * @param transMap
     */
    private void uploadIcResult(TransactionResult transactionResult, Hashtable<String, String> transMap) {
        // 是否需要上送IC卡数据
        String orderId = transMap.get("orderId");
        // The upload is needed only when the reader returned script, TC or reversal data. In both
        // branches the reader is told to finish with confirmTransaction, and queryOrderInfo then
        // runs again, which restarts the card check once the order is fetched.
        String pbocKsn = transMap.get("pbocKsn");
        String scriptData = transMap.get("scriptData");
        String tcData = transMap.get("tcData");
        String reversalData = transMap.get("reversalData");

        // All three empty means there is nothing to send, so the network round trip is skipped.
        if (org.apache.commons.lang3.StringUtils.isEmpty(scriptData) && org.apache.commons.lang3.StringUtils.isEmpty(tcData) && org.apache.commons.lang3.StringUtils.isEmpty(reversalData)) {
            swipeDevice.confirmTransaction();
            queryOrderInfo();
        } else {
            ICUploadAction.Request icuRequest = new ICUploadAction.Request();
            icuRequest.boxId = boxId;
            icuRequest.tcIcData = tcData;
            icuRequest.scrRstIcData = scriptData;
            icuRequest.icCardDataKsn = pbocKsn;
            icuRequest.orderId = orderId;
            // Reversal data goes to the server only for transactions that support reversal.
            // Otherwise an empty string is sent in its place.
            if (transactionInfo.supportReversal) {
                icuRequest.reversalIcData = reversalData;
            } else {
                icuRequest.reversalIcData = "";
            }
            sendRequest(icuRequest, TIMEOUT.NORMAL, ICUploadAction.Response.class, true, new NetCallback() {

                @Override
                public void onSuccess(Context context, BaseResponse response) {
                    // 执行IC卡脚本通知，设备返回交易结果
                    swipeDevice.confirmTransaction();
                    queryOrderInfo();
                }

                @Override
                public void onError(Context context, String errorCode, String errorMsg, BaseResponse result) {
                    // An error that still carries a parsed response is handled like success. Only
                    // a missing response ends the transaction, with a business error when the
                    // server gave a code and a network error when it did not.
                    if (result != null) {
                        // 执行IC卡脚本通知，设备返回交易结果
                        swipeDevice.confirmTransaction();
                        queryOrderInfo();
                    } else {
                        if (StringUtils.isNotEmpty(errorCode)) {
                            finishTransaction(SUB_CODE_PLATFORM.REMOTE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                                    MAIN.BUSNESS_ERROR.getMsg(), errorCode, MyApplication.getResString(R.string.umsmpospi_ICPostError));
                        } else {
                            finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.NETWORK_ERROR.getCode(),
                                    MAIN.NETWORK_ERROR.getMsg(), SUB.FAIL_NETWORK_N.getCode(),
                                    MyApplication.getResString(R.string.umsmpospi_ICPostError));
                        }
                    }
                }

                @Override
                public void onTimeout(Context context) {
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.NETWORK_ERROR.getCode(),
                            MAIN.NETWORK_ERROR.getMsg(), SUB.FAIL_NETWORK_N.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_ICPostTimeOut));
                }
            });
        }
    }

    // 上送IC卡交易数据后处理冲正结果
    private void handleOnlineTransactionResult(TransactionResult transactionResult, Hashtable<String, String> transMap,
                                               final boolean needReversal) {
        // Called for APPROVED IC results (needReversal false) and for TERMINATED results with IC
        // data while retryAfterFailure is set (needReversal true). It uploads the IC data,
        // confirms on the reader, and then lets handleReversalResult pick the final page or
        // result.
        MySlf4jLog.debug(logger, "##刷卡页面->IC卡，需要上送TC数据：开始。");
        final long startTime = System.currentTimeMillis();

        LogUtil.debug("umsActivity handleOnlineTransactionResult transactionResult=" + transactionResult);
        // 重新保存电子签名键值对
        if (transactionInfo.transactionType != 4
                && transactionInfo.transactionType != 12 && transactionInfo.transactionType != 6) {
            saveIcRemarks(transMap);
        }

        // 上送IC卡数据结果至服务器。
        String orderId = transMap.get("orderId");
        final String pbocKsn = transMap.get("pbocKsn");
        final String scriptData = transMap.get("scriptData");
        final String tcData = transMap.get("tcData");
        final String reversalData = transMap.get("reversalData");

        ICUploadAction.Request icuRequest = new ICUploadAction.Request();
        icuRequest.boxId = boxId;
        icuRequest.tcIcData = tcData;
        icuRequest.scrRstIcData = scriptData;
        icuRequest.icCardDataKsn = pbocKsn;
        icuRequest.orderId = orderId;
        // As in uploadIcResult, reversal data is withheld unless the transaction supports
        // reversal.
        if (transactionInfo.supportReversal) {
            icuRequest.reversalIcData = reversalData;
        } else {
            icuRequest.reversalIcData = "";
        }
        MySlf4jLog.debug(logger, "##supportReversal = " + transactionInfo.supportReversal);
        MySlf4jLog.debug(logger, "##orderId = " + transactionInfo.orderId);
        if (needReversal) {
            MySlf4jLog.debug(logger, "##二次授权失败，需要冲正#" + needReversal);
        } else {
            MySlf4jLog.debug(logger, "##二次授权成功，不需要冲正#" + needReversal);
        }
        TIMEOUT timeoutFlag = TIMEOUT.NORMAL;
        // The upload outcome never changes the needReversal decision. Success, error and timeout
        // all confirm on the reader and then reach handleReversalResult, except for the
        // early-complete case below.
        sendRequest(icuRequest, timeoutFlag, ICUploadAction.Response.class, true, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                // 执行IC卡脚本通知，设备返回交易结果
                MySlf4jLog.debug(logger, "##刷卡页面->IC卡，需要上送TC数据：成功。" + StringUtils.formatElapsed(startTime));
                swipeDevice.confirmTransaction();
                handleReversalResult(needReversal, transMap);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse result) {
                MySlf4jLog.debug(logger, "##刷卡页面->IC卡，需要上送TC数据：失败。" + "errorCode=" + errorCode + " errorMsg=" + errorMsg + StringUtils.formatElapsed(startTime));
                swipeDevice.confirmTransaction();
                // With retryAfterFailure set and no reversal support, a failed upload still
                // completes the sale and opens the e-signature page. The flag is cleared so it
                // applies only once.
                if (retryAfterFailure && !transactionInfo.supportReversal) {
                    retryAfterFailure = false;
                    completeTransaction();
                } else {
                    // 执行IC卡脚本通知，设备返回交易结果
                    swipeDevice.confirmTransaction();
                    handleReversalResult(needReversal, transMap);
                }
            }

            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##刷卡页面->IC卡，需要上送TC数据：超时。" + StringUtils.formatElapsed(startTime));
                // 执行IC卡脚本通知，设备返回交易结果
                swipeDevice.confirmTransaction();
                // The timeout handling matches onError, so a slow network leads to the same
                // outcome as a failed upload.
                if (retryAfterFailure && !transactionInfo.supportReversal) {
                    retryAfterFailure = false;
                    completeTransaction();
                } else {
                    // 执行IC卡脚本通知，设备返回交易结果
                    swipeDevice.confirmTransaction();
                    handleReversalResult(needReversal, transMap);
                }
            }
        });
    }

    /**
     * Used when the reader reported PENDING_PROCESS before TERMINATED. It first checks that the
     * order can be fetched from the server and only then uploads the IC data through
     * uploadIcResult. If the lookup fails, the transaction ends with an error instead.
     */
    private void queryOrderThenHandle(String orderId, final TransactionResult transactionResult, final Hashtable<String, String> transMap) {
        GetOrderInfoAction.Request orderRequest = new GetOrderInfoAction.Request();
        orderRequest.orderId = orderId;
        // noDetailInfo "0" is sent so the lookup differs from the plain order query in
        // queryOrderInfo, which does not set it.
        orderRequest.noDetailInfo = "0";
        this.sendRequest(orderRequest, TIMEOUT.NORMAL, GetOrderInfoAction.Response.class, true, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                // The order response itself is not inspected. Reaching the server is enough to go
                // on to the IC upload.
                uploadIcResult(transactionResult, transMap);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse result) {
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishTransaction(SUB_CODE_PLATFORM.REMOTE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), errorCode, errorMsg);
                } else {
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.NETWORK_ERROR.getCode(), MAIN.NETWORK_ERROR.getMsg(),
                            SUB.FAIL_NETWORK_N.getCode(), errorMsg);
                }
            }

            @Override
            public void onTimeout(Context context) {
                finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.NETWORK_ERROR.getCode(), MAIN.NETWORK_ERROR.getMsg(),
                        SUB.FAIL_NETWORK_N.getCode(), SUB.FAIL_NETWORK_N.getMsg());
            }
        });
    }

    // 保存IC卡数据中的电子签名键值对
    private void saveIcRemarks(Hashtable<String, String> transMap) {
        // 保存电子签名中返回的键值对
        List<SignRemarkInfo> remarks = new ArrayList<SignRemarkInfo>();

        // Turns the reader's "mark" string (format KEY:VALUE|KEY:VALUE|) into SignRemarkInfo
        // entries, replacing any earlier list in MerchantInfoStore. Iteration follows HashMap
        // order, so the remarks are not in the reader's order.
        LogUtil.debug("umsActivity saveICRemarks " + transMap.get("mark"));
        HashMap<String,String> map = parseKeyValues(transMap.get("mark"));
        for (String key : map.keySet()) {
            SignRemarkInfo remarkInfo = new SignRemarkInfo();
            // Three reader keys are renamed for the e-signature data: TC becomes ARQC, UNPR
            // becomes UnprNo and CVR becomes CVMR. All other keys are used as both name and id.
            if ("TC".equals(key)) {
                remarkInfo.name = "ARQC";
                remarkInfo.id = "ARQC";
            } else if ("UNPR".equals(key)) {
                remarkInfo.name = "UnprNo";
                remarkInfo.id = "UnprNo";
            } else if ("CVR".equals(key)) {
                remarkInfo.name = "CVMR";
                remarkInfo.id = "CVMR";
            } else if ("Term Capa".equalsIgnoreCase(key)) {
                remarkInfo.id = "Term Capa".replace(" ", "");
            } else {
                remarkInfo.name = key;
                remarkInfo.id = key;
            }

            /* 值为字符串"null"时按空处理 */
            remarkInfo.value = "null".equals(map.get(key))?"":map.get(key);
            remarks.add(remarkInfo);
        }
        // The list is stored before the broadcast because broadcastEleSignInfo reads it back from
        // MerchantInfoStore.
        MerchantInfoStore.setSignRemarks(remarks);
        broadcastEleSignInfo();//发送电签广播
    }

    /**
     * 处理冲正信息
     * @param needReversal
     */
    private void handleReversalResult(boolean needReversal, Hashtable<String, String> transMap) {
        // A reversal result is returned only when the caller asked for reversal and the
        // transaction supports it. In every other case, including needReversal true without
        // reversal support, the transaction completes and the e-signature page opens.
        if (needReversal && transactionInfo.supportReversal) {
            // 交易失败并且需要冲正，则返回冲正结果
            finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                    MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_reverseOk));
        } else {
            completeTransaction();
        }
    }

    /**
     * 校验定位信息
     */
    private boolean checkLocationParam(BaseRequest request) {
        // 定位信息参数检查
        String isAllowLocationNull = ConfigStore.get(MyApplication.getContext(), MyApplication.getLocKey(), "-1");
        // The stored flag defaults to "-1" when it has never been saved. Only the value "0" can
        // block a request here, so "-1" and "1" both let a request without a location through.
        LogUtil.debug("hasLocationInRequestParam：" + request.sourceLocation + " isAllowLocNull=" + isAllowLocationNull);

        if (!AppConfig.allowLocNull) {
            // The request is blocked only when three conditions all hold: the global allowLocNull
            // is false, the request's sourceLocation is null or blank, and the stored flag is "0".
            // In that case a toast is shown, the transaction ends with the no-location message and
            // the reader is released.
            if ((request.sourceLocation == null || "".equals(request.sourceLocation.trim())) && "0".equals(isAllowLocationNull)) {
                showToast(MyApplication.getResString(R.string.umsmpospi_box_swipe_relocation_fail), getPageTag());
                LocationManager.getInstance().removeListener(new LocationListenerBase());
                finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.CANCEL_OTHER.getCode(), MyApplication.getResString(R.string.umsmpospi_noLocation));
                if (swipeDevice != null) {
                    swipeDevice.resetUMSSwipe();
                    swipeDevice.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
                }
                // A false return tells refundTransaction to stop without sending. The result
                // bundle has already gone out at that point.
                return false;
            }
        }
        return true;
    }

    /**
     * Central error exit used by most paths. It builds the "ums_response" JSON from the platform,
     * main and sub codes, then adds status fields based on the main code. It returns false,
     * without doing anything, when cannotContinue is already set.
     */
    private boolean finishTransaction(String sub_code_platform, String main_code, String main_message, String sub_code, String respMsg) {
        if (cannotContinue) {
            return false;
        }
        // The reader is released before the result is built, so a late reader callback cannot
        // start another step on this page.
        if (swipeDevice != null) {
            swipeDevice.resetUMSSwipe();
            swipeDevice.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }
        transactionInfo.resultDesc = respMsg;
        Bundle respBundle = new Bundle();
        ResponseParam resp = new ResponseParam();
        resp.sub_code_platform = sub_code_platform;
        String msg = TransactionStatusBundle.toResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType), resp, null, main_code, main_message, sub_code, respMsg);
        respBundle.putString("ums_response", msg);
        // NETWORK_ERROR results get the timeout status fields and BUSNESS_ERROR results get the
        // normal result fields. Any other main code sends only the JSON response string.
        switch (MAIN.parseMAIN(main_code)) {
            case NETWORK_ERROR:
                respBundle = TransactionStatusBundle.putTimeoutStatus(respBundle, transactionInfo.transactionType, transactionInfo.resultDesc);
                break;
            case BUSNESS_ERROR:
                respBundle = TransactionStatusBundle.fillResultBundle(transactionInfo, respBundle);
                break;
            default:
                break;
        }
        sendResultBundle(respBundle);
        return true;
    }

    // 当易POS断开连接或搜索不到时，弹出引导设置界面
    private void showSwipeSetupDialog(int promptId) {
        // Shown when no reader driver is chosen or the reader cannot be reached. The confirm
        // button opens the device settings page with the current transaction, and the cancel
        // button ends the transaction as a user cancel.
        showConfirmDialog(MyApplication.getResString(promptId), MyApplication.getResString(R.string.umsmpospi_setup), MyApplication.getResString(R.string.umsmpospi_cancel), new Runnable() {

            @Override
            public void run() {
                Bundle bconfirm = new Bundle();
                bconfirm.putString("PLUGIN_TYPE", "plugin");
                bconfirm.putString("TITLE_TEXT", transactionInfo.title);

                if (swipeDevice != null) {
                    // The delegate is replaced before leaving, so callbacks from the reader do not
                    // reach this page while the settings page is shown.
                    swipeDevice.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
                }
                bconfirm.putParcelable("TransactionInfo", transactionInfo);
                deviceDisconnected = false;	// 将已断开标识还原
                switchPage("page_device_setting", bconfirm, AnimType.NONE);
            }
        }, new Runnable() {

            @Override
            public void run() {
                // A cancel here reports CANCEL_BACK, the same code the back-key exit uses.
                finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.CANCEL_BACK.getCode(), MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
            }
        },
                getPageTag());

    }

    // 判断刷到的卡是否为IC卡。服务代码首位为2或6的判断为IC卡，其余的均为磁条卡。
    private boolean isIccCardServiceCode(String serviceCode) {
        // Only the first character of the service code is checked. For example, "201" and "601"
        // count as chip cards, while "101" and a null code do not.
        return serviceCode != null && (serviceCode.startsWith("2") || serviceCode.startsWith("6"));
    }

    /**
     * 开始定位检测。如果没有定位信息则重新定位，否则直接开始连接设备。
     */
    private void startLocationCheck() {
        if (!locationChecked) {	// 如果检测过就不再检测，只检查一次
            locationChecked = true;
            // A blank cached location waits for RelocationListener, which continues with
            // connectDevice or ends the transaction. Because locationChecked is set first, later
            // calls from onActivityCreated callbacks or onActivityResult do nothing.
            if (org.apache.commons.lang3.StringUtils.isBlank(LocationManager.getLocation())) {
                showLoading(MyApplication.getResString(R.string.umsmpospi_box_swipe_reLocation), false, getPageTag());
                LocationManager.getInstance().addListener(new RelocationListener());
            } else {
                connectDevice();
            }
        }
    }

    /**
     * 发送处理后的Bundle。
     * @param resp 构建好的Bundle
     */
    private void sendResultBundle(Bundle resp) {
        // All result exits go through here to finishWithResult, which returns the bundle to
        // whoever started this page.
        finishWithResult(resp);
    }

    /**
     * Success exit for card-number-only transactions. It does not reset the reader, unlike the
     * other finish helpers.
     */
    private void finishWithCardNum(String cardNum) {
        Bundle resp = new Bundle();
        resp.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_success));
        resp.putString("resultStatus", "success");
        // The number is masked with StringUtils.maskCardNo unless the option is GET_CARD_INFO. The
        // masked or unmasked number is used in both the "cardNum" entry and the JSON response.
        if (pbocOption != PbocOption.GET_CARD_INFO && !"gx".equals("aar")) {
            cardNum = StringUtils.maskCardNo(cardNum);
        }
        resp.putString("cardNum", cardNum);
        transactionInfo.resultDesc = MyApplication.getResString(R.string.umsmpospi_success);

        ResponseParam response = new ResponseParam();
        response.sub_code_platform = SUB_CODE_PLATFORM.APP.getCode();
        response.data.cardNum = cardNum;
        String msg = TransactionStatusBundle.toResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType), response,
                null, MAIN.SUCCESS.getCode(), MAIN.SUCCESS.getMsg(), SUB.SUCCESS.getCode(), SUB.SUCCESS.getMsg());
        resp.putString("ums_response", msg);
        sendResultBundle(resp);
    }

    //初始化参数
    private void initPbocOption() {
        LogUtil.debug("BoxSwipeForeignCardFragment->initPbocOption");
        // The listed types get a choice between the ICC and quick-pass layouts. If the reader
        // lacks contactless support but reads chip cards, the quick-pass area is hidden, otherwise
        // the ICC area is. For other types, a contactless-capable reader hides only the swipe
        // button row, and any other reader hides the quick-pass area.
        switch (transactionInfo.transactionType) {
            case 7:
            case 6:
            case 5:
            case 2:
            case 17:
            case 11:
            case 1:
            case 16:
            case 8:
                if (!DeviceManager.getInstance().isSupportedRFID && DeviceManager.isIccSupported()) {
                    hideQuickPassLayout();
                } else {
                    hideIccLayout();
                }
                break;
            default:
                if (DeviceManager.getInstance().isSupportedRFID) {
                    hideButtonLayout();
                } else {
                    hideQuickPassLayout();
                }
        }

        // Every transaction type starts with ONLINE_PAY. Only a swipe-button click changes the
        // option afterwards.
        pbocOption = PbocOption.ONLINE_PAY;
        LogUtil.debug("BoxSwipeForeignCardFragment->initPbocOption->pbocOption=" + pbocOption);
    }

    private void startCheckCard(String prompt) {
        // The previous result is cleared so that onReturnPINResult's CANCEL check compares against
        // this card check and not an older one.
        checkCardResult = CheckCardResult.NONE;
        // Derived from terminalTime, which must already be set by queryOrderInfo since substring
        // is called on it. For terminalTime "12345678901234", trackRandom is "123456789012" (first
        // 12 characters) and authRandom is "1234567890123400" (the time plus "00").
        String terminalAuthRand = terminalTime + "00";
        String trackRand = terminalTime.substring(0, 12);
        String terminalTimeEx = terminalTime;
        TransactionType transactionType = TransactionType.GOODS;
        if ("21000525".equals(transactionInfo.msgType)) {	// 转账类型的交易
            transactionType = TransactionType.TRANSFER;
        }
        // The parameter map carries order, amount, time-based random values and the merchant's
        // CDCVM, PIN, bank-list and quick-pass-limit settings as "true"/"false" strings or text.
        Hashtable<String, String> paramsMap = new Hashtable<String, String>();
        paramsMap.put("orderId", transactionInfo.orderId);
        paramsMap.put("trackRandom", trackRand);
        paramsMap.put("authRandom", terminalAuthRand);
        paramsMap.put("amount", String.valueOf(amount));
        paramsMap.put("terminalTime", terminalTimeEx);
        paramsMap.put("identifier", "03"); // 03：易POS
        paramsMap.put("isUseCDCVM", MerchantInfoStore.getInstance().isUseCDCVM ? "true" : "false");// 是否使用cdcvm功能
        paramsMap.put("isNeedPIN", MerchantInfoStore.getInstance().isNeedPIN ? "true" : "false");// 是否需要输入密码
        paramsMap.put("isUseBINA", MerchantInfoStore.getInstance().isUseBINA ? "true" : "false");// 是否需要打开A银行白名单
        paramsMap.put("isUseBINB", MerchantInfoStore.getInstance().isUseBINB ? "true" : "false");// 是否需要打开B银行白名单
        // qpsLimit is sent as the decimal string of the merchant setting.
        paramsMap.put("qpsLimit", "" + MerchantInfoStore.getInstance().qpsLimit);
        // 提示内容
        if (prompt != null) {
            // A caller-supplied prompt wins. Otherwise the default depends on whether the option
            // is GET_CARD_INFO.
            paramsMap.put("hintOnScreen", prompt);
        } else {
            paramsMap.put("hintOnScreen",
                    MyApplication.getResString(pbocOption == PbocOption.GET_CARD_INFO ? R.string.umsmpospi_hint : R.string.umsmpospi_screenHint));
        }
        try {
            // Fixed bank and bin tables are added only in the TEST and DEV environments, so other
            // environments send no "binTables" entry.
            if (Const.Environment.TEST.equals(AppConfig.environment) || Const.Environment.DEV.equals(AppConfig.environment)) {
                JSONObject binAllObj = new JSONObject();
                JSONArray binAlist = new JSONArray();
                JSONObject bankAObj = new JSONObject();
                bankAObj.put("bank", "银行A");
                JSONArray bankAbins = new JSONArray();
                bankAbins.put(0, "16621444");
                bankAObj.put("bins", bankAbins);
                binAlist.put(0, bankAObj);

                JSONArray binBlist = new JSONArray();
                JSONObject bankBObj = new JSONObject();
                bankBObj.put("bank", "银行B1");
                JSONArray bankBbins = new JSONArray();
                bankBbins.put(0, "16621844");
                bankBObj.put("bins", bankBbins);
                binBlist.put(0, bankBObj);

                binAllObj.put("binAList", binAlist);
                binAllObj.put("binBList", binBlist);
                paramsMap.put("binTables", binAllObj.toString());
            }
            // In card-info mode the expected card type (lower-cased) and card option come from the
            // fragment arguments, with empty strings when absent.
            if (pbocOption == PbocOption.GET_CARD_INFO){
                paramsMap.put("cardType", arguments.getString("cardType", "").toLowerCase());
                paramsMap.put("cardOption", arguments.getString("cardOption", ""));
                LogUtil.debug(arguments.getString("cardType", "").toLowerCase());
                LogUtil.debug(arguments.getString("cardOption", ""));
            }

        } catch (JSONException e) {
            /* 不做处理 */
        }

        MySlf4jLog.printSafeWord(logger, "易POS设备信息0-> authRandom：" + paramsMap.get("authRandom") + " trackRandom："
                + paramsMap.get("trackRandom") + " terminalTime：" + paramsMap.get("terminalTime") + " orderId："
                + paramsMap.get("orderId"));

        MySlf4jLog.debug(logger, "##刷卡页面->准备刷卡。");
        // The reader answers asynchronously: onWaitingForCard when it is ready, then
        // onReturnCheckCardResult with the card outcome.
        swipeDevice.checkCard(pbocOption, transactionType, paramsMap);	// 交易使用的交易类型。
    }

    /**
     * 开始刷卡动画
     */
    private void startCardAnimation() {
        // The ImageView's drawable must be an AnimationDrawable or this cast throws. Calling start
        // again on a running animation is harmless, which allows the repeated calls from
        // onActivityCreated, the button and relocation.
        animationDrawable = (AnimationDrawable) animationImage
                .getDrawable();
        animationDrawable.start();
    }

    /**
     * 完成此次交易，进入电子签名界面。
     */
    private void completeTransaction() {
        // Success exit for normal sales and refunds. The reader is released before the e-signature
        // page opens.
        if (swipeDevice != null) {
            swipeDevice.resetUMSSwipe();
            swipeDevice.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }

        showEleSignPage();
    }

    /**
     * 进入电子签名界面，撤销类交易标记为撤销
     */
    private void showEleSignPage() {
        // Types 4 and 12, the refund types handled by refundTransaction, are flagged as
        // revocations so the signature page treats them that way. The whole TransactionInfo is
        // passed on as a parcelable.
        switch (transactionInfo.transactionType) {
            case 4:
            case 12:
                transactionInfo.isRevocation = true;
                break;
            default:
                break;
        }
        Bundle bconfirm = new Bundle();
        bconfirm.putParcelable("TransactionInfo", transactionInfo);
        switchPage("page_electric_sign_msg", bconfirm, AnimType.NONE);
    }

    // 连接易POS设备
    private void connectDevice() {
        // A negative driverId means no reader driver is configured, so the setup dialog is shown
        // instead of connecting.
        DriverInfo driverInfo = DriverManager.getDriverInfo();
        if (driverInfo.driverId < 0) {
            swipeDevice = null;
            showSwipeSetupDialog(R.string.umsmpospi_selectMachineType);
        } else {
            swipeDevice = driverInfo.driver;
            // The delegate must be set before startBluetooth so the connection callbacks
            // (onDeviceConnected, onDeviceDisconnected, onNoDeviceDetected) reach this fragment.
            swipeDevice.setUMSSwipeDelegate(this);
            showLoading(MyApplication.getResString(R.string.umsmpospi_machineConnecting), false, getPageTag());
            // The loading dialog stays up until one of those callbacks dismisses it.
            swipeDevice.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
            LogUtil.debug("umsActivity connectDevice()");
        }
    }

    // 外卡汇率查询
    private void queryExchangeRate() {
        // Triggered for type 17 after the card and PIN data are collected. It sends the card data
        // with the order amount and keeps the response and platformSeqId for later steps.
        ForeignCardQueryERAction.Request request = new ForeignCardQueryERAction.Request();
        request.amount = "" + transactionInfo.amount;
        request.orderId = transactionInfo.orderId;
        // Uses the same authRandom rule as startCheckCard, terminalTime plus "00", so the server
        // can match it with the reader's data.
        request.authRandomNum = terminalTime + "00";
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = track2DataKsn;
        request.personIdDataKsn = personIdDataKsn;
        sendRequest(request, TIMEOUT.NORMAL, ForeignCardQueryERAction.Response.class, true, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                ForeignCardQueryERAction.Response rateResponse = (ForeignCardQueryERAction.Response) response;
                Log.e("MPOS", "汇率查询成功 respData = " + rateResponse.toString());
                DialogUtils.dismissLoading();
                // Stored in fields only. A successful rate query does not move the page on by
                // itself.
                platformSeqId = rateResponse.platformSeqId;
                exchangeRateResponse = rateResponse;
                Hashtable<String, String> rateMap = new Hashtable<String, String>();
                rateMap.put("disclosure", "汇率查询成功" + rateResponse.toString());
                rateMap.put("amountForeignCurrency", "1");
                rateMap.put("foreignCurrencyCode", "CNY");
                rateMap.put("amountCny", "100");
                rateMap.put("rate", "1.00");
                rateMap.put("markup", "1.00");
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse result) {
                DialogUtils.dismissLoading();
                // A server error code gives a business error whose text includes the server
                // message and code. Without a code it is treated as a network failure.
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishTransaction(SUB_CODE_PLATFORM.REMOTE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), errorCode, "汇率查询失败" + errorMsg + "(" + errorCode + ")");
                } else {
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.NETWORK_ERROR.getCode(),
                            MAIN.NETWORK_ERROR.getMsg(), SUB.FAIL_NETWORK_N.getCode(), errorMsg);
                }
            }

            @Override
            public void onTimeout(Context context) {
                DialogUtils.dismissLoading();
                finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.NETWORK_ERROR.getCode(),
                        MAIN.NETWORK_ERROR.getMsg(), SUB.FAIL_NETWORK_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_connect_timeout));
            }
        });
    }

    // 撤销交易
    private void refundTransaction() {
        // Set before the location check, so back presses are ignored even if the check blocks the
        // refund and the transaction has already ended.
        refunding = true;
        ForeignCardCancelAction.Request request = new ForeignCardCancelAction.Request();
        // A refund without an allowed location stops here. checkLocationParam has already sent the
        // result.
        if (!checkLocationParam(request)) {
            return;
        }
        // The slip, sign-verification and result-feature flags are always sent as "1".
        request.needSaleSlip = "1";
        request.needVerifySign = "1";
        request.needResultFeatures = "1";
        request.orderId = transactionInfo.orderId;
        request.merOrderId = transactionInfo.merOrderId;
        request.authRandomNum = terminalTime + "00";
        request.amount = "" + amount;
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = track2DataKsn;
        request.personIdDataKsn = personIdDataKsn;
        request.pinKsn = pinKsn;
        request.msgType = transactionInfo.msgType;
        request.orgCode = transactionInfo.orgCode;
        request.operator = transactionInfo.operator;
        request.remark = transactionInfo.memo;
        // HTML signature format is requested only when that check returns true. Otherwise the
        // field stays at its default.
        if (DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(), true)) {
            request.signFormat = "html";
        }
        request.saleType = "0";
        transactionInfo.saleType = request.saleType;
        // Chip and contactless refunds confirm on the reader before the network call, while
        // magnetic-stripe refunds have nothing to confirm.
        if (cardType == CardType.IC_CARD || cardType == CardType.CONTACTLESS_CARD) {
            swipeDevice.confirmTransaction();
        }
        // The merchant's trusted-transaction code is sent but never logged. The log line only
        // records a placeholder.
        request.secuityCode = MerchantInfoStore.getInstance().secuityCode;
        LogUtil.debug("BoxSwipeForeignCardFragment->refundTransaction->可信交易验证码=******");
        MySlf4jLog.printSafeWord(logger, "易POS设备信息2->authData：" + maskCardNum(request.authData) + " " + terminalTime
                + " orderId=" + request.orderId);
        final long startTime = System.currentTimeMillis();
        // VERY_SLOW timeout is used here, while the other requests on this page use NORMAL.
        sendRequest(request, TIMEOUT.VERY_SLOW, AcquireCancelAction.Response.class, true, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                MySlf4jLog.debug(logger, "##刷卡页面->撤销交易：成功。" + StringUtils.formatElapsed(startTime));
                // The cancel response is kept as the payResponse so the e-signature page can show
                // the refund result under the revocation title.
                transactionInfo.payResponse = (PayResponse) response;
                transactionInfo.siginTitle = MyApplication.getResString(R.string.umsmpospi_recovation);
                completeTransaction();
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse result) {
                MySlf4jLog.debug(logger, "##刷卡页面->撤销交易：失败。 errorCode=" + errorCode + " errorMsg=" + errorMsg
                        + StringUtils.formatElapsed(startTime));
                // As elsewhere, a server error code means a business error. Otherwise the failure
                // is reported with FAIL_NETWORK_T and the business-timeout text, the same as a
                // real timeout.
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishTransaction(SUB_CODE_PLATFORM.REMOTE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), errorCode, errorMsg);
                } else {
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.NETWORK_ERROR.getCode(),
                            MAIN.NETWORK_ERROR.getMsg(), SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_businessTimeOut));
                }
            }

            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##刷卡页面->撤销交易：超时。" + StringUtils.formatElapsed(startTime));
                finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.NETWORK_ERROR.getCode(),
                        MAIN.NETWORK_ERROR.getMsg(), SUB.FAIL_NETWORK_T.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_businessTimeOut));
            }
        });
    }

    // 发送电子签名键值对广播
    private void broadcastEleSignInfo() {
        // Broadcasts the current e-signature remarks for this order under the action
        // "ELE_SIGN_ACTION". The remarks are copied into a new list, so later changes to the
        // store's list do not change the one being sent.
        UploadEleSignInfo signInfo = new UploadEleSignInfo(2);
        signInfo.orderId = transactionInfo.orderId;
        signInfo.remarks = new ArrayList<>();
        signInfo.remarks.addAll(MerchantInfoStore.getSignRemarks());
        Intent intent = new Intent("ELE_SIGN_ACTION");
        intent.putExtra("UploadEleSignInfo", signInfo);
        getActivity().sendBroadcast(intent);
    }

    // 获取订单信息，成功后开始刷卡
    @SuppressLint("SimpleDateFormat")
    private void queryOrderInfo() {
        // Runs after the reader connects and again after IC uploads. It refreshes server time and
        // amount and then starts a new card check, or ends the transaction for a refund whose
        // order cannot be revoked.
        MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息");
        final long startTime = System.currentTimeMillis();
        GetOrderInfoAction.Request orderRequest = new GetOrderInfoAction.Request();
        orderRequest.orderId = transactionInfo.orderId;
        orderRequest.merOrderId = transactionInfo.merOrderId;
        sendRequest(orderRequest, TIMEOUT.NORMAL, GetOrderInfoAction.Response.class, true, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                GetOrderInfoAction.Response orderResponse = (GetOrderInfoAction.Response) response;
                // Non-refund types always go on. Refund types 4 and 12 go on only when the order
                // state is "1", and any other state ends with the not-cancellable message.
                if ((transactionInfo.transactionType != 4 && transactionInfo.transactionType != 12)
                        || "1".equals(orderResponse.orderState)) {
                    // serverTime must hold at least 14 characters, or substring throws.
                    terminalTime = orderResponse.serverTime.substring(0, 14);
                    MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息：成功:服务器时间2=" + terminalTime
                            + StringUtils.formatElapsed(startTime));
                    // The amount sent to the reader is orderAmt, while transactionInfo.amount is
                    // raised to totalAmount when that is larger. For example, orderAmt 100 with
                    // totalAmount 120 leaves amount at 100 and transactionInfo.amount at 120.
                    transactionInfo.amount = StringUtils.parseAmount(orderResponse.orderAmt);
                    amount = transactionInfo.amount;
                    if (transactionInfo.amount < StringUtils.parseAmount(orderResponse.totalAmount)) {
                        transactionInfo.amount = StringUtils.parseAmount(orderResponse.totalAmount);
                    }
                    // For refunds the order's detail set can replace orderId. A non-empty
                    // "bankcardid" is shown masked in large orange text so the operator can check
                    // the card.
                    if (transactionInfo.transactionType == 4 || transactionInfo.transactionType == 12) {
                        String bankCardId = "";
                        for (TransactionDetailResultInfo info : orderResponse.resultSet) {
                            if ("orderId".equals(info.key) && !TextUtils.isEmpty(info.value)) {
                                transactionInfo.orderId = info.value;
                            }
                            if ("bankcardid".equals(info.key) && !TextUtils.isEmpty(info.value)) {
                                bankCardId = info.value;
                            }
                        }
                        if (!TextUtils.isEmpty(bankCardId)) {
                            int sizeId = AppConfig.isPad ? R.dimen.umsmpospi_pad_big_size : R.dimen.umsmpospi_big_text_size;
                            numOrPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.getContext().getResources().getDimension(sizeId));
                            numOrPrompt.setTextColor(MyApplication.getContext().getResources()
                                    .getColor(R.color.umsmpospi_orange));
                            cardNumPrompt.setVisibility(View.VISIBLE);
                            numOrPrompt.setVisibility(View.VISIBLE);
                            numOrPrompt.setText(StringUtils.maskCardNo(bankCardId));
                        }
                    }
                    // A MUST_QPASS option shows the tap-card hint only when the reader supports
                    // contactless. Otherwise the default prompt is used.
                    boolean mustQpass = pbocOption == PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS
                            || pbocOption == PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS
                            || pbocOption == PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS
                            || pbocOption == PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS
                            || pbocOption == PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS;
                    if (mustQpass && DeviceManager.getInstance().isSupportedRFID) {
                        startCheckCard(MyApplication.getResString(R.string.umsmpospi_hintOnScreen));
                    } else {
                        startCheckCard(null);
                    }
                } else {
                    MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息：成功:但该笔订单已撤销，不能再进行撤销操作"
                            + StringUtils.formatElapsed(startTime));
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_N.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_notcancelorder));
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse result) {
                MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息:失败:errorCode=" + errorCode + " errorMsg=" + errorMsg
                        + StringUtils.formatElapsed(startTime));
                // Errors are returned with the server's code and message as both the JSON response
                // and the result text.
                Bundle respBundle = new Bundle();
                ResponseParam resp = new ResponseParam();
                resp.sub_code_platform = SUB_CODE_PLATFORM.REMOTE.getCode();
                respBundle.putString("ums_response", TransactionStatusBundle.toResponseJson(
                        Const.Transaction.parseTransaction(transactionInfo.transactionType), resp, null,
                        MAIN.BUSNESS_ERROR.getCode(), MAIN.BUSNESS_ERROR.getMsg(), errorCode, errorMsg));
                finishWithDesc(respBundle, errorMsg);
            }

            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息：超时" + StringUtils.formatElapsed(startTime));
                // On timeout the JSON response carries the timeout text, while the result text
                // shown comes from the connect-timeout resource.
                Bundle respBundle = new Bundle();
                ResponseParam resp = new ResponseParam();
                resp.sub_code_platform = SUB_CODE_PLATFORM.APP.getCode();
                respBundle.putString("ums_response", TransactionStatusBundle.toResponseJson(
                        Const.Transaction.parseTransaction(transactionInfo.transactionType), resp, null,
                        MAIN.NETWORK_ERROR.getCode(), MAIN.NETWORK_ERROR.getMsg(), SUB.FAIL_NETWORK_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_timeOut)));
                finishWithResource(respBundle, R.string.umsmpospi_connect_timeout);
            }
        });
    }

    private void hideIccLayout() {
        // Hides the chip-card area and its separator.
        iccCardLayout.setVisibility(View.GONE);
        lineOne.setVisibility(View.GONE);
    }

    private void showIccLayout() {
        // Switches the screen to insert-card mode. The swipe area and button row are removed,
        // while the quick-pass area turns invisible but still keeps its space.
        mcrCardLayout.setVisibility(View.GONE);
        spaceOne.setVisibility(View.VISIBLE);
        lineOne.setVisibility(View.GONE);
        iccCardLayout.setVisibility(View.VISIBLE);
        quickPassLayout.setVisibility(View.INVISIBLE);
        buttonLayout.setVisibility(View.GONE);
    }

    private void hideButtonLayout() {
        // Removes only the swipe button row.
        buttonLayout.setVisibility(View.GONE);
    }

    private void hideQuickPassLayout() {
        // Hides the quick-pass area (it still keeps its space) along with the button row and the
        // second separator.
        buttonLayout.setVisibility(View.GONE);
        quickPassLayout.setVisibility(View.INVISIBLE);
        lineTwo.setVisibility(View.GONE);
    }

    @Override
    public void initView(View view) {
        // Binds the layout views and wires the swipe button. The button stays usable only after
        // onWaitingForCard enables it.
        cardNumPrompt = (TextView) view.findViewById(R.id.card_num_prompt);
        numOrPrompt = (TextView) view.findViewById(R.id.num_or_prompt);
        mcrCardLayout = (LinearLayout) view.findViewById(R.id.ll_McrCard);
        iccCardLayout = (LinearLayout) view.findViewById(R.id.ll_IccCard);
        quickPassLayout = (LinearLayout) view.findViewById(R.id.ll_QuickPass);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_button);
        spaceOne = (Space) view.findViewById(R.id.space_one);
        spaceTwo = (Space) view.findViewById(R.id.space_two);
        lineOne = (TextView) view.findViewById(R.id.line_one);
        lineTwo = (TextView) view.findViewById(R.id.line_two);
        swipeButton = (Button) view.findViewById(R.id.btn_swipe_card);
        animationImage = (ImageView) view.findViewById(R.id.animation_image);
        swipeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the reset so the NONE result that may follow does not arm the waiting
                // timeout.
                swipeClicked = true;
                if (swipeDevice != null) {
                    swipeDevice.resetUMSSwipe();
                }
                // 点击刷卡按钮后不再强制挥卡
                switch (pbocOption) {
                    case AUTHORIZATION_ICCARD_MUST_QPASS:
                        pbocOption = PbocOption.AUTHORIZATION;
                        break;
                    case ONLINE_PAY_ICCARD_MUST_QPASS:
                        pbocOption = PbocOption.ONLINE_PAY;
                        break;
                    case AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS:
                        pbocOption = PbocOption.AUTHORIZATION_CANCEL;
                        break;
                    case AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS:
                        pbocOption = PbocOption.AUTHORIZATION_COMPLETE;
                        break;
                    case AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS:
                        pbocOption = PbocOption.AUTHORIZATION_COMPLETE_VOID;
                        break;
                    // Any MUST_QPASS option has been turned into its plain form above. Options
                    // without such a form are left as they are.
                    default:
                        break;
                }
                showIccLayout();
                translateAnimation = null;
                startCardAnimation();
                // Restarts the check with the default prompt and the possibly changed option. The
                // amount and terminalTime are still those from the last order query.
                startCheckCard(null);
            }
        });
    }

    // 用户点击退出
    @Override
    public boolean onBackPressed() {
        // Returning true tells the host the back press has been handled, so the page is not closed
        // directly.
        handleBack();
        return true;
    }

    // 用户点击返回键进行取消操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Other keys fall through to the base fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;	// 阻止默认的退出行为
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getTitleText() {
        // An empty title is returned until transactionInfo is read in onActivityCreated.
        if (transactionInfo != null) {
            return transactionInfo.title;
        }
        return "";
    }

    private void handleBack() {
        // The refund callbacks alone decide how the page ends once a refund has started.
        if (refunding) {
            return;	// 如果在等待退款结果则点完返回键不再作任何处理
        }
        // The listed types ask for confirmation before cancelling. Any other type cancels at once
        // with CANCEL_BACK.
        switch (transactionInfo.transactionType) {
            case 1:
            case 2:
            case 17:
            case 16:
            case 5:
            case 11:
            case 6:
            case 7:
            case 8:
            case 4:
            case 12:
            case 10:
            case 14:
                // 点返回键时弹出确认退出dialog，以防误操作
                confirmExit();
                break;
            default:
                DialogUtils.dismissLoading();
                finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.CANCEL_BACK.getCode(), MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
        }

    }

    /**
     * 弹出确认退出支付的对话框，确认后取消交易。
     */
    public void confirmExit() {
        // Confirming ends the transaction with CANCEL_BACK and then closes any loading dialog.
        // Declining has no action, so the transaction simply continues.
        showConfirmDialog(MyApplication.getResString(R.string.umsmpospi_exit_pay),
                MyApplication.getResString(R.string.umsmpospi_ok),
                MyApplication.getResString(R.string.umsmpospi_no), new Runnable() {

                    @Override
                    public void run() {
                        finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                                MAIN.BUSNESS_ERROR.getMsg(), SUB.CANCEL_BACK.getCode(), MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                        DialogUtils.dismissLoading();
                    }
                }, null, getPageTag());
    }

    @Override
    public Context getDriverContext() {
        // Gives the reader driver the fragment's context.
        return context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any stored e-signature remarks from an earlier transaction before this one starts
        // collecting them.
        MerchantInfoStore.setSignRemarks(new ArrayList<SignRemarkInfo>());
        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");
        // 初始化交易需要的参数
        initPbocOption();
        // The animation starts before connecting, so it runs during location lookup and
        // connection.
        startCardAnimation();

        // 当不需要根据定位信息进行交易时，直接开始连接设备或是先进行定位
        if (!AppConfig.allowLocNull && transactionInfo.transactionType != 9) {
            // Location rules apply unless allowLocNull is already true or the type is 9. The
            // stored flag is "-1" until the merchant setting has been fetched once.
            String isAllowLocationNull = ConfigStore.get(MyApplication.getContext(), MyApplication.getLocKey(), "-1");	// 默认为需要定位
            if ("-1".equals(isAllowLocationNull)) {	// 从未获取过允许空定位参数，从商户信息中获取
                MySlf4jLog.debug(logger, "##刷卡页面->获取商户信息：开始。");
                final long startTime = System.currentTimeMillis();
                GetMerchantInfoAction.Request request = new GetMerchantInfoAction.Request();
                // When the merchant's allow-empty-location setting is unknown, it is fetched
                // first. Only the answers "0" and "1" are saved, so any other answer, an error or
                // a timeout leaves "-1" and leads to a location check.
                sendRequest(request, TIMEOUT.NORMAL, GetMerchantInfoAction.Response.class, true, new NetCallback() {

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(logger, "##刷卡页面->获取商户信息：成功。" + StringUtils.formatElapsed(startTime));
                        DialogUtils.dismissLoading();
                        GetMerchantInfoAction.Response merchantInfoResponse = (GetMerchantInfoAction.Response) response;
                        String isAllowLocationNull = merchantInfoResponse.isAllowLocNull;
                        if ("0".equals(isAllowLocationNull)) {
                            AppConfig.allowLocNull = false;
                            ConfigStore.save(MyApplication.getContext(), MyApplication.getLocKey(), "0");
                        } else if ("1".equals(isAllowLocationNull)) {
                            // "1" updates the app-wide allowLocNull flag, saves the setting and
                            // connects without a location check. The return skips the location
                            // check below.
                            AppConfig.allowLocNull = true;
                            ConfigStore.save(MyApplication.getContext(), MyApplication.getLocKey(), "1");
                            connectDevice();
                            return;
                        }
                        // Reached for "0" and for any unrecognized answer, so the location is
                        // checked in both cases.
                        startLocationCheck();
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse result) {
                        MySlf4jLog.debug(logger, "##刷卡页面->获取商户信息：失败。 errorCode=" + errorCode + " errorMsg="
                                + errorMsg + StringUtils.formatElapsed(startTime));
                        DialogUtils.dismissLoading();
                        startLocationCheck();
                    }

                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(logger, "##刷卡页面->获取商户信息：超时。" + StringUtils.formatElapsed(startTime));
                        DialogUtils.dismissLoading();
                        startLocationCheck();
                    }
                });
            } else {
                // A previously stored "0" or any unknown value leads to the location check. Only
                // "1" connects directly.
                if ("0".equals(isAllowLocationNull)) {
                    startLocationCheck();
                } else if ("1".equals(isAllowLocationNull)) {
                    connectDevice();
                } else {
                    startLocationCheck();
                }
            }
        } else {
            // Reached when empty locations are allowed or the type is 9, which only reads a card
            // number.
            connectDevice();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 156 is handled, by running the location check. Because of the
        // locationChecked guard this does nothing if a check has already run.
        switch (requestCode) {
            case 156:
                startLocationCheck();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBatteryLow(BatteryStatus info) {
        int msgid;
        // A null status is treated as LOW, so a warning still appears.
        if (info == null) {
            MySlf4jLog.debug(logger, "BoxSwipe batteryStatus=" + info);
            info = BatteryStatus.LOW;
        }
        // Only CRITICALLY_LOW and LOW show a toast. Other statuses return without any message.
        switch (info) {
            case CRITICALLY_LOW:
                msgid = R.string.umsmpospi_powerTooLow;
                break;
            case LOW:
                msgid = R.string.umsmpospi_powerlow;
                break;
            default:
                return;
        }
        showToast(MyApplication.getResString(msgid), getPageTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MySlf4jLog.debug(logger, "##刷卡页面->进入刷卡页面。");
        // The view is not attached to the container here. The fragment framework attaches it.
        return inflater.inflate(R.layout.umsmpospi_fragment_box_swipe, container, false);
    }

    @Override
    public void onDestroyView() {
        // The reader is released and detached before the view goes away, so no callback touches
        // views that no longer exist.
        if (swipeDevice != null) {
            swipeDevice.resetUMSSwipe();
            swipeDevice.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }

        super.onDestroyView();
    }

    @Override
    public void onDeviceConnected() {
        MySlf4jLog.debug(logger, "##刷卡页面->易POS连接成功。");
        // Clearing the flag lets a later disconnect show the setup dialog again.
        deviceDisconnected = false;	// 将已断开标识还原
        LogUtil.debug("umsActivity onDeviceConnected " + "设备连接成功");
        DialogUtils.dismissLoading();
        // The card check starts only after the order query returns, since it needs the server
        // time.
        queryOrderInfo();

    }

    @Override
    public void onDeviceDisconnected() {
        MySlf4jLog.debug(logger, "##刷卡页面->易POS连接失败。");
        DialogUtils.dismissLoading();
        // The first disconnect cancels the pending card-wait timeout and shows the setup dialog.
        // Further disconnects show nothing until the flag is cleared by a reconnect or by choosing
        // setup.
        if (!deviceDisconnected) {
            uiHandler.removeCallbacks(timeoutRunnable);
            deviceDisconnected = true;
            showSwipeSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
        }

        LogUtil.debug("umsActivity onDeviceDisconnected " + "设备连接失败");
    }

    /**
     * These empty methods, and the others like them below, satisfy the reader delegate interface
     * for events this page does not use.
     */
    @Override
    public void onDevicePlugged() {

    }

    @Override
    public void onDeviceUnplugged() {

    }

    @Override
    public void onDisplayText(String info) {

    }

    @Override
    public void onError(ErrorCode errorCode, String message) {
        MySlf4jLog.warn(logger, "刷卡页面msg=" + message);
        // The two reader messages about opening the card reader are replaced by the swipe-timeout
        // text. Any other message is passed through MyApplication.localize.
        if ((message != null && "open cardreader time out".equals(message))
                || (message != null && "open cardreader error".equals(message))) {
            message = MyApplication.getResString(R.string.umsmpospi_swipeCardTimeOut);
        }
        DialogUtils.dismissLoading();
        // Every reader error ends the transaction with a device-side FAIL_POS_N code.
        finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(), MyApplication.localize(message));
    }

    @Override
    public void onNoDeviceDetected() {
        LogUtil.debug("umsActivity onNoDeviceDetected " + "未检测到设备");
        // Shares the once-only guard with onDeviceDisconnected. Unlike it, this does not cancel
        // the timeout or dismiss the loading dialog.
        if (!deviceDisconnected) {
            deviceDisconnected = true;
            showSwipeSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
        }
    }

    @Override
    public void onPowerDown() {

    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> transMap) {
        MySlf4jLog.debug(logger, "##刷卡页面->发送交易请求。");
        LogUtil.debug("umsActivity onRequestOnlineProcess");
        // Called when the reader needs the online step for a chip or contactless card. It copies
        // the card data into the shared fields that the refund and exchange-rate requests read.
        pbocKsn = transMap.get("pbocKsn");
        cardSeqNum = transMap.get("cardSeqNum");
        icData = transMap.get("icData");

        trackKsn = transMap.get("trackKsn");
        // The track and PIN data come from the "encTrack2Ex" and "encPIN" entries, not from keys
        // named like the fields.
        track2DataKsn = transMap.get("encTrack2Ex");
        pinKsn = transMap.get("pinKsn");
        personIdDataKsn = transMap.get("encPIN");

        //保存电子签名键值对
        if (transactionInfo.transactionType != 4
                && transactionInfo.transactionType != 12 && transactionInfo.transactionType != 6) {
            saveIcRemarks(transMap);
        }

        // For the listed types nothing is sent here. Refund types 4 and 12 start the refund, type
        // 17 queries the exchange rate, and any other type, including 9, ends as an unknown
        // request.
        switch (transactionInfo.transactionType) {
            case 1:
            case 2:
            case 5:
            case 11:
            case 16:
            case 10:
            case 14:
            case 7:
            case 6:
            case 8:
                break;
            case 4:
            case 12:
                refundTransaction();
                break;
            case 17:
                queryExchangeRate();
                break;
            default:
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_N.getCode(), MyApplication.getResString(R.string.umsmpospi_unknownRequest));
        }

    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {

    }

    @Override
    public void onReturnApduResult(boolean arg0, String arg1, int arg2) {

    }

    @Override
    public void onReturnAuthenticateDeviceResult(String data, String deviceId) {
        LogUtil.debug("umsActivity onReturnAuthenticateDeviceResult data=" + data + " deviceId=" + deviceId);
    }

    @Override
    public void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
        String serviceCode;
        // decodeData is read before any null check, so the reader must always pass a map here.
        String cardAuthData = decodeData.get("authData");
        MySlf4jLog.printSafeWord(logger, "易POS设备信息->等待数据。authData: " + maskCardNum(cardAuthData) + " " + terminalTime
                + " type=" + checkCardResult);

        LogUtil.debug("umsActivity onReturnCheckCardResult checkCardResult=" + checkCardResult);

        // The result is stored so onReturnPINResult can tell an inserted-card PIN cancel from a
        // swipe PIN cancel.
        this.checkCardResult = checkCardResult;
        switch (checkCardResult) {
            case MCR: // 刷卡成功
                MySlf4jLog.debug(logger, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（磁条卡）");
                // Each successful card type records the reader's device number for the later
                // requests.
                boxId = decodeData!= null ? decodeData.get("deviceId") : "";
                MySlf4jLog.info(logger, "易POS设备信息->1设备号：" + boxId);
                cardType = CardType.MEGNETIC_CARD;

                if (transactionInfo.transactionType == 9) {	// 查询卡号只需要显示得到的卡号
                    finishWithCardNum(decodeData.get("maskedPAN"));
                    return;
                }
                // 需判断刷到的卡是否为IC卡
                serviceCode = decodeData.get("serviceCode");
                // A swiped card whose service code starts with 2 or 6 must be inserted instead,
                // when the transaction supports chip cards and the message type is neither of the
                // two excluded ones. This check dereferences msgType, so msgType must not be null
                // here.
                if (transactionInfo.supportICCard && isIccCardServiceCode(serviceCode)
                        && !transactionInfo.msgType.equals("20021365") && !transactionInfo.msgType.equals("50021365")) {		// 当服务代码首位为2或6时判断为IC卡
                    // The message differs only by whether the MUST_QPASS online option is active.
                    if (pbocOption != PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS) {
                        finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                                MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_ICCNoDown));
                    } else {
                        finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                                MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_ICCNoDowngrade));
                    }
                    return;
                }
                // Swiped-card data is kept for the requests, and the PIN request then leads to
                // onReturnPINResult.
                trackKsn = decodeData.get("trackKsn");
                track2DataKsn = decodeData.get("encTrack2Ex");
                authData = decodeData.get("authData");
                swipeDevice.requestPIN();
                break;
            case ICC:
                MySlf4jLog.debug(logger, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（IC卡插卡）");
                boxId = decodeData!= null ? decodeData.get("deviceId") : "";
                MySlf4jLog.info(logger, "易POS设备信息->2设备号：" + boxId);
                // Inserted cards are accepted when offline or chip support is on. The reader then
                // goes on to the online step itself.
                if (transactionInfo.supportOffline || transactionInfo.supportICCard) {
                    cardType = CardType.IC_CARD;
                    authData = decodeData.get("authData");
                } else {
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_N.getCode(), MyApplication.getResString(R.string.umsmpospi_canNotSupportIC));
                    // Set after finishTransaction, so this rejection result is sent and any later
                    // finish call is ignored.
                    cannotContinue = true;
                }
                break;
            case QPASS:
                MySlf4jLog.debug(logger, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（IC卡挥卡）");
                boxId = decodeData!=null ? decodeData.get("deviceId") : "";
                MySlf4jLog.info(logger, "易POS设备信息->3设备号：" + boxId);
                // Tapped cards also need quick-pass support. Missing chip or offline support gives
                // the chip message, and missing quick-pass support gives its own message.
                if (transactionInfo.supportOffline || transactionInfo.supportICCard) {
                    if (transactionInfo.supportQpass) {
                        cardType = CardType.CONTACTLESS_CARD;
                        authData = decodeData.get("authData");
                    } else {
                        finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                                MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_N.getCode(), MyApplication.getResString(R.string.umsmpospi_canNotSupportQpass));
                        cannotContinue = true;
                    }

                } else {
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_N.getCode(), MyApplication.getResString(R.string.umsmpospi_canNotSupportIC));
                    cannotContinue = true;
                }
                break;
            case PENDING_PROCESS:
                // Remembered so that a following TERMINATED result queries the order and uploads
                // IC data instead of failing.
                pendingProcess = true;
                authData = decodeData.get("authData");
                break;
            case NONE: // 未获得到刷卡结果
                // With no card yet, a timeout is armed that ends the transaction as a device
                // timeout unless the reader has disconnected by then. The button-click reset is
                // excluded through swipeClicked.
                if (!deviceDisconnected && !swipeClicked) {	// 未断开连接的前提下，等待刷卡
                    timeoutRunnable = new Runnable() {

                        @Override
                        public void run() {
                            if (!deviceDisconnected) {
                                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(),
                                        MAIN.BUSNESS_ERROR.getCode(), MAIN.BUSNESS_ERROR.getMsg(),
                                        SUB.FAIL_POS_TIMEOUT.getCode(), MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                            }
                        }
                    };
                    // The delay is 30 milliseconds. onDeviceDisconnected cancels it through
                    // removeCallbacks.
                    uiHandler.postDelayed(timeoutRunnable, 30L);
                }
                // Cleared on every NONE result, so a click suppresses only one timeout.
                swipeClicked = false;
                break;
            case BAD_SWIPE: //错刷
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_swipeCardFail));
                break;
            case MAG_HEAD_FAIL:
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_magHeadFail));
                break;
            case NOT_ICC: //不是IC卡
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_notIcc));
                break;
            case OLD_DEVICE:
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(), MyApplication.getResString(R.string.umsmpospi_oldDevice));
                break;
            default: // timeout, etc
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_TIMEOUT.getCode(), MyApplication.getResString(R.string.umsmpospi_swipeCardTimeOut));
                break;
        }
    }


    @Override
    public void onReturnCheckDeviceResult(boolean success) {
        LogUtil.debug("umsActivity onReturnCheckDeviceResult result=" + success);

    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoMap) {

    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> arg0) {

    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int arg0, ArrayList<Hashtable<String, String>> arg1) {

    }

    @Override
    public void onReturnKsn(Hashtable<String, String> ksn) {
        LogUtil.debug("umsActivity onReturnKsn");
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> arg0) {

    }

    @Override
    public void onReturnPAN(String arg0) {

    }

    @Override
    public void onReturnPINResult(PINResult pinResult, String pinKsn, String encPIN) {

        MySlf4jLog.debug(logger, "##刷卡页面->已获取磁条卡输密结果。");
        LogUtil.debug("umsActivity onReturnPINResult result=" + pinResult);
        // Handles the PIN step for swiped cards. An entered PIN must come with both KSN and
        // encrypted block, or the transaction is cancelled.
        switch (pinResult) {
            case ENTERED:
                if (pinKsn == null || encPIN == null) {
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), SUB.CANCEL_POS.getCode(), MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                    return;
                }
                personIdDataKsn = encPIN;
                this.pinKsn = pinKsn;
                break;
            case BYPASS: // 不输入密码
                // Bypass stores empty strings, so the refund and rate requests send empty PIN
                // fields instead of nulls.
                personIdDataKsn = "";
                this.pinKsn = "";
                break;
            case CANCEL:
                // A cancel during an inserted-card check sends no result here. For other cards the
                // transaction ends with FAIL_POS_T.
                if (checkCardResult != CheckCardResult.ICC) {
                    finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_T.getCode(), SUB.FAIL_POS_T.getMsg());
                }
                return;
            case UNSUPPORTED:
                finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.CANCEL_POS.getCode(), MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                return;
            default:
                break;
        }
        MySlf4jLog.debug(logger, "##刷卡页面->发送交易请求。");
        // Mirrors onRequestOnlineProcess: refund for 4 and 12, rate query for 17. Other types do
        // nothing after the PIN.
        switch (transactionInfo.transactionType) {
            case 4:
            case 12:
                refundTransaction();
                break;
            case 17:
                queryExchangeRate();
                break;
            default:
                break;
        }

    }

    @Override
    public void onReturnPowerOffIccResult(boolean arg0) {

    }

    @Override
    public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {

    }

    @Override
    public void onReturnPrintInfoResult(PrintInfoResult arg0) {

    }

    @Override
    public void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> transMap) {
        LogUtil.debug("errCode = " + transMap.get("errCode") + "--- errInfo = " + transMap.get("errInfo"));
        //IC卡交易结果
        LogUtil.debug("umsActivity onReturnTransactionResult transactionResult=" + transactionResult);

        // Final IC outcome from the reader after online processing. It decides between uploading
        // IC data, ending with an error or completing.
        switch (transactionResult) {
            case APPROVED:
                MySlf4jLog.debug(logger, "##刷卡页面->APPROVED");
                if (transactionInfo.transactionType == 9) {	// 查询卡号只需要显示得到的卡号
                    finishWithCardNum(transMap.get("PAN"));
                    return;
                }
                // Approved IC results upload their data with needReversal false, then go to the
                // e-signature page.
                handleOnlineTransactionResult(transactionResult, transMap, false);
                break;
            case DECLINED:
                MySlf4jLog.debug(logger, "##刷卡页面->DECLINED");
                // Declines show the reader's error text chosen by buildErrorText, with the
                // card-declined resource as fallback.
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(),
                        buildErrorText(transMap, R.string.umsmpospi_cardDeclindTrasaction));
                break;
            case TERMINATED:
                MySlf4jLog.debug(logger, "##刷卡页面->TERMINATED");
                // The flag is cleared before the order query so a second TERMINATED result takes
                // the normal path.
                if (pendingProcess) { // 交易处理中，需要根据订单号查询订单信息再上送IC卡数据
                    pendingProcess = false;
                    showToast(MyApplication.getResString(R.string.umsmpospi_unfinishedBusiness), getPageTag());
                    queryOrderThenHandle(transMap.get("orderId"), transactionResult, transMap);
                    return;
                }

                String respPbocKsn = transMap.get("pbocKsn");
                String respTcData = transMap.get("tcData");
                String respReversalData = transMap.get("reversalData");
                String respScriptData = transMap.get("scriptData");
                // Reversal is requested only with retryAfterFailure set and at least one of
                // pbocKsn, TC or reversal data present. The script data is read but not part of
                // this test.
                if ((StringUtils.isNotEmpty(respPbocKsn) || StringUtils.isNotEmpty(respTcData) || StringUtils.isNotEmpty(respReversalData)) && retryAfterFailure) {
                    handleOnlineTransactionResult(transactionResult, transMap, true);
                    return;
                } else if (retryAfterFailure) { // 没有需要上送的数据时直接完成当前交易
                    swipeDevice.confirmTransaction();
                    retryAfterFailure = false;
                    completeTransaction();
                    return;
                }
                // Reached when retryAfterFailure is false, whatever data the reader returned.
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_T.getCode(), SUB.FAIL_POS_T.getMsg());
                break;
            case OFFLINE_ACCEPTED:
                // Offline acceptance only logs. No result is sent and the page stays open.
                MySlf4jLog.debug(logger, "##刷卡页面->OFFLINE_ACCEPTED");
                break;
            case CANCEL:
                MySlf4jLog.debug(logger, "##刷卡页面->CANCEL");
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_T.getCode(), SUB.FAIL_POS_T.getMsg());
                break;
            case DEVICE_ERROR:
                MySlf4jLog.debug(logger, "##刷卡页面->DEVICE_ERROR");
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(),
                        buildErrorText(transMap, R.string.umsmpospi_deviceError));
                break;
            default:
                MySlf4jLog.debug(logger, "##刷卡页面->default");
                finishTransaction(SUB_CODE_PLATFORM.DEVICE.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                        MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_POS_N.getCode(),
                        buildErrorText(transMap, R.string.umsmpospi_deviceTerminatedTrasaction));
        }
    }

    @Override
    public void onReturnUpdateAIDResult(boolean arg0) {

    }

    @Override
    public void onReturnUpdateRIDResult(boolean arg0) {

    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UpgradeFirmwareInfo arg0, String arg1) {

    }

    @Override
    public void onStartPboc() {

    }

    @Override
    public void onWaitingForCard() {
        // 易POS已准备好等待刷卡，等待刷卡结果到来
        LogUtil.debug("umsActivity onWaitingForCard");
        // The swipe button becomes usable only once the reader is waiting for a card, so a click
        // cannot reset a reader that is not ready yet.
        swipeButton.setEnabled(true);
    }

    /**
     * Waits for a fresh location fix when none was cached at startLocationCheck. It ends the
     * transaction or connects the reader depending on the fix.
     */
    class RelocationListener extends LocationListenerBase {

        private RelocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            super.onReceiveLocation(location);
            DialogUtils.dismissLoading();
            LogUtil.info("Location重新定位信息：" + LocationManager.getLocation() + "，地址：" + LocationManager.getAddress());
            try {
                // 重新定位失败则结束交易
                if (org.apache.commons.lang3.StringUtils.isBlank(LocationManager.getLocation())) {
                    // A fix that still gives a blank location ends the transaction with
                    // FAIL_LOCATION.
                    showToast(MyApplication.getResString(R.string.umsmpospi_box_swipe_relocation_fail),
                            getPageTag());
                    finishTransaction(SUB_CODE_PLATFORM.APP.getCode(), MAIN.BUSNESS_ERROR.getCode(),
                            MAIN.BUSNESS_ERROR.getMsg(), SUB.FAIL_LOCATION.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_box_swipe_relocation_fail));
                } else { // 定位成功，开始连接设备
                    // The animation is started again because this step follows the loading dialog
                    // shown during relocation.
                    startCardAnimation();
                    connectDevice();
                }
                // After 60000 ms (one minute) a java.util.Timer thread registers a new plain
                // listener, whether or not the fix succeeded.
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LocationManager.getInstance().addListener(new LocationListenerBase());
                    }
                }, 60000L);

            } catch (Exception e) {
                // Any exception in this callback is only logged, so a failure here leaves the page
                // as it is.
                LogUtil.info(e.getLocalizedMessage());
            }
        }


    }

    /**
     * 刷卡类型
     */
    enum CardType {
        /**
         * Recorded by onReturnCheckCardResult. refundTransaction uses it to decide whether to
         * confirm on the reader, which applies only to IC_CARD and CONTACTLESS_CARD.
         */
        MEGNETIC_CARD,			// 磁条卡
        IC_CARD,				// 插卡IC卡
        CONTACTLESS_CARD		// 非接交易
    }
}
