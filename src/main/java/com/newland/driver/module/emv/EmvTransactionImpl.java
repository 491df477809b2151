/*
 * Drives one EMV transaction through the device's EMV module and reports every outcome, including
 * exceptions, to the TransactionRequest listener. start and online each run their blocking
 * exchange on a new thread, while end and cancel call the module on the caller's thread. The only
 * mutable state is step, which is set in the constructor and may advance once inside start's
 * thread.
 */
package com.newland.driver.module.emv;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransaction;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.module.common.emv.TransactionDataRequest;
import com.newland.mtype.module.common.emv.TransactionRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 一笔 EMV 交易在设备上的流程：start 在后台发出 1C05（交易上下文），按设备给的执行结果回调联机请求、结束、
 * 降级或选应用；online 发出 1C06（联机结果）后回调结束；end 发出 1C07；cancel 中止等待中的 1C05。
 * 交易步骤（pbocTransStep）从优先级列表的最低一级开始；设备没给出交易数据时以下一级重发一次。
 */
class EmvTransactionImpl implements EmvTransaction {

	/**
	 * Execute-result codes from the device; any other value is reported through onFinished with
	 * false.
	 */
	private static final int RESULT_ONLINE = 0;
	private static final int RESULT_APPROVED = 1;
	private static final int RESULT_FALLBACK = 3;
	private static final int RESULT_SELECT_APP = 5;

	private final Device device;
	private final TransactionRequest listener;
	private final List<Priority> priorities;
	private Priority step;

	EmvTransactionImpl(Device device, TransactionRequest listener, List<Priority> priorities) {
		this.device = device;
		this.listener = listener;
		this.priorities = priorities;
		// The starting step is the next priority above one built from -1; if that is null, step 0
		// is sent and no retry happens.
		this.step = new Priority(-1).nextHigher(priorities);
	}

	/**
	 * The module is fetched on each call and cast to EmvCommands; inside the threads a failing
	 * cast reaches onError.
	 */
	private EmvCommands emv() {
		return (EmvCommands) device.getModule(ModuleType.COMMON_EMV);
	}

	/**
	 * Maps a priority to a level from 0 to 7 by equality with a new Priority of each level; an
	 * unmatched priority maps to 0.
	 */
	private static int levelOf(Priority priority) {
		for (int level = 0; level < 8; level++) {
			if (priority.equals(new Priority(level))) {
				return level;
			}
		}
		return 0;
	}

	@Override
	public void start(final int processingCode, final int innerTransactionType, final BigDecimal amount, final String orderId,
			final String identifier, final boolean forceOnline, final byte[] random) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EmvTransContext context = new EmvTransContext();
					context.setTransactionType(processingCode);
					context.setInnerTransactionType(innerTransactionType);
					if (amount != null) {
						// The amount is sent in minor units: 12.345 rounds HALF_UP to 12.35 and
						// becomes "1235".
						context.setAmountAuthorisedNumeric(amount.setScale(2, RoundingMode.HALF_UP).movePointRight(2).toBigInteger().toString());
					}
					// Only an identifier of 1 to 9 digits is used as the media type, which keeps
					// parseInt within int range.
					if (identifier != null && identifier.matches("\\d{1,9}")) {
						context.setMediaType(Integer.parseInt(identifier));
					}
					context.setForceOnline(forceOnline ? 1 : 0);
					context.setOnlinePinParams(random);
					context.setFlowNo(orderId == null ? null : orderId.getBytes());
					context.setTagsRequired(EmvCommands.encodeTags(TransactionData.tagsOf(TransactionData.class)));
					context.setPbocTransStep(step == null ? 0 : levelOf(step));
					TransactionData data = emv().sendRequest(context);
					// There is a single retry: with no data, step moves to the next higher
					// priority and the same context is resent; a second null ends in -100.
					if (data == null && step != null) {
						step = step.nextHigher(priorities);
						if (step != null) {
							context.setPbocTransStep(levelOf(step));
							data = emv().sendRequest(context);
						}
					}
					if (data == null) {
						throw new DeviceException(-100, "no transaction data from device");
					}
					dispatch(data);
				} catch (Exception e) {
					// Every failure, including the missing data above, goes to onError on this
					// background thread rather than back to the caller of start.
					listener.onError(EmvTransactionImpl.this, e);
				}
			}
		}, "emv-transaction").start();
	}

	private void dispatch(TransactionData data) {
		switch (data.getExecuteResult()) {
		case RESULT_ONLINE:
			listener.onRequestOnline(this, data);
			break;
		case RESULT_APPROVED:
			// Outcomes from start pass false as the last argument, while online passes true.
			listener.onFinished(true, data, false);
			break;
		case RESULT_FALLBACK:
			listener.onFallback(data);
			break;
		case RESULT_SELECT_APP:
			listener.onRequestSelectApplication(this, data);
			break;
		default:
			listener.onFinished(false, data, false);
			break;
		}
	}

	@Override
	public void online(final TransactionDataRequest onlineResult) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TransactionData data = emv().sendMessage(onlineResult);
					listener.onFinished(data.getExecuteResult() == RESULT_APPROVED, data, true);
				} catch (Exception e) {
					listener.onError(EmvTransactionImpl.this, e);
				}
			}
		}, "emv-online").start();
	}

	@Override
	public void end() {
		emv().setStatus(true);
	}

	@Override
	public void cancel() {
		emv().cancelRequest();
	}
}
