/*
 * Drives a card terminal reached through a DeviceConnector loaded by reflection, and reports every
 * outcome through the delegate installed by setUMSSwipeDelegate. Most public calls hand their work
 * to a new thread or the shared executor, and each notify helper posts one delegate call onto
 * uiHandler. A payment starts in checkCard, which first replays any reversal recorded in device
 * parameters. startTransaction then opens the card reader and branches to magnetic swipe, to
 * contact IC through an EMV transaction whose callbacks land in emvListener, or to contactless
 * through runQpbocTransaction. Online cases collect a PIN, post resultParams through
 * notifyOnlineProcess and wait for sendOnlineProcessResult to resume the EMV flow, while
 * pbocOption, resultParams and emvProcessor carry state between these steps and most calls only
 * report onNoDeviceDetected until startBluetooth has connected.
 */
package com.newland.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.bin.BinLookup;
import com.newland.bin.StatusBits;
import com.newland.logging.Logger2;
import com.newland.logging.LoggerFactory2;
import com.newland.command.rfcard.RfCardCommands;
import com.newland.mtype.ConnectionEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceConnector;
import com.newland.mtype.DeviceException;
import com.newland.mtype.DeviceOfflineException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.cardreader.CardReader;
import com.newland.mtype.cardreader.CardReaderOpenResult;
import com.newland.mtype.device.common.emv.CAPublicKey;
import com.newland.mtype.module.common.deviceinfo.ByteArrayPair;
import com.newland.mtype.module.common.deviceinfo.DeviceInfo;
import com.newland.mtype.module.common.deviceinfo.DeviceInfoReader;
import com.newland.mtype.module.common.emv.EmvDevice;
import com.newland.mtype.module.common.emv.EmvTransaction;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.emv.TransRequest;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.module.common.emv.TransactionDataRequest;
import com.newland.mtype.module.common.emv.TransactionRequest;
import com.newland.mtype.module.common.iccard.CardSlot;
import com.newland.mtype.module.common.iccard.CardType;
import com.newland.mtype.module.common.iccard.IcCardDevice;
import com.newland.mtype.module.common.keyload.KeyLoader;
import com.newland.mtype.module.common.mifare.MifareCard;
import com.newland.mtype.module.common.mifare.MifareCardType;
import com.newland.mtype.module.common.mifare.MifareKeyType;
import com.newland.mtype.module.common.personalization.PersonalizationDevice;
import com.newland.mtype.module.common.personalization.PersonalizationStatus;
import com.newland.mtype.module.common.personalization.UpdateStage;
import com.newland.mtype.module.common.pin.AccountMode;
import com.newland.mtype.module.common.pin.PinData;
import com.newland.mtype.module.common.pin.PinInputDevice;
import com.newland.mtype.module.common.pin.PinInputFinishEvent;
import com.newland.mtype.module.common.pin.PinKeyScheme;
import com.newland.mtype.module.common.printer.PrinterDevice;
import com.newland.mtype.module.common.printer.PrinterErrorCode;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.ReadMode;
import com.newland.mtype.module.common.swiper.SwipeReadResult;
import com.newland.mtype.module.common.swiper.SwipeReader;
import com.newland.mtype.module.common.swiper.SwipeStatus;
import com.newland.mtype.module.common.swiper.TrackReadType;
import com.newland.mtype.module.common.swiper.UmsSwipeResult;
import com.newland.mtype.port.BluetoothPortParams;
import com.newland.mtype.port.UsbPortParams;
import com.newland.mtype.result.Named;
import com.newland.mtype.result.ResultListener;
import com.newland.mtype.tlv.TlvPackage;
import com.newland.mtype.util.ByteUtils;
import com.newland.mtype.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UMSSwipeIccDevice implements UMSSwipeICC {
	/**
	 * Shared wait limit, in seconds, passed to card reader opening, PIN entry, APDU exchange, the
	 * contactless transact and every printer send.
	 */
	private static final Integer timeoutSeconds = 60; // 超时时间设置为60秒

	// 冲正参数在设备中的存储标签
	private static final int REVERSAL_FLAG_TAG = 40706;
	/**
	 * Tag under which checkCard stores each new order ID before reading a card, so that the
	 * reversal reports built by processPendingReversal and checkPendingReversal can name the order
	 * that was left pending.
	 */
	private static final int REVERSAL_ORDER_ID_TAG = 40707;
	/**
	 * Tag holding the remaining reversal report count as decimal text: markReversalPending writes
	 * 3, each pending-reversal check that reports decrements it, and clearReversalFlags writes 0.
	 */
	private static final int REVERSAL_COUNT_TAG = 40708;

	/**
	 * Tags looked up inside the TLV block returned by readEmvData(InfoType.LastReverselInfo); the
	 * first supplies reversalData and the second a KSN whose first 16 hex characters become
	 * pbocKsn.
	 */
	private static final int TAG_EMV_OTHER_LAST_REVERSEL_INFO = 57208;
	private static final int TAG_EMV_LAST_REVERSEL_KSN = 57209;

	/**
	 * Static, so shared by every instance. In this class startTransaction sets it before opening
	 * the reader, and only a successful magnetic swipe or resetUMSSwipe clears it. resetUMSSwipe
	 * uses it to choose between closing the reader and resetting the whole device.
	 */
	public static boolean isCheckCarding = false;// 是否正在读卡的状态标志

	/**
	 * Mapped by powerOnIcc through toIcCardType and reused by powerOffIcc and sendApdu; it is null
	 * until powerOnIcc runs, or when the caller's type has no mapping.
	 */
	private CardType icCardType;
	/**
	 * Optional contactless rules taken from checkCard's params. Before each transaction checkCard
	 * resets them to needCdcvmCheck false, both BIN tables off and needPin true.
	 * runQpbocTransaction reads them only when the card asks for online processing.
	 */
	private boolean needCdcvmCheck; // 是否走CDCVM流程
	private boolean useBinTableA; // 是否使用A表
	private boolean useBinTableB; // 是否使用B表
	private boolean needPin; // 联机交易时是否输密
	/**
	 * Limit text in the same hundredths as the amount; checkCard divides both by 100, compares
	 * them and sets amountWithinQpsLimit when the amount is not above the limit.
	 */
	private String qpsLimitValue; // POS限额
	private boolean amountWithinQpsLimit; // 交易金额是否在POS限额内
	/**
	 * BIN table text handed to BinLookup.findBank. Unlike the other options, checkCard does not
	 * reset it, so a value from an earlier transaction remains when params omits binTables.
	 */
	private String binTableList; // bin表数据
	private String identifier;

	/**
	 * Last magnetic swipe result. requestPIN takes the account hash from it, so calling requestPIN
	 * before any successful swipe throws inside its worker thread, and that thread only resets the
	 * LCD.
	 */
	UmsSwipeResult swipeResult; // 刷卡结果对象
	SwipeReadResult trackResult; // 读磁道结果对象
	/**
	 * Field set built for the host request. onRequestOnline, startQpbocPinInput and
	 * finishQpbocTransaction each replace it, and the PIN listeners add pinKsn and encPIN to that
	 * same object before passing it to notifyOnlineProcess.
	 */
	Hashtable<String, String> resultParams; // 通用交易结果参数集合

	private Device device;
	/**
	 * Created for each contact IC card in startTransaction with emvListener as its callback.
	 * sendOnlineProcessResult and the EMV PIN listener drive it afterwards, so those calls act on
	 * the most recent contact transaction.
	 */
	private EmvTransaction emvProcessor; // 主要用于处理EMV流程
	private UMSSwipeICCDelegate delegate; // 回调接口
	private String orderId; // 订单号
	/**
	 * Option of the current checkCard call. Many branches switch on its ordinal, so the case
	 * numbers there are positions in PbocOption's declaration order and shift if that enum is
	 * reordered.
	 */
	private UMSSwipeBasic.PbocOption pbocOption;
	private UMSSwipeBasic.TransactionType transactionType;
	private DeviceInfo deviceInfo; // 设备信息对象
	private String batteryLevelText;
	private String amountText;
	/**
	 * Set by startTransaction for GET_TRACK2 and not cleared there; resetUMSSwipe reads it to
	 * cancel PIN entry before resetting, then clears it.
	 */
	private boolean getTrackOnly = false; // 是否只有获取卡号的操作
	/**
	 * In startBluetooth, true selects the Bluetooth connect path and false the USB path;
	 * setUMSSwipeDelegate sets it to true.
	 */
	private boolean bluetoothFlag = true; // 蓝牙连接的标志

	// 初始情况下，设备的状态为未连接状态
	private ConnectionStates.ConnectionState connectionState = ConnectionStates.ConnectionState.STATE_DISCONNECTED;
	/**
	 * Set when a contact or contactless card transaction starts, and cleared by onError and at the
	 * end of onFinished; checkCard and startTransaction also clear it before a new card is read.
	 */
	private Boolean transactionActive = false; // 标识交易是否处在活动状态
	/**
	 * Becomes true once a failure path has reported a stored reversal through
	 * checkPendingReversal. Later failure paths then skip the reversal check and the plain
	 * DECLINED or TERMINATED report, and even a successful onFinished is routed to its failure
	 * branch. checkCard sets it back to false before each new transaction.
	 */
	private boolean reversalInProgress = false; // 标识是否有交易正在冲正
	/**
	 * True from just before emvProcessor.start until onRequestOnline clears it. When onFinished
	 * fails without a matching result code and the card never reached the online request, the
	 * outcome is therefore reported as CANCEL.
	 */
	private boolean cancelRequested = false;
	/**
	 * Pool of ten threads used only by getOfflineTransactionInfo and upgradeFirmware; the other
	 * asynchronous calls each start their own Thread.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(10);

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the constructor must run on a thread with a Looper, and every delegate callback posted below
	 * runs on that thread.
	 */
	Handler uiHandler = new Handler() {};

	private UMSSwipeBasic.PrintInfoResult printResult = UMSSwipeBasic.PrintInfoResult.OK;

	private Logger2 logger;
	private Context context;
	/**
	 * Stays null when the reflective load in the constructor fails; startBluetooth then throws
	 * inside its try and reports onDeviceDisconnected.
	 */
	private DeviceConnector deviceFactory; // 设备工厂

	// 静态内部枚举类，设备信息
	public static enum DeviceInfoKey {
		/**
		 * Keys of the table getDeviceInfo reports; it uses getLabel for most entries and the
		 * constant's own name for bootLoaderVersion.
		 */
		bootLoaderVersion("bootLoaderVersion"), firmwareVersion("firmwareVersion"), hardwareVersion("hardwareVersion"), batteryLevel(
				"batteryLevel"), isCharging("isCharging"), isUsbConnected("isUsbConnected"), isAIDLoaded(""), isRIDLoaded(
						""), manufacturer("manufacturer"), model("model"), isSupportedTrack1("isSupportedTrack1"), isSupportedTrack2(
								"isSupportedTrack2"), isSupportedTrack3("isSupportedTrack3"), isOldDevice("isOldDevice"), isSupportedPINPad(
										""), isSupportedBluetooth("isSupportedBluetooth"), isSupportedLCD("isSupportedLCD"), isSupportedRFID(
												"isSupportedRFID"), isSupportedIC("isSupportedIC"), isSupportedPrinter("isSupportedPrinter");

		private String label;

		private DeviceInfoKey(String label) {
			this.label = label;
		}

		public String getLabel() {
			return this.label;
		}
	}

	// 静态内部枚举类，脱机交易信息
	public static enum OfflineInquiryKey {
		/**
		 * Key names, taken from toString, for the tables sent through notifyOfflineInquiry. Only
		 * PAN, Balance and Transactions are used that way; Merchant, Amount, Type and Time are
		 * written as literal strings in each log row.
		 */
		PAN, Balance, Transactions, Merchant, Amount, Type, Time;
	}

	// 静态内部枚举类，ksn
	public static enum KsnKey {

		/**
		 * Labels used as keys in the table getKsn reports through onReturnKsn; getDeviceInfo also
		 * keys the serial number by device_id's label.
		 */
		device_id("deviceId"), trackKsn("trackKsn"), pbocKsn(""), pinKsn("");

		private String label;

		private KsnKey(String label) {
			this.label = label;
		}

		public String getLabel() {
			return this.label;
		}
	}

	// 静态内部枚举类，交易数据
	public static enum TransactionDataKey {
		/**
		 * The constant names, through toString, are the keys of the transaction result tables and
		 * of the host answer read by sendOnlineProcessResult, so renaming a constant changes the
		 * key the caller sees.
		 */
		cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData;
	}

	// 静态内部枚举类，检卡结果数据
	public static enum CheckCardDataKey {
		/**
		 * Labels used as keys of the check-card result tables; processPendingReversal keys the
		 * serial number by deviceId.toString(), which matches the label deviceId.
		 */
		trackKsn("trackKsn"), maskedPAN("maskedPAN"), cardholderName("cardholderName"), expiryDate("expiryDate"), serviceCode("serviceCode"), encTrack2Ex(
				""), deviceId("deviceId"), encTrack2RSA(""), authData("authData");

		private String label;

		private CheckCardDataKey(String label) {
			this.label = label;
		}

		public String getLabel() {
			return this.label;
		}
	}

	public UMSSwipeIccDevice(Context context) {
		this.logger = LoggerFactory2.createLogger("");
		this.context = context;

		// The connector class is loaded by name at runtime. Any failure is only printed and leaves
		// deviceFactory null, and no device exists until startBluetooth connects one.
		try {
			deviceFactory = (DeviceConnector)
					Class.forName("com.newland.device.DeviceFactory").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Bit position inside a byte for a pixel column, most significant bit first: column 0 gives 7,
	 * and column 9 gives 9 % 8 = 1, so 6.
	 */
	private int bitIndex(int bit) {
		return 7 - (bit % 8);
	}

	/**
	 * @param bm 要缩放的目标位图对象
	 * @param w  缩放后的新图像的宽度
	 * @param h  缩放后的新图像的高度
	 * @return 缩放后的新的位图对象
	 */
	private Bitmap scaleBitmap(Bitmap bm, int w, int h) {
		// Scales each axis independently: a 200 by 100 bitmap asked for 384 by 50 uses factors
		// 1.92 and 0.5, and createBitmap applies the matrix with filtering on.
		Matrix m = new Matrix();
		m.postScale((float) w / (float) bm.getWidth(), (float) h / (float) bm.getHeight());
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		return resizedBitmap;
	}

	/**
	 * Maps the seven supported card types one to one; any other value gives null, which
	 * powerOffIcc and sendApdu later pass on to the IC module.
	 */
	private CardType toIcCardType(UMSSwipeBasic.ICCardType icCardType) {
		if (icCardType == UMSSwipeBasic.ICCardType.AT24CXX) {
			return CardType.AT24CXX;
		} else if (icCardType == UMSSwipeBasic.ICCardType.AT88SC102) {
			return CardType.AT88SC102;
		} else if (icCardType == UMSSwipeBasic.ICCardType.AT88SC1604) {
			return CardType.AT88SC1604;
		} else if (icCardType == UMSSwipeBasic.ICCardType.AT88SC1608) {
			return CardType.AT88SC1608;
		} else if (icCardType == UMSSwipeBasic.ICCardType.CPUCARD) {
			return CardType.CPUCARD;
		} else if (icCardType == UMSSwipeBasic.ICCardType.SLE44X2) {
			return CardType.SLE44X2;
		} else if (icCardType == UMSSwipeBasic.ICCardType.SLE44X8) {
			return CardType.SLE44X8;
		} 
		else {
			return null;
		}
	}

	/**
	 * 如果字符串为null，则转换为空字符串“”
	 * @param str 要转换的字符串
	 * @return 如果str不为null，则返回str，如果为null，则返回空字符串“”
	 */
	private String nullToEmpty(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Null becomes an empty string. Callers that take substring(0, 16) or substring(20, 36) of the
	 * result therefore throw StringIndexOutOfBoundsException when the KSN is missing or shorter,
	 * and rely on their surrounding catch.
	 */
	private String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		return ByteUtils.toHexString(bytes);
	}

	/**
	 * 将冲正参数按标签保存到设备中
	 */
	private void saveReversalParam(int tag, String value) {
		// Writes one tag per call as a single-entry TLV package through setDeviceParams. A
		// negative tag or a null value writes nothing, and an encoding failure is only printed,
		// leaving the stored value unchanged.
		TlvPackage map = CommonUtils.newTlvPackage();
		if (tag >= 0 && value != null) {
			try {
				map.append(tag, value.getBytes(""));
				device.setDeviceParams(map);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 *  IC卡EMV流程回调
	 */
	TransactionRequest emvListener = new TransactionRequest() {

		/**
		 * 组装描述报文，返回交易批准结果
		 */
		private void reportTransaction(TransactionData emvTransInfo) {
			// 流水号保证3位
			String temp = nullToEmpty(emvTransInfo.getCardSequenceNumber());
			// reportTransaction, called from onFinished for approved online results, first
			// left-pads a non-empty card sequence number with zeros to three characters, so "1"
			// becomes "001"; a value of three or more characters is kept as it is.
			String icSeq = "";
			if (temp != null && temp != "") {
				for (int i = temp.length(); i < 3; i++) {
					icSeq = icSeq + "0";
				}
			}
			temp = icSeq + temp;

			StringBuffer strMask = new StringBuffer();
			String applabel = ""; // 应用标签
			if (emvTransInfo.getAppLabel() != null)
				applabel = new String(emvTransInfo.getAppLabel());

			// 拼装描述报文
			strMask.append("").append(nullToEmpty(emvTransInfo.getAppCryptogram())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getTvr())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getTsi())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAtc())).append("|").append("UNPR:");
			strMask.append(nullToEmpty(emvTransInfo.getUnpredictableNumber())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAip())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getIad())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getCvmResults())).append("|").append("Term Capa:");
			strMask.append(nullToEmpty(emvTransInfo.getTerminalCapabilities())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAid())).append("|").append("");
			strMask.append(temp).append("|").append("APPLAB:");
			strMask.append(nullToEmpty(applabel));

			UMSSwipeBasic.TransactionResult transRes = UMSSwipeBasic.TransactionResult.APPROVED;
			Hashtable<String, String> result = new Hashtable<String, String>();

			result.put("mark", nullToEmpty(strMask.toString()));
			result.put("cardBalance", nullToEmpty(emvTransInfo.getEcBalance()));
			result.put(TransactionDataKey.orderId.toString(), nullToEmpty(orderId)); // 订单号

			try {
				// The related data is split into length-prefixed blocks by parseTlvList; block 0
				// becomes tcData and block 1 scriptData. An exception anywhere in this try leaves
				// the remaining keys out, but APPROVED is still reported below.
				List<byte[]> tcTlvs = parseTlvList(emvTransInfo.getRelatedData());
				// The first 16 hex characters of the KSN, that is its first 8 bytes.
				result.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(0, 16));
				result.put(TransactionDataKey.scriptData.toString(), toHexString(tcTlvs.get(1)));
				// tcData is left out only for ONLINE_INQUIRY.
				if (!pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)) {
					result.put(TransactionDataKey.tcData.toString(), toHexString(tcTlvs.get(0)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			notifyTransactionResult(transRes, result);

		}

		@Override
		public void onRequestSelectApplication(EmvTransaction emvController, TransactionData emvTransInfo) {
		}

		@Override
		public void onError(EmvTransaction emvController, Exception exception) {
			// A timeout reports TERMINATED at once. Then, unless a reversal was already reported,
			// checkPendingReversal may report the stored reversal in place of the plain
			// TERMINATED, and finally the EMV transaction is cancelled.
			try {
				logger.debug("EmvControllerListener.onError()");
				logger.debug("" + exception.getMessage());
				if (exception instanceof ProcessTimeoutException) {
					logger.debug("ProcessTimeoutException 3157");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
				}
				exception.printStackTrace();

				if (!reversalInProgress) {
					reversalInProgress = checkPendingReversal();
				}
				if (!reversalInProgress) {
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
				}
				// Cleared before cancel, so the flag is reset even when cancel throws into the
				// catch below.
				transactionActive = false;
				// 交易失败时停止EMV流程
				emvController.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFallback(TransactionData emvTransInfo) {
			// A fallback request is not served here; it is reported as an UNKNOWN error.
			notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "");
		}

		/**
		 * EMV流程结束
		 */
		@Override
		public void onFinished(boolean success, TransactionData emvTransInfo,
				boolean online) {
			// A success with no reported reversal clears the stored reversal flags, then reports
			// online results through reportTransaction and offline results by inquiry type or as
			// OFFLINE_ACCEPTED. Any other case maps specific execute results to DECLINED with
			// errCode and errInfo, to CANCEL or to an error. Anything left becomes CANCEL, a
			// stored reversal or a DECLINED table carrying the TLV fields.
			System.out.println("onEmvFinished()");
			System.out.println("" + emvTransInfo.toString() + ",isSuccess="
					+ success + ",isReversel=" + reversalInProgress + ",isOnline=" + online);
			if (success && !reversalInProgress) {
				clearReversalFlags();
				try {
					if (online) {
						// The case labels are positions in PbocOption's declaration order. Only
						// those ordinals report the approved online result; an online success for
						// any other option reports nothing from here.
						switch (pbocOption.ordinal()) {
						case 1:
						case 2:
						case 3:
						case 6:
						case 8:
						case 9:
						case 10:
						case 12:
						case 14:
						case 17:
							reportTransaction(emvTransInfo);
							break;
						default:
							break;
						}
					} else {
						// Execute results 13, 17, 0 and 1 are the ones this branch treats as a
						// completed offline transaction; any other value reports nothing here.
						int i = emvTransInfo.getExecuteResult();
						if (i == 13 || i == 17 || i == 0 || i == 1) {
							if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
								Hashtable<String, Object> result = new Hashtable<String, Object>();
								String s = nullToEmpty(emvTransInfo.getEcBalance());
								result.put(OfflineInquiryKey.Balance.toString(), s);
								s = nullToEmpty(emvTransInfo.getEcBalanceLimit());
								result.put("CLoadLimit", s);
								s = nullToEmpty(emvTransInfo.getSingleTransactionLimit());
								result.put("SingleLimit", s);
								result.put(OfflineInquiryKey.PAN.toString(), nullToEmpty(emvTransInfo.getPan()));
								notifyOfflineInquiry(result);
								return;
							}

							// A null parse result leaves the Transactions key out, so the caller
							// then receives an empty table.
							if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) { // 离线取交易明细
								Hashtable<String, Object> result = new Hashtable<String, Object>();
								ArrayList<TransInfo> transInfos = TransRecordParser.parseRecords(emvTransInfo.getTransactionLog());
								if (transInfos != null) {
									transInfos = TransRecordParser.parseRecords(emvTransInfo.getTransactionLog());
									List<Map<String, String>> list = new ArrayList<Map<String, String>>();

									for (TransInfo transInfo : transInfos) {
										Map<String, String> temp_map = new HashMap<String, String>();
										temp_map.put("Merchant", nullToEmpty(transInfo.getTerminalId()));
										temp_map.put("Amount", nullToEmpty(String.valueOf(transInfo.getAmount())));
										temp_map.put("Type", nullToEmpty(transInfo.getType()));
										temp_map.put("Time", nullToEmpty(transInfo.getTime()));
										list.add(temp_map);
									}
									result.put(OfflineInquiryKey.Transactions.toString(), list);
								}
								notifyOfflineInquiry(result);
								return;
							}

							// Every other offline option is reported as OFFLINE_ACCEPTED by
							// finishQpbocTransaction, which also rebuilds resultParams.
							finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An exception while reporting is surfaced as a TIMEOUT error, whatever its
					// cause.
					notifyError(UMSSwipeBasic.ErrorCode.TIMEOUT, "");
				}
			} else {
				TransactionData entity = emvTransInfo;
				Hashtable<String, String> result = new Hashtable<String, String>();

				// Known failure codes are checked first, and each returns at once, so none of them
				// reaches the reversal check below; the errCode entry is the code itself as text.
				if (entity.getExecuteResult().intValue() == 249) {
					result.put("errCode", "249");
					result.put("errInfo", "纯电子现金卡片，余额不足");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				}
				if (entity.getExecuteResult().intValue() == 247) {
					result.put("errCode", "247");
					result.put("errInfo", "");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				} else if (entity.getExecuteResult().intValue() == 246) {
					result.put("errCode", "246");
					result.put("errInfo", "脱机流水已满，请上送脱机流水");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				} else if (entity.getExecuteResult().intValue() == 254) {
					notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "");
					return;
				} else if (entity.getExecuteResult().intValue() == 252) { // 取消交易
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
					return;
				} else if (entity.getExecuteResult().intValue() == 248) {
					result.put("errCode", "248");
					result.put("errInfo", "交易只支持电子现金，现金余额不足");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				} else if (entity.getExecuteResult().intValue() == 253) {
					result.put("errCode", "" + 253);
					result.put("errInfo", "");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				} else if (entity.getExecuteResult().intValue() == 245) {
					result.put("errCode", "245");
					result.put("errInfo", "圈存后金额大于卡片余额上限");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				}

				// Still being set from startTransaction means onRequestOnline never ran, so the
				// card failed before any online request and the outcome is reported as a cancel.
				if (cancelRequested) {
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
					return;
				}
				// Only a failure with no reversal reported earlier looks at the stored flags; when
				// one is reported now, the DECLINED table below is skipped.
				if (!reversalInProgress) {
					reversalInProgress = checkPendingReversal();
				}
				if (!reversalInProgress) {
					try {
						switch (pbocOption.ordinal()) {
						case 1:
						case 2:
						case 3:
						case 6:
						case 9:
						case 10:
						case 12:
						case 14:
						// The declined table carries the same KSN, script and TC fields as
						// reportTransaction, so the caller still receives them after a decline.
						case 17: {
							Hashtable<String, String> declined = new Hashtable<String, String>();
							declined.put(TransactionDataKey.orderId.toString(), nullToEmpty(orderId));
							try {
								List<byte[]> tcTlvs = parseTlvList(entity.getRelatedData());
								declined.put(TransactionDataKey.pbocKsn.toString(), toHexString(entity.getKsn()).substring(0, 16));
								declined.put(TransactionDataKey.scriptData.toString(), toHexString(tcTlvs.get(1)));
								if (!pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)) {
									declined.put(TransactionDataKey.tcData.toString(), toHexString(tcTlvs.get(0)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, declined);
							break;
						}
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						notifyError(UMSSwipeBasic.ErrorCode.TIMEOUT, "");
					}
				}
			}

			transactionActive = false;
		}

		/**
		 * 请求联机
		 */
		@Override
		public void onRequestOnline(EmvTransaction emvController, TransactionData emvTransInfo) {
			// Collects the fields for the host request into a fresh resultParams. It then either
			// answers GET_TRACK2 directly, or reports the PAN and starts EMV PIN entry through
			// startPinInputInPboc, whose listener sends resultParams on. Any exception, including
			// a KSN shorter than 36 hex characters, is reported as INPUT_INVALID.
			logger.debug("------------------>onRequestOnline");
			logger.debug("context:\n" + emvTransInfo.toString());
			try {
				// Clearing this records that the card reached the online request, so a later
				// failure in onFinished is no longer reported as a cancel.
				cancelRequested = false;
				resultParams = new Hashtable<String, String>();
				resultParams.put(TransactionDataKey.cardSeqNum.toString(), nullToEmpty(emvTransInfo.getCardSequenceNumber()));
				// 账户
				resultParams.put(TransactionDataKey.PAN.toString(), nullToEmpty(emvTransInfo.getPan()));
				// For the cancel, refund, authorization-cancel and completion options and for
				// GET_TRACK2, icData and pbocKsn are left out of the request.
				if (pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) || (UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption)
						|| pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) || (UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL).equals(pbocOption) || (UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID).equals(pbocOption)
						|| (UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE).equals(pbocOption)) {
					// 这些交易不上送55域
				} else {
					// 55域参数，tlv组成
					resultParams.put(TransactionDataKey.icData.toString(), toHexString(emvTransInfo.getRelatedData()));
					resultParams.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(0, 16));
				}
				resultParams.put(TransactionDataKey.encTrack2Ex.toString(), toHexString(emvTransInfo.getEncryptedTrack2()));
				// Hex characters 20 to 35 of the KSN, that is bytes 10 to 17, become trackKsn,
				// while pbocKsn uses bytes 0 to 7.
				resultParams.put(TransactionDataKey.trackKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(20, 36));
				
				if ((UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption)) {
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, resultParams);
					// The EMV flow is ended here because GET_TRACK2 needs neither a PIN nor a host
					// answer.
					emvController.end();
				}else{
					notifyPan(emvTransInfo.getPan());
					startPinInputInPboc(AccountMode.USE_ACCOUNT, emvTransInfo.getPan());
				}	
			} catch (Exception e) {
				e.printStackTrace();
				notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "");						
			}
		}

	};

	/**
	 * Every notify helper follows this pattern: log, then post a Runnable to uiHandler that checks
	 * delegate only when it runs. Callbacks therefore arrive on the handler's thread in posting
	 * order, and are dropped while no delegate is set.
	 */
	private void notifyTransactionResult(final UMSSwipeBasic.TransactionResult transactionResult,
			final Hashtable<String, String> result) {
		logger.debug("onReturnTransactionResult transactionResult=" + transactionResult);
		logger.debug("TransactionResult:" + transactionResult);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnTransactionResult(transactionResult, result);
				}
			}
		});
	}

	private void notifyPinResult(final UMSSwipeBasic.PINResult pinResult, final String ksn, final String encPIN) {
		logger.debug("onReturnPINResult result=" + pinResult + "" + ksn + ",PIN=" + encPIN);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnPINResult(pinResult, ksn, encPIN);
				}
			}
		});
	}

	private void notifyError(final UMSSwipeBasic.ErrorCode errorCode, final String errorMessage) {
		logger.error("交易发生错误，ErrorCode:" + errorCode + ",message:" + errorMessage);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onError(errorCode, errorMessage);
				}
			}
		});

	}

	// 检查设备电量
	private void checkBatteryAndNotify() {
		// Only a device that is not charging is judged. Levels below 13 report CRITICALLY_LOW plus
		// an UNKNOWN error, 13 and 14 report LOW, and 15 or more report nothing; a non-numeric
		// level throws to the caller.
		logger.debug("usb connect?" + device.getBatteryStatus().getChargingState());
		if (device.getBatteryStatus().getChargingState() == 0) { // 非充电状态
			int bat = Integer.valueOf(device.getBatteryLevel());
			if (bat < 13) {
				notifyBatteryLow(UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW);
				notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "");
			} else if (bat < 15) {
				notifyBatteryLow(UMSSwipeBasic.BatteryStatus.LOW);
			}
		}
	}

	private void notifyDeviceInfo(final Hashtable<String, String> deviceInfo) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnDeviceInfo(deviceInfo);
				}
			}
		});
	}

	private void notifyAuthenticateResult(final String authData, final String deviceId) {
		logger.debug("onReturnAuthenticateDeviceResult  data=" + authData + ",deviceId=" + deviceId);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnAuthenticateDeviceResult(authData, deviceId);
				}
			}
		});
	}

	private void notifyCheckCardResult(final UMSSwipeBasic.CheckCardResult whichCard,
			final Hashtable<String, String> encData) {
		logger.debug("onReturnCheckCardResult");
		logger.debug("CheckCardResult:" + whichCard);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnCheckCardResult(whichCard, encData);
				}
			}
		});

	}

	private void notifyPan(final String pan) {
		logger.error("" + pan);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnPAN(pan);
				}
			}
		});
	}

	private void notifyOnlineProcess(final Hashtable<String, String> params) {
		logger.debug("onRequestOnlineProcess:");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onRequestOnlineProcess(params);
				}
			}
		});
	}

	private void notifyOfflineInquiry(final Hashtable<String, Object> result) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnOfflineInquiry(result);
				}
			}
		});
	}

	/**
	 * Runs on checkCard's worker thread and blocks until the card reader answers. It sets the
	 * device clock, checks the order ID and amount, chooses which reader modules to open from
	 * pbocOption, and waits for a card. It then handles the first detected module: a magnetic
	 * swipe is finished here, contact IC is handed to the EMV transaction and its listener, and
	 * contactless runs runQpbocTransaction on this same thread.
	 */
	private void startTransaction(final String orderId, final String trackRandom, final String authRandom,
			final UMSSwipeBasic.PbocOption pbocOption, final UMSSwipeBasic.TransactionType transactionType, final int amount, final String randomNumber,
			final String identifier, final String hintOnScreen) {
		// The clock is set before any validation, so it changes even when the order ID or amount
		// is then rejected.
		setDeviceTime(randomNumber);
		transactionActive = false;
		this.orderId = orderId;
		// 获取订单号的后12位
		int len = orderId.length();
		// Order IDs shorter than 12 characters are rejected, because the last 12 characters are
		// hex-decoded into the first 6 bytes of icRandom below.
		if (len < 12) {
			notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "订单号长度小于12");
			return;
		}
		// For example "0000123456789012" gives "123456789012".
		String orderIdLast12 = orderId.substring(orderId.length() - 12);

		UMSSwipeBasic.CheckCardResult whichCard = UMSSwipeBasic.CheckCardResult.NONE;
		// 处理金额，传输过来的参数单位是分
		if (amount < 0) {
			notifyError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, "金额输入有误");
			return;
		}
		// The amount arrives in hundredths. Dividing by 100 always terminates, so 1234 becomes
		// 12.34 and 5 becomes 0.05; setScale(2) only fixes the scale, so 100 becomes 1.00 and not
		// 1.
		BigDecimal tradeAmount = (new BigDecimal(amount)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN);
		// Marks card reading, so resetUMSSwipe closes the reader rather than resetting the device;
		// in this method only a successful swipe clears it again.
		isCheckCarding = true;
		CardReader cardReader = (CardReader) device.getModule(ModuleType.COMMON_CARDREADER);
		// A missing reader module is reported both as no device and as a COMM_ERROR.
		if (cardReader == null) {
			notifyNoDevice();
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "开启读卡器失败");
			return;
		}

		// 等待刷卡或者插卡
		notifyWaitingForCard();
		// Filled by the reader's callback and read only after awaitResult below returns; see
		// SyncCallback.
		SyncCallback openCardReaderCallback = new SyncCallback<>();
		ModuleType[] supportCardTypes; // 要开启的读卡器
		StringBuffer strMsg = new StringBuffer();
		deviceInfo = ((DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY)).getDeviceInfo();
		boolean isSupportRf = isFeatureSupported(6, Integer.valueOf(deviceInfo.getDeviceState()));
		System.out.println("isSupportRf="+isSupportRf);
		// 获取卡号标志
		if ((UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption)) {
			getTrackOnly = true;
		}
		
		// Reader modules depend on the option: swipe only for MSC_PAY; swipe, contact and
		// contactless for the online, cancel, refund, authorization and GET_TRACK2 options;
		// contact and contactless for offline pay and the offline inquiries; contact only for
		// ONLINE_CREDIT_FOR_LOAD; swipe and contactless for the options ending in MUST_QPASS;
		// swipe and contact for everything else.
		if (UMSSwipeBasic.PbocOption.MSC_PAY.equals(pbocOption)) {
			System.out.println("");
			supportCardTypes = new ModuleType[] { ModuleType.COMMON_SWIPER };
		} else if (UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption) || (UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption) || 
				UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOption)||
				UMSSwipeBasic.PbocOption.AUTHORIZATION.equals(pbocOption)|| UMSSwipeBasic.PbocOption.ONLINE_REFUND.equals(pbocOption)||
				UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOption)||UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOption)||
				UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOption)) {
			System.out.println("");
			supportCardTypes = new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD,  ModuleType.COMMON_NCCARD };
		} else if (UMSSwipeBasic.PbocOption.OFFLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOption) || UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOption)) {
			System.out.println("");
			supportCardTypes = new ModuleType[] {ModuleType.COMMON_ICCARD, ModuleType.COMMON_NCCARD };
		} else if (UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)) {
			System.out.println("open ic!");
			supportCardTypes = new ModuleType[] { ModuleType.COMMON_ICCARD };
		} else if (UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS.equals(pbocOption) 
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS.equals(pbocOption)) {
			System.out.println("");
			supportCardTypes = new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_NCCARD  };
		} else {
			System.out.println("");
			supportCardTypes = new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD };
		}
		
		// 在刷卡界面显示金额及其他信息
		logger.debug("hintOnScreen" + hintOnScreen);
		strMsg = strMsg.append("" + hintOnScreen);
		amountText = tradeAmount.toString();

		Hashtable<String, String> encResult = new Hashtable<String, String>();
		try {
			String amountMsg = "";
			// For option ordinals 2, 4, 5 and 7 the reader screen shows only hintOnScreen; every
			// other option puts the formatted amount in front of it.
			switch (pbocOption.ordinal()) {
			case 2:
			case 4:
			case 5:
			case 7:
				break;
			default:
				amountMsg = "" + tradeAmount.toString() + "";
				break;
			}
			String screenMsg = amountMsg + strMsg;
			notifyDisplayText("正在打开刷卡器：" + transactionType.toString());
			// open only starts the wait, and awaitResult then blocks this thread until the
			// reader's callback dispatches. An exception cancels the reader and reports
			// NO_RESPONSE for a timeout or BAD_SWIPE otherwise.
			cardReader.open(supportCardTypes, timeoutSeconds.intValue(), TimeUnit.SECONDS, screenMsg, 
					openCardReaderCallback);
			// 同步等待结果
			openCardReaderCallback.awaitResult();
		} catch (Exception e) {
			e.printStackTrace();
			cardReader.cancel();
			if (e instanceof ProcessTimeoutException) {
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.NO_RESPONSE, encResult);
			} else {
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, null);
			}
			return;
		}
		
		CardReaderOpenResult result = (CardReaderOpenResult) openCardReaderCallback.result;
		// A missing result is a bad swipe and a timeout error is no response. Any other error
		// falls through to the checks below, which decide from the user-cancel flag, the detected
		// modules and isSuccess.
		if (result == null) {
			notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
			return;
		} else if (result.getError() != null) {
			if (result.getError() instanceof ProcessTimeoutException) {
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.NO_RESPONSE, encResult);
				return;
			}
			
		}
		
		// 获取感应到的读卡器类型
		ModuleType[] track = result.getTracks();
		// A user cancel or no detected module reports NONE before isSuccess is consulted.
		if (result.isUserCanceled() || track == null || track.length <= 0) {
			notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.NONE, encResult);
			return;
		} else {
			if (!result.isSuccess()) {
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
				return;
			}
		}
		
		// icRandom is the 6 bytes from the last 12 order ID characters followed by the decoded
		// trackRandom, so an 8-character trackRandom gives 10 bytes in all; both strings must be
		// valid hex.
		byte[] icRandom = ByteUtils.concat(ByteUtils.hexToBytes(orderIdLast12),
				ByteUtils.hexToBytes(trackRandom));
		logger.debug("orderid:" + orderIdLast12 + " trackRandom: " + trackRandom + " anthrandom:" + authRandom);
		// Only the first detected module is handled, even when the reader reports several.
		ModuleType trackType = track[0];
		logger.debug("打开读卡器类型:" + trackType);

		switch (trackType) {
		case COMMON_SWIPER: {// 刷卡
			SwipeReader swipeReader = (SwipeReader) device.getModule(ModuleType.COMMON_SWIPER);
			// 如果只获取卡号
			if ((UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption)) {
				// GET_TRACK2 by swipe reads all three tracks and reports only the account number
				// as maskedPAN, without encrypted data or auth data, and without clearing
				// isCheckCarding.
				TrackReadType[] readTracks = new TrackReadType[3];
				readTracks[0] = TrackReadType.READ_FIRST_TRACK; // 第一磁道
				readTracks[1] = TrackReadType.READ_SECOND_TRACK; // 第二磁道
				readTracks[2] = TrackReadType.READ_THIRD_TRACK; // 第三磁道

				try {
					trackResult = swipeReader.readTracks(readTracks);
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof ProcessTimeoutException) {
						notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
						return;
					}
					notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
					return;
				}

				whichCard = UMSSwipeBasic.CheckCardResult.MCR;

				Hashtable<String, String> MCRresult = new Hashtable<String, String>();
				MCRresult.put(CheckCardDataKey.maskedPAN.getLabel(), trackResult.getAccount().getAcctNo());
				notifyCheckCardResult(whichCard, MCRresult);
				return;
			}

			TrackReadType[] readTracks = new TrackReadType[3];

			readTracks[0] = TrackReadType.READ_FIRST_TRACK; // 一磁道
			readTracks[1] = TrackReadType.READ_SECOND_TRACK; // 二磁道
			readTracks[2] = TrackReadType.READ_THIRD_TRACK; // 三磁道
			try {
				// The encrypted swipe uses authRandom both hex-decoded and as its raw characters,
				// together with icRandom; any exception, timeout or not, reports BAD_SWIPE.
				swipeResult = swipeReader.swipeRead(readTracks, ReadMode.NONE, 1, ByteUtils.hexToBytes(authRandom), icRandom, "", authRandom.getBytes());
				logger.debug("" + swipeResult.toString());
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof ProcessTimeoutException) {
					notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
					return;
				} 
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
				return;
			}

			// Only SUCCESS fills the MCR table; any other result code skips this block and reaches
			// the BAD_SWIPE report with null data.
			if (swipeResult.getResultCode() == SwipeStatus.SUCCESS) {
				whichCard = UMSSwipeBasic.CheckCardResult.MCR;
				Hashtable<String, String> MCRresult2 = new Hashtable<String, String>();

				try {
					refreshSecurityInfo();
					// 有效期(4字节)和服务码(3字节)
					byte[] cardVerify = swipeResult.getSecondTrackValidAndServiceCode(); 
					// Any length other than 7 bytes leaves both expiryDate and serviceCode out;
					// with 7 bytes, bytes 0 to 3 are the expiry and bytes 4 to 6 the service code.
					if ((null != cardVerify) && (7 == cardVerify.length)) {
						byte[] expiryBytes = new byte[4];
						System.arraycopy(cardVerify, 0, expiryBytes, 0, expiryBytes.length);
						byte[] serviceCodeBytes = new byte[3];
						System.arraycopy(cardVerify, 4, serviceCodeBytes, 0, serviceCodeBytes.length);
						String ServiceCode = new String(serviceCodeBytes);
						ServiceCode.substring(0, 1);

						MCRresult2.put(CheckCardDataKey.serviceCode.getLabel(), ServiceCode);
						MCRresult2.put(CheckCardDataKey.expiryDate.getLabel(), new String(expiryBytes));
					}
				MCRresult2.put(CheckCardDataKey.deviceId.getLabel(), deviceInfo.getSn());
				MCRresult2.put(CheckCardDataKey.trackKsn.getLabel(), swipeResult.getKsn());
				MCRresult2.put(CheckCardDataKey.maskedPAN.getLabel(), swipeResult.getAccount().getAcctNo());
				MCRresult2.put(CheckCardDataKey.encTrack2Ex.getLabel(), toHexString(swipeResult.getSecondTrackData()));
				System.out.println("maskedPAN="+swipeResult.getAccount().getAcctNo()+"\npan="+swipeResult.getAccount());	
				// 附加数据：2字节长度 + 持卡人姓名 + 16字节数据
				if(swipeResult.getAdditionData() != null){
					// With a name length field of 5 and 23 bytes of data, the name is bytes 2 to
					// 6, and the following 16 bytes, 7 to 22, are copied but not reported. A
					// length field larger than the data throws, and the catch below keeps only the
					// entries already added.
					byte[] Allname = swipeResult.getAdditionData();
					byte[] nameLengthBytes = new byte[2];
					System.arraycopy(Allname, 0, nameLengthBytes, 0,
							nameLengthBytes.length);
					
					int nameLength = ByteUtils.bytesToInt(nameLengthBytes, 0, 2, true);

					byte[] name = new byte[nameLength];

					System.arraycopy(Allname, 2, name, 0, name.length);
					

						byte[] authCode = new byte[16];
					System.arraycopy(Allname, 2 + nameLength, authCode, 0,
							authCode.length);

					MCRresult2.put(CheckCardDataKey.cardholderName.getLabel(), new String(name));

					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Auth data is read outside the try above, so a failure here propagates out of
				// startTransaction to the catch in checkCard's thread.
				ByteArrayPair authData = ((DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY))
						.parseResponse(ByteUtils.hexToBytes(authRandom));
				logger.debug("auth random=" + authRandom + ",auth data=" + toHexString(authData.getFirst()));
				MCRresult2.put(CheckCardDataKey.authData.getLabel(), toHexString(authData.getFirst()));			
				// 清空flag
				isCheckCarding = false;
				// break leaves the switch after a success, so the BAD_SWIPE report below runs only
				// when the result code was not SUCCESS.
				notifyCheckCardResult(whichCard, MCRresult2);
				break;
			}
			// 刷卡失败
			notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, null);
			return;
		}
		case COMMON_ICCARD: { // IC
			whichCard = UMSSwipeBasic.CheckCardResult.ICC;
			// A fresh EMV transaction is created for each inserted card, with emvListener as its
			// callback, replacing any earlier emvProcessor.
			emvProcessor = ((EmvDevice) device.getModule(ModuleType.COMMON_EMV)).createTransaction(emvListener);

			// 通知上层有IC卡插入
			Hashtable<String, String> MCRresult3 = new Hashtable<String, String>();
			refreshSecurityInfo();
			MCRresult3.put(CheckCardDataKey.deviceId.getLabel(), deviceInfo.getSn());
			ByteArrayPair authData = ((DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY))
					.parseResponse(ByteUtils.hexToBytes(authRandom));
			logger.debug("auth random=" + authRandom + ",auth data=" + toHexString(authData.getFirst()));
			MCRresult3.put(CheckCardDataKey.authData.getLabel(), toHexString(authData.getFirst()));
			notifyCheckCardResult(whichCard, MCRresult3);

			// 通知上层将要处理IC卡
			notifyStartPboc();

			// 处理码
			int processingCode = 0;
			// 交易类型
			int innerTransactionType = 13;
			// Maps the option ordinal to a processing code, an inner transaction type and whether
			// to force online. Ordinals 1 and 7 and all unlisted ordinals keep processing code 0;
			// unlisted ordinals also use type 1 and run offline.
			boolean isOnline;
			switch (pbocOption.ordinal()) {
			case 4:
				innerTransactionType = 37;
				processingCode = 49;
				isOnline = false;
				break;
			case 1:
			case 7:
				innerTransactionType = 1;
				isOnline = true;
				break;
			case 5:
				processingCode = 10;
				innerTransactionType = 10;
				isOnline = false;
				break;
			case 2:
			case 6:
			case 17:
				processingCode = 49;
				isOnline = true;
				break;
			case 8:
				processingCode = 3;
				innerTransactionType = 12;
				isOnline = false;
				break;
			case 9:
			case 10:
			case 12:
				processingCode = 3;
				innerTransactionType = 12;
				isOnline = true;
				break;
			case 3:
				processingCode = 96;
				innerTransactionType = 33;
				isOnline = true;
				break;
			case 13:
				innerTransactionType = 11;
				isOnline = false;
				break;
			default:
				innerTransactionType = 1;
				isOnline = false;
				break;
			}

			try {
				// Stays true until onRequestOnline clears it, so onFinished can tell a failure
				// that came before the online request.
				cancelRequested = true;
				transactionActive = true;
				// TRANSFER overrides the mapping above with processing code 40 and type 6, but
				// keeps the chosen online flag.
				if (transactionType.equals(UMSSwipeBasic.TransactionType.TRANSFER)) {
					processingCode = 40;
					innerTransactionType = 6;
				}
				logger.debug("");
				System.out.println("processedCode:" + processingCode + "\ninnercode:" + innerTransactionType + "\ntradeAmount:"
						+ tradeAmount + "\norderIdNow:" + orderId + "\nidentifier:" + identifier + "\nforceOnline:" + isOnline + "" + Arrays.toString(icRandom));

				// The outcome and any online request arrive later through emvListener's callbacks.
				emvProcessor.start(processingCode, innerTransactionType, tradeAmount, orderId, identifier, isOnline, icRandom);
			} catch (Exception e) {
				e.printStackTrace();
				notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡处理发生错误");
				emvProcessor.cancel();
			}
			break;
		}
		case COMMON_NCCARD: { //NC卡
			whichCard = UMSSwipeBasic.CheckCardResult.QPASS;
			
			// 通知上层有NC卡
			Hashtable<String, String> MCRresult5 = new Hashtable<String, String>();
			try {
				refreshSecurityInfo();
				MCRresult5.put(CheckCardDataKey.deviceId.getLabel(), deviceInfo.getSn());
				ByteArrayPair authData = ((DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY))
						.parseResponse(ByteUtils.hexToBytes(authRandom));
				logger.debug("auth random=" + authRandom + ",auth data=" + toHexString(authData.getFirst()));
				MCRresult5.put(CheckCardDataKey.authData.getLabel(), toHexString(authData.getFirst()));
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			// The QPASS result is reported before the contactless transaction runs, so the caller
			// learns the card type first.
			notifyCheckCardResult(whichCard, MCRresult5);			
		
			transactionActive = true;
			logger.debug("");
			logger.debug("pbocOption:" + pbocOption + "\ntradeAmount:" + tradeAmount + "\norderId:" + orderIdLast12 + "\nidentifier:"
					+ identifier + "" + Arrays.toString(icRandom));
			
			// Runs on this same worker thread and waits in transact until the card answers or the
			// timeout ends.
			runQpbocTransaction(pbocOption, tradeAmount, icRandom, orderIdLast12, identifier);
			break;
		}
		default:
			notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "不支持的刷卡类型");
		}
	}

	/**
	 * QPBOC(非接)交易处理
	 */
	private void runQpbocTransaction(UMSSwipeBasic.PbocOption option, BigDecimal tradeAmount, byte[] icRandom,
			String orderIdLast12, String identifier) {
		// Handles a contactless card. It maps pbocOption to a processing code and an online flag,
		// runs one synchronous transact, and branches on the execute result. Completed results go
		// to the inquiries or to OFFLINE_ACCEPTED, listed failure codes are declined or cancelled,
		// and result 15 starts the online path. There CDCVM, the no-PIN options, the BIN tables
		// and the amount limit choose between finishQpbocTransaction with APPROVED, which goes
		// online without a PIN, and startQpbocPinInput.
		logger.debug("");
		try {
			TransRequest qpbocModule = (TransRequest) device.getModule(ModuleType.COMMON_QPBOC);
			int innerProcessingCode = 11;
			boolean isOnline;
			// Unlisted options keep processing code 11 and run offline.
			switch (pbocOption) {
			case ONLINE_OFFLINE_PAY:
				innerProcessingCode = 1;
				isOnline = false;
				break;
			case OFFLINE_INQUIRY_BALANCE:
				innerProcessingCode = 37;
				isOnline = false;
				break;
			case GET_TRACK2:
				innerProcessingCode = 0;
				isOnline = true;
				break;
			case OFFLINE_INQUIRY_TRANSACTIONS:
				innerProcessingCode = 10;
				isOnline = false;
				break;
			case ONLINE_PAY:
			case ONLINE_CANCEL:
			case AUTHORIZATION:
			case AUTHORIZATION_ICCARD_MUST_QPASS:
			case AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS:
			case AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS:
			case AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS:
			case ONLINE_PAY_ICCARD_MUST_QPASS:
			case ONLINE_REFUND:
			case AUTHORIZATION_COMPLETE:
			case AUTHORIZATION_CANCEL:
			case AUTHORIZATION_COMPLETE_VOID:
				innerProcessingCode = 1;
				isOnline = true;
				break;
			default:
				isOnline = false;
				break;
			}
			Hashtable<String, String> result = new Hashtable<String, String>();
			logger.debug("");
			logger.debug("innerProcessingCode:" + innerProcessingCode + "\ntradeAmount:" + tradeAmount + "" + Arrays.toString(icRandom)
					+ "\norderIdNow:" + orderId + "\nidentifier:" + identifier + "\nisOnline:" + isOnline);
			// transact waits up to timeoutSeconds and returns the card's result; the order ID
			// passed is the full orderId field, not the 12-character parameter.
			TransactionData emvTransInfo = qpbocModule.transact(innerProcessingCode, tradeAmount, icRandom, timeoutSeconds.intValue(), TimeUnit.SECONDS,
					orderId, identifier, isOnline);
			int code = emvTransInfo.getExecuteResult();
			logger.debug("" + emvTransInfo.getExecuteResult());
			logger.debug("" + emvTransInfo.toString());
			// GET_TRACK2 stops at the online request and returns only PAN and trackKsn as
			// APPROVED, with no PIN.
			if (pbocOption.equals(UMSSwipeBasic.PbocOption.GET_TRACK2) && code == 15) {
				Hashtable<String, String> trackParams = new Hashtable<String, String>();
				trackParams.put(TransactionDataKey.PAN.toString(), nullToEmpty(emvTransInfo.getPan()));
				trackParams.put(TransactionDataKey.trackKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(20, 36));
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, trackParams);
				System.out.println("" + nullToEmpty(emvTransInfo.getPan()));
				return;
			}
			// The same four execute results as onFinished's offline branch count as completed on
			// the card.
			if (code == 1 || code == 0 || code == 13 || code == 17) {
				if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
					String balance = emvTransInfo.getEcBalance();
					Hashtable<String, Object> inquiry = new Hashtable<String, Object>();
					// Unlike the contact path, a null balance leaves the Balance key out, since
					// Hashtable rejects null values.
					if (balance != null) {
						inquiry.put(OfflineInquiryKey.Balance.toString(), balance);
					}
					inquiry.put("CLoadLimit", nullToEmpty(emvTransInfo.getEcBalanceLimit()));
					inquiry.put("SingleLimit", nullToEmpty(emvTransInfo.getSingleTransactionLimit()));
					inquiry.put(OfflineInquiryKey.PAN.toString(), nullToEmpty(emvTransInfo.getPan()));
					notifyOfflineInquiry(inquiry);
					return;
				}
				if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
					Hashtable<String, Object> inquiry = new Hashtable<String, Object>();
					if (TransRecordParser.parseRecords(emvTransInfo.getTransactionLog()) != null) {
						ArrayList<TransInfo> transInfos = TransRecordParser.parseRecords(emvTransInfo.getTransactionLog());
						logger.debug("");
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						for (TransInfo transInfo : transInfos) {
							Map<String, String> temp_map = new HashMap<String, String>();
							temp_map.put("Merchant", nullToEmpty(transInfo.getTerminalId()));
							temp_map.put("Amount", nullToEmpty(String.valueOf(transInfo.getAmount())));
							temp_map.put("Type", nullToEmpty(transInfo.getType()));
							temp_map.put("Time", nullToEmpty(transInfo.getTime()));
							logger.debug(transInfo.toString());
							list.add(temp_map);
						}
						inquiry.put(OfflineInquiryKey.Transactions.toString(), list);
					}
					notifyOfflineInquiry(inquiry);
					return;
				}
				finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
				return;
			}
			// Each listed failure code returns at once, with errCode set to the code as text; 252
			// is matched first, as a cancel.
			if (code == 2) {
				result.put("errCode", "" + code);
				result.put("errInfo", "");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (code == 252) {
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
				return;
			}
			if (code == 255) {
				result.put("errCode", "" + code);
				result.put("errInfo", "");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (code == 254) {
				result.put("errCode", "" + code);
				result.put("errInfo", "");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (code == 250) {
				result.put("errCode", "" + code);
				result.put("errInfo", "不支持电子现金");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (code == 251) {
				result.put("errCode", "" + code);
				result.put("errInfo", "交易金额大于终端限额");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (code == 252) {
				result.put("errCode", "" + code);
				result.put("errInfo", "");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (code == 248) {
				result.put("errCode", "248");
				result.put("errInfo", "交易只支持电子现金，现金余额不足");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (code == 249) {
				result.put("errCode", "" + code);
				result.put("errInfo", "纯电子现金卡片，余额不足");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (code == 253) {
				result.put("errCode", "253");
				result.put("errInfo", "");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			// Any result other than 15 that is still left is declined with its code; only 15
			// continues to the online path.
			if (code != 15) {
				result.put("errCode", "" + code);
				result.put("errInfo", "");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			// 需要联机
			logger.error("");
			// OFFLINE_PAY cannot go online, so an online request is declined with code 248.
			if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_PAY)) {
				result.put("errCode", "248");
				result.put("errInfo", "交易只支持电子现金，现金余额不足");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			// The cancel, refund, authorization-cancel, completion-void and completion options
			// skip every no-PIN rule and always ask for a PIN below.
			if (!pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) && !pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND)
					&& !UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOption)
					&& !UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOption)
					&& !UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOption)) {
				StatusBits cdcvmStatus = new StatusBits(emvTransInfo.getCardTransactionQualifiers());
				logger.debug("emvTransInfo.getCdcvm()=" + ByteUtils.toHexString(emvTransInfo.getCardTransactionQualifiers()) + "" + cdcvmStatus.getSecondFlag());
				BinLookup binLookup = new BinLookup();
				String pan = emvTransInfo.getPan();
				logger.debug("" + pan);
				// With needCdcvmCheck set, qualifiers whose first StatusBits flag is clear and
				// whose second is set send the transaction online without PIN entry.
				if (needCdcvmCheck) {
					logger.debug("");
					if (!cdcvmStatus.getFirstFlag() && cdcvmStatus.getSecondFlag()) {
						logger.debug("");
						finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
						return;
					}
				}
				// needPin false selects the small-amount no-PIN rules. Each branch below ends
				// either in finishQpbocTransaction with APPROVED, which sends the request online
				// without a PIN, or in startQpbocPinInput.
				if (!needPin) {
					logger.debug("走小额免密流程");
					String countryCode = null;
					if (emvTransInfo.getCountryCode() != null) {
						countryCode = emvTransInfo.getCountryCode();
					}
					String currencyCode = null;
					if (emvTransInfo.getCurrencyCode() != null) {
						currencyCode = emvTransInfo.getCurrencyCode();
					}
					logger.debug("" + nullToEmpty(countryCode) + "" + nullToEmpty(currencyCode));
					// A card whose country and currency codes are both present and neither equals
					// "0156" takes this branch, whatever the BIN table settings.
					if (countryCode != null && currencyCode != null && !countryCode.equals("0156") && !currencyCode.equals("0156")) {
						logger.debug("");
						String aid = ByteUtils.toHexString(emvTransInfo.getDedicatedFileName());
						logger.debug("select aid=" + aid);
						if (!aid.equals("") && !aid.equals("")) {
							logger.debug("");
							startQpbocPinInput(emvTransInfo);
							return;
						}
						logger.debug("");
						if (amountWithinQpsLimit) {
							logger.debug("交易金额小于等于pos限额，不需要输入pin");
							finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
							return;
						}
						logger.debug("交易金额大于pos限额，需要输入pin");
						startQpbocPinInput(emvTransInfo);
						return;
					}
					logger.debug("");
					// Table A: a PAN not found in table A needs a PIN, and one found goes without
					// a PIN only within the limit.
					if (useBinTableA) {
						logger.debug("");
						if (!binLookup.findBank("tableA", pan, binTableList)) {
							logger.debug("不在A表，需要输入pin");
							startQpbocPinInput(emvTransInfo);
							return;
						}
						logger.debug("");
						if (amountWithinQpsLimit) {
							logger.debug("交易金额小于等于pos限额不需要输入pin");
							finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
							return;
						}
						logger.debug("交易金额大于pos限额，需要输入pin");
						startQpbocPinInput(emvTransInfo);
						return;
					}
					// Table B: inside the AID condition the PAN must also be found in table B;
					// outside it only amountWithinQpsLimit decides.
					if (useBinTableB) {
						logger.debug("");
						String aid = ByteUtils.toHexString(emvTransInfo.getDedicatedFileName());
						logger.debug("select aid=" + aid);
						if (!aid.equals("") && !aid.equals("")) {
							logger.debug("");
							if (!binLookup.findBank("tableB", pan, binTableList)) {
								logger.debug("不在B表，需要输入pin");
								startQpbocPinInput(emvTransInfo);
								return;
							}
							logger.debug("");
							if (amountWithinQpsLimit) {
								logger.debug("交易金额小于等于pos限额不需要输入pin");
								finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
								return;
							}
							logger.debug("交易金额大于pos限额，需要输入pin");
							startQpbocPinInput(emvTransInfo);
							return;
						}
						logger.debug("");
						if (amountWithinQpsLimit) {
							logger.debug("交易金额小于等于pos限额不需要输入pin");
							finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
							return;
						}
						logger.debug("交易金额大于pos限额，需要输入pin");
						startQpbocPinInput(emvTransInfo);
						return;
					}
					// With neither table enabled, amountWithinQpsLimit alone decides; it is false
					// whenever checkCard received no qpsLimit.
					if (amountWithinQpsLimit) {
						logger.debug("交易金额小于等于pos限额不需要输入pin");
						finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
						return;
					}
					logger.debug("交易金额大于pos限额，需要输入pin");
					startQpbocPinInput(emvTransInfo);
					return;
				}
				// needPin true always asks for a PIN.
				logger.debug("走原有联机流程");
				startQpbocPinInput(emvTransInfo);
				return;
			}
			startQpbocPinInput(emvTransInfo);
		} catch (Exception e) {
			e.printStackTrace();
			// A contactless timeout is reported as a cancelled transaction, and any other
			// exception as an UNKNOWN error.
			if (e instanceof ProcessTimeoutException) {
				logger.debug("ProcessTimeoutException");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
			} else {
				notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "");
			}
		}
	}

	/**
	 * QPBOC交易输入密码，完成后请求联机
	 */
	private void startQpbocPinInput(TransactionData emvTransInfo) {
		// Builds a fresh resultParams from the contactless data, including the mark text, icData,
		// both KSN slices and the encrypted track, then starts PIN entry bound to the PAN. The
		// listener adds the PIN fields and sends resultParams through notifyOnlineProcess, so on
		// this path PIN entry always comes before the online request.
		logger.debug("QPBOCInputPin  emvTransInfo=" + emvTransInfo.toString());
		resultParams = new Hashtable<String, String>();
		// A failure while building the table is only printed; PIN entry still starts, with
		// whatever entries were added.
		try {
			String temp = nullToEmpty(emvTransInfo.getCardSequenceNumber());
			String icSeq = "";
			if (temp != null && temp != "") {
				for (int i = temp.length(); i < 3; i++) {
					icSeq = icSeq + "0";
				}
			}
			temp = icSeq + temp;

			StringBuffer strMask = new StringBuffer();
			String applabel = emvTransInfo.getAppLabel() != null ? new String(emvTransInfo.getAppLabel()) : "";
			strMask.append("").append(nullToEmpty(emvTransInfo.getAppCryptogram())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getTvr())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getTsi())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAtc())).append("|").append("UNPR:");
			strMask.append(nullToEmpty(emvTransInfo.getUnpredictableNumber())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAip())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getIad())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getCvmResults())).append("|").append("Term Capa:");
			strMask.append(nullToEmpty(emvTransInfo.getTerminalCapabilities())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAid())).append("|").append("");
			strMask.append(temp).append("|").append("APPLAB:");
			strMask.append(nullToEmpty(applabel));
			resultParams.put("mark", strMask.toString());
			resultParams.put(TransactionDataKey.cardSeqNum.toString(), nullToEmpty(emvTransInfo.getCardSequenceNumber()));
			resultParams.put(TransactionDataKey.PAN.toString(), nullToEmpty(emvTransInfo.getPan()));
			resultParams.put(TransactionDataKey.icData.toString(), toHexString(emvTransInfo.getRelatedData()));
			resultParams.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(0, 16));
			resultParams.put(TransactionDataKey.encTrack2Ex.toString(), toHexString(emvTransInfo.getEncryptedTrack2()));
			resultParams.put(TransactionDataKey.trackKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(20, 36));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((PinInputDevice) device.getModule(ModuleType.COMMON_PININPUT)).startPinInput(new PinData(1),
				PinKeyScheme.FIXED, AccountMode.USE_ACCOUNT, emvTransInfo.getPan(),
				new byte[] { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F' }, true, "", timeoutSeconds.intValue(), TimeUnit.SECONDS,
				new ResultListener() {
			@Override
			@Deprecated
			public Handler getHandler() {
				return null;
			}

			@Override
			public void dispatch(Named event, Handler handler) {
				handlePinFinish((PinInputFinishEvent) event, handler);
			}

			public void handlePinFinish(PinInputFinishEvent event, Handler handler) {
				if (event.isUserCanceled()) {
					notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
					return;
				}
				if (event.isSuccess()) {
					UMSSwipeBasic.PINResult result = UMSSwipeBasic.PINResult.ENTERED;
					// A PIN block whose hex contains sixteen zeros in a row is sent as bypassed,
					// with empty encPIN and pinKsn.
					String encdata = ByteUtils.toHexString(event.getPinBlock()).replaceAll(" ", "");
					String ksn = ByteUtils.toHexString(event.getKsn()).substring(0, 16);
					if (encdata.contains("0000000000000000")) {
						encdata = "";
						ksn = "";
						result = UMSSwipeBasic.PINResult.BYPASS;
					}
					resultParams.put(TransactionDataKey.pinKsn.toString(), ksn);
					resultParams.put(TransactionDataKey.encPIN.toString(), encdata);
					// Only ONLINE_PAY records a pending reversal here, and on its own thread, so
					// notifyOnlineProcess below does not wait for the two device writes.
					if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOption)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								markReversalPending();
							}
						}).start();
					}
					notifyOnlineProcess(resultParams);
				} else {
					// A failed entry reports a PIN cancel when the device error message contains
					// "nativeCode:06", which the code treats as the cancel key, and TERMINATED on
					// a timeout; any other failure reports nothing.
					if (event.isFailed()) {
						Exception cause = (Exception) event.getError();
						if (cause instanceof DeviceException && cause.getLocalizedMessage().contains("nativeCode:06")) {
							notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
						} else if (cause instanceof ProcessTimeoutException) {
							notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
						}
						return;
					}
					// Reached only when the event is neither cancelled, successful nor failed; a
					// timeout error is then reported as a TIMEOUT error.
					if (event.getError() != null && event.getError() instanceof ProcessTimeoutException) {
						String message = "密码输入超时" + event.toString();
						notifyError(UMSSwipeBasic.ErrorCode.TIMEOUT, message);
					}
				}
			}
		});
	}

	private boolean isNotNull(String text) {
		return (text != null);
	}

	/**
	 * Returns null instead of throwing when the range runs past the data: data of length 5 with
	 * offset 1 and length 5 needs 6 bytes, so it gives null.
	 */
	private byte[] copyBytes(byte[] data, int offset, int length) {
		// 入口检查
		if ((data != null) && (data.length >= (offset + length))) {
			byte[] temp = new byte[length];
			System.arraycopy(data, offset, temp, 0, length);

			return temp;
		}
		return null;
	}

	/**
	 * 每次发送的图像行数
	 */
	private int bytesPerBlock(int width) {
		// Despite the name it returns rows per block, keeping each block at most 800 bytes: width
		// 384 needs 48 bytes per row and gives 16 rows, and width 100 rounds up to 13 bytes per
		// row and gives 61 rows.
		int bytesPerLine = (width % 8 == 0) ? (width / 8) : (width / 8 + 1);
		return 800 / bytesPerLine;
	}

	/**
	 * 将图像转换为按行的点阵数据
	 */
	private byte[][] toBitRows(Bitmap bitmap) {
		// calculate bytes per line
		int bytesPerLine = (bitmap.getWidth() % 8 == 0) ? (bitmap.getWidth() / 8) : (bitmap.getWidth() / 8 + 1);

		// size
		int[] dim = new int[] { bitmap.getHeight(), bytesPerLine };

		// create array
		byte[][] result = new byte[dim[0]][dim[1]];

		// process each row
		for (int i = 0; i < bitmap.getHeight(); i++) {
			// process each pixel
			for (int j = 0; j < bitmap.getWidth(); j++) {
				// get pixel RGB
				int pixel = bitmap.getPixel(j, i);

				// non-white pixels are printed
				if ((pixel & 0x00FFFFFF) != 0x00FFFFFF) {
					// set bit
					result[i][j / 8] |= (1 << bitIndex(j));
				}
			}
		}

		// Each pixel row has become ceil(width / 8) bytes with the leftmost pixel in the high bit.
		// Any pixel whose RGB is not pure white is set and alpha is ignored, so at width 10 the
		// pixel at x = 9 sets bit 6 of byte 1.
		return result;
	}

	/**
	 * 组装交易结果，脱机批准直接返回，否则请求联机
	 */
	private void finishQpbocTransaction(TransactionData emvTransInfo, String identifier, UMSSwipeBasic.TransactionResult transactionResult) {
		// Builds resultParams from a finished contactless or offline EMV result. OFFLINE_ACCEPTED
		// is reported directly as the transaction result; any other result adds pbocKsn,
		// encTrack2Ex and trackKsn and goes to the host through notifyOnlineProcess without a PIN.
		// Any exception, including a short KSN or a null identifier or orderId rejected by
		// Hashtable, is only printed and nothing is reported.
		logger.debug("qpbocResult,transactionResult=" + transactionResult + ",emvTransInfo=" + emvTransInfo.toString());
		try {
			OffLineStorageManager.getInstance(device);
			String icSeq = "";
			// 处理流水号
			String temp = nullToEmpty(emvTransInfo.getCardSequenceNumber());
			// An empty sequence number leaves icSeq empty; otherwise it is zero-padded to three
			// characters, so "7" becomes "007".
			if (temp != null && temp != "") {
				String zeros = "";
				for (int i = temp.length(); i < 3; i++) {
					zeros = zeros + "0";
				}
				icSeq = zeros + temp;
			}

			// 获取应用标签
			String applab = "";
			if (emvTransInfo.getAppLabel() != null) {
				applab = new String(emvTransInfo.getAppLabel());
			}

			resultParams = new Hashtable<String, String>();
			StringBuffer strMask = new StringBuffer();
			strMask.append("").append(nullToEmpty(emvTransInfo.getAppCryptogram())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getTvr())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getTsi())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAtc())).append("|").append("UNPR:");
			strMask.append(nullToEmpty(emvTransInfo.getUnpredictableNumber())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAip())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getIad())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getCvmResults())).append("|").append("Term Capa:");
			strMask.append(nullToEmpty(emvTransInfo.getTerminalCapabilities())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.getAid())).append("|").append("");
			strMask.append(icSeq).append("|").append("APPLAB:");
			strMask.append(nullToEmpty(applab));

			resultParams.put("mark", strMask.toString());		
			resultParams.put(TransactionDataKey.cardSeqNum.toString(), nullToEmpty(emvTransInfo.getCardSequenceNumber()));
			resultParams.put(TransactionDataKey.PAN.toString(), nullToEmpty(emvTransInfo.getPan()));
			// 55域参数，tlv组成
			resultParams.put(TransactionDataKey.icData.toString(), toHexString(emvTransInfo.getRelatedData()));
			resultParams.put("identifier", identifier);
			// pbocKsn is optional for the offline result, but the online branch below needs the
			// KSN and throws without it.
			if (emvTransInfo.getKsn() != null) {
				resultParams.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(0, 16));
			}
			resultParams.put("transactionAmount", nullToEmpty(emvTransInfo.getAmount()));
			// 获取系统年份
			String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
			// Only when the card supplies a month; month and day must then parse as integers, and
			// both keys receive the same value.
			if (isNotNull(emvTransInfo.getTransactionMonth())) {
				String month = emvTransInfo.getTransactionMonth();
				String day = emvTransInfo.getTransactionDay();

				resultParams.put("transactionTime", year.substring(0, 2) + String.format("", Integer.valueOf(Integer.parseInt(day))) + String.format("", Integer.valueOf(Integer.parseInt(month))));
				resultParams.put("transactionId", year.substring(0, 2) + String.format("", Integer.valueOf(Integer.parseInt(day))) + String.format("", Integer.valueOf(Integer.parseInt(month))));
			}
			resultParams.put("cardBalance", nullToEmpty(emvTransInfo.getEcBalance()));
			// 订单号
			resultParams.put(TransactionDataKey.orderId.toString(), orderId);

			String expired = nullToEmpty(emvTransInfo.getExpirationDate());
			// Keeps the first four characters, so "123456" becomes "1234"; an expiry shorter than
			// four characters throws.
			if (!expired.equals("")) {
				expired = expired.substring(0, 4);
			}
			// 有效期
			resultParams.put("cardExpiredDate", expired);
			
			if (transactionResult == UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED) {
				logger.debug("");
				notifyTransactionResult(transactionResult, resultParams);
			} else {
				logger.debug("小额免密不需要输入密码");
				resultParams.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(0, 16));
				resultParams.put(TransactionDataKey.encTrack2Ex.toString(), toHexString(emvTransInfo.getEncryptedTrack2()));
				resultParams.put(TransactionDataKey.trackKsn.toString(), toHexString(emvTransInfo.getKsn()).substring(20, 36));
				notifyOnlineProcess(resultParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PIN entry inside the contact EMV flow, started from onRequestOnline. On success it adds the
	 * PIN fields to resultParams, ends the EMV flow for options that take no second authorization,
	 * records a pending reversal for the pay and load options, and then requests online
	 * processing. A user cancel, the cancel key or a timeout end the transaction instead.
	 */
	private void startPinInputInPboc(AccountMode accountMode, String pan) {
		logger.debug("----------------->startPininputInPboc");
		notifyDisplayText("");
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
				return;
			}
			PinInputDevice pinInputDevice = (PinInputDevice) device.getModule(ModuleType.COMMON_PININPUT);
			pinInputDevice.startPinInput(new PinData(1), PinKeyScheme.FIXED, accountMode, pan,
					new byte[] { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F' }, true, "", timeoutSeconds.intValue(), TimeUnit.SECONDS,
					new ResultListener() {
				@Override
				@Deprecated
				public Handler getHandler() {
					return null;
				}

				@Override
				public void dispatch(Named event, Handler handler) {
					handlePinFinish((PinInputFinishEvent) event, handler);
				}

				public void handlePinFinish(PinInputFinishEvent event, Handler handler)
				{
					if (event.isUserCanceled()) {
						System.out.println("isUserCanceled---------------------");
						UMSSwipeIccDevice.this.notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
						// A user cancel here also terminates the transaction, unlike
						// startPinInput, which reports only the PIN result.
						UMSSwipeIccDevice.this.notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
						return;
					}
					if (event.isSuccess()) {
						System.out.println("isSuccess---------------------");
						UMSSwipeBasic.PINResult result=UMSSwipeBasic.PINResult.ENTERED;
						String encdata=ByteUtils.toHexString(event.getPinBlock()).replaceAll(" ", "");
						String ksn = ByteUtils.toHexString(event.getKsn()).substring(0, 16);
						if(encdata.contains("0000000000000000")){
							encdata = "";
							ksn="";
							result=UMSSwipeBasic.PINResult.BYPASS;
						}
						UMSSwipeIccDevice.this.resultParams.put(TransactionDataKey.pinKsn.toString(), ksn);
						UMSSwipeIccDevice.this.resultParams.put(TransactionDataKey.encPIN.toString(), encdata);

						// 这些交易输完密码后结束EMV流程
						if (UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.ONLINE_INQUIRY.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.ONLINE_REFUND.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOption)) {
							// These options end the EMV flow as soon as the PIN is in, before any
							// host answer arrives.
							logger.debug("pbocOption:"+String.valueOf(pbocOption)+",finishEmv");
							emvProcessor.end();
						}
						// 这些交易需要记录冲正标志
						if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption)) {
							logger.debug("pbocOption:"+String.valueOf(pbocOption)+"");
							// Unlike startQpbocPinInput, the reversal is recorded on this thread
							// before notifyOnlineProcess, so the flags are stored before the
							// caller receives the request.
							UMSSwipeIccDevice.this.markReversalPending();
						}
						UMSSwipeIccDevice.this.notifyOnlineProcess(UMSSwipeIccDevice.this.resultParams);
						return;
					}
					if (event.isFailed()) { //获取密码失败
						System.out.println("isFailed---------------------");
						Exception error = (Exception) event.getError();
						if ((error instanceof DeviceException)&& error.getLocalizedMessage().contains("nativeCode:06")) {
							notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");//按取消键取消输密
						} else if (error instanceof ProcessTimeoutException) { //密码输入超时
							notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
						}
					}							
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// The error text carries the exception and every stack frame, one per line.
			String errorMessage = "" + e.toString();
			StackTraceElement stackTrace[];
			int i = (stackTrace = e.getStackTrace()).length;
			for (int j = 0; j < i; j++) {
				StackTraceElement stackTraceElement = stackTrace[j];
				errorMessage = errorMessage + "\n" + stackTraceElement;
			}
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorMessage);
		}
	}
	
	/**
	 * Standalone PIN entry used by requestPIN after a magnetic swipe. Unlike the EMV paths it
	 * reports only through notifyPinResult, leaves resultParams untouched and requests no online
	 * processing; a timeout is reported as a PIN cancel.
	 */
	private void startPinInput(AccountMode accountMode, String pan) {
		logger.debug("startPininput");
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
			} else {
				PinInputDevice pinInputDevice = (PinInputDevice) device.getModule(ModuleType.COMMON_PININPUT);
				pinInputDevice.startPinInput(
						new PinData(1), 
						PinKeyScheme.FIXED, 
						accountMode, 
						pan, 
						new byte[] { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F' }, 
						true, 
						"", 
						timeoutSeconds.intValue(), 
						TimeUnit.SECONDS, 
						new ResultListener() {
					@Override
					@Deprecated
					public Handler getHandler() {
						return null;
					}

					@Override
					public void dispatch(Named event, Handler handler) {
						handlePinFinish((PinInputFinishEvent) event, handler);
					}

					public void handlePinFinish(PinInputFinishEvent event, Handler handler) {
						if(event.isUserCanceled()) { 
							System.out.println("cancel----------------------------------------------------");
							notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");

							return;
						}else if(event.isSuccess()){
							UMSSwipeBasic.PINResult result=UMSSwipeBasic.PINResult.ENTERED;
							String ksn = ByteUtils.toHexString(event.getKsn()).substring(0, 16);
							String encdata=ByteUtils.toHexString(event.getPinBlock()).replaceAll(" ", "");
											
							if(encdata.contains("0000000000000000")){
								encdata = "";
								ksn="";
								result=UMSSwipeBasic.PINResult.BYPASS;
							}
							notifyPinResult(result, ksn, encdata);					
						}else if(event.isFailed()){
							Exception cause = (Exception) event.getError();
							// Both the cancel-key error and a timeout map to a PIN cancel here.
							if ((cause instanceof DeviceException && cause.getLocalizedMessage().contains("nativeCode:06"))
									|| cause instanceof ProcessTimeoutException) {
								notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
							}
						}
					}
				});

			}
		} catch (Exception e) {
			String errorMessage = "" + e.toString();
			StackTraceElement stackTrace[];
			int i = (stackTrace = e.getStackTrace()).length;
			for (int j = 0; j < i; j++) {
				StackTraceElement stackTraceElement = stackTrace[j];
				errorMessage = errorMessage + "\n" + stackTraceElement;
			}

			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorMessage);
		}

	}

	/**
	 * 在屏幕上停留指定秒数
	 */
	private void showTimedMessage(String time) {
		// Parses the pause as whole seconds, falling back to 3 when the text is not a number, then
		// shows the LCD text for that long and sleeps the calling thread for the same time, so
		// printing waits for the pause; "5" pauses 5 seconds.
		int delay;
		try {
			delay = Integer.valueOf(time);
		} catch (Exception e) {
			e.printStackTrace();
			delay = 3;
		}
		KeyLoader lcd = (KeyLoader) device.getModule(ModuleType.COMMON_LCD);
		try {

			lcd.reset();
			lcd.showText("", delay);
			Thread.sleep(delay * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyKsn(final Hashtable<String, String> ksn) {
		logger.debug("");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnKsn(ksn);
				}
			}
		});

	}

	/**
	 * Reloads deviceInfo from the security module, so the serial number read right after it is
	 * current.
	 */
	private void refreshSecurityInfo() {
		DeviceInfoReader securitys = (DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY);
		deviceInfo = securitys.getDeviceInfo();
	}

	private void notifyUpgradeProgress(final UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo, final String percent) {

		uiHandler.post(new Runnable() {  
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, percent);
				}
			}
		});

	}

	/**
	 * 检卡前检查是否有未完成的冲正，有则返回冲正数据
	 */
	private boolean processPendingReversal() {
		// Called by checkCard before any card is read. When the stored flag is "1" and the count
		// is positive, it stores the count minus one, reports PENDING_PROCESS and then a
		// TERMINATED result with the saved order ID, reversal data and KSN, and returns true so
		// checkCard starts no transaction. Starting from a count of 3, this happens on three calls
		// before the stored reversal stops being reported.
		String reverselFlag = readStringById(REVERSAL_FLAG_TAG); // 0,1
		String reverselCountString = readStringById(REVERSAL_COUNT_TAG);
		notifyDisplayText("" + reverselFlag + "" + reverselCountString);
		// A missing count reads as an empty string and counts as 0; any other non-numeric text
		// throws NumberFormatException to the caller.
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = (Integer.valueOf(reverselCountString)).intValue();
		logger.debug("2254 reverselFlag:" + reverselFlag + "reverselCountString:" + reverselCountString + "count" + count);
		if ("1".equals(reverselFlag) && (count > 0)) {
			// 将次数减少1，重新存入pos
			count--;
			saveReversalParam(REVERSAL_COUNT_TAG, String.valueOf(count));

			Hashtable<String, String> result = new Hashtable<String, String>();
			refreshSecurityInfo();
			result.put(CheckCardDataKey.deviceId.toString(), deviceInfo.getSn());
			notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, result);
			Hashtable<String, String> hashtable=new Hashtable<String, String>();
			hashtable.put(TransactionDataKey.orderId.toString(), readStringById(REVERSAL_ORDER_ID_TAG));
			byte[] reverselData = readEmvData(InfoType.LastReverselInfo);
			TlvPackage tlvPackage = CommonUtils.newTlvPackage();
			tlvPackage.unpack(reverselData);
			hashtable.put(TransactionDataKey.reversalData.toString(), toHexString(tlvPackage.getValue(TAG_EMV_OTHER_LAST_REVERSEL_INFO)));
			hashtable.put(TransactionDataKey.pbocKsn.toString(), toHexString(tlvPackage.getValue(TAG_EMV_LAST_REVERSEL_KSN)).substring(0, 16));
			notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, hashtable);		
			return true;
		}
		return false;
	}

	/**
	 * 交易失败时检查是否需要冲正，需要则返回冲正数据
	 */
	private boolean checkPendingReversal() {
		// Same check and count decrement as processPendingReversal, used after failures in
		// onError, onFinished and sendOnlineProcessResult. It reports only the TERMINATED result
		// with the reversal data, without PENDING_PROCESS, and its return value becomes
		// reversalInProgress.
		String reverselFlag = readStringById(REVERSAL_FLAG_TAG); // 0,1
		String reverselCountString = readStringById(REVERSAL_COUNT_TAG);
		notifyDisplayText("" + reverselFlag + "" + reverselCountString);
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = (Integer.valueOf(reverselCountString)).intValue();
		logger.debug("2308 reverselFlag:" + reverselFlag + "    reverselCountString:" + reverselCountString + "       count:" + count);

		if ("1".equals(reverselFlag) && (count > 0)) {
			// 冲正次数减1，重新存入pos
			count--;
			saveReversalParam(REVERSAL_COUNT_TAG, String.valueOf(count));

			Hashtable<String, String> result = new Hashtable<String, String>();
			result.put(TransactionDataKey.orderId.toString(), readStringById(REVERSAL_ORDER_ID_TAG));
			logger.debug("orderId:"+readStringById(REVERSAL_ORDER_ID_TAG));
			byte[] reverselData = readEmvData(InfoType.LastReverselInfo);
			TlvPackage tlvPackage = CommonUtils.newTlvPackage();
			tlvPackage.unpack(reverselData);
			result.put(TransactionDataKey.reversalData.toString(), toHexString(tlvPackage.getValue(TAG_EMV_OTHER_LAST_REVERSEL_INFO)));
			logger.debug("reversalData:"+tlvPackage.getValue(TAG_EMV_OTHER_LAST_REVERSEL_INFO));
			result.put(TransactionDataKey.pbocKsn.toString(), toHexString(tlvPackage.getValue(TAG_EMV_LAST_REVERSEL_KSN)).substring(0, 16));
			logger.debug("" + toHexString(tlvPackage.getValue(TAG_EMV_LAST_REVERSEL_KSN)).substring(0, 16));
			notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, result);
			return true;
		}
		return false;

	}

	// 关闭读卡器
	private void stopCardReading() {
		// Closes the reader that startTransaction opened; resetUMSSwipe calls it while
		// isCheckCarding is set.
		CardReader cardReader = (CardReader) device.getModule(ModuleType.COMMON_CARDREADER);
		cardReader.close();
	}

	/**
	 * 取消密码键盘输入
	 */
	private void cancelPinInput() {
		PinInputDevice pinInputDevice = (PinInputDevice) device.getModule(ModuleType.COMMON_PININPUT);
		pinInputDevice.cancel();
	}

	/**
	 * A parse failure is only printed, leaving the device clock unchanged while the transaction
	 * goes ahead.
	 */
	private void setDeviceTime(String terminalTime) {
		PersonalizationDevice deviceManager = (PersonalizationDevice) device.getModule(ModuleType.COMMON_DEVICEMANAGER);
		SimpleDateFormat format = new SimpleDateFormat("");
		try {
			deviceManager.setSystemTime(format.parse(terminalTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes flag and count back to "0", so later pending-reversal checks find nothing; called on
	 * an EMV success and when the host answers with a code other than "00".
	 */
	private void clearReversalFlags() {
		saveReversalParam(REVERSAL_FLAG_TAG, "0");
		saveReversalParam(REVERSAL_COUNT_TAG, "0");
	}

	// 设置冲正标志及冲正次数
	private void markReversalPending() {
		// Flag "1" with count "3" lets the checks report the stored reversal up to three times,
		// one per check: 3, 2, 1, and then 0 stops it. It is called once the PIN is in for the pay
		// and load options, before the host answer is known.
		try {
			saveReversalParam(REVERSAL_FLAG_TAG, "1");
			saveReversalParam(REVERSAL_COUNT_TAG, "3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * connectionState starts as STATE_DISCONNECTED and changes only in startBluetooth, its
	 * connection listeners and stopBluetooth. Any other state counts as connected here, while
	 * isDevicePresent requires exactly STATE_CONNECTED.
	 */
	private boolean isDeviceConnected() {
		return !connectionState.equals(ConnectionStates.ConnectionState.STATE_DISCONNECTED);
	}

	private void notifyWaitingForCard() {
		logger.debug("onWaitingForCard");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {

				if (delegate != null) {
					delegate.onWaitingForCard();
				}

			}
		});
	}

	private void notifyStartPboc() {
		logger.debug("onStartPboc");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onStartPboc();
				}
			}
		});
	}

	private void notifyUpdateAidResult(final boolean result) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnUpdateAIDResult(result);
				}
			}
		});
	}

	private void notifyDeviceDisconnected() {
		logger.debug("----------------------->onDeviceDisconnected");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onDeviceDisconnected();
				}
			}
		});
	}

	private void notifyDeviceConnected() {
		logger.debug("---------------------->onDeviceConnected");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onDeviceConnected();
				}
			}
		});
	}

	// 未检测到设备
	private void notifyNoDevice() {
		logger.debug("----------------->onNoDeviceDetected");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onNoDeviceDetected();
				}
			}
		});
	}

	private void notifyPrintResult(final UMSSwipeBasic.PrintInfoResult printResult) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnPrintInfoResult(printResult);
				}
			}
		});
	}

	private void notifyRidUpdateResult(final boolean result) {
		logger.debug("onReturnUpdateRIDResult reslt=" + result);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnUpdateRIDResult(result);
				}
			}
		});
	}

	private void notifyApduResult(final boolean success, final String responseApdu, final int responseLength) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnApduResult(success, responseApdu, responseLength);
				}
			}
		});
	}

	private void notifyPowerOnResult(final boolean success, final String resetCode, final String ATR, final int length) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnPowerOnIccResult(success, resetCode, ATR, length);
				}
			}
		});
	}

	private void notifyPowerOffResult(final boolean result) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnPowerOffIccResult(result);
				}
			}
		});
	}

	private void notifyCheckDeviceResult(final boolean result) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnCheckDeviceResult(result);
				}
			}
		});

	}

	/**
	 * A null status is recomputed with the same thresholds as checkBatteryAndNotify; while
	 * charging, or at a level of 15 or more, it stays null and the delegate receives null.
	 */
	private void notifyBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
		logger.error("---------------------------->onBatteryLow,batteryStatus=" + batteryStatus);
		if (batteryStatus == null) {
			// 非充电状态时按电量判断
			if (device.getBatteryStatus().getChargingState() == 0) {
				String batLevel = device.getBatteryLevel();
				int bat = Integer.valueOf(batLevel);
				if (bat < 13) {
					batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
				} else if (bat < 15) {
					batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
				}
			}
		}
		final UMSSwipeBasic.BatteryStatus batteryStatusT=batteryStatus;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onBatteryLow(batteryStatusT);
				}
			}
		});
	}

	// 获取离线交易信息
	private void notifyOfflineTransactionInfo(final Hashtable<String, String> params) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnGetOfflineTransactionInfoResult(params);
				}
			}
		});

	}

	private void notifyOfflineTransactions(final int transactionCount, final ArrayList<Hashtable<String, String>> transactions) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onReturnGetOfflineTransactionsResult(transactionCount, transactions);
				}
			}
		});
	}

	// 显示消息
	private void notifyDisplayText(final String msg) {
		logger.debug("onDisplayText  msg=" + msg);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onDisplayText(msg);
				}
			}
		});
	}

	/**
	 * 解析按“1字节长度+数据”排列的数据块
	 */
	private List<byte[]> parseTlvList(byte[] data) {
		// Despite the name, the blocks are one length byte followed by that many bytes: 02 AA BB
		// 01 CC gives AABB and CC. A last block longer than the data adds the null from copyBytes,
		// and an exception ends the loop while keeping the blocks found so far.
		List<byte[]> list = new ArrayList<byte[]>();
		if (data == null) {
			return list;
		}

		try {
			for (int i = 0; i < data.length;) {
				int len = ByteUtils.bytesToInt(new byte[] { data[i] }, 0, 1, true);
				list.add(copyBytes(data, i + 1, len));
				i += len + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 电量，充电时返回"99"
	 */
	private String getBatteryLevelText() {
		// Reports "99" while charging, otherwise the device's level text; getDeviceInfo buckets it
		// as level / 25 + 1, so a charging device shows bucket 4.
		logger.debug("device.getBatteryEntity().getChargeState():" + device.getBatteryStatus().getChargingState());
		if (device.getBatteryStatus().getChargingState() != 0) {
			return "99";
		}
		return device.getBatteryLevel();
	}

	public byte[] readEmvData(InfoType emvTag) {
		// The reversal checks unpack this block as TLV to find the reversal data and its KSN.
		EmvDevice emvProcessController = (EmvDevice) device.getModule(ModuleType.COMMON_EMV);
		return emvProcessController.getInfo(emvTag);
	}

	/**
	 * 读取设备中按标签保存的字符串
	 */
	private String readStringById(int propID) {
		// A tag missing from the device parameters reads as an empty string, which the reversal
		// checks treat as no flag and a zero count.
		byte data[] = device.getDeviceParams(new int[] { propID }).getValue(propID);
		try {
			if (data == null) {
				return "";
			}
			return new String(data, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 读取M1卡信息
	 */
	private void readMifareCard(Hashtable<String, String> params) throws JSONException {
		// Reads one Mifare block for GET_CARD_INFO. It parses cardOption as JSON for the key and
		// the area number, finds an M1 card, authenticates with KEYA_0X60, reads the block and
		// reports its hex under PAN in an APPROVED result. setCardType(60) is called again on
		// every exit path.
		String cardOption = params.get("cardOption");
		JSONObject object = new JSONObject(cardOption);
		String keyHex = (String) object.get("");
		String areaNum = (String) object.get("areanum");
		System.out.println("" + keyHex + "\nareanum = " + areaNum);
		RfCardCommands rfCard = (RfCardCommands) device.getModule(ModuleType.COMMON_RFCARD);
		MifareCard cardInfo;
		try {
			rfCard.setCardType(60);
			cardInfo = rfCard.findCard(MifareCardType.M1CARD, 60);
			Log.d("getCardInfo", "");
			if (cardInfo == null) {
				rfCard.setCardType(60);
				notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
				return;
			}
		} catch (Exception e) {
			rfCard.setCardType(60);
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
			return;
		}
		byte[] key;
		int sector;
		try {
			key = ByteUtils.hexToBytes(keyHex);
			// areanum is decimal and serves both as the sector for authentication and as the block
			// number for reading.
			sector = Integer.parseInt(areaNum, 10);
		} catch (Exception e) {
			rfCard.setCardType(60);
			notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "传入数据格式有误");
			e.printStackTrace();
			return;
		}
		Log.d("getCardInfo", "" + sector);
		try {
			rfCard.authenticateBlock(MifareKeyType.KEYA_0X60, key, sector, cardInfo.getAtqa());
		} catch (Exception e) {
			rfCard.setCardType(60);
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
			e.printStackTrace();
			return;
		}
		try {
			byte[] blockData = rfCard.readBlock(Integer.parseInt(areaNum, 10));
			Hashtable<String, String> result = new Hashtable<String, String>();
			result.put(TransactionDataKey.PAN.toString(), ByteUtils.toHexString(blockData));
			rfCard.setCardType(60);
			Log.d("", ByteUtils.toHexString(blockData));
			notifyTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
		} catch (Exception e) {
			rfCard.setCardType(60);
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
		}
	}

	/**
	 * Tests bit 8 - featuerBit of the state, counting from the low end: feature 8 is bit 0,
	 * feature 6 bit 2 and feature 2 bit 6. For state 0x24, binary 00100100, features 6 and 3 are
	 * supported. A null state throws UnsupportedOperationException.
	 */
	private boolean isFeatureSupported(int featuerBit, Integer currentDeviceState) {
		int deviceState = 8;
		if (currentDeviceState == null) {
			throw new UnsupportedOperationException("hardware not support this method yet!");
		}
		// Minus binds tighter than shift, and shift tighter than &, so this is 1 & (state >> (8 -
		// featuerBit)).
		int res = 1 & currentDeviceState.intValue() >> deviceState - featuerBit;
		return res == 1;
	}

	/**
	 * Runs on its own thread: a null or empty random is rejected; otherwise the security module's
	 * response to it is reported as authData, together with the device serial number.
	 */
	@Override
	public void authenticateDevice(final String authRandom) {
		logger.debug("authenticateDevice authRandom=" + authRandom);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isDeviceConnected()) {
						notifyNoDevice();
						return;
					}
					DeviceInfoReader securityManager = (DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY);
					if (authRandom == null || "".equals(authRandom)) {
						notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "认证设备，传入的认证随机数为空");
						return;
					}
					ByteArrayPair authData = securityManager.parseResponse(ByteUtils.hexToBytes(authRandom));
					ByteUtils.toHexString(authData.getSecond());
					refreshSecurityInfo();
					logger.debug("auth random=" + authRandom + ",auth data=" + toHexString(authData.getFirst()));
					notifyAuthenticateResult(toHexString(authData.getFirst()), deviceInfo.getSn());
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "认证设备出错");
				}
			}
		}).start();
	}

	/**
	 * The delegate must be a UMSSwipeICCDelegate, since it is cast here; setting it also selects
	 * Bluetooth for the next startBluetooth.
	 */
	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
		logger.debug("setUMSSwipeDelegate delegate=" + delegate);
		this.bluetoothFlag = true;
		this.delegate = ((UMSSwipeICCDelegate) delegate);

	}

	/**
	 * Connects on a new thread. An already connected, live device only triggers onDeviceConnected
	 * again; otherwise it connects over USB or to the given Bluetooth address, marks the state
	 * connected and checks the battery. The listener passed to connect treats every connection
	 * event as a disconnect.
	 */
	@Override
	public void startBluetooth(final String name, final String mac) {
		logger.debug("start bluetooth");

		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (connectionState) {
					System.out.println("btstate:" + String.valueOf(connectionState));
					// Only a live device in STATE_CONNECTED is kept; in every other case a new
					// connection replaces device.
					if ((ConnectionStates.ConnectionState.STATE_CONNECTED == connectionState) && (device != null)
							&& (device.isAlive())) {
						System.out.println("BTDeviceInnerState:" + String.valueOf(connectionState)
						+ "\ndevice:" + device.toString()
						+ "\nisAlive:" + device.isAlive() + "  1");
						notifyDeviceConnected();
						return;
					}
					try {
						logger.debug("isBlueTooth" + bluetoothFlag);

						if (!bluetoothFlag) {
							/** usb */
							UsbPortParams usbDeviceParam = new UsbPortParams();
							// USB needs no address; its listener is the same as the Bluetooth one.
							device = deviceFactory.connect(context, usbDeviceParam, new ResultListener() {
								@Override
								public Handler getHandler() {
									return null;
								}

								/**
								 * 处理设备断开事件
								 */
								public void handleDeviceEvent(ConnectionEvent event, Handler arg1) {
									logger.debug("------>DeviceEventListener");
									connectionState = ConnectionStates.ConnectionState.STATE_DISCONNECTED;
									notifyDeviceDisconnected();
								}

								@Override
								public void dispatch(Named event, Handler handler) {
									handleDeviceEvent((ConnectionEvent) event, handler);
								}
							});

						} else {
							System.out.println("connect to bt device success! name: " + name + " mac:" + mac);
							// A null or empty address is reported as a disconnect plus
							// INPUT_INVALID, without trying to connect.
							if ((mac == null) || ("".equals(mac))) {
								notifyDeviceDisconnected();
								notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "蓝牙地址错误");
								return;
							}
							/** 蓝牙 */
							BluetoothPortParams bluetoothParam = new BluetoothPortParams(mac);
							
							device = deviceFactory.connect(context, bluetoothParam, new ResultListener() {
								@Override
								public Handler getHandler() {
									return null;
								}

								/**
								 * 处理设备断开事件
								 */
								public void handleDeviceEvent(ConnectionEvent event, Handler arg1) {
									logger.debug("------>DeviceEventListener");
									connectionState = ConnectionStates.ConnectionState.STATE_DISCONNECTED;
									notifyDeviceDisconnected();
								}

								@Override
								public void dispatch(Named event, Handler handler) {
									handleDeviceEvent((ConnectionEvent) event, handler);
								}
							});
						}

						// A null device from connect reports nothing; a thrown exception reports
						// onDeviceDisconnected in the outer catch.
						if (device != null) {
							notifyDeviceConnected();
							connectionState = ConnectionStates.ConnectionState.STATE_CONNECTED;
							System.out.println("connect to bt device success! name: " + name + " mac:" + mac);
							try {
								// A timeout or offline error on the first battery check gets one
								// retry; any later failure is only logged.
								checkBatteryAndNotify();
							} catch (ProcessTimeoutException e) {
								try {
									checkBatteryAndNotify();
								} catch (Exception e2) {
									logger.error("", e2);
								}
							} catch (DeviceOfflineException e) {
								try {
									checkBatteryAndNotify();
								} catch (Exception e2) {
									logger.error("", e2);
								}
							} catch (Exception e) {
								logger.error("check battery error!", e);
							}
						}
					} catch (Exception e) {
						System.out.println(e);
						notifyDeviceDisconnected();
					}
				}
			}
		}).start();
	}

	/**
	 * Destroys a live device on a new thread. The finally block drops the reference and sets
	 * STATE_DISCONNECTED even when destroy throws, and no disconnect callback is posted from here.
	 */
	@Override
	public void stopBluetooth() {
		logger.debug("stopBluetooth");
		new Thread(new Runnable() {
			@Override
			public void run() {
				logger.debug("stopBluetooth");
				if (!isDeviceConnected()) {
					notifyNoDevice();
					return;
				} 
				try {
					if ((device != null) && (device.isAlive())) {
						device.destroy();
					}
					device = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					device = null;
					connectionState = ConnectionStates.ConnectionState.STATE_DISCONNECTED;
				}
			}
		}).start();
	}

	@Override
	public String getApiVersion() {
		return "NewlandME30_Android_Driver_3.0.0.2";
	}
	
	@Override
	public void startAudio() {}

	@Override
	public void stopAudio() {}

	/**
	 * Collects versions, fixed track and PIN pad flags, capability bits, identifiers, battery data
	 * and EMV flags on a new thread and reports them in one table; a failure before the table is
	 * sent reports COMM_ERROR instead.
	 */
	@Override
	public void getDeviceInfo() {
		logger.debug("getDeviceInfo");	
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isDeviceConnected()) {
						notifyNoDevice();
					} else {
						Hashtable<String, String> hashtable = new Hashtable<String, String>();
						DeviceInfoReader securityManager = (DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY);
						deviceInfo = securityManager.getDeviceInfo();	
						
						if (deviceInfo.getBootVersion() != null) {
							hashtable.put(DeviceInfoKey.bootLoaderVersion.toString(), deviceInfo.getBootVersion());
						}
						hashtable.put(DeviceInfoKey.hardwareVersion.getLabel(), deviceInfo.getAppVersion());
						hashtable.put(DeviceInfoKey.firmwareVersion.getLabel(), deviceInfo.getFirmwareVersion());
						
						hashtable.put(DeviceInfoKey.isSupportedTrack1.getLabel(), "true");
						hashtable.put(DeviceInfoKey.isSupportedTrack2.getLabel(), "true");
						hashtable.put(DeviceInfoKey.isSupportedTrack3.getLabel(), "true");
						hashtable.put(DeviceInfoKey.isSupportedPINPad.getLabel(), "true");

						hashtable.put(DeviceInfoKey.isOldDevice.getLabel(), String.valueOf("false"));
						int state = deviceInfo.getDeviceState();
						// 设备能力值，按位判断
						hashtable.put(DeviceInfoKey.isSupportedLCD.getLabel(), String.valueOf(isFeatureSupported(8, Integer.valueOf(state))));
						// Capability bit numbers as read by isFeatureSupported: LCD 8, RFID 6, IC
						// 5, printer 7 and Bluetooth 2.
						hashtable.put(DeviceInfoKey.isSupportedRFID.getLabel(), String.valueOf(isFeatureSupported(6, Integer.valueOf(state))));
						hashtable.put(DeviceInfoKey.isSupportedIC.getLabel(), String.valueOf(isFeatureSupported(5, Integer.valueOf(state))));
						hashtable.put(DeviceInfoKey.isSupportedPrinter.getLabel(), String.valueOf(isFeatureSupported(7, Integer.valueOf(state))));
						hashtable.put(DeviceInfoKey.isSupportedBluetooth.getLabel(), String.valueOf(isFeatureSupported(2, Integer.valueOf(state))));

						hashtable.put(KsnKey.device_id.getLabel(), nullToEmpty(deviceInfo.getSn()));
						hashtable.put("", nullToEmpty(deviceInfo.getCsn()));
						hashtable.put(DeviceInfoKey.manufacturer.getLabel(), ByteUtils.toHexString(deviceInfo.getManufacturerId()));

						// 产品型号
						hashtable.put(DeviceInfoKey.model.getLabel(), ByteUtils.toHexString(deviceInfo.getProductId()));

						int batteryLevel = 2;
						try {
							batteryLevelText = getBatteryLevelText();
							com.newland.mtype.device.common.manager.BatteryStatus deviceState = device.getBatteryStatus();

							// The level becomes a bucket: 0 gives 1, otherwise level / 25 + 1, so
							// 24 gives 1, 50 gives 3, 99 while charging gives 4 and 100 gives 5.
							// If reading fails, the finally block still reports the default 2.
							int ordinal = Integer.valueOf(batteryLevelText).intValue() == 0 ? 1
									: (Integer.valueOf(batteryLevelText).intValue() / 25) + 1;
							batteryLevel = ordinal;

							// 充电状态
							if (deviceState.getChargingState() == 0) {
								hashtable.put(DeviceInfoKey.isCharging.getLabel(), "false");
							} else {
								hashtable.put(DeviceInfoKey.isCharging.getLabel(), "true");
							}
							// usb连接状态
							if (deviceState.getUsbPlugged() == 0) {
								hashtable.put(DeviceInfoKey.isUsbConnected.getLabel(), "false");
							} else {
								hashtable.put(DeviceInfoKey.isUsbConnected.getLabel(), "true");
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							hashtable.put(DeviceInfoKey.batteryLevel.getLabel(), String.valueOf(batteryLevel));
						}
						try {
							EmvDevice emv = (EmvDevice) device.getModule(ModuleType.COMMON_EMV);
							// The EMV module's isOnline and isPresent answers are reported as the
							// AID and RID load flags; a failure leaves both out.
							hashtable.put(DeviceInfoKey.isAIDLoaded.getLabel(), "" + emv.isOnline());
							hashtable.put(DeviceInfoKey.isRIDLoaded.getLabel(), "" + emv.isPresent());
						} catch (Exception e) {
							logger.debug("");
						}

						notifyDeviceInfo(hashtable);
					}
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
				}
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread and reports whether the state is exactly STATE_CONNECTED.
	 */
	@Override
	public void checkDevice() {
		logger.debug("checkDevice");
		if (!isDeviceConnected()) {
			notifyNoDevice();
		} else {
			notifyCheckDeviceResult(isDevicePresent());
		}
	}

	/**
	 * Entry point for every card operation. GET_CARD_INFO reads a Mifare block on a new thread.
	 * Anything else stores the option, type and identifier, resets the contactless options to
	 * their defaults and applies any found in params, then on a new thread replays a pending
	 * reversal or saves the order ID and calls startTransaction.
	 */
	@Override
	public void checkCard(final UMSSwipeBasic.PbocOption pbocOption, final UMSSwipeBasic.TransactionType transactionType, final Hashtable<String, String> params) {

		if (UMSSwipeBasic.PbocOption.GET_CARD_INFO.equals(pbocOption)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					logger.debug("getcard:");
					try {
						readMifareCard(params);
					} catch (JSONException e) {
						e.printStackTrace();
						// This error reaches the delegate directly on the worker thread, not
						// through uiHandler.
						delegate.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, e.getMessage());
					}
				}
			}).start();
		}else{
			transactionActive = false;
			final String orderId = params.get("orderId");
			final String trackRandom = params.get("trackRandom");
			final String authRandom = params.get("authRandom");
			// amount is parsed on the caller's thread, so a missing or non-numeric amount throws
			// NumberFormatException out of checkCard.
			final int amount = Integer.parseInt(params.get("amount"));
			final String randomNumber = params.get("terminalTime");
			final String identifier = params.get("identifier");
			final String hintOnScreen = params.get("hintOnScreen");
			this.pbocOption = pbocOption;
			this.transactionType = transactionType;
			this.identifier = identifier;
			// 默认参数
			needCdcvmCheck = false;
			useBinTableA = false;
			useBinTableB = false;
			needPin = true;
			qpsLimitValue = null;
			amountWithinQpsLimit = false;
			logger.debug("上层传递的交易参数:\norderId:" + orderId + "\ntrackRandom:" + trackRandom  + "\nauthRandom:" + authRandom + ""
		            + pbocOption + "\ntransType:" + transactionType + "\namount:" + amount + "\nterminalTime:" + randomNumber + "\nidentifier:" + identifier + "\nhintOnScreen" + hintOnScreen);
			// 可选参数
			if (params.get("") != null) {
				needCdcvmCheck = params.get("").equals("true");
			}
			if (params.get("isUseBINA") != null) {
				useBinTableA = params.get("isUseBINA").equals("true");
			}
			if (params.get("isUseBINB") != null) {
				useBinTableB = params.get("isUseBINB").equals("true");
			}
			if (params.get("isNeedPIN") != null) {
				needPin = params.get("isNeedPIN").equals("true");
			}
			if (params.get("qpsLimit") != null) {
				qpsLimitValue = params.get("qpsLimit");
				BigDecimal paramLimit = new BigDecimal(qpsLimitValue).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN);
				BigDecimal txnAmount = (new BigDecimal("" + amount)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN);
				// compareTo returns -1, 0 or 1, so the flag is set whenever the amount is not
				// above the limit: amount 5000 with qpsLimit "30000" compares 50.00 with 300.00
				// and sets it, and amount 30000 equals the limit and also sets it.
				if (txnAmount.compareTo(paramLimit) != 1) {
					amountWithinQpsLimit = true;
				}
			}
			if (params.get("binTables") != null) {
				binTableList = params.get("binTables");
			}
			logger.debug("" + needCdcvmCheck);
			logger.debug("isUseBINA:" + useBinTableA); 
			logger.debug("isUseBINB:" + useBinTableB);
			logger.debug("isNeedPIN:" + needPin);
			logger.debug("qpsLimit:" + qpsLimitValue + ",isLimit=" + amountWithinQpsLimit);
			logger.debug("binTables:" + nullToEmpty(binTableList));
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!isDeviceConnected()) {
							notifyNoDevice();
							return;
						}						
						// A reported reversal takes the place of the transaction; no card is read
						// in this call.
						if (processPendingReversal()) {
							return;
						}
						// 保存订单号用于冲正
						saveReversalParam(REVERSAL_ORDER_ID_TAG, orderId);
						// Reset only after the pending check, so each new transaction's failure
						// paths may report a stored reversal again; the order ID was saved just
						// above even if startTransaction then rejects it.
						reversalInProgress = false;
						startTransaction(orderId, trackRandom, authRandom, UMSSwipeIccDevice.this.pbocOption,
								UMSSwipeIccDevice.this.transactionType, amount, randomNumber, UMSSwipeIccDevice.this.identifier,
								hintOnScreen);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}				
	}

	/**
	 * On a new thread: while a card read is in progress it only closes the reader; otherwise,
	 * after GET_TRACK2, it waits 500 ms, cancels PIN entry and queries the device state, then
	 * resets the device. Errors report TIMEOUT.
	 */
	@Override
	public void resetUMSSwipe() {
		logger.debug("resetUMSSwipe-1");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!isDeviceConnected()) {
					notifyNoDevice();
					return;
				}
				if ((device != null) && device.isAlive()) {
					try {
						logger.debug("isCheckCarding=" + isCheckCarding + "\nisGetCardNoTrans=" + getTrackOnly);
						if (isCheckCarding) {// 正在刷卡，停止刷卡
							stopCardReading();
							isCheckCarding = false;
						} else {
							if (getTrackOnly) {
								Thread.sleep(500L);
								cancelPinInput(); //取消密码键盘输入
								((PersonalizationDevice) device.getModule(ModuleType.COMMON_DEVICEMANAGER)).getState();
							}
							device.reset();
						}
					} catch (Exception e) {
						e.printStackTrace();
						notifyError(UMSSwipeBasic.ErrorCode.TIMEOUT, "");
					}
				}
				// Reached after every connected run, error or not; the early return without a
				// connection leaves getTrackOnly set.
				getTrackOnly = false;
			}
		}).start();
	}

	@Override
	public void selectApplication(int select) {
	}

	@Override
	public void cancelSelectApplication() {
	}

	/**
	 * Runs on the caller's thread. The ATR is read with the ordinal of the caller's card type and
	 * reported as hex with reset code "FF" and its length in hex characters, two per byte.
	 */
	@Override
	public void powerOnIcc(UMSSwipeBasic.ICCardType icCardType) {
		logger.debug("powerOnIcc  icCardType=" + icCardType);
		this.icCardType = toIcCardType(icCardType);
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
				return;
			}
			IcCardDevice icCardDevice = (IcCardDevice) device.getModule(ModuleType.COMMON_ICCARD);
			String ATR = toHexString(icCardDevice.readAtr(CardSlot.IC1, icCardType.ordinal()));
			notifyPowerOnResult(true, "FF", ATR, ATR.length());
		} catch (Exception e) {
			e.printStackTrace();
			notifyPowerOnResult(false, "", "", 0);
		}
	}

	/**
	 * Selects slot IC1 with the type stored by powerOnIcc and reports success whenever that call
	 * returns.
	 */
	@Override
	public void powerOffIcc() {
		logger.debug("powerOffIcc");
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
				return;
			}
			final IcCardDevice icCardDevice = (IcCardDevice) device.getModule(ModuleType.COMMON_ICCARD);
			icCardDevice.selectCard(CardSlot.IC1, icCardType);  
			notifyPowerOffResult(true);
		} catch (Exception e) {
			e.printStackTrace();
			notifyPowerOffResult(false);
		}
	}

	/**
	 * Exchanges one APDU with the card in slot IC1 on the caller's thread, using the type stored
	 * by powerOnIcc; the reported length counts hex characters, so the response bytes 90 00 give
	 * "9000" and 4.
	 */
	@Override
	public void sendApdu(final String apduIn, final int apduInLength) {
		logger.debug("" + apduIn);
		try {			
			if (!isDeviceConnected()) {
				notifyNoDevice();
				return;
			}			
			logger.debug("");
			final IcCardDevice icCardDevice = (IcCardDevice) device.getModule(ModuleType.COMMON_ICCARD);		
			byte[] aapduRes = icCardDevice.exchangeApdu(CardSlot.IC1, icCardType, ByteUtils.hexToBytes(apduIn), timeoutSeconds.intValue(), TimeUnit.SECONDS);

			String commandResponse = toHexString(aapduRes);
			int commandResponseLength = commandResponse.length();
			notifyApduResult(true, commandResponse, commandResponseLength);
		} catch (Exception e) {
			e.printStackTrace();
			notifyApduResult(false, "", 0);
		}
	}

	/**
	 * Passes the host answer to the contact EMV transaction on a new thread. A non-empty code
	 * other than "00" clears the stored reversal. The cancel, refund and authorization-cancel or
	 * completion options only end the EMV flow; all others receive the response code, issuer data
	 * from icData, a six-character auth code and the KSN, and emvProcessor.online resumes the flow
	 * toward onFinished.
	 */
	@Override
	public void sendOnlineProcessResult(final Hashtable<String, String> resPack) {
		logger.debug("sendOnlineProcessResult");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isDeviceConnected()) {
						notifyNoDevice();
						return;
					}
					TransactionDataRequest authResponse = new TransactionDataRequest();
					String respCode = resPack.get(TransactionDataKey.respCode.toString());
					// A host decline leaves nothing to reverse; an approval keeps the flags until
					// onFinished succeeds or confirmTransaction clears them.
					if (respCode != null && !"".equals(respCode) && !"00".equals(respCode)) {
						clearReversalFlags();
					}	
					if (pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)||pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND)||(UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL).equals(pbocOption)||(UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID).equals(pbocOption)||(UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE).equals(pbocOption)   ) {
						emvProcessor.end();
						return;
					}		
					try {
						String scriptData = nullToEmpty(resPack.get(TransactionDataKey.icData.toString()));
						String authCode = nullToEmpty(resPack.get(TransactionDataKey.authCode.toString())); // 授权码
						authResponse.setAuthorisationResponseCode(respCode);
						authResponse.setIssuerData(ByteUtils.hexToBytes(scriptData));
						// An auth code of any length other than 6 characters is left out.
						if (authCode != null && !"".equals(authCode) && !"null".equals(authCode)) {
							if (authCode.length() == 6) {
								authResponse.setAuthorisationCode(authCode.getBytes());
							}
						}
						String ksn = nullToEmpty(resPack.get(TransactionDataKey.pbocKsn.toString()));
						byte[] tempByte = new byte[10];
						if (!ksn.equals("")) {
							// Only the first 8 bytes of the KSN go into a 10-byte array whose last
							// two bytes stay zero: "0102030405060708" gives 01 02 03 04 05 06 07
							// 08 00 00. A shorter KSN throws here and is reported as
							// INPUT_INVALID, and online is still called below with what was set.
							System.arraycopy(ByteUtils.hexToBytes(ksn), 0, tempByte, 0, 8);// 长度取8
						}
						authResponse.setKsn(tempByte);
						
					} catch (Exception e) {
						e.printStackTrace();
						notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "" + e.getLocalizedMessage());
					}
					logger.debug("" + authResponse.toString());
					emvProcessor.online(authResponse);
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(UMSSwipeBasic.ErrorCode.TIMEOUT, "二次授权出现异常!(" + e.getLocalizedMessage() + ")");
					try {
						// A failure while resuming the flow may report the stored reversal before
						// the EMV transaction is cancelled.
						if (!reversalInProgress) {
							reversalInProgress = checkPendingReversal();
						}
						emvProcessor.cancel();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();		
	}

	/**
	 * Writes the same two values as clearReversalFlags, on the caller's thread, so no reversal is
	 * reported for the finished transaction afterwards.
	 */
	@Override
	public void confirmTransaction() {
		logger.debug("confirmTransaction");
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
			} else {
				saveReversalParam(REVERSAL_FLAG_TAG, "0");
				saveReversalParam(REVERSAL_COUNT_TAG, "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the stored record count on a new thread; the list itself is sent only when withList
	 * is true, and any failure reports 0 with an empty list.
	 */
	@Override
	public void getOfflineTransactions(final boolean withList) {
		logger.debug("getOfflineTransactions");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager.getInstance(device);
					ArrayList<Hashtable<String, String>> offlineInfoList = offLineStorageManager.loadRecords();
					int count = offlineInfoList.size();
					if (withList) {
						notifyOfflineTransactions(count, offlineInfoList);
					} else {
						notifyOfflineTransactions(count, new ArrayList<Hashtable<String, String>>());
					}
				} catch (Exception e) {
					notifyOfflineTransactions(0, new ArrayList<Hashtable<String, String>>());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Uses the shared executor; a failure is only printed and no callback is made.
	 */
	@Override
	public void getOfflineTransactionInfo(final String orderId) {
		logger.debug("getOfflineTransactionInfo");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager.getInstance(device);
					Hashtable<String, String> record = offLineStorageManager.loadRecord(orderId);
					notifyOfflineTransactionInfo(record);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void confirmOfflineTransaction(final String orderId) {
		logger.debug("confirmOfflineTransaction");
		try {
			OffLineStorageManager offLineStorageManager = OffLineStorageManager.getInstance(device);
			offLineStorageManager.saveRecord(orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void confirmAllOfflineTransactions() {
		logger.debug("confirmAllOfflineTransactions");
		try {
			OffLineStorageManager offLineStorageManager = OffLineStorageManager.getInstance(device);
			offLineStorageManager.clearStorage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isDevicePresent() {
		return ConnectionStates.ConnectionState.STATE_CONNECTED == connectionState;
	}

	/**
	 * 打印。支持“*pause 秒数”暂停和“*image 宽*高 ... data:”图片指令
	 */
	@Override
	public void printInfo(final int dpi, final String printData) {
		// Prints on a new thread when the device reports printer capability bit 7. Text is
		// consumed line by line: ordinary lines collect in a buffer that is sent before it would
		// reach 1000 bytes, "*pause" lines flush the buffer and wait, and "*image" lines flush it
		// and print a base64 image, scaled to the given size, as bit rows. A printer error or
		// exception reports NO_PAPER or FAIL and stops; otherwise the final printer status decides
		// the result.
		logger.debug("printInfo  printData=" + printData);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PrinterStatus printerStatus = PrinterStatus.BUSY;
				try {
					if (!isDeviceConnected() || device == null) {
						notifyNoDevice();
						return;
					} else {
						DeviceInfoReader deviceInfoManager = (DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY);
						deviceInfo = deviceInfoManager.getDeviceInfo();
						// Without the printer bit, NOT_SUPPORTED is reported and nothing is fed or
						// printed.
						if (!isFeatureSupported(7, Integer.valueOf(deviceInfo.getDeviceState()))) {
							notifyPrintResult(UMSSwipeBasic.PrintInfoResult.NOT_SUPPORTED);
							return;
						}

						PrinterDevice printerDevice = (PrinterDevice) device.getModule(ModuleType.COMMON_PRINTER);
						// Paper is fed and the status read once before printing; only NORMAL
						// prints, while OUTOF_PAPER and any other state report at once.
						printerDevice.feedPaper();
						PrinterStatus precondition = printerDevice.getPrinterStatus();

						String tempData = printData;

						StringBuffer tempBuffer = new StringBuffer();
						KeyLoader lcd = (KeyLoader) device.getModule(ModuleType.COMMON_LCD);
						switch (precondition) {
						case NORMAL:

							// 遍历传入的打印数据
							while ((tempData.length() > 0) || (tempBuffer.toString().length() > 0)) {
								int lengthParam = tempData.length();

								// Each pass takes the text up to and including the next newline;
								// text after the last newline is handled by the else branch below.
								int index = tempData.indexOf("\n");
								logger.debug("打印数据长度：" + lengthParam + "" + index);
								if (index != -1) {
									String str = tempData.substring(0, index + 1);
									logger.debug("" + str);

									tempData = tempData.substring(index + 1);

									int pauseIndex = str.indexOf("*pause");
									// The buffer is flushed first, so the pause comes after the
									// lines before it.
									if (pauseIndex != -1) {
										try {
											logger.debug("" + tempBuffer.length() + "" + tempBuffer.toString());
											logger.error("下发打印数据=" + tempBuffer.toString());
											PrinterErrorCode printRet = printerDevice.printData(tempBuffer.toString(), timeoutSeconds.intValue(), TimeUnit.SECONDS);

											UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
											if (printRet == PrinterErrorCode.NORMAL) {
												System.out.println("" + printRet);
												tempBuffer = new StringBuffer();
											} else {
												if (printRet == PrinterErrorCode.OUTOF_PAPER) {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													lcd.reset();
													lcd.showText("", 3);

												} else {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
													lcd.reset();
													lcd.showText("", 3);
												}
												notifyPrintResult(printInfoResult);
												return;
											}
										} catch (Exception e) {
											lcd.reset();
											lcd.showText("", 3);
											e.printStackTrace();
											notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
											return;
										}
										// "*pause"之后到行尾为暂停秒数
										String s = str.substring(pauseIndex + 6, str.length() - 1);
										// The seconds are the text after "*pause" up to the line's
										// final newline, with spaces removed: "*pause 5\n" gives
										// "5".
										s = s.replaceAll(" ", ""); //去除空格
										System.out.println(str + "" + s);
										showTimedMessage(s);
										continue;
									}

									int imageIndex = str.indexOf("*image");
									logger.debug("" + imageIndex);
									if (imageIndex != -1) {
										int H;
										int L;
										int data = 0;
										int src_ff_png = 0;
										try {
											str = str.substring(imageIndex);
											int j = str.indexOf(" ", 9);

											// 格式：图片宽度*图片高度
											String sing = str.substring(9, j);
											// Width and height are read as W*H from the tenth
											// character of the command up to the next space; when
											// those characters are "384*200", L is 384 and H is
											// 200.
											L = Integer.valueOf(sing.substring(0, sing.indexOf("*")));
											H = Integer.valueOf(sing.substring(sing.indexOf("*") + 1, sing.length()));

										} catch (Exception e) {
											lcd.reset();
											lcd.showText("", 3);
											e.printStackTrace();
											notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
											return;
										}
										// The base64 text starts 12 characters after the start of
										// "data:", that is 7 characters after its colon, and runs
										// to the newline position found above; a line without
										// "data:" is treated as ordinary text below.
										if ((data = src_ff_png = str.indexOf("data:")) != -1) {
											data += 5;
											src_ff_png += 12;
											try {
												String img_type = str.substring(data, src_ff_png);
												PrinterErrorCode printRet = PrinterErrorCode.NORMAL;
												logger.error("下发打印数据=" + tempBuffer.toString());
												// 发送当前已有数据
												printRet = printerDevice.printData(tempBuffer.toString(), timeoutSeconds.intValue(), TimeUnit.SECONDS);
												// The text collected so far is printed before the
												// image, so the lines keep their order.
												UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
												if (printRet == PrinterErrorCode.NORMAL) {
													StringBuffer emptyBuffer = new StringBuffer();

													String img_headStr = str.substring(src_ff_png, index);
													String img_leadStr = str.substring(0, src_ff_png);

													byte[] img_b = android.util.Base64.decode(img_headStr, android.util.Base64.NO_WRAP);

													Bitmap bitmap = BitmapFactory.decodeByteArray(img_b, 0, img_b.length);

													// 处理成打印后的尺寸
													Bitmap scaledImg = scaleBitmap(bitmap, L, H);
													// Rows are sent in blocks sized by bytesPerBlock:
													// 200 rows at width 384 go in blocks of 16 rows, the
													// last one holding 8, each followed by a newline
													// byte, with the printer status checked before every
													// block.
													byte[][] bitRows = toBitRows(scaledImg);
													int width = scaledImg.getWidth();
													int bytesPerLine = bytesPerBlock(width);

													logger.error("下发打印数据=" + emptyBuffer.toString());
													printRet = printerDevice.printData(emptyBuffer.toString(), timeoutSeconds.intValue(), TimeUnit.SECONDS);
													printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
													if (printRet == PrinterErrorCode.NORMAL) {
														StringBuffer imageBuffer = new StringBuffer();
														imageBuffer.append(img_leadStr + "\n");

														logger.error("下发打印数据=" + imageBuffer.toString());
														printRet = printerDevice.printData(imageBuffer.toString(), timeoutSeconds.intValue(), TimeUnit.SECONDS);
														if (printRet != PrinterErrorCode.NORMAL) {
															if (printRet == PrinterErrorCode.OUTOF_PAPER) {
																printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
																lcd.reset();
																lcd.showText("", 3);

															} else {
																printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
																lcd.reset();
																lcd.showText("", 3);
															}
															notifyPrintResult(printInfoResult);
															return;
														}
														tempBuffer = new StringBuffer();
														int startLines = 0;
														while (startLines < (bitRows.length - 1)) {
															int numberOfLines = Math.min(bytesPerLine, (bitRows.length - startLines));
															byte[] mData = new byte[0];
															for (int i = startLines; i < (startLines + numberOfLines); i++) {
																mData = ByteUtils.concat(mData, bitRows[i]);
															}
															mData = ByteUtils.concat(mData, "\n".getBytes());
															precondition = printerDevice.getPrinterStatus();

															if (precondition == PrinterStatus.OUTOF_PAPER) {
																notifyPrintResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
																return;
															}
															// 打印图片
															printerDevice.sendPrintData(mData, timeoutSeconds.intValue(), TimeUnit.SECONDS);
															tempBuffer = new StringBuffer();
															startLines += bytesPerLine;
														}
														// continue skips the text step, so the image line is
														// not added to the buffer.
														continue;
													} else {
														if (printRet == PrinterErrorCode.OUTOF_PAPER) {
															printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
														} else {
															printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
														}
														notifyPrintResult(printInfoResult);
														return;
													}
												} else {
													if (printRet == PrinterErrorCode.OUTOF_PAPER) {
														printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
														lcd.reset();
														lcd.showText("", 3);
													} else {
														printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
														lcd.reset();
														lcd.showText("", 3);
													}
													notifyPrintResult(printInfoResult);
													return;
												}
											} catch (Exception e) {
												lcd.reset();
												lcd.showText("" + precondition.toString(), 3);
												e.printStackTrace();
												notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
												return;
											}
										}
									}

									try {
										// The buffer is sent before it would reach 1000 bytes: 950
										// buffered bytes plus a 60-byte line make 1010, so the 950
										// bytes print and the line starts the new buffer.
										if ((tempBuffer.toString().getBytes("").length
												+ str.getBytes("").length) >= 1000) {
											logger.debug("" + tempBuffer.length() + ""
													+ tempBuffer.toString());
											logger.error("下发打印数据="
													+ tempBuffer.toString());
											PrinterErrorCode printRet = printerDevice
													.printData(tempBuffer.toString(),
															timeoutSeconds.intValue(),
															TimeUnit.SECONDS);

											UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
											if (printRet == PrinterErrorCode.NORMAL) {
												tempBuffer = new StringBuffer();
											} else {
												if (printRet == PrinterErrorCode.OUTOF_PAPER) {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													lcd.reset();
													lcd.showText("", 3);

												} else {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
													lcd.reset();
													lcd.showText("" + printRet.toString(), 3);
												}
												notifyPrintResult(printInfoResult);
												return;
											}
										}
										tempBuffer.append(str);
									} catch (Exception e) {
										lcd.reset();
										lcd.showText("", 3);
										e.printStackTrace();
										notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
										return;
									}
								} else {
									// No newline remains. The buffer is flushed; then a tail over
									// 1000 bytes is sent 500 characters at a time and the loop
									// repeats, while a shorter tail is printed in one go and ends
									// the loop.
									try {
										if (tempBuffer.toString().length() > 0) {
											logger.debug("" + tempBuffer.length() + ""
													+ tempBuffer.toString());
											logger.error("下发打印数据="
													+ tempBuffer.toString());
											PrinterErrorCode printRet = printerDevice
													.printData(tempBuffer.toString(),
															timeoutSeconds.intValue(),
															TimeUnit.SECONDS);

											UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
											if (printRet == PrinterErrorCode.NORMAL) {
												tempBuffer = new StringBuffer();
											} else {
												if (printRet == PrinterErrorCode.OUTOF_PAPER) {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													lcd.reset();
													lcd.showText("", 3);

												} else {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
													lcd.reset();
													lcd.showText("", 3);
												}
												notifyPrintResult(printInfoResult);
												return;
											}
										}
										if (tempData.getBytes("").length > 1000) {
											int len = Math.min(500, tempData.length());
											String start = tempData.substring(0, len);
											tempData = tempData.substring(len);
											tempBuffer.append(start);
											logger.debug("" + tempBuffer.length() + ""
													+ tempBuffer.toString());
											logger.error("下发打印数据="
													+ tempBuffer.toString());
											PrinterErrorCode printRet = printerDevice
													.printData(tempBuffer.toString(),
															timeoutSeconds.intValue(),
															TimeUnit.SECONDS);

											UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
											if (printRet == PrinterErrorCode.NORMAL) {
												tempBuffer = new StringBuffer();
												continue;
											} else {
												if (printRet == PrinterErrorCode.OUTOF_PAPER) {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													lcd.reset();
													lcd.showText("", 3);

												} else {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
													lcd.reset();
													lcd.showText("", 3);
												}
												notifyPrintResult(printInfoResult);
												return;
											}
										}
										tempBuffer.append(tempData);
										logger.debug("" + tempBuffer.length() + ""
												+ tempBuffer.toString());
										logger.error("下发打印数据=" + tempBuffer.toString());
										PrinterErrorCode printRet = printerDevice.printData(tempBuffer.toString(),
												timeoutSeconds.intValue(),
												TimeUnit.SECONDS);

										UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
										if (printRet == PrinterErrorCode.NORMAL) {
											tempData = "";
											tempBuffer = new StringBuffer();
											continue;
										} else {
											if (printRet == PrinterErrorCode.OUTOF_PAPER) {
												printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
												lcd.reset();
												lcd.showText("", 3);

											} else {
												printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
												lcd.reset();
												lcd.showText("", 3);
											}
											notifyPrintResult(printInfoResult);
											return;
										}
									} catch (Exception e) {
										lcd.reset();
										lcd.showText("", 3);
										e.printStackTrace();
										notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
										return;
									}
								}
							}

							// After all text, the printer status decides the result; on NORMAL the
							// thread also waits 3 seconds while the LCD shows its message.
							precondition = printerDevice.getPrinterStatus();
							UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
							switch (precondition) {
							case NORMAL:
								printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
								lcd.reset();
								lcd.showText("", 3);
								Thread.sleep(3000);
								break;
							case OUTOF_PAPER:
								printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
								lcd.reset();
								lcd.showText("", 3);
								break;
							default:
								printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
								break;
							}
							logger.debug("");
							notifyPrintResult(printInfoResult);
							break;
						case OUTOF_PAPER:
							lcd.reset();
							lcd.showText("", 3);
							notifyPrintResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
							return;
						default:
							// 打印机出现异常
							lcd.reset();
							lcd.showText("\n      打印出现其他异常", 3);
							notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
							return;
						}
					}
				} catch (Exception e) {
					// Any uncaught exception resets the LCD when possible and reports FAIL.
					try {
						KeyLoader lcd = (KeyLoader) device.getModule(ModuleType.COMMON_LCD);
						lcd.reset();
						lcd.showText("", 3);
					} catch (Exception e1) {
						e.printStackTrace();
					}
					e.printStackTrace();
					notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
				}
			}
		}).start();
	}

	/**
	 * Requests a PIN for the last magnetic swipe on a new thread, bound to the account hash in
	 * swipeResult; the outcome arrives through startPinInput's listener as a PIN result.
	 */
	@Override
	public void requestPIN() {
		logger.debug("requestPIN");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isDeviceConnected()) {
						notifyNoDevice();
						return;
					}
					startPinInput(AccountMode.USE_ACCT_HASH, swipeResult.getAccount().getAcctHashId());
				} catch (Exception e) {
					e.printStackTrace();
					try {
						((KeyLoader) device.getModule(ModuleType.COMMON_LCD)).reset();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * On a new thread: every operation except REMOVE_ALL needs non-empty hex data. The three
	 * operations call queryAids, writeBlock or writeData on the EMV module, and the outcome goes
	 * through onReturnUpdateAIDResult, with INPUT_INVALID added on failure.
	 */
	@Override
	public void updateAID(final UMSSwipeBasic.Operation operation, final String AIDData) {
		logger.debug("updateAID  operation=" + operation + "" + AIDData);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isDeviceConnected()) {
						notifyNoDevice();
						return;
					}
					EmvDevice emvImplamentation = (EmvDevice) device.getModule(ModuleType.COMMON_EMV);
					if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)) {
						if ((AIDData == null) || ("".equals(AIDData))) {
							notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "");
							return;
						}
					}
					switch (operation) {
					case REMOVE_ALL:
						emvImplamentation.queryAids();
						break;
					case REMOVE:
						emvImplamentation.writeBlock(ByteUtils.hexToBytes(AIDData));
						break;
					case ADD:
						emvImplamentation.writeData(ByteUtils.hexToBytes(AIDData));
						break;
					default:
						break;
					}
					notifyUpdateAidResult(true);
				} catch (Exception e) {
					e.printStackTrace();
					notifyUpdateAidResult(false);
					notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新AID时出现异常");
				}
			}
		}).start();		
	}

	/**
	 * Same pattern as updateAID for CA keys: REMOVE_ALL calls setParams with null, REMOVE passes
	 * the decoded data to setKeys, and ADD unpacks one TLV and installs one CAPublicKey for its
	 * RID.
	 */
	@Override
	public void updateRID(final UMSSwipeBasic.Operation operation, final String RIDData) {
		logger.debug("updateRID  operation=" + operation + "" + RIDData);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isDeviceConnected()) {
						notifyNoDevice();
						return;
					}
					EmvDevice emvImplamentation = (EmvDevice) device.getModule(ModuleType.COMMON_EMV);
					if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)) {
						if ((RIDData == null) || ("".equals(RIDData))) {
							notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "");
							return;
						}
					}

					switch (operation) {
					case REMOVE_ALL:
						emvImplamentation.setParams((byte[])null);
						break;
					case REMOVE:
						emvImplamentation.setKeys(ByteUtils.hexToBytes(RIDData));
						break;
					case ADD: {
						TlvPackage tlvPackage = CommonUtils.newTlvPackage();
						tlvPackage.unpack(ByteUtils.hexToBytes(RIDData));

						byte[] rid = tlvPackage.getValue(40710); // 9F06
						byte[] capkIndexBytes = tlvPackage.getValue(40738); // 9F22
						// The key index is the integer value of its bytes, so a single byte 08
						// gives 8.
						int capkIndex = ByteUtils.bytesToInt(capkIndexBytes, 0, capkIndexBytes.length, true);
						// The algorithm bytes are read through their hex text as a decimal number:
						// byte 01 gives "01" and then 1, while a byte whose hex contains a letter
						// throws and the update reports failure.
						int hashAlg = Integer.valueOf(ByteUtils.toHexString(tlvPackage.getValue(57094))); // DF06
						int keyAlg = Integer.valueOf(ByteUtils.toHexString(tlvPackage.getValue(57095))); // DF07
						byte[] modulus = tlvPackage.getValue(57090); // DF02
						byte[] exponent = tlvPackage.getValue(57092); // DF04
						byte[] checksum = tlvPackage.getValue(57091); // DF03
						String expiryDate = new String(tlvPackage.getValue(57093)); // DF05
						emvImplamentation.setParamsWithMode(rid, new CAPublicKey(capkIndex, hashAlg, keyAlg, modulus, exponent, checksum, expiryDate));
						break;
					}
					default:
						break;
					}
					notifyRidUpdateResult(true);
				} catch (Exception e) {
					notifyRidUpdateResult(false);
					e.printStackTrace();
					notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新RID时出现异常");
				}
			}
		}).start();
	}

	/**
	 * Streams the image to the device on the shared executor in 1024-byte packets, reports
	 * progress after each one, and closes with an END packet whose status decides between FINISHED
	 * and FAILED.
	 */
	@Override
	public void upgradeFirmware(final byte[] firmware) {
		logger.debug("upgradeFirmware");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				PersonalizationDevice deviceManager = (PersonalizationDevice) device.getModule(ModuleType.COMMON_DEVICEMANAGER);
				byte[] buffer = new byte[1024];
				ByteArrayInputStream stream = new ByteArrayInputStream(firmware);
				int total = firmware.length;
				notifyUpgradeProgress(UMSSwipeBasic.UpgradeFirmwareInfo.STARTING, "0");
				// 直到发送出一个完整的数据包前都以START方式发送
				boolean firstPacket = true;
				try {
					int sent = 0;
					int read;
					while ((read = stream.read(buffer)) != -1) {
						UpdateStage stage;
						if (firstPacket) {
							stage = UpdateStage.START;
						} else {
							stage = UpdateStage.UPDATING;
						}
						// firstPacket clears only after a full 1024-byte packet, so an image
						// shorter than that goes as a single START packet. A 2500-byte image sends
						// START 1024, UPDATING 1024 and UPDATING 452, with progress of about 41,
						// 82 and 100 percent.
						if (read == 1024) {
							deviceManager.updateFirmware(stage, buffer);
							sent += read;
							firstPacket = false;
						} else {
							byte[] lastPacket = new byte[read];
							System.arraycopy(buffer, 0, lastPacket, 0, lastPacket.length);
							deviceManager.updateFirmware(stage, lastPacket);
							sent += read;
						}
						notifyUpgradeProgress(UMSSwipeBasic.UpgradeFirmwareInfo.LOADING, String.valueOf((float) sent / total * 100.0F));
					}
					// An empty image sends no data packet and goes straight to END.
					if (deviceManager.updateFirmware(UpdateStage.END, null).getStatus() == PersonalizationStatus.SUCCESS) {
						notifyUpgradeProgress(UMSSwipeBasic.UpgradeFirmwareInfo.FINISHED, "100");
					} else {
						notifyUpgradeProgress(UMSSwipeBasic.UpgradeFirmwareInfo.FAILED, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					notifyUpgradeProgress(UMSSwipeBasic.UpgradeFirmwareInfo.FAILED, "");
				}
			}
		});
	}

	/**
	 * Reports the serial number and the three KSN values on a new thread; failures are only
	 * printed.
	 */
	@Override
	public void getKsn() {
		logger.debug("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isDeviceConnected()) {
						notifyNoDevice();
					} else {
					DeviceInfoReader securityManager = (DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY);
					Hashtable<String, String> deviceObj = new Hashtable<String, String>();
					deviceInfo = securityManager.getDeviceInfo();
					deviceObj.put(KsnKey.device_id.getLabel(), deviceInfo.getSn());
					deviceObj.put(KsnKey.trackKsn.getLabel(), deviceInfo.getTrackKsn());
					deviceObj.put(KsnKey.pbocKsn.getLabel(), deviceInfo.getPbocKsn());
					deviceObj.put(KsnKey.pinKsn.getLabel(), deviceInfo.getPinKsn());
					notifyKsn(deviceObj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 同步等待设备回调结果
	 */
	private class SyncCallback<T extends Named> implements ResultListener<T> {
		/**
		 * Turns the reader's asynchronous callback into a blocking wait for startTransaction:
		 * dispatch stores the event and sets done under the lock, and awaitResult waits only while
		 * done is false, so an event that arrives before the wait starts is not missed. Each
		 * instance serves one result.
		 */
		private T result;
		private final Object lock = new Object();
		private boolean done = false;

		@Override
		public Handler getHandler() {
			return null;
		}

		@Override
		public void dispatch(T event, Handler handler) {
			result = event;
			synchronized (lock) {
				done = true;
				lock.notify();
			}
		}

		void awaitResult() throws InterruptedException {
			synchronized (lock) {
				// Checking done under the same lock that dispatch takes closes the gap between the
				// check and the wait.
				if (!done) {
					lock.wait();
				}
			}
		}
	}
}
