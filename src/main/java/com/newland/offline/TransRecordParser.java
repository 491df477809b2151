/*
 * Decodes a raw byte block of fixed-length transaction records into TransInfo objects.
 * parseRecords hex-encodes the bytes with toHex and cuts the text into 86-character records. It
 * reads time, amount, terminal id and type from fixed offsets, passing the time to formatDateTime
 * and the type code to parseType.
 */
package com.newland.offline;

import com.newland.mtype.util.ByteUtils;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class TransRecordParser {
	private static LeveledLogger logger = LogFactory.getLogger(TransRecordParser.class);

	/**
	 * @param dateTime 时间格式为：yyyyMMddHHmmss
	 * @return 字符串sDate2
	 */
	private static String formatDateTime(String dateTime) {
		// Parsing is lenient by default, so out-of-range fields may roll over instead of failing;
		// on a ParseException the method returns null.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date;
		String sDate2 = null;
		try {
			date = sdf1.parse(dateTime);
			sDate2 = sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sDate2;
	}

	public static ArrayList<TransInfo> parseRecords(byte[] key) {
		ArrayList<TransInfo> datas = new ArrayList<TransInfo>();
		// A null input gives an empty list rather than an exception.
		if (key == null)
			return datas;
		String res = toHex(key);
		// Each record is 86 hex characters followed by a one-byte ";" separator (88 in all), so
		// records are taken at fixed positions and separator bytes inside a record are kept.
		// len counts the complete records.
		int len = (res.length() + 2) / 88;
		// For example, 176 hex characters give (176+2)/88 = 2 records, and a last record of 86
		// characters with no separator still counts: (86+2)/88 = 1.
		String[] fs_ = new String[len];
		for (int i = 0; i < len; i++) {
			fs_[i] = res.substring(i * 88, i * 88 + 86);
		}

		for (int i = 0; i < len; i++) {
			String rec = fs_[i];
			TransInfo tf = new TransInfo();
			// Only the century is taken from the current year: its first two digits are prefixed
			// to the record's 12-digit yyMMddHHmmss time to form yyyyMMddHHmmss.
			String date = Calendar.getInstance().get(Calendar.YEAR) + "";
			String time = date.substring(0,2) + rec.substring(0, 12);
			tf.setTime(formatDateTime(time));
			// Characters 13 to 23 are read as an 11-digit decimal amount; a non-digit there throws
			// NumberFormatException out of the method.
			tf.setAmount(Integer.parseInt(rec.substring(13, 24)));
			// The record's last byte, characters 84 and 85, is the type code.
			tf.setType(parseType(rec.substring(84, 86)));
			try {
				// Characters 44 to 83 are 20 bytes of GBK text holding the terminal id.
				tf.setTerminalId(new String(ByteUtils.hexToBytes(rec.substring(44,84)), "gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
			}
			logger.error(rec.substring(44,84));
			logger.error(tf.getTerminalId());
			datas.add(tf);
		}
		return datas;
	}

	/**
	 * Maps the byte in the hex pair to a Chinese label; any code not listed leaves the type null.
	 */
	private static String parseType(String hex) {
		byte[] temp = ByteUtils.hexToBytes(hex);
		logger.debug("type:"+Arrays.toString(temp));
		String type = null;
		switch (temp[0]) {
		case 0x00:
			type = "消费";
			break;
		case 0x17:
			type = "充值撤销";
			break;
		case 0x40:
			type = "转账";
			break;
		case 0x63:
			type = "圈存-现金圈存";
			break;
		case 0x31:
			type = "查余";
			break;
		case 0x01:
			type = "取现";
			break;
		case 0x62:
			type = "圈存-非指定帐户";
			break;
		case 0x60:
			type = "圈存-指定帐户";
			break;
		}

		return type;
	}

	private static String toHex(byte[] timeByte) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < timeByte.length; i++) {
			// Masking with 0xff turns negative bytes into 80 to ff, and single digits get a
			// leading zero, so each byte becomes exactly two lowercase hex characters.
			String tmp = Integer.toHexString(timeByte[i] & 0xff);
			if (tmp.length() == 1)
				tmp = "0" + tmp;
			sb.append(tmp);
		}
		return sb.toString();
	}
}
