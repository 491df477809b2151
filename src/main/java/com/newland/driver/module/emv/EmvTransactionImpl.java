package com.newland.driver.module.emv;

import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransaction;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.module.common.emv.TransactionDataRequest;
import com.newland.mtype.module.common.emv.TransactionRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 一笔 EMV 交易在设备上的流程：start 发出 1C05（交易上下文），online 发出 1C06（联机结果），end 发出 1C07。
 * 交易步骤（pbocTransStep）从优先级列表的最低一级开始；设备没给出交易数据时以下一级重发一次。
 */
class EmvTransactionImpl implements EmvTransaction {

	private final Device device;
	private final TransactionRequest request;
	private final List<Priority> priorities;
	private Priority step;

	EmvTransactionImpl(Device device, TransactionRequest request, List<Priority> priorities) {
		this.device = device;
		this.request = request;
		this.priorities = priorities;
		this.step = new Priority(-1).nextHigher(priorities);
	}

	private EmvCommands emv() {
		return (EmvCommands) device.getModule(ModuleType.COMMON_EMV);
	}

	private EmvTransContext buildContext() {
		EmvTransContext context = new EmvTransContext();
		context.setTransactionType(request.getTransactionType());
		context.setInnerTransactionType(request.getInnerTransactionType());
		BigDecimal amount = request.getAmount();
		if (amount != null) {
			context.setAmountAuthorisedNumeric(amount.setScale(2, RoundingMode.HALF_UP).movePointRight(2).toBigInteger().toString());
		}
		context.setForceOnline(request.isForceOnline() ? 1 : 0);
		context.setOnlinePinParams(request.getOnlinePinParams());
		context.setFlowNo(request.getFlowNo());
		context.setTagsRequired(EmvCommands.encodeTags(TransactionData.tagsOf(TransactionData.class)));
		context.setPbocTransStep(step == null ? 0 : levelOf(step));
		return context;
	}

	private static int levelOf(Priority priority) {
		for (int level = 0; level < 8; level++) {
			if (priority.equals(new Priority(level))) {
				return level;
			}
		}
		return 0;
	}

	@Override
	public TransactionData start() {
		TransactionData data = emv().sendRequest(buildContext());
		if (data == null && step != null) {
			step = step.nextHigher(priorities);
			if (step != null) {
				data = emv().sendRequest(buildContext());
			}
		}
		return data;
	}

	@Override
	public TransactionData online(TransactionDataRequest onlineResult) {
		return emv().sendMessage(onlineResult);
	}

	@Override
	public void end(boolean success) {
		emv().setStatus(success);
	}
}
