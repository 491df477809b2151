/*
 * Power-off request for the card in one slot, carrying that slot as its only serialized field; the
 * nested response declares no fields, so nothing beyond what ResponseBase holds comes back.
 */
package com.newland.driver.command.card;

import com.newland.driver.command.converter.SlotConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.iccard.CardSlot;
import com.newland.mtype.module.common.iccard.CardType;

@CommandInfo(code = {(byte) 0xE1, 0x04}, responseClass = CardPowerOffRequest.CardPowerOffResponse.class)
public class CardPowerOffRequest extends BaseMessage {

    // Exactly one byte, produced by SlotConverter from the CardSlot.
    @FieldInfo(name = "卡Slot", index = 0, maxLength = 1, minLength = 1, converter = SlotConverter.class)
    private CardSlot slot;

    public CardPowerOffRequest(CardSlot slot, CardType cardType) {
        this.slot = slot;
    }

    @NestedCommand
    public static class CardPowerOffResponse extends ResponseBase {

    }
}
