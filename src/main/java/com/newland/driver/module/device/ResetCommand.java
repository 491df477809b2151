/*
 * Binds the card-reader device interface to a wrapped device and adds nothing beyond the
 * constructor.
 */
package com.newland.driver.module.device;

import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.device.CardReaderDevice;

public class ResetCommand extends DeviceWrapper implements CardReaderDevice {

	public ResetCommand(AbstractDevice deviceProxy) {
		super(deviceProxy);
	}

}
