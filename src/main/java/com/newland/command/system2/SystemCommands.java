package com.newland.command.system2;

import com.newland.driver.command.display.DisplayCommand;
import com.newland.driver.command.display.DisplayTextRequest;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.keyload.KeyLoader;

/**
 * Meets KeyLoader by sending display-package requests through the wrapped device.
 */
public class SystemCommands extends DeviceWrapper implements KeyLoader {

    public SystemCommands(AbstractDevice another) {
        super(another);
    }

    @Override
    public void reset() {
        DisplayCommand resetRequest = new DisplayCommand();
        send(resetRequest);
    }

    @Override
    public void loadKey(String keyType, int keyIndex) {
        // keyType and keyIndex go to the request unchanged; no range check is made here.
        DisplayTextRequest downloadRequest = new DisplayTextRequest(keyType, keyIndex);
        send(downloadRequest);
    }
}
