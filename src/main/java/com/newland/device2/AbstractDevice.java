/*
 * A device backed by a DeviceDriver. send runs a command synchronously through the inherited
 * executor with no timeout, destroy and isAlive forward to the driver, and the package-private
 * getDriver gives the executor access to the driver.
 */
package com.newland.device2;

import com.newland.device.command.CommandResult;
import com.newland.device.command.DeviceCommand;
import com.newland.device.driver.DeviceDriver;
import com.newland.mtype.Device;

public abstract class AbstractDevice extends AbstractDeviceExecutor implements Device {

	protected com.newland.device.driver.DeviceDriver driver;

	public AbstractDevice(com.newland.device.driver.DeviceDriver deviceDriver) {
		this.driver = deviceDriver;
	}


	public CommandResult send(DeviceCommand deviceCommand) {
		return super.execute(this,deviceCommand);
	}

	@Override
	public void destroy() {
		driver.destroy();
	}

	@Override
	public boolean isAlive() {
		return driver.isAlive();
	}


	DeviceDriver getDriver() {
		return driver;
	}
}
