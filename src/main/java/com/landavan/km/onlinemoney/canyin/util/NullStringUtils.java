/*
 * Splits comma-separated id lists and compares them token by token as whole strings.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.text.TextUtils;

/**
 * 空字符串处理，以及逗号分隔的 id 串（如 "1,2,3"）的查找与删除。
 */
public class NullStringUtils {

	/** null 得 ""。 */
	public static String getResult(String text) {
		return text == null ? "" : text;
	}

	/** ids 中是否有 id。 */
	public static boolean isConsChild(String ids, String id) {
		if (TextUtils.isEmpty(ids) || id == null) {
			return false;
		}
		// Matches exact tokens: ("1,12", "1") is true, but ("12", "1") is false.
		for (String s : ids.split(",")) {
			if (s.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** 从 ids 中去掉 id，如 ("1,2,3","2") 得 "1,3"。 */
	public static String handChild(String ids, String id) {
		if (TextUtils.isEmpty(ids)) {
			return ids;
		}
		StringBuilder sb = new StringBuilder();
		// Removes every matching token; a null id matches none, and split drops trailing empty
		// tokens, so "1,2," with "3" gives "1,2".
		for (String s : ids.split(",")) {
			if (!s.equals(id)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}
}
