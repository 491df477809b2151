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
import com.newland.mtype.d.a.c.l;
import com.newland.mtype.d.a.c.m;
import com.newland.mtype.d.a.c.o;
import com.newland.mtype.d.a.c.r;
import com.newland.mtype.d.a.c.s;
import com.newland.mtype.module.common.swiper.g;
import com.newland.mtype.module.common.swiper.h;
import com.newland.mtype.e_2;
import com.newland.mtype.j;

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
	private static final Integer timeoutSeconds = 60; // 超时时间设置为60秒

	// 冲正参数在设备中的存储标签
	private static final int REVERSAL_FLAG_TAG = 40706;
	private static final int REVERSAL_ORDER_ID_TAG = 40707;
	private static final int REVERSAL_COUNT_TAG = 40708;

	private static final int TAG_EMV_OTHER_LAST_REVERSEL_INFO = 57208;
	private static final int TAG_EMV_LAST_REVERSEL_KSN = 57209;

	public static boolean isCheckCarding = false;// 是否正在读卡的状态标志

	private com.newland.mtype.d.a.d.c_2 icCardType;
	private boolean needCdcvmCheck; // 是否走CDCVM流程
	private boolean useBinTableA; // 是否使用A表
	private boolean useBinTableB; // 是否使用B表
	private boolean needPin; // 联机交易时是否输密
	private String qpsLimitValue; // POS限额
	private boolean amountWithinQpsLimit; // 交易金额是否在POS限额内
	private String binTableList; // bin表数据
	private String identifier;

	com.newland.mtype.d.a.m.b_2 swipeResult; // 刷卡结果对象
	com.newland.mtype.d.a.m.d_2 trackResult; // 读磁道结果对象
	Hashtable<String, String> resultParams; // 通用交易结果参数集合

	private com.newland.mtype.b_2 device;
	private l emvProcessor; // 主要用于处理EMV流程
	private UMSSwipeICCDelegate delegate; // 回调接口
	private String orderId; // 订单号
	private UMSSwipeBasic.PbocOption pbocOption;
	private UMSSwipeBasic.TransactionType transactionType;
	private com.newland.mtype.d.a.k.b_2 deviceInfo; // 设备信息对象
	private String batteryLevelText;
	private String amountText;
	private boolean getTrackOnly = false; // 是否只有获取卡号的操作
	private boolean bluetoothFlag = true; // 蓝牙连接的标志

	// 初始情况下，设备的状态为未连接状态
	private ConnectionStates.ConnectionState connectionState = ConnectionStates.ConnectionState.STATE_DISCONNECTED;
	private Boolean transactionActive = false; // 标识交易是否处在活动状态
	private boolean reversalInProgress = false; // 标识是否有交易正在冲正
	private boolean cancelRequested = false;
	private ExecutorService executor = Executors.newFixedThreadPool(10);

	Handler uiHandler = new Handler() {};

	private UMSSwipeBasic.PrintInfoResult printResult = UMSSwipeBasic.PrintInfoResult.OK;

	private Logger2 logger;
	private Context context;
	private com.newland.mtype.c_2 deviceFactory; // 设备工厂

	// 静态内部枚举类，设备信息
	public static enum DeviceInfoKey {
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
		PAN, Balance, Transactions, Merchant, Amount, Type, Time;
	}

	// 静态内部枚举类，ksn
	public static enum KsnKey {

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
		cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData;
	}

	// 静态内部枚举类，检卡结果数据
	public static enum CheckCardDataKey {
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

		try {
			deviceFactory = (com.newland.mtype.c_2)
					Class.forName("com.newland.a.b").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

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
		Matrix m = new Matrix();
		m.postScale((float) w / (float) bm.getWidth(), (float) h / (float) bm.getHeight());
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		return resizedBitmap;
	}

	private com.newland.mtype.d.a.d.c_2 toIcCardType(UMSSwipeBasic.ICCardType obj) {
		if (obj == UMSSwipeBasic.ICCardType.AT24CXX) {
			return com.newland.mtype.d.a.d.c_2.AT24CXX;
		} else if (obj == UMSSwipeBasic.ICCardType.AT88SC102) {
			return com.newland.mtype.d.a.d.c_2.AT88SC102;
		} else if (obj == UMSSwipeBasic.ICCardType.AT88SC1604) {
			return com.newland.mtype.d.a.d.c_2.AT88SC1604;
		} else if (obj == UMSSwipeBasic.ICCardType.AT88SC1608) {
			return com.newland.mtype.d.a.d.c_2.AT88SC1608;
		} else if (obj == UMSSwipeBasic.ICCardType.CPUCARD) {
			return com.newland.mtype.d.a.d.c_2.CPUCARD;
		} else if (obj == UMSSwipeBasic.ICCardType.SLE44X2) {
			return com.newland.mtype.d.a.d.c_2.SLE44X2;
		} else if (obj == UMSSwipeBasic.ICCardType.SLE44X8) {
			return com.newland.mtype.d.a.d.c_2.SLE44X8;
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

	private String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		return com.newland.mtype.f.c_2.a(bytes);
	}

	/**
	 * 将冲正参数按标签保存到设备中
	 */
	private void saveReversalParam(int tag, String value) {
		com.newland.mtype.e.b_2 map = com.newland.mtype.f.c_2.a();
		if (tag >= 0 && value != null) {
			try {
				map.a(tag, value.getBytes(""));
				device.a(map);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 *  IC卡EMV流程回调
	 */
	com.newland.mtype.d.a.c.d_2 emvListener = new com.newland.mtype.d.a.c.d_2() {

		/**
		 * 组装描述报文，返回交易批准结果
		 */
		private void reportTransaction(m emvTransInfo) {
			// 流水号保证3位
			String temp = nullToEmpty(emvTransInfo.n());
			String icSeq = "";
			if (temp != null && temp != "") {
				for (int i = temp.length(); i < 3; i++) {
					icSeq = icSeq + "0";
				}
			}
			temp = icSeq + temp;

			StringBuffer strMask = new StringBuffer();
			String applabel = ""; // 应用标签
			if (emvTransInfo.e() != null)
				applabel = new String(emvTransInfo.e());

			// 拼装描述报文
			strMask.append("").append(nullToEmpty(emvTransInfo.g())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.i())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.z())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.b())).append("|").append("UNPR:");
			strMask.append(nullToEmpty(emvTransInfo.D())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.k())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.j())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.p())).append("|").append("Term Capa:");
			strMask.append(nullToEmpty(emvTransInfo.y())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.t())).append("|").append("");
			strMask.append(temp).append("|").append("APPLAB:");
			strMask.append(nullToEmpty(applabel));

			UMSSwipeBasic.TransactionResult transRes = UMSSwipeBasic.TransactionResult.APPROVED;
			Hashtable<String, String> result = new Hashtable<String, String>();

			result.put("mark", nullToEmpty(strMask.toString()));
			result.put("cardBalance", nullToEmpty(emvTransInfo.v()));
			result.put(TransactionDataKey.orderId.toString(), nullToEmpty(orderId)); // 订单号

			try {
				List<byte[]> tcTlvs = parseTlvList(emvTransInfo.r());
				result.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.u()).substring(0, 16));
				result.put(TransactionDataKey.scriptData.toString(), toHexString(tcTlvs.get(1)));
				if (!pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)) {
					result.put(TransactionDataKey.tcData.toString(), toHexString(tcTlvs.get(0)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			notifyTransactionResult(transRes, result);

		}

		@Override
		public void a(l emvController, m emvTransInfo) {
		}

		@Override
		public void a(l emvController, Exception exception) {
			try {
				logger.debug("EmvControllerListener.onError()");
				logger.debug("" + exception.getMessage());
				if (exception instanceof com.newland.mtype.l) {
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
				transactionActive = false;
				// 交易失败时停止EMV流程
				emvController.a();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void a(m emvTransInfo) {
			notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "");
		}

		/**
		 * EMV流程结束
		 */
		@Override
		public void a(boolean paramBoolean1, m paramEmvTransInfo,
				boolean paramBoolean2) {
			System.out.println("onEmvFinished()");
			System.out.println("" + paramEmvTransInfo.toString() + ",isSuccess="
					+ paramBoolean1 + ",isReversel=" + reversalInProgress + ",isOnline=" + paramBoolean2);
			if (paramBoolean1 && !reversalInProgress) {
				clearReversalFlags();
				try {
					if (paramBoolean2) {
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
							reportTransaction(paramEmvTransInfo);
							break;
						default:
							break;
						}
					} else {
						int i = paramEmvTransInfo.s();
						if (i == 13 || i == 17 || i == 0 || i == 1) {
							if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
								Hashtable<String, Object> result = new Hashtable<String, Object>();
								String s = nullToEmpty(paramEmvTransInfo.v());
								result.put(OfflineInquiryKey.Balance.toString(), s);
								s = nullToEmpty(paramEmvTransInfo.o());
								result.put("CLoadLimit", s);
								s = nullToEmpty(paramEmvTransInfo.x());
								result.put("SingleLimit", s);
								result.put(OfflineInquiryKey.PAN.toString(), nullToEmpty(paramEmvTransInfo.m()));
								notifyOfflineInquiry(result);
								return;
							}

							if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) { // 离线取交易明细
								Hashtable<String, Object> result = new Hashtable<String, Object>();
								ArrayList<TransInfo> transInfos = TransRecordParser.parseRecords(paramEmvTransInfo.w());
								if (transInfos != null) {
									transInfos = TransRecordParser.parseRecords(paramEmvTransInfo.w());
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

							finishQpbocTransaction(paramEmvTransInfo, identifier, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(UMSSwipeBasic.ErrorCode.TIMEOUT, "");
				}
			} else {
				m entity = paramEmvTransInfo;
				Hashtable<String, String> result = new Hashtable<String, String>();

				if (entity.s().intValue() == 249) {
					result.put("errCode", "249");
					result.put("errInfo", "纯电子现金卡片，余额不足");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				}
				if (entity.s().intValue() == 247) {
					result.put("errCode", "247");
					result.put("errInfo", "");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				} else if (entity.s().intValue() == 246) {
					result.put("errCode", "246");
					result.put("errInfo", "脱机流水已满，请上送脱机流水");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				} else if (entity.s().intValue() == 254) {
					notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "");
					return;
				} else if (entity.s().intValue() == 252) { // 取消交易
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
					return;
				} else if (entity.s().intValue() == 248) {
					result.put("errCode", "248");
					result.put("errInfo", "交易只支持电子现金，现金余额不足");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				} else if (entity.s().intValue() == 253) {
					result.put("errCode", "" + 253);
					result.put("errInfo", "");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				} else if (entity.s().intValue() == 245) {
					result.put("errCode", "245");
					result.put("errInfo", "圈存后金额大于卡片余额上限");
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
					return;
				}

				if (cancelRequested) {
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
					return;
				}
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
						case 17: {
							Hashtable<String, String> declined = new Hashtable<String, String>();
							declined.put(TransactionDataKey.orderId.toString(), nullToEmpty(orderId));
							try {
								List<byte[]> tcTlvs = parseTlvList(entity.r());
								declined.put(TransactionDataKey.pbocKsn.toString(), toHexString(entity.u()).substring(0, 16));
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
		public void b(l emvController, m emvTransInfo) {
			logger.debug("------------------>onRequestOnline");
			logger.debug("context:\n" + emvTransInfo.toString());
			try {
				cancelRequested = false;
				resultParams = new Hashtable<String, String>();
				resultParams.put(TransactionDataKey.cardSeqNum.toString(), nullToEmpty(emvTransInfo.n()));
				// 账户
				resultParams.put(TransactionDataKey.PAN.toString(), nullToEmpty(emvTransInfo.m()));
				if (pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) || (UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption)
						|| pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) || (UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL).equals(pbocOption) || (UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID).equals(pbocOption)
						|| (UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE).equals(pbocOption)) {
					// 这些交易不上送55域
				} else {
					// 55域参数，tlv组成
					resultParams.put(TransactionDataKey.icData.toString(), toHexString(emvTransInfo.r()));
					resultParams.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.u()).substring(0, 16));
				}
				resultParams.put(TransactionDataKey.encTrack2Ex.toString(), toHexString(emvTransInfo.A()));
				resultParams.put(TransactionDataKey.trackKsn.toString(), toHexString(emvTransInfo.u()).substring(20, 36));
				
				if ((UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption)) {
					notifyTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, resultParams);
					emvController.b();
				}else{
					notifyPan(emvTransInfo.m());
					startPinInputInPboc(com.newland.mtype.d.a.h.a_2.USE_ACCOUNT, emvTransInfo.m());
				}	
			} catch (Exception e) {
				e.printStackTrace();
				notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "");						
			}
		}

	};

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
		logger.debug("usb connect?" + device.c().a());
		if (device.c().a() == 0) { // 非充电状态
			int bat = Integer.valueOf(device.b());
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

	private void startTransaction(final String orderId, final String trackRandom, final String authRandom,
			final UMSSwipeBasic.PbocOption pbocOption, final UMSSwipeBasic.TransactionType transactionType, final int amount, final String randomNumber,
			final String identifier, final String hintOnScreen) {
		setDeviceTime(randomNumber);
		transactionActive = false;
		this.orderId = orderId;
		// 获取订单号的后12位
		int len = orderId.length();
		if (len < 12) {
			notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "订单号长度小于12");
			return;
		}
		String orderIdLast12 = orderId.substring(orderId.length() - 12);

		UMSSwipeBasic.CheckCardResult whichCard = UMSSwipeBasic.CheckCardResult.NONE;
		// 处理金额，传输过来的参数单位是分
		if (amount < 0) {
			notifyError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, "金额输入有误");
			return;
		}
		BigDecimal tradeAmount = (new BigDecimal(amount)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN);
		isCheckCarding = true;
		com.newland.mtype.d.a.b.a_2 cardReader = (com.newland.mtype.d.a.b.a_2) device.a(j.COMMON_CARDREADER);
		if (cardReader == null) {
			notifyNoDevice();
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "开启读卡器失败");
			return;
		}

		// 等待刷卡或者插卡
		notifyWaitingForCard();
		SyncCallback openCardReaderCallback = new SyncCallback<>();
		j[] supportCardTypes; // 要开启的读卡器
		StringBuffer strMsg = new StringBuffer();
		deviceInfo = ((com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY)).a();
		boolean isSupportRf = isFeatureSupported(6, Integer.valueOf(deviceInfo.c()));
		System.out.println("isSupportRf="+isSupportRf);
		// 获取卡号标志
		if ((UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption)) {
			getTrackOnly = true;
		}
		
		if (UMSSwipeBasic.PbocOption.MSC_PAY.equals(pbocOption)) {
			System.out.println("");
			supportCardTypes = new j[] { j.COMMON_SWIPER };
		} else if (UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption) || (UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption) || 
				UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOption)||
				UMSSwipeBasic.PbocOption.AUTHORIZATION.equals(pbocOption)|| UMSSwipeBasic.PbocOption.ONLINE_REFUND.equals(pbocOption)||
				UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOption)||UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOption)||
				UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOption)) {
			System.out.println("");
			supportCardTypes = new j[] { j.COMMON_SWIPER, j.COMMON_ICCARD,  j.COMMON_NCCARD };
		} else if (UMSSwipeBasic.PbocOption.OFFLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOption) || UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOption)) {
			System.out.println("");
			supportCardTypes = new j[] {j.COMMON_ICCARD, j.COMMON_NCCARD };
		} else if (UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)) {
			System.out.println("open ic!");
			supportCardTypes = new j[] { j.COMMON_ICCARD };
		} else if (UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS.equals(pbocOption) 
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS.equals(pbocOption)
				|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS.equals(pbocOption)) {
			System.out.println("");
			supportCardTypes = new j[] { j.COMMON_SWIPER, j.COMMON_NCCARD  };
		} else {
			System.out.println("");
			supportCardTypes = new j[] { j.COMMON_SWIPER, j.COMMON_ICCARD };
		}
		
		// 在刷卡界面显示金额及其他信息
		logger.debug("hintOnScreen" + hintOnScreen);
		strMsg = strMsg.append("" + hintOnScreen);
		amountText = tradeAmount.toString();

		Hashtable<String, String> encResult = new Hashtable<String, String>();
		try {
			String amountMsg = "";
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
			cardReader.a(supportCardTypes, timeoutSeconds.intValue(), TimeUnit.SECONDS, screenMsg, 
					openCardReaderCallback);
			// 同步等待结果
			openCardReaderCallback.awaitResult();
		} catch (Exception e) {
			e.printStackTrace();
			cardReader.a();
			if (e instanceof com.newland.mtype.l) {
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.NO_RESPONSE, encResult);
			} else {
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, null);
			}
			return;
		}
		
		com.newland.mtype.d.a.b.b_2 result = (com.newland.mtype.d.a.b.b_2) openCardReaderCallback.result;
		if (result == null) {
			notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
			return;
		} else if (result.e() != null) {
			if (result.e() instanceof com.newland.mtype.l) {
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.NO_RESPONSE, encResult);
				return;
			}
			
		}
		
		// 获取感应到的读卡器类型
		j[] track = result.f();
		if (result.c() || track == null || track.length <= 0) {
			notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.NONE, encResult);
			return;
		} else {
			if (!result.b()) {
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
				return;
			}
		}
		
		byte[] icRandom = com.newland.mtype.f.c_2.a(com.newland.mtype.f.c_2.a(orderIdLast12, true),
				com.newland.mtype.f.c_2.a(trackRandom, true));
		logger.debug("orderid:" + orderIdLast12 + " trackRandom: " + trackRandom + " anthrandom:" + authRandom);
		j trackType = track[0];
		logger.debug("打开读卡器类型:" + trackType);

		switch (trackType) {
		case COMMON_SWIPER: {// 刷卡
			com.newland.mtype.d.a.m.f swipeReader = (com.newland.mtype.d.a.m.f) device.a(j.COMMON_SWIPER);
			// 如果只获取卡号
			if ((UMSSwipeBasic.PbocOption.GET_TRACK2).equals(pbocOption)) {
				g[] readTracks = new g[3];
				readTracks[0] = g.READ_FIRST_TRACK; // 第一磁道
				readTracks[1] = g.READ_SECOND_TRACK; // 第二磁道
				readTracks[2] = g.READ_THIRD_TRACK; // 第三磁道

				try {
					trackResult = swipeReader.a(readTracks);
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof com.newland.mtype.l) {
						notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
						return;
					}
				}

				whichCard = UMSSwipeBasic.CheckCardResult.MCR;

				Hashtable<String, String> MCRresult = new Hashtable<String, String>();
				MCRresult.put(CheckCardDataKey.maskedPAN.getLabel(), trackResult.a().a());
				notifyCheckCardResult(whichCard, MCRresult);
				return;
			}

			g[] readTracks = new g[3];

			readTracks[0] = g.READ_FIRST_TRACK; // 一磁道
			readTracks[1] = g.READ_SECOND_TRACK; // 二磁道
			readTracks[2] = g.READ_THIRD_TRACK; // 三磁道
			try {
				swipeResult = swipeReader.a(readTracks, h.NONE, 1, com.newland.mtype.f.c_2.a(authRandom), icRandom, "", authRandom.getBytes());
				logger.debug("" + swipeResult.toString());
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof com.newland.mtype.l) {
					notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
					return;
				} 
				notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, encResult);
				return;
			}

			if (swipeResult.a() == com.newland.mtype.d.a.m.c_2.SUCCESS) {
				whichCard = UMSSwipeBasic.CheckCardResult.MCR;
				Hashtable<String, String> MCRresult2 = new Hashtable<String, String>();

				try {
					refreshSecurityInfo();
					// 有效期(4字节)和服务码(3字节)
					byte[] cardVerify = swipeResult.d(); 
					if ((null != cardVerify) && (7 == cardVerify.length)) {
						byte[] temp = new byte[4];
						System.arraycopy(cardVerify, 0, temp, 0, temp.length);
						byte[] temp2 = new byte[3];
						System.arraycopy(cardVerify, 4, temp2, 0, temp2.length);
						String ServiceCode = new String(temp2);
						ServiceCode.substring(0, 1);

						MCRresult2.put(CheckCardDataKey.serviceCode.getLabel(), ServiceCode);
						MCRresult2.put(CheckCardDataKey.expiryDate.getLabel(), new String(temp));
					}
				MCRresult2.put(CheckCardDataKey.deviceId.getLabel(), deviceInfo.g());
				MCRresult2.put(CheckCardDataKey.trackKsn.getLabel(), swipeResult.e());
				MCRresult2.put(CheckCardDataKey.maskedPAN.getLabel(), swipeResult.b().a());
				MCRresult2.put(CheckCardDataKey.encTrack2Ex.getLabel(), toHexString(swipeResult.c()));
				System.out.println("maskedPAN="+swipeResult.b().a()+"\npan="+swipeResult.b());	
				// 附加数据：2字节长度 + 持卡人姓名 + 16字节数据
				if(swipeResult.f() != null){
					byte[] Allname = swipeResult.f();
					byte[] lengthByte1 = new byte[2];
					System.arraycopy(Allname, 0, lengthByte1, 0,
							lengthByte1.length);
					
					int length1 = com.newland.mtype.f.c_2.c(lengthByte1, 0, 2, true);

					byte[] name = new byte[length1];

					System.arraycopy(Allname, 2, name, 0, name.length);
					

						byte[] authCode = new byte[16];
					System.arraycopy(Allname, 2 + length1, authCode, 0,
							authCode.length);

					MCRresult2.put(CheckCardDataKey.cardholderName.getLabel(), new String(name));

					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}

				com.newland.mtype.d.a.k.a_2 authData = ((com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY))
						.a(com.newland.mtype.f.c_2.a(authRandom, true));
				logger.debug("auth random=" + authRandom + ",auth data=" + toHexString(authData.a()));
				MCRresult2.put(CheckCardDataKey.authData.getLabel(), toHexString(authData.a()));			
				// 清空flag
				isCheckCarding = false;
				notifyCheckCardResult(whichCard, MCRresult2);
				break;
			}
			// 刷卡失败
			notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, null);
			return;
		}
		case COMMON_ICCARD: { // IC
			whichCard = UMSSwipeBasic.CheckCardResult.ICC;
			emvProcessor = ((com.newland.mtype.d.a.c.f) device.a(j.COMMON_EMV)).a(emvListener);

			// 通知上层有IC卡插入
			Hashtable<String, String> MCRresult3 = new Hashtable<String, String>();
			refreshSecurityInfo();
			MCRresult3.put(CheckCardDataKey.deviceId.getLabel(), deviceInfo.g());
			com.newland.mtype.d.a.k.a_2 authData = ((com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY))
					.a(com.newland.mtype.f.c_2.a(authRandom, true));
			logger.debug("auth random=" + authRandom + ",auth data=" + toHexString(authData.a()));
			MCRresult3.put(CheckCardDataKey.authData.getLabel(), toHexString(authData.a()));
			notifyCheckCardResult(whichCard, MCRresult3);

			// 通知上层将要处理IC卡
			notifyStartPboc();

			// 处理码
			int processingCode = 0;
			// 交易类型
			int innerTransactionType = 13;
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
				cancelRequested = true;
				transactionActive = true;
				if (transactionType.equals(UMSSwipeBasic.TransactionType.TRANSFER)) {
					processingCode = 40;
					innerTransactionType = 6;
				}
				logger.debug("");
				System.out.println("processedCode:" + processingCode + "\ninnercode:" + innerTransactionType + "\ntradeAmount:"
						+ tradeAmount + "\norderIdNow:" + orderId + "\nidentifier:" + identifier + "\nforceOnline:" + isOnline + "" + Arrays.toString(icRandom));

				emvProcessor.a(processingCode, innerTransactionType, tradeAmount, orderId, identifier, isOnline, icRandom);
			} catch (Exception e) {
				e.printStackTrace();
				notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡处理发生错误");
				emvProcessor.a();
			}
			break;
		}
		case COMMON_NCCARD: { //NC卡
			whichCard = UMSSwipeBasic.CheckCardResult.QPASS;
			
			// 通知上层有NC卡
			Hashtable<String, String> MCRresult5 = new Hashtable<String, String>();
			try {
				refreshSecurityInfo();
				MCRresult5.put(CheckCardDataKey.deviceId.getLabel(), deviceInfo.g());
				com.newland.mtype.d.a.k.a_2 authData = ((com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY))
						.a(com.newland.mtype.f.c_2.a(authRandom, true));
				logger.debug("auth random=" + authRandom + ",auth data=" + toHexString(authData.a()));
				MCRresult5.put(CheckCardDataKey.authData.getLabel(), toHexString(authData.a()));
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			notifyCheckCardResult(whichCard, MCRresult5);			
		
			transactionActive = true;
			logger.debug("");
			logger.debug("pbocOption:" + pbocOption + "\ntradeAmount:" + tradeAmount + "\norderId:" + orderIdLast12 + "\nidentifier:"
					+ identifier + "" + Arrays.toString(icRandom));
			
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
		logger.debug("");
		try {
			r qpbocModule = (r) device.a(j.COMMON_QPBOC);
			int innerProcessingCode = 11;
			boolean isOnline;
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
			m emvTransInfo = qpbocModule.a(innerProcessingCode, tradeAmount, icRandom, timeoutSeconds.intValue(), TimeUnit.SECONDS,
					orderId, identifier, isOnline);
			int code = emvTransInfo.s();
			logger.debug("" + emvTransInfo.s());
			logger.debug("" + emvTransInfo.toString());
			if (pbocOption.equals(UMSSwipeBasic.PbocOption.GET_TRACK2) && code == 15) {
				Hashtable<String, String> trackParams = new Hashtable<String, String>();
				trackParams.put(TransactionDataKey.PAN.toString(), nullToEmpty(emvTransInfo.m()));
				trackParams.put(TransactionDataKey.trackKsn.toString(), toHexString(emvTransInfo.u()).substring(20, 36));
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, trackParams);
				System.out.println("" + nullToEmpty(emvTransInfo.m()));
				return;
			}
			if (code == 1 || code == 0 || code == 13 || code == 17) {
				if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
					String balance = emvTransInfo.v();
					Hashtable<String, Object> inquiry = new Hashtable<String, Object>();
					if (balance != null) {
						inquiry.put(OfflineInquiryKey.Balance.toString(), balance);
					}
					inquiry.put("CLoadLimit", nullToEmpty(emvTransInfo.o()));
					inquiry.put("SingleLimit", nullToEmpty(emvTransInfo.x()));
					inquiry.put(OfflineInquiryKey.PAN.toString(), nullToEmpty(emvTransInfo.m()));
					notifyOfflineInquiry(inquiry);
					return;
				}
				if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
					Hashtable<String, Object> inquiry = new Hashtable<String, Object>();
					if (TransRecordParser.parseRecords(emvTransInfo.w()) != null) {
						ArrayList<TransInfo> transInfos = TransRecordParser.parseRecords(emvTransInfo.w());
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
			if (code != 15) {
				result.put("errCode", "" + code);
				result.put("errInfo", "");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			// 需要联机
			logger.error("");
			if (pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_PAY)) {
				result.put("errCode", "248");
				result.put("errInfo", "交易只支持电子现金，现金余额不足");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, result);
				return;
			}
			if (!pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) && !pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND)
					&& !UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOption)
					&& !UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOption)
					&& !UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOption)) {
				StatusBits cdcvmStatus = new StatusBits(emvTransInfo.f());
				logger.debug("emvTransInfo.getCdcvm()=" + com.newland.mtype.f.c_2.a(emvTransInfo.f()) + "" + cdcvmStatus.isCdcvmPerformed());
				BinLookup binLookup = new BinLookup();
				String pan = emvTransInfo.m();
				logger.debug("" + pan);
				if (needCdcvmCheck) {
					logger.debug("");
					if (!cdcvmStatus.isPinRequired() && cdcvmStatus.isCdcvmPerformed()) {
						logger.debug("");
						finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
						return;
					}
				}
				if (!needPin) {
					logger.debug("走小额免密流程");
					String countryCode = null;
					if (emvTransInfo.c() != null) {
						countryCode = emvTransInfo.c();
					}
					String currencyCode = null;
					if (emvTransInfo.d() != null) {
						currencyCode = emvTransInfo.d();
					}
					logger.debug("" + nullToEmpty(countryCode) + "" + nullToEmpty(currencyCode));
					if (countryCode != null && currencyCode != null && !countryCode.equals("0156") && !currencyCode.equals("0156")) {
						logger.debug("");
						String aid = com.newland.mtype.f.c_2.a(emvTransInfo.q());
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
					if (useBinTableA) {
						logger.debug("");
						if (!binLookup.isInTable("tableA", pan, binTableList)) {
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
					if (useBinTableB) {
						logger.debug("");
						String aid = com.newland.mtype.f.c_2.a(emvTransInfo.q());
						logger.debug("select aid=" + aid);
						if (!aid.equals("") && !aid.equals("")) {
							logger.debug("");
							if (!binLookup.isInTable("tableB", pan, binTableList)) {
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
					if (amountWithinQpsLimit) {
						logger.debug("交易金额小于等于pos限额不需要输入pin");
						finishQpbocTransaction(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
						return;
					}
					logger.debug("交易金额大于pos限额，需要输入pin");
					startQpbocPinInput(emvTransInfo);
					return;
				}
				logger.debug("走原有联机流程");
				startQpbocPinInput(emvTransInfo);
				return;
			}
			startQpbocPinInput(emvTransInfo);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof com.newland.mtype.l) {
				logger.debug("ProcessTimeoutException");
				notifyTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
			}
		}
	}

	/**
	 * QPBOC交易输入密码，完成后请求联机
	 */
	private void startQpbocPinInput(m emvTransInfo) {
		logger.debug("QPBOCInputPin  emvTransInfo=" + emvTransInfo.toString());
		resultParams = new Hashtable<String, String>();
		try {
			String temp = nullToEmpty(emvTransInfo.n());
			String icSeq = "";
			if (temp != null && temp != "") {
				for (int i = temp.length(); i < 3; i++) {
					icSeq = icSeq + "0";
				}
			}
			temp = icSeq + temp;

			StringBuffer strMask = new StringBuffer();
			String applabel = emvTransInfo.e() != null ? new String(emvTransInfo.e()) : "";
			strMask.append("").append(nullToEmpty(emvTransInfo.g())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.i())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.z())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.b())).append("|").append("UNPR:");
			strMask.append(nullToEmpty(emvTransInfo.D())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.k())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.j())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.p())).append("|").append("Term Capa:");
			strMask.append(nullToEmpty(emvTransInfo.y())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.t())).append("|").append("");
			strMask.append(temp).append("|").append("APPLAB:");
			strMask.append(nullToEmpty(applabel));
			resultParams.put("mark", strMask.toString());
			resultParams.put(TransactionDataKey.cardSeqNum.toString(), nullToEmpty(emvTransInfo.n()));
			resultParams.put(TransactionDataKey.PAN.toString(), nullToEmpty(emvTransInfo.m()));
			resultParams.put(TransactionDataKey.icData.toString(), toHexString(emvTransInfo.r()));
			resultParams.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.u()).substring(0, 16));
			resultParams.put(TransactionDataKey.encTrack2Ex.toString(), toHexString(emvTransInfo.A()));
			resultParams.put(TransactionDataKey.trackKsn.toString(), toHexString(emvTransInfo.u()).substring(20, 36));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((com.newland.mtype.d.a.h.b_2) device.a(j.COMMON_PININPUT)).a(new com.newland.mtype.d.a.h.e(1),
				com.newland.mtype.d.a.h.d_2.FIXED, com.newland.mtype.d.a.h.a_2.USE_ACCOUNT, emvTransInfo.m(),
				new byte[] { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F' }, true, "", timeoutSeconds.intValue(), TimeUnit.SECONDS,
				new com.newland.mtype.b.d_2() {
			@Override
			@Deprecated
			public Handler a() {
				return null;
			}

			@Override
			public void a(com.newland.mtype.b.c_2 event, Handler handler) {
				handlePinFinish((com.newland.mtype.d.a.h.c_2) event, handler);
			}

			public void handlePinFinish(com.newland.mtype.d.a.h.c_2 event, Handler handler) {
				if (event.c()) {
					notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
					return;
				}
				if (event.b()) {
					UMSSwipeBasic.PINResult result = UMSSwipeBasic.PINResult.ENTERED;
					String encdata = com.newland.mtype.f.c_2.a(event.f()).replaceAll(" ", "");
					String ksn = com.newland.mtype.f.c_2.a(event.g()).substring(0, 16);
					if (encdata.contains("0000000000000000")) {
						encdata = "";
						ksn = "";
						result = UMSSwipeBasic.PINResult.BYPASS;
					}
					resultParams.put(TransactionDataKey.pinKsn.toString(), ksn);
					resultParams.put(TransactionDataKey.encPIN.toString(), encdata);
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
					if (event.d()) {
						Exception cause = (Exception) event.e();
						if (cause instanceof e_2 && cause.getLocalizedMessage().contains("nativeCode:06")) {
							notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
						} else if (cause instanceof com.newland.mtype.l) {
							notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
						}
						return;
					}
					if (event.e() != null && event.e() instanceof com.newland.mtype.l) {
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

		return result;
	}

	/**
	 * 组装交易结果，脱机批准直接返回，否则请求联机
	 */
	private void finishQpbocTransaction(m emvTransInfo, String identifier, UMSSwipeBasic.TransactionResult transactionResult) {
		logger.debug("qpbocResult,transactionResult=" + transactionResult + ",emvTransInfo=" + emvTransInfo.toString());
		try {
			OffLineStorageManager.getInstance(device);
			String icSeq = "";
			// 处理流水号
			String temp = nullToEmpty(emvTransInfo.n());
			if (temp != null && temp != "") {
				String zeros = "";
				for (int i = temp.length(); i < 3; i++) {
					zeros = zeros + "0";
				}
				icSeq = zeros + temp;
			}

			// 获取应用标签
			String applab = "";
			if (emvTransInfo.e() != null) {
				applab = new String(emvTransInfo.e());
			}

			resultParams = new Hashtable<String, String>();
			StringBuffer strMask = new StringBuffer();
			strMask.append("").append(nullToEmpty(emvTransInfo.g())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.i())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.z())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.b())).append("|").append("UNPR:");
			strMask.append(nullToEmpty(emvTransInfo.D())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.k())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.j())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.p())).append("|").append("Term Capa:");
			strMask.append(nullToEmpty(emvTransInfo.y())).append("|").append("");
			strMask.append(nullToEmpty(emvTransInfo.t())).append("|").append("");
			strMask.append(icSeq).append("|").append("APPLAB:");
			strMask.append(nullToEmpty(applab));

			resultParams.put("mark", strMask.toString());		
			resultParams.put(TransactionDataKey.cardSeqNum.toString(), nullToEmpty(emvTransInfo.n()));
			resultParams.put(TransactionDataKey.PAN.toString(), nullToEmpty(emvTransInfo.m()));
			// 55域参数，tlv组成
			resultParams.put(TransactionDataKey.icData.toString(), toHexString(emvTransInfo.r()));
			resultParams.put("identifier", identifier);
			if (emvTransInfo.u() != null) {
				resultParams.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.u()).substring(0, 16));
			}
			resultParams.put("transactionAmount", nullToEmpty(emvTransInfo.h()));
			// 获取系统年份
			String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
			if (isNotNull(emvTransInfo.B())) {
				String month = emvTransInfo.B();
				String day = emvTransInfo.C();

				resultParams.put("transactionTime", year.substring(0, 2) + String.format("", Integer.valueOf(Integer.parseInt(day))) + String.format("", Integer.valueOf(Integer.parseInt(month))));
				resultParams.put("transactionId", year.substring(0, 2) + String.format("", Integer.valueOf(Integer.parseInt(day))) + String.format("", Integer.valueOf(Integer.parseInt(month))));
			}
			resultParams.put("cardBalance", nullToEmpty(emvTransInfo.v()));
			// 订单号
			resultParams.put(TransactionDataKey.orderId.toString(), orderId);

			String expired = nullToEmpty(emvTransInfo.l());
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
				resultParams.put(TransactionDataKey.pbocKsn.toString(), toHexString(emvTransInfo.u()).substring(0, 16));
				resultParams.put(TransactionDataKey.encTrack2Ex.toString(), toHexString(emvTransInfo.A()));
				resultParams.put(TransactionDataKey.trackKsn.toString(), toHexString(emvTransInfo.u()).substring(20, 36));
				notifyOnlineProcess(resultParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPinInputInPboc(com.newland.mtype.d.a.h.a_2 accountMode, String pan) {
		logger.debug("----------------->startPininputInPboc");
		notifyDisplayText("");
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
				return;
			}
			com.newland.mtype.d.a.h.b_2 pinInputDevice = (com.newland.mtype.d.a.h.b_2) device.a(j.COMMON_PININPUT);
			pinInputDevice.a(new com.newland.mtype.d.a.h.e(1), com.newland.mtype.d.a.h.d_2.FIXED, accountMode, pan,
					new byte[] { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F' }, true, "", timeoutSeconds.intValue(), TimeUnit.SECONDS,
					new com.newland.mtype.b.d_2() {
				@Override
				@Deprecated
				public Handler a() {
					return null;
				}

				@Override
				public void a(com.newland.mtype.b.c_2 event, Handler handler) {
					handlePinFinish((com.newland.mtype.d.a.h.c_2) event, handler);
				}

				public void handlePinFinish(com.newland.mtype.d.a.h.c_2 paramAnonymousPinInputFinishEvent, Handler paramAnonymousHandler)
				{
					if (paramAnonymousPinInputFinishEvent.c()) {
						System.out.println("isUserCanceled---------------------");
						UMSSwipeIccDevice.this.notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
						UMSSwipeIccDevice.this.notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
						return;
					}
					if (paramAnonymousPinInputFinishEvent.b()) {
						System.out.println("isSuccess---------------------");
						UMSSwipeBasic.PINResult result=UMSSwipeBasic.PINResult.ENTERED;
						String encdata=com.newland.mtype.f.c_2.a(paramAnonymousPinInputFinishEvent.f()).replaceAll(" ", "");
						String ksn = com.newland.mtype.f.c_2.a(paramAnonymousPinInputFinishEvent.g()).substring(0, 16);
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
							logger.debug("pbocOption:"+String.valueOf(pbocOption)+",finishEmv");
							emvProcessor.b();
						}
						// 这些交易需要记录冲正标志
						if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)
								|| UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption)) {
							logger.debug("pbocOption:"+String.valueOf(pbocOption)+"");
							UMSSwipeIccDevice.this.markReversalPending();
						}
						UMSSwipeIccDevice.this.notifyOnlineProcess(UMSSwipeIccDevice.this.resultParams);
						return;
					}
					if (paramAnonymousPinInputFinishEvent.d()) { //获取密码失败
						System.out.println("isFailed---------------------");
						Exception localThrowable = (Exception) paramAnonymousPinInputFinishEvent.e();
						if ((localThrowable instanceof e_2)&& localThrowable.getLocalizedMessage().contains("nativeCode:06")) {
							notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");//按取消键取消输密
						} else if (localThrowable instanceof com.newland.mtype.l) { //密码输入超时
							notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
						}
					}							
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			String errorMessage = "" + e.toString();
			StackTraceElement arrayOfStackTraceElement[];
			int i = (arrayOfStackTraceElement = e.getStackTrace()).length;
			for (int j = 0; j < i; j++) {
				StackTraceElement stackTraceElement = arrayOfStackTraceElement[j];
				errorMessage = errorMessage + "\n" + stackTraceElement;
			}
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorMessage);
		}
	}
	
	private void startPinInput(com.newland.mtype.d.a.h.a_2 accountMode, String pan) {
		logger.debug("startPininput");
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
			} else {
				com.newland.mtype.d.a.h.b_2 pinInputDevice = (com.newland.mtype.d.a.h.b_2) device.a(j.COMMON_PININPUT);
				pinInputDevice.a(
						new com.newland.mtype.d.a.h.e(1), 
						com.newland.mtype.d.a.h.d_2.FIXED, 
						accountMode, 
						pan, 
						new byte[] { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F' }, 
						true, 
						"", 
						timeoutSeconds.intValue(), 
						TimeUnit.SECONDS, 
						new com.newland.mtype.b.d_2() {
					@Override
					@Deprecated
					public Handler a() {
						return null;
					}

					@Override
					public void a(com.newland.mtype.b.c_2 event, Handler handler) {
						handlePinFinish((com.newland.mtype.d.a.h.c_2) event, handler);
					}

					public void handlePinFinish(com.newland.mtype.d.a.h.c_2 event, Handler handler) {
						if(event.c()) { 
							System.out.println("cancel----------------------------------------------------");
							notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");

							return;
						}else if(event.b()){
							UMSSwipeBasic.PINResult result=UMSSwipeBasic.PINResult.ENTERED;
							String ksn = com.newland.mtype.f.c_2.a(event.g()).substring(0, 16);
							String encdata=com.newland.mtype.f.c_2.a(event.f()).replaceAll(" ", "");
											
							if(encdata.contains("0000000000000000")){
								encdata = "";
								ksn="";
								result=UMSSwipeBasic.PINResult.BYPASS;
							}
							notifyPinResult(result, ksn, encdata);					
						}else if(event.d()){
							Exception cause = (Exception) event.e();
							if ((cause instanceof e_2 && cause.getLocalizedMessage().contains("nativeCode:06"))
									|| cause instanceof com.newland.mtype.l) {
								notifyPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
							}
						}
					}
				});

			}
		} catch (Exception e) {
			String errorMessage = "" + e.toString();
			StackTraceElement arrayOfStackTraceElement[];
			int i = (arrayOfStackTraceElement = e.getStackTrace()).length;
			for (int j = 0; j < i; j++) {
				StackTraceElement stackTraceElement = arrayOfStackTraceElement[j];
				errorMessage = errorMessage + "\n" + stackTraceElement;
			}

			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorMessage);
		}

	}

	/**
	 * 在屏幕上停留指定秒数
	 */
	private void showTimedMessage(String time) {
		int delay;
		try {
			delay = Integer.valueOf(time);
		} catch (Exception e) {
			e.printStackTrace();
			delay = 3;
		}
		com.newland.mtype.d.a.f.a_2 localKeyLoader = (com.newland.mtype.d.a.f.a_2) device.a(j.COMMON_LCD);
		try {

			localKeyLoader.a();
			localKeyLoader.a("", delay);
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

	private void refreshSecurityInfo() {
		com.newland.mtype.d.a.k.c_2 securitys = (com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY);
		deviceInfo = securitys.a();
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
		String reverselFlag = readStringById(REVERSAL_FLAG_TAG); // 0,1
		String reverselCountString = readStringById(REVERSAL_COUNT_TAG);
		notifyDisplayText("" + reverselFlag + "" + reverselCountString);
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
			result.put(CheckCardDataKey.deviceId.toString(), deviceInfo.g());
			notifyCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, result);
			Hashtable<String, String> hashtable=new Hashtable<String, String>();
			hashtable.put(TransactionDataKey.orderId.toString(), readStringById(REVERSAL_ORDER_ID_TAG));
			byte[] reverselData = readEmvData(o.LastReverselInfo);
			com.newland.mtype.e.b_2 tlvPackage = com.newland.mtype.f.c_2.a();
			tlvPackage.a(reverselData);
			hashtable.put(TransactionDataKey.reversalData.toString(), toHexString(tlvPackage.a(TAG_EMV_OTHER_LAST_REVERSEL_INFO)));
			hashtable.put(TransactionDataKey.pbocKsn.toString(), toHexString(tlvPackage.a(TAG_EMV_LAST_REVERSEL_KSN)).substring(0, 16));
			notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, hashtable);		
			return true;
		}
		return false;
	}

	/**
	 * 交易失败时检查是否需要冲正，需要则返回冲正数据
	 */
	private boolean checkPendingReversal() {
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
			byte[] reverselData = readEmvData(o.LastReverselInfo);
			com.newland.mtype.e.b_2 tlvPackage = com.newland.mtype.f.c_2.a();
			tlvPackage.a(reverselData);
			result.put(TransactionDataKey.reversalData.toString(), toHexString(tlvPackage.a(TAG_EMV_OTHER_LAST_REVERSEL_INFO)));
			logger.debug("reversalData:"+tlvPackage.a(TAG_EMV_OTHER_LAST_REVERSEL_INFO));
			result.put(TransactionDataKey.pbocKsn.toString(), toHexString(tlvPackage.a(TAG_EMV_LAST_REVERSEL_KSN)).substring(0, 16));
			logger.debug("" + toHexString(tlvPackage.a(TAG_EMV_LAST_REVERSEL_KSN)).substring(0, 16));
			notifyTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, result);
			return true;
		}
		return false;

	}

	// 关闭读卡器
	private void stopCardReading() {
		com.newland.mtype.d.a.b.a_2 cardReader = (com.newland.mtype.d.a.b.a_2) device.a(j.COMMON_CARDREADER);
		cardReader.b();
	}

	/**
	 * 取消密码键盘输入
	 */
	private void cancelPinInput() {
		com.newland.mtype.d.a.h.b_2 pinInputDevice = (com.newland.mtype.d.a.h.b_2) device.a(j.COMMON_PININPUT);
		pinInputDevice.a();
	}

	private void setDeviceTime(String terminalTime) {
		com.newland.mtype.d.a.g.b_2 deviceManager = (com.newland.mtype.d.a.g.b_2) device.a(j.COMMON_DEVICEMANAGER);
		SimpleDateFormat format = new SimpleDateFormat("");
		try {
			deviceManager.a(format.parse(terminalTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void clearReversalFlags() {
		saveReversalParam(REVERSAL_FLAG_TAG, "0");
		saveReversalParam(REVERSAL_COUNT_TAG, "0");
	}

	// 设置冲正标志及冲正次数
	private void markReversalPending() {
		try {
			saveReversalParam(REVERSAL_FLAG_TAG, "1");
			saveReversalParam(REVERSAL_COUNT_TAG, "3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

	private void notifyBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
		logger.error("---------------------------->onBatteryLow,batteryStatus=" + batteryStatus);
		if (batteryStatus == null) {
			// 非充电状态时按电量判断
			if (device.c().a() == 0) {
				String batLevel = device.b();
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
		List<byte[]> list = new ArrayList<byte[]>();
		if (data == null) {
			return list;
		}

		try {
			for (int i = 0; i < data.length;) {
				int len = com.newland.mtype.f.c_2.c(new byte[] { data[i] }, 0, 1, true);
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
		logger.debug("device.getBatteryEntity().getChargeState():" + device.c().a());
		if (device.c().a() != 0) {
			return "99";
		}
		return device.b();
	}

	public byte[] readEmvData(o emvTag) {
		com.newland.mtype.d.a.c.f emvProcessController = (com.newland.mtype.d.a.c.f) device.a(j.COMMON_EMV);
		return emvProcessController.a(emvTag);
	}

	/**
	 * 读取设备中按标签保存的字符串
	 */
	private String readStringById(int propID) {
		byte data[] = device.a(new int[] { propID }).a(propID);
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
		String cardOption = params.get("cardOption");
		JSONObject object = new JSONObject(cardOption);
		String keyHex = (String) object.get("");
		String areaNum = (String) object.get("areanum");
		System.out.println("" + keyHex + "\nareanum = " + areaNum);
		com.newland.a.b.j.b_2 rfCard = (com.newland.a.b.j.b_2) device.a(j.COMMON_RFCARD);
		com.newland.mtype.d.a.j.d_2 cardInfo;
		try {
			rfCard.a(60);
			cardInfo = rfCard.a(com.newland.mtype.d.a.j.b_2.M1CARD, 60);
			Log.d("getCardInfo", "");
			if (cardInfo == null) {
				rfCard.a(60);
				notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
				return;
			}
		} catch (Exception e) {
			rfCard.a(60);
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
			return;
		}
		byte[] key;
		int sector;
		try {
			key = com.newland.mtype.f.c_2.a(keyHex);
			sector = Integer.parseInt(areaNum, 10);
		} catch (Exception e) {
			rfCard.a(60);
			notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "传入数据格式有误");
			e.printStackTrace();
			return;
		}
		Log.d("getCardInfo", "" + sector);
		try {
			rfCard.a(com.newland.mtype.d.a.j.c_2.KEYA_0X60, cardInfo.a(), sector, key);
		} catch (Exception e) {
			rfCard.a(60);
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
			e.printStackTrace();
			return;
		}
		try {
			byte[] blockData = rfCard.b(Integer.parseInt(areaNum, 10));
			Hashtable<String, String> result = new Hashtable<String, String>();
			result.put(TransactionDataKey.PAN.toString(), com.newland.mtype.f.c_2.a(blockData, 0, blockData.length));
			rfCard.a(60);
			Log.d("", com.newland.mtype.f.c_2.a(blockData, 0, blockData.length));
			notifyTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
		} catch (Exception e) {
			rfCard.a(60);
			notifyError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "");
		}
	}

	private boolean isFeatureSupported(int featuerBit, Integer currentDeviceState) {
		int deviceState = 8;
		if (currentDeviceState == null) {
			throw new UnsupportedOperationException("hardware not support this method yet!");
		}
		int res = 1 & currentDeviceState.intValue() >> deviceState - featuerBit;
		return res == 1;
	}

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
					com.newland.mtype.d.a.k.c_2 securityManager = (com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY);
					if (authRandom == null || "".equals(authRandom)) {
						notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "认证设备，传入的认证随机数为空");
						return;
					}
					com.newland.mtype.d.a.k.a_2 authData = securityManager.a(com.newland.mtype.f.c_2.a(authRandom, true));
					com.newland.mtype.f.c_2.a(authData.b());
					refreshSecurityInfo();
					logger.debug("auth random=" + authRandom + ",auth data=" + toHexString(authData.a()));
					notifyAuthenticateResult(toHexString(authData.a()), deviceInfo.g());
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(UMSSwipeBasic.ErrorCode.UNKNOWN, "认证设备出错");
				}
			}
		}).start();
	}

	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
		logger.debug("setUMSSwipeDelegate delegate=" + delegate);
		this.bluetoothFlag = true;
		this.delegate = ((UMSSwipeICCDelegate) delegate);

	}

	@Override
	public void startBluetooth(final String name, final String mac) {
		logger.debug("start bluetooth");

		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (connectionState) {
					System.out.println("btstate:" + String.valueOf(connectionState));
					if ((ConnectionStates.ConnectionState.STATE_CONNECTED == connectionState) && (device != null)
							&& (device.e())) {
						System.out.println("BTDeviceInnerState:" + String.valueOf(connectionState)
						+ "\ndevice:" + device.toString()
						+ "\nisAlive:" + device.e() + "  1");
						notifyDeviceConnected();
						return;
					}
					try {
						logger.debug("isBlueTooth" + bluetoothFlag);

						if (!bluetoothFlag) {
							/** usb */
							com.newland.b.g.a_2 usbDeviceParam = new com.newland.b.g.a_2();
							device = deviceFactory.a(context, usbDeviceParam, new com.newland.mtype.b.d_2() {
								@Override
								public Handler a() {
									return null;
								}

								/**
								 * 处理设备断开事件
								 */
								public void handleDeviceEvent(com.newland.mtype.a_2 event, Handler arg1) {
									logger.debug("------>DeviceEventListener");
									connectionState = ConnectionStates.ConnectionState.STATE_DISCONNECTED;
									notifyDeviceDisconnected();
								}

								@Override
								public void a(com.newland.mtype.b.c_2 paramT, Handler paramHandler) {
									handleDeviceEvent((com.newland.mtype.a_2) paramT, paramHandler);
								}
							});

						} else {
							System.out.println("connect to bt device success! name: " + name + " mac:" + mac);
							if ((mac == null) || ("".equals(mac))) {
								notifyDeviceDisconnected();
								notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "蓝牙地址错误");
								return;
							}
							/** 蓝牙 */
							com.newland.b.c.a_2 bluetoothParam = new com.newland.b.c.a_2(mac);
							
							device = deviceFactory.a(context, bluetoothParam, new com.newland.mtype.b.d_2() {
								@Override
								public Handler a() {
									return null;
								}

								/**
								 * 处理设备断开事件
								 */
								public void handleDeviceEvent(com.newland.mtype.a_2 event, Handler arg1) {
									logger.debug("------>DeviceEventListener");
									connectionState = ConnectionStates.ConnectionState.STATE_DISCONNECTED;
									notifyDeviceDisconnected();
								}

								@Override
								public void a(com.newland.mtype.b.c_2 paramT, Handler paramHandler) {
									handleDeviceEvent((com.newland.mtype.a_2) paramT, paramHandler);
								}
							});
						}

						if (device != null) {
							notifyDeviceConnected();
							connectionState = ConnectionStates.ConnectionState.STATE_CONNECTED;
							System.out.println("connect to bt device success! name: " + name + " mac:" + mac);
							try {
								checkBatteryAndNotify();
							} catch (com.newland.mtype.l e) {
								try {
									checkBatteryAndNotify();
								} catch (Exception localException2) {
									logger.error("", localException2);
								}
							} catch (com.newland.mtype.h localh) {
								try {
									checkBatteryAndNotify();
								} catch (Exception localException2) {
									logger.error("", localException2);
								}
							} catch (Exception e) {
								logger.error("check battery error!", e);
							}
						}
					} catch (Exception paraName) {
						System.out.println(paraName);
						notifyDeviceDisconnected();
					}
				}
			}
		}).start();
	}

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
					if ((device != null) && (device.e())) {
						device.d();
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
						com.newland.mtype.d.a.k.c_2 securityManager = (com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY);
						deviceInfo = securityManager.a();	
						
						if (deviceInfo.k() != null) {
							hashtable.put(DeviceInfoKey.bootLoaderVersion.toString(), deviceInfo.k());
						}
						hashtable.put(DeviceInfoKey.hardwareVersion.getLabel(), deviceInfo.d());
						hashtable.put(DeviceInfoKey.firmwareVersion.getLabel(), deviceInfo.b());
						
						hashtable.put(DeviceInfoKey.isSupportedTrack1.getLabel(), "true");
						hashtable.put(DeviceInfoKey.isSupportedTrack2.getLabel(), "true");
						hashtable.put(DeviceInfoKey.isSupportedTrack3.getLabel(), "true");
						hashtable.put(DeviceInfoKey.isSupportedPINPad.getLabel(), "true");

						hashtable.put(DeviceInfoKey.isOldDevice.getLabel(), String.valueOf("false"));
						int state = deviceInfo.c();
						// 设备能力值，按位判断
						hashtable.put(DeviceInfoKey.isSupportedLCD.getLabel(), String.valueOf(isFeatureSupported(8, Integer.valueOf(state))));
						hashtable.put(DeviceInfoKey.isSupportedRFID.getLabel(), String.valueOf(isFeatureSupported(6, Integer.valueOf(state))));
						hashtable.put(DeviceInfoKey.isSupportedIC.getLabel(), String.valueOf(isFeatureSupported(5, Integer.valueOf(state))));
						hashtable.put(DeviceInfoKey.isSupportedPrinter.getLabel(), String.valueOf(isFeatureSupported(7, Integer.valueOf(state))));
						hashtable.put(DeviceInfoKey.isSupportedBluetooth.getLabel(), String.valueOf(isFeatureSupported(2, Integer.valueOf(state))));

						hashtable.put(KsnKey.device_id.getLabel(), nullToEmpty(deviceInfo.g()));
						hashtable.put("", nullToEmpty(deviceInfo.a()));
						hashtable.put(DeviceInfoKey.manufacturer.getLabel(), com.newland.mtype.f.c_2.a(deviceInfo.f()));

						// 产品型号
						byte[] temp = deviceInfo.e();
						hashtable.put(DeviceInfoKey.model.getLabel(), com.newland.mtype.f.c_2.a(temp));

						int batteryLevel = 2;
						try {
							batteryLevelText = getBatteryLevelText();
							com.newland.mtype.d.a.g.a_2 deviceState = device.c();

							int ordinal = Integer.valueOf(batteryLevelText).intValue() == 0 ? 1
									: (Integer.valueOf(batteryLevelText).intValue() / 25) + 1;
							batteryLevel = ordinal;

							// 充电状态
							if (deviceState.a() == 0) {
								hashtable.put(DeviceInfoKey.isCharging.getLabel(), "false");
							} else {
								hashtable.put(DeviceInfoKey.isCharging.getLabel(), "true");
							}
							// usb连接状态
							if (deviceState.b() == 0) {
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
							com.newland.mtype.d.a.c.f emv = (com.newland.mtype.d.a.c.f) device.a(j.COMMON_EMV);
							hashtable.put(DeviceInfoKey.isAIDLoaded.getLabel(), "" + emv.c());
							hashtable.put(DeviceInfoKey.isRIDLoaded.getLabel(), "" + emv.d());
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

	@Override
	public void checkDevice() {
		logger.debug("checkDevice");
		if (!isDeviceConnected()) {
			notifyNoDevice();
		} else {
			notifyCheckDeviceResult(isDevicePresent());
		}
	}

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
						delegate.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, e.getMessage());
					}
				}
			}).start();
		}else{
			transactionActive = false;
			final String orderId = params.get("orderId");
			final String trackRandom = params.get("trackRandom");
			final String authRandom = params.get("authRandom");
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
						if (processPendingReversal()) {
							return;
						}
						// 保存订单号用于冲正
						saveReversalParam(REVERSAL_ORDER_ID_TAG, orderId);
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
				if ((device != null) && device.e()) {
					try {
						logger.debug("isCheckCarding=" + isCheckCarding + "\nisGetCardNoTrans=" + getTrackOnly);
						if (isCheckCarding) {// 正在刷卡，停止刷卡
							stopCardReading();
							isCheckCarding = false;
						} else {
							if (getTrackOnly) {
								Thread.sleep(500L);
								cancelPinInput(); //取消密码键盘输入
								((com.newland.mtype.d.a.g.b_2) device.a(j.COMMON_DEVICEMANAGER)).a();
							}
							device.a();
						}
					} catch (Exception e) {
						e.printStackTrace();
						notifyError(UMSSwipeBasic.ErrorCode.TIMEOUT, "");
					}
				}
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

	@Override
	public void powerOnIcc(UMSSwipeBasic.ICCardType icCardType) {
		logger.debug("powerOnIcc  icCardType=" + icCardType);
		this.icCardType = toIcCardType(icCardType);
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
				return;
			}
			com.newland.mtype.d.a.d.a_2 icCardDevice = (com.newland.mtype.d.a.d.a_2) device.a(j.COMMON_ICCARD);
			String ATR = toHexString(icCardDevice.a(com.newland.mtype.d.a.d.b_2.IC1, icCardType.ordinal()));
			notifyPowerOnResult(true, "FF", ATR, ATR.length());
		} catch (Exception e) {
			e.printStackTrace();
			notifyPowerOnResult(false, "", "", 0);
		}
	}

	@Override
	public void powerOffIcc() {
		logger.debug("powerOffIcc");
		try {
			if (!isDeviceConnected()) {
				notifyNoDevice();
				return;
			}
			final com.newland.mtype.d.a.d.a_2 icCardDevice = (com.newland.mtype.d.a.d.a_2) device.a(j.COMMON_ICCARD);
			icCardDevice.a(com.newland.mtype.d.a.d.b_2.IC1, icCardType);  
			notifyPowerOffResult(true);
		} catch (Exception e) {
			e.printStackTrace();
			notifyPowerOffResult(false);
		}
	}

	@Override
	public void sendApdu(final String apduIn, final int apduInLength) {
		logger.debug("" + apduIn);
		try {			
			if (!isDeviceConnected()) {
				notifyNoDevice();
				return;
			}			
			logger.debug("");
			final com.newland.mtype.d.a.d.a_2 icCardDevice = (com.newland.mtype.d.a.d.a_2) device.a(j.COMMON_ICCARD);		
			byte[] aapduRes = icCardDevice.a(com.newland.mtype.d.a.d.b_2.IC1, icCardType, com.newland.mtype.f.c_2.a(apduIn), timeoutSeconds.intValue(), TimeUnit.SECONDS);

			String commandResponse = toHexString(aapduRes);
			int commandResponseLength = commandResponse.length();
			notifyApduResult(true, commandResponse, commandResponseLength);
		} catch (Exception e) {
			e.printStackTrace();
			notifyApduResult(false, "", 0);
		}
	}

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
					s authResponse = new s();
					String respCode = (String) resPack.get(TransactionDataKey.respCode.toString());
					if (respCode != null && !"".equals(respCode) && !"00".equals(respCode)) {
						clearReversalFlags();
					}	
					if (pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)||pbocOption.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND)||(UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL).equals(pbocOption)||(UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID).equals(pbocOption)||(UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE).equals(pbocOption)   ) {
						emvProcessor.b();
						return;
					}		
					try {
						String scriptData = nullToEmpty(resPack.get(TransactionDataKey.icData.toString()));
						String authCode = nullToEmpty(resPack.get(TransactionDataKey.authCode.toString())); // 授权码
						authResponse.a(respCode);
						authResponse.d(com.newland.mtype.f.c_2.a(scriptData));
						if (authCode != null && !"".equals(authCode) && !"null".equals(authCode)) {
							if (authCode.length() == 6) {
								authResponse.b(authCode.getBytes());
							}
						}
						String ksn = nullToEmpty(resPack.get(TransactionDataKey.pbocKsn.toString()));
						byte[] tempByte = new byte[10];
						if (!ksn.equals("")) {
							System.arraycopy(com.newland.mtype.f.c_2.a(ksn), 0, tempByte, 0, 8);// 长度取8
						}
						authResponse.c(tempByte);
						
					} catch (Exception e) {
						e.printStackTrace();
						notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "" + e.getLocalizedMessage());
					}
					logger.debug("" + authResponse.toString());
					emvProcessor.a(authResponse);
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(UMSSwipeBasic.ErrorCode.TIMEOUT, "二次授权出现异常!(" + e.getLocalizedMessage() + ")");
					try {
						if (!reversalInProgress) {
							reversalInProgress = checkPendingReversal();
						}
						emvProcessor.a();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();		
	}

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
		logger.debug("printInfo  printData=" + printData);
		new Thread(new Runnable() {
			@Override
			public void run() {
				com.newland.mtype.d.a.i.e printerStatus = com.newland.mtype.d.a.i.e.BUSY;
				try {
					if (!isDeviceConnected() || device == null) {
						notifyNoDevice();
						return;
					} else {
						com.newland.mtype.d.a.k.c_2 deviceInfoManager = (com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY);
						deviceInfo = deviceInfoManager.a();
						if (!isFeatureSupported(7, Integer.valueOf(deviceInfo.c()))) {
							notifyPrintResult(UMSSwipeBasic.PrintInfoResult.NOT_SUPPORTED);
							return;
						}

						com.newland.mtype.d.a.i.c_2 printerDevice = (com.newland.mtype.d.a.i.c_2) device.a(j.COMMON_PRINTER);
						printerDevice.a();
						com.newland.mtype.d.a.i.e precondition = printerDevice.b();

						String tempData = printData;

						StringBuffer tempBuffer = new StringBuffer();
						com.newland.mtype.d.a.f.a_2 localKeyLoader = (com.newland.mtype.d.a.f.a_2) device.a(j.COMMON_LCD);
						switch (precondition) {
						case NORMAL:

							// 遍历传入的打印数据
							while ((tempData.length() > 0) || (tempBuffer.toString().length() > 0)) {
								int lengthParam = tempData.length();

								int index = tempData.indexOf("\n");
								logger.debug("打印数据长度：" + lengthParam + "" + index);
								if (index != -1) {
									String str = tempData.substring(0, index + 1);
									logger.debug("" + str);

									tempData = tempData.substring(index + 1);

									int pauseIndex = str.indexOf("*pause");
									if (pauseIndex != -1) {
										try {
											logger.debug("" + tempBuffer.length() + "" + tempBuffer.toString());
											logger.error("下发打印数据=" + tempBuffer.toString());
											com.newland.mtype.d.a.i.d_2 printRet = printerDevice.a(tempBuffer.toString(), timeoutSeconds.intValue(), TimeUnit.SECONDS);

											UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
											if (printRet == com.newland.mtype.d.a.i.d_2.NORMAL) {
												System.out.println("" + printRet);
												tempBuffer = new StringBuffer();
											} else {
												if (printRet == com.newland.mtype.d.a.i.d_2.OUTOF_PAPER) {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													localKeyLoader.a();
													localKeyLoader.a("", 3);

												} else {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
													localKeyLoader.a();
													localKeyLoader.a("", 3);
												}
												notifyPrintResult(printInfoResult);
												return;
											}
										} catch (Exception e) {
											localKeyLoader.a();
											localKeyLoader.a("", 3);
											e.printStackTrace();
											notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
											return;
										}
										// "*pause"之后到行尾为暂停秒数
										String s = str.substring(pauseIndex + 6, str.length() - 1);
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
											L = Integer.valueOf(sing.substring(0, sing.indexOf("*")));
											H = Integer.valueOf(sing.substring(sing.indexOf("*") + 1, sing.length()));

										} catch (Exception e) {
											localKeyLoader.a();
											localKeyLoader.a("", 3);
											e.printStackTrace();
											notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
											return;
										}
										if ((data = src_ff_png = str.indexOf("data:")) != -1) {
											data += 5;
											src_ff_png += 12;
											try {
												String img_type = str.substring(data, src_ff_png);
												com.newland.mtype.d.a.i.d_2 printRet = com.newland.mtype.d.a.i.d_2.NORMAL;
												logger.error("下发打印数据=" + tempBuffer.toString());
												// 发送当前已有数据
												printRet = printerDevice.a(tempBuffer.toString(), timeoutSeconds.intValue(), TimeUnit.SECONDS);
												UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
												if (printRet == com.newland.mtype.d.a.i.d_2.NORMAL) {
													StringBuffer emptyBuffer = new StringBuffer();

													String img_headStr = str.substring(src_ff_png, index);
													String img_leadStr = str.substring(0, src_ff_png);

													byte[] img_b = ImageDataDecoder.decode(img_headStr, 2);

													Bitmap bitmap = BitmapFactory.decodeByteArray(img_b, 0, img_b.length);

													// 处理成打印后的尺寸
													Bitmap scaledImg = scaleBitmap(bitmap, L, H);
													byte[][] data2 = toBitRows(scaledImg);
													int width = scaledImg.getWidth();
													int bytesPerLine = bytesPerBlock(width);

													logger.error("下发打印数据=" + emptyBuffer.toString());
													printRet = printerDevice.a(emptyBuffer.toString(), timeoutSeconds.intValue(), TimeUnit.SECONDS);
													printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
													if (printRet == com.newland.mtype.d.a.i.d_2.NORMAL) {
														StringBuffer imageBuffer = new StringBuffer();
														imageBuffer.append(img_leadStr + "\n");

														logger.error("下发打印数据=" + imageBuffer.toString());
														printRet = printerDevice.a(imageBuffer.toString(), timeoutSeconds.intValue(), TimeUnit.SECONDS);
														if (printRet != com.newland.mtype.d.a.i.d_2.NORMAL) {
															if (printRet == com.newland.mtype.d.a.i.d_2.OUTOF_PAPER) {
																printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
																localKeyLoader.a();
																localKeyLoader.a("", 3);

															} else {
																printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
																localKeyLoader.a();
																localKeyLoader.a("", 3);
															}
															notifyPrintResult(printInfoResult);
															return;
														}
														tempBuffer = new StringBuffer();
														int startLines = 0;
														while (startLines < (data2.length - 1)) {
															int numberOfLines = Math.min(bytesPerLine, (data2.length - startLines));
															byte[] mData = new byte[0];
															for (int i = startLines; i < (startLines + numberOfLines); i++) {
																mData = com.newland.mtype.f.c_2.a(mData, data2[i]);
															}
															mData = com.newland.mtype.f.c_2.a(mData, "\n".getBytes());
															precondition = printerDevice.b();

															if (precondition == com.newland.mtype.d.a.i.e.OUTOF_PAPER) {
																notifyPrintResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
																return;
															}
															// 打印图片
															printerDevice.a(mData, timeoutSeconds.intValue(), TimeUnit.SECONDS);
															tempBuffer = new StringBuffer();
															startLines += bytesPerLine;
														}
														continue;
													} else {
														if (printRet == com.newland.mtype.d.a.i.d_2.OUTOF_PAPER) {
															printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
														} else {
															printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
														}
														notifyPrintResult(printInfoResult);
														return;
													}
												} else {
													if (printRet == com.newland.mtype.d.a.i.d_2.OUTOF_PAPER) {
														printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
														localKeyLoader.a();
														localKeyLoader.a("", 3);
													} else {
														printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
														localKeyLoader.a();
														localKeyLoader.a("", 3);
													}
													notifyPrintResult(printInfoResult);
													return;
												}
											} catch (Exception e) {
												localKeyLoader.a();
												localKeyLoader.a("" + precondition.toString(), 3);
												e.printStackTrace();
												notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
												return;
											}
										}
									}

									try {
										if ((tempBuffer.toString().getBytes("").length
												+ str.getBytes("").length) >= 1000) {
											logger.debug("" + tempBuffer.length() + ""
													+ tempBuffer.toString());
											logger.error("下发打印数据="
													+ tempBuffer.toString());
											com.newland.mtype.d.a.i.d_2 printRet = printerDevice
													.a(tempBuffer.toString(),
															timeoutSeconds.intValue(),
															TimeUnit.SECONDS);

											UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
											if (printRet == com.newland.mtype.d.a.i.d_2.NORMAL) {
												tempBuffer = new StringBuffer();
											} else {
												if (printRet == com.newland.mtype.d.a.i.d_2.OUTOF_PAPER) {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													localKeyLoader.a();
													localKeyLoader.a("", 3);

												} else {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
													localKeyLoader.a();
													localKeyLoader.a("" + printRet.toString(), 3);
												}
												notifyPrintResult(printInfoResult);
												return;
											}
										}
										tempBuffer.append(str);
									} catch (Exception e) {
										localKeyLoader.a();
										localKeyLoader.a("", 3);
										e.printStackTrace();
										notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
										return;
									}
								} else {
									try {
										if (tempBuffer.toString().length() > 0) {
											logger.debug("" + tempBuffer.length() + ""
													+ tempBuffer.toString());
											logger.error("下发打印数据="
													+ tempBuffer.toString());
											com.newland.mtype.d.a.i.d_2 printRet = printerDevice
													.a(tempBuffer.toString(),
															timeoutSeconds.intValue(),
															TimeUnit.SECONDS);

											UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
											if (printRet == com.newland.mtype.d.a.i.d_2.NORMAL) {
												tempBuffer = new StringBuffer();
											} else {
												if (printRet == com.newland.mtype.d.a.i.d_2.OUTOF_PAPER) {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													localKeyLoader.a();
													localKeyLoader.a("", 3);

												} else {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
													localKeyLoader.a();
													localKeyLoader.a("", 3);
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
											com.newland.mtype.d.a.i.d_2 printRet = printerDevice
													.a(tempBuffer.toString(),
															timeoutSeconds.intValue(),
															TimeUnit.SECONDS);

											UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
											if (printRet == com.newland.mtype.d.a.i.d_2.NORMAL) {
												tempBuffer = new StringBuffer();
												continue;
											} else {
												if (printRet == com.newland.mtype.d.a.i.d_2.OUTOF_PAPER) {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													localKeyLoader.a();
													localKeyLoader.a("", 3);

												} else {
													printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
													localKeyLoader.a();
													localKeyLoader.a("", 3);
												}
												notifyPrintResult(printInfoResult);
												return;
											}
										}
										tempBuffer.append(tempData);
										logger.debug("" + tempBuffer.length() + ""
												+ tempBuffer.toString());
										logger.error("下发打印数据=" + tempBuffer.toString());
										com.newland.mtype.d.a.i.d_2 printRet = printerDevice.a(tempBuffer.toString(),
												timeoutSeconds.intValue(),
												TimeUnit.SECONDS);

										UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
										if (printRet == com.newland.mtype.d.a.i.d_2.NORMAL) {
											tempData = "";
											tempBuffer = new StringBuffer();
											continue;
										} else {
											if (printRet == com.newland.mtype.d.a.i.d_2.OUTOF_PAPER) {
												printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
												localKeyLoader.a();
												localKeyLoader.a("", 3);

											} else {
												printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
												localKeyLoader.a();
												localKeyLoader.a("", 3);
											}
											notifyPrintResult(printInfoResult);
											return;
										}
									} catch (Exception e) {
										localKeyLoader.a();
										localKeyLoader.a("", 3);
										e.printStackTrace();
										notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
										return;
									}
								}
							}

							precondition = printerDevice.b();
							UMSSwipeBasic.PrintInfoResult printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
							switch (precondition) {
							case NORMAL:
								printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
								localKeyLoader.a();
								localKeyLoader.a("", 3);
								Thread.sleep(3000);
								break;
							case OUTOF_PAPER:
								printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
								localKeyLoader.a();
								localKeyLoader.a("", 3);
								break;
							default:
								printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
								break;
							}
							logger.debug("");
							notifyPrintResult(printInfoResult);
							break;
						case OUTOF_PAPER:
							localKeyLoader.a();
							localKeyLoader.a("", 3);
							notifyPrintResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
							return;
						default:
							// 打印机出现异常
							localKeyLoader.a();
							localKeyLoader.a("\n      打印出现其他异常", 3);
							notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
							return;
						}
					}
				} catch (Exception e) {
					try {
						com.newland.mtype.d.a.f.a_2 localKeyLoader = (com.newland.mtype.d.a.f.a_2) device.a(j.COMMON_LCD);
						localKeyLoader.a();
						localKeyLoader.a("", 3);
					} catch (Exception e1) {
						e.printStackTrace();
					}
					e.printStackTrace();
					notifyPrintResult(UMSSwipeBasic.PrintInfoResult.FAIL);
				}
			}
		}).start();
	}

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
					startPinInput(com.newland.mtype.d.a.h.a_2.USE_ACCT_HASH, swipeResult.b().b());
				} catch (Exception e) {
					e.printStackTrace();
					try {
						((com.newland.mtype.d.a.f.a_2) device.a(j.COMMON_LCD)).a();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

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
					com.newland.mtype.d.a.c.f emvImplamentation = (com.newland.mtype.d.a.c.f) device.a(j.COMMON_EMV);
					if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)) {
						if ((AIDData == null) || ("".equals(AIDData))) {
							notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "");
							return;
						}
					}
					switch (operation) {
					case REMOVE_ALL:
						emvImplamentation.a();
						break;
					case REMOVE:
						emvImplamentation.d(com.newland.mtype.f.c_2.a(AIDData));
						break;
					case ADD:
						emvImplamentation.c(com.newland.mtype.f.c_2.a(AIDData));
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
					com.newland.mtype.d.a.c.f emvImplamentation = (com.newland.mtype.d.a.c.f) device.a(j.COMMON_EMV);
					if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)) {
						if ((RIDData == null) || ("".equals(RIDData))) {
							notifyError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "");
							return;
						}
					}

					switch (operation) {
					case REMOVE_ALL:
						emvImplamentation.a((byte[])null);
						break;
					case REMOVE:
						emvImplamentation.b(com.newland.mtype.f.c_2.a(RIDData));
						break;
					case ADD: {
						com.newland.mtype.e.b_2 tlvPackage = com.newland.mtype.f.c_2.a();
						tlvPackage.a(com.newland.mtype.f.c_2.a(RIDData));

						byte[] rid = tlvPackage.a(40710); // 9F06
						byte[] capkIndexBytes = tlvPackage.a(40738); // 9F22
						int capkIndex = com.newland.mtype.f.c_2.c(capkIndexBytes, 0, capkIndexBytes.length, true);
						int hashAlg = Integer.valueOf(com.newland.mtype.f.c_2.a(tlvPackage.a(57094))); // DF06
						int keyAlg = Integer.valueOf(com.newland.mtype.f.c_2.a(tlvPackage.a(57095))); // DF07
						byte[] modulus = tlvPackage.a(57090); // DF02
						byte[] exponent = tlvPackage.a(57092); // DF04
						byte[] checksum = tlvPackage.a(57091); // DF03
						String expiryDate = new String(tlvPackage.a(57093)); // DF05
						emvImplamentation.a(rid, new com.newland.mtype.d.a.c.c_2(capkIndex, hashAlg, keyAlg, modulus, exponent, checksum, expiryDate));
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

	@Override
	public void upgradeFirmware(final byte[] firmware) {
		logger.debug("upgradeFirmware");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				com.newland.mtype.d.a.g.b_2 deviceManager = (com.newland.mtype.d.a.g.b_2) device.a(j.COMMON_DEVICEMANAGER);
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
						com.newland.mtype.d.a.g.f stage;
						if (firstPacket) {
							stage = com.newland.mtype.d.a.g.f.START;
						} else {
							stage = com.newland.mtype.d.a.g.f.UPDATING;
						}
						if (read == 1024) {
							deviceManager.a(stage, buffer);
							sent += read;
							firstPacket = false;
						} else {
							byte[] lastPacket = new byte[read];
							System.arraycopy(buffer, 0, lastPacket, 0, lastPacket.length);
							deviceManager.a(stage, lastPacket);
							sent += read;
						}
						notifyUpgradeProgress(UMSSwipeBasic.UpgradeFirmwareInfo.LOADING, String.valueOf((float) sent / total * 100.0F));
					}
					if (deviceManager.a(com.newland.mtype.d.a.g.f.END, null).a() == com.newland.mtype.d.a.g.e.SUCCESS) {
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
					com.newland.mtype.d.a.k.c_2 securityManager = (com.newland.mtype.d.a.k.c_2) device.a(j.COMMON_SECURITY);
					Hashtable<String, String> deviceObj = new Hashtable<String, String>();
					deviceInfo = securityManager.a();
					deviceObj.put(KsnKey.device_id.getLabel(), deviceInfo.g());
					deviceObj.put(KsnKey.trackKsn.getLabel(), deviceInfo.i());
					deviceObj.put(KsnKey.pbocKsn.getLabel(), deviceInfo.j());
					deviceObj.put(KsnKey.pinKsn.getLabel(), deviceInfo.h());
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
	private class SyncCallback<T extends com.newland.mtype.b.c_2> implements com.newland.mtype.b.d_2<T> {
		private T result;
		private final Object lock = new Object();
		private boolean done = false;

		@Override
		public Handler a() {
			return null;
		}

		@Override
		public void a(T event, Handler handler) {
			result = event;
			synchronized (lock) {
				done = true;
				lock.notify();
			}
		}

		void awaitResult() throws InterruptedException {
			synchronized (lock) {
				if (!done) {
					lock.wait();
				}
			}
		}
	}
}
