/*
 * Implements KeyLoader by sending display requests to the wrapped device. reset sends a
 * DisplayCommand with no arguments, and showText sends text with a display time in seconds.
 * Neither method reads the reply.
 */
package com.newland.command.system2;

import com.newland.driver.command.display.DisplayCommand;
import com.newland.driver.command.display.DisplayTextRequest;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.keyload.KeyLoader;

public class SystemCommands extends DeviceWrapper implements KeyLoader {

    public SystemCommands(AbstractDevice another) {
        super(another);
    }

    @Override
    public void reset() {
        DisplayCommand resetRequest = new DisplayCommand();
        // Reset is carried out by this display command alone.
        send(resetRequest);
    }

    @Override
    public void showText(String text, int seconds) {
        // text and seconds go to the request unchanged; no range check is made here.
        DisplayTextRequest displayRequest = new DisplayTextRequest(text, seconds);
        send(displayRequest);
    }
}
