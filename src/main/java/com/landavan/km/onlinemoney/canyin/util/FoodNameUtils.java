/*
 * Decides whether an order line's text is too long. Each check starts with the food name, then
 * appends the standard name, taste, material name and material price in that order. It returns
 * true as soon as the running string passes its limit: 22 characters for checkNameLength, 12 for
 * checkPriceLength. Null details and text that stays within the limit return false.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.text.TextUtils;

import com.landavan.km.onlinemoney.canyin.bean.OrderDetails;

public class FoodNameUtils {

    public static boolean checkNameLength(OrderDetails orderDetails) {
        if (orderDetails == null) {
            return false;
        }
        // String concatenation turns a null food name into the four characters "null", which count
        // toward the limit.
        String orderName = "" + orderDetails.getFoodName();
        if (orderName.length() > 22) {
            return true;
        }
        if (!TextUtils.isEmpty(orderDetails.getStandardName())) {
            orderName = orderName + orderDetails.getStandardName();
        }
        if (orderName.length() > 22) {
            return true;
        }
        if (!TextUtils.isEmpty(orderDetails.getTasteContent())) {
            orderName = orderName + orderDetails.getTasteContent();
        }
        if (orderName.length() > 22) {
            return true;
        }
        if (!TextUtils.isEmpty(orderDetails.getMaterialName())) {
            orderName = orderName + orderDetails.getMaterialName();
        }
        if (orderName.length() > 22) {
            return true;
        }
        // The price is appended only when positive, in Java's float text form, so 2.5f adds "2.5"
        // and 3.0f adds "3.0".
        if (orderDetails.getMaterialPrice() > 0.0f) {
            orderName = orderName + orderDetails.getMaterialPrice();
        }
        if (orderName.length() > 22) {
            return true;
        }
        // Example: a 10-character name, an 8-character standard name and a 6-character taste reach
        // 24 and return true at the taste step.
        return false;
    }

    public static boolean checkPriceLength(OrderDetails orderDetails) {
        if (orderDetails == null) {
            return false;
        }
        String orderName = "" + orderDetails.getFoodName();
        // Same chain with a 12-character limit, so a line that passes checkNameLength can still
        // fail here: a 10-character name plus a 4-character standard name gives 14.
        if (orderName.length() > 12) {
            return true;
        }
        if (!TextUtils.isEmpty(orderDetails.getStandardName())) {
            orderName = orderName + orderDetails.getStandardName();
        }
        if (orderName.length() > 12) {
            return true;
        }
        if (!TextUtils.isEmpty(orderDetails.getTasteContent())) {
            orderName = orderName + orderDetails.getTasteContent();
        }
        if (orderName.length() > 12) {
            return true;
        }
        if (!TextUtils.isEmpty(orderDetails.getMaterialName())) {
            orderName = orderName + orderDetails.getMaterialName();
        }
        if (orderName.length() > 12) {
            return true;
        }
        if (orderDetails.getMaterialPrice() > 0.0f) {
            orderName = orderName + orderDetails.getMaterialPrice();
        }
        if (orderName.length() > 12) {
            return true;
        }
        return false;
    }
}
