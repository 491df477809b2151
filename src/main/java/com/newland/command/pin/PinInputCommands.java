/*
 * Starts PIN entry on the wrapped device asynchronously and reports the outcome through a
 * ResultListener. startPinInput builds a PinEntryRequest and sends it with sendAsync and a
 * converter that maps the device reply to a PinInputFinishEvent. It then remembers the request in
 * pendingRequest. cancel stops that remembered request and clears the field.
 */
package com.newland.command.pin;

import com.newland.driver.command.pin.PinEntryRequest;
import com.newland.device2.AbstractDevice;
import com.newland.device2.AbstractDeviceExecutor;
import com.newland.device2.DeviceWrapper;
import com.newland.device.command.CommandResult;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;
import com.newland.mtype.module.common.pin.AccountMode;
import com.newland.mtype.module.common.pin.PinData;
import com.newland.mtype.module.common.pin.PinInputDevice;
import com.newland.mtype.module.common.pin.PinInputFinishEvent;
import com.newland.mtype.module.common.pin.PinKeyScheme;
import com.newland.mtype.result.Named;
import com.newland.mtype.result.ResultListener;

import java.util.concurrent.TimeUnit;

public class PinInputCommands extends DeviceWrapper implements PinInputDevice {
    /**
     * Holds the request most recently started by startPinInput, or null after cancel. Only one
     * request is tracked, so a second start replaces the first without stopping it.
     */
    private PinEntryRequest pendingRequest;

    private LeveledLogger logger = LogFactory.getLogger(PinInputCommands.class);
    public PinInputCommands(AbstractDevice anotherOne){
        super(anotherOne);
    }

    @Override
    public void cancel() {
        if (pendingRequest != null) {
            // The field is copied and cleared before stop, so a repeated cancel finds null and
            // does not stop the same request twice.
            PinEntryRequest pending = pendingRequest;
            pendingRequest = null;
            pending.stop();
        }
    }

    @Override
    public void startPinInput(PinData pinData, PinKeyScheme pinKeyScheme,
                              AccountMode accountMode, String cardNo, byte[] pinKey,
                              boolean multiFunc,
                              String greetings,
                              long timeout, TimeUnit timeUnit,
                              ResultListener<PinInputFinishEvent> listener) {
        // toSeconds truncates, so 1500 milliseconds becomes 1 second on the device.
        int timeoutSec = (int) timeUnit.toSeconds(timeout);
        PinEntryRequest pinEntryRequest = new PinEntryRequest(pinData, pinKeyScheme,
                accountMode, cardNo, pinKey, multiFunc, greetings, timeoutSec);

        // The host waits 30 seconds beyond the device-side entry timeout, so a 60-second entry
        // waits up to 90 seconds.
        sendAsync(pinEntryRequest, timeoutSec+30, TimeUnit.SECONDS, listener, new AbstractDeviceExecutor.ResultConverter(){

            public PinInputFinishEvent buildResult(CommandResult response) {
                PinInputFinishEvent reportEvent = null;
                try {
                    // processResult may return null; that case and the cancel length below both
                    // produce an event with no PIN data.
                    response = processResult(response);
                    if (response != null) {
                        // The cast expects a PinBlockResponse; any other reply type throws, and
                        // the catch below turns that into an error event.
                        PinEntryRequest.PinBlockResponse pinBlockResponse = (PinEntryRequest.PinBlockResponse) response;
                        // 6长度表示用户取消按键
                        if (6 == pinBlockResponse.getEncryptedPinLength()) {
                            logger.debug("user cancel input:return code:" + pinBlockResponse.getEncryptedPinLength());
                            reportEvent = new PinInputFinishEvent();
                        } else {
                            // Otherwise the event carries the function key pressed, the encrypted
                            // PIN block and the KSN.
                            reportEvent = new PinInputFinishEvent(pinBlockResponse.getReturnedFunctionKey(), pinBlockResponse.getEncryptedPinBlock(), pinBlockResponse.getKsn());
                        }
                    } else {
                        reportEvent = new PinInputFinishEvent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportEvent = new PinInputFinishEvent(e);
                }
                return reportEvent;
            }
            @Override
            public Named convert(CommandResult response) {
                // convert only delegates to buildResult.
                return buildResult(response);
            }
        });
        // The field is set after sendAsync returns, so a cancel issued before this point finds
        // nothing to stop.
        pendingRequest = pinEntryRequest;
    }
}
