/*
 * Sends EMV requests to the wrapped device and adapts the replies to DeviceInfoReader types.
 * parseResponse passes raw bytes in an EmvRequest and splits the reply into a ByteArrayPair.
 * getDeviceInfo asks for terminal info with a 15-second wait and copies twelve reply fields into a
 * DeviceInfo.
 */
package com.newland.command.emv2;

import com.newland.command.emv.EmvRequest;
import com.newland.command.emv.EmvTerminalInfoRequest;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.deviceinfo.ByteArrayPair;
import com.newland.mtype.module.common.deviceinfo.DeviceInfo;
import com.newland.mtype.module.common.deviceinfo.DeviceInfoReader;

import java.util.concurrent.TimeUnit;

public class EmvCommands extends DeviceWrapper implements DeviceInfoReader {

    public EmvCommands(AbstractDevice another) {
        super(another);
    }

    @Override
    public ByteArrayPair parseResponse(byte[] value) {
        EmvRequest request = new EmvRequest(value);
        EmvRequest.EmvResponse response = send(request);

        // A null reply from send becomes a null result rather than an empty pair, so callers must
        // check for it.
        if(response != null) {
            byte[] first = response.getFirst();
            byte[] second = response.getSecond();
            return new ByteArrayPair(first, second);
        }else {
            return null;
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        EmvTerminalInfoRequest s = new EmvTerminalInfoRequest();
        // Terminal info gets an explicit 15-second wait, while parseResponse uses the plain send.
        EmvTerminalInfoRequest.EmvTerminalInfoResponse response = sendWithTimeout(s, 15L, TimeUnit.SECONDS);
        // DeviceInfo takes its arguments by position, so this order, serial number first and boot
        // version last, must match its constructor.
        return new DeviceInfo(response.getSn(),
                response.getPersonalizationState(),
                response.getAppVersion(),
                response.getReserve(),
                response.getDeviceState(),
                response.getFirmwareVersion(),
                response.getCsn(),
                response.getKsn(),
                response.getProductId(),
                response.getManufacturerId(),
                response.getPSn(),
                response.getBootVersion());
    }
}
