/*
 * Builds an EMV tag request and sends it as one TagDataCmd. transact fills the request with the
 * transaction type, the formatted amount, the PIN settings, the tag list computed at class load
 * from TransactionData and two extra string tags. It then waits up to the caller's timeout and
 * returns the transaction data from the reply. The request lives in a field, so each call replaces
 * the previous one.
 */
package com.newland.driver.module.emv;

import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.command.emv.TagDataCmd;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;
import com.newland.mtype.module.common.emv.TransRequest;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.util.ByteUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

public class TransRequestBuilder extends DeviceWrapper implements TransRequest{
    private static LeveledLogger log = LogFactory.getLogger(TransRequestBuilder.class);
	private static byte[] contextTags;
	/**
	 * Sent as tag 0x9f66 only when hkignore is true.
	 */
	private static byte[] hkctExtraData = new byte[]{0x36, (byte) 0x80, (byte) 0, (byte) 0x80};
	
	static{
		// Computed once at class load; a DeviceException from encodeTags here would fail class
		// initialisation.
		contextTags = EmvCommands.encodeTags(TransactionData.tagsOf(TransactionData.class));
		log.debug("trans context:"+ByteUtils.toHexString(contextTags));
	}
	
	private String formatAmount(BigDecimal amt){
		// Rounds half-up to 2 decimals, then scales to minor units: 12.345 becomes 12.35 and then
		// the string "1235".
		BigInteger amount = amt.setScale(2, RoundingMode.HALF_UP).multiply(new BigDecimal("100")).toBigInteger();
		// The limit allows at most 12 digits: 9999999999.99 passes, while 10000000000.00 gives
		// 1000000000000 and throws.
		if(amount.compareTo(BigInteger.valueOf(999999999999l)) > 0){
		    throw new IllegalArgumentException("amt out of range:"+amount);
		}
		return amount.toString();
	}
	
	private EmvTagRequest request;
	
	public TransRequestBuilder(AbstractDevice deviceProxy) {
		super(deviceProxy);
	}

	private void buildRequest(int transactionType,BigDecimal amount,byte[] pinConfig){
	    request = new EmvTagRequest();
		request.setTransactionType(transactionType);
        request.setInnerTransactionType(transactionType);
        // A null amount leaves the amount tag unset.
        if(amount!=null){
            request.setAmountAuthorisedNumeric(formatAmount(amount));
        }
		request.setTagsRequired(contextTags);
		request.setOnlinePinParams(pinConfig);
	}
	
	private void buildExtendedRequest(int transactionType,BigDecimal amount,byte[] pinConfig,String vas,String plaintext,boolean hkignore){
	    buildRequest(transactionType, amount, pinConfig);
		// Extra data is added only when hkignore is true, but the vas and plaintext tags are
		// always added. Both strings must therefore be non-null, and they are encoded with the
		// platform default charset.
		if(hkignore){
		    request.setExtraData(hkctExtraData);
		}
		// 添加扩展参数
		request.put(0xdf38, vas.getBytes());
        request.put(0xdf39, plaintext.getBytes());
	}

	@Override
	public TransactionData transact(int transactionType,
			BigDecimal amount, 
			byte[] pinConfig, long timeout,
			TimeUnit timeUnit, 
			String vas,
			String plaintext,
			boolean ignoreTrack2Hask) {
	    buildExtendedRequest(transactionType, amount, pinConfig,vas,plaintext,ignoreTrack2Hask);
	    
		TagDataCmd cmd = new TagDataCmd(request);
		// The timeout comes from the caller, unlike the fixed 70 seconds in EmvCommands, and the
		// cast assumes the reply is a TagDataResult.
		TagDataCmd.TagDataResult cr = (TagDataCmd.TagDataResult) sendWithTimeout(cmd, timeout, timeUnit);
		
		return cr.getTransactionResult();
	}

}
