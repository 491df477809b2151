/*
 * Sends Mifare card commands to the wrapped device. findCard waits for a card and builds a
 * MifareCard from its type, SAK and ATQA. setCardType, authenticateBlock and readBlock each build
 * one request and send it. The methods share no state apart from the logger.
 */
package com.newland.command.rfcard;

import com.newland.command.mifare.RfAuthRequest;
import com.newland.command.mifare.RfFindRequest;
import com.newland.command.mifare.RfReadBlockRequest;
import com.newland.command.mifare.RfSetTypeRequest;
import com.newland.driver.module.cardreader.CardReadTask;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;
import com.newland.mtype.module.common.mifare.MifareCard;
import com.newland.mtype.module.common.mifare.MifareCardType;
import com.newland.mtype.module.common.mifare.MifareDevice;
import com.newland.mtype.module.common.mifare.MifareKeyType;

import java.util.concurrent.TimeUnit;

public class RfCardCommands extends DeviceWrapper implements MifareDevice {
    private LeveledLogger logger = LogFactory.getLogger(CardReadTask.class);

    public RfCardCommands(AbstractDevice another) {
        super(another);
    }

    public MifareCard findCard(MifareCardType mifareCardType,int timeout) {
        logger.debug("start ,timeout:"+timeout);
        // The device-side timeout goes into the request together with a fixed prompt string. The
        // host then waits 30 seconds longer, so a timeout of 10 gives a 40-second wait.
        RfFindRequest rfFindRequest = new RfFindRequest(mifareCardType,timeout,"请挥卡");
        RfFindRequest.RfFindResponse response = sendWithTimeout(rfFindRequest,timeout+30, TimeUnit.SECONDS);
        MifareCard mifareCard = null;
        // A null reply gives a null MifareCard rather than an exception.
        if(response!=null){
           logger.debug("getQpCardType111:"+(int) response.getType()+":\ngetATQA"+response.getAtqa().length);
            mifareCard = new MifareCard(response.getType(),response.getSak(),response.getAtqa());
        }
        return mifareCard;
    }

    public void setCardType(int mode) {
        RfSetTypeRequest rfSetTypeRequest = new RfSetTypeRequest(mode);
        send(rfSetTypeRequest);
    }

    public void authenticateBlock(MifareKeyType mifareKeyType, byte[] password, int block, byte[] serialNo) {
        RfAuthRequest rfAuthRequest = new RfAuthRequest(mifareKeyType,password,block,serialNo);
        // The reply is not read, so this method reports no authentication outcome to the caller.
        send(rfAuthRequest);
    }

    public byte[] readBlock(int block) {
        RfReadBlockRequest rfReadBlockRequest = new RfReadBlockRequest(block);
        RfReadBlockRequest.RfReadBlockResponse response = send(rfReadBlockRequest);
        // Unlike findCard, a null reply here is thrown as an exception instead of returned.
        if(response==null){
            throw new NullPointerException("response is null!");
        }
        // The block bytes are returned as the reply provides them.
        return response.getData();

    }
}
