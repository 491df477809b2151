/*
 * Exposes the wrapped device as a MifareDevice; apart from the constructor it declares no members.
 */
package com.newland.command.rfcard;

import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.mifare.MifareDevice;

public class ContactlessCardCommands extends DeviceWrapper implements MifareDevice {
    public ContactlessCardCommands(AbstractDevice another) {
        super(another);
    }

}
