/*
 * Constants shared by the plug-in. The Transaction enum ties each external interface to a function
 * type string, a function code and a page transaction type, and parses numeric codes back into
 * constants. MAIN and SUB hold the main and sub result codes with their messages. The remaining
 * nested classes and enums hold environment names, a flavor, channel names, and the string values
 * used for the signature and card-type flags.
 */
package com.chinaums.mpos;

/**
 * 插件常量：接口(业务)、应答码、环境。
 */
public class Const {

    /**
     * 对外接口：functionType(business_id)、功能码、交易类型。
     */
    public enum Transaction {
        /**
         * These first two share one functionType and differ only in function code and transaction
         * type, so parseTransaction tells them apart by the numbers.
         */
        UMS_TRADE_POS("ums.trade.pay.wo8y2lsu", 1012, 1),
        UMS_TRADE_ORDER_PAY("ums.trade.pay.wo8y2lsu", 1001, 2),
        /**
         * Several entries have transaction type 0. parseTransaction never matches on type 0,
         * because it needs code > 0, so these are found only by function code.
         */
        UMS_TRADE_QUERY_ORDER("ums.trade.query.order.x4o1jmkb", 1002, 0),
        UMS_TRADE_RESUPPLY_VOUCHER("ums.trade.resupply.voucher.57pxfv4r", 1003, 3),
        UMS_TRADE_PAY_CANCEL("ums.trade.pay.cancel.3swpkouq", 1004, 4),
        UMS_DEVICE_PRINT("ums.device.print.cpuhqbfa", 1005, 20),
        UMS_UTIL_CURRENT_VER_CHECK("ums.util.current.ver.check.lfgnek01", 1006, 0),
        UMS_DEVICE_CONNECT("ums.device.connect.iertsl9s", 1007, 18),
        UMS_DEVICE_GET_ID("ums.device.get.id.ounr0y6g", 1009, 19),
        UMS_TRADE_PREAUTH("ums.trade.preauth.z1r1inf1", 1010, 5),
        UMS_TRADE_PREAUTH_COMPLETE("ums.trade.preauth.complete.ogkg8cf2", 1011, 6),
        UMS_TRADE_PREAUTH_CANCEL("ums.trade.preauth.cancel.q4nro9ty", 1013, 7),
        UMS_TRADE_PREAUTH_COMPLETE_CANCEL("ums.trade.preauth.complete.cancel.z2nhgt43", 1014, 8),
        UMS_UTIL_CURRENT_ENV_CHECK("ums.util.current.env.check.qfk1ok98", 1015, 0),
        UMS_TRADE_CARD_NUM_GET("ums.trade.card.num.get.o5ha1e8n", 1016, 9),
        UMS_TRADE_REFUND("ums.trade.refund.9sgcd6zo", 1017, 10),
        UMS_TRADE_QUERY_BALANCE("ums.trade.query.balance.ow3rvadd3", 1018, 14),
        UMS_DEVICE_QUERY_PRINT("ums.device.query.print.cpuhqbfa", 1019, 15),
        UMS_TRADE_WITHDRAW("ums.trade.withdraw.ow3rvdfffd", 1020, 16),
        UMS_TRADE_FOREIGN_CARD_ACQUIRE("ums.trade.foreign.card.acquire.wffbr8rg", 1021, 17),
        UMS_TRADE_BSCANC_REFUND("ums.trade.bscancrefund.6fchm4vf", 1024, 22),
        /**
         * Fallback of both parseTransaction overloads. Its type -1 is never matched by the type
         * branch; a code of Integer.MAX_VALUE matches its function code and returns UNKNOWN
         * anyway.
         */
        UNKNOWN("", Integer.MAX_VALUE, -1);

        private final String functionType;
        private final int functionCode;
        private final int transactionType;

        /**
         * The three values are fixed per constant and read through the getters; transactionType
         * has no getter and is used only inside parseTransaction.
         */
        Transaction(String functionType, int functionCode, int transactionType) {
            this.functionType = functionType;
            this.functionCode = functionCode;
            this.transactionType = transactionType;
        }

        public String getFunctionType() {
            return functionType;
        }

        public int getFunctionCode() {
            return functionCode;
        }

        /**
         * 按功能码(1000以上)或页面交易类型(1~22)取接口。交易类型 11、12、13 是支付、撤销的变体。
         */
        public static Transaction parseTransaction(String code) {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both give UNKNOWN; "1017" gives UMS_TRADE_REFUND.
            try {
                return parseTransaction(Integer.parseInt(code));
            } catch (NumberFormatException e) {
                return UNKNOWN;
            }
        }

        public static Transaction parseTransaction(int code) {
            // Checked before the loop because no constant has type 11, 12 or 13: 11 and 13 map to
            // UMS_TRADE_POS, 12 to UMS_TRADE_PAY_CANCEL.
            if (code == 11 || code == 13) {
                return UMS_TRADE_POS;
            }
            if (code == 12) {
                return UMS_TRADE_PAY_CANCEL;
            }
            // The first match in declaration order wins. Codes 1 to 999 can match by transaction
            // type; any code can match by function code. Examples: 2 gives UMS_TRADE_ORDER_PAY,
            // 1006 gives UMS_UTIL_CURRENT_VER_CHECK, 21 gives UNKNOWN (no type 21), 0 or -5 gives
            // UNKNOWN.
            for (Transaction t : values()) {
                if (t.functionCode == code || (code < 1000 && code > 0 && t.transactionType == code)) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * 主应答码
     */
    public enum MAIN {
        SUCCESS("MC_110001", "成功"),
        PARAM_ERROR("MC_110002", "参数错误"),
        NETWORK_ERROR("MC_110003", "网络错误"),
        BUSNESS_ERROR("MC_110004", "业务错误");

        private final String code;
        private final String msg;

        MAIN(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Exact, case-sensitive match. Null or unknown codes give BUSNESS_ERROR instead of null,
         * so callers always get a constant.
         */
        public static MAIN parseMAIN(String code) {
            for (MAIN m : values()) {
                if (m.code.equals(code)) {
                    return m;
                }
            }
            return BUSNESS_ERROR;
        }
    }

    /**
     * 子应答码。SUCCESS_x_y_z：x 支付/撤销结果，y 签名上送，z 打印；S 成功、F 失败、N 无、U 未做。
     */
    public enum SUB {
        /**
         * Grouped by code prefix: SC_0 for success variants, SC_1 for the parameter error, SC_2
         * for failures, SC_3 for cancellations.
         */
        SUCCESS("SC_000000", "成功"),
        SUCCESS_S_S_N("SC_000001", "交易成功，签名上送成功"),
        SUCCESS_S_F_N("SC_000002", "交易成功，签名上送失败"),
        SUCCESS_S_N_N("SC_000003", "交易成功，无需签名"),
        SUCCESS_F_S_N("SC_000004", "签购单获取失败，签名上送成功"),
        SUCCESS_F_F_N("SC_000005", "签购单获取失败，签名上送失败"),
        SUCCESS_F_N_N("SC_000006", "签购单获取失败"),
        SUCCESS_N_N_N("SC_000007", "交易成功"),
        SUCCESS_U_S_S("SC_000008", "交易成功，签名上送成功，打印成功"),
        SUCCESS_U_N_S("SC_000009", "交易成功，打印成功"),
        SUCCESS_U_N_F("SC_000010", "交易成功，打印失败"),
        SUCCESS_U_F_F("SC_000011", "交易成功，签名上送失败，打印失败"),
        SUCCESS_U_N_U("SC_000012", "交易成功，未打印"),
        PARAM_ERROR_F("SC_100001", "参数错误"),
        FAIL_N("SC_200001", "交易失败"),
        FAIL_NETWORK_N("SC_200002", "网络通讯失败"),
        FAIL_NETWORK_T("SC_200003", "网络通讯超时"),
        FAIL_POS_N("SC_200004", "刷卡设备错误"),
        FAIL_POS_T("SC_200005", "刷卡设备超时"),
        FAIL_POS_TIMEOUT("SC_200006", "刷卡超时"),
        FAIL_REVERSAL_F("SC_200007", "冲正失败"),
        FAIL_LOCATION("SC_200008", "定位失败"),
        FAIL_RESUPPLY_F_N_N("SC_200009", "签购单获取失败"),
        FAIL_RESUPPLY_N_N_F("SC_200010", "签购单打印失败"),
        CANCEL_BACK("SC_300001", "用户返回取消"),
        CANCEL_POS("SC_300002", "刷卡设备上取消"),
        CANCEL_OTHER("SC_300003", "其他原因取消");

        private final String code;
        private final String msg;

        SUB(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * 子应答码来源
     */
    public enum SUB_CODE_PLATFORM {
        /**
         * Source of a sub code; each code string equals the constant's name.
         */
        APP("APP"), REMOTE("REMOTE"), DEVICE("DEVICE");

        private final String code;

        SUB_CODE_PLATFORM(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 服务器环境
     */
    public static class Environment {
        /**
         * Values meant for AppConfig.environment, which starts as DEFAULT.
         */
        public static final String DEFAULT = "default";
        public static final String PRODUCTION = "production";
        public static final String TEST = "test";
        public static final String UAT = "uat";
        public static final String DEV = "dev";
        public static final String PAD_PRODUCTION = "padProduction";
        public static final String PAD_TEST = "padTest";
        public static final String GX_PRODUCTION = "gxProduction";
        public static final String GX_TEST = "gxTest";
        public static final String AAR_PRODUCTION = "aarProduction";
        public static final String AAR_TEST = "aarTest";
    }

    public static class Flavor {
        /**
         * AppConfig.flavor starts at this value.
         */
        public static final String PRODUCTION = "production";
    }

    public static class Channel {
        /**
         * AppConfig.channel starts empty, so neither of these is set by default.
         */
        public static final String BIN_LIST_TEST = "binListTest";
        public static final String BIN_LIST_DEMO = "binListDemo";
    }

    public enum IsNeedSign {
        /**
         * String flag values: "1" when a signature is needed, "0" when not; HasSignPic below uses
         * the same pattern.
         */
        NEED_SIGN("1"), UNNEED_SIGN("0");

        private final String value;

        IsNeedSign(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum HasSignPic {
        SIGNED("1"), UNSIGNED("0");

        private final String value;

        HasSignPic(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CardType {
        /**
         * Each value string equals the constant's name.
         */
        BANKCARD("BANKCARD"), PREPAIDCARD("PREPAIDCARD");

        private final String value;

        CardType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
