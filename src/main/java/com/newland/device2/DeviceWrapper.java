/*
 * Base for device modules that send commands to one AbstractDevice fixed at construction. send,
 * sendWithTimeout, processResult and sendAsync bind that device into the inherited executor
 * methods. Modules therefore get the liveness check, the mapping from failure to exception, and
 * the asynchronous result conversion without passing the device each time.
 */
package com.newland.device2;

import com.newland.device.command.CommandResult;
import com.newland.device.command.DeviceCommand;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceModule;
import com.newland.mtype.result.OperationResult;
import com.newland.mtype.result.ResultListener;

import java.util.concurrent.TimeUnit;

public abstract class DeviceWrapper extends AbstractDeviceExecutor implements DeviceModule {
	private AbstractDevice device;

	public DeviceWrapper(AbstractDevice device) {
		this.device = device;
	}

	/**
	 * T is chosen at the call site. If the driver returns another CommandResult subtype, the
	 * ClassCastException surfaces where the caller assigns the result, and a user cancel still
	 * yields null.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends CommandResult> T send(DeviceCommand deviceCommand) {
		return (T) super.execute(device, deviceCommand);
	}

	@SuppressWarnings("unchecked")
	protected <T extends CommandResult> T sendWithTimeout(DeviceCommand deviceCommand,
			long timeout, TimeUnit timoutUnit) {
		return (T) super.executeWithTimeout(device, deviceCommand, timeout, timoutUnit);
	}

	/**
	 * Applies the same cancel-to-null and failure-to-exception mapping to a result obtained
	 * without going through send.
	 */
	protected CommandResult processResult(CommandResult result){
		return super.handleResult(device, result);
	}
	
	protected <T extends OperationResult> void sendAsync(DeviceCommand deviceCommand, long timeout, TimeUnit timoutUnit,final ResultListener<T> resultListener,final ResultConverter<T> converter){
		super.executeAsync(device, deviceCommand, timeout, timoutUnit, resultListener, converter);
	}
	
	public Device getDevice() {
		return device;
	}

}
