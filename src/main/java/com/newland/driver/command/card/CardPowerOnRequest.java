/*
 * Powers on the card in a given slot and reads back its ATR. The request serializes the slot and a
 * card type, and the nested response receives the ATR bytes. Unlike the APDU request, the card
 * type here is a plain int passed through IntConverter rather than a CardType enum.
 */
package com.newland.driver.command.card;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.SlotConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.iccard.CardSlot;

@CommandInfo(code = {(byte) 0xE1, 0x03}, responseClass = CardPowerOnRequest.CardPowerOnResponse.class)
public class CardPowerOnRequest extends BaseMessage {

    @FieldInfo(name = "卡Slot", index = 0, maxLength = 1, minLength = 1, converter = SlotConverter.class)
    private CardSlot slot;

    @FieldInfo(name = "卡类型", index = 1, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int cardType;

    public CardPowerOnRequest(CardSlot slot, int cardType) {
        this.slot = slot;
        this.cardType = cardType;
    }

    @NestedCommand
    public static class CardPowerOnResponse extends ResponseBase {

        /**
         * Variable length up to 200 bytes; getAtr returns this array as the protocol layer filled
         * it.
         */
        @FieldInfo(name = "ATR", index = 0, maxLength = 200, converter = ByteArrayConverter.class)
        private byte[] atr;

        public byte[] getAtr() {
            return atr;
        }
    }
}
