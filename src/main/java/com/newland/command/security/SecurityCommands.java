/*
 * Handles contact IC card slots on the wrapped device. selectCard sends a power-off request for
 * the slot and type. readAtr sends a power-on request and returns the ATR from its reply.
 * exchangeApdu sends an APDU and returns the card's response data. Only exchangeApdu sets a wait,
 * the caller's timeout plus three seconds.
 */
package com.newland.command.security;

import com.newland.driver.command.card.CardApduRequest;
import com.newland.driver.command.card.CardPowerOffRequest;
import com.newland.driver.command.card.CardPowerOnRequest;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.iccard.CardSlot;
import com.newland.mtype.module.common.iccard.CardType;
import com.newland.mtype.module.common.iccard.IcCardDevice;

import java.util.concurrent.TimeUnit;

public class SecurityCommands extends DeviceWrapper implements IcCardDevice {

    public SecurityCommands(AbstractDevice another) {
        super(another);
    }

    @Override
    public void selectCard(CardSlot cardSlot, CardType cardType) {
        CardPowerOffRequest cardPowerOffRequest = new CardPowerOffRequest(cardSlot, cardType);
        // Selecting is carried out by the power-off request alone; the reply is not read.
        send(cardPowerOffRequest);

    }

    @Override
    public byte[] readAtr(CardSlot cardSlot, int cardType) {
        CardPowerOnRequest cardPowerOnRequest = new CardPowerOnRequest(cardSlot, cardType);
        CardPowerOnRequest.CardPowerOnResponse cardPowerOnResponse = send(cardPowerOnRequest);
        // readAtr takes the card type as an int, while the other two methods take the CardType
        // enum.
        return cardPowerOnResponse.getAtr();
    }

    @Override
    public byte[] exchangeApdu(CardSlot cardSlot, CardType cardType, byte[] apdu, long timeout, TimeUnit timeUnit) {
        // a few extra seconds on top of the caller's timeout for the exchange itself
        int cardAPDUTimeOut = (int) timeUnit.toSeconds(timeout) + 3;
        // toSeconds truncates before the three seconds are added, so 2500 milliseconds gives 2 + 3
        // = 5 seconds.
        CardApduRequest cardApduRequest = new CardApduRequest(cardSlot, cardType, apdu);
        CardApduRequest.CardApduResponse cardApduResponse = sendWithTimeout(cardApduRequest, cardAPDUTimeOut, TimeUnit.SECONDS);
        // A null reply becomes an IllegalStateException whose message treats it as a cancellation.
        if (cardApduResponse == null) {
            throw new IllegalStateException("APDU exchange cancelled");
        }
        return cardApduResponse.getResponseData();
    }
}
