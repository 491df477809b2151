/*
 * Describes an APDU exchange with an IC card. The protocol layer serializes the fields in index
 * order: slot, card type, then the command bytes, each through its named converter. The
 * CommandInfo annotation ties the two-byte command code to the nested CardApduResponse, which the
 * layer fills with the card's reply bytes.
 */
package com.newland.driver.command.card;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.CardTypeConverter;
import com.newland.driver.command.converter.SlotConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.iccard.CardSlot;
import com.newland.mtype.module.common.iccard.CardType;

@CommandInfo(code = {(byte) 0xE1, 0x05}, responseClass = CardApduRequest.CardApduResponse.class)
public class CardApduRequest extends BaseMessage {

    @FieldInfo(name = "卡Slot", index = 0, maxLength = 1, minLength = 1, converter = SlotConverter.class)
    private CardSlot slot;

    @FieldInfo(name = "卡类型", index = 1, maxLength = 1, minLength = 1, converter = CardTypeConverter.class)
    private CardType cardType;

    // No minLength is declared, so the command bytes are variable length, bounded by the 1024-byte
    // maximum of this field.
    @FieldInfo(name = "数据", index = 2, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] data;

    public CardApduRequest(CardSlot slot, CardType cardType, byte[] data) {
        this.slot = slot;
        this.cardType = cardType;
        this.data = data;
    }

    @NestedCommand
    public static class CardApduResponse extends ResponseBase {
        /**
         * The reply is also variable length up to 1024 bytes, and getResponseData hands back this
         * array as the protocol layer filled it.
         */
        @FieldInfo(name = "应答数据", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] responseData;

        public byte[] getResponseData() {
            return responseData;
        }
    }
}
