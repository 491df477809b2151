// Stand-in of the UMS payment server (not the real server) that the mPOS module (com.chinaums.mpos) talks to under
// /ums/<functionCode>. Frame both ways: 8 ASCII digits = length of the rest, 16-char sequence, 2 ASCII digits =
// length of the function code, the function code, then the JSON body (UTF-8). Replies carry errCode "0000" or an
// error code with errInfo.
// It keeps per merchant (merchantId from the request's riskInfo) the merchant settings, the booked orders and the
// card deals done on them, and answers each action from them: book, order query, pay / pre-authorise / withdraw by
// msgType (with the issuer's field 55 for an IC card's second authorisation), void, refund (against the original
// order), pre-authorisation complete and cancels, reversal, IC upload,
// signatures, receipt query, totals (bill print) and a card's balance (refunds and voids minus payments in the log).
// Payments are approved only for a booked, unpaid order of the same merchant; it never pays by itself.
// Orders are also listed in the shared store: StubServer.store().list(merchantId, "ums_orders").
// Register: server.handle("/ums/", new UmsHandler(server)) (StubServer lists it in PARTS).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ums.upos.uapi.UposDeviceService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.KeyType;

import static stubserver.Store.obj;
import static stubserver.Store.str;

public final class UmsHandler implements StubServer.Handler {
	/** order states as the module reads them: 0 unpaid, 1 paid, 4 cancelled (voided / reversed / refunded) */
	static final String UNPAID = "0", PAID = "1", CANCELLED = "4";

	private final Store store;
	private final Random random = new Random();
	/** merchantId -> settings */
	final Map<String, JsonObject> merchants = new LinkedHashMap<>();
	/** orderId -> order (with its deal once paid) */
	final Map<String, JsonObject> orders = new LinkedHashMap<>();
	/** every card deal and refund, in order */
	final List<JsonObject> log = new ArrayList<>();
	/** uploaded error logs */
	final List<JsonObject> errorLogs = new ArrayList<>();
	private int seq;

	public UmsHandler(StubServer server) {
		this.store = server.getStore();
	}

	@Override
	public Object handle(StubServer.Req r) {
		byte[] frame = r.body.getBytes(StandardCharsets.UTF_8);
		String sequence = new String(frame, 8, 16, StandardCharsets.US_ASCII);
		int fcLength = Integer.parseInt(new String(frame, 24, 2, StandardCharsets.US_ASCII));
		String fc = new String(frame, 26, fcLength, StandardCharsets.US_ASCII);
		String text = new String(frame, 26 + fcLength, frame.length - 26 - fcLength, StandardCharsets.UTF_8);
		JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		JsonObject reply;
		synchronized (store) {
			try {
				reply = serve(fc, req);
				reply.addProperty("errCode", "0000");
				reply.addProperty("errInfo", "");
			} catch (Refused e) {
				reply = obj("errCode", e.code, "errInfo", e.getMessage());
			}
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		byte[] fcBytes = fc.getBytes(StandardCharsets.US_ASCII);
		byte[] head = (String.format("%08d", 16 + 2 + fcBytes.length + body.length) + sequence + String.format("%02d", fcBytes.length) + fc)
				.getBytes(StandardCharsets.US_ASCII);
		byte[] out = new byte[head.length + body.length];
		System.arraycopy(head, 0, out, 0, head.length);
		System.arraycopy(body, 0, out, head.length, body.length);
		return new StubServer.Reply(200, "application/octet-stream", out);
	}

	static final class Refused extends RuntimeException {
		final String code;

		Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private JsonObject serve(String fc, JsonObject req) {
		JsonObject risk = req.has("riskInfo") && !req.get("riskInfo").isJsonNull()
				? JsonParser.parseString(str(req, "riskInfo")).getAsJsonObject() : new JsonObject();
		String mid = str(req, "billsMID").isEmpty() ? str(risk, "merchantId") : str(req, "billsMID");
		String tid = str(req, "billsTID").isEmpty() ? str(risk, "termId") : str(req, "billsTID");
		switch (fc) {
			case "GetMerchantInfo":
				return merchant(mid).deepCopy();
			case "GetServerTime":
				return obj("ServerTime", time("yyyyMMddHHmm")); // the module appends the seconds ("00")
			case "ThirdPartyBookOrder":
				return book(req, mid, tid);
			case "GetOrderInfo":
			case "ThirdPartyGetOrderInfo":
				return orderInfo(order(req, mid));
			case "Pay":
			case "PreAuthorizationComplete":
			case "PreAuthCancel":
			case "AcquireCancel":
			case "ForeignCardCancel":
			case "Refund":
			case "BalanceInquiry":
				return issuer(card(fc, req, mid, tid, risk), str(req, "icCardData"));
			case "ICUpload":
				order(req, mid).addProperty("tc", str(req, "tcIcData"));
				return new JsonObject();
			case "GeneralReverse":
				return reverse(order(req, mid));
			case "ForeignCardQueryER": {
				String platformSeqId = String.format("%012d", ++seq);
				order(req, mid).addProperty("exchangeRateSeqId", platformSeqId);
				return obj("platformSeqId", platformSeqId);
			}
			case "SendReceiptSign": {
				JsonObject o = order(req, mid);
				for (String k : new String[]{"signData", "phoneNumber", "email", "salesSlip"})
					if (!str(req, k).isEmpty()) o.addProperty(k, str(req, k));
				if (req.has("remarks") && req.get("remarks").isJsonArray()) o.add("remarks", req.get("remarks"));
				if (!"1".equals(str(req, "notUpdateSignState"))) o.addProperty("signState", "1");
				return new JsonObject();
			}
			case "ReceiptSignStateUpdate":
				order(req, mid).addProperty("signState", str(req, "signState").isEmpty() ? "1" : str(req, "signState"));
				return new JsonObject();
			case "OrderInquiry":
				return receipt(order(req, mid));
			case "PrintBill":
				return totals(mid, tid, str(req, "employee"));
			case "PostErrorInfo":
				req.addProperty("merchantId", mid);
				errorLogs.add(req);
				return new JsonObject();
			default:
				throw new Refused("9999", "不支持的交易: " + fc);
		}
	}

	private JsonObject merchant(String mid) {
		if (mid.isEmpty()) throw new Refused("1001", "商户号为空");
		return merchants.computeIfAbsent(mid, k -> obj("isAllowLocNull", "1", "isSupportSignatureLess", "0",
				"supportSignatureLessAmount", "0", "paperSign", "0", "secuityCode", String.format("%08d", random.nextInt(100000000)),
				"verifyElementsList", new JsonArray(),
				"qPassPayParams", obj("isNeedPIN", "1", "isUseCDCVM", "0", "isUseBINA", "0", "isUseBINB", "0", "qpsLimit", "30000")));
	}

	private JsonObject book(JsonObject req, String mid, String tid) {
		merchant(mid);
		String msgType = str(req, "msgType");
		String origin = str(req, "originOrderId");
		if ("69901540".equals(msgType) || "69902543".equals(msgType)) {
			// refunds and pre-authorisation completions are booked against their original order
			JsonObject original = orders.get(origin);
			if (original == null || !mid.equals(str(original, "merchantId")) || !PAID.equals(str(original, "orderState")))
				throw new Refused("2001", "原订单不存在或未支付");
		}
		long amount = cents(str(req, "amount"));
		if (amount <= 0 && !"61000507".equals(msgType)) throw new Refused("2002", "金额错误");
		String orderId = time("yyyyMMddHHmmss") + String.format("%04d", ++seq % 10000);
		JsonObject o = obj("orderId", orderId, "merOrderId", str(req, "merOrderId"), "merchantId", mid, "termId", tid,
				"bookMsgType", msgType, "amount", String.valueOf(amount), "originOrderId", origin, "authNo", str(req, "authNo"),
				"operator", str(req, "operator"), "memo", str(req, "memo"), "orderState", UNPAID, "created", time("yyyyMMddHHmmss"));
		orders.put(orderId, o);
		store.list(mid, "ums_orders").add(o);
		return obj("orderId", orderId);
	}

	private JsonObject order(JsonObject req, String mid) {
		JsonObject o = orders.get(str(req, "orderId"));
		if (o == null && !str(req, "merOrderId").isEmpty())
			for (JsonObject each : orders.values())
				if (str(each, "merOrderId").equals(str(req, "merOrderId"))) o = each;
		if (o == null || (!mid.isEmpty() && !mid.equals(str(o, "merchantId")))) throw new Refused("2003", "订单不存在");
		return o;
	}

	private JsonObject orderInfo(JsonObject o) {
		JsonObject r = obj("orderId", str(o, "orderId"), "merOrderId", str(o, "merOrderId"), "orderAmt", str(o, "amount"),
				"totalAmount", str(o, "amount"), "orderState", str(o, "orderState"), "payState", str(o, "orderState"),
				"serverTime", time("yyyyMMddHHmmss"), "authNo", str(o, "authNo"), "memo", str(o, "memo"), "Operator", str(o, "operator"),
				"saleType", str(o, "saleType"), "voucherDate", str(o, "voucherDate"), "voucherTime", str(o, "voucherTime"),
				"respCode", str(o, "respCode"), "batchNo", str(o, "batchNo"), "bankCardId", str(o, "pAccount"));
		JsonArray set = new JsonArray();
		for (String k : new String[]{"orderId", "merOrderId", "amount", "payState", "authNo", "merchantId", "termId", "bankcardid", "posSeqId", "refId", "signState"}) {
			String v = "payState".equals(k) ? str(o, "orderState") : "bankcardid".equals(k) ? str(o, "pAccount") : "posSeqId".equals(k) ? str(o, "voucherNo") : str(o, k);
			set.add(obj("key", k, "value", v));
		}
		r.add("resultSet", set);
		return r;
	}

	/** every action that reads a card (or works on a paid order without one), told apart by function code and msgType */
	private JsonObject card(String fc, JsonObject req, String mid, String tid, JsonObject risk) {
		merchant(mid);
		String msgType = str(req, "msgType");
		String pan = pan(req);
		if ("BalanceInquiry".equals(fc)) {
			long balance = 0;
			for (JsonObject d : log)
				if (pan.equals(str(d, "pan"))) balance += Long.parseLong(str(d, "signedAmount"));
			JsonObject o = order(req, mid);
			o.addProperty("balance", String.valueOf(balance));
			return deal(obj("balance", String.valueOf(balance)), o, pan, "0", msgType);
		}
		JsonObject o = order(req, mid);
		if ("AcquireCancel".equals(fc) || "ForeignCardCancel".equals(fc) || msgType.startsWith("5")
				|| "PreAuthCancel".equals(fc) || "29905543".equals(msgType) || "29906543".equals(msgType)) {
			// void: the original order must be paid; it is cancelled and its amount given back
			if (!PAID.equals(str(o, "orderState"))) throw new Refused("3001", "原交易不能撤销");
			if (("PreAuthCancel".equals(fc) || "29905543".equals(msgType)) && !str(req, "authNo").isEmpty()
					&& !str(req, "authNo").equals(str(o, "authNo")))
				throw new Refused("3002", "授权码不符");
			o.addProperty("orderState", CANCELLED);
			return deal(new JsonObject(), o, pan.isEmpty() ? str(o, "pan") : pan, str(o, "amount"), msgType);
		}
		if ("Refund".equals(fc) || msgType.startsWith("3")) {
			JsonObject original = orders.get(str(o, "originOrderId"));
			if (!UNPAID.equals(str(o, "orderState")) || original == null || !PAID.equals(str(original, "orderState")))
				throw new Refused("3003", "原交易不能退货");
			long refunded = Long.parseLong(str(original, "refunded").isEmpty() ? "0" : str(original, "refunded")) + cents(str(o, "amount"));
			if (refunded > cents(str(original, "amount"))) throw new Refused("3004", "退货金额超过原交易金额");
			original.addProperty("refunded", String.valueOf(refunded));
			o.addProperty("orderState", PAID);
			if (!str(req, "refundCode").isEmpty()) o.addProperty("refundCode", str(req, "refundCode"));
			return deal(new JsonObject(), o, pan.isEmpty() ? str(original, "pan") : pan, str(o, "amount"), msgType);
		}
		// payment, pre-authorisation, its completion, withdrawal: the booked order must still be unpaid
		if (!UNPAID.equals(str(o, "orderState"))) throw new Refused("3005", "订单已支付");
		if ("29902543".equals(msgType) || "PreAuthorizationComplete".equals(fc)) {
			// a completion may go without the card: it draws on the pre-authorisation
			JsonObject original = orders.get(str(o, "originOrderId"));
			if (original == null || !PAID.equals(str(original, "orderState")) || !str(original, "completedBy").isEmpty())
				throw new Refused("3006", "原预授权不存在或已完成");
			if (!str(o, "authNo").isEmpty() && !str(o, "authNo").equals(str(original, "authNo"))) throw new Refused("3002", "授权码不符");
			original.addProperty("completedBy", str(o, "orderId"));
			if (pan.isEmpty()) pan = str(original, "pan");
		} else if (pan.isEmpty() && str(req, "paySerialNum").isEmpty() && str(req, "track2DataKsn").isEmpty() && str(req, "icCardData").isEmpty()) {
			throw new Refused("3007", "无卡数据");
		}
		o.addProperty("orderState", PAID);
		// a completion keeps the authorisation number of its pre-authorisation
		JsonObject preAuth = "29902543".equals(msgType) || "PreAuthorizationComplete".equals(fc) ? orders.get(str(o, "originOrderId")) : null;
		o.addProperty("authNo", preAuth != null ? str(preAuth, "authNo") : String.format("%06d", random.nextInt(1000000)));
		o.addProperty("paySerialNum", str(req, "paySerialNum"));
		return deal(new JsonObject(), o, pan, "-" + str(o, "amount"), msgType);
	}

	/** records a deal on the order and in the log, and fills the pay reply */
	private JsonObject deal(JsonObject reply, JsonObject o, String pan, String signedAmount, String msgType) {
		String voucherNo = String.format("%06d", ++seq % 1000000);
		o.addProperty("pan", pan);
		o.addProperty("pAccount", mask(pan));
		o.addProperty("voucherNo", voucherNo);
		o.addProperty("batchNo", "000001");
		o.addProperty("refId", time("HHmmss") + voucherNo);
		o.addProperty("voucherDate", time("MMdd"));
		o.addProperty("voucherTime", time("HHmmss"));
		o.addProperty("respCode", "00");
		o.addProperty("msgType", msgType);
		JsonObject d = obj("orderId", str(o, "orderId"), "merchantId", str(o, "merchantId"), "termId", str(o, "termId"),
				"operator", str(o, "operator"), "msgType", msgType, "pan", pan, "amount", str(o, "amount"), "signedAmount", signedAmount,
				"time", time("yyyyMMddHHmmss"));
		if (!"0".equals(signedAmount)) log.add(d);
		for (String k : new String[]{"orderId", "merOrderId", "amount", "authNo", "voucherNo", "batchNo", "refId", "voucherDate", "voucherTime",
				"respCode", "operator", "pAccount", "paySerialNum"})
			reply.addProperty(k, str(o, k));
		reply.addProperty("merchantId", str(o, "merchantId"));
		reply.addProperty("termId", str(o, "termId"));
		reply.addProperty("billsMID", str(o, "merchantId"));
		reply.addProperty("billsTID", str(o, "termId"));
		reply.addProperty("dealDate", time("yyyy-MM-dd HH:mm:ss"));
		reply.addProperty("salesSlip", String.join("\n", slip(o)));
		return reply;
	}

	/**
	 * The issuer's answer to an IC card's online request (field 55 of the reply, for the card's second authorisation):
	 * issuer authentication data (tag 91: ARPC over the card's ARQC 9F26 and the response code, then the response code)
	 * and the authorisation response code (8A). Field 55 that can't be read as TLV with an ARQC (a magstripe card, or
	 * field 55 encrypted under the terminal's key, which this stand-in doesn't decrypt) gets no issuer data.
	 * No issuer key is had here: the ARPC is a SHA-1 over ARQC, ATC and response code, as the reader stand-in checks it.
	 */
	private static JsonObject issuer(JsonObject reply, String field55) {
		Map<String, String> tags = new LinkedHashMap<>();
		try {
			for (int i = 0; i < field55.length(); ) {
				int t = (Integer.parseInt(field55.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
				String tag = field55.substring(i, i + t).toUpperCase();
				int len = Integer.parseInt(field55.substring(i + t, i + t + 2), 16);
				tags.put(tag, field55.substring(i + t + 2, i + t + 2 + 2 * len).toUpperCase());
				i += t + 2 + 2 * len;
			}
		} catch (RuntimeException e) {
			tags.clear();
		}
		if (!tags.containsKey("9F26") || !"00".equals(str(reply, "respCode"))) return reply;
		String arc = "3030";
		reply.addProperty("icCardData", "910A" + arpc(tags.get("9F26"), tags.getOrDefault("9F36", ""), arc) + arc + "8A02" + arc);
		return reply;
	}

	private static String arpc(String arqc, String atc, String arc) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("SHA-1").digest(("ARPC" + arqc + atc + arc).getBytes(StandardCharsets.US_ASCII));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) sb.append(String.format("%02X", d[i] & 0xFF));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private JsonObject reverse(JsonObject o) {
		if (PAID.equals(str(o, "orderState"))) {
			o.addProperty("orderState", UNPAID);
			for (int i = log.size() - 1; i >= 0; i--)
				if (str(log.get(i), "orderId").equals(str(o, "orderId"))) {
					log.remove(i);
					break;
				}
		}
		return new JsonObject();
	}

	private JsonObject receipt(JsonObject o) {
		if (!PAID.equals(str(o, "orderState")) && !CANCELLED.equals(str(o, "orderState"))) throw new Refused("4001", "订单未支付");
		JsonArray lines = new JsonArray();
		for (String l : slip(o)) lines.add(l);
		JsonObject r = obj("amount", str(o, "amount"), "merOrderId", str(o, "merOrderId"), "phoneNumber", str(o, "phoneNumber"));
		r.add("paperSalesSlipDetails", lines);
		r.add("remarks", o.has("remarks") ? o.get("remarks") : new JsonArray());
		return r;
	}

	private List<String> slip(JsonObject o) {
		List<String> l = new ArrayList<>();
		l.add("商户号(MERCHANT NO.): " + str(o, "merchantId"));
		l.add("终端号(TERMINAL NO.): " + str(o, "termId"));
		l.add("卡号(CARD NO.): " + str(o, "pAccount"));
		l.add("凭证号(VOUCHER NO.): " + str(o, "voucherNo"));
		l.add("授权码(AUTH NO.): " + str(o, "authNo"));
		l.add("订单号(ORDER NO.): " + str(o, "orderId"));
		l.add("金额(AMOUNT): " + yuan(cents(str(o, "amount"))));
		return l;
	}

	/** successful payments of the terminal (and operator, when given) not voided or refunded */
	private JsonObject totals(String mid, String tid, String employee) {
		long count = 0, amount = 0;
		for (JsonObject d : log)
			if (mid.equals(str(d, "merchantId")) && tid.equals(str(d, "termId"))
					&& (employee.isEmpty() || employee.equals(str(d, "operator")))) {
				long signed = Long.parseLong(str(d, "signedAmount"));
				if (signed < 0) {
					count++;
					amount -= signed;
				} else {
					count--;
					amount -= signed;
				}
			}
		return obj("totalCountSuccess", String.valueOf(count), "totalAmountSuccess", String.valueOf(amount),
				"paperSalesSlipDetail", "商户号: " + mid + "\n终端号: " + tid + "\n总笔数: " + count + "\n总金额: " + yuan(amount));
	}

	/** the card number from the request's track 2 ("PAN=YYMM..." or "PAN D YYMM..."); "" when it is absent */
	private static String pan(JsonObject req) {
		String track = track2(req);
		int sep = track.indexOf('=') >= 0 ? track.indexOf('=') : track.indexOf('D');
		String pan = sep > 0 ? track.substring(0, sep) : track;
		return pan.matches("[0-9]{12,19}") ? pan : "";
	}

	/**
	 * Track 2 as the terminal sent it, encrypted under the terminal's keys, which the host holds by its serial number (boxId)
	 * and decrypts with the request's track KSN: the smart POS (U-API stand-in, a 10-byte KSN) encrypts the order id's last
	 * 12 characters, its 6-byte random, its device id and then track 2; the Newland reader (an 8-byte KSN) XORs track 2 with
	 * the SHA-1 of its serial number and the KSN.
	 */
	private static String track2(JsonObject req) {
		String serial = str(req, "boxId"), ksn = str(req, "trackKsn");
		byte[] data = HexFormat.of().parseHex(str(req, "track2DataKsn"));
		if (data.length == 0) return "";
		if (ksn.length() == 16) {
			try {
				MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
				sha1.update(serial.getBytes(StandardCharsets.US_ASCII));
				byte[] key = sha1.digest(HexFormat.of().parseHex(ksn));
				for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
				return new String(data, StandardCharsets.US_ASCII);
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		UposDeviceService host = new UposDeviceService();
		host.serialNumber = serial;
		String clear = host.hostDecrypt(KeyType.APP, ksn, str(req, "track2DataKsn"));
		return new String(HexFormat.of().parseHex(clear.substring(24 + 12 + serial.length())), StandardCharsets.US_ASCII);
	}

	private static String mask(String pan) {
		return pan.length() < 10 ? pan : pan.substring(0, 6) + "******".substring(0, Math.min(6, pan.length() - 10)) + pan.substring(pan.length() - 4);
	}

	private static long cents(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String yuan(long cents) {
		return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
	}

	private static String time(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
