/*
 * Implements the card-terminal API on top of a bound device service. The constructor binds the
 * service, startBluetooth logs in and caches the printer, card-reader, CPU-card and EMV handles,
 * and checkDeviceReady gates most later calls on the delegate and the session key. A transaction
 * starts with checkCard, which waits for a battery reading; startCheckCard then validates the
 * transaction parameters, encrypts device data and starts magnetic, contact and contactless
 * searches, whose callbacks hand the card to the EMV kernel. The EMV callbacks fill the shared
 * resultMap with encrypted track, IC and PIN data, decide whether a PIN is needed, and ask the
 * delegate for online processing; sendOnlineProcessResult feeds the host reply back to the kernel.
 * Printing renders HTML pages to bitmaps in a hidden WebView and prints them one by one, driven by
 * printCallback, and most results reach the caller through the static delegate on the main looper.
 */
package com.chinaums.xgdswipe.apiimpl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC4U;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.chinaums.xgdswipe.printapi.OnBitmapListener;
import com.chinaums.xgdswipe.printapi.PrinterAPI;
import com.chinaums.xgdswipe.util.XGDApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import unnamed.ConfirmDialog;
import unnamed.CashBoxResult;
import unnamed.CashBoxDriver;
import unnamed.CashBoxCallback;
import unnamed.KeyType;
import unnamed.PinPadDriver;
import unnamed.PinPad;
import unnamed.PrintCallback;
import unnamed.PrinterDriver;
import unnamed.IccCardReader;
import unnamed.CardReaderDriver;
import unnamed.MagTrackData;
import unnamed.MagCardDriver;
import unnamed.EmvHandler;
import unnamed.EmvCallback;
import unnamed.AppDataStore;
import unnamed.TraceLog;
import unnamed.HexUtils;
import unnamed.BinTable;
import unnamed.RecordListBuilder;
import unnamed.RidListBuilder;
import unnamed.PaymentDataStore;
import unnamed.ReceiptHtml;
import unnamed.TransactionParams;
import unnamed.SwipeUtils;
import unnamed.ApduCommand;
import unnamed.IccCardHandler;
import unnamed.PrinterFactory;

/**
 * Process-wide singleton. Most fields hold per-transaction or per-print-job state that the reader,
 * PIN pad, EMV kernel and printer callbacks read and overwrite, so a second transaction started
 * before the first one ends overwrites that state.
 */
public class UMSSwipeICCImpl implements UMSSwipeICC4U {

    /**
     * Static, so every posted callback goes to the last delegate set. Several methods call or post
     * to it without the null check in checkDeviceReady, so setUMSSwipeDelegate has to run before
     * any of them.
     */
    private static UMSSwipeICCDelegate delegate;
    /**
     * Counts how often startCheckCard has replayed a saved load result from the temporary file. It
     * starts at 1, replay happens while it is at most 3, and confirmTransaction or passing the
     * limit resets it to 1.
     */
    private static int checkCount = 1;
    /**
     * Login outcome as text: empty until startBluetooth first runs, then "true" only for login
     * result 0 and "false" for any other result. getDeviceInfo reports it as both isAIDLoaded and
     * isRIDLoaded.
     */
    private static String deviceConnected = "";
    /**
     * Created once by getInstance and never replaced, so the Context from the first call is the
     * one kept for binding, files and display metrics.
     */
    private static UMSSwipeICCImpl instance;

    /**
     * Mutable copy of the bitmap being printed; the bitmap listener writes it and the print thread
     * recycles it after issuing the print call.
     */
    Bitmap printBitmap;
    /**
     * Set only when the bound service connects and cleared when it disconnects. Calls made before
     * binding completes reach a null reference, which most callers catch as NullPointerException
     * and report through reportError.
     */
    private AppDataStore deviceService;
    /**
     * Reader obtained with id 1: used for contact searches, IC power-on and APDU transfer, and
     * closed when a contactless or magnetic card is found first.
     */
    private IccCardReader iccReader1;
    /**
     * Reader obtained with id 7: used only for contactless searches with rfCallback, and closed
     * when a contact or magnetic card is found first.
     */
    private IccCardReader iccReader2;
    /**
     * CPU-card handler for reader 1; powerOnIcc, powerOffIcc, cardCallback and sendApdu all go
     * through it, and powerOnIcc replaces it on each call.
     */
    private IccCardHandler cpuHandler1;
    private IccCardHandler cpuHandler2;
    /**
     * Printer handle taken at login; printInfo fails at once while it is null.
     */
    private PrinterDriver printer;
    /**
     * EMV kernel handle cached at login. cancelSelectApplication, selectApplication and
     * onConfirmCardNo fetch a fresh handle from the service instead of using this one.
     */
    private EmvHandler emvHandler;
    private UMSSwipeBasic.ICCardType icCardType;
    /**
     * Hidden WebView that renders the current print job; replaced on each printInfo call and
     * detached and destroyed by releasePrintWebView.
     */
    private WebView printWebView;
    /**
     * Copies requested by printInfo; together with the page count it fixes how many successful
     * prints end the job.
     */
    private int printCopies;
    /**
     * HTML pages produced by splitHtmlPages; page printIndex % size is the next one rendered.
     */
    private List<String> printPages;
    /**
     * Successful prints so far across all copies; reset to 0 for each job and advanced only on
     * print result 0.
     */
    private int printIndex;
    /**
     * Flags and limit copied from transInfo in each startCheckCard; checkPinRequirement uses them
     * to decide whether online processing may skip the PIN.
     */
    private boolean useCdcvm;
    private boolean checkTableA;
    private boolean checkTableB;
    /**
     * Ceiling for PIN-free processing, compared with transAmount in the same minor units. A
     * missing or non-numeric value makes startCheckCard throw and end with a generic error.
     */
    private int checkLimit;
    private String cvmType;
    /**
     * Option and type of the current transaction, saved by startCheckCard. pbocOption steers card
     * search, EMV parameters, PAN confirmation and result handling in every callback below.
     */
    UMSSwipeBasic.PbocOption pbocOption;
    UMSSwipeBasic.TransactionType transactionType;
    private final String logTag = "UMSSwipeICCImpl";
    /**
     * Most recent Bundle from the device service; each method that reads it overwrites it first,
     * so it carries nothing from one call to the next.
     */
    private Bundle lastBundle = null;
    /**
     * Print render width in pixels. The height default is replaced by -2 in the constructor, which
     * makes createWebView choose a wrap-content height.
     */
    private int printWidth = 384;
    private int printHeight = 0;
    /**
     * PIN pad type from transInfo's "pinPadType" entry (default 0); used to initialise the pad and
     * passed to the EMV kernel in both card paths.
     */
    private int pinPadType = 0;
    /**
     * PIN pad handle fetched in startCheckCard and lazily in requestPIN. Track, IC, script and
     * device-data encryption all go through it, so those paths depend on a prior startCheckCard.
     */
    private PinPad pinPad = null;
    /**
     * Consecutive login results of 1; startBluetooth retries while it is 10 or less and resets it
     * on success or when reporting DEVICE_BUSY.
     */
    private int loginFailCount = 0;
    /**
     * Never reassigned in this class, so its negation in onFinish's PIN test is always false.
     */
    private boolean needOnlinePin = true;
    private boolean offlinePinFlag = true;
    /**
     * Holds the result of isIcCreditCard, set by checkPinRequirement; it is not the result of
     * isExternalCard, which is called separately.
     */
    private boolean externalCard = true;

    /**
     * Order id from transInfo; startCheckCard requires at least 18 characters and uses only the
     * last 12.
     */
    String orderId = "";
    /**
     * Hex of the ASCII codes of the last 12 order-id characters, 24 hex digits, placed first in
     * every block encrypted under the track or PIN KSN.
     */
    String orderIdHex = "";
    /**
     * Random value from transInfo, required to be 12 hex characters (6 bytes); placed after
     * orderIdHex in each encrypted block.
     */
    String trackRandom = "";
    String authRandom = "";
    /**
     * Transaction time of exactly 14 characters; the first 8 are sent to the kernel as transDate
     * and the last 6 as transTime.
     */
    String transDateTime = "";
    /**
     * Fixed merchant name, merchant id and terminal id, sent unchanged with every contact and
     * contactless EMV start.
     */
    String merName = "012345678912345";
    String merId = "123456789123456";
    String termId = "12345678";
    /**
     * KSNs read from the PIN pad after its key slots are cleared: trackKsn encrypts track data,
     * pbocKsn encrypts IC data, script result and TC, and pinKsn encrypts the device block and is
     * returned with entered PINs.
     */
    String trackKsn = "";
    String pbocKsn = "";
    String pinKsn = "";
    /**
     * Device id taken from device_id or, when that is empty, from sn. The full value goes into
     * encrypted track blocks and EMV posSer, while deviceIdTail keeps its last 12 characters for
     * the device block.
     */
    String deviceId = "";
    String deviceIdTail = "";
    /**
     * Encrypted form of orderIdHex + trackRandom + deviceIdTail; prepended to the PIN block
     * wherever an encPIN value is built.
     */
    String mobileEncData = "";
    /**
     * True while a PIN entry was started by the EMV flow rather than by a direct requestPIN call;
     * pinPadCallback uses it to send the outcome to online processing instead of
     * onReturnPINResult.
     */
    boolean pinRequested = false;
    /**
     * False only when transInfo's need-PIN value is "false" in any letter case; a missing value
     * keeps PIN entry on.
     */
    boolean needPin = true;
    /**
     * Amount in minor units: 1234 is shown as 12.34 and sent to the kernel as 000000001234.
     */
    int transAmount = 0;
    /**
     * Shared result map. Many callbacks add card, KSN, encrypted and error fields, and the same
     * object is handed to the delegate, so later writes are visible to whoever holds it. checkCard
     * and confirmTransaction clear it.
     */
    Hashtable<String, String> resultMap = new Hashtable<String, String>();

    /**
     * Context from the first getInstance call; used for binding, battery registration, the
     * temporary file and display metrics.
     */
    private Context context;
    private PrinterAPI printerApi;
    /**
     * Temporary store for the result of an ONLINE_CREDIT_FOR_LOAD transaction; while the file
     * exists, the next startCheckCard calls replay it instead of reading a card.
     */
    private PaymentDataStore tempFileStore;


    /**
     * Construction starts an asynchronous bind, so deviceService stays null until
     * onServiceConnected runs; calling startBluetooth immediately after getInstance can therefore
     * hit a null service.
     */
    private UMSSwipeICCImpl(Context context) {
        // Replaces the field default of 0 before the printer API is created, so both
        // PrinterFactory and later createWebView calls see a height of -2.
        printHeight = -2;
        this.context = context;
        if (deviceService == null) {
            Intent intent = new Intent();
            intent.setAction("com.ums.upos.uservice");
            intent.setPackage("com.ums.upos.uapi");
            // BIND_AUTO_CREATE starts the service when needed; the handle arrives later through
            // serviceConnection.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        printerApi = PrinterFactory.create(printWidth, printHeight);
        tempFileStore = new PaymentDataStore(context);
    }

    /**
     * 获取单例。
     *
     * @param context 上下文
     */
    public static synchronized UMSSwipeICC4U getInstance(Context context) {
        // Synchronized, so concurrent first calls create one instance; later calls ignore their
        // context argument.
        if(instance == null){
            instance = new UMSSwipeICCImpl(context);
        }
        return instance;
    }

    /**
     * API提供以下服务：
     * 1、设置API回调委托。
     * @param delegate 接收异步回调的委托对象
     */
    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        // A null argument keeps the previous delegate. Any non-null argument is cast, so a
        // delegate that is not a UMSSwipeICCDelegate throws ClassCastException to the caller.
        if(delegate != null){
            UMSSwipeICCImpl.delegate = (UMSSwipeICCDelegate)delegate;
        }
    }

    /**
     * Not supported here: does nothing and posts no callback.
     */
    @Override
    public void startAudio(){

    }

    /**
     * API提供以下服务：
     * 登录设备并获取打印机、读卡器、EMV等句柄，通过Delegate异步回调连接结果。
     */
    @Override
    public void startBluetooth(String addressFilter, String authFilter) {
        // Without a delegate no result could be posted, so the call returns silently.
        // addressFilter is never read; authFilter is the login credential and falls back to a
        // fixed default when null or empty.
        if(delegate == null) return;
        try {
            if(authFilter ==null||"".equals(authFilter)) {
                authFilter = "90000000";
            }
            Bundle bundle = new Bundle();
            // workMode 1 goes to login unchanged. Login runs before the null check below, so an
            // unbound service throws NullPointerException there, which the outer catch turns into
            // a generic error.
            bundle.putInt("workMode", 1);
            //登录设备
            int result = deviceService.login(bundle, authFilter);
            TraceLog.debug(logTag, "登录结果 result = " + result);
            // Handles are fetched whatever the login result was, so even a failed login refreshes
            // the printer, both readers, their CPU handlers and the EMV handle.
            if (deviceService != null) {
                try {
                    printer = deviceService.getPrinter();
                    TraceLog.debug(logTag, "printer = {}:" + printer);
                    // Reader 1 is used later for contact searches and power-on; reader 7 is used
                    // for contactless searches.
                    iccReader1  = deviceService.getCardReader(1);
                    iccReader2  = deviceService.getCardReader(7);
                    TraceLog.debug(logTag,"iccCardReader1 = " + iccReader1 +", iccCardReader2 = "+ iccReader2);
                    cpuHandler1 = deviceService.getCpuHandler(iccReader1);
                    cpuHandler2 = deviceService.getCpuHandler(iccReader2);
                    TraceLog.debug(logTag,"cpuCardHandler1 = " +cpuHandler1 + ", cpuCardHandler2 = "  +cpuHandler2);
                    emvHandler = deviceService.getEmvHandler();
                } catch (RemoteException e) {
                    reportError(e);
                    return;
                }
            }
            // Only result 0 counts as loaded; result 2 still connects below but leaves
            // deviceConnected as "false".
            deviceConnected  = (result == 0)? "true":"false";
            // Results 0 and 2 both open a session; the session key set here is exactly what
            // checkDeviceReady and isDevicePresent test.
            if (result == 0 || result == 2) {
                XGDApp.currentSessionKey = authFilter;
                loginFailCount = 0;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDeviceConnected();
                    }
                });
            } else if (result == 1) {
                // Result 1 retries: the device is disconnected without notifying the delegate and
                // login runs again recursively on the same thread. Trace: failures 1 to 10 each
                // retry; the 11th makes the count 11, which exceeds 10, so it resets to 0 and
                // DEVICE_BUSY is reported.
                loginFailCount++;
                TraceLog.debug(logTag, " 登录失败次数 result = " + loginFailCount);
                if((loginFailCount) > 10) {
                    loginFailCount = 0;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onError(UMSSwipeBasic.ErrorCode.DEVICE_BUSY, "登录失败");
                        }
                    });
                }else{
                    //断开
                    stopBluetooth(1);
                    //重新连接
                    startBluetooth(null, authFilter);
                }
            } else {
                // Any other login result is reported as a disconnection, not as an error.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDeviceDisconnected();
                    }
                });
            }
        } catch (RemoteException | NullPointerException e) {
            reportError(e);
        }
    }

    @Override
    public void stopAudio(){

    }

    /**
     * API提供以下服务：
     * 1、断开设备连接，并通过Delegate回调已断开。
     */
    @Override
    public void stopBluetooth(){
        // Mode 0 both disconnects and clears the session, then notifies the delegate.
        stopBluetooth(0);
    }

    /**
     * 断开设备连接。
     * mode = 0：断开并通知已断开； mode = 1：仅断开，用于随后立即重新连接
     */
    public void stopBluetooth(int mode){
        // Without a bound service nothing is disconnected and no callback is posted, in either
        // mode.
        try {
            if(deviceService != null) {
                deviceService.disconnect();
                // Mode 1 keeps the session key, so checkDeviceReady still passes during the
                // reconnect that startBluetooth performs right after.
                if (mode == 0) {
                    XGDApp.currentSessionKey = null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onDeviceDisconnected();
                        }
                    });
                }
            }
        } catch (RemoteException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、关闭读卡器，可在出错时使用
     */
    @Override
    public void resetUMSSwipe(){

        // Only closes the two readers: no search, EMV flow or print job is cancelled and no
        // success callback is posted. If closing reader 1 throws, reader 2 stays open.
        try {
            if (iccReader1 != null) {
                iccReader1.close();
            }
            if (iccReader2 != null) {
                iccReader2.close();
            }
        } catch (RemoteException e) {
            TraceLog.error(logTag, "远程连接错误：" + e.toString());
            reportError(e);
        }

    }

    /**
     * API提供以下服务：
     * 1、用于进行设备有效性检测，并通过Delegate异步回调返回值或返回码。
     */
    @Override
    public void checkDevice() {
        // Tests only the delegate and the session key; no device call is made, so true means a
        // session exists, not that the hardware answered.
        if (!checkDeviceReady()) return;
        TraceLog.error(logTag, "设备已连接");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onReturnCheckDeviceResult(true);
            }
        });
    }

    /**
     * API提供以下服务：
     * 1、查询设备是否已连接。
     */
    @Override
    public boolean isDevicePresent() {
        // Reflects the session key alone, not the service binding; in this class it becomes null
        // only through stopBluetooth with mode 0.
        return XGDApp.currentSessionKey != null;
    }

    /**
     * API提供以下服务：
     * 1、更新AID参数，并通过Delegate异步回调结果。
     */
    @Override
    public void updateAID(UMSSwipeBasic.Operation operation, String aid) {
        // Only ADD sends data to the kernel; REMOVE and REMOVE_ALL report success without touching
        // it, and a null or other operation posts nothing.
        if (!checkDeviceReady()) return;
        try {
            if (emvHandler == null) {
                TraceLog.error(logTag, "emvHandler为null");
                SwipeUtils.postUpdateAIDResult(delegate, false);
            } else if (operation == UMSSwipeBasic.Operation.ADD) {
                // The single AID is wrapped in a one-element list so the same record builder
                // serves both overloads; a kernel result of 0 means success, anything else false.
                List<String> list = new ArrayList<String>();
                list.add(aid);
                try {
                    int result = emvHandler.updateAids(RecordListBuilder
                            .buildRecords(list));
                    if (result == 0) {
                        SwipeUtils.postUpdateAIDResult(delegate, true);
                    } else {
                        SwipeUtils.postUpdateAIDResult(delegate, false);
                    }
                } catch (RemoteException e) {
                    // Unlike the batch overload, a remote failure here is reported as a generic
                    // error rather than as a false update result.
                    reportError(e);
                }
            } else if (operation == UMSSwipeBasic.Operation.REMOVE) {
                SwipeUtils.postUpdateAIDResult(delegate, true);
            } else if (operation == UMSSwipeBasic.Operation.REMOVE_ALL) {
                SwipeUtils.postUpdateAIDResult(delegate, true);
            }
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、批量更新AID参数，并通过Delegate异步回调结果。
     */
    @Override
    public void updateAID(UMSSwipeBasic.Operation operation, List<String> aidList) {
        // Same flow as the single-AID overload, with the caller's whole list passed to the record
        // builder in one kernel call.
        if (!checkDeviceReady()) return;
        try {
            if (emvHandler == null) {
                TraceLog.error(logTag, "emvHandler为null");
                SwipeUtils.postUpdateAIDResult(delegate, false);
            } else if (operation == UMSSwipeBasic.Operation.ADD) {
                try {
                    int result = emvHandler.updateAids(RecordListBuilder.buildRecords(aidList));
                    if (result == 0) {
                        SwipeUtils.postUpdateAIDResult(delegate, true);
                    } else {
                        SwipeUtils.postUpdateAIDResult(delegate, false);
                    }
                } catch (RemoteException e) {
                    // A remote failure is reported as a false update result and logged, not as a
                    // general error.
                    SwipeUtils.postUpdateAIDResult(delegate, false);
                    TraceLog.debugException(logTag, e.toString(), e);
                }
            } else if (operation == UMSSwipeBasic.Operation.REMOVE) {
                SwipeUtils.postUpdateAIDResult(delegate, true);
            } else if (operation == UMSSwipeBasic.Operation.REMOVE_ALL) {
                SwipeUtils.postUpdateAIDResult(delegate, true);
            }
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、更新RID（CA公钥）参数，并通过Delegate异步回调结果。
     */
    @Override
    public void updateRID(UMSSwipeBasic.Operation operation, String rid) {
        // Mirrors updateAID for CA public key records: ADD sends the built RID list, the remove
        // operations report success without any kernel call.
        if (!checkDeviceReady()) return;
        try {
            if (emvHandler == null) {
                TraceLog.error(logTag, "emvHandler为null");
                SwipeUtils.postUpdateRIDResult(delegate, false);
            } else if (operation == UMSSwipeBasic.Operation.ADD) {
                List<String> ridList = new ArrayList<String>();
                ridList.add(rid);
                try {
                    int result = emvHandler.updateRids(RidListBuilder
                            .buildRids(ridList));
                    if (result == 0) {
                        SwipeUtils.postUpdateRIDResult(delegate, true);
                    } else {
                        SwipeUtils.postUpdateRIDResult(delegate, false);
                    }
                } catch (RemoteException e) {
                    reportError(e);
                }
            } else if (operation == UMSSwipeBasic.Operation.REMOVE) {
                SwipeUtils.postUpdateRIDResult(delegate, true);
            } else if (operation == UMSSwipeBasic.Operation.REMOVE_ALL) {
                SwipeUtils.postUpdateRIDResult(delegate, true);
            }
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、批量更新RID（CA公钥）参数，并通过Delegate异步回调结果。
     */
    @Override
    public void updateRID(UMSSwipeBasic.Operation operation, List<String> ridList) {
        // Batch form of updateRID; the whole list goes to the builder in one kernel call, and a
        // remote failure goes through reportError.
        if (!checkDeviceReady()) return;
        try {
            if (emvHandler == null) {
                TraceLog.error(logTag, "emvHandler为null");
                SwipeUtils.postUpdateRIDResult(delegate, false);
            }
            else if (operation == UMSSwipeBasic.Operation.ADD) {
                try {
                    int result = emvHandler.updateRids(RidListBuilder.buildRids(ridList));
                    if (result == 0) {
                        SwipeUtils.postUpdateRIDResult(delegate, true);
                    } else {
                        SwipeUtils.postUpdateRIDResult(delegate, false);
                    }
                } catch (RemoteException e) {
                    reportError(e);
                }
            }
            else if (operation == UMSSwipeBasic.Operation.REMOVE) {
                SwipeUtils.postUpdateRIDResult(delegate, true);
            }
            else if (operation == UMSSwipeBasic.Operation.REMOVE_ALL) {
                SwipeUtils.postUpdateRIDResult(delegate, true);
            }
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、获取设备服务的版本号。
     */
    @Override
    public String getApiVersion(){
        // Returns synchronously, unlike most methods; an empty string means not ready, no info
        // bundle, or a failure already reported.
        if (!checkDeviceReady()) return "";
        try {
            lastBundle = deviceService.getDeviceInfo();
            if (lastBundle != null) {
                // Still null when the bundle has no service_ver entry, since no default is given
                // here.
                return lastBundle.getString("service_ver");
            }
        } catch (RemoteException | NullPointerException e) {
            reportError(e);
        }
        return "";
    }

    /**
     * API提供以下服务：
     * 1、用于获取设备信息，并通过Delegate异步回调返回值或返回码。
     */
    @Override
    public void getDeviceInfo() {
        // Only manufacturer, model, versions, serial and device id come from the service; the
        // other entries are fixed strings, apart from the two load flags taken from
        // deviceConnected.
        if (!checkDeviceReady()) return;
        try {
            lastBundle = deviceService.getDeviceInfo();
            if (lastBundle != null) {
                final Hashtable<String, String> info = new Hashtable<String, String>();
                String deviceIdTmp = "";
                info.put("manufacturer", lastBundle.getString("vendor", ""));
                info.put("model", lastBundle.getString("model", ""));
                info.put("os_ver", lastBundle.getString("os_ver", ""));
                info.put("service_ver", lastBundle.getString("service_ver",""));
                info.put("sn", lastBundle.getString("sn", ""));
                // device_id wins when present and non-empty, otherwise the serial number stands
                // in; authenticateDevice, getKsn and startCheckCard repeat the same rule.
                if(lastBundle.getString("device_id","") != null &&
                        !"".equals(lastBundle.getString("device_id",""))) {
                    TraceLog.debug(logTag,"deviceid 用DEVICE_ID");
                    deviceIdTmp = lastBundle.getString("device_id","");
                } else {
                    TraceLog.debug(logTag,"deviceid 用COMMOM_SN");
                    deviceIdTmp = lastBundle.getString("sn","");
                }
                info.put("deviceId", deviceIdTmp);
                // Fixed values, reported identically for every device.
                info.put("bootLoaderVersion", "V51BR000151203003");
                info.put("firmwareVersion", "V51CR00S151214004");
                info.put("hardwareVersion", "V51CR00S151214004");
                info.put("batteryLevel", "3");
                info.put("isCharging", "true");
                info.put("isUsbConnected", "false");
                info.put("isSupportedTrack1", "true");
                info.put("isSupportedTrack2", "true");
                info.put("isSupportedTrack3", "true");
                info.put("isOldDevice", "false");
                info.put("isSupportedPINPad", "true");
                info.put("isSupportedBluetooth", "true");
                info.put("isSupportedLCD", "true");
                info.put("isSupportedContactless", "false");
                info.put("isSupportedIC", "true");
                info.put("isSupportedPrinter", "true");
                // Mirrors the last login: "true" after result 0, "false" after any other result,
                // empty before any login.
                info.put("isAIDLoaded", deviceConnected);
                info.put("isRIDLoaded", deviceConnected);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnDeviceInfo(info);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing info bundle reaches the delegate as a null map rather than as
                        // an error.
                        delegate.onReturnDeviceInfo(null);
                    }
                });
            }
        } catch (RemoteException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、设备认证，通过Delegate异步回调认证数据和设备ID。
     */
    @Override
    public void authenticateDevice(String authenticationData) {
        // The PIN pad is initialised with type 0 before authentication and its result is not
        // checked; authentication data comes from the AUTHDATA entry and the id from the device
        // info bundle.
        TraceLog.debug(logTag, "设备认证---->");
        if (!checkDeviceReady()) return;
        try {
            PinPad pinPadHandle = deviceService.getPinPad();
            pinPadHandle.init(0);
            lastBundle = deviceService.authenticate(authenticationData);
            Bundle bundle = deviceService.getDeviceInfo();
            TraceLog.debug(logTag,"认证数据：" + "authDevice" + lastBundle + "getDevInfo():" +bundle);
            // Both bundles are needed for a full answer. With no authentication bundle but device
            // info present, the delegate gets an empty auth string plus the id; with device info
            // missing it gets two empty strings.
            if (lastBundle != null && bundle != null) {
                final String authData = lastBundle.getString("AUTHDATA");
                String idFiled = "";
                if(bundle.getString("device_id","") != null &&
                        !"".equals(bundle.getString("device_id",""))) {
                    TraceLog.debug(logTag,"deviceid 用DEVICE_ID");
                    idFiled = "device_id";
                } else {
                    TraceLog.debug(logTag,"deviceid 用COMMOM_SN");
                    idFiled = "sn";
                }
                final String deviceId = bundle.getString(idFiled);
                TraceLog.debug(logTag,"认证数据：" + authData);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnAuthenticateDeviceResult(authData,deviceId);
                    }
                });
            } else {
                TraceLog.error(logTag, "设备认证，返回的Bundle为NULL");
                if (bundle != null) {
                    String idFiled = "";
                    if(bundle.getString("device_id","") != null &&
                            !"".equals(bundle.getString("device_id",""))) {
                        TraceLog.debug(logTag,"deviceid 用DEVICE_ID");
                        idFiled = "device_id";
                    } else {
                        TraceLog.debug(logTag,"deviceid 用COMMOM_SN");
                        idFiled = "sn";
                    }
                    final String SN = bundle.getString(idFiled);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onReturnAuthenticateDeviceResult("",SN);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onReturnAuthenticateDeviceResult("","");
                        }
                    });
                }
            }
        } catch (RemoteException | NullPointerException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、用于获取KSN，并通过Delegate异步回调返回值或返回码。
     */
    @Override
    public void getKsn() {
        // KSNs are read here without clearing the key slots, unlike startCheckCard, and returned
        // under trackKsn, pbocKsn and pinKsn together with the chosen device id.
        if (!checkDeviceReady()) return;
        try {
            TraceLog.debug(logTag, "获取KSN");
            lastBundle = deviceService.getPinPad().getKsnInfo();
            final Bundle devInfoBundle = deviceService.getDeviceInfo();
            if (lastBundle != null && devInfoBundle != null) {

                final Hashtable<String, String> ksn = new Hashtable<String, String>();
                ksn.put("trackKsn", lastBundle.getString("TKKSN", ""));
                ksn.put("pbocKsn", lastBundle.getString("ICKSN", ""));
                ksn.put("pinKsn", lastBundle.getString("PINKSN", ""));

                String deviceIdKey = "";
                if(devInfoBundle.getString("device_id","") != null &&
                        !"".equals(devInfoBundle.getString("device_id",""))) {
                    TraceLog.debug(logTag,"deviceid 用DEVICE_ID");
                    deviceIdKey = "device_id";
                } else {
                    TraceLog.debug(logTag,"deviceid 用COMMOM_SN");
                    deviceIdKey = "sn";
                }
                ksn.put("deviceId", devInfoBundle.getString(deviceIdKey, ""));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnKsn(ksn);
                    }
                });
            } else {
                // Either bundle missing gives the delegate a null map.
                TraceLog.debug(logTag, "获取KSN bundle为空");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnKsn(null);
                    }
                });
            }
        } catch (NullPointerException | RemoteException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、确认交易，清空结果并删除临时数据文件。
     */
    @Override
    public void confirmTransaction() {
        // Ends the transaction on the caller's side: resetting checkCount and deleting the
        // temporary file stops startCheckCard from replaying a saved load result.
        if (!checkDeviceReady()) return;
        try {
            TraceLog.debug(logTag, "设备已连接");
            checkCount = 1;
            resultMap.clear();
            TraceLog.debug(logTag, "临时文件删除结果：" + tempFileStore.deleteFile());
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、兼容性函数，仅记录日志。
     */
    @Override
    public void confirmOfflineTransaction(String arg0) {
        TraceLog.debug(logTag, "确认脱机交易已经成功上送");
    }

    /**
     * API提供以下服务：
     * 1、兼容性函数，仅记录日志。
     */
    @Override
    public void confirmAllOfflineTransactions() {
        TraceLog.debug(logTag, "确认所有脱机交易已经成功上送");
    }

    @Override
    public void requestPIN() {
        // Called directly by the caller and by the EMV flow after it sets pinRequested; the
        // outcome arrives in pinPadCallback, which routes it by that flag.
        if (!checkDeviceReady()) return;
        TraceLog.debug(logTag, "RequestPIN()--->>>");
        TraceLog.debug(logTag, "pinpad:"+pinPad);
        TraceLog.debug(logTag,"RequestPIN() pinPadType = " + pinPadType);
        try {
            // Announces the amount in major units before PIN entry: transAmount 1234 is broadcast
            // as "12.34". A failure to send only prints a stack trace, so PIN entry still starts.
            Intent intent = new Intent("com.ums.tss.showamount");
            Bundle bundle = new Bundle();
            double tmpAmount =  transAmount/100.0;
            TraceLog.debug(logTag, "tmpAmount = " + tmpAmount);
            bundle.putString("amount", String.format("%.2f",tmpAmount));
            intent.putExtras(bundle);
            try {
                delegate.getDriverContext().getApplicationContext().sendBroadcast(intent);
            } catch(Exception e) {
                e.printStackTrace();
            }
            // The lazy fetch covers a direct call without a prior startCheckCard; pinPadType then
            // keeps its last value, 0 by default.
            if (pinPad == null) {
                TraceLog.debug(logTag, " RequestPIN()pinPad 为空");
                pinPad = deviceService.getPinPad();
            }
            int result = pinPad.init(pinPadType);
            TraceLog.debug(logTag,"pinPadType init result= " + result);
            // A failed initialisation returns without any callback and leaves pinRequested as it
            // was.
            if (result != 0) return;
            byte[] pinData = {0,0,0,0,0,0};
            // Allowed lengths are 0 or 4 through 12; an empty entry comes back to pinPadCallback
            // and is reported as BYPASS.
            pinPad.setPinLengths(new int[]{0, 4, 5, 6, 7, 8, 9, 10, 11, 12});
            pinPad.requestPin(pinData, 0, 0,pinPadCallback);
        } catch (RemoteException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、取消卡片应用选择，在选择应用的Delegate返回方法中执行。
     */
    @Override
    public void cancelSelectApplication() {
        // Index -1 is sent to the kernel's application selection as the cancel value, using a
        // freshly fetched EMV handle rather than the cached one.
        if (!checkDeviceReady()) return;
        try {
            EmvHandler emvHandler = deviceService.getEmvHandler();
            emvHandler.selectApp(-1);
        } catch (RemoteException | NullPointerException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、灌装工作密钥，并通过Delegate异步回调结果。
     */
    @Override
    public void loadWKey(Hashtable<String, String> mKeyItems) {
        // deviceType selects the PIN pad type (default 0); the initialisation result is only
        // logged and does not stop the key load.
        TraceLog.debug(logTag, "loadWKey---->>");
        if (!checkDeviceReady()) return;
        int pinPadType = 0;
        if(mKeyItems.get("deviceType")==null){
            pinPadType = 0;
        }else{
            pinPadType = Integer.parseInt(mKeyItems.get("deviceType"));
        }
        try {
            PinPad pinPadHandle = deviceService.getPinPad();
            int ret = pinPadHandle.init(pinPadType);
            TraceLog.debug(logTag,String.format("初始化设备:%d 初始化结果ret: %d",pinPadType,ret));
            // All four entries are required; if any is missing, -1 is reported before any key is
            // written.
            if(mKeyItems.get("mKeyIdx") == null||
                    mKeyItems.get("mainKey") == null||
                    mKeyItems.get("authKey") == null||
                    mKeyItems.get("appKey") == null) {
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnLoadWKeyResult(-1);
                    }
                });
                return;
            }

            int masterKeyIndex = Integer.parseInt(mKeyItems.get("mKeyIdx"));
            TraceLog.debug(logTag,"主秘钥索引:"+masterKeyIndex);
            byte[] mainKey = HexUtils.hexToBytes(mKeyItems.get("mainKey"));
              byte[] authKey = HexUtils.hexToBytes(mKeyItems.get("authKey"));
              byte[] appKey = HexUtils.hexToBytes(mKeyItems.get("appKey"));
              // The three work keys go to slots 0, 1 and 2 under the same master index, and all
              // three are attempted even if an earlier one fails.
              int result0 = pinPadHandle.loadWorkKey(masterKeyIndex, 0, mainKey, mainKey.length);
              int result1 = pinPadHandle.loadWorkKey(masterKeyIndex, 1, authKey, authKey.length);
              int result2 = pinPadHandle.loadWorkKey(masterKeyIndex, 2, appKey, appKey.length);
            TraceLog.debug(logTag,"加载秘钥结果ret0:"+result0+"ret1:"+result1+"ret2: " +result2);
            // Outcome mapping: all three zero gives 0; otherwise any -7001 gives -11; anything
            // else gives -1. For example results 0, -7001 and 5 report -11.
            if (result0 == 0 && result1 == 0 && result2 ==0 )
            {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnLoadWKeyResult(0);
                    }
                });
            } else if (result0 == -7001 || result1 == -7001 || result2 == -7001) {
                TraceLog.debug(logTag,"加载秘钥结果-7001") ;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnLoadWKeyResult(-11);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnLoadWKeyResult(-1);
                    }
                });
            }

        } catch (RemoteException e) {
            // A remote failure posts both a general error and a -1 load result.
            reportError(e);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.onReturnLoadWKeyResult(-1);
                }
            });
        }

    }

    /**
     * API提供以下服务：
     * 1、灌装主密钥，并通过Delegate异步回调结果。
     */
    @Override
    public void loadMKey(Hashtable<String, String> mKeyItems) {
        // Same PIN pad initialisation as loadWKey; keyData, mKeyIdx and isTmsKey are all required
        // before anything is loaded.
        TraceLog.debug(logTag, "loadMKey---->>");
        if (!checkDeviceReady()) return;
        int pinPadType = 0;
        if(mKeyItems.get("deviceType")==null){
            pinPadType = 0;
        }else{
            pinPadType = Integer.parseInt(mKeyItems.get("deviceType"));
        }
        try {
            PinPad pinPadHandle = deviceService.getPinPad();
            int ret = pinPadHandle.init(pinPadType);
            TraceLog.debug(logTag,String.format("初始化设备:%d 初始化结果: %d",pinPadType,ret));
            if(mKeyItems.get("keyData") == null||
                    mKeyItems.get("mKeyIdx") == null ||
                    mKeyItems.get("isTmsKey") == null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnLoadMKeyResult(-1);
                    }
                });
                return;
            }

            int masterKeyIndex = Integer.parseInt(mKeyItems.get("mKeyIdx"));
            // Only the exact lower-case string "true" sets the flag; "TRUE" or any other value
            // loads the key with it false.
            boolean isWriteKeyNeedEncrypt = "true".equals(mKeyItems.get("isTmsKey"));
            TraceLog.debug(logTag,"主秘钥索引:"+ masterKeyIndex+"isTmsKey:" +isWriteKeyNeedEncrypt);
            byte[] mainKey = HexUtils.hexToBytes(mKeyItems.get("keyData"));
            // A key string HexUtils cannot convert gives null; throwing here sends it to the catch
            // below, which reports -1.
            if (mainKey == null) throw new Exception();
            int result = pinPadHandle.loadMainKey(masterKeyIndex, mainKey, mainKey.length, isWriteKeyNeedEncrypt);
            TraceLog.debug(logTag,"loadPlainMKey result:" + result);
            if (result ==0 )
            {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnLoadMKeyResult(0);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnLoadMKeyResult(-1);
                    }
                });
            }

        } catch (Exception e) {
            // Catches every exception, including a non-numeric index or deviceType, and answers -1
            // after the general error.
            reportError(e);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.onReturnLoadMKeyResult(-1);
                }
            });
        }

    }

    /**
     * 保存posid文件，并灌装主控密钥、应用维护密钥和认证密钥。
     */
    public void loadMKey(String posId, String mainKey, String authKey, String appKey) {
        // Not part of the interface: writes posId to the posid file, then loads the main,
        // application and authentication keys in that order with the encryption flag off. Each
        // result is only logged, no delegate callback reports success, and each key string is
        // converted twice, once for data and once for its length.
        try {
            // The file is written before any key is loaded, so it exists even when the key loads
            // fail.
            saveDeviceIdFile("posid", posId);
            PinPad pinPadHandle = deviceService.getPinPad();
            TraceLog.debug(logTag, "加载主控密钥返回值为："
                    + pinPadHandle.loadMainKey(KeyType.MAIN, HexUtils.hexToBytes(mainKey), HexUtils.hexToBytes(mainKey).length, false));
            TraceLog.debug(logTag, "加载应用维护密钥返回值为："
                    + pinPadHandle.loadMainKey(KeyType.APP, HexUtils.hexToBytes(appKey), HexUtils.hexToBytes(appKey).length, false));
            TraceLog.debug(logTag, "加载认证密钥返回值为："
                    + pinPadHandle.loadMainKey(KeyType.AUTH, HexUtils.hexToBytes(authKey), HexUtils.hexToBytes(authKey).length, false));
        } catch (RemoteException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、用于IC卡上电，寻卡结果通过Delegate异步回调。
     */
    @Override
    public void powerOnIcc(UMSSwipeBasic.ICCardType cardType) {
        // Reader 1 and its CPU handler are re-fetched on every call, replacing the handles from
        // login; the search result arrives in cardCallback, which powers the card on.
        if(!checkDeviceReady()) return;
        try {
            icCardType = cardType;
            TraceLog.debug(logTag, "上电卡类型 ："+cardType);
            iccReader1 = deviceService.getCardReader(1);
            cpuHandler1   = deviceService.getCpuHandler(iccReader1);
            // The card type's toString is the only type searched for; 200 is the timeout argument
            // handed to the reader.
            int ret = iccReader1.searchCard(cardCallback, 200, new String[]{cardType.toString()});
            TraceLog.debug(logTag, "上电Icc serchCard 返回结果为：" + ret);
        } catch (Exception e) {
            reportError(e);
        }
    }


    /**
     * API提供以下服务：
     * 1、用于IC卡下电，在结束事务时调用此方法。
     */
    @Override
    public void powerOffIcc() {
        // Success is posted as soon as powerOff returns, whatever it returns; only an exception
        // prevents the callback.
        if (!checkDeviceReady()) return;
        try {
            if (cpuHandler1 == null) cpuHandler1 = deviceService.getCpuHandler(iccReader1);
            cpuHandler1.powerOff();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.onReturnPowerOffIccResult(true);
                }
            });
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、检查电量后启动寻卡（刷卡、插卡、挥卡）。
     */
    @Override
    public void checkCard(UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType transactionType, Hashtable<String, String> transInfo) {
        if (!checkDeviceReady()) return;
        // Cleared before the battery check so values from the previous transaction do not leak
        // into this one.
        resultMap.clear();
        //创建广播接收者对象
        BroadcastReceiver battertReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // One-shot receiver: it unregisters itself on its first delivery, so each
                // checkCard produces exactly one battery decision.
                context.unregisterReceiver(this);
                //获取当前电量
                int level = intent.getIntExtra("level", -1);
                //电量的总刻度
                int scale = intent.getIntExtra("scale", -1);
                // Scaled to a percentage: level 45 of scale 200 gives 22; missing extras give -1.
                if(level >= 0 && scale > 0){
                    level = (level * 100) / scale;
                }else {
                    level = -1;
                }
                TraceLog.debug(logTag, "当前电量-->" + level);
                // Above 15 proceeds silently; 6 to 15 warns LOW and proceeds; 5 or below,
                // including the unknown -1, reports CRITICALLY_LOW and the card search never
                // starts.
                if(level > 15) {
                    //电量充足
                    TraceLog.debug(logTag, "电量充足");
                } else {
                    if (level > 5) {
                        TraceLog.debug(logTag, "电量低，仍可以交易");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onBatteryLow(UMSSwipeBasic.BatteryStatus.LOW);
                            }
                        });
                    } else {
                        //电量过低
                        TraceLog.debug(logTag, "电量极低，停止交易");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onBatteryLow(UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW);
                            }
                        });
                        return;
                    }

                }
                // Runs in the receiver with the arguments captured from checkCard.
                startCheckCard(pbocOption,transactionType,transInfo);
            }
        };
        // Battery change is a sticky broadcast, so registering delivers the current state to the
        // receiver straight away.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        //注册
        context.registerReceiver(battertReceiver, intentFilter);
    }


    /**
     * Validates transInfo, authenticates, reads KSNs, builds the encrypted device block and starts
     * card searches according to pbocOption. Each validation failure posts BAD_SWIPE and a
     * TERMINATED error with code -6999 and returns before any reader starts.
     */
    private void startCheckCard(final UMSSwipeBasic.PbocOption pbocOption, final UMSSwipeBasic.TransactionType transactionType, final Hashtable<String, String> transInfo) {
        TraceLog.debug(logTag,"PbocOption="+pbocOption+ "  TransactionType = "+transactionType);
        try {
            // A saved load result from an earlier ONLINE_CREDIT_FOR_LOAD is replayed instead of
            // reading a card. Trace with checkCount 1: three calls replay it, moving the count to
            // 2, 3 and 4; the fourth sees 4, resets to 1, deletes the file and continues normally.
            if( UMSSwipeICCImpl.this.tempFileStore.fileExists()){
                if(checkCount <= 3){
                    checkCount ++;
                    Hashtable<String, String> resultMap = null;
                    try{
                        // If the file cannot be read, both callbacks receive a null map.
                        resultMap = tempFileStore.readParams();
                    }catch (Exception e){
                        TraceLog.debug(logTag, " "+e.getMessage());
                    }
                    final Hashtable<String, String> finalResultMap = resultMap;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Both callbacks run in this order on the main thread: PENDING_PROCESS
                            // first, then TERMINATED.
                            delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS,finalResultMap);
                            delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED,finalResultMap);
                        }
                    });
                    return;
                } else {
                    checkCount = 1;
                    tempFileStore.deleteFile();
                }
            }
            // A missing pinPadType means type 0; a non-numeric value throws and is reported by the
            // outer catch.
            String tmpPinPadType = (transInfo.get("pinPadType")==null)?"0":transInfo.get("pinPadType");
            pinPadType = Integer.parseInt(tmpPinPadType);
            TraceLog.error(logTag, "PinPadType：" + pinPadType);
            pinPad = deviceService.getPinPad();
            int result = pinPad.init(pinPadType);
            TraceLog.debug(logTag, "pinPadType=" + pinPadType + " init result= " + result);
            // A pad that fails to initialise stops the transaction with an error before any
            // parameter is parsed.
            if (result != 0){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "密码键盘初始化失败，交易失败");
                    }
                });
                return;
            }
            // parseBoolean maps a missing value to false, but parseInt on a missing check limit
            // throws, so every caller must supply that entry.
            useCdcvm = Boolean.parseBoolean(transInfo.get(TransactionParams.KEY_USE_CDCVM));
            checkTableA = Boolean.parseBoolean(transInfo.get(TransactionParams.KEY_CHECK_TABLE_A));
            checkTableB = Boolean.parseBoolean(transInfo.get(TransactionParams.KEY_CHECK_TABLE_B));
            checkLimit = Integer.parseInt(transInfo.get(TransactionParams.KEY_CHECK_LIMIT));
            cvmType = transInfo.get(TransactionParams.KEY_CVM_TYPE);

            orderId = transInfo.get(TransactionParams.KEY_ORDER_ID);
            trackRandom = transInfo.get(TransactionParams.KEY_TRACK_RANDOM);
            // authRandom comes from the alternate key, while the random that is validated and sent
            // to authenticate comes from KEY_AUTH_RANDOM.
            authRandom = transInfo.get(TransactionParams.KEY_AUTH_RANDOM_ALT);
            String authRandomTmp = transInfo.get(TransactionParams.KEY_AUTH_RANDOM);
            transDateTime = transInfo.get(TransactionParams.KEY_TRANS_DATE_TIME);
            this.pbocOption = pbocOption;
            this.transactionType = transactionType;
            String isNeedPIN =  transInfo.get(TransactionParams.KEY_NEED_PIN);
            needPin = !"false".equalsIgnoreCase(isNeedPIN);
            TraceLog.debug(logTag,"isNeedPIN = "+needPin);
            // GET_TRACK2 skips the amount, so transAmount keeps whatever value it already holds;
            // the contact path sends a zero amount for that option.
            if(pbocOption != UMSSwipeBasic.PbocOption.GET_TRACK2){
                try {
                    transAmount = Integer.parseInt(transInfo.get(TransactionParams.KEY_TRANS_AMOUNT));
                } catch (NumberFormatException e) {
                    TraceLog.error(logTag, "金额错误");
                    SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultMap);
                    SwipeUtils.postTransactionError(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, "-6999", "交易参数错误,金额错误");
                    return;
                }
            }
            // A null orderId, trackRandom or authRandom throws on length and is reported through
            // the outer catch instead of the -6999 error.
            if (orderId.length() < 18) {
                TraceLog.error(logTag, "传入的orderId不够18个字符:" + orderId);
                SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultMap);
                SwipeUtils.postTransactionError(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, "-6999", "交易参数错误,传入的orderId不够18个字符");
                return;
            }
            // 12 hex characters make the 6-byte random.
            if (trackRandom.length() != 12){
                TraceLog.error(logTag, "传入的trackRandom不是6字节：" + trackRandom);
                SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultMap);
                SwipeUtils.postTransactionError(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, "-6999", "交易参数错误,传入的trackRandom不是6字节");
                return;
            }
            // 16 hex characters make the 8-byte random sent to authenticate.
            if (authRandomTmp.length() != 16){
                TraceLog.error(logTag, "传入的authRandom不是8字节：" + authRandomTmp);
                SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultMap);
                SwipeUtils.postTransactionError(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, "-6999", "交易参数错误,传入的authRandom不是8字节");
                return;
            }
            if (transDateTime == null || transDateTime.length() != 14) {
                TraceLog.error(logTag, "时间错误：" + transDateTime);
                SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultMap);
                SwipeUtils.postTransactionError(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, "-6999", "交易参数错误,时间错误");
                return;
            }
            // 获取Hex 的订单号，后面加密会用到
            orderIdHex = HexUtils.toHex(HexUtils.toAsciiBytes(orderId.substring(orderId.length()-12,orderId.length())));
            // Example: an order id ending in "ABCDEF123456" gives "414243444546313233343536", the
            // 24-digit prefix of every encrypted block.
            TraceLog.debug(logTag,"截取订单号后12个字符转为HexString为："+orderIdHex);
            resultMap.put("orderId", orderId);
            try {
                // Authenticates with the caller's random; AUTHDATA goes back to the caller in
                // resultMap, and a null bundle simply leaves it out.
                Bundle authBundle = deviceService.authenticate(authRandomTmp);
                if (authBundle != null) {
                    String authData = authBundle.getString("AUTHDATA", "");
                    resultMap.put("authData", authData);
                    TraceLog.debug(logTag, "认证数据：" + authData);
                }

                Bundle deviceInfoBundle = deviceService.getDeviceInfo();
                // With no device info bundle, deviceId and deviceIdTail keep the values from the
                // previous transaction.
                if (deviceInfoBundle != null) {
                    if(deviceInfoBundle.getString("device_id","") != null &&
                            !"".equals(deviceInfoBundle.getString("device_id",""))) {
                        TraceLog.debug(logTag,"deviceid 用DEVICE_ID");
                        deviceId = deviceInfoBundle.getString("device_id","");
                    } else {
                        TraceLog.debug(logTag,"deviceid 用COMMOM_SN");
                        deviceId = deviceInfoBundle.getString("sn", "");
                    }
                    if ("".equals(deviceId)) {
                        TraceLog.error(logTag,"deviceID为空");
                        SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultMap);
                        SwipeUtils.postTransactionError(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, "-6999", "交易参数错误,deviceId为空");
                        return;
                    }
                    resultMap.put("deviceId", deviceId);
                    TraceLog.debug(logTag, "设备ID：" + deviceId);
                    // Keeps the last 12 characters; an id shorter than 12 throws and is reported
                    // by the outer catch.
                    deviceIdTail = deviceId.substring(deviceId.length() - 12 ,deviceId.length());
                    TraceLog.debug(logTag, "设备ID截取后6字节：" + deviceIdTail);
                }
                // Slots 0, 1 and 2 are cleared before the KSNs are read, so the KSNs stored below
                // are the post-clear values that every later encryption in this transaction uses.
                pinPad.clearKeySlot(0);
                pinPad.clearKeySlot(1);
                pinPad.clearKeySlot(2);
                Bundle ksnInfoBundle = pinPad.getKsnInfo();
                if (ksnInfoBundle != null) {
                    trackKsn = ksnInfoBundle.getString("TKKSN", "");
                    pbocKsn = ksnInfoBundle.getString("ICKSN", "");
                    pinKsn = ksnInfoBundle.getString("PINKSN", "");
                    resultMap.put("trackKsn", trackKsn);
                    resultMap.put("pbocKsn", pbocKsn);
                    resultMap.put("pinKsn", pinKsn);

                    TraceLog.debug(logTag, "trackKsn：" + trackKsn);
                    TraceLog.debug(logTag, "pbocKSN：" + pbocKsn);
                    TraceLog.debug(logTag, "pinKsn：" + pinKsn);
                }
                // POS 设备信息加密
                mobileEncData = orderIdHex +
                                trackRandom +
                                deviceIdTail;
                TraceLog.debug(logTag, "mobileData=" + mobileEncData);
                // The plain block is 24 + 12 + 12 = 48 hex characters (order tail, track random,
                // device tail), encrypted with the application key under pinKsn; the result
                // prefixes every encPIN value.
                mobileEncData = pinPad.encrypt(KeyType.APP, pinKsn, mobileEncData);
                TraceLog.debug(logTag, "加密后的mobileData=" + mobileEncData);

                // Reader 1 may be null if login happened before the service connected; reader 2
                // has no such fallback.
                if (iccReader1 == null) {
                    TraceLog.error(logTag, "iccCardReader1为null-->");
                    iccReader1 = deviceService.getCardReader(1);
                }
                // Each IC reader is asked for both CPU and magnetic card types.
                String cardTypes[] = {"CPUCARD", "MAG"};
                // Search plan by option: MSC_PAY uses the magnetic searcher only;
                // ONLINE_CREDIT_FOR_LOAD the contact reader only; the five MUST_QPASS options
                // magnetic plus contactless; GET_TRACK2 and every other option all three at once.
                // Whichever callback fires first closes the others.
                if(pbocOption == UMSSwipeBasic.PbocOption.MSC_PAY){
                    deviceService.getCardSearcher().startSearch(magCallback,200);
                }else if(pbocOption ==  UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD){
                    int ret = iccReader1.searchCard(icCallback, 200, cardTypes);
                    TraceLog.debug(logTag, "Icc serchCard 返回结果为：" + ret);
                }else if(pbocOption == UMSSwipeBasic.PbocOption.GET_TRACK2){
                    TraceLog.error(logTag, "取二磁道，不屏蔽非接");
                    deviceService.getCardSearcher().startSearch(magCallback,200);
                    int retIcc = iccReader1.searchCard(icCallback, 200, cardTypes);
                    TraceLog.debug(logTag, "Icc serchCard 返回结果为：" + retIcc);
                    int retRF = iccReader2.searchCard(rfCallback, 200, cardTypes);
                    TraceLog.debug(logTag, "RF serchCard 返回结果为：" + retRF);
                }else if(pbocOption ==  UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS ||
                        pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS||
                        pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS ||
                        pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS ||
                        pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS){
                    deviceService.getCardSearcher().startSearch(magCallback,200);
                    int ret = iccReader2.searchCard(rfCallback, 200, cardTypes);
                    TraceLog.debug(logTag, "RF serchCard 返回结果为：" + ret);
                } else {
                    deviceService.getCardSearcher().startSearch(magCallback,200);
                    int retIcc = iccReader1.searchCard(icCallback, 200, cardTypes);
                    TraceLog.debug(logTag, "Icc serchCard 返回结果为：" + retIcc);
                    int retRF = iccReader2.searchCard(rfCallback, 200, cardTypes);
                    TraceLog.debug(logTag, "RF serchCard 返回结果为：" + retRF);
                }
                //寻卡已启动，通知等待用户插卡/刷卡
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // Posted once every search has been started, even when a reader's searchCard
                    // returned non-zero, since that value is only logged.
                    @Override
                    public void run() {
                        delegate.onWaitingForCard();
                    }
                });
            } catch (NullPointerException|RemoteException e) {
                reportError(e);
            }
        } catch (Exception e) {
            // Catches parse failures and short strings from the steps above, ending the
            // transaction with a generic error.
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、用于打开钱箱。
     */
    @Override
    public void openCashBox(String arg0) {
        // The argument is not read. A failed driver lookup only prints a stack trace and is then
        // reported as NO_DRIVER.
        if (!checkDeviceReady()) return;
        CashBoxDriver cBoxDriver = null;
        try {
            cBoxDriver = deviceService.getCashBoxDriver();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        TraceLog.debug(logTag, "cashboxdriver = " + cBoxDriver);
        if (cBoxDriver != null) {
            try {
                // The drawer result arrives later through cashBoxCallback.
                cBoxDriver.openCashBox(cashBoxCallback);
            } catch (RemoteException e) {
                reportError(e);
                SwipeUtils.postOpenCashBox(delegate, CashBoxResult.ERROR);
            }
        } else {
            TraceLog.error(logTag, "cashboxdriver null");
            SwipeUtils.postOpenCashBox(delegate, CashBoxResult.NO_DRIVER);
        }
    }

    @Override
    public void upgradeFirmware(byte[] updateFirmwareData) {
    }

    /**
     * API提供以下服务：
     * 1、用于发送APDU指令，实际返回值以Delegate回调为准。
     */
    @Override
    public void sendApdu(String apdu, int length) {
        // length is checked only by the test below; the APDU size is taken from the decoded bytes.
        if (!checkDeviceReady()) return;
        try {
            // Returns silently, with no callback, only when length is below 8 and odd: 7 returns,
            // while 6 or 9 continue.
            if (length < 8 && (length % 2 != 0)) {
                return;
            }
            ApduCommand apduCommand = new ApduCommand();
            // Cases by decoded length: 4 bytes is a header only, 5 bytes adds Le, and longer
            // commands treat byte 5 as Lc.
            byte[] hexCmd = HexUtils.hexToBytes(apdu);
            int dataLength = hexCmd.length;
            apduCommand.setCla(hexCmd[0]);
            apduCommand.setIns(hexCmd[1]);
            apduCommand.setP1(hexCmd[2]);
            apduCommand.setP2(hexCmd[3]);

            //5字节指令：第5字节为Le
            if (dataLength == 5) {
                // The byte is widened with its sign, so Le values from 0x80 up become negative
                // ints.
                apduCommand.setLe((int) hexCmd[4]);
            }
            //第5字节为Lc，后接数据，可能再带Le
            else if (dataLength > 5) {
                // The data buffer is always 256 bytes; only Lc bytes are copied into it.
                final byte[] data = new byte[256];
                // Lc is masked to 0..255. A 12-byte command with fifth byte 7 is 7 + 5, so it has
                // no Le; one more byte makes 13 = 7 + 6, and that last byte is Le.
                apduCommand.setLc(hexCmd[4] & 0xFF);
                // A length matching neither case leaves Lc set but sends no data and no Le.
                if (dataLength == ((hexCmd[4] & 0xFF) + 5)) {
                    System.arraycopy(hexCmd, 5, data, 0, (hexCmd[4] & 0xFF));
                    apduCommand.setData(data);
                } else if (dataLength == ((hexCmd[4] & 0xFF) + 6)) {
                    System.arraycopy(hexCmd, 5, data, 0, (hexCmd[4] & 0xFF));
                    apduCommand.setData(data);
                    apduCommand.setLe((int) hexCmd[((hexCmd[4] & 0xFF) + 5)]);
                }
            }
            apduCommand.setSw1((byte) 0);
            apduCommand.setSw2((byte) 0);
            // Response capacity is fixed at 256 bytes.
            apduCommand.setResponseLength(256);
            apduCommand.setResponseBuffer(new byte[256]);
            int apduResult = cpuHandler1.transmit(apduCommand);
            TraceLog.debug(logTag, "发送APDU指令的结果为：" + apduResult);
            // On failure the whole response buffer and reported length are passed as hex with
            // false.
            if (apduResult != 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnApduResult(false, HexUtils.toHex(apduCommand.getResponseBuffer()), apduCommand.getResponseLength());
                    }
                });
            } else {
                // On success the response is followed by SW1 and SW2: a 2-byte response becomes 4
                // bytes of hex with the status word last; sendLen counts bytes, not hex
                // characters.
                int len = apduCommand.getResponseLength();
                final int sendLen = len+2;
                final byte[] send = new byte[sendLen];
                System.arraycopy(apduCommand.getResponseBuffer(), 0, send, 0, len);
                send[len] = apduCommand.getSw1();
                send[len + 1] = apduCommand.getSw2();
                TraceLog.debug(logTag, "返回APDU应答数据长度为：" + len + "2数据为："
                        + HexUtils.toHex(send));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnApduResult(true, HexUtils.toHex(send),sendLen);
                    }
                });
            }
        } catch (RemoteException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、不支持脱机交易信息，直接回调null。
     */
    @Override
    public void getOfflineTransactionInfo(String arg0) {
        // Calls the delegate directly on the caller's thread, with no readiness check.
        delegate.onReturnGetOfflineTransactionInfoResult(null);
    }

    /**
     * API提供以下服务：
     * 1、不支持脱机交易流水，直接回调空结果。
     */
    @Override
    public void getOfflineTransactions(boolean arg0) {
        // Same direct call, reporting zero transactions.
        delegate.onReturnGetOfflineTransactionsResult(0, null);
    }

    /**
     * API提供以下服务：
     * 1、将联机交易结果送回EMV内核继续处理。
     */
    @Override
    public void sendOnlineProcessResult(Hashtable<String, String> serverResp) {
        // Decrypts the host's IC data, strips the padding and hands it with the response and
        // authorisation codes to the kernel, which continues by calling onFinish.
        try {
            if (serverResp != null) {

                try {
                    // Decryption uses the PIN pad from startCheckCard and the pbocKsn returned by
                    // the host; without a prior startCheckCard the pad is null and the outer catch
                    // reports the failure.
                    String pubKsn = serverResp.get("pbocKsn");
                    String icData = serverResp.get("icData");
                    String authCode = serverResp.get("authCode");
                    String respCode = serverResp.get("respCode");
                    TraceLog.debug(logTag, "pbocKsn = " + pubKsn + "\nicData=" + icData + "\nauthCode=" + authCode + "\nrespCode=" + respCode);

                    // 对55域做解密
                    String field55 = pinPad.decrypt(KeyType.APP, pubKsn, icData);
                    //解密出来的数据，去掉padding
                    String unPaddingField55 = SwipeUtils.unpadHexString(field55);
                    TraceLog.debug(logTag, "联机交易返回的解密后的55域数据：" + field55);
                    TraceLog.debug(logTag, "联机交易返回的解密后的55域数据 unpadding：" + unPaddingField55);
                    // An empty authorisation code is replaced by a fixed value before the kernel
                    // sees it.
                    if (authCode == null || "".equals(authCode)) {
                        authCode = "8900";
                    }
                    Bundle responseData = new Bundle();
                    responseData.putString("rejCode", respCode);
                    responseData.putString("authCode", authCode);
                    // The first argument to finishOnline is 0 in every case; the host's verdict
                    // travels in rejCode.
                    responseData.putByteArray("recvField55", HexUtils.hexToBytes(unPaddingField55));
                    //通知执行结果码给EMV
                    emvHandler.finishOnline(0, responseData);
                } catch (RemoteException e) {
                    TraceLog.debugException(logTag, e.toString(), e);
                    // A kernel failure ends the transaction as TERMINATED with the current
                    // resultMap.
                    SwipeUtils.postTransactionResult(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, resultMap);
                }

            } else {
                TraceLog.debug(logTag, "返回的onLine结果为null");
                // A null host reply is reported as DECLINED.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, resultMap);
                    }
                });
            }
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、用于发送打印数据，实际返回值以Delegate回调为准。
     */
    @Override
    public void printInfo(int count, String printText) {

        // Flow: validate, convert to HTML, split into pages, create a WebView and render page 0;
        // the bitmap listener prints each page and printCallback renders the next until copies ×
        // pages prints succeed.
        if (!checkDeviceReady()) return;
        TraceLog.debug(logTag, "print page count = " + count);
        if (printer == null) {
            SwipeUtils.postPrintInfoResult(delegate, UMSSwipeBasic.PrintInfoResult.FAIL);
            return;
        }
        // A zero or negative count, or empty text, fails at once.
        if ((count <= 0) || TextUtils.isEmpty(printText)) {
            SwipeUtils.postPrintInfoResult(delegate, UMSSwipeBasic.PrintInfoResult.FAIL);
            return;
        }
        // Text containing "html" anywhere is treated as HTML; other text is converted, with an
        // instance built from the context before the static convert call.
        if (!printText.contains("html")) {
            new ReceiptHtml(context);
            printText = ReceiptHtml.convert(printText);
        }
        // May return null after an error, which the check below turns into FAIL.
        printPages = splitHtmlPages(printText);
        printCopies = count;
        printIndex = 0;
        try {
            // Status 0 is the only printable state; any other status is reported as NOT_SUPPORTED.
            if (printer.getStatus() == 0) {

                if(printBitmapListener!=null&&printPages!=null&&!TextUtils.isEmpty(printPages.get(0))){
                    try{
                        // The previous job's WebView is released first. If creation fails,
                        // printWebView is null and that null is what the printer API receives.
                        releasePrintWebView();
                        printWebView = createWebView(delegate.getDriverContext(), printWidth,printHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    printerApi.setWebView(printWebView);
                    // Rendering is asynchronous; the bitmap arrives in printBitmapListener.
                    printerApi.getBitmap(printPages.get(0), printBitmapListener);
                } else {
                    SwipeUtils.postPrintInfoResult(delegate, UMSSwipeBasic.PrintInfoResult.FAIL);
                }
            } else {
                SwipeUtils.postPrintInfoResult(delegate,  UMSSwipeBasic.PrintInfoResult.NOT_SUPPORTED);
            }
        } catch (RemoteException | NullPointerException | ClassCastException e) {
            reportError(e);
        }
    }

    /**
     * API提供以下服务：
     * 1、选择卡片应用，实际返回值以Delegate回调为准。
     */
    @Override
    public void selectApplication(int selectIndex) {
        // The index goes unchecked to a freshly fetched EMV handle; -1 is the value
        // cancelSelectApplication sends.
        if (!checkDeviceReady()) return;
        try {
            deviceService.getEmvHandler().selectApp(selectIndex);
        } catch (RemoteException | NullPointerException e) {
            reportError(e);
        }
    }

    /**
     * Called once per printed bitmap. Trace with 2 copies of 3 pages: after each success
     * printIndex goes from 1 to 6 and the next page is printIndex % 3, i.e. 1, 2, 0, 1, 2; at 6
     * the job ends with OK.
     */
    private PrintCallback printCallback = new PrintCallback.Listener() {


        @Override
        public void onPrintResult(int ret) {
            try {
                TraceLog.debug(logTag, "打印结果 retCode = {}:" + ret);
                // Without a delegate the result is dropped, including the WebView cleanup.
                if (UMSSwipeICCImpl.delegate != null) {
                    if (ret == 0) {
                        printIndex++;
                        TraceLog.debug(logTag, "nowPrintCount = " + printIndex + "printList size = " + printPages.size());
                        if (printIndex >= printCopies * printPages.size()) {
                            releasePrintWebView();
                            SwipeUtils.postPrintInfoResult(UMSSwipeICCImpl.delegate, UMSSwipeBasic.PrintInfoResult.OK);
                        } else {
                            // With one page the next render is always page 0, so each copy renders
                            // the same HTML again.
                            if(printPages.size() == 1){
                                if(printBitmapListener!=null&&printPages!=null&&!TextUtils.isEmpty(printPages.get(0))){
                                    // Rendering is posted to the main looper, where WebView work
                                    // has to run; printIndex is read when the runnable executes.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            printerApi.getBitmap(printPages.get(0), printBitmapListener);
                                        }
                                    });
                                } else {
                                    releasePrintWebView();
                                    SwipeUtils.postPrintInfoResult(UMSSwipeICCImpl.delegate, UMSSwipeBasic.PrintInfoResult.FAIL);
                                }

                            }else{
                                if(printBitmapListener != null && printPages != null && !TextUtils.isEmpty(printPages.get(printIndex % printPages.size()))){
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            printerApi.getBitmap(printPages.get(printIndex % printPages.size()), printBitmapListener);
                                        }
                                    });
                                } else {
                                    releasePrintWebView();
                                    SwipeUtils.postPrintInfoResult(UMSSwipeICCImpl.delegate, UMSSwipeBasic.PrintInfoResult.FAIL);
                                }
                            }
                        }
                    } else if (ret == -1005) {
                        // No paper keeps the WebView and page state, while every other failure
                        // releases it.
                        SwipeUtils.postPrintInfoResult(UMSSwipeICCImpl.delegate, UMSSwipeBasic.PrintInfoResult.NO_PAPER);
                    } else {
                        releasePrintWebView();
                        SwipeUtils.postPrintInfoResult(UMSSwipeICCImpl.delegate, UMSSwipeBasic.PrintInfoResult.FAIL);
                    }
                }
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return super.queryLocalInterface(descriptor);
        }
    };

    // IC卡上电时的寻卡回调
    CardReaderDriver cardCallback = new CardReaderDriver.Listener() {

        // Result of the search started by powerOnIcc. On success the card is powered through
        // reader 1's handler; any other search code reports power-on false.
        @Override
        public void onSearchResult(int retCode, Bundle bundle) {
            TraceLog.debug(logTag, "上电IC卡寻卡返回结果retCode --> " + retCode);
            try {
                switch (retCode) {
                    case 0:
                        // 128-byte buffer handed to powerOn; the whole buffer is converted to hex,
                        // and the hex string's length is reported alongside it with a fixed first
                        // value.
                        final byte[] atr = new byte[128];
                        try {
                            if (cpuHandler1.powerOn(atr)) {
                                final String hexATR = HexUtils.toHex(atr);
                                TraceLog.debug(logTag,"上电成功，返回的数据atr=" + hexATR);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        delegate.onReturnPowerOnIccResult(true, "FFFFFFFF", hexATR, hexATR.length());
                                    }
                                });
                            } else {
                                TraceLog.debug(logTag, "上电失败");
                                //上电失败
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        delegate.onReturnPowerOnIccResult(false, "", "", 0);
                                    }
                                });
                            }
                        } catch (RemoteException|NullPointerException e) {
                            reportError(e);
                        }
                        break;
                    default:
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onReturnPowerOnIccResult(false, "", "", 0);
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                reportError(e);
            }
        }
    };

    // 非接卡寻卡回调
    CardReaderDriver rfCallback = new CardReaderDriver.Listener() {

        // First contactless result: stops the magnetic searcher and closes reader 1 so the
        // competing searches end, then starts the EMV flow on the contactless channel.
        @Override
        public void onSearchResult(int retCode, Bundle bundle) {
            try {
                TraceLog.debug(logTag, "RF卡返回结果retCode:" + retCode);
                deviceService.getCardSearcher().stop();
                iccReader1.close();
                // On 0, QPASS is posted before the kernel starts; the kernel then drives the rest
                // through emvCallback.
                if (retCode == 0) {
                    String cardType = bundle.getString("CardType", "");
                    TraceLog.debug(logTag, "RF卡寻卡返回的卡类型为：" + cardType);
                    SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.QPASS, resultMap);
                    Bundle rfParam = new Bundle();
                    rfParam.putInt("channelType", 1);
                    rfParam.putInt("procType", 2);
                    rfParam.putString("posSer", deviceId);
                    String strTransAmt = "";
                    // Twelve-digit zero-padded amount: 1234 becomes 000000001234; cashback is
                    // always zero.
                    strTransAmt = String.format("%012d", transAmount);
                    rfParam.putString("transAmt", strTransAmt);
                    TraceLog.debug(logTag, "金额为：" + strTransAmt);
                    rfParam.putString("cashbackAmt", "000000000000");
                    // Relies on transDateTime having been checked for 14 characters in
                    // startCheckCard.
                    rfParam.putString("transDate", transDateTime.substring(0, 8));
                    rfParam.putString("transTime", transDateTime.substring(8, 14));
                    rfParam.putString("merName", merName);
                    rfParam.putString("merId", merId);
                    rfParam.putString("termId", termId);
                    // The 9C byte is derived from pbocOption by SwipeUtils.
                    rfParam.putByte("9C", SwipeUtils.pbocOptionToByte(pbocOption));
                    // Balance inquiry allows electronic cash and does not force online; every
                    // other option forces online.
                    if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE) {
                        rfParam.putBoolean("isSupportEC", true);
                        rfParam.putBoolean("isQpbocForceLine", false);
                    } else {
                        rfParam.putBoolean("isSupportEC", false);
                        rfParam.putBoolean("isQpbocForceLine", true);
                    }
                    // Master key index 1 and an empty random value are fixed for every start.
                    rfParam.putInt("MKeyIdx", 1);
                    rfParam.putString("orderNo",orderId);
                    rfParam.putString("randVal","");
                    rfParam.putInt("pinPadType", pinPadType);
                    TraceLog.debug(logTag, "rf密码键盘类型：" + String.valueOf(pinPadType));
                    try{
                        int emvResult;
                        // Balance inquiry uses the dedicated entry with channel 1 and ignores
                        // rfParam.
                        if(pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)
                            emvResult = emvHandler.startEmvForBalance(emvCallback, 1);
                        else
                            emvResult = emvHandler.startEmv(rfParam, emvCallback);
                        TraceLog.debug(logTag, "EMV流程返回的状态为：" + emvResult);
                    } catch (DeadObjectException e){
                        // A dead service connection is only logged; no result callback is posted.
                        TraceLog.debug(logTag, e.getMessage());
                    }

                } else if (retCode == -3) {
                    // Timeout -3 posts nothing; any other non-zero code reports NONE.
                    TraceLog.debug(logTag, "----RF卡寻卡超时");
                } else {
                    SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.NONE, resultMap);
                }
            } catch (Exception e) {
                reportError(e);
            }
        }
    };

    // 接触式IC卡寻卡回调
    CardReaderDriver icCallback = new CardReaderDriver.Listener() {
        // Contact counterpart of rfCallback: stops the magnetic searcher, closes reader 2, posts
        // ICC and starts the EMV flow on channel 0.
        @Override
        public void onSearchResult(int retCode, Bundle bundle) {
            TraceLog.debug(logTag, "IC卡寻卡返回结果retCode --> " + retCode);
            try {
                deviceService.getCardSearcher().stop();
                iccReader2.close();
                if (retCode == 0) {
                    String cardType = bundle.getString("CardType", "");
                    TraceLog.debug(logTag, "IC卡寻卡返回的卡类型为：" + cardType);
                    SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.ICC, resultMap);
                    Bundle contactParam = new Bundle();
                    contactParam.putInt("channelType", 0);
                    contactParam.putInt("MKeyIdx", 1);
                    contactParam.putInt("pinPadType", pinPadType);
                    contactParam.putString("posSer", deviceId);
                    TraceLog.debug(logTag, "emvIC 密码键盘类型：" + String.valueOf(pinPadType));
                    String strTransAmt;
                    // GET_TRACK2 runs procType 1 with a zero amount; other options run procType 0
                    // with the real amount.
                    if (pbocOption == UMSSwipeBasic.PbocOption.GET_TRACK2) {
                        TraceLog.debug(logTag, "PbocOption.GET_TRACK2,走简化流程");
                        contactParam.putInt("procType", 1);
                        contactParam.putByte("9C", SwipeUtils.pbocOptionToByte(pbocOption));
                        strTransAmt = "000000000000";
                        contactParam.putString("transAmt", strTransAmt);
                        TraceLog.debug(logTag, "金额为：" + strTransAmt);
                    } else {
                        contactParam.putByte("9C",  SwipeUtils.pbocOptionToByte(pbocOption));
                        contactParam.putInt("procType", 0);
                        strTransAmt = String.format("%012d", transAmount);
                        contactParam.putString("transAmt", strTransAmt);
                        TraceLog.debug(logTag, "金额为：" + strTransAmt);
                    }
                    contactParam.putString("cashbackAmt", "000000000000");
                    contactParam.putString("transDate", transDateTime.substring(0, 8));
                    contactParam.putString("transTime", transDateTime.substring(8, 14));
                    contactParam.putString("merName", merName);
                    contactParam.putString("merId", merId);
                    contactParam.putString("termId", termId);
                    if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE) {
                        contactParam.putBoolean("isSupportEC", true);
                        contactParam.putBoolean("isQpbocForceLine", false);
                    } else {
                        contactParam.putBoolean("isSupportEC", false);
                        contactParam.putBoolean("isQpbocForceLine", true);
                    }
                    contactParam.putString("orderNo",orderId);
                    contactParam.putString("randVal","");
                    int emvResult = -1;
                    try{
                        // Balance inquiry uses the dedicated entry with channel 0, ignoring
                        // contactParam.
                        if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)
                            emvResult = emvHandler.startEmvForBalance(emvCallback, 0);
                        else
                            emvResult = emvHandler.startEmv(contactParam, emvCallback);
                    } catch (DeadObjectException e){
                        TraceLog.debug(logTag, e.getMessage());
                    }
                    TraceLog.debug(logTag, "EMV流程返回的状态为：" + emvResult);

                } else if (retCode == -3) {
                    // -3 maps to NO_RESPONSE; -10199 and every other code map to NOT_ICC.
                    SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.NO_RESPONSE, resultMap);
                } else if (retCode == -10199) {
                    SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.NOT_ICC, resultMap);
                } else {
                    SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.NOT_ICC, resultMap);
                }
            } catch (Exception e) {
                reportError(e);
            }
        }
    };

    /**
     * Forwards the driver's raw code to the delegate unchanged.
     */
    CashBoxCallback cashBoxCallback = new CashBoxCallback.Listener() {
        @Override
        public void onCashBoxResult(int retCode) {
            TraceLog.debug(logTag, "钱箱返回码：" + retCode);
            SwipeUtils.postOpenCashBox(delegate, retCode);
        }
    };

    // 磁条卡寻卡回调
    MagCardDriver magCallback = new MagCardDriver.Listener() {

        // Magnetic result: closes both IC readers, parses track 2, encrypts it under trackKsn,
        // then either asks for confirmation or posts MCR according to pbocOption.
        @Override
        public void onSearchResult(int retCode, MagTrackData magTrackData) {
            try {
                TraceLog.debug(logTag, "磁条卡寻卡返回结果retCode:" + retCode);
                iccReader2.close();
                iccReader1.close();
                if (retCode == 0) {
                    TraceLog.debug(logTag, "磁条卡返回结果");
                    try {
                        // Parse trace: "1234567890123456=2512101..." splits at "=", giving PAN
                        // 1234567890123456, expiry 2512 and service code 101. "D" is preferred
                        // when present; with neither separator, substring throws and BAD_SWIPE is
                        // posted.
                        String track2Bytes = magTrackData.getTrack().trim();
                        int index = track2Bytes.contains("D") ? track2Bytes.indexOf("D") : track2Bytes.indexOf("=");
                        String pan = track2Bytes.substring(0, index);
                        String expiryDate = track2Bytes.substring(index + 1, index + 5);
                        String serviceCode = track2Bytes.substring(index + 5, index + 8);
                        resultMap.put("PAN", pan);
                        // maskedPAN receives the same full PAN.
                        resultMap.put("maskedPAN", pan);
                        resultMap.put("expiryDate", expiryDate);
                        resultMap.put("serviceCode", serviceCode);
                        String track2Hex = HexUtils.toHex(HexUtils.toAsciiBytes(track2Bytes));
                        // Unlike mobileEncData, this block uses the full deviceId, followed by the
                        // track in ASCII hex.
                        String mobileData = orderIdHex + trackRandom + deviceId + track2Hex;
                        String encTrack2Data = pinPad.encrypt(KeyType.APP, trackKsn, mobileData);
                        resultMap.put("encTrack2Ex", encTrack2Data);
                        TraceLog.debug(logTag, "加密后的磁道数据为：" + encTrack2Data);
                        resultMap.put("cardholderName", "");
                        resultMap.put("encTrack2RSA", "");
                        // These options need the holder to confirm amount and card before MCR is
                        // posted; any other option posts MCR at once.
                        if (pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION || pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS ||
                                pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS ||
                                pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY ||
                                pbocOption == UMSSwipeBasic.PbocOption.ONLINE_CANCEL ||
                                pbocOption == UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD ||
                                pbocOption == UMSSwipeBasic.PbocOption.MSC_PAY ||
                                pbocOption == UMSSwipeBasic.PbocOption.ONLINE_REFUND ||
                                pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID ||
                                pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE ||
                                pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL ||
                                pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS ||
                                pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS ||
                                pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS) {
                            showAmountConfirm(pan);
                        } else {
                            SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.MCR, resultMap);
                        }
                    } catch (RemoteException|NullPointerException|StringIndexOutOfBoundsException e) {
                        SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultMap);
                        TraceLog.debugException(logTag, e.toString(), e);
                    }
                } else {
                    // Timeout -3 and -5001 post nothing; -5999 reports BAD_SWIPE; other codes
                    // report NONE.
                    switch (retCode) {
                        case -3:
                            TraceLog.error(logTag, "----磁条卡寻卡超时");
                            break;
                        case (-5001):
                            TraceLog.error(logTag, "----磁条卡无刷卡");
                            break;
                        case (-5999):
                            TraceLog.error(logTag, "返回的结果：其他错误");
                            SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultMap);
                            break;
                        default:
                            SwipeUtils.postCheckCardResult(delegate, UMSSwipeBasic.CheckCardResult.NONE, resultMap);
                            break;
                    }
                }
            } catch (Exception e) {
                reportError(e);
            }
        }
    };

    // 密码输入回调
    PinPadDriver pinPadCallback = new PinPadDriver.Listener() {
        // PIN outcomes route on pinRequested: when set, the EMV flow waits and the result goes to
        // onRequestOnlineProcess or onReturnTransactionResult; when clear, it goes to
        // onReturnPINResult.
        @Override
        public void onKeyInput(byte keyCode) {
            TraceLog.debug(logTag, "输入(HEX) = {}:" + keyCode);
        }

        @Override
        public void onPinResult(int ret, byte[] pinData) {
            try {
                TraceLog.debug(logTag, "retCode = " + ret);
                if (pinData != null && pinData.length > 0) {
                    TraceLog.debug(logTag, "输入的PIN密文长度 = " + pinData.length);
                }
                switch (ret) {
                    case 0:
                        // An empty PIN block is reported as BYPASS in both modes, and this branch
                        // leaves pinRequested unchanged.
                        if (pinData == null || pinData.length <= 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    delegate.onReturnPINResult(UMSSwipeBasic.PINResult.BYPASS, "", "");
                                }
                            });
                            break;
                        }

                        final String pinDataStr = HexUtils.toHex(pinData);
                        if (pinRequested) {
                            pinRequested = false;
                            // An all-zero PIN block counts as no PIN, so encPIN is empty;
                            // otherwise encPIN is the encrypted device block followed by the PIN
                            // block.
                            if ("0000000000000000".equals(pinDataStr)) {
                                resultMap.put("encPIN", "");
                            } else {
                                resultMap.put("encPIN", mobileEncData + pinDataStr);
                            }
                            // Hands resultMap to the caller after a 200 ms delay.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        delegate.onRequestOnlineProcess(resultMap);
                                    }
                                }, 200);
                        } else {
                            if ("0000000000000000".equals(pinDataStr)) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        delegate.onReturnPINResult(UMSSwipeBasic.PINResult.BYPASS, "", "");
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            delegate.onReturnPINResult(UMSSwipeBasic.PINResult.ENTERED, pinKsn, mobileEncData + pinDataStr);
                                        }
                                    }, 200);
                            }
                        }
                        break;
                    // -7006 is treated as a cancel: the EMV path ends as CANCEL with errCode -8020
                    // in a fresh map, leaving resultMap untouched.
                    case -7006:
                        if (pinRequested) {
                            pinRequested = false;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Hashtable<String, String> resultMap = new Hashtable<String, String>();
                                    resultMap.put("errCode", "-8020");
                                    resultMap.put("errInfo", "交易被取消");
                                    delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, resultMap);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    delegate.onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                }
                            });
                        }
                        break;
                    // -7005 continues without a PIN: the EMV path goes online with an empty
                    // encPIN, the direct path reports BYPASS.
                    case -7005:
                        if (pinRequested) {
                            pinRequested = false;
                            resultMap.put("encPIN", "");
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TraceLog.debug(logTag,"QPBOC强制联机"+String.valueOf(delegate));
                                    delegate.onRequestOnlineProcess(resultMap);
                                }
                            }, 200);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    delegate.onReturnPINResult(UMSSwipeBasic.PINResult.BYPASS, "", "");
                                }
                            }, 200);
                        }
                        break;
                    // Any other code: the EMV path ends TERMINATED with errCode -3 and a timeout
                    // message in a fresh map; the direct path reports CANCEL.
                    default:
                        if (pinRequested) {
                            pinRequested = false;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Hashtable<String, String> resultMap = new Hashtable<String, String>();
                                    resultMap.put("errCode", "-3");
                                    resultMap.put("errInfo", "输入密码超时");
                                    delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, resultMap);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    delegate.onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                }
                            });
                        }
                        break;
                }
            } catch (Exception e) {
                reportError(e);
            }
        }
    };

    // 收到渲染好的位图后送打印机打印
    private OnBitmapListener printBitmapListener = new OnBitmapListener() {
        // A null bitmap fails the job without releasing the WebView; otherwise the copy is printed
        // on a new thread.
        @Override
        public void onReceivePrintBitmap(Bitmap bitmap) {
            if(bitmap == null){
                SwipeUtils.postPrintInfoResult(UMSSwipeICCImpl.delegate, UMSSwipeBasic.PrintInfoResult.FAIL);
                return;
            }
            // A mutable ARGB_8888 copy goes into printBitmap, which the thread below reads and
            // recycles in its finally block.
            printBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Thread() {
                @Override
                public void run() {
                    try {
                        int resultStatus = printer.appendBitmap(printBitmap);
                        TraceLog.debug(logTag,"appendStrResult = " + resultStatus);
                        // Only a successful append starts printing; the print outcome arrives in
                        // printCallback.
                        if (resultStatus == 0) { //开始打印
                            printer.print(printCallback);
                        } else {
                            SwipeUtils.postPrintInfoResult(UMSSwipeICCImpl.delegate, UMSSwipeBasic.PrintInfoResult.FAIL);
                        }
                    } catch (Exception e) {
                        TraceLog.debug(logTag, "PrintThread");
                        reportError(e);
                    } finally {
                        printBitmap.recycle();
                    }
                }
            }.start();
        }
    };

    /**
     * The field is cleared at once so a new WebView can be assigned, while detach and destroy run
     * later on the main looper; a second call returns immediately.
     */
    private void releasePrintWebView() {
        final WebView webView = printWebView;
        printWebView = null;
        if (webView == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
        });
    }

    /**
     * Every caught failure ends the same way: a generic UNKNOWN error posted to the delegate and
     * the exception logged, so the exception type never reaches the caller.
     */
    private void reportError(Throwable e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "异常错误");
            }
        });
        TraceLog.debugException(logTag, e.toString(), e);
    }

    // 读取EMV标签，拼接为Mark数据
    private String readEmvTags(EmvHandler handler)  {

        // Builds the Mark text from eleven tags in array order, such as CSN:001|AID:...|TC:...; a
        // missing tag is logged and skipped. 5F34 replaces the text instead of appending, so
        // without it the text starts with a separator.
        String tag55data = "";
        try {
            String[] tags = new String[]{"5F34", "9F06", "9F26", "95", "9B", "9F37",
                    "9F36", "82", "9F10", "9F33", "50"};
            for (String tag : tags) {
                byte[] value = handler.readTag(HexUtils.hexToBytes(tag), 0);

                if ((value == null) || (value.length <= 0)) {
                    TraceLog.error(logTag, tag + "获取失败");
                } else {
                    String mark = HexUtils.toHex(value).toUpperCase();
                    switch (tag) {
                        case "5F34": {
                            tag55data = "CSN:0" + mark;
                            break;
                        }
                        case "9F37": {
                            tag55data = tag55data + "|UNPR:" + mark;
                            break;
                        }
                        case "9F10": {
                            TraceLog.debug(logTag, "获取的TAG9F10的值为：" + mark);
                            tag55data = tag55data + "|IAD:" + mark;
                            TraceLog.debug(logTag, "截取后获取的CVR为：" + mark.substring(6,14));
                            // CVR is hex characters 6 to 13 of the IAD, which are bytes 3 to 6
                            // counting from 0.
                            tag55data = tag55data + "|CVR:" + mark.substring(6,14);
                            break;
                        }
                        case "82": {
                            tag55data = tag55data + "|AIP:" + mark;
                            break;
                        }
                        case "9F33": {
                            tag55data = tag55data + "|TERM CAPA:" + mark;
                            break;
                        }

                        case "9F06": {
                            tag55data = tag55data + "|AID:" + mark;
                            break;
                        }
                        case "50": {
                            // The application label bytes are shown as text rather than hex.
                            byte[] enPin = HexUtils.hexToBytes(mark);
                            tag55data = tag55data + "|APPLAB:" + HexUtils.bytesToString(enPin).toUpperCase();
                            break;
                        }
                        case "9F36": {
                            tag55data = tag55data + "|ATC:" + mark;
                            break;
                        }
                        case "9F26": {
                            tag55data = tag55data + "|TC:" + mark;
                            break;
                        }
                        case "95": {
                            tag55data = tag55data + "|TVR:" + mark;
                            break;
                        }
                        case "9B": {
                            tag55data = tag55data + "|TSI:" + mark;
                            break;
                        }
                    }
                }

            }
        } catch (RemoteException e) {
            reportError(e);
            // A remote failure reports an error and returns an empty Mark.
            return "";
        }
        return tag55data;
    }

    // EMV流程回调
    EmvCallback emvCallback = new EmvCallback.Listener() {

        // Kernel callbacks for the contact and contactless flows; most feed data back to the
        // kernel or post progress, and onFinish decides the final result.
        @Override
        public void onSelApp(List<String> appNameList, boolean isFirstSelect) {

            try{
                TraceLog.debug(logTag, "EMV流程----> onSelApp");
                final ArrayList<String> apps = new ArrayList<String>();
                for (String appName : appNameList) {
                    TraceLog.debug(logTag, "返回的应用列表：" + appName);
                    apps.add(appName);
                }
                // Only a choice of two or more applications is offered to the caller, whose answer
                // returns through selectApplication or cancelSelectApplication; with fewer,
                // nothing is posted.
                if (apps.size() > 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onDisplayText("请选择应用");
                            delegate.onRequestSelectApplication(apps);
                        }
                    });
                }
            } catch (Exception e) {
                reportError(e);
            }

        }

        @Override
        public void onCertVerify(String certType, String certInfo) throws RemoteException {
            TraceLog.debug(logTag, "EMV流程----> onCertVerify");
            // Every certificate the kernel reports is marked verified without reading certType or
            // certInfo.
            emvHandler.setCertVerified(true);
        }

        @Override
        public void onTRiskManage(String cardNo, String amt) throws RemoteException {
            TraceLog.debug(logTag, "EMV流程----> onTRiskManage");
            // The kernel gets 13 digits, a leading 0 plus the 12-digit amount: 1234 becomes
            // 0000000001234; the amt argument is not used.
            String newAmt = "0" + String.format("%012d", transAmount);
            emvHandler.setAmountData(newAmt);
        }

        @Override
        public void onCardHolderInputPin(boolean isOnlinePin, int leftTime) {
            try{
                TraceLog.debug(logTag, "EMV流程----> onCardHolderInputPin");
                TraceLog.debug(logTag, "isOnlinePin = " + isOnlinePin + "  剩余次数：" + leftTime);
                // Only the allowed lengths and a prompt are set here; no PIN entry is started in
                // this callback.
                deviceService.getPinPad().setPinLengths(new int[]{0, 4, 5, 6, 7, 8, 9, 10, 11, 12});
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDisplayText("请输入密码");
                    }
                });
            } catch (NullPointerException e) {
                TraceLog.debug(logTag, "设置密码长度错误");
            }catch(Exception e){
                reportError(e);
            }

        }

        @Override
        public void onSetAIDParameter(String appList) {
            TraceLog.debug(logTag, "EMV流程----> onSetAIDParameter");
        }

        @Override
        public void onSetCAPubkey(String rid, int index, int arithInd) {
            TraceLog.debug(logTag, "EMV流程----> onSetCAPubkey");
        }

        @Override
        public void onFinish(final int retCode, final Bundle bundle) {
            try{
                TraceLog.debug(logTag, "EMV流程----> onFinish");
                TraceLog.debug(logTag, "onFinis结果：retCode=" + retCode);
                // errCode is set first and stays in resultMap for every later branch unless
                // overwritten.
                resultMap.put("errCode", "" + retCode);
                // Balance trace: if the trimmed balance text is "1234", Balance becomes "1234.0";
                // a trailing "f" from the PAN tag's hex is removed. retCode is not inspected in
                // this branch.
                if(pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE){
                    byte[] ecBalance = bundle.getByteArray("ecBalance");
                    TraceLog.debug(logTag,"返回的余额："+ HexUtils.bytesToTrimmedString(ecBalance));
                    byte[] pan = emvHandler.readTag(HexUtils.hexToBytes("5A"), 0);
                    String PAN = HexUtils.toHex(pan);
                    if(PAN.endsWith("f")){
                        PAN = PAN.substring(0,PAN.length()-1);
                    }
                    double balance =  Double.parseDouble(HexUtils.bytesToTrimmedString(ecBalance));
                    final Hashtable<String, Object> info = new Hashtable<String, Object>();
                    info.put("Balance", "" + balance);
                    info.put("PAN",PAN );
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onReturnOfflineInquiry(info);
                        }
                    });
                    return;
                }
                // GET_TRACK2 reads card data first, then -8000 and -1 end as TERMINATED with
                // errCode 252; any other code goes to finishWithError, where 0 and other unlisted
                // codes report APPROVED with errCode "success".
                if(pbocOption == UMSSwipeBasic.PbocOption.GET_TRACK2) {
                    TraceLog.debug(logTag, "PbocOption.GET_TRACK2调用inputDecodeData");
                    inputDecodeData();
                    if (retCode != -8000 && retCode != -1) {
                        finishWithError(retCode,"getPan");
                    } else {
                        resultMap.put("errCode", "252");
                        resultMap.put("errInfo","获取卡号失败");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, resultMap);
                            }
                        });
                    }
                    return;
                }
                if(null != bundle){
                    final byte[] scriptResult = bundle.getByteArray("scriptResult");
                    if(scriptResult != null && scriptResult.length > 0){
                        TraceLog.debug(logTag, "返回的脚本结果：" + HexUtils.toHex(scriptResult));
                        // Script result as tag DF31 with a one-byte length: 5 result bytes give
                        // DF3105 followed by 10 hex digits. The byte cast keeps only the low 8
                        // bits, so longer results wrap.
                        String scriptReturn = "DF31"
                                +HexUtils.toHex(new byte[]{ (byte) scriptResult.length})+
                                HexUtils.toHex(scriptResult);

                        TraceLog.debug(logTag, "返回的脚本结果：" + scriptReturn);
                        resultMap.put("scriptData", pinPad.encrypt(KeyType.APP, pbocKsn, scriptReturn));
                    }
                }
                //获取TC，然后加密
                byte[] tcValue = emvHandler.readTag(HexUtils.hexToBytes("9F26"), 0);
                // The cryptogram in 9F26 is encoded the same way and stored encrypted as tcData
                // before every outcome below.
                if ((tcValue != null) && (tcValue.length > 0)){
                    String mark9F26 = "9F26" + HexUtils.toHex(new byte[]{(byte) tcValue.length}) + HexUtils.toHex(tcValue).toUpperCase();
                    TraceLog.debug(logTag, "交易TC数据为：" + mark9F26);
                    mark9F26 = pinPad.encrypt(KeyType.APP, pbocKsn, mark9F26);
                    resultMap.put("tcData",mark9F26);
                }
                if (retCode == 0) {
                    resultMap.put("errInfo","交易成功");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, resultMap);
                        }
                    });
                } else if (retCode == -8003) {
                    // -8003 leads to online processing: the card sequence number is read from slot
                    // 0, then slot 1, card data is encrypted, and PIN handling is decided.
                    byte[] cardSn = emvHandler.readTag(HexUtils.hexToBytes("5F34"), 0);
                    if(cardSn == null || cardSn.length ==0){
                        cardSn =  emvHandler.readTag(HexUtils.hexToBytes("5F34"), 1);
                    }
                    resultMap.put("cardSeqNum",HexUtils.toHex(cardSn));
                    TraceLog.debug(logTag, "cardSeqNum = " + HexUtils.toHex(cardSn));
                    TraceLog.debug(logTag, "Emv_Qpboc_Online调用inputDecodeData");
                    inputDecodeData();
                    // Precedence reads (not ONLINE_PAY and not ONLINE_PAY_ICCARD_MUST_QPASS) or
                    // needPin or not needOnlinePin. Because needOnlinePin stays true, the PIN-free
                    // check runs only for those two options with needPin false; every other case
                    // asks for a PIN with pinRequested set.
                    if(pbocOption != UMSSwipeBasic.PbocOption.ONLINE_PAY
                            && pbocOption != UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS
                            || needPin || !needOnlinePin){
                        TraceLog.debug(logTag, "onfinish走到needPIN：" + needPin);
                        pinRequested = true;
                        requestPIN();
                    }else{
                        checkPinRequirement();
                    }
                } else if (retCode == -1) {
                    resultMap.put("errInfo","交易失败");
                    // -1, -3 and -8021 copy the encrypted icData into reversalData before posting.
                    saveReversalData();
                    SwipeUtils.postTransactionResult(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, resultMap);
                } else if (retCode == -3) {
                    resultMap.put("errInfo","交易超时");
                    saveReversalData();
                    SwipeUtils.postTransactionResult(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, resultMap);
                } else if(retCode == -8020){
                    // -8020 reports CANCEL with a fresh map and returns before the temporary-file
                    // save.
                    Hashtable<String, String> cancelResult = new Hashtable<String, String>();
                    cancelResult.put("errInfo", "交易已取消");
                    SwipeUtils.postTransactionResult(delegate, UMSSwipeBasic.TransactionResult.CANCEL, cancelResult);
                    return;
                }
                else if(retCode == -8021){
                    resultMap.put("errInfo","交易拒绝");
                    saveReversalData();
                    SwipeUtils.postTransactionResult(delegate, UMSSwipeBasic.TransactionResult.DECLINED, resultMap);
                }
                else {
                    finishWithError(retCode, "onlinepay");
                }
                // Load results are saved for startCheckCard to replay until confirmTransaction
                // deletes them. This runs for every outcome except -8020 and exceptions, after
                // posting, and for -8003 before any PIN is entered.
                if(pbocOption == UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD){
                    TraceLog.debug(logTag,"临时数据写入结果："+tempFileStore.saveParams(resultMap));
                }
            } catch (Exception e) {
                reportError(e);
            }

        }

        // Listed kernel codes become TERMINATED with their code and a message. For unlisted codes
        // the source decides: "onlinepay" ends TERMINATED with a generic message, any other source
        // reports APPROVED with errCode "success".
        public void finishWithError(int retCode,String source) {
            String errCode;
            String errInfo;
            if (retCode == -8008) {
                errCode = "" + retCode;
                errInfo = "交易中卡片被移开";
            } else if (retCode == -8012) {
                errCode = "" + retCode;
                errInfo = "无共同应用";
            } else if (retCode == -8009) {
                errCode = "" + retCode;
                errInfo = "读卡失败";
            } else if (retCode == -8010) {
                errCode = "" + retCode;
                errInfo = "卡片已锁";
            } else if (retCode == -8011) {
                errCode = "" + retCode;
                errInfo = "参数错误";
            } else if (retCode == -8013) {
                errCode = "" + retCode;
                errInfo = "应用已锁";
            } else if (retCode == -8015) {
                errCode = "" + retCode;
                errInfo = "数据认证失败";
            } else if (retCode == -8016) {
                errCode = "" + retCode;
                errInfo = "应用尚未生效";
            } else if (retCode == -8018) {
                errCode = "" + retCode;
                errInfo = "持卡人验证失败";
            } else if (retCode == -8022) {
                errCode = "" + retCode;
                errInfo = "发卡行认证失败";
            } else if (retCode == -8025) {
                errCode = "" + retCode;
                errInfo = "电子现金脱机拒绝";
            } else if (retCode == -8019) {
                errCode = "" + retCode;
                errInfo = "交易应联机";
            } else if (retCode == -8017) {
                errCode = "" + retCode;
                errInfo = "应用已失效";
            } else if (retCode == -8023) {
                errCode = "" + retCode;
                errInfo = "发卡行脚本执行失败";
            } else if (retCode == -8024) {
                errCode = "" + retCode;
                errInfo = "应用不接受，可重新选择";
            } else {
                if (source.equals("onlinepay")) {
                    resultMap.put("errInfo","交易其他错误");
                    SwipeUtils.postTransactionError(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, "" + retCode, "其他异常错误");
                } else {
                    resultMap.put("errCode","success");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, resultMap);
                        }
                    });
                }
                return;
            }
            postTerminated(errCode, errInfo);
        }

        @Override
        public void onPinPress(byte key) {
            TraceLog.debug(logTag, "EMV流程----> onPinPress");
            TraceLog.debug(logTag, "输入的密码keyCode=" + key);
        }

        // Kernel-requested online step: collects card sequence number, KSNs and PIN into
        // resultMap, encrypts card data and hands resultMap to the caller; a null bundle sends
        // null.
        @Override
        public void onOnlineProc(Bundle avalibaleParams) {
            TraceLog.debug(logTag, "EMV流程----> onOnlineProc");
            try {
                if (avalibaleParams != null) {
                    String cardSeqNum = HexUtils.toHex(avalibaleParams.getByteArray("cardSN"));
                    TraceLog.debug(logTag, "卡片序列号cardSeqNum=" + cardSeqNum);
                    resultMap.put("cardSeqNum", cardSeqNum);
                    resultMap.put("pbocKsn", pbocKsn);
                    resultMap.put("pinKsn", pinKsn);
                    // 全0的PIN视为未输入
                    String pin = HexUtils.toHex(avalibaleParams.getByteArray("pin"));
                    // An empty or all-zero PIN block means no PIN, so encPIN stays empty.
                    if ("".equals(pin) || "0000000000000000".equals(pin)) {
                        resultMap.put("encPIN", "");
                    } else {
                        resultMap.put("encPIN", mobileEncData + pin);
                    }
                    inputDecodeData();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onRequestOnlineProcess(resultMap);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onRequestOnlineProcess(null);
                        }
                    });
                }
            } catch (Exception e) {
                reportError(e);
            }
        }


        // Options outside the list confirm automatically; GET_TRACK2 declines confirmation; the
        // listed options send the PAN to the caller and ask the holder in a dialog whose buttons
        // answer the kernel.
        @Override
        public void onConfirmCardNo(final String cardNo) throws RemoteException {

            try{
                TraceLog.debug(logTag, "EMV流程----> onConfirmCardNo");
                if (pbocOption != UMSSwipeBasic.PbocOption.ONLINE_PAY &&
                        pbocOption != UMSSwipeBasic.PbocOption.GET_TRACK2 &&
                        pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS &&
                        pbocOption != UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS &&
                        pbocOption != UMSSwipeBasic.PbocOption.ONLINE_CANCEL &&
                        pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION &&
                        pbocOption != UMSSwipeBasic.PbocOption.ONLINE_REFUND &&
                        pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID &&
                        pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE &&
                        pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL &&
                        pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS &&
                        pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS &&
                        pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS) {
                    deviceService.getEmvHandler().confirmPan(true);
                } else if(pbocOption == UMSSwipeBasic.PbocOption.GET_TRACK2){
                    deviceService.getEmvHandler().confirmPan(false);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onReturnPAN(cardNo);
                            //金额和卡号确认
                            ConfirmDialog.Builder builder = null;
                            try {
                                 builder = new ConfirmDialog.Builder(delegate.getDriverContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Shows the amount in major units: 1234 as 12.34.
                            double tmpAmount =  transAmount/100.0;
                            TraceLog.debug(logTag, "tmpAmount = " + tmpAmount);
                            builder.setContent(String.format("%.2f",tmpAmount), cardNo);
                            builder.setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                deviceService.getEmvHandler().confirmPan(true);
                                            } catch (RemoteException e) {
                                                reportError(e);
                                            }
                                        }
                                    });
                            builder.setNegativeButton("否",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                deviceService.getEmvHandler().confirmPan(false);
                                            } catch (RemoteException e) {
                                                reportError(e);
                                            }
                                        }
                                    });
                            if(builder != null){
                                try {
                                    builder.create().show();
                                } catch (RuntimeException e) {
                                    reportError(e);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // On any exception the PAN is confirmed before the error is reported.
                deviceService.getEmvHandler().confirmPan(true);
                reportError(e);
            }

        }

    };

    /**
     * Shorthand for a TERMINATED error with the given code and text.
     */
    private void postTerminated(String errCode, String errInfo){
        SwipeUtils.postTransactionError(delegate, UMSSwipeBasic.TransactionResult.TERMINATED, errCode, errInfo);
    }

    /**
     * Reads tags 9F51 and DF71 from the given slot. Returns false when both are null or both
     * empty, or when either equals a fixed two-byte value; true otherwise, and also when the read
     * fails.
     */
    boolean isExternalCard(int slot){
        try {
            byte[] bgs_90 = emvHandler.readTag(new byte[]{(byte)0x9f, 0x51},slot);
            byte[] bgs_df = emvHandler.readTag(new byte[]{(byte)0xdf, 0x71},slot);
            // && binds tighter than ||, so this reads: both null, or both empty.
            if (bgs_90 == null && bgs_df == null
                    || Arrays.equals(bgs_90, "".getBytes()) && Arrays.equals(bgs_df, "".getBytes())) {
                return false;
            }
            if (bgs_90 != null && Arrays.equals(new byte[]{1,0x56}, bgs_90)) {
                return false;
            }
            if (bgs_df != null && Arrays.equals(new byte[]{1,0x56}, bgs_df)) {
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True when the first 8 bytes of the card's 9F06 AID match either of two fixed AIDs; false
     * when the tag is absent.
     */
    private boolean isIcCreditCard() throws RemoteException{
        byte[] aid = emvHandler.readTag(new byte[]{(byte)0x9f, 0x06},0);
        TraceLog.debug(logTag, " IsICCreditCard："+aid);
        if(aid != null){
            byte[] credit = HexUtils.hexToBytes("A000000333010102");
            byte[] Ncredit = HexUtils.hexToBytes("A000000333010103");
            TraceLog.debug(logTag,"creditAid--- ："+credit+"NcreditAid --- :"+Ncredit);
            if(HexUtils.prefixEquals(credit, aid, 8) || HexUtils.prefixEquals(Ncredit, aid, 8)){
                TraceLog.debug(logTag,"贷记or准贷记："+"");
                return true;
            }
        }
        return false;
    }

    /**
     * Reached only from onFinish with ONLINE_PAY or ONLINE_PAY_ICCARD_MUST_QPASS and needPin
     * false. Every branch ends in either requestOnlineProcess without a PIN or requestPIN with
     * pinRequested set.
     */
    private void checkPinRequirement(){
        TraceLog.debug(logTag," 进入了免密判断");
        try {
            // A read failure keeps the previous externalCard value.
            externalCard = isIcCreditCard();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(useCdcvm) {
            TraceLog.debug(logTag," 进入了isUseCDCVM:" + useCdcvm);
            byte[] tvr = new byte[0];
            try {
                tvr = emvHandler.readTag(new byte[]{(byte) 0x9f, 0x6c}, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // PIN-free when the first byte of 9F6C has its top bit clear and the second has its
            // top bit set; needPin is already false on this path.
            if( tvr != null && !needPin && (tvr[0] & 0x80) == 0 && (tvr[1] & 0x80) != 0) {
                requestOnlineProcess();

                TraceLog.debug(logTag, "CDCVM --> NO PIN");
                return;
            }
        }

        // For cards isExternalCard accepts, credit-AID cards get the amount check and all others
        // need a PIN.
        if(isExternalCard(0)){
            TraceLog.debug(logTag, "外卡 ---");
            if(externalCard){
                checkAmountPin();
            } else {
                pinRequested = true;
                requestPIN();
            }
            return;
        }

        String pan = resultMap.get("PAN");
        // Length-prefixed PAN: "1234567890123456" becomes "161234567890123456", so checkPan
        // "16123456" is the two-digit length plus the first six digits.
        pan = pan.length()+pan;
        String checkPan = pan.substring(0,8);
        TraceLog.debug(logTag, "内卡 ---"+"checkPan :"+checkPan);
        // Table A takes precedence over table B; a table match with the amount within the limit
        // skips the PIN.
        if(checkTableA){
            if(BinTable.matchesTableA(checkPan) && checkLimit >=transAmount){
                requestOnlineProcess();
                TraceLog.debug(logTag,"校验A表");
            } else {
                pinRequested = true;
                requestPIN();
                TraceLog.debug(logTag, "CDCVM --> NO PIN");
            }
            return;
        }
        // Table B: credit-AID cards get only the amount check; others need a table match within
        // the limit.
        if(checkTableB){
            if(externalCard){
                checkAmountPin();
            }else{
                if(BinTable.matchesTableB(checkPan) && checkLimit >= transAmount){
                    requestOnlineProcess();
                    TraceLog.debug(logTag,"校验B表");
                } else {
                    pinRequested = true;
                    requestPIN();
                    TraceLog.debug(logTag, "CDCVM --> NEED  PIN");
                }
            }
        } else {
            pinRequested = true;
            requestPIN();
        }
    }

    private void checkAmountPin(){
        // The boundary counts as within: limit 30000 with amount 30000 skips the PIN, while amount
        // 30001 needs one.
        if(checkLimit >= transAmount){
            //不提示输入密码
            requestOnlineProcess();
            TraceLog.debug(logTag,"checkAmount不提示输入密码 ---");
        } else {
            pinRequested = true;
            requestPIN();
            TraceLog.debug(logTag, "checkAmount提示输入密码 ---");
        }
    }

    private void requestOnlineProcess(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No encPIN is added on this path; the map goes out as filled so far.
                delegate.onRequestOnlineProcess(resultMap);
            }
        });
    }

    private void saveReversalData(){
        // Only a non-empty icData is copied; otherwise reversalData is left unchanged.
        String icData = resultMap.get("icData");
        if(icData != null && icData.length() > 0){
           resultMap.put("reversalData",icData);
        }
    }

    private void inputDecodeData() {
        // Fills resultMap with encrypted IC data, the Mark text, the PAN and encrypted track 2 for
        // the current EMV card.
        try {
            //用EMV内核上送或本地组装必须的tag
            String[] tagNames = new String[]{"9F26", "9F27", "9F10",
                    "9F36", "9F37", "95", "9A", "9C",
                    "9F02", "5F2A", "82", "9F1A",
                    "9F03", "9F33", "9F34",
                    "9F35", "9F1E", "84", "9F09"};
            StringBuilder icdata = new StringBuilder();
            for (String tagName : tagNames) {
                // Each tag is tried in slot 0, then slot 1, and appended as the lower-case tag,
                // one length byte and the value: a 6-byte 9F02 gives "9f0206" plus 12 hex digits.
                // Missing tags are skipped.
                byte[] value = emvHandler.readTag(HexUtils.hexToBytes(tagName.toLowerCase()), 0);
                if ((value == null) || (value.length <= 0)) {
                    value = emvHandler.readTag(HexUtils.hexToBytes(tagName.toLowerCase()),1);
                    if ((value != null) && (value.length > 0)){
                        icdata.append(tagName.toLowerCase()).append(HexUtils.toHex(new byte[]{(byte) value.length})).append(HexUtils.toHex(value));
                    }else{
                        TraceLog.error(logTag, "tag " + tagName.toLowerCase() + " 取值失败...");
                    }
                } else {
                    icdata.append(tagName.toLowerCase()).append(HexUtils.toHex(new byte[]{(byte) value.length})).append(HexUtils.toHex(value));
                }

            }

            // Adds 9F41 with 4 bytes taken from the last 8 hex digits of trackKsn.
            icdata.append("9F4104"+trackKsn.substring(trackKsn.length()-8,trackKsn.length()));//需要截取最后四个字节
            TraceLog.debug(logTag, "获取的icData为：" + SwipeUtils.padHexString(icdata.toString()));
            TraceLog.debug(logTag, "获取的icData unpkcs5padding为：" + icdata.toString());

            // Padded, then encrypted with the application key under pbocKsn; the unpadded form is
            // only logged.
            String enpinData = pinPad.encrypt(KeyType.APP, pbocKsn, SwipeUtils.padHexString(icdata.toString()));
            TraceLog.debug(logTag, "加密后的icData为：" + enpinData);
            resultMap.put("icData", enpinData);
            TraceLog.debug(logTag, "55域加密调用");
            String tag55Data = readEmvTags(emvHandler);
            TraceLog.debug(logTag, "获取的Mark数据为：" + tag55Data);
            resultMap.put("mark", tag55Data);
            // 获取PAN
            byte[] tmpPan;
            String pan;
            tmpPan = emvHandler.readTag(HexUtils.hexToBytes("5A"), 0);
            pan = HexUtils.toHex(tmpPan);
            // A trailing "f" pads an odd-length PAN in 5A and is removed.
            if(pan.endsWith("f")){
                pan = pan.substring(0,pan.length()-1);
            }
            resultMap.put("PAN",pan);
            //获取Track2
            String track2 ;
            tmpPan = emvHandler.readTag(HexUtils.hexToBytes("57"), 0);
           track2 = HexUtils.toHex(tmpPan);
            // If "f" appears anywhere, only the final character is dropped.
            if(track2.contains("f")){
                track2 = track2.substring(0,track2.length()-1);
            }
            track2 = track2.toUpperCase();
            // 未取到5A时，从二磁道等效数据中截取卡号
            if(TextUtils.isEmpty(pan)) {
                // Without tag 5A, the PAN is cut from track 2 before "=" if present, otherwise
                // before "D".
                String splitTag = "D";
                if (track2.contains("=")) {
                    splitTag = "=";
                }
                if (!TextUtils.isEmpty(track2)) {
                    pan = track2.substring(0, track2.indexOf(splitTag));
                    resultMap.put("PAN", pan);
                }
            }
            String track2Hex = HexUtils.toHex(HexUtils.toAsciiBytes(track2));
            // Same layout as the magnetic path: order hex, track random, full device id and track
            // 2 in ASCII hex, encrypted under trackKsn.
            String mobileData = orderIdHex + trackRandom + deviceId + track2Hex;
            String encTrack2Data = pinPad.encrypt(KeyType.APP, trackKsn, mobileData);
            resultMap.put("trackKsn", trackKsn);
            resultMap.put("encTrack2Ex", encTrack2Data);
        } catch (RemoteException e) {
            reportError(e);
        }
    }

    /**
     * The swipe's check-card result waits for the holder: "是" posts MCR and "否" posts NONE. The
     * dialog is built on the main looper from the delegate's driver context.
     */
    private void showAmountConfirm(final String pan){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConfirmDialog.Builder builder = null;
                try {
                    builder = new ConfirmDialog.Builder(delegate.getDriverContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shows the amount in major units: 1234 as 12.34.
                double tmpAmount =  transAmount/100.0;
                TraceLog.debug(logTag, "tmpAmount = " + tmpAmount);
                builder.setContent(String.format("%.2f",tmpAmount), pan);
                builder.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SwipeUtils.postCheckCardResult(delegate,
                                        UMSSwipeBasic.CheckCardResult.MCR, resultMap);
                            }
                        });
                builder.setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SwipeUtils.postCheckCardResult(delegate,
                                        UMSSwipeBasic.CheckCardResult.NONE, resultMap);
                            }
                        });

                try {
                    builder.create().show();
                } catch (RuntimeException e) {
                    reportError(e);
                }
            }
        });
    }

    /**
     * Writes the second argument as the whole file content under /private/config, creating the
     * directory and file when missing and overwriting an existing file. The file is then made
     * readable, writable and executable for all users, since ownerOnly is false.
     */
    private void saveDeviceIdFile(String filename, String ksn){
        try {
            String deviceFilePath = "/private/config";
            File deviceIdDir =new File(deviceFilePath);
            if(!deviceIdDir.exists()){
                boolean mkDeviceIdDir = deviceIdDir.mkdirs();
                TraceLog.debug(logTag,"新建deviceId文件夹结果：" + mkDeviceIdDir);
            }
            File ksnFile = new File(deviceFilePath, filename);
            if(!ksnFile.exists()) {
                boolean ksnFileResult = ksnFile.createNewFile();
                TraceLog.debug(logTag,"新建deviceId文件结果：" + ksnFileResult);
            }
            FileOutputStream outputStream = new FileOutputStream(ksnFile);
            // String.getBytes uses the platform default charset.
            outputStream.write(ksn.getBytes());
            outputStream.close();
            //打开读写权限
            ksnFile.setExecutable(true, false);
            ksnFile.setReadable(true, false);
            ksnFile.setWritable(true, false);
        } catch (Exception e) {
            reportError(e);
        }
    }



    /**
     * Splits after each "</html>" and restores the tag: "<html>A</html><html>B</html>" becomes two
     * pages. A trailing fragment without the tag also gets "</html>" appended; null or empty text
     * gives an empty list, and an exception gives null after an error report.
     */
    private List<String> splitHtmlPages(String printText){

        List<String> splitHtmlList = null;
        try {
            splitHtmlList = new ArrayList<String>();
            if(printText != null && printText.length() > 0){
                String[] splitHtmlStr = printText.trim().split("</html>");
                int i= 0;
                while(i < splitHtmlStr.length){
                    splitHtmlList.add(splitHtmlStr[i]+"</html>");
                    i++;
                }
            }
            TraceLog.debug(logTag,"htmlList size = "+ splitHtmlList.size());
            return splitHtmlList;
        }catch (ArrayIndexOutOfBoundsException e){
            reportError(e);
            return null;
        }catch (NullPointerException e){
            reportError(e);
            return null;
        }catch (Exception e){
            reportError(e);
            return null;
        }
    }


    /**
     * Builds an invisible WebView at 100% scale and attaches it to the Activity's decor view, so
     * it is part of the window while the printer API renders pages with it.
     */
    private WebView createWebView(Context context,int printWidth,int printHeight){
        try{
            WebView mWebView = new WebView(context);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.setInitialScale(100);
            mWebView.getSettings().setTextZoom(100);
            mWebView.getSettings().setUseWideViewPort(true);
            // 支持自动适配大小
            mWebView.getSettings().setLoadWithOverviewMode(true);
            // Metrics come from the stored context, not from the context argument.
            DisplayMetrics display = this.context.getResources().getDisplayMetrics();
            float density = display.density;
            int densityDPI = display.densityDpi;
            TraceLog.debug(logTag," density: "+density);
            TraceLog.debug(logTag," densityDpi: "+densityDPI);
            TraceLog.debug(logTag," 屏幕分辨率: "+display.widthPixels+"*"+display.heightPixels);
            TraceLog.debug(logTag," currentapiVersion: "+android.os.Build.VERSION.SDK_INT);
            // Below API 19 the width is scaled by density: 384 at density 1.5 becomes 576.
            if(Build.VERSION.SDK_INT<19) {
                TraceLog.debug(logTag,"4.4以下");
                printWidth = (int) (384*density);
            }
            android.widget.FrameLayout.LayoutParams layoutParams;
            // With printHeight -2 from the constructor, the width-only branch applies: fixed width
            // and wrap-content height. 320 is the fallback width when no positive width is given.
            if(printWidth > 0 && printHeight > 0){
                layoutParams = new android.widget.FrameLayout.LayoutParams(printWidth,printHeight);
            } else if(printWidth > 0){
                layoutParams = new android.widget.FrameLayout.LayoutParams(printWidth,FrameLayout.LayoutParams.WRAP_CONTENT);
            }else if(printHeight > 0){
                layoutParams = new android.widget.FrameLayout.LayoutParams(320,printHeight);
            }else{
                layoutParams = new android.widget.FrameLayout.LayoutParams(320,FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Offsets the view 2 pixels from the left and 180 from the top.
            layoutParams.setMargins(2, 180, 0, 0);
            mWebView.setLayoutParams(layoutParams);
            mWebView.setVisibility(View.INVISIBLE);
            ((FrameLayout) ((Activity) context).getWindow().getDecorView()).addView(mWebView);
            return mWebView;
        }catch(Exception e){
            // A context that is not an Activity, or a decor view that is not a FrameLayout, throws
            // ClassCastException, which is reported here before null is returned.
            reportError(e);
            return null;
        }
    }

    /**
     * Gate for most API calls: false with no callback when there is no delegate, false with a
     * not-connected error when no session key exists, true otherwise. It does not test the service
     * binding.
     */
    private boolean checkDeviceReady(){
        if (delegate == null) {
            return false;
        } else if (XGDApp.currentSessionKey == null) {
            TraceLog.error(logTag, "设备未连接");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "设备未连接");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Bridges the asynchronous bind: deviceService is usable only between these two callbacks.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The session key is not cleared here, so checkDeviceReady still passes after a
            // disconnect and calls then fail on the null service.
            deviceService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TraceLog.error(logTag,"service:"+service);
            // The same handle is also stored in XGDApp.
            deviceService = AppDataStore.Stub.asInterface(service);
            TraceLog.error(logTag,"deviceServiceEngine:"+deviceService);
            XGDApp.getInstance().setDataStore(deviceService);
        }
    };


}
