/*
 * Static table from page id strings to fully qualified Fragment class names. A static initializer
 * fills it once, and afterwards it is only read through getPageClass. BaseActivity.openPage uses
 * the result to choose which class to instantiate, so each class listed needs a public no-argument
 * constructor.
 */
package com.chinaums.dnyfrgm.fw;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面表：页面 id 对应的页面(Fragment)类。
 */
public class PageMap {

    /**
     * Package prefix with a trailing dot; every entry appends a simple class name to it.
     */
    private static final String FRAGMENT = "com.chinaums.mpos.activity.fragment.";

    /**
     * Page ids are the keys, so putting an existing id again would replace the earlier class.
     */
    private static final Map<String, String> PAGES = new HashMap<String, String>();

    static {
        // Two ids can map to one class, as here and for the electric voucher pair below. The ids
        // still differ as fragment tags, so current-page tests tell them apart.
        PAGES.put("page_book_order", FRAGMENT + "BookAndPayFragment");
        PAGES.put("page_book_and_pay", FRAGMENT + "BookAndPayFragment");
        PAGES.put("page_swipe_card", FRAGMENT + "BoxSwipeFragment");
        PAGES.put("page_electric_voucher", FRAGMENT + "ElectricSignatureMsgFragment");
        PAGES.put("page_electric_sign_msg", FRAGMENT + "ElectricSignatureMsgFragment");
        PAGES.put("page_device_setting", FRAGMENT + "DeviceSettingFragment");
        PAGES.put("page_get_device_info", FRAGMENT + "DeviceInfoFragment");
        PAGES.put("page_check_version_update", FRAGMENT + "CheckVersionUpdateFragment");
        PAGES.put("page_pre_auth", FRAGMENT + "PreAuthBookFragment");
        PAGES.put("page_pre_auth_complete", FRAGMENT + "PreAuthCompleteBookFragment");
        PAGES.put("page_query_balance", FRAGMENT + "QueryBalanceBookFragment");
        PAGES.put("page_query_order", FRAGMENT + "QueryOrderFragment");
        PAGES.put("page_print_bill", FRAGMENT + "PrintBillFragment");
        PAGES.put("page_query_print", FRAGMENT + "QueryAndPrintFragment");
        PAGES.put("page_query_print_info", FRAGMENT + "TransactionInfoFragment");
        PAGES.put("page_refund", FRAGMENT + "RefundFragment");
        PAGES.put("page_resupply_voucher", FRAGMENT + "ResupplyVoucherFragment");
        PAGES.put("page_withdraw_order", FRAGMENT + "WithdrawOrderFragment");
        PAGES.put("page_foreign_card_book_order", FRAGMENT + "ForeignCardBookOrderFragment");
        PAGES.put("page_mobile_pay", FRAGMENT + "MobilePayFragment");
        PAGES.put("page_mobile_pay_revocation", FRAGMENT + "PosCodeRevocationFragment");
        PAGES.put("page_posmpay_result", FRAGMENT + "PosMPayResultFragment");
        PAGES.put("page_pos_pay_refund_book_order", FRAGMENT + "PosPayRefundFragment");
        PAGES.put("page_refund_code_input", FRAGMENT + "RefundCodeInputFragment");
        PAGES.put("page_pos_pay_refund_order_confirm", FRAGMENT + "PosPayRefundConfirmFragment");
    }

    /**
     * 页面类名，未知页面为 null
     */
    public static String getPageClass(String pageId) {
        // Returns null for an unknown or null id.
        return PAGES.get(pageId);
    }
}
