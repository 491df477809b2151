/*
 * Wraps a device to send EMV commands. Transaction and transaction-data requests wait up to 70
 * seconds, the two cancel commands behind isOnline and isPresent wait 20 seconds, and the other
 * configuration calls use plain send. createTransaction hands the wrapped device and the default
 * priorities to a new transaction object. sendRequest records its command so that cancelRequest
 * can stop it. encodeTags turns a tag set into concatenated tag bytes for other classes in this
 * package.
 */
package com.newland.driver.module.emv;

import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.device.command.CommandResult;
import com.newland.command.emv.AidConfig;
import com.newland.command.emv.CaPublicKeyConfig;
import com.newland.command.emv.EndStatus;
import com.newland.command.emv.InfoTypeCmd;
import com.newland.command.emv.TransactionCmd;
import com.newland.command.emv.TransactionDataCmd;
import com.newland.mtype.DeviceException;
import com.newland.mtype.module.common.emv.EmvDevice;
import com.newland.mtype.module.common.emv.EmvTransaction;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.device.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.Transport;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.module.common.emv.TransactionDataRequest;
import com.newland.mtype.module.common.emv.TransactionRequest;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;
import com.newland.mtype.util.TagCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EmvCommands extends DeviceWrapper implements EmvDevice{ 

	private static final LeveledLogger log = LogFactory.getLogger(EmvCommands.class);
	
	/**
	 * Tags are written in the set's iteration order, each one encoded by TagCodec, and an empty
	 * set gives an empty array. An IOException from the in-memory stream is rethrown as a
	 * DeviceException with code -100.
	 */
	static byte[] encodeTags(Set<Integer> tags){
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		for (Integer tag : tags) {
			byte[] tagCode = TagCodec.encodeTag(tag,true);
			try {
				byteArrayOutputStream.write(tagCode);
			} catch (IOException e) {
				throw new DeviceException(-100, "init trans context required tag failed!");
			}
		}
		return byteArrayOutputStream.toByteArray();
	}
	
	private volatile Transport transport;
	/**
	 * Holds the most recent command sent by sendRequest; nothing in this class resets it to null.
	 */
	private TransactionCmd pendingRequest;
	
	public EmvCommands(AbstractDevice deviceProxy) {
		super(deviceProxy);
		
	}

	@Override
	public EmvTransaction createTransaction(TransactionRequest context) {
		return new EmvTransactionImpl(getDevice(), context, Priority.defaultPriorities());
	}

	TransactionData sendRequest(EmvTransContext context) {
		TransactionCmd cmd = new TransactionCmd(context);
		// Assigned before the blocking send, so cancelRequest can reach the command while
		// sendWithTimeout is still waiting.
		pendingRequest = cmd;
		CommandResult cr = sendWithTimeout(cmd, 70L, TimeUnit.SECONDS);
		// Any other result type, including null, returns null instead of throwing.
		if(cr instanceof TransactionCmd.TransactionResult){
			TransactionCmd.TransactionResult result = (TransactionCmd.TransactionResult) cr;
			return result.getTransactionResult();
		}else{
			return null;
		}
	}

	TransactionData sendMessage(TransactionDataRequest request) {
		CommandResult cr = sendWithTimeout(new TransactionDataCmd(request), 70L, TimeUnit.SECONDS);
		// Unlike sendRequest, the result is cast without a check, so a different result type
		// throws ClassCastException.
		return ((TransactionDataCmd.TransactionDataResult)cr).getTransactionResult();
	}

	@Override
	public void queryAids() {
		send(AidConfig.ofQuery());
	}

	/** Stops the transaction command still waiting for the device, if any. */
	void cancelRequest() {
		TransactionCmd cmd = pendingRequest;
		if (cmd != null) {
			cmd.stop();
		}
	}

	void setStatus(boolean online) {
		send(new EndStatus(online));
	}

	@Override
	public void setParams(byte[] params) {
		// A null argument sends a query instead of encrypted parameters.
		send(params==null? CaPublicKeyConfig.ofQuery():CaPublicKeyConfig.ofEncrypted(params));
	}

	@Override
	public void setParamsWithMode(byte[] data, CAPublicKey args) {
		send(CaPublicKeyConfig.ofKey(data, args));
	}

	@Override
	public byte[] getInfo(InfoType type) {
		InfoTypeCmd infoTypeCmd = new InfoTypeCmd(type );
		// A reply that is not an InfoTypeResult throws ClassCastException here.
		return ((InfoTypeCmd.InfoTypeResult) send(infoTypeCmd)).getData();
	}

	Transport getTransport(){
		return transport;
	}

	@Override
	public void setKeys(byte[] params) {
		send(CaPublicKeyConfig.ofData(params));
	}

	@Override
	public void writeData(byte[] data) {
		send(AidConfig.ofData(data));
	}

	@Override
	public boolean isOnline() {
		// True when the reply to the AID cancel command reports an AID.
		return ((AidConfig.AidData) sendWithTimeout(AidConfig.ofCancel(),20L,TimeUnit.SECONDS)).hasAid();
	}

	@Override
	public void writeBlock(byte[] data) {

		send(AidConfig.ofEncrypted(data));
	}

	@Override
	public boolean isPresent() {

		// True when the CA public key reply carries a non-null parameter.
		return ((CaPublicKeyConfig.CaPublicKeyData) sendWithTimeout(CaPublicKeyConfig.ofCancel(),20L,TimeUnit.SECONDS)).getParam()!=null;
	}
}
