/*
 * Opens a port through a ConnectionDescriptor and wraps it in a PortSession. The connection is
 * accepted only after ConnectionConfig validates it and completes the handshake; any failure at
 * that stage closes the session and throws. Synchronous commands run on the caller's thread, and
 * asynchronous ones run one after another on a single worker thread. Failed results are sorted: a
 * closed session becomes a single disconnect event, and other failures whose cause is not a
 * DeviceException go to the error listener.
 */
package com.newland.device.driver;

import android.content.Context;

import com.newland.device.command.CommandResult;
import com.newland.device.command.DeviceCommand;
import com.newland.device.command.FailedResult;
import com.newland.device.command.ResultStatus;
import com.newland.mtype.ConnectionEvent;
import com.newland.mtype.DeviceException;
import com.newland.mtype.ErrorEvent;
import com.newland.mtype.port.PortTypeProvider;
import com.newland.mtype.result.Named;
import com.newland.mtype.result.ResultListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 一次设备连接：打开端口、按 {@link ConnectionConfig} 校验并握手，之后作为驱动在该连接上执行指令。
 * 指令失败且端口已断开时，向连接监听器发出断开事件。
 */
public class ConnectionRequest implements DeviceDriver {

	private final PortSession session;
	private final ResultListener<ConnectionEvent> connectionListener;
	private final ResultListener<ErrorEvent> errorListener;
	/**
	 * A single thread, so async commands run in submission order and never in parallel with each
	 * other.
	 */
	private final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();
	private volatile boolean destroyed;
	/**
	 * Guards against a second disconnect event, whether the loss is seen by the reader thread or
	 * by a failed command.
	 */
	private volatile boolean disconnectNotified;

	public ConnectionRequest(Context context, ConnectionDescriptor descriptor, PortTypeProvider portParams,
			ResultListener<ConnectionEvent> connectionListener, ResultListener<ErrorEvent> errorListener,
			ConnectionConfig config) throws IOException, InterruptedException {
		this.connectionListener = connectionListener;
		this.errorListener = errorListener;
		DevicePort port = descriptor.open(context, portParams, config.getConnectTimeout());
		this.session = new PortSession(port, descriptor.getSettings());
		// Runs on the session's reader thread when the link drops without close having been
		// called.
		session.setLinkLostListener(new Runnable() {
			@Override
			public void run() {
				notifyDisconnected(null);
			}
		});
		// A non-zero validation code rejects the connection; the session is closed first so that
		// its reader thread and port are not left open.
		if (config.validate(session) != 0) {
			session.close();
			throw new IOException("device session rejected");
		}
		try {
			config.initialize(session);
		} catch (RuntimeException e) {
			session.close();
			throw new IOException("device handshake failed", e);
		} catch (InterruptedException e) {
			session.close();
			throw e;
		}
	}

	@Override
	public CommandResult execute(DeviceCommand command) {
		// A timeout of -1 with no unit makes PortSession fall back to the default timeout.
		return execute(command, -1, null);
	}

	@Override
	public CommandResult execute(DeviceCommand command, long timeout, TimeUnit unit) {
		CommandResult result;
		try {
			// With no unit, the timeout is taken as milliseconds; any value not above zero selects
			// the default.
			result = session.execute(command, unit == null ? timeout : unit.toMillis(timeout));
		} catch (InterruptedException e) {
			// Restores the interrupt flag and reports the interruption as a cancellation.
			Thread.currentThread().interrupt();
			result = new FailedResult(ResultStatus.USER_CANCELED, e);
		}
		if (result.getResultStatus() == ResultStatus.FAILED) {
			// A failure on a closed session is reported as a disconnect rather than as an error.
			if (!session.isOpen()) {
				notifyDisconnected(result.getException());
			} else if (errorListener != null && !(result.getException() instanceof DeviceException)) {
				errorListener.dispatch(new ErrorEvent(result.getException()), errorListener.getHandler());
			}
		}
		return result;
	}

	@Override
	public void executeAsync(final DeviceCommand command, final long timeout, final TimeUnit unit,
			final ResultListener<Named> listener) {
		asyncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CommandResult result = execute(command, timeout, unit);
				// The result is dispatched on the listener's own handler.
				listener.dispatch(new CallbackMessage(result), listener.getHandler());
			}
		});
	}

	private void notifyDisconnected(Throwable cause) {
		// Only the check and the set are locked; the event is dispatched after the lock is
		// released.
		synchronized (this) {
			if (disconnectNotified || destroyed || connectionListener == null) {
				return;
			}
			disconnectNotified = true;
		}
		connectionListener.dispatch(new ConnectionEvent(cause), connectionListener.getHandler());
	}

	@Override
	public boolean isAlive() {
		return !destroyed && session.isOpen();
	}

	@Override
	public void destroy() {
		destroyed = true;
		session.close();
		// shutdownNow interrupts a running async command and drops any that are still queued.
		asyncExecutor.shutdownNow();
	}
}
