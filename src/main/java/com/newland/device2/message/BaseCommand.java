/*
 * Tracks cancellation of a command that may run on another thread: stop sets a volatile flag and
 * notifies whichever handler is attached.
 */
package com.newland.device2.message;

import com.newland.device.command.DeviceCommand;

/**
 * 可中途取消的报文指令（读卡、EMV 交易、输密）：执行期间调用 {@link #stop()} 会向设备发出
 * {@link #getCancelCommand()}，原指令以取消结束。
 */
public abstract class BaseCommand extends BaseMessage {

	/** 取消时的回调，由执行该指令的会话在执行期间挂上。 */
	public interface CancelHandler {
		void cancel(BaseCommand command);
	}

	private volatile CancelHandler cancelHandler;
	private volatile boolean stopped;

	public DeviceCommand getCancelCommand() {
		return null;
	}

	public void attach(CancelHandler handler) {
		this.cancelHandler = handler;
		// A stop that arrived before any handler was attached is replayed here, so it is not lost
		// whichever call comes first.
		if (handler != null && stopped) {
			handler.cancel(this);
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public void stop() {
		stopped = true;
		// The handler is read once into a local, so a concurrent attach(null) cannot clear it
		// between the check and the call.
		CancelHandler handler = cancelHandler;
		if (handler != null) {
			handler.cancel(this);
		}
	}
}
