/*
 * Forwards status, firmware-update and set-time calls from the PersonalizationDevice interface to
 * the wrapped device as request objects through the inherited send calls. Each method builds one
 * request and sends it, and reads a result from the typed response only where one is returned. The
 * class holds no state between calls.
 */
package com.newland.command.clock;

import com.newland.driver.command.system.FirmwareUpdateRequest;
import com.newland.driver.command.system.SetTimeRequest;
import com.newland.driver.command.system.StatusRequest;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.personalization.PersonalizationDevice;
import com.newland.mtype.module.common.personalization.PersonalizationResult;
import com.newland.mtype.module.common.personalization.UpdateStage;

import java.util.Date;

public class ClockCommands extends DeviceWrapper implements PersonalizationDevice {

    public ClockCommands(AbstractDevice another) {
        super(another);
    }

    @Override
    public int getState() {
        StatusRequest s = new StatusRequest();
        StatusRequest.StatusResponse response = send(s);
        return response.getStatus();
    }

    @Override
    public PersonalizationResult updateFirmware(UpdateStage stage, byte[] data) {
        FirmwareUpdateRequest request = new FirmwareUpdateRequest(stage, data);
        FirmwareUpdateRequest.FirmwareUpdateResponse response = send(request);
        // The three response fields go into the result in status, code, hash order.
        return new PersonalizationResult(response.getResponseStatus(), response.getResponseCode(), response.getHash());
    }

    @Override
    public void setSystemTime(Date date) {
        SetTimeRequest s = new SetTimeRequest(date);
        // The response from send is not read, so this method reports no outcome.
        send(s);
    }

}
