/*
 * Enumerates the contactless card kinds a Mifare caller can name.
 */
package com.newland.mtype.module.common.mifare;

public enum MifareCardType {
    /**
     * ACARD
     */
    ACARD,
    /**
     * BCARD
     */
    BCARD,
    /**
     * M1CARD
     */
    M1CARD
}
