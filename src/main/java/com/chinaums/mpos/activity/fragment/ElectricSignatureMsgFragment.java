/*
 * Runs the page shown after a payment, where the cashier either sends no receipt, sends an
 * electronic voucher to a phone or email address, or prints a paper slip. The page then returns
 * the combined outcome to the calling merchant app. onActivityCreated reads the TransactionInfo
 * argument, sets the buttons through updateButtons and updateLines, and then either starts
 * printing or replays the preferred operation. Sending goes through sendSignInBackground and
 * uploadSignInfo for electronic-voucher transaction types, and through sendReceiptSign for the
 * rest. Printing connects the swipe device, whose callbacks onDeviceConnected and
 * onReturnPrintInfoResult drive the printer. Network and device callbacks share the printStatus,
 * signatureStatus, uploadMessage and operationType fields, which returnResultToMerchant folds into
 * a result Bundle and a JSON response.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Base64Util;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.DeviceManager;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.EmailCharFilter;
import com.chinaums.mpos.EmailOrPhoneRule;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.MaxLengthRule;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.Md5Util;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.NonEmptyRule;
import com.chinaums.mpos.PhoneNumberValidator;
import com.chinaums.mpos.R;
import com.chinaums.mpos.SignFileManager;
import com.chinaums.mpos.SignImageUtil;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.TransactionStatusBundle;
import com.chinaums.mpos.ValidationChain;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.UploadEleSignInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.action.ReceiptSignStateUpdateAction;
import com.chinaums.mpos.net.action.SendReceiptSignAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


/**
 * 电子签购单-短信
 */
public class ElectricSignatureMsgFragment extends BaseFragment implements View.OnClickListener, UMSSwipeICCDelegate {
    /**
     * Set from the "TransactionInfo" argument in onActivityCreated. Nearly every method
     * dereferences it without a check, so none of them may run before that point; only
     * getTitleText guards against null.
     */
    private TransactionInfo transactionInfo;
    private Button unsendButton;
    private Button sendButton;
    private Button printButton;
    private TextView leftLine;// 不发送和发短信之间的line
    private TextView rightLine;// 发短信和打印之间的line
    private LinearLayout inputLayout;
    private EditText phoneEmailInput;
    private Button okButton;
    /**
     * Working copy of the slip lines that onDeviceConnected prints. It starts as the same list
     * object as transactionInfo.paperSalesSlipDetails. It is later reassigned by the order
     * inquiry, replaceSignaturePic and appendIcRemarks, each of which builds a new list instead of
     * editing the old one in place.
     */
    public List<String> salesSlipDetails = new ArrayList<String>();

    /**
     * Becomes true once sendReceiptSign succeeds. Later sendReceiptSign calls then leave
     * request.signData unset, so the signature image is encoded and sent only until one request
     * succeeds.
     */
    private boolean signatureUpdated = false;// 签名记录是否更改
    /**
     * Written by onReturnPrintInfoResult and reset to "unPrint" when the send or unsend button is
     * clicked. The upload callbacks read it to tell whether the print result has already arrived.
     */
    private String printStatus = "unPrint";// 签购单打印的状态 // 打印成功:success,打印失败:fail, 没打印:unPrint
    /**
     * Filled only for FAIL and NO_PAPER print results. The upload callbacks return it to the
     * merchant when a print failed before the upload finished.
     */
    private String printErrorMessage = "";// 打印失败的错误信息
    /**
     * Written only by the upload and receipt-sign callbacks. If onReturnPrintInfoResult still sees
     * "unUpload", the print finished before the background upload answered, so the page keeps a
     * loading dialog open instead of returning.
     */
    private String signatureStatus = "unUpload";

    // 签名上传的状态：
    // success:签名上传成功
    // fail:签名上传失败
    // timeout:签名上传超时
    // unUpload:未上传
    private String uploadMessage = "";// 签名上传失败的错误信息
    /**
     * Set by onDeviceDisconnected and cleared by onDeviceConnected. The delayed FAIL handler in
     * onReturnPrintInfoResult drops its result when this is true, leaving the setup dialog shown
     * by onDeviceDisconnected in charge.
     */
    private boolean deviceDisconnected = false;// 设备是否断开连接

    /**
     * Debounce flag. onClick clears it and a Timer sets it back after 1500 ms on the timer's own
     * thread. The cancel action of showSetupDialog also sets it back so the user can click at
     * once.
     */
    private boolean clickEnabled = true;

    /**
     * Captured once when the fragment is created. A driverId below zero means no device has been
     * chosen, so connectSwipeDevice shows the selection dialog. StringUtils.resetDriverInfo is
     * applied to it after each print result and before reselecting a device.
     */
    private DriverInfo driverInfo = DriverManager.getDriverInfo();
    /**
     * Bound to the thread that creates the fragment. It is used only to delay handling of a FAIL
     * print result by 200 ms.
     */
    private Handler handler = new Handler();
    /**
     * Last operation started by sendSignInBackground or sendReceiptSign. When nothing was printed,
     * buildResult uses it to tell a SEND outcome from an UNSEND outcome. It starts as UNSEND.
     */
    private OperationType operationType = OperationType.UNSEND;

    /**
     * phoneOrEmailValidator gates the SEND input. phoneValidator and emailValidator are then
     * applied separately to decide which request field, phoneNumber or email, receives the text. A
     * value that passes both fills both fields.
     */
    ValidationChain<String> phoneValidator = new ValidationChain<String>("consumerPhone")
            .addRule(new PhoneNumberValidator()).addRule(new NonEmptyRule());
    ValidationChain<String> emailValidator = new ValidationChain<String>("consumerEmail")
            .addRule(new EmailCharFilter()).addRule(new MaxLengthRule(128)).addRule(new NonEmptyRule());
    ValidationChain<String> phoneOrEmailValidator = new ValidationChain<String>("consumerPhoneAndEmail")
            .addRule(new NonEmptyRule()).addRule(new EmailOrPhoneRule());

    /**
     * Maps the wire strings used by transactionInfo.saleSlipFavorite and
     * UploadEleSignInfo.operationType to the page's operations. DEFAULT stands for an unrecognised
     * preference.
     */
    public enum OperationType {
        // 打印， 适用类型：打印
        PRINT("paperType"),

        // 电子凭证, 适用类型：短信，邮箱
        SEND("electricType"),

        // 不打印,不上送,不发送短信
        UNSEND("unsend"),

        // 无效的标志
        DEFAULT("defaultType");

        private final String value;

        OperationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The match ignores case, and only "paperType" and "electricType" are recognised.
         * "unsend", null and every other string yield DEFAULT, never UNSEND; for example
         * "PAPERTYPE" gives PRINT and "unsend" gives DEFAULT.
         */
        public static OperationType parseOperationType(String value) {
            if (PRINT.getValue().equalsIgnoreCase(value)) {
                return PRINT;
            } else if (SEND.getValue().equalsIgnoreCase(value)) {
                return SEND;
            } else {
                return DEFAULT;
            }
        }
    }

    @Override
    public boolean isStandalonePage() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.umsmpospi_fragment_electric_sign_msg, container, false);
        MySlf4jLog.debug(logger, "##签购单打印->进入签购单页面");
        return view;
    }

    @Override
    protected String getTitleText() {
        // transactionInfo stays null until onActivityCreated, so a title requested earlier is the
        // empty string.
        if (transactionInfo != null) {
            return transactionInfo.title;
        }
        return "";
    }

    @Override
    public void initView(View view) {
        unsendButton = (Button) view.findViewById(R.id.btn_sign_unsend);
        sendButton = (Button) view.findViewById(R.id.btn_sign_send);
        printButton = (Button) view.findViewById(R.id.btn_sign_print);
        leftLine = (TextView) view.findViewById(R.id.line_left);
        rightLine = (TextView) view.findViewById(R.id.line_right);
        inputLayout = (LinearLayout) view.findViewById(R.id.dzqgd_rl_msg);
        phoneEmailInput = (EditText) view.findViewById(R.id.dzqgd_msg);
        okButton = (Button) view.findViewById(R.id.dzqgd_btn_ok);
    }

    /**
     * Swaps in the phone-specific button labels when DeviceManager reports more phones than its
     * limit, then pre-fills the contact input from the transaction.
     */
    public void applyTransactionInfo(final TransactionInfo info) {
        if (DeviceManager.getPhoneCount() > DeviceManager.getPhoneLimit()) {
            unsendButton.setText(R.string.umsmpospi_electric_voucher_unnecessary_phone);
            sendButton.setText(R.string.umsmpospi_electric_voucher_necessary_phone);
            printButton.setText(R.string.umsmpospi_electric_voucher_print_phone);
        }

        // If both an email and a mobile number are present, the input is left untouched and OK is
        // disabled. If only one is present, it is copied into the input, with email taking
        // precedence, and OK is enabled. If neither is present, the method returns early and OK
        // keeps the state the caller set. setText fires the watcher from addEmailWatcher, which
        // may disable OK for text of four characters or fewer; the setEnabled(true) that follows
        // overrides that.
        if (!StringUtils.isEmpty(info.signEmailNo) && !StringUtils.isEmpty(info.signMobileNo)) {
            okButton.setEnabled(false);
        } else {
            if (!StringUtils.isEmpty(info.signEmailNo)) {
                phoneEmailInput.setText(info.signEmailNo);
            } else if (!StringUtils.isEmpty(info.signMobileNo)) {
                phoneEmailInput.setText(info.signMobileNo);
            } else {
                return;
            }
            okButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first, because every later step reads transactionInfo. The watcher is
        // installed before applyTransactionInfo so that pre-filled text also passes through it.
        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");
        addEmailWatcher(phoneEmailInput);
        // Aliases the transaction's own list rather than copying it. Later replacements reassign
        // this field and leave transactionInfo's list alone.
        salesSlipDetails = transactionInfo.paperSalesSlipDetails;
        okButton.setOnClickListener(this);
        // OK is enabled here before applyTransactionInfo, which may then disable it when both
        // contacts are already known.
        okButton.setEnabled(true);
        sendButton.setOnClickListener(this);
        unsendButton.setOnClickListener(this);
        printButton.setOnClickListener(this);

        applyTransactionInfo(transactionInfo);
        // A non-empty PAGE_TAG sends control to the second branch below, and DEVICE_CONNECT_STATUS
        // decides whether that branch prints at once.
        String action = arguments.getString("PAGE_TAG");
        boolean plugin = arguments.getBoolean("DEVICE_CONNECT_STATUS");
        LogUtil.debug("isPaperSign = " + isPaperSign() + "---saleSlipFavorite = " + OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
        // Three routes. A paper-sign merchant, or a reprint of a no-signature transaction whose
        // preference is PRINT, goes straight to printing. A non-empty PAGE_TAG restores the
        // preferred buttons and prints only when the device flag is set. Every other case applies
        // the stored preference and replays its button click.
        if (isPaperSign() || (Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign) && OperationType.PRINT.getValue().equalsIgnoreCase(transactionInfo.saleSlipFavorite) && transactionInfo.isReprint)) {
            updateButtons(OperationType.PRINT);
            printButton.setSelected(true);
            // When the voucher page is shown, or for a no-signature reprint, the slip lines
            // already in transactionInfo are printed. Otherwise queryOrderDetail fetches them
            // first.
            if (transactionInfo.isShowEVoucherPage || (Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign) && transactionInfo.isReprint)) {
                // 打印是否连接
                if (isElectricSign() && appendSignAsync()) {
                    return;
                } else {
                    connectSwipeDevice();
                }
            } else {
                //请求订单详情 然后将图片保存到本地，再进行打印
                queryOrderDetail(transactionInfo.orderId, true);
            }
        } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(action)) {
            // With plugin false this branch only restores the button state and waits for the user.
            updateButtons(OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
            if (plugin) {
                sendButton.setSelected(false);
                printButton.setSelected(true);
                inputLayout.setVisibility(View.INVISIBLE);
                okButton.setVisibility(View.INVISIBLE);
                updateLines();
                // 打印是否连接
                if (isElectricSign() && appendSignAsync()) {
                    return;
                } else {
                    connectSwipeDevice();
                }
            }
        } else {
            updateButtons(OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
            // A DEFAULT preference leaves only the button state from updateButtons, because
            // triggerOperation does nothing for it.
            triggerOperation(OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
        }
    }

    // 按默认操作类型模拟点击对应按钮
    private void triggerOperation(OperationType type) {
        Button button;
        switch (type) {
            case SEND:
                // performClick runs onClick, which clears clickEnabled. The send that follows is
                // called directly rather than through a second click, so the debounce does not
                // block it.
                sendButton.performClick();
                if (phoneOrEmailValidator.validate(phoneEmailInput.getText().toString())) {
                    if (isElectricSign()) {
                        sendSignInBackground(OperationType.SEND);
                        return;
                    }
                    sendReceiptSign(OperationType.SEND);
                }
                return;
            case UNSEND:
                button = unsendButton;
                break;
            case PRINT:
                button = printButton;
                break;
            default:
                return;
        }
        button.performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the page can be left only by returnResultToMerchant or a
        // page switch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 输入长度超过128时截断并提示，长度合法时确定按钮可用
    private void addEmailWatcher(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputEmailText = s.toString();
                // The cap counts characters without spaces and trims one character per pass.
                // setText re-enters this watcher, so a 130-character paste is cut to 129 and then
                // 128, with a message on each pass, and the recursion stops once the count is 128
                // or less.
                if (inputEmailText.replace(" ", "").length() > 128) {
                    s.delete(s.length() - 1, s.length());
                    int selection = s.length();
                    et.setText(s);
                    et.setSelection(selection);
                    showMessage(MyApplication.getResString(R.string.umsmpospi_email_valid), getPageTag());
                    return;
                }

                // This check uses the raw length, spaces included. Four characters such as "a@b."
                // keep OK disabled, and text of more than 128 characters that was spared by the
                // space-free count above also disables it.
                if (s.length() > 4 && s.length() <= 128) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Builds an UploadEleSignInfo from the pay response for electronic-voucher transaction types.
     * hasSignPic comes from needSign, and PRINT marks notUpdateSignState as "1". The info is
     * uploaded when a signature is needed or the operation is SEND. UNSEND without a signature
     * returns "success" at once, and PRINT without a signature does nothing here.
     */
    private void sendSignInBackground(final OperationType type) {
        LogUtil.info("sendElectricSignBackground;OperationType:" + type);
        final UploadEleSignInfo info = new UploadEleSignInfo(0);
        info.orderId = transactionInfo.payResponse.orderId;
        LogUtil.debug("isNeedSign = " + transactionInfo.isNeedSign + "\ntransactionType" + transactionInfo.transactionType);

        info.salesSlip = transactionInfo.payResponse.salesSlip;
        info.remarks = transactionInfo.payResponse.remarks;
        info.needSendSms = "1";
        info.notUpdateSignState = "0";
        info.operationType = type.getValue();
        info.signFile = transactionInfo.signFile;

        info.hasSignPic = needSign();

        info.signAndRandomNumMD5Data = transactionInfo.signAndRandomNumMD5Data;
        info.verifySignNumber = transactionInfo.verifySignNumber;
        info.orderState = transactionInfo.orderState;

        // operationType is recorded before validation, so a SEND rejected for bad input still
        // leaves SEND for buildResult.
        operationType = type;
        switch (type) {
            case SEND:
                String phoneEmail = phoneEmailInput.getText().toString();
                // On rejected input the method returns after the message, no request is sent, and
                // the page stays open for correction.
                if (phoneOrEmailValidator.validate(phoneEmail)) {
                    // 如果是发送短信或者邮件,操作需要做上送处理
                    info.phoneNumber = phoneEmailInput.getText().toString();
                } else {
                    showMessage(MyApplication.getResString(R.string.umsmpospi_phone_email_valid), getPageTag());
                    return;
                }
                break;
            case PRINT:
                info.notUpdateSignState = "1";
                break;
            case UNSEND:
                break;
            default:
                break;
        }
        // This condition reduces to needSign() or a SEND operation.
        if (needSign() || (!needSign() && OperationType.SEND.equals(type))) {
            uploadSignInfo(info, type);
        } else if (OperationType.UNSEND.equals(type)) {
            returnResultToMerchant(new Bundle(), "success");
        }
    }

    /**
     * Turns the info into a SendReceiptSignAction request and sends it. With hasSignPic, signData
     * is the Base64 PNG of the signature file, or of the empty-sign drawable when the bitmap is
     * missing. Otherwise signData is empty and the digest is recomputed, becoming null when
     * verifySignNumber is null. The callbacks below coordinate with the print result through
     * printStatus.
     */
    private void uploadSignInfo(final UploadEleSignInfo info, final OperationType type) {
        final SendReceiptSignAction.Request request = new SendReceiptSignAction.Request();
        if (info.hasSignPic) {
            info.signData = Base64Util.encode(getSignFileBytes(info.signFile));
        } else {
            info.signData = "";
            //交易凭证加密串=MD5(MD5("")+签名随机数)
            info.signAndRandomNumMD5Data = info.verifySignNumber == null ? null : Md5Util.md5(Md5Util.md5(info.signData) + info.verifySignNumber);
        }
        request.signAndRandomNumMD5Data = info.signAndRandomNumMD5Data;
        request.orderId = info.orderId;
        request.signData = info.signData;
        request.salesSlip = info.salesSlip;
        request.remarks = info.remarks;
        request.needSendSms = info.needSendSms;
        request.notUpdateSignState = info.notUpdateSignState;

        // SEND is checked again with the two narrower validators. Text that passed
        // phoneOrEmailValidator but neither of these is rejected here with no request sent.
        if (type == OperationType.SEND) {
            if (!phoneValidator.validate(info.phoneNumber) && !emailValidator.validate(info.phoneNumber)) {
                showMessage(MyApplication.getResString(R.string.umsmpospi_phone_email_valid), getPageTag());
                return;
            }
            if (phoneValidator.validate(info.phoneNumber)) {
                MySlf4jLog.error(logger, info.phoneNumber);
                request.phoneNumber = info.phoneNumber;
            }
            if (emailValidator.validate(info.phoneNumber)) {
                MySlf4jLog.error(logger, info.phoneNumber);
                request.email = info.phoneNumber;
            }
        }
        // requestCount grows before the send, so the copy broadcast on timeout or error carries
        // the attempt count.
        info.requestCount++;

        boolean cancellable = false;
        boolean isWaiting = false;
        // PRINT sends with cancellable false and isWaiting true, because the printing dialog is
        // already up; SEND and UNSEND invert both flags.
        if (type == OperationType.PRINT) {
            cancellable = false;
            isWaiting = true;
        } else {
            cancellable = true;
            isWaiting = false;
        }
        final long startTime = System.currentTimeMillis();
        NetManager.send(getActivity(), request, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, cancellable, isWaiting, new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "电子签名发送Fragment->发送电子签名到服务器：超时。" + StringUtils.formatElapsed(startTime));
                // On timeout and error, never on success, the pending info is broadcast as
                // "ELE_SIGN_ACTION" to any registered receiver.
                Intent intent = new Intent("ELE_SIGN_ACTION");
                intent.putExtra("UploadEleSignInfo", info);
                getActivity().sendBroadcast(intent);

                // While a PRINT upload ends before the printer has answered, printStatus is still
                // "unPrint", so the printing dialog stays and nothing is returned.
                // onReturnPrintInfoResult later sees signatureStatus already set and calls
                // updateSignState itself. If the print result came first, this callback finishes
                // the flow. Example: print OK arrives, then the upload times out, so
                // updateSignState receives the timeout message.
                if (!(type == OperationType.PRINT && "unPrint".equals(printStatus))) {
                    DialogUtils.dismissLoading();
                }
                signatureStatus = "timeout";
                uploadMessage = MyApplication.getResString(R.string.umsmpospi_other_sign_timeout);
                if (type == OperationType.PRINT && !"unPrint".equals(printStatus)) {
                    DialogUtils.dismissLoading();
                    if ("success".equals(printStatus)) {
                        // 打印成功，更新签名状态
                        updateSignState(MyApplication.getResString(R.string.umsmpospi_other_sign_timeout));
                    } else {
                        returnResultToMerchant(new Bundle(), printErrorMessage);
                    }
                } else if (OperationType.UNSEND.equals(type) || OperationType.SEND.equals(type)) {
                    returnResultToMerchant(new Bundle(), MyApplication.getResString(R.string.umsmpospi_other_sign_timeout));
                }

            }

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                MySlf4jLog.debug(logger, "电子签名发送Fragment->发送电子签名到服务器：成功。" + StringUtils.formatElapsed(startTime));

                //上送成功后删除本地签名图片
                String signFile = info.signFile;
                // The path is getSignDir() joined directly with signFile, so signFile holds a name
                // relative to that directory. The file is removed only after a successful upload.
                if (signFile != null) {
                    File signFileFile = new File(SignFileManager.getSignDir() + signFile);
                    if (signFileFile.exists()) {
                        signFileFile.delete();
                    }
                }

                if (!(type == OperationType.PRINT && "unPrint".equals(printStatus))) {
                    DialogUtils.dismissLoading();
                }
                signatureStatus = "success";
                uploadMessage = "success";
                // Same handshake as onTimeout. A print that arrived earlier with "success" leads
                // to updateSignState, and a failed print returns printErrorMessage instead of the
                // upload result.
                if (type == OperationType.PRINT && !"unPrint".equals(printStatus)) {
                    DialogUtils.dismissLoading();
                    if ("success".equals(printStatus)) {
                        // 打印成功，更新签名状态
                        updateSignState(printStatus);
                    } else {
                        returnResultToMerchant(new Bundle(), printErrorMessage);
                    }
                } else if (OperationType.UNSEND.equals(type) || OperationType.SEND.equals(type)) {
                    returnResultToMerchant(new Bundle(), "success");
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMessage, BaseResponse response) {
                MySlf4jLog.debug(logger, "电子签名发送Fragment->发送电子签名到服务器：失败。 errorCode=" + errorCode + " errorMsg=" + errorMessage + StringUtils.formatElapsed(startTime));
                Intent intent = new Intent("ELE_SIGN_ACTION");
                intent.putExtra("UploadEleSignInfo", info);
                getActivity().sendBroadcast(intent);

                if (!(type == OperationType.PRINT && "unPrint".equals(printStatus))) {
                    DialogUtils.dismissLoading();
                }
                signatureStatus = "fail";
                uploadMessage = errorMessage;
                if (type == OperationType.PRINT && !"unPrint".equals(printStatus)) {
                    DialogUtils.dismissLoading();
                    if ("success".equals(printStatus)) {
                        // 打印成功，更新签名状态
                        updateSignState(errorMessage);
                    } else {
                        returnResultToMerchant(new Bundle(), printErrorMessage);
                    }
                } else if (OperationType.UNSEND.equals(type) || OperationType.SEND.equals(type)) {
                    returnResultToMerchant(new Bundle(), errorMessage);
                }
            }
        });
    }

    // 查询订单详情
    private void queryOrderDetail(final String orderId, final boolean isWaiting) {
        if (isElectricSign()) {
            if (!appendSignAsync()) {
                connectSwipeDevice();
            }
            return;
        }
        MySlf4jLog.debug(logger, "##签购单打印->查询签购单内容开始");
        final long startTime = System.currentTimeMillis();
        final OrderInquiryAction.OrderInquiryRequest request = new OrderInquiryAction.OrderInquiryRequest();
        request.orderId = orderId;
        //增加签名图片类型参数
        if (DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(), true)) {
            request.signFormat = "html";
        }
        // 备注信息全部传
        List<SignRemarkInfo> remarkInfos = new ArrayList<SignRemarkInfo>();
        remarkInfos.addAll(MerchantInfoStore.getSignRemarks());
        request.remarks = remarkInfos;
        sendRequest(request, NetManager.TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class, isWaiting, new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##签购单打印->查询签购单内容开始：超时。" + StringUtils.formatElapsed(startTime));
                DialogUtils.dismissLoading();
                // Paper-sign merchants, and voucher-type transactions without the voucher page,
                // get a retry dialog. Every other case still prints, and onDeviceConnected falls
                // back to transactionInfo.paperSalesSlipDetails when the field is empty.
                if (isPaperSign() || (!transactionInfo.isShowEVoucherPage && StringUtils.isVoucherType(transactionInfo.transactionType))) {
                    showVoucherFailDialog();
                } else {
                    // 打印是否连接
                    connectSwipeDevice();
                }
            }

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                MySlf4jLog.debug(logger, "##签购单打印->查询签购单内容开始：成功。" + StringUtils.formatElapsed(startTime));

                // The response list replaces both the field and transactionInfo's list, so
                // isElectricSign and hasSignaturePic see the new lines from now on. Each line is
                // logged in two halves, for example a 10-character line as characters 0–4 and 5–9.
                salesSlipDetails = ((OrderInquiryAction.OrderInquiryResponse) response).paperSalesSlipDetails;
                transactionInfo.paperSalesSlipDetails = salesSlipDetails;
                for (String s : salesSlipDetails) {
                    LogUtil.debug(salesSlipDetails.size() + " = " + "paperSalesSlipDetails.size()");
                    LogUtil.debug(s.substring(0, s.length() / 2));
                    LogUtil.debug(s.substring(s.length() / 2));
                }
                DialogUtils.dismissLoading();
                // 打印是否连接
                connectSwipeDevice();
            }

            @Override
            public void onError(Context context, String errorCode, String errorMessage, BaseResponse response) {
                MySlf4jLog.debug(logger, "##签购单打印->查询签购单内容开始：失败。 errorCode=" + errorCode + " errorMsg=" + errorMessage + StringUtils.formatElapsed(startTime));
                DialogUtils.dismissLoading();
                if (isPaperSign() || (!transactionInfo.isShowEVoucherPage && StringUtils.isVoucherType(transactionInfo.transactionType))) {
                    showVoucherFailDialog();
                } else {
                    // 打印是否连接
                    connectSwipeDevice();
                }
            }
        });
    }

    // 获取签购单失败时提示重新获取或直接返回
    private void showVoucherFailDialog() {
        showConfirmDialog(MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_fail),
                MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_get),
                MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_cancel), new Runnable() {
            @Override
            public void run() {
                queryOrderDetail(transactionInfo.orderId, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                returnResultToMerchant(new Bundle(), "success");
            }
        }, getPageTag());
    }

    /**
     * Registers this fragment as the driver delegate before startBluetooth so that
     * onDeviceConnected, onDeviceDisconnected and onError reach it. The loading dialog shown here
     * is dismissed by one of those callbacks.
     */
    public void connectSwipeDevice() {
        MySlf4jLog.debug(logger, "##签购单打印->准备打印，开始连接易POS");
        if (driverInfo.driverId < 0) {
            showSelectMachineDialog();
            return;
        }
        showLoading(MyApplication.getResString(R.string.umsmpospi_machineConnecting), false, getPageTag());
        driverInfo.driver.setUMSSwipeDelegate(this);
        driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
    }

    /**
     * Shown after a disconnect. Setup opens the device settings page. Cancel falls back to send
     * mode when the send button is enabled, and otherwise just deselects print.
     */
    private void showSetupDialog(int msg) {
        showConfirmDialog(MyApplication.getResString(msg), MyApplication.getResString(R.string.umsmpospi_setup), MyApplication.getResString(R.string.umsmpospi_cancel), new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissLoading();
                openPrinterSetting();
            }
        }, new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissLoading();
                if (sendButton.isEnabled()) {
                    sendButton.performClick();
                    // performClick went through onClick and cleared clickEnabled, so it is set
                    // back to allow an immediate tap on OK.
                    clickEnabled = true;
                } else {
                    printButton.setSelected(false);
                }
            }
        }, getPageTag());
    }

    @Override
    public Context getDriverContext() {
        return context;
    }

    // 根据选中类型切换按钮状态
    private void updateButtons(OperationType type) {
        switch (type) {
            case PRINT:
                unsendButton.setEnabled(false);
                sendButton.setEnabled(false);
                inputLayout.setVisibility(View.INVISIBLE);
                okButton.setVisibility(View.INVISIBLE);
                break;
            case SEND:
                unsendButton.setEnabled(false);
                printButton.setEnabled(false);
                sendButton.setSelected(true);
                inputLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case UNSEND:
                printButton.setEnabled(false);
                sendButton.setEnabled(false);
                unsendButton.setSelected(true);
                inputLayout.setVisibility(View.INVISIBLE);
                okButton.setVisibility(View.INVISIBLE);
                break;
            case DEFAULT:
            default:
                sendButton.setSelected(true);
                if (!DeviceManager.getInstance().driverSupportPrinter) {
                    printButton.setEnabled(false);
                }
                break;
        }
        updateLines();

        // 重打时不打印按钮不可用
        if (transactionInfo.isReprint) {
            unsendButton.setEnabled(false);
        }
    }

    // 根据选中情况更新两条分割线的状态
    private void updateLines() {
        if (printButton.isEnabled() == sendButton.isEnabled()) {
            rightLine.setVisibility(View.VISIBLE);
        } else {
            rightLine.setVisibility(View.GONE);
        }

        if (unsendButton.isEnabled() == sendButton.isEnabled()) {
            leftLine.setVisibility(View.VISIBLE);
        } else {
            leftLine.setVisibility(View.GONE);
        }

        if (sendButton.isSelected()) {
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
        }

        if (unsendButton.isSelected()) {
            leftLine.setVisibility(View.GONE);
        }
        if (printButton.isSelected()) {
            rightLine.setVisibility(View.GONE);
        }
    }

    /**
     * May return null; getSignBytes and getSignPicData pass it on without checking, and
     * getSignBytes substitutes the empty-sign image.
     */
    private Bitmap loadSignBitmap() {
        return SignFileManager.getInstance().loadBitmap(transactionInfo.signFile);
    }

    /**
     * Shown when no device is chosen. Cancel ends the page, with the selection prompt text as the
     * result info.
     */
    private void showSelectMachineDialog() {
        showConfirmDialog(MyApplication.getResString(R.string.umsmpospi_selectMachineType), MyApplication.getResString(R.string.umsmpospi_setup), MyApplication.getResString(R.string.umsmpospi_cancel), new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissLoading();
                openPrinterSetting();
            }
        }, new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissLoading();
                returnResultToMerchant(new Bundle(), MyApplication.getResString(R.string.umsmpospi_selectMachineType));
            }
        }, getPageTag());
    }

    /**
     * The parameter shadows the printStatus field and is passed on as result info only. Without a
     * needed signature the method returns "success". For electronic types it broadcasts an
     * UploadEleSignInfo(1) and returns at once with the given text. Otherwise it sends a
     * sign-state update with signState "2", and every outcome deletes the file and returns
     * "success".
     */
    private void updateSignState(final String printStatus) {
        MySlf4jLog.debug(logger, "##签购单打印->修改签名状态开始");
        if (!needSign()) {
            MySlf4jLog.debug(logger, "##签购单打印->修改签名状态成功（已上送，纸质签名等不需要上送的订单）");
            returnResultToMerchant(new Bundle(), "success");
            return;
        }
        if (isElectricSign()) {
            MySlf4jLog.debug(logger, "##签购单打印->修改签名状态（在后台上送修改打印状态请求）");
            UploadEleSignInfo info = new UploadEleSignInfo(1);
            info.orderId = transactionInfo.payResponse.orderId;
            Intent intent = new Intent("ELE_SIGN_ACTION");
            intent.putExtra("UploadEleSignInfo", info);
            getActivity().sendBroadcast(intent);
            returnResultToMerchant(new Bundle(), printStatus);
            return;
        }
        final long startTime = System.currentTimeMillis();

        ReceiptSignStateUpdateAction.Request request = new ReceiptSignStateUpdateAction.Request();
        request.orderId = transactionInfo.payResponse.orderId;
        request.signState = "2";
        sendRequest(request, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, true, new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##签购单打印->修改签名状态请求超时" + StringUtils.formatElapsed(startTime));
                SignFileManager.getInstance().deleteFile(transactionInfo.signFile);
                //超时按照正常返回
                returnResultToMerchant(new Bundle(), "success");
            }

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                MySlf4jLog.debug(logger, "##签购单打印->修改签名状态请求成功 " + StringUtils.formatElapsed(startTime));
                SignFileManager.getInstance().deleteFile(transactionInfo.signFile);
                returnResultToMerchant(new Bundle(), "success");
            }

            @Override
            public void onError(Context context, String errorCode, String errorMessage, BaseResponse response) {
                MySlf4jLog.debug(logger, "##签购单打印->修改签名状态请求失败 errorCode=" + errorCode + " errorMsg=" + errorMessage + StringUtils.formatElapsed(startTime));
                SignFileManager.getInstance().deleteFile(transactionInfo.signFile);
                //失败按照正常返回
                returnResultToMerchant(new Bundle(), "success");
            }
        });
    }

    // 是否需要上送签名图片
    private boolean needSign() {
        int needSignPic = -1;
        try {
            needSignPic = Integer.parseInt(arguments.getString("needSignPic"));
        } catch (Exception e) {
        }
        return !Const.HasSignPic.SIGNED.getValue().equals(transactionInfo.hasSignPic)
                && !isSkipSignType()
                && !isSignatureLess() //是否需要免密免签
                && !isPaperSign() //是否纸质签名
                && !(Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign) && transactionInfo.transactionType == 3)
                && needSignPic != 0;
    }

    //当前交易金额小于等于配置的免密免签额度，且交易类型为2或13
    private boolean isSignatureLess() {
        boolean signatureLess = false;
        try {
            signatureLess = "1".equals(MerchantInfoStore.getInstance().isSupportSignatureLess) &&
                    transactionInfo.amount <= Double.parseDouble(MerchantInfoStore.getInstance().supportSignatureLessAmount) &&
                    (transactionInfo.transactionType == 13 || transactionInfo.transactionType == 2);
        } catch (Exception e) {
        }
        return signatureLess;
    }


    /**
     * Returns true only when the first slip line contains "signaturePic". In that case the
     * signature image is built off the main thread, and the main looper then fills the
     * placeholder, appends IC remarks and connects. replaceSignaturePic rebuilds the list from
     * transactionInfo, so it must run before appendIcRemarks or the remarks would be discarded. On
     * false, the remarks are appended synchronously and the caller connects.
     */
    private boolean appendSignAsync() {
        // 电子凭证加签名图片
        if (hasSignaturePic()) {
            DialogUtils.showLoading(getActivity(), R.string.umsmpospi_send_voucher_append_sign_loading, false);
            new Thread() {
                @Override
                public void run() {
                    // 使用异步线程来加签名
                    final String signPic = getSignPicData();
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismissLoading();
                            // 添加到打印文数据
                            replaceSignaturePic(signPic);
                            // 追加IC卡备注信息到签购单上
                            appendIcRemarks();
                            connectSwipeDevice();
                        }
                    });
                }
            }.start();
            return true;
        } else {
            appendIcRemarks();
            return false;
        }
    }

    /**
     * Only the first slip line is inspected. A null or empty list throws inside the try and yields
     * false.
     */
    private boolean hasSignaturePic() {
        try {
            return transactionInfo.paperSalesSlipDetails.get(0).contains("signaturePic");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 需要签名时返回合成后的签名图片数据，否则返回默认的空白图片
    private String getSignPicData() {
        String signFile = null;
        Bitmap signBitmap = null;
        if (needSign()) {
            signBitmap = loadSignBitmap();
            signFile = SignImageUtil.mergeFeatures(signBitmap, transactionInfo.resultFeatures);
        }
        return signFile == null ? "Qk0eCgAAAAAAAD4AAAAoAAAA7QAAAE8AAAABAAEAAAAAAOAJAAAAAAAAAAAAAAAAAAACAAAAAAAA//////////////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAA==" : signFile;
    }

    //替换签名图片占位符
    private void replaceSignaturePic(String substitute) {
        if (substitute == null) {
            return;
        }
        salesSlipDetails = new ArrayList<String>();
        for (String detail : transactionInfo.paperSalesSlipDetails) {
            if (detail.contains("signaturePic")) {
                detail = detail.replace("signaturePic", substitute);
            }
            salesSlipDetails.add(detail);
        }
    }

    /**
     * Writes PLUGIN_TYPE into the shared arguments bundle and hands the same bundle to the
     * device-setting page.
     */
    private void openPrinterSetting() {
        arguments.putString("PLUGIN_TYPE", "printSign");
        switchPage("page_device_setting", arguments, PageSwitcherConst.AnimType.NONE);
    }

    private boolean isPaperSign() {
        return "1".equals(MerchantInfoStore.getInstance().paperSign);
    }

    /**
     * Without printer support, the user can reset the driver and pick another device, or end the
     * page with the no-printer message. Otherwise the lines are joined and printed. Example
     * without uapi, for lines "A" and "B": "A\n*pause 1\nB\n*pause 1\n\n"; with uapi: "AB\n". For
     * signed electronic transactions the upload starts alongside the print, which is why the two
     * status fields coordinate.
     */
    @Override
    public void onDeviceConnected() {
        MySlf4jLog.debug(logger, "##签购单打印->易POS连接成功。");
        deviceDisconnected = false;
        if (!DeviceManager.getInstance().driverSupportPrinter) {
            DialogUtils.dismissLoading();
            showConfirmDialog(MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_noprint), MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_reequipment), MyApplication.getResString(R.string.umsmpospi_cancel), new Runnable() {
                @Override
                public void run() {
                    StringUtils.resetDriverInfo(driverInfo);
                    openPrinterSetting();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    returnResultToMerchant(new Bundle(), MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_noprint));
                }
            }, getPageTag());
        } else {
            DialogUtils.dismissLoading();
            showLoading(MyApplication.getResString(R.string.umsmpospi_electric_printing), false, getPageTag());
            StringBuffer sb = new StringBuffer();
            // The field can be empty after an inquiry returned nothing, so the transaction's own
            // list is used as a fallback before giving up.
            if (salesSlipDetails == null || salesSlipDetails.size() <= 0) {
                salesSlipDetails = transactionInfo.paperSalesSlipDetails;
            }
            String splitChar;
            if (salesSlipDetails != null && salesSlipDetails.size() > 0) {
                //以图片形式加签名的不添加暂停
                if (DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(), true)) {
                    splitChar = "";
                } else {
                    splitChar = "\n*pause 1\n";
                }
                for (int i = 0; i < salesSlipDetails.size(); i++) {
                    sb.append(salesSlipDetails.get(i) + splitChar);
                }
                sb.append("\n");

                String printContent = sb.toString();
                driverInfo.driver.printInfo(1, printContent);
                if (needSign() && isElectricSign()) {
                    sendSignInBackground(OperationType.PRINT);
                }
            } else {
                // With nothing to print, a message is shown and the page falls back to send mode
                // through a send click.
                DialogUtils.dismissLoading();
                showMessage(MyApplication.getResString(R.string.umsmpospi_electric_print_content_null), getPageTag());
                sendButton.performClick();
            }
        }
    }

    // 选中打印按钮
    private void selectPrintMode() {
        sendButton.setSelected(false);
        unsendButton.setSelected(false);
        printButton.setSelected(true);
        inputLayout.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        updateLines();
    }

    @Override
    public void onDeviceDisconnected() {
        deviceDisconnected = true;
        DialogUtils.dismissLoading();
        showSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
    }

    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> arg0) {
    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> arg0) {
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> arg0) {
    }

    @Override
    public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
        MySlf4jLog.warn(logger, "上送页面msg=" + message);
        DialogUtils.dismissLoading();
        showMessage(MyApplication.localize(message), getPageTag());
    }

    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) {
        MySlf4jLog.debug(logger, "##签购单打印->打印结果已返回。");
        if (result == null) {
            MySlf4jLog.debug(logger, "ESMF printInfoResult=" + result);
            result = UMSSwipeBasic.PrintInfoResult.FAIL;
        }
        DialogUtils.dismissLoading();
        switch (result) {
            case OK:
                printStatus = "success";
                if (!isElectricSign()) {
                    SignFileManager.getInstance().deleteFile(transactionInfo.signFile);
                }
                showMessage(MyApplication.getResString(R.string.umsmpospi_electric_printed), getPageTag());
                if (isElectricSign() && needSign()) {
                    if ("unUpload".equals(signatureStatus)) {
                        // 签名尚未上送完成，等待上送结果
                        showLoading(MyApplication.getResString(R.string.umsmpospi_connectInternet), false, getPageTag());
                    } else {
                        updateSignState(uploadMessage);
                    }
                } else {
                    updateSignState(printStatus);
                }
                break;
            case FAIL:
                //部分POS打印完成后会自动断开连接，断开回调与打印结果回调顺序不一致
                //延缓200毫秒处理打印结果，等待断开时先设置deviceDisconnected
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!deviceDisconnected) {
                            printStatus = "fail";
                            printErrorMessage = MyApplication.getResString(R.string.umsmpospi_printer_fail);
                            if (isElectricSign() && needSign() && "unUpload".equals(signatureStatus)) {
                                showLoading(MyApplication.getResString(R.string.umsmpospi_connectInternet), false, getPageTag());
                            } else {
                                returnResultToMerchant(new Bundle(), MyApplication.getResString(R.string.umsmpospi_printer_fail));
                            }
                        }
                    }
                }, 200);
                break;
            // NO_PAPER is handled at once, without the 200 ms delay used for FAIL, and it uses the
            // same wait-for-upload rule.
            case NO_PAPER:
                printStatus = "fail";
                printErrorMessage = MyApplication.getResString(R.string.umsmpospi_printer_nopaper);
                if (isElectricSign() && needSign() && "unUpload".equals(signatureStatus)) {
                    showLoading(MyApplication.getResString(R.string.umsmpospi_connectInternet), false, getPageTag());
                } else {
                    returnResultToMerchant(new Bundle(), MyApplication.getResString(R.string.umsmpospi_printer_nopaper));
                }
                break;
            default:
                break;
        }
        // This runs immediately, before the delayed FAIL runnable executes.
        StringUtils.resetDriverInfo(driverInfo);
    }

    @Override
    public void onReturnCheckCardResult(
            UMSSwipeBasic.CheckCardResult arg0, Hashtable<String, String> arg1) {
    }

    @Override
    public void onReturnCheckDeviceResult(boolean arg0) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean arg0) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean arg0, String arg1,
                                         String arg2, int arg3) {
    }

    @Override
    public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
    }

    @Override
    public void onDisplayText(String arg0) {
    }

    @Override
    public void onWaitingForCard() {
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String content) {
    }

    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
        if (batteryStatus == null) {
            MySlf4jLog.debug(logger, "ESMF batteryStatus=" + batteryStatus);
            batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
        }
        switch (batteryStatus) {
            case LOW:
                showMessage(MyApplication.getResString(R.string.umsmpospi_lessPower), getPageTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> arg0) {
    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int arg0,
                                                     ArrayList<Hashtable<String, String>> arg1) {
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> arg0) {
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> arg0) {
    }

    @Override
    public void onReturnPAN(String arg0) {
    }

    @Override
    public void onReturnPINResult(final UMSSwipeBasic.PINResult result, String content, String pinType) {
    }

    @Override
    public void onStartPboc() {
    }

    @Override
    public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult arg0, Hashtable<String, String> arg1) {
    }

    @Override
    public void onReturnUpdateAIDResult(boolean arg0) {
    }

    @Override
    public void onReturnUpdateRIDResult(boolean arg0) {
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String arg0, String arg1) {
    }

    @Override
    public void onNoDeviceDetected() {
    }

    @Override
    public void onPowerDown() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updatePageState(false, getPageTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePageState(false, getPageTag());
    }

    @Override
    public void onClick(View v) {
        if (R.id.dzqgd_btn_ok == v.getId()) {
            // 确定按钮先校验输入的手机号或邮箱
            if (phoneOrEmailValidator.validate(phoneEmailInput.getText().toString().trim())) {
            } else {
                showMessage(MyApplication.getResString(R.string.umsmpospi_phone_email_valid), getPageTag());
                return;
            }
            okButton.setEnabled(true);
        }

        if (!clickEnabled) {
            return;
        }
        clickEnabled = false;
        final Timer clickTimer = new Timer();
        clickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                clickEnabled = true;
                clickTimer.cancel();
            }
        }, 1500);
        if (R.id.btn_sign_send == v.getId()) {
            sendButton.setSelected(true);
            unsendButton.setSelected(false);
            printButton.setSelected(false);
            // Resetting to "unPrint" makes buildResult treat the outcome as not printed, even
            // after an earlier failed print.
            printStatus = "unPrint";
            inputLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            updateLines();
        } else if (R.id.btn_sign_unsend == v.getId()) {
            printStatus = "unPrint";
            sendButton.setSelected(false);
            printButton.setSelected(false);
            unsendButton.setSelected(true);
            inputLayout.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.INVISIBLE);
            updateLines();
            // Types 7 and 8 skip the request and return "success" directly.
            if (isSkipSignType()) {
                returnResultToMerchant(new Bundle(), "success");
            } else {
                if (isElectricSign()) {
                    sendSignInBackground(OperationType.UNSEND);
                } else {
                    sendReceiptSign(OperationType.UNSEND);
                }
            }
        } else if (R.id.btn_sign_print == v.getId()) {
            selectPrintMode();
            // Electronic types skip the receipt request; queryOrderDetail then reuses the lines
            // and connects the printer.
            if (isElectricSign()) {
                // 电子签名需要获取签购单信息
                queryOrderDetail(transactionInfo.orderId, false);
            } else {
                sendReceiptSign(OperationType.PRINT);
            }
        } else {
            if (isElectricSign()) {
                sendSignInBackground(OperationType.SEND);
            } else {
                sendReceiptSign(OperationType.SEND);
            }
            MySlf4jLog.warn(logger, "不存在此按钮 id=" + v.getId());
        }
    }

    /**
     * Starts from putFailStatus and builds the bundle the merchant receives. For types other than
     * 3, it adds transaction fields when a pay response exists, the success status and both status
     * strings except for type 16. Signature-less, paper-sign, needSignPic "0", and types 7 and 8
     * force "nrupload", even for type 16. Type 3 adds printStatus, resultInfo and a signature
     * status that becomes "nrupload" for paper, signed or no-signature cases.
     */
    private void returnResultToMerchant(Bundle ret, final String resultInfo) {
        Bundle success = TransactionStatusBundle.putFailStatus(ret, transactionInfo.transactionType);

        String uploadSign = signatureStatus;
        // 交易类型3与其他不同加了打印状态
        if (transactionInfo.transactionType != 3) {
            if (transactionInfo.payResponse != null) {
                success = TransactionStatusBundle.putTransactionFields(success, transactionInfo);
            }
            success = TransactionStatusBundle.putSuccessStatusWithInfo(success, transactionInfo.transactionType, resultInfo);
            if (transactionInfo.transactionType != 16) {
                success.putString("signatureStatus", signatureStatus);
            }
            // 免密免签、纸质签名、无需签名图片或交易类型为7、8时，签名状态为nrupload
            if (isSignatureLess() || isPaperSign() || !isNeedSignPic() || transactionInfo.transactionType == 8 || transactionInfo.transactionType == 7) {
                success.putString("signatureStatus", "nrupload");
                uploadSign = "nrupload";
            }
            if (transactionInfo.transactionType != 16) {
                success.putString("printStatus", printStatus);
            }
        } else {
            success.putString("printStatus", printStatus);
            if (isPaperSign() || Const.HasSignPic.SIGNED.getValue().equals(transactionInfo.hasSignPic) ||
                    (Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign))
                    ) {
                success.putString("signatureStatus", "nrupload");
                uploadSign = "nrupload";
            } else {
                success.putString("signatureStatus", signatureStatus);
            }
            success.putString("resultInfo", resultInfo);
        }
        //将devId返回服务端
        success.putString("deviceId", DeviceManager.getDeviceId());

        // The local uploadSign, not the field, tells buildResult whether "nrupload" applies.
        success.putString("ums_response", buildUmsResponse(uploadSign));

        MySlf4jLog.debug(logger, "##签购单打印->已将结果返回至商户程序。");
        finishWithResult(success);

    }

    /**
     * A missing bitmap falls back to the empty-sign drawable. The PNG quality value 100 has no
     * effect because PNG is lossless.
     */
    private byte[] getSignFileBytes(String signFile) {
        Bitmap signBitmap = SignFileManager.getInstance().loadBitmap(signFile);
        if (signBitmap == null) {
            return getEmptySignBytes();
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        signBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException e) {
        }
        return bytes;
    }

    /**
     * Decodes the drawable on every call and returns its PNG bytes.
     */
    private byte[] getEmptySignBytes() {
        Bitmap signBitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.drawable.umsmpospi_ecash_voucher_empty_sign);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        signBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException e) {
        }
        return bytes;
    }

    /**
     * Receipt path for non-electronic types; PRINT for types 7 and 8 skips the request and only
     * connects. PRINT success runs queryOrderDetail without a waiting dialog before printing.
     * PRINT timeout or error prints directly when the voucher page is shown or the type is not a
     * voucher type, and otherwise re-queries with waiting. SEND and UNSEND delete the file in the
     * background and return.
     */
    private void sendReceiptSign(final OperationType type) {
        if (isSkipSignType() && type == OperationType.PRINT) {
            connectSwipeDevice();
            return;
        }
        SendReceiptSignAction.Request request = new SendReceiptSignAction.Request();
        request.orderId = transactionInfo.payResponse.orderId;
        if (!signatureUpdated) {
            LogUtil.debug("isNeedSign = " + transactionInfo.isNeedSign + "\ntransactionType" + transactionInfo.transactionType);
            // When no signature is needed, signData is sent as an empty string instead of an
            // image.
            request.signData = !needSign() ? "" : Base64Util.encode(getSignBytes());
        }
        request.salesSlip = transactionInfo.payResponse.salesSlip;
        request.remarks = transactionInfo.payResponse.remarks;
        request.needSendSms = "1";
        request.notUpdateSignState = "0";

        operationType = type;
        switch (type) {
            case PRINT:
                request.notUpdateSignState = "1";
                break;
            case SEND:
                String phoneEmail = phoneEmailInput.getText().toString();
                // Each validator fills its own field independently, so phoneNumber, email or both
                // may be set.
                if (phoneValidator.validate(phoneEmail)) {
                    MySlf4jLog.error(logger, phoneEmail);
                    request.phoneNumber = phoneEmail;
                }
                if (emailValidator.validate(phoneEmail)) {
                    MySlf4jLog.error(logger, phoneEmail);
                    request.email = phoneEmail;
                }
                break;
            case UNSEND:
                break;
            default:
                break;
        }
        boolean cancellable = false;
        boolean isWaiting = false;
        // PRINT shows its own non-cancellable loading and sends with isWaiting false; the other
        // operations let sendRequest wait.
        if (type == OperationType.PRINT) {
            cancellable = false;
            isWaiting = false;
            showLoading(MyApplication.getResString(R.string.umsmpospi_connectInternet), cancellable, getPageTag());
        } else {
            cancellable = true;
            isWaiting = true;
        }
        final long startTime = System.currentTimeMillis();
        sendRequest(request, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, isWaiting, new NetCallback() {
            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(logger, "##签购单打印->修改打印状态超时（包括发送短信息签购单请求）。" + StringUtils.formatElapsed(startTime));
                signatureStatus = "timeout";
                if (type == OperationType.PRINT) {
                    DialogUtils.dismissLoading();
                    if (transactionInfo.isShowEVoucherPage || !StringUtils.isVoucherType(transactionInfo.transactionType)) {
                        connectSwipeDevice();
                    } else {
                        queryOrderDetail(transactionInfo.orderId, true);
                    }
                } else {
                    deleteSignFileAsync();
                    returnResultToMerchant(new Bundle(), MyApplication.getResString(R.string.umsmpospi_other_sign_timeout));
                }
            }

            @Override
            public void onSuccess(Context context, BaseResponse response) {
                MySlf4jLog.debug(logger, "##签购单打印->修改打印状态成功（包括发送短信息签购单请求）。" + StringUtils.formatElapsed(startTime));
                signatureUpdated = true;
                signatureStatus = "success";
                if (type == OperationType.PRINT) {
                    queryOrderDetail(transactionInfo.orderId, false);
                } else {
                    deleteSignFileAsync();
                    returnResultToMerchant(new Bundle(), "success");
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMessage, BaseResponse response) {
                MySlf4jLog.debug(logger, "##签购单打印->修改打印状态失败（包括发送短信息签购单请求）。 errorCode=" + errorCode + " errorMsg=" + errorMessage + StringUtils.formatElapsed(startTime));
                signatureStatus = "fail";
                if (type == OperationType.PRINT) {
                    DialogUtils.dismissLoading();
                    if (transactionInfo.isShowEVoucherPage || !StringUtils.isVoucherType(transactionInfo.transactionType)) {
                        connectSwipeDevice();
                    } else {
                        queryOrderDetail(transactionInfo.orderId, true);
                    }
                } else {
                    deleteSignFileAsync();
                    returnResultToMerchant(new Bundle(), errorMessage);
                }
            }
        });
    }

    /**
     * Same encoding as getSignFileBytes, but for transactionInfo.signFile through loadSignBitmap.
     */
    private byte[] getSignBytes() {
        Bitmap signBitmap = loadSignBitmap();
        if (signBitmap == null) {
            return getEmptySignBytes();
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        signBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException e) {
        }
        return bytes;
    }

    /**
     * The delete runs on a separate thread, concurrently with returnResultToMerchant, and any
     * exception is only logged.
     */
    private void deleteSignFileAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SignFileManager.getInstance().deleteFile(transactionInfo.signFile);
                } catch (Exception e) {
                    MySlf4jLog.error(logger, e);
                }
            }
        }).start();
    }

    /**
     * BUSNESS_ERROR is chosen only for type 3, when the print failed or when nothing was printed
     * and the signature status is not "success"; every other case gets SUCCESS. Example:
     * printStatus "fail" gives BUSNESS_ERROR for type 3 and SUCCESS for type 1.
     */
    private String buildUmsResponse(String uploadSign) {
        String main_code;
        String sub_code_msg;

        if ("fail".equals(printStatus) || (!"success".equals(signatureStatus) && "unPrint".equals(printStatus))) {
            if (transactionInfo.transactionType == 3) {
                main_code = Const.MAIN.BUSNESS_ERROR.getCode();//商户业务有误
                sub_code_msg = Const.MAIN.BUSNESS_ERROR.getMsg();//商户业务有误
            } else {
                main_code = Const.MAIN.SUCCESS.getCode();// 请求成功
                sub_code_msg = Const.MAIN.SUCCESS.getMsg();// 请求成功
            }
        } else {
            main_code = Const.MAIN.SUCCESS.getCode();// 请求成功
            sub_code_msg = Const.MAIN.SUCCESS.getMsg();// 请求成功
        }

        return buildResult(uploadSign, main_code, sub_code_msg);
    }

    /**
     * Picks one sub-code from printStatus, signatureStatus, uploadSign and operationType, and the
     * first matching branch wins. Type 3 failure branches come first, then the "nrupload"
     * combinations, then print and upload pairs, then the not-printed SEND and UNSEND cases, and
     * finally SUCCESS_N_N_N. Example: "nrupload" with printStatus "success" gives SUCCESS_S_N_N
     * whatever the upload state.
     */
    private String buildResult(String uploadSign, String mainCode, String mainMsg) {
        Const.Transaction transactionName = null;
        ResponseParam param = new ResponseParam();
        PayResponse payResponse = null;

        param.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        String code = "";
        Const.SUB subDesc;

        // Because both "success" and "unPrint" are excluded, this branch means printStatus is
        // "fail"; it is the only branch that reports a null payResponse.
        if (!"success".equals(printStatus) && !"unPrint".equals(printStatus)
                && transactionInfo.transactionType == 3) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = null;
            code = Const.SUB.FAIL_RESUPPLY_F_N_N.getCode();
            subDesc = Const.SUB.FAIL_RESUPPLY_F_N_N;
        } else if (!"success".equals(signatureStatus) && Const.MAIN.BUSNESS_ERROR.getCode().equals(mainCode) &&
                transactionInfo.transactionType == 3) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.FAIL_RESUPPLY_N_N_F.getCode();
            subDesc = Const.SUB.FAIL_RESUPPLY_N_N_F;
        } else if ("nrupload".equals(uploadSign) && ("success".equals(printStatus))) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_S_N_N.getCode();
            subDesc = Const.SUB.SUCCESS_S_N_N;
        } else if ("nrupload".equals(uploadSign) && ("fail".equals(printStatus))) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_F_N_N.getCode();
            subDesc = Const.SUB.SUCCESS_F_N_N;
        } else if ("nrupload".equals(uploadSign) && ("unPrint".equals(printStatus)) && "success".equals(signatureStatus) && operationType == OperationType.SEND) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_U_N_S.getCode();
            subDesc = Const.SUB.SUCCESS_U_N_S;
        } else if ("nrupload".equals(uploadSign) && ("unPrint".equals(printStatus)) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus)) && operationType == OperationType.SEND) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_U_N_F.getCode();
            subDesc = Const.SUB.SUCCESS_U_N_F;
        } else if ("nrupload".equals(uploadSign) && ("unPrint".equals(printStatus)) && operationType == OperationType.UNSEND) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_U_N_U.getCode();
            subDesc = Const.SUB.SUCCESS_U_N_U;
        } else if (("success".equals(printStatus)) && ("success".equals(signatureStatus))) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_S_S_N.getCode();
            subDesc = Const.SUB.SUCCESS_S_S_N;
        } else if (("success".equals(printStatus)) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus))) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_S_F_N.getCode();
            subDesc = Const.SUB.SUCCESS_S_F_N;
        } else if (("fail".equals(printStatus)) && "success".equals(signatureStatus)) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_F_S_N.getCode();
            subDesc = Const.SUB.SUCCESS_F_S_N;
        } else if (("fail".equals(printStatus)) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus))) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_F_F_N.getCode();
            subDesc = Const.SUB.SUCCESS_F_F_N;
        } else if (("unPrint".equals(printStatus)) && "success".equals(signatureStatus) && operationType == OperationType.SEND) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_U_S_S.getCode();
            subDesc = Const.SUB.SUCCESS_U_S_S;
        } else if (("unPrint".equals(printStatus)) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus)) && operationType == OperationType.SEND) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_U_F_F.getCode();
            subDesc = Const.SUB.SUCCESS_U_F_F;
        } else if (("unPrint".equals(printStatus)) && "success".equals(signatureStatus) && operationType == OperationType.UNSEND) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_U_N_U.getCode();
            subDesc = Const.SUB.SUCCESS_U_N_U;
        } else if ((("unPrint".equals(printStatus)) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus))) && operationType == OperationType.UNSEND) {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_U_N_U.getCode();
            subDesc = Const.SUB.SUCCESS_U_N_U;
        } else {
            transactionName = Const.Transaction.parseTransaction(transactionInfo.transactionType);
            payResponse = transactionInfo.payResponse;
            code = Const.SUB.SUCCESS_N_N_N.getCode();
            subDesc = Const.SUB.SUCCESS_N_N_N;
        }

        String result = TransactionStatusBundle.toResponseJson(transactionName, param, payResponse, mainCode, mainMsg, code,
                subDesc.getMsg());

        return result;
    }


    //是否电子凭证交易
    private boolean isElectricSign() {
        //电子凭证类交易目前只支持交易类型1、2、3、4
        if (transactionInfo.transactionType != 2
                && transactionInfo.transactionType != 1
                && transactionInfo.transactionType != 4
                && transactionInfo.transactionType != 3) {
            return false;
        }

        List<String> salesSlipDetails = transactionInfo.paperSalesSlipDetails;

        if (salesSlipDetails == null || salesSlipDetails.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Skipped for reprints and for types 4 and 12. For each of the listed IDs found among the
     * merchant remarks, the list is rebuilt and every line holding "ID: ", "ID:\r\n" or, with
     * uapi, "ID:<" or "ID:&" gets the value inserted after the colon. Example: value "X" turns
     * "ARQC: " into "ARQC:X ". Null remarks leave the lines unchanged.
     */
    private void appendIcRemarks() {
        if (transactionInfo.isReprint) {
            return;
        }
        //将IC卡备注追加到签购单上
        if (transactionInfo.transactionType != 4
                && transactionInfo.transactionType != 12) {
            List<SignRemarkInfo> signRemarks = MerchantInfoStore.getSignRemarks();
            if (signRemarks != null) {
                LogUtil.info("ElectricSignatureMsgFragment::appendSignDataAndICRemark::;ICRemarksList:" + new Gson().toJson(signRemarks));
            }
            //终端验证结果
            String[] icRemarksIds = new String[]{"CSN", "ARQC", "UnprNo", "ATC", "TVR", "TSI", "AID", "AIP", "TermCapa", "CVMR", "APPLAB", "IAD"};

            for (String remarkId : icRemarksIds) {
                SignRemarkInfo signRemarkInfo = findSignRemark(signRemarks, remarkId);
                if (signRemarkInfo != null) {
                    List<String> temp = salesSlipDetails;
                    salesSlipDetails = new ArrayList<String>();
                    for (String detail : temp) {
                        String tempRemarkId = remarkId;
                        if ("TermCapa".equals(remarkId)) {
                            tempRemarkId = "TermCap";   //签购单中仍以“TermCap”标识
                        }
                        // The contains test uses the marker with its following character, but the
                        // replace targets only "ID:", so every "ID:" in a matching line receives
                        // the value.
                        if (detail.contains(tempRemarkId + ": ") || detail.contains(tempRemarkId + ":\r\n") || (DeviceIdProvider.checkUapiInstalled(MyApplication.getContext(), true) && (detail.contains(tempRemarkId + ":<") || detail.contains(tempRemarkId + ":&")))) {
                            detail = detail.replace(tempRemarkId + ":", tempRemarkId + ":" + signRemarkInfo.value);
                        }
                        salesSlipDetails.add(detail);
                    }
                }
            }
        }
    }

    /**
     * Uses SignRemarkInfo.equals against a probe that carries only the ID, and returns the list's
     * own element so its value can be read. A null list gives null.
     */
    private SignRemarkInfo findSignRemark(List<SignRemarkInfo> signRemarks, String remarkId) {
        SignRemarkInfo signRemarkInfo = new SignRemarkInfo();
        signRemarkInfo.id = remarkId;
        if (signRemarks != null && signRemarks.contains(signRemarkInfo)) {
            for (SignRemarkInfo remarkInfo : signRemarks) {
                if (remarkInfo.equals(signRemarkInfo)) {
                    return remarkInfo;
                }
            }
        }
        return null;
    }


    // 交易类型7、8不需要签名
    private boolean isSkipSignType() {
        switch (transactionInfo.transactionType) {
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    //打印图片签名图片的时候是否需要加签
    private boolean isNeedSignPic() {
        int needSignPic = 1;
        boolean signPic = true;
        try {
            needSignPic = Integer.parseInt(arguments.getString("needSignPic"));
            signPic = needSignPic == 0 ? false : true;
        } catch (Exception e) {
        }
        return signPic;
    }
}
