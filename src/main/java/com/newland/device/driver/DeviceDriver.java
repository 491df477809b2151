/*
 * The command interface that ConnectionRequest implements: synchronous execution with the default
 * or an explicit timeout, asynchronous execution reported through a listener, a liveness check and
 * teardown.
 */
package com.newland.device.driver;

import com.newland.device.command.CommandResult;
import com.newland.device.command.DeviceCommand;
import com.newland.mtype.result.Named;
import com.newland.mtype.result.ResultListener;

import java.util.concurrent.TimeUnit;

/**
 * 设备驱动：在已建立的连接上执行指令。
 */
public interface DeviceDriver {

	CommandResult execute(DeviceCommand command);

	/**
	 * ConnectionRequest accepts a null unit and then treats timeout as milliseconds.
	 */
	CommandResult execute(DeviceCommand command, long timeout, TimeUnit unit);

	/** 异步执行，结果以 {@link CallbackMessage} 交给 listener。 */
	void executeAsync(DeviceCommand command, long timeout, TimeUnit unit, ResultListener<Named> listener);

	boolean isAlive();

	void destroy();
}
