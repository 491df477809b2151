/*
 * Wraps a device to run card-reader sessions. open builds a reader configuration from the
 * requested modes, the timeout in whole seconds and a display message, then sends it
 * asynchronously and turns the reply into an open result for the listener. The configuration last
 * sent is kept so close can stop it, and the operations found in the reply are kept for getTlvs.
 * cancel sends a separate read-mode command and leaves both fields unchanged.
 */
package com.newland.driver.module.cardreader;

import com.newland.device2.AbstractDevice;
import com.newland.device2.AbstractDeviceExecutor.ResultConverter;
import com.newland.device2.DeviceWrapper;
import com.newland.device.command.CommandResult;
import com.newland.command.cardreader.CardReaderConfig;
import com.newland.command.cardreader.ReadModeCmd;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;
import com.newland.mtype.cardreader.CardReader;
import com.newland.mtype.cardreader.CardReaderOpenResult;
import com.newland.mtype.result.Named;
import com.newland.mtype.result.ResultListener;

import java.util.concurrent.TimeUnit;

public class CardReadTask extends DeviceWrapper implements CardReader{
	private LeveledLogger logger = LogFactory.getLogger(CardReadTask.class);
	
	public CardReadTask(AbstractDevice abstractDevice) {
		super(abstractDevice);
	}
	
	private CardReaderConfig readerTask = null;
	private ModuleType[] tlvResult = null;
	
	@Override
	public void cancel() {
	    send(new ReadModeCmd());
	}

	@Override
	public void open(ModuleType[] readmodes, long timeout, TimeUnit unit,
			String dispMsg, ResultListener<CardReaderOpenResult> resultListener) {
		// toSeconds truncates, so 1500 ms becomes 1 second and 500 ms becomes 0.
		int timeoutInSecends = (int) unit.toSeconds(timeout);
		logger.debug("start card reader,timeout:"+timeoutInSecends);
		CardReaderConfig task = new CardReaderConfig(readmodes,timeoutInSecends,dispMsg);
        // Cleared before sending, so getTlvs returns null until a reply carrying operations has
        // been converted.
        tlvResult = null;
        // The wait is the reader timeout plus 30 seconds (60 becomes 90), so the caller waits
        // longer than the reader itself.
        sendAsync(task, timeoutInSecends+30, TimeUnit.SECONDS, resultListener, new ResultConverter() {
            @Override
            public Named convert(CommandResult commandResult) {
                return toOpenResult(commandResult);
            }

            public CardReaderOpenResult toOpenResult(CommandResult commandResult) {
                CardReaderOpenResult openResult = null;
                try {
                    CommandResult result = processResult(commandResult);
                    // A null processed result gives an empty open result. Any exception, including
                    // a failed cast of the result, is wrapped into the open result instead of
                    // being thrown.
                    if (result == null) {
                        openResult = new CardReaderOpenResult();
                    } else {
                        CardReaderConfig.ReadModeConfig adapt = (CardReaderConfig.ReadModeConfig) result;
                        tlvResult = adapt.getOperations();
                        openResult = new CardReaderOpenResult(tlvResult);
                    }
                } catch (Exception e) {
                    openResult = new CardReaderOpenResult(e);
                }

                return openResult;
            }

        });
		
        readerTask = task;
	}
	
    @Override
    public void close() {
        // The field is copied and cleared before stop, so a second close finds null and does
        // nothing.
        CardReaderConfig task = readerTask;
        if(task!=null){
            readerTask = null;
            task.stop();
        }
    }
    
    public ModuleType[] getTlvs(){
        return tlvResult;
    }

}
