/*
 * Checks each rule's answer on edge inputs, then a chain of three rules and the message it builds
 * for the field.
 */
package com.chinaums.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The field rules the payment requests are checked with (PaymentRequestValidator's chains), alone and chained.
 */
public class RequestValidationRulesTest {

    @Test
    public void fieldRules() {
        NonEmptyRule nonEmpty = new NonEmptyRule();
        assertFalse(nonEmpty.validate(null));
        assertFalse(nonEmpty.validate(""));
        // Only null and the empty string fail; a single space passes.
        assertTrue(nonEmpty.validate(" "));

        LengthRule length18 = new LengthRule(18);
        // Exact length only: 18 chars pass, while 17 and 19 fail, and so does null.
        assertTrue(length18.validate("201612161200000001"));
        assertFalse(length18.validate("20161216120000000"));
        assertFalse(length18.validate("2016121612000000012"));
        assertFalse(length18.validate(null));

        MaxLengthRule max64 = new MaxLengthRule(64);
        assertTrue(max64.validate(null));
        assertTrue(max64.validate(repeat('a', 64)));
        assertFalse(max64.validate(repeat('a', 65)));

        MerOrderIdValidator merOrderId = new MerOrderIdValidator(11);
        // With 11, eleven characters pass and ten fail; a 14-char value with hyphens fails, and
        // null fails.
        assertTrue(merOrderId.validate("KM2016121601"));
        assertTrue(merOrderId.validate("12345678901"));
        assertFalse(merOrderId.validate("1234567890"));
        assertFalse(merOrderId.validate("KM-20161216-01"));
        assertFalse(merOrderId.validate(null));
    }

    @Test
    public void chainStopsAtTheFirstFailureAndNamesTheField() {
        // Rules run in the order added; the first failure stops the chain, and its message gets
        // the field prefix.
        ValidationChain<String> merOrderId = new ValidationChain<String>("merOrderId")
                .addRule(new NonEmptyRule())
                .addRule(new MerOrderIdValidator(11))
                .addRule(new MaxLengthRule(64));
        assertTrue(merOrderId.validate("KM2016121601"));

        assertFalse(merOrderId.validate(""));
        assertEquals("[merOrderId]:不能为空", merOrderId.getErrorMessage());

        // KM_1 gets past the non-empty rule and fails the next one, so that rule's message
        // replaces the emptiness one.
        assertFalse(merOrderId.validate("KM_1"));
        assertTrue(merOrderId.getErrorMessage().startsWith("[merOrderId]:"));
        assertFalse(merOrderId.getErrorMessage().contains("不能为空"));

        // 65 digits pass the first two rules, so only MaxLengthRule fails, and its message names
        // its limit of 64.
        assertFalse(merOrderId.validate(repeat('7', 65)));
        assertTrue(merOrderId.getErrorMessage().contains("64"));
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
