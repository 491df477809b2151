/*
 * Owns a DevicePort. A daemon reader thread collects bytes, cuts them into frames with FrameCodec,
 * and hands each reply to the Waiter registered under its two-byte command code in hex. execute
 * registers that Waiter, writes the request frame under writeLock, waits up to the timeout and
 * decodes the reply body through MessageCodec. When the read loop ends, by close or by a read
 * error, every waiter is released with no payload, so its execute reports a disconnect. The
 * link-lost listener runs only if close had not been called.
 */
package com.newland.device.driver;

import com.newland.device.command.CommandResult;
import com.newland.device.command.DeviceCommand;
import com.newland.device.command.DeviceSettings;
import com.newland.device.command.FailedResult;
import com.newland.device.command.ResultStatus;
import com.newland.device2.message.BaseCommand;
import com.newland.device2.message.BaseMessage;
import com.newland.device2.message.MessageCodec;
import com.newland.device2.protocol.CommandInfo;
import com.newland.mtype.DeviceException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.util.ByteUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 端口上的指令会话：把报文指令编成帧写出，由读线程把应答帧按指令码交给等待中的指令，再解析为应答对象。
 * 同一指令码同时只能有一条在执行。应答码 "00" 为成功，"FF" 为设备上已取消，其余为失败。
 * 可取消的指令（{@link BaseCommand}）执行中被 stop 时写出其取消指令，设备以 "FF" 结束原指令。
 */
public class PortSession implements DeviceSession {

	private static final String CANCELED = "FF";

	private final DevicePort port;
	private final DeviceSettings settings;
	/**
	 * Keyed by the command code as a hex string, with at most one entry per code.
	 */
	private final Map<String, Waiter> waiters = new ConcurrentHashMap<String, Waiter>();
	/**
	 * Serializes writes so that a cancel frame sent from another thread cannot interleave with a
	 * request frame.
	 */
	private final Object writeLock = new Object();
	/**
	 * Cleared by close and by the end of the read loop; the loop checks it after each read, at
	 * least every 200 ms.
	 */
	private volatile boolean open = true;
	private volatile Runnable linkLostListener;

	private static final class Waiter {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Stays null when the waiter is released by a lost connection rather than by a reply.
		 */
		volatile byte[] payload;
	}

	public PortSession(DevicePort port, DeviceSettings settings) {
		this.port = port;
		this.settings = settings;
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop();
			}
		}, "newland-port-reader");
		// A daemon thread, so the reader does not keep the process alive.
		reader.setDaemon(true);
		reader.start();
	}

	private void readLoop() {
		byte[] buffer = new byte[4096];
		int count = 0;
		try {
			while (open) {
				// Doubles the buffer when it is full, so a frame longer than 4096 bytes can still
				// accumulate.
				if (count == buffer.length) {
					buffer = Arrays.copyOf(buffer, buffer.length * 2);
				}
				byte[] chunk = new byte[buffer.length - count];
				// Waits at most 200 ms; a timeout returns 0, which lets the loop recheck open.
				int n = port.read(chunk, 200);
				System.arraycopy(chunk, 0, buffer, count, n);
				count += n;
				FrameCodec.Frame frame = null;
				while (count > 0 && (frame = parse(buffer, count)) != null) {
					// Shifts the unconsumed bytes to the front, which also drops any bytes that
					// were skipped before the frame.
					System.arraycopy(buffer, frame.end, buffer, 0, count - frame.end);
					count -= frame.end;
					// Payloads shorter than four bytes carry no response code and are not
					// dispatched, which includes the empty payloads used for bad frames.
					if (frame.payload.length >= 4) {
						Waiter waiter = waiters.get(ByteUtils.toHexString(Arrays.copyOf(frame.payload, 2)));
						// A reply with no matching waiter, such as one arriving after a timeout,
						// is dropped.
						if (waiter != null) {
							waiter.payload = frame.payload;
							waiter.done.countDown();
						}
					}
				}
				// When no frame could be cut and the buffer does not start with STX, all buffered
				// bytes are discarded.
				if (count > 0 && frame == null && buffer[0] != FrameCodec.STX) {
					count = 0;
				}
			}
		} catch (IOException e) {
			// 连接已断开
		}
		// open is still true here only when the loop ended through a read error, which marks an
		// unexpected loss.
		boolean lost = open;
		open = false;
		// Wakes every waiting execute; with the payload still null, each one reports the port as
		// closed.
		for (Waiter waiter : waiters.values()) {
			waiter.done.countDown();
		}
		Runnable listener = linkLostListener;
		if (lost && listener != null) {
			listener.run();
		}
	}

	/** 连接意外断开（非 close）时调用。 */
	public void setLinkLostListener(Runnable listener) {
		this.linkLostListener = listener;
	}

	private static FrameCodec.Frame parse(byte[] buffer, int count) {
		try {
			return FrameCodec.parse(buffer, count);
		} catch (IllegalStateException e) {
			// 坏帧：丢掉到下一个 STX 为止
			int next = 1;
			// The search starts at index 1, so the STX of the bad frame itself is dropped: with a
			// bad frame at 0 and the next STX at 7, seven bytes are discarded.
			while (next < count && buffer[next] != FrameCodec.STX) {
				next++;
			}
			// An empty payload marks the dropped bytes; readLoop removes them and does not
			// dispatch anything.
			return new FrameCodec.Frame(new byte[0], next);
		}
	}

	@Override
	public CommandResult execute(DeviceCommand command, long timeoutMillis) throws InterruptedException {
		// Only BaseMessage commands can be framed; any other command fails with code -102 without
		// touching the port.
		if (!(command instanceof BaseMessage)) {
			return new FailedResult(ResultStatus.FAILED, new DeviceException(-102, "not a message command: " + command));
		}
		BaseMessage message = (BaseMessage) command;
		CommandInfo info = MessageCodec.commandInfo(message.getClass());
		String key = ByteUtils.toHexString(info.code());
		Waiter waiter = new Waiter();
		// The check and the put happen under one lock, so two threads cannot register the same
		// code; the second one gets a -107 failure.
		synchronized (waiters) {
			if (waiters.containsKey(key)) {
				return new FailedResult(ResultStatus.FAILED, new DeviceException(-107, "command " + key + " already running"));
			}
			waiters.put(key, waiter);
		}
		try {
			// A session that is already closed fails at once, as a disconnect.
			if (!open) {
				throw new IOException("port closed");
			}
			write(FrameCodec.request(info.code(), MessageCodec.encodeBody(message)));
			// Attached only after the request is written; the cancel frame goes through write, so
			// it is serialized with other frames.
			if (message instanceof BaseCommand) {
				((BaseCommand) message).attach(new BaseCommand.CancelHandler() {
					@Override
					public void cancel(BaseCommand cmd) {
						DeviceCommand cancel = cmd.getCancelCommand();
						if (cancel instanceof BaseMessage) {
							try {
								write(FrameCodec.request(MessageCodec.commandInfo(cancel.getClass()).code(),
										MessageCodec.encodeBody((BaseMessage) cancel)));
							} catch (IOException ignored) {
								// 连接已断，原指令以连接断开结束
							}
						}
					}
				});
			}
			// Timeouts not above zero, such as the -1 from ConnectionRequest.execute(command),
			// take the default from the settings.
			long timeout = timeoutMillis > 0 ? timeoutMillis : settings.getDefaultTimeout();
			// On a timeout, finally removes the waiter, and a reply that arrives later finds no
			// waiter and is dropped.
			if (!waiter.done.await(timeout, TimeUnit.MILLISECONDS)) {
				return new FailedResult(ResultStatus.FAILED, new ProcessTimeoutException("device response timeout"));
			}
			byte[] payload = waiter.payload;
			// A null payload means the read loop ended and released the waiter.
			if (payload == null) {
				throw new IOException("port closed");
			}
			// Bytes 2 and 3 of the payload hold the response code; bytes 0 and 1 are the command
			// code used as the key.
			String responseCode = new String(payload, 2, 2, "US-ASCII");
			if (CANCELED.equals(responseCode)) {
				return new FailedResult(ResultStatus.USER_CANCELED, null);
			}
			if (!"00".equals(responseCode)) {
				return new FailedResult(ResultStatus.FAILED, DeviceException.ofResponseCode(responseCode));
			}
			// The body after the four-byte header is decoded into the command's responseClass.
			return MessageCodec.decodeBody(info.responseClass(), Arrays.copyOfRange(payload, 4, payload.length));
		} catch (IOException e) {
			// A lost write or a lost read becomes a FAILED result with code -101, and
			// ConnectionRequest then finds the session closed.
			return new FailedResult(ResultStatus.FAILED, new DeviceException(-101, "device disconnected", e));
		} catch (RuntimeException e) {
			// Encoding and decoding errors are returned as results rather than thrown.
			return new FailedResult(ResultStatus.FAILED, e);
		} finally {
			// Always frees the code and detaches the cancel handler, so a later command with the
			// same code can run.
			waiters.remove(key);
			if (message instanceof BaseCommand) {
				((BaseCommand) message).attach(null);
			}
		}
	}

	private void write(byte[] frame) throws IOException {
		synchronized (writeLock) {
			port.write(frame);
		}
	}

	@Override
	public boolean isOpen() {
		// Both this session's flag and the port must report open.
		return open && port.isOpen();
	}

	@Override
	public void close() {
		// Setting open first makes the read loop treat its ending as a close, so the link-lost
		// listener does not run.
		open = false;
		port.close();
	}
}
