/*
 * Walks hex as BER-TLV item by item and collects each value whose tag matches, in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 在十六进制 TLV 串中找某标签的值。
 */
public class StringMatcher {

	/**
	 * 按 BER-TLV 逐项解析 hex，返回标签等于 tag（十六进制，不分大小写）的各项的值（十六进制）。
	 */
	public static List<String> findMatches(String hex, String tag) {
		List<String> values = new ArrayList<String>();
		if (hex == null || tag == null || tag.isEmpty()) {
			return values;
		}
		String upper = hex.toUpperCase();
		String wanted = tag.toUpperCase();
		int pos = 0;
		try {
			// The loop needs room for at least a tag byte and a length byte; constructed values
			// are skipped whole, not searched inside.
			while (pos + 4 <= upper.length()) {
				int tagStart = pos;
				int first = Integer.parseInt(upper.substring(pos, pos + 2), 16);
				pos += 2;
				// When the low five bits are all set, more tag bytes follow while bit 0x80 is set,
				// so 9F 22 gives the tag 9F22.
				if ((first & 0x1F) == 0x1F) {
					int next;
					do {
						next = Integer.parseInt(upper.substring(pos, pos + 2), 16);
						pos += 2;
					} while ((next & 0x80) != 0);
				}
				String found = upper.substring(tagStart, pos);
				int len = Integer.parseInt(upper.substring(pos, pos + 2), 16);
				pos += 2;
				// Long form: 81 90 means one length byte, so the length is 0x90 = 144 bytes, or
				// 288 hex chars.
				if ((len & 0x80) != 0) {
					int n = len & 0x7F;
					len = Integer.parseInt(upper.substring(pos, pos + 2 * n), 16);
					pos += 2 * n;
				}
				String value = upper.substring(pos, pos + 2 * len);
				pos += 2 * len;
				if (found.equals(wanted)) {
					values.add(value);
				}
			}
		} catch (RuntimeException e) {
			// 串尾不完整：返回已找到的
		}
		return values;
	}
}
