/*
 * Runs one card transaction on a card-reader page. It checks whether a location is required,
 * connects the reader, fetches server time and order data, and asks the reader to read a card. It
 * then sends the matching pay, cancel, refund, pre-authorization, balance or exchange-rate
 * request, and ends either on the voucher page or with a result bundle. The fragment is the
 * reader's delegate, so progress comes back through the onReturn… and onRequest… callbacks. These
 * call private submit and query methods, whose network callbacks carry the flow onward. Shared
 * fields pass card data from reader callbacks into requests, and flags such as requestSent,
 * reversalPending, pendingProcess, cardUnsupported and disconnectHandled gate the later steps.
 */
package com.chinaums.mpos.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.ConfigStore;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.ValidationChain;
import com.chinaums.mpos.LengthRule;
import com.chinaums.mpos.NonEmptyRule;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionDetailResultInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.UploadEleSignInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.AcquireCancelAction;
import com.chinaums.mpos.net.action.BalanceInquiryAction;
import com.chinaums.mpos.net.action.ForeignCardQueryERAction;
import com.chinaums.mpos.net.action.GeneralReverseAction;
import com.chinaums.mpos.net.action.GetMerchantInfoAction;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.GetServerTimeAction;
import com.chinaums.mpos.net.action.ICUploadAction;
import com.chinaums.mpos.net.action.RefundAction;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.LocationManager;
import com.chinaums.mpos.LocationListenerBase;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxSwipeFragment extends BaseFragment implements UMSSwipeICCDelegate {

    private final Timer timer = new Timer();
    /**
     * Runs the delayed cancel posted when the reader reports CheckCardResult.NONE.
     * onDeviceDisconnected removes that task from this handler, so a lost connection shows the
     * setup dialog instead of a cancel result.
     */
    private Handler handler = new Handler();
    private AnimationDrawable animationDrawable;
    private TranslateAnimation translateAnimation;
    private TextView cardNumPrompt;
    private TextView numOrPrompt;
    private LinearLayout iccCardLayout;
    private LinearLayout quickPassLayout;
    private LinearLayout buttonLayout;
    private Space spaceOne;
    private Space spaceTwo;
    private TextView lineOne;
    private TextView lineTwo;
    private Button swipeButton;
    private ImageView animationImage;
    /**
     * 进入页面时的参数
     */
    private TransactionInfo transactionInfo;

    /**
     * Encrypted PIN data and its key serial number. They are set from the PIN callback or from the
     * online-process data, emptied when PIN entry is bypassed, and copied into the payment,
     * refund, cancel and balance requests.
     */
    private String personIdDataKsn;
    private String pinKsn;

    /**
     * 内部使用变量
     */
    private String authTime;
    /**
     * Reader processing option chosen by setupSwipeOption from the transaction type and RFID
     * support. The swipe button may turn a *_ICCARD_MUST_QPASS value into its plain counterpart,
     * and fetchOrderInfo reads it to pick the on-screen hint.
     */
    private UMSSwipeBasic.PbocOption pbocOption;
    /**
     * Order amount as returned by the order query, before it may be raised to the total amount.
     * checkCard sends this value to the reader, and submitCancel sends it as the cancel amount.
     */
    private long cachedAmount;
    /**
     * Set when the reader reports PENDING_PROCESS. The next TERMINATED result consumes it: the
     * order is queried and the pending IC data uploaded, instead of the termination being reported
     * as a failure.
     */
    private boolean pendingProcess = false;
    /**
     * Set as a payment, refund or cancel request is about to go out. From then on handleCancel
     * ignores back presses, so the page cannot be left while the request is in flight.
     */
    private boolean requestSent = false;
    /**
     * Once an inserted or tapped card is refused, this makes finishWithError, finishWithDesc and
     * finishWithResId return at once. Later reader events therefore cannot replace the first
     * refusal result.
     */
    private boolean cardUnsupported = false;
    /**
     * Key serial numbers and encrypted track data from the reader. A swipe fills them in the MCR
     * branch, and chip and tap reads fill them in onRequestOnlineProcess; the request builders
     * copy them into each request.
     */
    private String trackKsn;
    private String track2DataKsn;
    /**
     * Last card-read outcome. checkCard resets it to NONE, and onReturnPINResult reads it so that
     * a cancelled PIN on an inserted card does not finish the page there.
     */
    private UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
    /**
     * IC card sequence number, encrypted IC data and its key serial number. Requests carry them
     * only in the IC_CARD and CONTACTLESS_CARD branches.
     */
    private String icCardSn;
    private String icCardDataKsn;
    private String icCardData;
    /**
     * Picks saleType and whether IC fields are sent: IC_CARD gives "10", CONTACTLESS_CARD gives
     * "11" and a magnetic card gives "0". It starts as magnetic and is set again on each card
     * read.
     */
    private CardType currentCardType = CardType.MEGNETIC_CARD;
    /**
     * Reader device id from the last card read. It is stored through DeviceManager.setDeviceId and
     * sent as boxId on the transaction requests and the IC upload.
     */
    private String boxId;
    /**
     * Auth data returned with the card read, set in the MCR, ICC, QPASS and PENDING_PROCESS
     * branches and copied into the transaction requests.
     */
    private String authData;
    /**
     * Reader driver taken from DriverManager; it stays null when no driver is configured. This
     * fragment is its delegate from connectDevice until one of the reset helpers swaps in a
     * UMSSwipeDelegateAdaptor.
     */
    private UMSSwipeICC swipeDriver;
    /**
     * True once the server accepted the payment. The TERMINATED branch and the IC upload callbacks
     * use it to choose between showing the voucher and the reversal path.
     */
    private boolean reversalPending = false;
    /**
     * Keeps the setup dialog from appearing twice for one connection failure, and stops the
     * delayed NONE cancel. It is cleared on connect and when the settings page is opened.
     */
    private boolean disconnectHandled = false;
    /**
     * Set by the swipe button, whose resetUMSSwipe makes the reader report NONE. The NONE branch
     * skips its cancel once for that reset and then clears the flag.
     */
    private boolean swipeRequested = false;
    private Runnable cancelTask;
    private LinearLayout mcrCardLayout;
    private String platformSeqId;

    /**
     * Accepts an order id only when it is non-empty and passes a LengthRule of 18. The
     * preauth-cancel request falls back to merOrderId when the id fails, for example when orderId
     * is null.
     */
    ValidationChain<String> orderIdValidator = new ValidationChain<String>("originOrderId")
            .addRule(new NonEmptyRule())
            .addRule(new LengthRule(18));

    /**
     * Copies the card data from the reader, plus the transaction's message type, organisation code
     * and debit-card flag, into a pay request. submitPreAuth, submitAuthCancel and
     * submitPreAuthCancel use it. saleType first follows the card type but is forced to "0" for
     * every transactionType except 6. So an inserted card in a type 7 request is sent with
     * saleType "0", while its IC data fields stay filled.
     */
    private PayRequest fillPayRequest(PayRequest payParam) {
        // authTime plus "00" matches the authRandom value that checkCard gave the reader for this
        // read.
        payParam.authRandomNum = authTime + "00";
        payParam.boxId = boxId;
        payParam.authData = authData;
        payParam.trackKsn = trackKsn;
        payParam.track2DataKsn = track2DataKsn;
        payParam.personIdDataKsn = personIdDataKsn;
        payParam.pinKsn = pinKsn;
        payParam.msgType = transactionInfo.msgType;
        payParam.orgCode = transactionInfo.orgCode;
        payParam.isSupportDebitCard = transactionInfo.isSupportDebitCard;

        if (currentCardType == CardType.IC_CARD) {
            payParam.saleType = "10";
            payParam.icCardData = icCardData;
            payParam.icCardSn = icCardSn;
            payParam.icCardDataKsn = icCardDataKsn;
        } else if (currentCardType == CardType.CONTACTLESS_CARD) {
            payParam.saleType = "11";
            payParam.icCardData = icCardData;
            payParam.icCardSn = icCardSn;
            payParam.icCardDataKsn = icCardDataKsn;
        } else {
            payParam.saleType = "0";
        }

        if (transactionInfo.transactionType != 6) {
            payParam.saleType = "0";
        }

        payParam.secuityCode = MerchantInfoStore.getInstance().secuityCode;
        return payParam;
    }

    /**
     * Wraps TransactionStatusBundle.toResponseJson with a fresh ResponseParam that carries only
     * the platform sub code. The preauth and cancel callbacks use it to build the ums_response
     * string.
     */
    private String buildResponse(
            Const.Transaction transaction, String sub_code_platform, String code, String msg,
            String subCode, String subMsg) {
        ResponseParam result = new ResponseParam();
        result.sub_code_platform = sub_code_platform;
        return TransactionStatusBundle.toResponseJson(transaction, result, null, code, msg, subCode, subMsg);
    }

    /**
     * The online-result table is a Hashtable, which throws NullPointerException on a null value,
     * so response fields pass through here before they are put.
     */
    private String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Builds the text shown for a reader failure as the message followed by the code in
     * parentheses. A code that is not an integer becomes Integer.MAX_VALUE. Codes from -8025 to
     * -8000 keep the reader's errInfo, or use StringUtils.getErrorMsg when errInfo is empty or the
     * text "null". Outside that range, -8999, 245, -1 to -3, 248 to 253 and 255 keep errInfo; 254
     * uses the fallback string; anything else uses errResId. Example: errCode "x" becomes
     * 2147483647 and gives getResString(errResId) + "(2147483647)".
     */
    private String buildErrorMessage(Hashtable<String, String> transactionResultData, int errResId) {
        int errCode;
        String errMsg = transactionResultData.get("errInfo");

        try {
            errCode = Integer.parseInt(transactionResultData.get("errCode"));
        } catch (NumberFormatException e) {
            errCode = Integer.MAX_VALUE;
        }

        if (errCode < -8025 || errCode > -8000) {
            if (errCode == -8999 || errCode == 245) {
                return errMsg + "(" + errCode + ")";
            }

            switch (errCode) {
                case -1:
                case -2:
                case -3:
                    break;
                case 248:
                case 249:
                case 250:
                case 251:
                case 252:
                case 253:
                case 255:
                    break;
                case 254:
                    errMsg = MyApplication.getResString(R.string.umsmpospi_fallback);
                    break;
                default:
                    errMsg = MyApplication.getResString(errResId);
                    break;
            }
        } else if (TextUtils.isEmpty(errMsg) || "null".equals(errMsg)) {
            errMsg = StringUtils.getErrorMsg(errCode);
            return errMsg + "(" + errCode + ")";
        }
        return errMsg + "(" + errCode + ")";
    }

    /**
     * Splits the reader's mark string on "|" into groups, then each group on ":". The first part
     * is the key and the second the value, or "" when a group has no colon. Example:
     * "TC:AB|UNPR:12|Term Capa" gives TC=AB, UNPR=12 and "Term Capa"="". Text after a second colon
     * is dropped, a repeated key keeps its last value, and null returns an empty map.
     */
    private HashMap<String, String> parseRemarks(String mark) {
        if (mark == null) {
            return new HashMap<String, String>();
        }
        HashMap<String, String> remarks = new HashMap<String, String>();
        String[] groups = mark.split("\\|");
        for (String group : groups) {
            String[] entry = group.split(":");
            if (entry.length > 1) {
                remarks.put(entry[0], entry[1]);
            } else {
                remarks.put(entry[0], "");
            }
        }
        return remarks;
    }

    /**
     * Ends the page with args completed by fillResultBundle, taking resultDesc from a string
     * resource. It does nothing once cardUnsupported is set. It first resets the reader and gives
     * it an adaptor delegate, so no further reader events reach this fragment.
     */
    private void finishWithResId(Bundle args, int resId) {
        if (cardUnsupported) {
            return;
        }
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }

        transactionInfo.resultDesc = MyApplication.getResString(resId);
        returnResult(TransactionStatusBundle.fillResultBundle(transactionInfo, args));
    }

    /**
     * Same as finishWithResId but takes the description text directly. The pay, refund and
     * order-query error callbacks pass the server's message this way.
     */
    private void finishWithDesc(Bundle args, String resultDesc) {
        if (cardUnsupported) {
            return;
        }

        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(
                    new UMSSwipeDelegateAdaptor(context));
        }

        transactionInfo.resultDesc = resultDesc;
        returnResult(TransactionStatusBundle.fillResultBundle(transactionInfo, args));
    }

    /**
     * Second half of the pending-process recovery that queryOrderThenHandle starts. If the reader
     * left no script, TC or reversal data, nothing is uploaded: the transaction is confirmed and
     * fetchOrderInfo restarts the read. Otherwise the data is uploaded, and the read restarts the
     * same way on success or on an error that still returned a response body. Only an error
     * without a body, or a timeout, ends the page.
     */
    private void uploadIcTcData(final UMSSwipeBasic.TransactionResult transactionResult,
            final Hashtable<String, String> transactionResultData) {
        String orderId = transactionResultData.get("orderId");
        String pbocKsn = transactionResultData.get("pbocKsn");
        String scriptData = transactionResultData.get("scriptData");
        String tcData = transactionResultData.get("tcData");
        String reversalData = transactionResultData.get("reversalData");
        if (org.apache.commons.lang3.StringUtils.isEmpty(scriptData) && org.apache.commons.lang3.StringUtils.isEmpty(tcData) && org.apache.commons.lang3.StringUtils.isEmpty(reversalData)) {
            swipeDriver.confirmTransaction();
            fetchOrderInfo();
        } else {
            ICUploadAction.Request request = new ICUploadAction.Request();
            request.boxId = boxId;
            request.tcIcData = tcData;
            request.scrRstIcData = scriptData;
            // The reader's pbocKsn is the key serial number of the uploaded IC data.
            request.icCardDataKsn = pbocKsn;
            request.orderId = orderId;
            // Reversal data is sent only when the transaction supports reversal; otherwise the
            // field is an empty string.
            if (transactionInfo.supportReversal) {
                request.reversalIcData = reversalData;
            } else {
                request.reversalIcData = "";
            }

            NetManager.TIMEOUT timeout = NetManager.TIMEOUT.NORMAL;
            NetCallback callback = new NetCallback() {
                @Override
                public void onSuccess(Context context, BaseResponse respData) {
                    swipeDriver.confirmTransaction();
                    fetchOrderInfo();
                }

                @Override
                public void onError(Context context, String errorCode, String errorMsg,
                        BaseResponse respData) {
                    // An error that still carries a response body is treated like success: the
                    // reader is confirmed and the read starts again.
                    if (respData != null) {
                        swipeDriver.confirmTransaction();
                        fetchOrderInfo();
                    } else {
                        if (StringUtils.isNotEmpty(errorCode)) {
                            finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    errorCode,
                                    MyApplication.getResString(R.string.umsmpospi_ICPostError));
                        } else {
                            finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getMsg(),
                                    Const.SUB.FAIL_NETWORK_N.getCode(),
                                    MyApplication.getResString(R.string.umsmpospi_ICPostError));
                        }
                    }
                }

                @Override
                public void onTimeout(Context context) {
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_ICPostTimeOut));
                }
            };
            sendRequest(request, timeout, ICUploadAction.Response.class, true, callback);
        }
    }

    /**
     * Handles the reader's final IC result after online authorization. It saves the signing
     * remarks, uploads the TC, script and reversal data, confirms the transaction on the reader
     * and then lets handleReversal choose between the voucher and an error. needReversal is false
     * for APPROVED, and true when the reader TERMINATED after the server had accepted the payment.
     */
    private void handleOnlineResult(final UMSSwipeBasic.TransactionResult transactionResult,
            final Hashtable<String, String> transactionResultData, final boolean needReversal) {
        MySlf4jLog.debug(logger, "##刷卡页面->IC卡，需要上送TC数据：开始。");
        final long startTime = System.currentTimeMillis();
        LogUtil.info("umsActivity handleOnlineTransactionResult transactionResult="
                + transactionResult);
        // 保存签名数据
        if (transactionInfo.transactionType != 4
                && transactionInfo.transactionType != 12
                && transactionInfo.transactionType != 6) {
            // Types 4, 12 and 6 skip this step. For all other types the stored remarks are
            // replaced and broadcast.
            saveIcRemarks(transactionResultData);
        }

        String orderId = transactionResultData.get("orderId");
        String pbocKsn = transactionResultData.get("pbocKsn");
        String scriptData = transactionResultData.get("scriptData");
        String tcData = transactionResultData.get("tcData");
        String reversalData = transactionResultData.get("reversalData");

        ICUploadAction.Request request = new ICUploadAction.Request();
        request.boxId = boxId;
        request.tcIcData = tcData;
        request.scrRstIcData = scriptData;
        request.icCardDataKsn = pbocKsn;
        request.orderId = orderId;
        if (transactionInfo.supportReversal) {
            request.reversalIcData = reversalData;
        } else {
            request.reversalIcData = "";
        }
        MySlf4jLog.debug(logger, "##supportReversal = " + transactionInfo.supportReversal);
        MySlf4jLog.debug(logger, "##orderId = " + transactionInfo.orderId);
        MySlf4jLog.debug(logger,
                "##二次授权" + (needReversal ? "失败，需要冲正#" : "成功，不需要冲正#") + needReversal);

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.NORMAL;
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse respData) {
                MySlf4jLog.debug(logger, "##刷卡页面->IC卡，需要上送TC数据：成功。"
                        + StringUtils.formatElapsed(startTime));
                swipeDriver.confirmTransaction();
                handleReversal(needReversal, transactionResultData);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse respData) {
                MySlf4jLog.debug(logger, "##刷卡页面->IC卡，需要上送TC数据：失败。errorCode=" + errorCode
                        + " errorMsg=" + errorMsg + StringUtils.formatElapsed(startTime));
                swipeDriver.confirmTransaction();
                // If the payment was accepted but this transaction cannot be reversed, the failed
                // upload is not reported: the flag is cleared and the voucher is shown. Every
                // other case goes to handleReversal as on success.
                if (reversalPending && !transactionInfo.supportReversal) {
                    reversalPending = false;
                    resetAndShowVoucher();
                } else {
                    swipeDriver.confirmTransaction();
                    handleReversal(needReversal, transactionResultData);
                }
            }

            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##刷卡页面->IC卡，需要上送TC数据：超时。"
                        + StringUtils.formatElapsed(startTime));
                swipeDriver.confirmTransaction();
                if (reversalPending && !transactionInfo.supportReversal) {
                    reversalPending = false;
                    resetAndShowVoucher();
                } else {
                    swipeDriver.confirmTransaction();
                    handleReversal(needReversal, transactionResultData);
                }
            }
        };
        sendRequest(request, timeout, ICUploadAction.Response.class, true, callback);
    }

    /**
     * Queries the order named in the reader's result, with noDetailInfo "0", before uploading
     * pending IC data. Any successful reply moves on to uploadIcTcData. Errors end the page as a
     * remote business error when the server returned a code, and as a network error otherwise.
     */
    private void queryOrderThenHandle(String orderId,
            final UMSSwipeBasic.TransactionResult transactionResult,
            final Hashtable<String, String> transactionResultData) {
        GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        request.orderId = orderId;
        request.noDetailInfo = "0";

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.NORMAL;
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse respData) {
                uploadIcTcData(transactionResult, transactionResultData);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse respData) {
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            errorMsg);
                } else {
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(),
                            errorMsg);
                }
            }

            @Override
            public void onTimeout(Context context) {
                finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_N.getCode(),
                        Const.SUB.FAIL_NETWORK_N.getMsg());
            }
        };
        sendRequest(request, timeout, GetOrderInfoAction.Response.class, true, callback);
    }

    /**
     * Turns the reader's mark string into SignRemarkInfo entries, renaming TC to ARQC, UNPR to
     * UnprNo and CVR to CVMR. A "Term Capa" key in any letter case gets the id "TermCapa" and no
     * name. A value that is the text "null" becomes "". The list replaces the stored remarks and
     * is then broadcast. Entry order follows HashMap iteration, not the order in the mark string.
     */
    private void saveIcRemarks(final Hashtable<String, String> transactionResultData) {
        List<SignRemarkInfo> remarks = new ArrayList<SignRemarkInfo>();
        LogUtil.info(
                "umsActivity saveICRemarks " + transactionResultData.get("mark"));

        HashMap<String, String> remarkMap = parseRemarks(transactionResultData.get("mark"));
        Iterator<String> it = remarkMap.keySet().iterator();
        while (it.hasNext()) {
            SignRemarkInfo remark = new SignRemarkInfo();
            String key = it.next();
            if ("TC".equals(key)) {
                remark.id = "ARQC";
                remark.name = "ARQC";
            } else if ("UNPR".equals(key)) {
                remark.id = "UnprNo";
                remark.name = "UnprNo";
            } else if ("CVR".equals(key)) {
                remark.id = "CVMR";
                remark.name = "CVMR";
            } else if ("Term Capa".equalsIgnoreCase(key)) {
                remark.id = "Term Capa".replace(" ", "");
            } else {
                remark.id = key;
                remark.name = key;
            }
            remark.value = "null".equals(remarkMap.get(key)) ? "" : remarkMap.get(key);
            remarks.add(remark);
        }
        MerchantInfoStore.setSignRemarks(remarks);
        broadcastEleSign();
    }

    /**
     * Final step after the IC upload: the outcome depends on needReversal and on whether the
     * transaction supports reversal.
     */
    private void handleReversal(final boolean needReversal,
            final Hashtable<String, String> transactionResultData) {
        if (needReversal && transactionInfo.supportReversal) { // 二次授权失败 && 需要冲正 ，直接返回提示
            finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.FAIL_POS_N.getCode(),
                    MyApplication.getResString(R.string.umsmpospi_reverseOk));
        } else { // 二次授权成功 || 不需要冲正，生成电子回单
            resetAndShowVoucher();
        }
    }

    /**
     * Guards a request when location data is required. It blocks only when allowLocNull is off,
     * the request's sourceLocation is null or blank, and the stored flag is "0". The default "-1"
     * (flag never saved) and "1" let the request through. On a block it shows a message, ends the
     * page with CANCEL_OTHER, resets the reader and returns false, so the caller returns without
     * sending.
     */
    private boolean checkLocationParam(BaseRequest request) {
        String reLocation = ConfigStore.get(
                MyApplication.getContext(),
                MyApplication.getLocKey(), "-1");
        LogUtil.info("hasLocationInRequestParam："
                + request.sourceLocation
                + " isAllowLocNull=" + reLocation);
        if (!AppConfig.allowLocNull
                && (request.sourceLocation == null ||
                "".equals(request.sourceLocation.trim()))
                && "0".equals(reLocation)) {
            showMessage(
                    MyApplication.getResString(
                            R.string.umsmpospi_box_swipe_relocation_fail),
                    getPageTag());

            LocationManager.getInstance()
                    .removeListener(new LocationListenerBase());

            finishWithError(
                    Const.SUB_CODE_PLATFORM.APP.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.CANCEL_OTHER.getCode(),
                    MyApplication.getResString(R.string.umsmpospi_noLocation));

            if (swipeDriver != null) {
                swipeDriver.resetUMSSwipe();
                swipeDriver.setUMSSwipeDelegate(
                        new UMSSwipeDelegateAdaptor(context));
            }
            return false;
        }
        return true;
    }

    /**
     * 返回错误信息
     *
     * @param sub_code_platform
     * @param code
     * @param msg
     * @param subCode
     * @param subMsg
     * @return true:成功返回true;否则返回false。
     */
    private boolean finishWithError(String sub_code_platform, String code, String msg,
            String subCode, String subMsg) {
        // Returns false and leaves the page open once a card was refused, so that refusal stays
        // the only result.
        if (cardUnsupported) {
            return false;
        }

        // Resetting the reader and giving it an adaptor delegate detaches this fragment before the
        // result is returned.
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }

        transactionInfo.resultDesc = subMsg; // 将错误信息存放在此
        Bundle args = new Bundle();
        ResponseParam result = new ResponseParam();
        result.sub_code_platform = sub_code_platform;
        String response = TransactionStatusBundle.toResponseJson(
                Const.Transaction.parseTransaction(transactionInfo.transactionType),
                result, null, code, msg, subCode, subMsg);
        args.putString("ums_response", response);

        // The main code chooses the status fields. NETWORK_ERROR marks a timeout. BUSNESS_ERROR
        // with one of the five POS or cancel sub codes marks a cancel, and other business errors
        // go through fillResultBundle. Any other main code returns only ums_response. Example:
        // CANCEL_BACK from the exit dialog gives putCancelStatus with the revoke-swipe text.
        switch (Const.MAIN.parseMAIN(code)) {
            case NETWORK_ERROR:
                args = TransactionStatusBundle.putTimeoutStatus(
                        args, transactionInfo.transactionType, transactionInfo.resultDesc);
                break;
            case BUSNESS_ERROR:
                if (subCode.equals(Const.SUB.FAIL_POS_T.getCode())
                        || subCode.equals(Const.SUB.FAIL_POS_TIMEOUT.getCode())
                        || subCode.equals(Const.SUB.CANCEL_POS.getCode())
                        || subCode.equals(Const.SUB.CANCEL_BACK.getCode())
                        || subCode.equals(Const.SUB.CANCEL_OTHER.getCode())) {
                    args = TransactionStatusBundle.putCancelStatus(
                            args, transactionInfo.transactionType, subMsg);
                } else {
                    args = TransactionStatusBundle.fillResultBundle(transactionInfo, args);
                }
                break;
            default:
                break;
        }
        returnResult(args);
        return true;
    }

    /**
     * Offers the device-setup page when no reader is chosen or the connection failed. Confirm
     * detaches this fragment from the reader, clears disconnectHandled so a later failure can
     * prompt again, and passes TransactionInfo to the settings page. Cancel ends the page as a
     * back-out with CANCEL_BACK.
     */
    private void showSetupDialog(int msgResId) {
        showConfirmDialog(MyApplication.getResString(msgResId),
                MyApplication.getResString(R.string.umsmpospi_setup),
                MyApplication.getResString(R.string.umsmpospi_cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        Bundle data = new Bundle();
                        data.putString("PLUGIN_TYPE", "plugin");
                        data.putString("TITLE_TEXT", transactionInfo.title);

                        if (swipeDriver != null) {
                            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
                        }

                        data.putParcelable("TransactionInfo", transactionInfo);
                        disconnectHandled = false;
                        switchPage("page_device_setting", data, PageSwitcherConst.AnimType.NONE);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.CANCEL_BACK.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                    }
                }, getPageTag());
    }

    /**
     * Treats a swiped stripe whose service code starts with 2 or 6 as belonging to a chip card;
     * null gives false.
     */
    private boolean isIcServiceCode(String serviceCode) {
        return serviceCode != null && (serviceCode.startsWith("2") || serviceCode.startsWith("6"));
    }

    /**
     * Binds the layout views and installs the swipe button handler, which starts a new card read
     * on demand.
     */
    @Override
    public void initView(View rootView) {
        cardNumPrompt = (TextView) rootView.findViewById(R.id.card_num_prompt);
        numOrPrompt = (TextView) rootView.findViewById(R.id.num_or_prompt);
        mcrCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_McrCard);
        iccCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_IccCard);
        quickPassLayout = (LinearLayout) rootView.findViewById(R.id.ll_QuickPass);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.ll_button);
        spaceOne = (Space) rootView.findViewById(R.id.space_one);
        spaceTwo = (Space) rootView.findViewById(R.id.space_two);
        lineOne = (TextView) rootView.findViewById(R.id.line_one);
        lineTwo = (TextView) rootView.findViewById(R.id.line_two);
        swipeButton = (Button) rootView.findViewById(R.id.btn_swipe_card);
        animationImage = (ImageView) rootView.findViewById(R.id.animation_image);

        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the reset, because resetUMSSwipe makes the reader report NONE, and
                // that NONE must not cancel the page.
                swipeRequested = true;
                if (swipeDriver != null) {
                    swipeDriver.resetUMSSwipe();
                }

                // Each *_ICCARD_MUST_QPASS option is replaced by its counterpart without that
                // suffix for the new read, for example ONLINE_PAY_ICCARD_MUST_QPASS becomes
                // ONLINE_PAY. Other options are kept.
                switch (pbocOption) {
                    case AUTHORIZATION_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION;
                        break;
                    case ONLINE_PAY_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY;
                        break;
                    case AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL;
                        break;
                    case AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE;
                        break;
                    case AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID;
                        break;
                    default:
                        break;
                }

                showSwipeUi();
                translateAnimation = null;
                startAnimation();
                // A null hint makes checkCard use its default text. It relies on authTime having
                // been set by an earlier fetchOrderInfo.
                checkCard(null);
            }
        });
    }

    /**
     * Back is always consumed; handleCancel decides whether to ask, cancel at once or ignore it.
     */
    @Override
    public boolean onBackPressed() {
        handleCancel();
        return true;
    }

    /**
     * The hardware back key goes to the same handleCancel as onBackPressed; other keys get the
     * base handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses which card prompts are visible, and the reader option, from transactionType and the
     * reader's RFID and chip support. For the nine types in the first list, a reader without RFID
     * but with chip support hides the tap prompt; otherwise the chip layout is hidden. For all
     * other types, RFID hides only the button row and no RFID hides the tap prompt. Example: type
     * 1 on an RFID reader hides the chip layout and uses ONLINE_PAY_ICCARD_MUST_QPASS.
     */
    private void setupSwipeOption() {
        if (transactionInfo.transactionType == 7
                || transactionInfo.transactionType == 6
                || transactionInfo.transactionType == 5
                || transactionInfo.transactionType == 2
                || transactionInfo.transactionType == 17
                || transactionInfo.transactionType == 11
                || transactionInfo.transactionType == 1
                || transactionInfo.transactionType == 16
                || transactionInfo.transactionType == 8) {
            if (!DeviceManager.getInstance().isSupportedRFID
                    && DeviceManager.isIccSupported()) {
                hideQuickPassUi();
            } else {
                hideIcLayout();
            }
        } else {
            if (DeviceManager.getInstance().isSupportedRFID) {
                hideButtonLayout();
            } else {
                hideQuickPassUi();
            }
        }

        switch (transactionInfo.transactionType) {
            case 1:
            case 16:
                if (DeviceManager.getInstance().isSupportedRFID) {
                    pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS;
                } else {
                    pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY;
                }
                break;
            case 2:
            case 17:
            case 11:
                if (DeviceManager.getInstance().isSupportedRFID) {
                    pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS;
                } else {
                    pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY;
                }
                break;
            case 4:
                pbocOption = UMSSwipeBasic.PbocOption.ONLINE_CANCEL;
                numOrPrompt.setVisibility(View.INVISIBLE);
                break;
            case 5:
                if (DeviceManager.getInstance().isSupportedRFID) {
                    pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS;
                } else {
                    pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION;
                }
                break;
            case 6:
                if (DeviceManager.getInstance().isSupportedRFID) {
                    pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS;
                } else {
                    pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE;
                }
                break;
            case 7:
                if (DeviceManager.getInstance().isSupportedRFID) {
                    pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS;
                } else {
                    pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL;
                }
                break;
            case 8:
                if (DeviceManager.getInstance().isSupportedRFID) {
                    pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS;
                } else {
                    pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID;
                }
                break;
            case 12:
                pbocOption = UMSSwipeBasic.PbocOption.ONLINE_CANCEL;
                break;
            case 10:
                pbocOption = UMSSwipeBasic.PbocOption.ONLINE_REFUND;
                break;
            case 9:
                // For type 9 the cardType argument decides: empty or the bank-card value reads
                // track 2, and anything else reads card info. checkCard then passes on the
                // cardType and cardOption arguments.
                String cardType = arguments.getString("cardType");
                if (TextUtils.isEmpty(cardType) || Const.CardType.BANKCARD.getValue().equals(
                        arguments.getString("cardType"))) {
                    pbocOption = UMSSwipeBasic.PbocOption.GET_TRACK2;
                } else {
                    pbocOption = UMSSwipeBasic.PbocOption.GET_CARD_INFO;
                }
                break;
            case 14:
                pbocOption = UMSSwipeBasic.PbocOption.ONLINE_INQUIRY;
                // The balance inquiry hides the tap prompt when checkUapiInstalled returns false.
                if (!DeviceIdProvider.checkUapiInstalled(context, true)) {
                    hideQuickPassUi();
                }
                break;
            // Any type not listed here falls back to ONLINE_PAY.
            default:
                pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY;
                break;
        }
    }

    private void hideIcLayout() {
        iccCardLayout.setVisibility(View.GONE);
        lineOne.setVisibility(View.GONE);
    }

    /**
     * Layout for a manual read after the button is pressed. The magnetic prompt and button row are
     * removed, the chip prompt shows, and the tap prompt keeps its space but is invisible.
     */
    private void showSwipeUi() {
        mcrCardLayout.setVisibility(View.GONE);
        spaceOne.setVisibility(View.VISIBLE);
        lineOne.setVisibility(View.GONE);
        iccCardLayout.setVisibility(View.VISIBLE);
        quickPassLayout.setVisibility(View.INVISIBLE);
        buttonLayout.setVisibility(View.GONE);
    }

    private void hideButtonLayout() {
        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the tap prompt's space in the layout, while the button row
     * and the second divider are removed.
     */
    private void hideQuickPassUi() {
        buttonLayout.setVisibility(View.GONE);
        quickPassLayout.setVisibility(View.INVISIBLE);
        lineTwo.setVisibility(View.GONE);
    }

    /**
     * Sends the fillPayRequest request for transactionType 6 with the current orderId. On success
     * it stores the response, amount and signing title. It then builds the voucher bundle through
     * buildTransactionBundle with 6, keeps the caller's needSignPic value, confirms and detaches
     * the reader, and opens the voucher page. Errors and timeouts return a bundle with fail or
     * timeout status fields plus a ums_response.
     */
    private void submitPreAuth(final Bundle args) {
        PayRequest payParam = new PayRequest();
        payParam.orderId = transactionInfo.orderId;

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.NORMAL;
        NetCallback callback = new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse mainData) {
                DialogUtils.dismissLoading();
                PayResponse payResp = (PayResponse) mainData;
                transactionInfo.payResponse = payResp;
                transactionInfo.orderId = payResp.orderId;
                transactionInfo.amount = Long.parseLong(payResp.amount);
                transactionInfo.siginTitle = MyApplication.getResString(R.string.umsmpospi_pre_auth_complete);

                String needSignPic = args.getString("needSignPic");
                Bundle data = buildTransactionBundle(BoxSwipeFragment.this.arguments, transactionInfo, 6);
                data.putParcelable("TransactionInfo", transactionInfo);
                data.putString("needSignPic", needSignPic);
                swipeDriver.confirmTransaction();
                if (swipeDriver != null) {
                    swipeDriver.resetUMSSwipe();
                    swipeDriver.setUMSSwipeDelegate(
                            new UMSSwipeDelegateAdaptor(context));
                }
                switchPage("page_electric_voucher", data, PageSwitcherConst.AnimType.NONE);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse mainData) {
                DialogUtils.dismissLoading();
                Bundle data = new Bundle();
                data.putString("resultStatus", "fail");
                data.putString("preAuthFinStatus", "fail");
                data.putString("printStatus", "fail");
                data.putString("signatureStatus", "unUpload");
                data.putString("resultInfo", errorMsg);
                String response;
                // A non-empty server code marks a remote business error. An empty code is reported
                // as a network timeout with the trade-timeout text.
                if (StringUtils.isNotEmpty(errorCode)) {
                    response = buildResponse(Const.Transaction.parseTransaction(
                                    transactionInfo.transactionType),
                            Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            errorMsg);
                } else {
                    response = buildResponse(Const.Transaction.parseTransaction(
                                    transactionInfo.transactionType),
                            Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));
                }
                data.putString("ums_response", response);
                finishWithResult(data);
            }

            @Override
            public void onTimeout(Context context) {
                DialogUtils.dismissLoading();
                Bundle data = new Bundle();
                data.putString("preAuthFinStatus", "timeout");
                data.putString("resultStatus", "timeout");
                data.putString("printStatus", "fail");
                data.putString("signatureStatus", "unUpload");
                data.putString("resultInfo",
                        MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));
                String response = buildResponse(Const.Transaction.parseTransaction(
                                transactionInfo.transactionType),
                        Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_T.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));

                data.putString("ums_response", response);
                finishWithResult(data);
            }
        };
        sendRequest(fillPayRequest(payParam), timeout, PayResponse.class, true, callback);
    }

    /**
     * Ends a card-number read with success. The number is masked with maskCardNo for every option
     * except GET_CARD_INFO, and the same value goes into both the bundle and the JSON response.
     */
    private void showCardNum(String cardnum) {
        Bundle data = new Bundle();
        data.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_success));
        data.putString("resultStatus", "success");

        if (pbocOption != UMSSwipeBasic.PbocOption.GET_CARD_INFO && !"gx".equals("aar")) {
            cardnum = StringUtils.maskCardNo(cardnum);
        }
        data.putString("cardNum", cardnum);

        transactionInfo.resultDesc = MyApplication.getResString(R.string.umsmpospi_success);

        ResponseParam result = new ResponseParam();
        result.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        result.data.cardNum = cardnum;
        String response = TransactionStatusBundle.toResponseJson(
                Const.Transaction.parseTransaction(transactionInfo.transactionType),
                result, null, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(),
                Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg());
        data.putString("ums_response", response);
        returnResult(data);
    }

    /**
     * Identifies the order by orderId when the validator accepts it, otherwise by merOrderId, and
     * adds the authorization number, operator and memo before fillPayRequest completes the
     * request. Success copies the order id, response and amount, turns supportQpass off and opens
     * the voucher with the caller's arguments. Errors and timeouts return bundles keyed by
     * preAuthFinCancelStatus.
     */
    private void submitPreAuthCancel(final Bundle args) {
        PayRequest payParam = new PayRequest();
        if (!orderIdValidator.validate(transactionInfo.orderId)) {
            payParam.merOrderId = transactionInfo.merOrderId;
        } else {
            payParam.orderId = transactionInfo.orderId;
        }
        payParam.authNo = transactionInfo.authNo;
        payParam.operator = transactionInfo.operator;
        payParam.remark = transactionInfo.memo;
        payParam.msgType = "29906543";

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.NORMAL;
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse mainData) {
                PayResponse result = (PayResponse) mainData;
                transactionInfo.orderId = result.orderId;
                transactionInfo.payResponse = result;
                transactionInfo.supportQpass = false;
                transactionInfo.amount = Long.parseLong(result.amount);
                args.putParcelable("TransactionInfo", transactionInfo);
                swipeDriver.confirmTransaction();
                if (swipeDriver != null) {
                    swipeDriver.resetUMSSwipe();
                    swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
                }
                switchPage("page_electric_voucher", args, PageSwitcherConst.AnimType.NONE);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse mainData) {
                Bundle data = new Bundle();
                data.putString("preAuthFinCancelStatus", "fail");
                data.putString("resultStatus", "fail");
                data.putString("printStatus", "fail");
                data.putString("resultInfo", errorMsg);

                String response;
                if (StringUtils.isNotEmpty(errorCode)) {
                    response = buildResponse(Const.Transaction.parseTransaction(
                                    transactionInfo.transactionType),
                            Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            errorMsg);
                } else {
                    response = buildResponse(Const.Transaction.parseTransaction(
                                    transactionInfo.transactionType),
                            Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));
                }

                data.putString("ums_response", response);
                returnResult(data);
            }

            @Override
            public void onTimeout(Context context) {
                Bundle data = new Bundle();
                data.putString("preAuthFinCancelStatus", "timeout");
                data.putString("resultStatus", "timeout");
                data.putString("printStatus", "fail");
                data.putString("resultInfo", getResources()
                        .getString(R.string.umsmpospi_tradeTimeOut));
                String response = buildResponse(Const.Transaction.parseTransaction(
                                transactionInfo.transactionType), Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_T.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));

                data.putString("ums_response", response);
                returnResult(data);
            }
        };
        sendRequest(fillPayRequest(payParam), timeout, PayResponse.class, true, callback);
    }

    /**
     * Starts a card read on the reader with a parameter table built from authTime, the cached
     * amount and the merchant settings. On the order-query path authTime holds the first 14
     * characters of the server time. authRandom is then that value plus "00" (16 characters) and
     * trackRandom its first 12. authTime must therefore be set by fetchOrderInfo first, or
     * substring throws. Example: "YYYYMMDDhhmmss" gives trackRandom "YYYYMMDDhhmm".
     */
    private void checkCard(String screenHint) {
        // Reset, so that a result from an earlier read is not seen by onReturnPINResult.
        checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;

        String authRandon = authTime + "00";
        String trackRandom = authTime.substring(0, 12);
        String terminalTime = authTime;

        UMSSwipeBasic.TransactionType transactionType = UMSSwipeBasic.TransactionType.GOODS;
        if ("21000525".equals(transactionInfo.msgType)) {
            transactionType = UMSSwipeBasic.TransactionType.TRANSFER;
        }

        Hashtable<String, String> checkCardParam = new Hashtable<String, String>();
        checkCardParam.put("orderId", transactionInfo.orderId);
        checkCardParam.put("trackRandom", trackRandom);
        checkCardParam.put("authRandom", authRandon);
        checkCardParam.put("amount", String.valueOf(cachedAmount));
        checkCardParam.put("terminalTime", terminalTime);
        checkCardParam.put("identifier", "03");
        // Merchant switches are sent as the text "true" or "false", because the table holds only
        // strings.
        checkCardParam.put("isUseCDCVM", MerchantInfoStore.getInstance().isUseCDCVM ? "true" : "false");
        checkCardParam.put("isNeedPIN", MerchantInfoStore.getInstance().isNeedPIN ? "true" : "false");
        checkCardParam.put("isUseBINA", MerchantInfoStore.getInstance().isUseBINA ? "true" : "false");
        checkCardParam.put("isUseBINB", MerchantInfoStore.getInstance().isUseBINB ? "true" : "false");
        checkCardParam.put("qpsLimit", "" + MerchantInfoStore.getInstance().qpsLimit);
        // A hint from the caller wins. Otherwise GET_CARD_INFO gets its own hint text and every
        // other option gets the general screen hint.
        if (screenHint != null) {
            checkCardParam.put("hintOnScreen", screenHint);
        } else {
            if (pbocOption == UMSSwipeBasic.PbocOption.GET_CARD_INFO) {
                checkCardParam.put("hintOnScreen", MyApplication.getResString(R.string.umsmpospi_hint));
            } else {
                checkCardParam.put("hintOnScreen",
                        MyApplication.getResString(R.string.umsmpospi_screenHint));
            }
        }

        try {
            // Only the two BIN-list channels attach BIN tables, built as JSON with one bank and
            // one BIN in each of binAList and binBList.
            if (Const.Channel.BIN_LIST_TEST.equals(AppConfig.channel)
                    || Const.Channel.BIN_LIST_DEMO.equals(AppConfig.channel)) {
                JSONObject binTables = new JSONObject();
                JSONArray binAList = new JSONArray();
                JSONObject bankAONE = new JSONObject();
                bankAONE.put("bank", "银行A");
                JSONArray bankAONEBinArray = new JSONArray();
                bankAONEBinArray.put(0, "16621444");
                bankAONE.put("bins", bankAONEBinArray);
                binAList.put(0, bankAONE);

                JSONArray binBList = new JSONArray();
                JSONObject bankB1 = new JSONObject();
                bankB1.put("bank", "银行B1");
                JSONArray bankBONEBinArray = new JSONArray();
                bankBONEBinArray.put(0, "16621844");
                bankB1.put("bins", bankBONEBinArray);
                binBList.put(0, bankB1);
                binTables.put("binAList", binAList);
                binTables.put("binBList", binBList);
                checkCardParam.put("binTables", binTables.toString());
            }
            // For GET_CARD_INFO, the caller's cardType (lower-cased) and cardOption go to the
            // reader. A JSONException thrown above would skip these lines too, since both sit in
            // the same try block, but the read still starts.
            if (pbocOption == UMSSwipeBasic.PbocOption.GET_CARD_INFO) {
                checkCardParam.put("cardType",
                        arguments.getString("cardType", "").toLowerCase());
                checkCardParam.put("cardOption", arguments.getString("cardOption", ""));
                LogUtil.info(arguments.getString("cardType", "").toLowerCase());
                LogUtil.info(arguments.getString("cardOption", ""));
            }
        } catch (JSONException e) {
        }

        MySlf4jLog.debug(logger, "##刷卡页面->准备刷卡。");
        // The outcome arrives later through onReturnCheckCardResult.
        swipeDriver.checkCard(pbocOption, transactionType, checkCardParam);
    }

    /**
     * Starts the prompt image's frame animation; the image's drawable must be an AnimationDrawable
     * or the cast throws.
     */
    private void startAnimation() {
        animationDrawable = (AnimationDrawable) animationImage.getDrawable();
        animationDrawable.start();
    }

    /**
     * Authorization cancel for type 7, built the same way as submitPreAuthCancel with a local
     * validator of the same two rules. Success opens the voucher with the caller's arguments;
     * failure bundles are keyed by preAuthCancelStatus.
     */
    private void submitAuthCancel(final Bundle args) {
        ValidationChain<String> orderIdValidator = new ValidationChain<String>("originOrderId")
                .addRule(new NonEmptyRule())
                .addRule(new LengthRule(18));
        PayRequest payParam = new PayRequest();
        if (!orderIdValidator.validate(transactionInfo.orderId)) {
            payParam.merOrderId = transactionInfo.merOrderId;
        } else {
            payParam.orderId = transactionInfo.orderId;
        }
        payParam.authNo = transactionInfo.authNo;
        payParam.operator = transactionInfo.operator;
        payParam.remark = transactionInfo.memo;

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.NORMAL;
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse mainData) {
                PayResponse result = (PayResponse) mainData;
                transactionInfo.orderId = result.orderId;
                transactionInfo.supportQpass = false;
                transactionInfo.payResponse = result;
                transactionInfo.amount = Long.parseLong(result.amount);
                args.putParcelable("TransactionInfo", transactionInfo);
                swipeDriver.confirmTransaction();
                if (swipeDriver != null) {
                    swipeDriver.resetUMSSwipe();
                    swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
                }
                switchPage("page_electric_voucher", args, PageSwitcherConst.AnimType.NONE);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse mainData) {
                Bundle data = new Bundle();
                data.putString("preAuthCancelStatus", "fail");
                data.putString("resultStatus", "fail");
                data.putString("printStatus", "fail");
                data.putString("resultInfo", errorMsg);

                String response;
                if (StringUtils.isNotEmpty(errorCode)) {
                    response = buildResponse(
                            Const.Transaction.parseTransaction(transactionInfo.transactionType),
                            Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            errorMsg);
                } else {
                    response = buildResponse(
                            Const.Transaction.parseTransaction(transactionInfo.transactionType),
                            Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));
                }

                data.putString("ums_response", response);
                returnResult(data);
            }

            @Override
            public void onTimeout(Context context) {
                Bundle data = new Bundle();
                data.putString("preAuthCancelStatus", "timeout");
                data.putString("resultStatus", "timeout");
                data.putString("printStatus", "fail");
                data.putString("resultInfo", getResources()
                        .getString(R.string.umsmpospi_tradeTimeOut));
                String response = buildResponse(
                        Const.Transaction.parseTransaction(transactionInfo.transactionType),
                        Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_T.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));

                data.putString("ums_response", response);
                returnResult(data);
            }
        };
        sendRequest(fillPayRequest(payParam), timeout, PayResponse.class, true, callback);
    }

    /**
     * Detaches the reader before the voucher page opens, so reader events after a finished
     * transaction are not handled here.
     */
    private void resetAndShowVoucher() {
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }
        showVoucher();
    }

    /**
     * Single exit for result bundles; it delegates to finishWithResult without touching the
     * reader.
     */
    private void returnResult(Bundle data) {
        finishWithResult(data);
    }

    /**
     * Types 4 and 12 are marked as revocations. A null or empty saleSlipFavorite becomes
     * "defaultType" before TransactionInfo is handed to the voucher page.
     */
    private void showVoucher() {
        int transactionType = transactionInfo.transactionType;
        if (transactionType == 4 || transactionType == 12) {
            transactionInfo.isRevocation = true;
        }
        Bundle data = new Bundle();
        if ("".equals(transactionInfo.saleSlipFavorite) || transactionInfo.saleSlipFavorite == null) {
            transactionInfo.saleSlipFavorite = "defaultType";
        }
        data.putParcelable("TransactionInfo", transactionInfo);
        switchPage("page_electric_voucher", data, PageSwitcherConst.AnimType.NONE);
    }

    /**
     * Back is ignored once a transaction request has been sent. For the thirteen listed types the
     * user must confirm in the exit dialog. Any other type, such as 9, ends at once with
     * CANCEL_BACK.
     */
    private void handleCancel() {
        if (requestSent) {
            return;
        }
        if (transactionInfo.transactionType != 1 && transactionInfo.transactionType != 2
                && transactionInfo.transactionType != 17 && transactionInfo.transactionType != 16
                && transactionInfo.transactionType != 5 && transactionInfo.transactionType != 11
                && transactionInfo.transactionType != 6 && transactionInfo.transactionType != 7
                && transactionInfo.transactionType != 8 && transactionInfo.transactionType != 4
                && transactionInfo.transactionType != 12 && transactionInfo.transactionType != 10
                && transactionInfo.transactionType != 14) {
            DialogUtils.dismissLoading();
            finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.CANCEL_BACK.getCode(),
                    MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
        } else {
            showExitDialog();
        }
    }

    private void connectDevice() {
        DriverInfo driverInfo = DriverManager.getDriverInfo();
        // A negative driverId means no reader type is chosen, so the setup dialog is shown instead
        // of a connection attempt.
        if (driverInfo.driverId < 0) {
            swipeDriver = null;
            showSetupDialog(R.string.umsmpospi_selectMachineType);
        } else {
            swipeDriver = driverInfo.driver;
            // This fragment becomes the delegate before Bluetooth starts, so the connect result
            // arrives in onDeviceConnected, onDeviceDisconnected or onNoDeviceDetected.
            swipeDriver.setUMSSwipeDelegate(this);
            showLoading(MyApplication.getResString(R.string.umsmpospi_machineConnecting),
                    false, getPageTag());
            swipeDriver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
            LogUtil.info("umsActivity connectDevice()");
        }
    }

    /**
     * Balance inquiry for type 14, using the captured card data and the very slow timeout. Success
     * returns the balance, card number and order id in a success bundle. Failures end as remote
     * business errors when the server sent a code, and as network errors otherwise.
     */
    private void queryBalance() {
        BalanceInquiryAction.BalanceInquiryRequest request =
                new BalanceInquiryAction.BalanceInquiryRequest();
        if (!checkLocationParam(request)) {
            return;
        }
        request.orderId = transactionInfo.orderId;
        request.authRandomNum = authTime + "00";
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = track2DataKsn;
        request.personIdDataKsn = personIdDataKsn;
        request.pinKsn = pinKsn;
        request.msgType = transactionInfo.msgType;

        if (currentCardType == CardType.IC_CARD) {
            request.saleType = "10";
            request.icCardData = icCardData;
            request.icCardSn = icCardSn;
            request.icCardDataKsn = icCardDataKsn;
        } else if (currentCardType == CardType.CONTACTLESS_CARD) {
            request.saleType = "11";
            request.icCardData = icCardData;
            request.icCardSn = icCardSn;
            request.icCardDataKsn = icCardDataKsn;
        } else {
            request.saleType = "0";
        }

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.VERY_SLOW;
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse respData) {
                BalanceInquiryAction.BalanceInquiryResponse result =
                        (BalanceInquiryAction.BalanceInquiryResponse) respData;
                transactionInfo.balance = result.balance;
                transactionInfo.cardNo = result.pAccount;
                transactionInfo.orderId = result.orderId;
                Bundle data = new Bundle();
                data.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_success));
                data.putString("resultStatus", "success");
                data.putString("balance", transactionInfo.balance);
                ResponseParam param = new ResponseParam();
                param.data.balance = transactionInfo.balance;
                param.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                String response = TransactionStatusBundle.toResponseJson(
                        Const.Transaction.UMS_TRADE_QUERY_BALANCE, param, null,
                        Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(),
                        Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg());
                data.putString("ums_response", response);
                returnResult(data);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse respData) {
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            errorMsg);
                } else {
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(),
                            errorMsg);
                }
            }

            @Override
            public void onTimeout(Context context) {
                finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_connect_timeout));
            }
        };
        sendRequest(request, timeout, BalanceInquiryAction.BalanceInquiryResponse.class, true, callback);
    }

    /**
     * Step before payment for type 17. It sends the amount and card data, stores the returned
     * platformSeqId and then calls submitPay. Any failure ends the page, and the server code
     * appears in the text when present.
     */
    private void queryExchangeRate() {
        ForeignCardQueryERAction.Request request = new ForeignCardQueryERAction.Request();
        new SimpleDateFormat("yyyyMMddHHmmss");
        request.amount = "" + transactionInfo.amount;
        request.orderId = transactionInfo.orderId;
        request.authRandomNum = authTime + "00";
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = track2DataKsn;
        request.personIdDataKsn = personIdDataKsn;

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.NORMAL;
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse respData) {
                ForeignCardQueryERAction.Response result = (ForeignCardQueryERAction.Response) respData;
                Log.e("MPOS", "汇率查询成功 respData = " + result.toString());
                DialogUtils.dismissLoading();
                platformSeqId = result.platformSeqId;
                submitPay();
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse respData) {
                DialogUtils.dismissLoading();
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            "汇率查询失败" + errorMsg + "(" + errorCode + ")");
                } else {
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(),
                            errorMsg);
                }
            }

            @Override
            public void onTimeout(Context context) {
                DialogUtils.dismissLoading();
                finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_connect_timeout));
            }
        };
        sendRequest(request, timeout, ForeignCardQueryERAction.Response.class, true, callback);
    }

    /**
     * Sends the payment for types 1, 2, 5, 11 and 16, and for 17 after the rate query. The
     * OFFLINE_PAY option is refused before anything is sent. For an inserted card, the server's
     * answer is fed back to the reader for a second authorization, whose outcome arrives in
     * onReturnTransactionResult. Swiped and tapped cards are confirmed and go straight to the
     * voucher.
     */
    private void submitPay() {
        if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_PAY) {
            finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.FAIL_N.getMsg(),
                    "该交易不支持脱机");
            return;
        }
        // Set before the location check, so a blocked request also leaves back presses ignored.
        requestSent = true;
        PayRequest request = new PayRequest();
        if (!checkLocationParam(request)) {
            return;
        }
        request.needSaleSlip = "1";
        request.needVerifySign = "1";
        request.needResultFeatures = "1";
        request.unsupportedCardType = transactionInfo.unsupportedCardType;
        request.verifyElements = MerchantInfoStore.getInstance().verifyElementsList;
        request.orderId = transactionInfo.orderId;
        request.remark = "";
        request.authRandomNum = authTime + "00";
        request.boxId = boxId;
        if (DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(), true)) {
            request.signFormat = "html";
        }
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = track2DataKsn;
        request.personIdDataKsn = personIdDataKsn;
        request.pinKsn = pinKsn;
        request.msgType = transactionInfo.msgType;
        request.orgCode = transactionInfo.orgCode;
        request.isSupportDebitCard = transactionInfo.isSupportDebitCard;

        if (currentCardType == CardType.IC_CARD) {
            request.saleType = "10";
            request.icCardData = icCardData;
            request.icCardSn = icCardSn;
            request.icCardDataKsn = icCardDataKsn;
        } else if (currentCardType == CardType.CONTACTLESS_CARD) {
            request.saleType = "11";
            request.icCardData = icCardData;
            request.icCardSn = icCardSn;
            request.icCardDataKsn = icCardDataKsn;
        } else {
            request.saleType = "0";
        }
        request.secuityCode = MerchantInfoStore.getInstance().secuityCode;
        LogUtil.info("BoxSwipeFragment->boxPay->可信交易验证码=***");
        final long startTime = System.currentTimeMillis();

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.VERY_SLOW;
        NetCallback callback = new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##刷卡页面->交易：超时。"
                        + StringUtils.formatElapsed(startTime));
                // With reversal support, a timeout triggers reverseTransaction. Otherwise an
                // inserted card is confirmed on the reader, the reader is detached and a network
                // timeout is returned.
                if (transactionInfo.supportReversal) {
                    reverseTransaction();
                } else {
                    if (currentCardType == CardType.IC_CARD) {
                        swipeDriver.confirmTransaction();
                    }
                    if (swipeDriver != null) {
                        swipeDriver.resetUMSSwipe();
                        swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
                    }
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));
                }
            }

            @Override
            public void onSuccess(Context context, BaseResponse respData) {
                transactionInfo.payResponse = (PayResponse) respData;
                // Marks that the server accepted the payment. If the reader later terminates, the
                // TERMINATED branch uses this to finish or to reverse.
                reversalPending = true;
                if (currentCardType == CardType.IC_CARD) {
                    MySlf4jLog.debug(logger,
                            "##刷卡页面->交易请求：成功。但需要二次授权。（IC卡插卡）"
                            + StringUtils.formatElapsed(startTime));
                    // The reader needs the server's IC data, authorization code, response code and
                    // key serial number to finish its second authorization. It answers through
                    // onReturnTransactionResult.
                    Hashtable<String, String> onlineResult = new Hashtable<String, String>();
                    onlineResult.put("icData", emptyIfNull(transactionInfo.payResponse.icCardData));
                    onlineResult.put("authCode", emptyIfNull(transactionInfo.payResponse.authNo));
                    onlineResult.put("respCode", emptyIfNull(transactionInfo.payResponse.respCode));
                    onlineResult.put("pbocKsn", emptyIfNull(transactionInfo.payResponse.icCardDataKsn));
                    swipeDriver.sendOnlineProcessResult(onlineResult);
                } else {
                    if (currentCardType == CardType.CONTACTLESS_CARD) {
                        MySlf4jLog.debug(logger, "##刷卡页面->交易请求：成功。（挥卡）"
                                + StringUtils.formatElapsed(startTime));
                    } else {
                        MySlf4jLog.debug(logger, "##刷卡页面->交易请求：成功。"
                                + StringUtils.formatElapsed(startTime));
                    }
                    swipeDriver.confirmTransaction();
                    resetAndShowVoucher();
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse respData) {
                MySlf4jLog.debug(logger, "##刷卡页面->交易请求：失败。 errorCode=" + errorCode
                        + " errorMsg=" + errorMsg + StringUtils.formatElapsed(startTime));
                transactionInfo.payResponse = (PayResponse) respData;
                // For an inserted card, the reader is confirmed before the error is reported when
                // the response has a respCode, or when there is none and reversal is unsupported.
                if (currentCardType == CardType.IC_CARD) {
                    if (transactionInfo.payResponse != null
                            && StringUtils.isNotEmpty(transactionInfo.payResponse.respCode)) {
                        Hashtable<String, String> onlineResult = new Hashtable<String, String>();
                        onlineResult.put("icData", emptyIfNull(transactionInfo.payResponse.icCardData));
                        onlineResult.put("authCode", emptyIfNull(transactionInfo.payResponse.authNo));
                        onlineResult.put("respCode", emptyIfNull(transactionInfo.payResponse.respCode));
                        onlineResult.put("pbocKsn", emptyIfNull(transactionInfo.payResponse.icCardDataKsn));
                        swipeDriver.confirmTransaction();
                    } else if (!transactionInfo.supportReversal) {
                        swipeDriver.confirmTransaction();
                    }
                }
                // For type 2 the text UNKNOWN is replaced by the not-passed string before it is
                // shown.
                if (transactionInfo.transactionType == 2 && "UNKNOWN".equals(errorMsg)) {
                    errorMsg = MyApplication.getResString(R.string.umsmpospi_not_pass);
                }
                // A server error code ends the page as a remote business error. Without one, a
                // reversible transaction is reversed, and the rest end with a remote error
                // carrying the raw message after the reader is detached.
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            errorMsg);
                } else if (transactionInfo.supportReversal) {
                    reverseTransaction();
                } else {
                    if (currentCardType == CardType.IC_CARD) {
                        swipeDriver.confirmTransaction();
                    }
                    if (swipeDriver != null) {
                        swipeDriver.resetUMSSwipe();
                        swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
                    }
                    Bundle data = new Bundle();
                    ResponseParam param = new ResponseParam();
                    param.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
                    data.putString("ums_response", TransactionStatusBundle.toResponseJson(
                            Const.Transaction.parseTransaction(transactionInfo.transactionType), param,
                            null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode, errorMsg));
                    finishWithDesc(data, errorMsg);
                }
            }
        };
        sendRequest(request, timeout, PayResponse.class, true, callback);
    }

    /**
     * Refund for type 10 with the captured card data. The sale type is also stored on
     * transactionInfo, which the voucher page receives. Success copies the signing mobile number
     * into the response and opens the voucher. Errors with a server code end as business errors;
     * others end with the raw message after the reader is detached.
     */
    private void submitRefund() {
        LogUtil.debug("refundTransaction--refundTransaction");
        requestSent = true;
        RefundAction.RefundRequest request = new RefundAction.RefundRequest();
        if (!checkLocationParam(request)) {
            return;
        }
        request.orderId = transactionInfo.orderId;
        request.remark = "";
        request.authRandomNum = authTime + "00";
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = track2DataKsn;
        request.personIdDataKsn = personIdDataKsn;
        request.pinKsn = pinKsn;
        request.msgType = transactionInfo.msgType;
        if (currentCardType == CardType.IC_CARD) {
            request.icCardData = icCardData;
            request.icCardSn = icCardSn;
            request.icCardDataKsn = icCardDataKsn;
            request.saleType = "10";
        } else if (currentCardType == CardType.CONTACTLESS_CARD) {
            request.saleType = "11";
            request.icCardData = icCardData;
            request.icCardSn = icCardSn;
            request.icCardDataKsn = icCardDataKsn;
        } else {
            request.saleType = "0";
        }
        transactionInfo.saleType = request.saleType;
        request.secuityCode = MerchantInfoStore.getInstance().secuityCode;
        LogUtil.info("BoxSwipeFragment->refundTransaction->可信交易验证码=***");

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.VERY_SLOW;
        NetCallback callback = new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                if (currentCardType == CardType.IC_CARD) {
                    swipeDriver.confirmTransaction();
                }
                if (swipeDriver != null) {
                    swipeDriver.resetUMSSwipe();
                    swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
                }
                finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_T.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));
            }

            @Override
            public void onSuccess(Context context, BaseResponse respData) {
                PayResponse result = transactionInfo.payResponse = (PayResponse) respData;
                transactionInfo.payResponse.phoneNumber = transactionInfo.signMobileNo;
                transactionInfo.merOrderId = result.merOrderId;
                swipeDriver.confirmTransaction();
                resetAndShowVoucher();
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse respData) {
                transactionInfo.payResponse = (PayResponse) respData;
                swipeDriver.confirmTransaction();
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            errorMsg);
                } else {
                    if (currentCardType == CardType.IC_CARD) {
                        swipeDriver.confirmTransaction();
                    }
                    if (swipeDriver != null) {
                        swipeDriver.resetUMSSwipe();
                        swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
                    }
                    Bundle data = new Bundle();
                    ResponseParam param = new ResponseParam();
                    param.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
                    data.putString("ums_response", TransactionStatusBundle.toResponseJson(
                            Const.Transaction.parseTransaction(transactionInfo.transactionType), param,
                            null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode, errorMsg));
                    finishWithDesc(data, errorMsg);
                }
            }
        };
        sendRequest(request, timeout, AcquireCancelAction.Response.class, true, callback);
    }

    /**
     * Cancel for types 4 and 12. The sale type is "0" whatever card was read, and the amount is
     * cachedAmount. An inserted or tapped card is confirmed on the reader before the request is
     * sent. Success sets the revocation signing title and opens the voucher.
     */
    private void submitCancel() {
        requestSent = true;
        AcquireCancelAction.Request request = new AcquireCancelAction.Request();
        if (!checkLocationParam(request)) {
            return;
        }
        request.needSaleSlip = "1";
        request.needVerifySign = "1";
        request.needResultFeatures = "1";
        request.orderId = transactionInfo.orderId;
        request.merOrderId = transactionInfo.merOrderId;
        request.authRandomNum = authTime + "00";
        request.amount = "" + cachedAmount;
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
        if (DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(), true)) {
            request.signFormat = "html";
        }
        request.saleType = "0";
        transactionInfo.saleType = request.saleType;
        if (currentCardType == CardType.IC_CARD || currentCardType == CardType.CONTACTLESS_CARD) {
            swipeDriver.confirmTransaction();
        }
        request.secuityCode = MerchantInfoStore.getInstance().secuityCode;
        LogUtil.info("BoxSwipeFragment->refundTransaction->可信交易验证码=***");
        final long startTime = System.currentTimeMillis();

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.VERY_SLOW;
        NetCallback callback = new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##刷卡页面->撤销交易：超时。"
                        + StringUtils.formatElapsed(startTime));
                finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_T.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_businessTimeOut));
            }

            @Override
            public void onSuccess(Context context, BaseResponse respData) {
                MySlf4jLog.debug(logger, "##刷卡页面->撤销交易：成功。"
                        + StringUtils.formatElapsed(startTime));
                PayResponse result = transactionInfo.payResponse = (PayResponse) respData;
                transactionInfo.siginTitle = MyApplication.getResString(R.string.umsmpospi_recovation);
                transactionInfo.merOrderId = result.merOrderId;
                resetAndShowVoucher();
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse respData) {
                MySlf4jLog.debug(logger, "##刷卡页面->撤销交易：失败。 errorCode=" + errorCode
                        + " errorMsg=" + errorMsg + StringUtils.formatElapsed(startTime));
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            errorMsg);
                } else {
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_businessTimeOut));
                }
            }
        };
        sendRequest(request, timeout, AcquireCancelAction.Response.class, true, callback);
    }

    /**
     * Reverses the order after a payment whose result is unknown. Even a successful reversal ends
     * the page with a remote FAIL_N error and the reverse-ok text. Inserted and tapped cards are
     * confirmed on the reader first.
     */
    private void reverseTransaction() {
        GeneralReverseAction.Request request = new GeneralReverseAction.Request();
        request.orderId = transactionInfo.orderId;

        NetManager.TIMEOUT timeout = NetManager.TIMEOUT.VERY_SLOW;
        NetCallback callback = new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_T.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_businessTimeOut));
            }

            @Override
            public void onSuccess(Context context, BaseResponse respData) {
                if (currentCardType == CardType.IC_CARD || currentCardType == CardType.CONTACTLESS_CARD) {
                    swipeDriver.confirmTransaction();
                }
                finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_reverseOk));
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                    BaseResponse respData) {
                if (StringUtils.isNotEmpty(errorCode)) {
                    finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode,
                            MyApplication.getResString(R.string.umsmpospi_reverseError) + ":" + errorMsg);
                } else {
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_businessTimeOut));
                }
            }
        };
        sendRequest(request, timeout, GeneralReverseAction.Response.class, true, callback);
    }

    /**
     * Broadcasts the order id and current signing remarks with action ELE_SIGN_ACTION. The remarks
     * are added to a new list rather than passed as the stored list, and the fragment must be
     * attached for getActivity.
     */
    private void broadcastEleSign() {
        UploadEleSignInfo signInfo = new UploadEleSignInfo(2);
        signInfo.orderId = transactionInfo.orderId;
        signInfo.remarks = new ArrayList<>();
        signInfo.remarks.addAll(MerchantInfoStore.getSignRemarks());
        Intent intent = new Intent("ELE_SIGN_ACTION");
        intent.putExtra("UploadEleSignInfo", signInfo);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Gets a timestamp and, except for type 9, the order data, then starts the card read. Type 9
     * asks only for the server time. Other types query the order by orderId and merOrderId. Cancel
     * types 4 and 12 continue only when orderState is "1"; otherwise the page ends with the
     * not-cancellable message. On success authTime comes from the server time and checkCard is
     * called.
     */
    @SuppressLint("SimpleDateFormat")
    private void fetchOrderInfo() {
        MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息");
        final long startTime = System.currentTimeMillis();
        if (transactionInfo.transactionType == 9) {
            // A local yyyyMMddHHmmss timestamp is set before the request and replaced by the
            // server time on success.
            authTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            NetCallback callback = new NetCallback() {
                @Override
                public void onTimeout(Context context) {
                    MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息：超时"
                            + StringUtils.formatElapsed(startTime));
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(),
                            Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_connect_timeout));
                }

                @Override
                public void onSuccess(Context context, BaseResponse respData) {
                    GetServerTimeAction.GetServerTimeResponse result =
                            (GetServerTimeAction.GetServerTimeResponse) respData;
                    // Two zeros are appended to the server time here, and checkCard and the
                    // requests append two more to build the auth random value.
                    authTime = result.ServerTime + "00";
                    MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息：成功:服务器时间1="
                            + authTime + StringUtils.formatElapsed(startTime));
                    // Card-number reads carry no amount, so it is zeroed.
                    transactionInfo.amount = 0L;
                    String screenHint;
                    // Only a *_ICCARD_MUST_QPASS option on an RFID reader gets the special
                    // on-screen hint; everything else passes null, so checkCard picks its default
                    // text.
                    if (pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS
                            && pbocOption != UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS
                            && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS
                            && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS
                            && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS
                            || !DeviceManager.getInstance().isSupportedRFID) {
                        screenHint = null;
                    } else {
                        screenHint = MyApplication.getResString(R.string.umsmpospi_hintOnScreen);
                    }
                    checkCard(screenHint);
                }

                @Override
                public void onError(Context context, String errorCode, String errorMsg,
                        BaseResponse respData) {
                    MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息：失败:errorCode="
                            + errorCode + " errorMsg=" + errorMsg + StringUtils.formatElapsed(startTime));
                    if (StringUtils.isNotEmpty(errorCode)) {
                        finishWithError(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                errorCode,
                                errorMsg);
                    } else {
                        finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.NETWORK_ERROR.getCode(),
                                Const.MAIN.NETWORK_ERROR.getMsg(),
                                Const.SUB.FAIL_NETWORK_N.getCode(),
                                errorMsg);
                    }
                }
            };
            sendRequest(new GetServerTimeAction.GetServerTimeRequest(), NetManager.TIMEOUT.NORMAL,
                    GetServerTimeAction.GetServerTimeResponse.class, true, callback);
        } else {
            GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
            request.orderId = transactionInfo.orderId;
            request.merOrderId = transactionInfo.merOrderId;
            NetCallback callback = new NetCallback() {
                @Override
                public void onTimeout(Context context) {
                    MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息：超时"
                            + StringUtils.formatElapsed(startTime));
                    Bundle data = new Bundle();
                    ResponseParam param = new ResponseParam();
                    param.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                    data.putString("ums_response", TransactionStatusBundle.toResponseJson(
                            Const.Transaction.parseTransaction(transactionInfo.transactionType), param,
                            null, Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_timeOut)));
                    // The timeout returns a network-error response, while the description comes
                    // from the connect-timeout string.
                    finishWithResId(data, R.string.umsmpospi_connect_timeout);
                }

                @Override
                public void onSuccess(Context context, BaseResponse respData) {
                    GetOrderInfoAction.Response result = (GetOrderInfoAction.Response) respData;
                    // && binds tighter than ||: non-cancel types always continue, while types 4
                    // and 12 continue only when orderState is "1".
                    if (transactionInfo.transactionType != 4
                            && transactionInfo.transactionType != 12 || "1".equals(result.orderState)) {
                        // The first 14 characters of serverTime become authTime, the length
                        // checkCard slices from.
                        authTime = result.serverTime.substring(0, 14);
                        MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息：成功:服务器时间2="
                                + authTime + StringUtils.formatElapsed(startTime));
                        transactionInfo.amount = StringUtils.parseAmount(result.orderAmt);
                        transactionInfo.orderId = result.orderId;
                        // cachedAmount keeps orderAmt before the next step may raise amount to
                        // totalAmount. Example: orderAmt 1000 and totalAmount 1200 leave
                        // cachedAmount 1000, which goes to the reader, and amount 1200.
                        cachedAmount = transactionInfo.amount;
                        if (transactionInfo.amount < StringUtils.parseAmount(result.totalAmount)) {
                            transactionInfo.amount = StringUtils.parseAmount(result.totalAmount);
                        }
                        if (transactionInfo.transactionType == 4
                                || transactionInfo.transactionType == 12) {
                            String cardNo = "";
                            // For cancels, the detail rows may replace orderId and supply the card
                            // number. That number is then shown masked, in orange, at the pad or
                            // phone big text size.
                            for (TransactionDetailResultInfo detail : result.resultSet) {
                                if ("orderId".equals(detail.key) && !TextUtils.isEmpty(detail.value)) {
                                    transactionInfo.orderId = detail.value;
                                }
                                if ("bankcardid".equals(detail.key) && !TextUtils.isEmpty(detail.value)) {
                                    cardNo = detail.value;
                                }
                            }
                            if (!TextUtils.isEmpty(cardNo)) {
                                Resources resources = MyApplication.getContext().getResources();
                                int textSizeRes;
                                if (AppConfig.isPad) {
                                    textSizeRes = R.dimen.umsmpospi_pad_big_size;
                                } else {
                                    textSizeRes = R.dimen.umsmpospi_big_text_size;
                                }
                                numOrPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        resources.getDimension(textSizeRes));
                                numOrPrompt.setTextColor(MyApplication.getContext().getResources()
                                        .getColor(R.color.umsmpospi_orange));
                                cardNumPrompt.setVisibility(View.VISIBLE);
                                numOrPrompt.setVisibility(View.VISIBLE);
                                numOrPrompt.setText(StringUtils.maskCardNo(cardNo));
                            }
                        }
                        String screenHint;
                        if (pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS
                                && pbocOption != UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS
                                && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS
                                && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS
                                && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS
                                || !DeviceManager.getInstance().isSupportedRFID) {
                            screenHint = null;
                        } else {
                            screenHint = MyApplication.getResString(R.string.umsmpospi_hintOnScreen);
                        }
                        checkCard(screenHint);
                    } else {
                        MySlf4jLog.debug(logger,
                                "##刷卡页面->获取订单信息：成功:但该笔订单已撤销，不能再进行撤销操作"
                                + StringUtils.formatElapsed(startTime));
                        finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.FAIL_N.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_notcancelorder));
                    }
                }

                @Override
                public void onError(Context context, String errorCode, String errorMsg,
                        BaseResponse respData) {
                    MySlf4jLog.debug(logger, "##刷卡页面->获取订单信息:失败:errorCode="
                            + errorCode + " errorMsg=" + errorMsg + StringUtils.formatElapsed(startTime));
                    Bundle data = new Bundle();
                    ResponseParam param = new ResponseParam();
                    param.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
                    data.putString("ums_response", TransactionStatusBundle.toResponseJson(
                            Const.Transaction.parseTransaction(transactionInfo.transactionType), param,
                            null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode, errorMsg));
                    // finishWithDesc puts the server's message in resultDesc, alongside the remote
                    // business-error response.
                    finishWithDesc(data, errorMsg);
                }
            };
            sendRequest(request, NetManager.TIMEOUT.NORMAL, GetOrderInfoAction.Response.class, true, callback);
        }
    }

    @Override
    protected String getTitleText() {
        if (transactionInfo != null) {
            return transactionInfo.title;
        }
        return "";
    }

    /**
     * Confirm ends the page as a back-out with CANCEL_BACK. The negative button has no action, so
     * the read continues.
     */
    public void showExitDialog() {
        showConfirmDialog(MyApplication.getResString(R.string.umsmpospi_exit_pay),
                MyApplication.getResString(R.string.umsmpospi_ok),
                MyApplication.getResString(R.string.umsmpospi_no), new Runnable() {
                    @Override
                    public void run() {
                        finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.CANCEL_BACK.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                        DialogUtils.dismissLoading();
                    }
                }, null, getPageTag());
    }

    /**
     * 返回当前页面被接管的context
     */
    @Override
    public Context getDriverContext() {
        return context;
    }

    /**
     * Entry point of the flow. It clears stored remarks, reads the TransactionInfo argument, sets
     * up prompts and the reader option, then decides whether a location is needed before
     * connecting. With allowLocNull off and a type other than 9, the saved flag picks the path.
     * "-1" loads merchant info first, "1" connects directly, and any other value requests a
     * location. In all other cases the reader connects at once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Remarks from an earlier transaction are cleared, so this one's signing data starts
        // empty.
        MerchantInfoStore.setSignRemarks(new ArrayList<SignRemarkInfo>());
        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");
        setupSwipeOption();

        startAnimation();

        if (!AppConfig.allowLocNull) {
            if (transactionInfo.transactionType != 9) {
                String isAllowLocNull = ConfigStore.get(MyApplication.getContext(),
                        MyApplication.getLocKey(), "-1");
                // 加载商户信息
                if ("-1".equals(isAllowLocNull)) {
                    MySlf4jLog.debug(logger, "##刷卡页面->获取商户信息：开始。");
                    final long startTime = System.currentTimeMillis();
                    GetMerchantInfoAction.Request request =
                            new GetMerchantInfoAction.Request();

                    NetManager.TIMEOUT timeout = NetManager.TIMEOUT.NORMAL;
                    NetCallback callback = new NetCallback() {
                        @Override
                        public void onSuccess(Context context, BaseResponse respData) {
                            MySlf4jLog.debug(logger, "##刷卡页面->获取商户信息：成功。"
                                    + StringUtils.formatElapsed(startTime));
                            DialogUtils.dismissLoading();
                            GetMerchantInfoAction.Response result =
                                    (GetMerchantInfoAction.Response) respData;
                            String isAllowLocNull = result.isAllowLocNull;
                            // The merchant's flag is saved, so later calls read it from
                            // ConfigStore instead of asking again. "0" keeps location required.
                            // "1" makes it optional and connects directly. Any other value
                            // requests a location without saving.
                            if ("0".equals(isAllowLocNull)) {
                                AppConfig.allowLocNull = false;
                                ConfigStore.save(MyApplication.getContext(),
                                        MyApplication.getLocKey(), "0");
                            } else if ("1".equals(isAllowLocNull)) {
                                AppConfig.allowLocNull = true;
                                ConfigStore.save(MyApplication.getContext(),
                                        MyApplication.getLocKey(), "1");
                                connectDevice();
                                return;
                            }
                            // Location is required here, so it is obtained before connecting;
                            // errors and timeouts also fall back to this.
                            BoxSwipeFragment.this.requestLocation();
                        }

                        @Override
                        public void onError(Context context, String errorCode, String errorMsg,
                                BaseResponse respData) {
                            MySlf4jLog.debug(logger, "##刷卡页面->获取商户信息：失败。 errorCode=" + errorCode
                                    + " errorMsg=" + errorMsg
                                    + StringUtils.formatElapsed(startTime));
                            DialogUtils.dismissLoading();
                            BoxSwipeFragment.this.requestLocation();
                        }

                        @Override
                        public void onTimeout(Context context) {
                            MySlf4jLog.debug(logger, "##刷卡页面->获取商户信息：超时。"
                                    + StringUtils.formatElapsed(startTime));
                            DialogUtils.dismissLoading();
                            BoxSwipeFragment.this.requestLocation();
                        }
                    };
                    sendRequest(request, timeout, GetMerchantInfoAction.Response.class, true, callback);
                    return;
                } else if ("0".equals(isAllowLocNull) || !"1".equals(isAllowLocNull)) {
                    requestLocation();
                    return;
                } else if ("1".equals(isAllowLocNull)) {
                    connectDevice();
                    return;
                }
            }
        }
        connectDevice();
    }

    /**
     * Makes requestLocation act only once per fragment; later calls, including the one from
     * onActivityResult, do nothing.
     */
    private boolean locationChecked = false;

    /**
     * 加载定位信息
     */
    private void requestLocation() {
        // When the location service has no city yet, this shows a loading dialog and waits for
        // LocationRelocationListener. When a city is known, the reader connects at once.
        if (!locationChecked) {
            locationChecked = true;
            if (org.apache.commons.lang3.StringUtils.isBlank(LocationManager.getCity())) {
                showLoading(
                        MyApplication.getResString(R.string.umsmpospi_box_swipe_reLocation),
                        false, getPageTag());

                LocationManager.getInstance()
                        .addListener(new LocationRelocationListener());
            } else {
                connectDevice();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 156 returns here to retry the location step, which runs only if
        // locationChecked is still false.
        if (requestCode == 156) {
            requestLocation();
        }
    }

    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
        // A null status is treated as LOW. Only CRITICALLY_LOW and LOW show a message; other
        // levels return silently.
        if (batteryStatus == null) {
            MySlf4jLog.debug(logger, "BoxSwipe batteryStatus=" + batteryStatus);
            batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
        }

        int msgId = 0;
        switch (batteryStatus) {
            case CRITICALLY_LOW:
                msgId = R.string.umsmpospi_powerTooLow;
                break;
            case LOW:
                msgId = R.string.umsmpospi_powerlow;
                break;
            default:
                return;
        }
        showMessage(MyApplication.getResString(msgId), getPageTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        MySlf4jLog.debug(logger, "##刷卡页面->进入刷卡页面。");
        return inflater.inflate(R.layout.umsmpospi_fragment_box_swipe, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaches the reader before the view goes, so later reader callbacks no longer reach this
        // fragment.
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(context));
        }
        super.onDestroyView();
    }

    @Override
    public void onDeviceConnected() {
        MySlf4jLog.debug(logger, "##刷卡页面->易POS连接成功。");
        // Re-arms disconnect handling for this connection before the order and time fetch that
        // leads to the card read.
        disconnectHandled = false;
        LogUtil.info("umsActivity onDeviceConnected 设备连接成功");
        DialogUtils.dismissLoading();
        fetchOrderInfo();
    }

    @Override
    public void onDeviceDisconnected() {
        MySlf4jLog.debug(logger, "##刷卡页面->易POS连接失败。");
        DialogUtils.dismissLoading();

        // Only the first disconnect shows the setup dialog. A pending NONE cancel is removed, so
        // the dialog, not a cancel result, decides what happens next.
        if (!disconnectHandled) {
            handler.removeCallbacks(cancelTask);
            disconnectHandled = true;
            showSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
        }
        LogUtil.info("umsActivity onDeviceDisconnected 设备连接失败");
    }

    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    @Override
    public void onDisplayText(String text) {
    }

    @Override
    public void onError(UMSSwipeBasic.ErrorCode errorCode, String msg) {
        MySlf4jLog.warn(logger, "刷卡页面" + "msg=" + msg);
        // The two raw card-reader open messages become the swipe-timeout text. Every message then
        // passes through localize, and the page ends as a POS failure reported by the device.
        if (msg != null
                && "open cardreader time out".equals(msg)) {
            msg = MyApplication.getResString(R.string.umsmpospi_swipeCardTimeOut);
        } else if (msg != null
                && "open cardreader error".equals(msg)) {
            msg = MyApplication.getResString(R.string.umsmpospi_swipeCardTimeOut);
        }
        DialogUtils.dismissLoading();
        finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                Const.MAIN.BUSNESS_ERROR.getCode(),
                Const.MAIN.BUSNESS_ERROR.getMsg(),
                Const.SUB.FAIL_POS_N.getCode(),
                MyApplication.localize(msg));
    }

    @Override
    public void onNoDeviceDetected() {
        LogUtil.info("umsActivity onNoDeviceDetected 未检测到设备");
        // Shares disconnectHandled with onDeviceDisconnected, so a missing reader prompts only
        // once.
        if (!disconnectHandled) {
            disconnectHandled = true;
            showSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
        }
    }

    @Override
    public void onPowerDown() {
    }

    /**
     * The reader asks for online processing of an inserted or tapped card. The card data is copied
     * into the fields the request builders read: pbocKsn to icCardDataKsn, cardSeqNum to icCardSn,
     * encTrack2Ex to track2DataKsn and encPIN to personIdDataKsn. The transaction type then
     * selects the request, and an unlisted type ends with the unknown-request error.
     */
    @Override
    public void onRequestOnlineProcess(final Hashtable<String, String> transactionResultData) {
        MySlf4jLog.debug(logger, "##刷卡页面->发送交易请求。");
        LogUtil.info("umsActivity onRequestOnlineProcess");

        icCardDataKsn = transactionResultData.get("pbocKsn");
        icCardSn = transactionResultData.get("cardSeqNum");
        icCardData = transactionResultData.get("icData");
        trackKsn = transactionResultData.get("trackKsn");
        track2DataKsn = transactionResultData.get("encTrack2Ex");
        pinKsn = transactionResultData.get("pinKsn");
        personIdDataKsn = transactionResultData.get("encPIN");

        // 保存签名数据
        if (transactionInfo.transactionType != 4
                && transactionInfo.transactionType != 12
                && transactionInfo.transactionType != 6) {
            saveIcRemarks(transactionResultData);
        }

        if (transactionInfo.transactionType == 1 || transactionInfo.transactionType == 2
                || transactionInfo.transactionType == 5 || transactionInfo.transactionType == 11
                || transactionInfo.transactionType == 16) {
            submitPay();
        } else if (transactionInfo.transactionType == 4
                || transactionInfo.transactionType == 12) {
            submitCancel();
        } else if (transactionInfo.transactionType == 10) {
            submitRefund();
        } else if (transactionInfo.transactionType == 17) {
            queryExchangeRate();
        } else if (transactionInfo.transactionType == 14) {
            queryBalance();
        } else if (transactionInfo.transactionType == 7) {
            submitAuthCancel(arguments);
        } else if (transactionInfo.transactionType == 6) {
            submitPreAuth(arguments);
        } else if (transactionInfo.transactionType == 8) {
            submitPreAuthCancel(arguments);
        } else {
            finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.FAIL_N.getCode(),
                    MyApplication.getResString(R.string.umsmpospi_unknownRequest));
        }
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applications) {
    }

    @Override
    public void onReturnApduResult(boolean success, String apdu, int length) {
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String data, String deviceId) {
        LogUtil.info("umsActivity onReturnAuthenticateDeviceResult data=" + data + " deviceId="
                + deviceId);
    }

    /**
     * Branches on the reader's card-read outcome. A swipe goes on to PIN entry. Inserted and
     * tapped cards only record their type and auth data, then wait for onRequestOnlineProcess.
     * PENDING_PROCESS is remembered for the later TERMINATED result, and NONE may cancel after a
     * short delay. Every other outcome ends the page with a device error.
     */
    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult checkCardResult,
            Hashtable<String, String> transactionResultData) {
        String authCode = transactionResultData.get("authData");

        LogUtil.info("umsActivity onReturnCheckCardResult checkCardResult="
                + checkCardResult);
        this.checkCardResult = checkCardResult;

        switch (checkCardResult) {
            case MCR:
                MySlf4jLog.debug(logger, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（磁条卡）");
                // 保存易POS的设备信息
                boxId = transactionResultData == null ? "" :
                        transactionResultData.get("deviceId");
                DeviceManager.setDeviceId(boxId);
                MySlf4jLog.info(logger, "易POS设备信息->" + 1 + "设备号：" + boxId);

                // 磁条卡
                currentCardType = CardType.MEGNETIC_CARD;
                // Card-number reads end here with the masked PAN, and no PIN is requested.
                if (transactionInfo.transactionType == 9) {
                    showCardNum(transactionResultData.get("maskedPAN"));
                    return;
                }

                String serviceCode = transactionResultData.get("serviceCode");

                // When IC is supported, a swiped chip card is refused unless the message type is
                // one of the two listed, and the page ends with a no-downgrade error.
                if (transactionInfo.supportICCard
                        && isIcServiceCode(serviceCode)
                        && !transactionInfo.msgType.equals("20021365")
                        && !transactionInfo.msgType.equals("50021365")) {
                    if (pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS
                            || pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS) {
                        finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.FAIL_POS_N.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_ICCNoDowngrade));
                    } else {
                        finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.FAIL_POS_N.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_ICCNoDown));
                    }
                    return;
                }
                trackKsn = transactionResultData.get("trackKsn");
                track2DataKsn = transactionResultData.get("encTrack2Ex");
                this.authData = transactionResultData.get("authData");
                // PIN entry follows, and onReturnPINResult continues the flow.
                swipeDriver.requestPIN();
                break;
            case ICC:
                MySlf4jLog.debug(logger, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（IC卡插卡）");
                // 保存易POS的设备信息
                boxId = transactionResultData == null ? "" :
                        transactionResultData.get("deviceId");
                DeviceManager.setDeviceId(boxId);
                MySlf4jLog.info(logger, "易POS设备信息->" + 2 + "设备号：" + boxId);

                // An inserted card needs offline or IC support. On refusal the error is sent first
                // and cardUnsupported is set after, so that error is returned and later ones are
                // suppressed.
                if (transactionInfo.supportOffline || transactionInfo.supportICCard) {
                    currentCardType = CardType.IC_CARD;
                    this.authData = transactionResultData.get("authData");
                } else {
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_canNotSupportIC));
                    cardUnsupported = true;
                }
                break;
            case PENDING_PROCESS:
                pendingProcess = true;
                this.authData = transactionResultData.get("authData");
                break;
            case QPASS:
                MySlf4jLog.debug(logger, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（IC卡挥卡）");
                // 保存易POS的设备信息
                boxId = transactionResultData == null ? "" :
                        transactionResultData.get("deviceId");
                DeviceManager.setDeviceId(boxId);
                MySlf4jLog.info(logger, "易POS设备信息->" + 3 + "设备号：" + boxId);

                // A tap needs offline or IC support and also supportQpass. Each refusal sets
                // cardUnsupported after sending its own error.
                if (transactionInfo.supportOffline || transactionInfo.supportICCard) {
                    if (transactionInfo.supportQpass) {
                        currentCardType = CardType.CONTACTLESS_CARD;
                        this.authData = transactionResultData.get("authData");
                    } else {
                        finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.FAIL_N.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_canNotSupportQpass));
                        cardUnsupported = true;
                    }
                } else {
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_canNotSupportIC));
                    cardUnsupported = true;
                }
                break;
            case NONE:
                // NONE also follows a reset. Unless a disconnect was already handled or the swipe
                // button caused the reset, a cancel is posted 30 ms later. The delay lets
                // onDeviceDisconnected remove it when NONE came from a lost connection, and the
                // task checks disconnectHandled again when it runs.
                if (!disconnectHandled && !swipeRequested) {
                    cancelTask = new Runnable() {
                        @Override
                        public void run() {
                            if (!disconnectHandled) {
                                finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                                        Const.MAIN.BUSNESS_ERROR.getCode(),
                                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                                        Const.SUB.CANCEL_POS.getCode(),
                                        MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                            }
                        }
                    };
                    handler.postDelayed(cancelTask, 30);
                }
                swipeRequested = false;
                break;
            case OLD_DEVICE: // 易POS设备版本号过低
                finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_oldDevice));
                break;
            case MAG_HEAD_FAIL: // 磁头故障
                finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_magHeadFail));
                break;
            case NOT_ICC: // 非IC卡
                finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_notIcc));
                break;
            case BAD_SWIPE: // 错刷
                finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_swipeCardFail));
                break;
            default: // 刷卡超时
                finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_TIMEOUT.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_swipeCardTimeOut));
                break;
        }
    }

    @Override
    public void onReturnCheckDeviceResult(boolean result) {
        LogUtil.info("umsActivity onReturnCheckDeviceResult result=" + result);
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> offlineInfo) {
    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int count,
            ArrayList<Hashtable<String, String>> transactions) {
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> ksn) {
        LogUtil.info("umsActivity onReturnKsn");
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> offlineInquiryResultData) {
    }

    @Override
    public void onReturnPAN(String pan) {
    }

    /**
     * Result of PIN entry after a swipe. BYPASS sends empty PIN fields, ENTERED needs both the
     * encrypted PIN and its key serial number, and UNSUPPORTED cancels. The transaction type then
     * picks the request, as in onRequestOnlineProcess, but here an unlisted type does nothing.
     */
    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinKsn, String personIdDataKsn) {
        MySlf4jLog.debug(logger, "##刷卡页面->已获取磁条卡输密结果。");
        LogUtil.info("umsActivity onReturnPINResult result=" + result);
        switch (result) {
            case BYPASS: // 跳过PIN输入
                this.personIdDataKsn = "";
                this.pinKsn = "";
                break;
            case CANCEL: // PIN输入被取消
                // Only a read other than ICC ends the page on a cancelled PIN; after an inserted
                // card the method just returns.
                if (checkCardResult != UMSSwipeBasic.CheckCardResult.ICC) {
                    finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_POS_T.getCode(),
                            Const.SUB.FAIL_POS_T.getMsg());
                }
                return;
            case ENTERED: // PIN已成功输入
                if (pinKsn == null || personIdDataKsn == null) { // PIN未被正确输入
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.CANCEL_POS.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                    return;
                }
                this.personIdDataKsn = personIdDataKsn;
                this.pinKsn = pinKsn;
                break;
            case UNSUPPORTED: // 输密结果_不支持
                finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.CANCEL_POS.getCode(),
                        MyApplication.getResString(R.string.umsmpospi_revokeSwipeCard));
                return;
            default:
                break;
        }

        MySlf4jLog.debug(logger, "##刷卡页面->发送交易请求。");

        if (transactionInfo.transactionType == 1
                || transactionInfo.transactionType == 2
                || transactionInfo.transactionType == 5
                || transactionInfo.transactionType == 11
                || transactionInfo.transactionType == 16) {
            submitPay();
        } else if (transactionInfo.transactionType == 4
                || transactionInfo.transactionType == 12) {
            submitCancel();
        } else if (transactionInfo.transactionType == 10) {
            submitRefund();
        } else if (transactionInfo.transactionType == 17) {
            queryExchangeRate();
        } else if (transactionInfo.transactionType == 14) {
            queryBalance();
        } else if (transactionInfo.transactionType == 7) {
            submitAuthCancel(arguments);
        } else if (transactionInfo.transactionType == 6) {
            submitPreAuth(arguments);
        } else if (transactionInfo.transactionType == 8) {
            submitPreAuthCancel(arguments);
        }
    }

    @Override
    public void onReturnPowerOffIccResult(boolean result) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean result, String ksn, String atr, int atrLength) {
    }

    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) {
    }

    /**
     * Final IC result from the reader. APPROVED goes to the IC upload without reversal, or ends a
     * card-number read. TERMINATED depends on pendingProcess and reversalPending, and
     * OFFLINE_ACCEPTED is only logged. The other outcomes end with device errors; DEVICE_ERROR and
     * unlisted results use the text from buildErrorMessage.
     */
    @Override
    public void onReturnTransactionResult(
            UMSSwipeBasic.TransactionResult transactionResult,
            final Hashtable<String, String> transactionResultData) {
        LogUtil.info("errCode = " + transactionResultData.get("errCode")
                + "--- errInfo = " + transactionResultData.get("errInfo"));
        LogUtil.info("umsActivity onReturnTransactionResult transactionResult="
                + transactionResult);

        String platformSubCode;
        String mainCode;
        String mainMsg;
        String subCode;
        switch (transactionResult) {
            case OFFLINE_ACCEPTED: // 离线交易通过
                MySlf4jLog.debug(logger, "##刷卡页面->OFFLINE_ACCEPTED");
                break;
            case APPROVED: // 交易被同意
                MySlf4jLog.debug(logger, "##刷卡页面->APPROVED");
                if (transactionInfo.transactionType == 9) {
                    showCardNum(transactionResultData.get("PAN"));
                    return;
                }
                handleOnlineResult(transactionResult, transactionResultData, false);
                break;
            case CANCEL: // 交易被取消
                MySlf4jLog.debug(logger, "##刷卡页面->CANCEL");
                finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_T.getCode(),
                        Const.SUB.FAIL_POS_T.getMsg());
                break;
            case DECLINED: // 交易被拒绝
                MySlf4jLog.debug(logger, "##刷卡页面->DECLINED");
                platformSubCode = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                // These locals are passed by position as platform sub code, main code, main
                // message and sub code.
                mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
                mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
                subCode = Const.SUB.FAIL_REVERSAL_F.getCode();
                finishWithError(platformSubCode, mainCode, mainMsg, subCode,
                        Const.SUB.FAIL_REVERSAL_F.getMsg());
                break;
            case DEVICE_ERROR: // 设备错误
                MySlf4jLog.debug(logger, "##刷卡页面->DEVICE_ERROR");
                platformSubCode = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
                mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
                subCode = Const.SUB.FAIL_POS_N.getCode();
                String msg = buildErrorMessage(transactionResultData,
                        R.string.umsmpospi_deviceError);
                finishWithError(platformSubCode, mainCode, mainMsg, subCode, msg);
                break;
            case TERMINATED: // 交易已被易POS终端机终止
                MySlf4jLog.debug(logger, "##刷卡页面->TERMINATED");
                // A pending process is resolved by querying the order named in the result,
                // uploading any IC data, then restarting the read through fetchOrderInfo.
                if (pendingProcess) {
                    pendingProcess = false;
                    showMessage(MyApplication.getResString(R.string.umsmpospi_unfinishedBusiness),
                            getPageTag());
                    queryOrderThenHandle(transactionResultData.get("orderId"),
                            transactionResult, transactionResultData);
                } else {
                    String pbocKsn = transactionResultData.get("pbocKsn");
                    String tcData = transactionResultData.get("tcData");
                    String reversalData = transactionResultData.get("reversalData");
                    String scriptData = transactionResultData.get("scriptData");
                    // After an accepted payment with no key serial number, TC or reversal data,
                    // nothing is uploaded: the transaction is confirmed and the voucher shown.
                    // With data present it is uploaded with needReversal true. Without an accepted
                    // payment the termination ends the page as a POS failure.
                    if (!StringUtils.isNotEmpty(pbocKsn)
                            && !StringUtils.isNotEmpty(tcData)
                            && !StringUtils.isNotEmpty(reversalData) && reversalPending) {
                        swipeDriver.confirmTransaction();
                        reversalPending = false;
                        resetAndShowVoucher();
                    } else if (reversalPending) {
                        handleOnlineResult(transactionResult, transactionResultData, true);
                    } else {
                        finishWithError(Const.SUB_CODE_PLATFORM.DEVICE.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.FAIL_POS_T.getCode(),
                                Const.SUB.FAIL_POS_T.getMsg());
                    }
                }
                break;
            default:
                MySlf4jLog.debug(logger, "##刷卡页面->default");
                platformSubCode = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                mainCode = Const.MAIN.BUSNESS_ERROR.getCode();
                mainMsg = Const.MAIN.BUSNESS_ERROR.getMsg();
                subCode = Const.SUB.FAIL_POS_N.getCode();
                String errMsg = buildErrorMessage(transactionResultData,
                        R.string.umsmpospi_deviceTerminatedTrasaction);
                finishWithError(platformSubCode, mainCode, mainMsg, subCode, errMsg);
                break;
        }
    }

    @Override
    public void onReturnUpdateAIDResult(boolean result) {
    }

    @Override
    public void onReturnUpdateRIDResult(boolean result) {
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress) {
    }

    @Override
    public void onStartPboc() {
    }

    @Override
    public void onWaitingForCard() {
        LogUtil.info("umsActivity onWaitingForCard");
        // The swipe button becomes usable only once the reader is waiting for a card.
        swipeButton.setEnabled(true);
    }

    /**
     * Kind of card for the current read; it picks saleType and which IC fields the requests carry.
     */
    enum CardType {
        MEGNETIC_CARD, IC_CARD, CONTACTLESS_CARD
    }

    /**
     * Waits for a location fix after requestLocation found no city. A city that is still blank
     * ends the page with FAIL_LOCATION; otherwise the animation restarts and the reader connects.
     * The re-registration below runs on its own new Timer, and any exception in this block is only
     * logged.
     */
    class LocationRelocationListener extends LocationListenerBase {
        private LocationRelocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            super.onReceiveLocation(location);
            DialogUtils.dismissLoading();
            Log.e("获取到定位的位置2", LocationManager.getAddress());
            LogUtil.debug("Location重新定位信息："
                    + LocationManager.getCity()
                    + "，地址：" + LocationManager.getAddress());
            try {
                if (org.apache.commons.lang3.StringUtils.isBlank(LocationManager.getCity())) {
                    showMessage(MyApplication.getResString(
                            R.string.umsmpospi_box_swipe_relocation_fail),
                            getPageTag());
                    finishWithError(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_LOCATION.getCode(),
                            MyApplication.getResString(R.string.umsmpospi_box_swipe_relocation_fail));
                } else {
                    startAnimation();
                    connectDevice();
                }
                // 一分钟后重新注册定位监听
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LocationManager.getInstance().addListener(new LocationListenerBase());
                    }
                }, 60000L);
            } catch (Exception e) {
                LogUtil.debug(e.getLocalizedMessage());
            }
        }
    }
}
