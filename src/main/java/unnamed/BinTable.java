package unnamed;

import com.newland.bin.BinLookup;

/**
 * 免密 BIN 表 A / B 的查询（由 {@link BinLookup} 的默认表完成）。参数为 2 位卡号长度 + 卡号前 6 位。
 */
public final class BinTable {

	private BinTable() {
	}

	public static boolean matchesTableA(String lengthAndBin) {
		return matches("tableA", lengthAndBin);
	}

	public static boolean matchesTableB(String lengthAndBin) {
		return matches("tableB", lengthAndBin);
	}

	private static boolean matches(String table, String lengthAndBin) {
		int length = Integer.parseInt(lengthAndBin.substring(0, 2));
		StringBuilder pan = new StringBuilder(lengthAndBin.substring(2, 8));
		while (pan.length() < length) {
			pan.append('0');
		}
		try {
			return new BinLookup().findBank(table, pan.toString(), null);
		} catch (org.json.JSONException e) {
			return false;
		}
	}
}
