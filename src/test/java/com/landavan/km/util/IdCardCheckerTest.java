package com.landavan.km.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The ID card number rule ZZRZActivity relies on: weighted sum of the first 17 digits mod 11 gives the 18th.
 */
public class IdCardCheckerTest {

    @Test
    public void checkDigitDecidesValidity() {
        // 11010519491231002 -> check digit X (the standard's example number)
        assertEquals(IdCardChecker.VALID, new IdCardChecker("11010519491231002X").validate());
        assertEquals(IdCardChecker.VALID, new IdCardChecker("11010519491231002x").validate());
        assertEquals(IdCardChecker.ERROR_CHECK_CODE, new IdCardChecker("110105194912310021").validate());
        // a date that does not exist, a wrong length, a letter inside
        assertEquals(IdCardChecker.ERROR_BIRTHDAY, new IdCardChecker("110105194902300023").validate());
        assertEquals(IdCardChecker.ERROR_LENGTH, new IdCardChecker("1101051949123100").validate());
        assertEquals(IdCardChecker.ERROR_FORMAT, new IdCardChecker("1101051949A231002X").validate());
    }
}
