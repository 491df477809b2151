/*
 * Static helpers used across the plugin: null-safe string checks, amount parsing and cent-to-yuan
 * formatting, masking of card and phone numbers, typed reads from parameter maps, and conversion
 * between Bundles and JSON text. parseRequest unpacks the incoming ums_request JSON into the same
 * Bundle that carries the call's other parameters. It relies on putJson, which recurses into
 * nested objects.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.model.DriverInfo;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 插件字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 自 startTime 起的耗时文字
     */
    public static String formatElapsed(long startTime) {
        // Subtracts the start from the current wall clock. For example, a start 250 ms ago yields
        // the label followed by 250ms.
        return " 耗时:" + (System.currentTimeMillis() - startTime) + "ms";
    }

    /**
     * Builds key=value pairs joined by a comma and space, in keySet order, and recurses into
     * nested Bundles shown in braces, for example a={b=1}, c=2. A null bundle yields the text
     * null.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(value instanceof Bundle ? "{" + bundleToString((Bundle) value) + "}" : value);
        }
        return sb.toString();
    }

    /**
     * 金额文字(分)转数值，空或非数字为 0。
     */
    public static long parseAmount(String amount) {
        // A null amount throws inside trim. Like non-numeric or out-of-range text, that exception
        // is caught and the result is 0.
        try {
            return Long.parseLong(amount.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 分转元文字，保留两位小数；type 为 1 时不带币种符号，否则前加 ¥。
     */
    public static String formatAmount(String amount, int type) {
        long cents = parseAmount(amount);
        // Sign and absolute value are handled apart so negatives format correctly: 12345 gives
        // 123.45, -5 gives -0.05 and abc gives 0.00.
        String yuan = String.format("%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100);
        return type == 1 ? yuan : "¥" + yuan;
    }

    public static String formatAmount(long amount, int type) {
        return formatAmount(String.valueOf(amount), type);
    }

    /**
     * 读参数表中的值，缺失或类型不符时用默认值。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParam(Map<String, Object> params, String key, T defaultValue) {
        // A null map behaves as if the key were absent, so the default is returned.
        Object value = params == null ? null : params.get(key);
        if (value == null) {
            return defaultValue;
        }
        // A non-Boolean value for a Boolean default is read as text: 1, or true in any letter
        // case, gives true, and anything else gives false.
        if (defaultValue instanceof Boolean && !(value instanceof Boolean)) {
            String s = String.valueOf(value);
            return (T) Boolean.valueOf("1".equals(s) || "true".equalsIgnoreCase(s));
        }
        if (defaultValue instanceof Integer && !(value instanceof Integer)) {
            // Integers are parsed through double and truncated, so 3.7 gives 3. Non-numeric text
            // throws NumberFormatException to the caller.
            return (T) Integer.valueOf((int) Double.parseDouble(String.valueOf(value)));
        }
        // Any other type is returned through an unchecked cast, so a type mismatch surfaces as
        // ClassCastException where the result is assigned.
        return (T) value;
    }

    /**
     * 需要获取签购单的交易类型：消费、撤销、预授权类、退货。
     */
    public static boolean isVoucherType(int transactionType) {
        switch (transactionType) {
            // Exactly these fourteen type codes count, and any other value returns false.
            case 1: case 2: case 4: case 5: case 6: case 7: case 8: case 10: case 11: case 12: case 13: case 16: case 17: case 22:
                return true;
            default:
                return false;
        }
    }

    /**
     * 断开并释放刷卡驱动
     */
    public static void resetDriverInfo(DriverInfo driverInfo) {
        // Both the holder and its driver may be null, and then nothing is reset.
        if (driverInfo != null && driverInfo.driver != null) {
            driverInfo.driver.resetUMSSwipe();
        }
    }

    /**
     * 卡号屏蔽：保留前6后4位。
     */
    public static String maskCardNo(String cardNo) {
        // Numbers of ten characters or fewer, and text that already contains an asterisk, are
        // returned unchanged, so masking is never applied twice.
        if (cardNo == null || cardNo.length() <= 10 || cardNo.contains("*")) {
            return cardNo;
        }
        StringBuilder sb = new StringBuilder(cardNo.substring(0, 6));
        // Every character between the first six and the last four becomes an asterisk:
        // 1234567890123456 becomes 123456******3456.
        for (int i = 6; i < cardNo.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
    }

    /**
     * 手机号屏蔽中间四位
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Only input of exactly 11 characters is masked: 12345678901 becomes 123****8901.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 刷卡设备错误码说明
     */
    public static String getErrorMsg(int errCode) {
        return "刷卡设备错误";
    }

    /**
     * 订单扩展信息：取 extension 包转为 JSON 文字。
     */
    public static String buildExtension(Bundle bundle) {
        // Reads the nested Bundle stored under extension. Each value goes through String.valueOf,
        // so a number 5 becomes "5" and a null value becomes "null".
        Bundle extension = bundle == null ? null : bundle.getBundle("extension");
        if (extension == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (String key : extension.keySet()) {
                json.put(key, String.valueOf(extension.get(key)));
            }
        } catch (Exception e) {
            // A JSONException while filling discards the whole object and yields null.
            return null;
        }
        return json.toString();
    }

    /**
     * 把 ums_request（{business_id, data, sign}）展开到参数包：functionType、data 的各项（true/false 为 boolean，
     * 对象为子包，其余为文字）、sign。
     */
    public static void parseRequest(Bundle parameters) throws Exception {
        // Throws JSONException when ums_request is not valid JSON. A failure inside putJson leaves
        // the keys written before it in the Bundle.
        JSONObject request = new JSONObject(parameters.getString("ums_request"));
        // optString gives an empty string when business_id is missing.
        parameters.putString("functionType", request.optString("business_id"));
        JSONObject data = request.optJSONObject("data");
        if (data != null) {
            // The data keys are written into the same Bundle, replacing any parameter of the same
            // name, functionType included.
            putJson(parameters, data);
        }
        if (request.has("sign")) {
            parameters.putString("sign", request.optString("sign"));
        }
    }

    private static void putJson(Bundle bundle, JSONObject json) throws Exception {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // A nested object becomes a nested Bundle, filled by recursion before it is attached.
            if (value instanceof JSONObject) {
                Bundle sub = new Bundle();
                putJson(sub, (JSONObject) value);
                bundle.putBundle(key, sub);
            } else if (value instanceof Boolean || "true".equals(value) || "false".equals(value)) {
                // 开关项（isShowEVoucherPage、isUseBankcard……）以 boolean 读取
                bundle.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
            } else {
                // Numbers, arrays and JSON null end up as text, for example 100 as "100" and null
                // as "null". Only the exact lowercase strings true and false become booleans.
                bundle.putString(key, String.valueOf(value));
            }
        }
    }
}
