/*
 * Turns each TLV string into one RidRecord, reading tags with StringMatcher and bytes with
 * HexUtils. Only the first value of each tag is used, and optional tags fall back to fixed
 * defaults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 CA 公钥 TLV 串（9F06 RID、9F22 索引、DF05 有效期、DF06 哈希算法、DF07 公钥算法、DF02 模、
 * DF04 指数、DF03 校验值）转成 EMV 内核的公钥记录；缺 RID、索引或模的条目跳过。
 */
public class RidListBuilder {

	public static List<RidRecord> buildRids(List<String> rids) {
		List<RidRecord> records = new ArrayList<RidRecord>();
		if (rids == null) {
			return records;
		}
		for (String tlv : rids) {
			List<String> rid = StringMatcher.findMatches(tlv, "9F06");
			List<String> index = StringMatcher.findMatches(tlv, "9F22");
			List<String> modulus = StringMatcher.findMatches(tlv, "DF02");
			// Incomplete entries are logged and skipped, so fewer records than inputs may come
			// back.
			if (rid.isEmpty() || index.isEmpty() || modulus.isEmpty()) {
				TraceLog.debug("RidListBuilder", "公钥参数不完整：" + tlv);
				continue;
			}
			RidRecord record = new RidRecord();
			record.setRid(HexUtils.hexToBytes(rid.get(0)));
			// The index keeps only the first byte of its value.
			record.setIndex(HexUtils.hexToBytes(index.get(0))[0]);
			record.setModulus(HexUtils.hexToBytes(modulus.get(0)));
			// Missing or empty optional tags fall back to defaults: an empty expiry and checksum,
			// indicators of 1, and an exponent of the single byte 3.
			record.setExpiry(first(tlv, "DF05", new byte[0]));
			record.setHashIndicator(first(tlv, "DF06", new byte[] { 1 })[0]);
			record.setArithIndicator(first(tlv, "DF07", new byte[] { 1 })[0]);
			record.setExponent(first(tlv, "DF04", new byte[] { 3 }));
			record.setChecksum(first(tlv, "DF03", new byte[0]));
			records.add(record);
		}
		return records;
	}

	private static byte[] first(String tlv, String tag, byte[] absent) {
		List<String> values = StringMatcher.findMatches(tlv, tag);
		if (values.isEmpty() || values.get(0).isEmpty()) {
			return absent;
		}
		return HexUtils.hexToBytes(values.get(0));
	}
}
