/*
 * Carries the outcome of opening the card reader under one fixed event name. The no-argument
 * constructor means the user cancelled, a Throwable means failure, and an array of track module
 * types means success.
 */
package com.newland.mtype.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.result.OperationResult;

/**
 * 刷卡器打开事件结果
 * 
 * 
 */
public class CardReaderOpenResult extends OperationResult {

	/**
	 * Set only by the success constructor; it stays null for cancelled and failed results.
	 */
	private ModuleType[] tracks;

	public CardReaderOpenResult() {
		super("EVENT_OPEN_CARDREADER_FINISH", OperationResult.ResultState.USER_CANCELED, null);
	}
	
	public CardReaderOpenResult(Throwable t) {
        super("EVENT_OPEN_CARDREADER_FINISH", OperationResult.ResultState.FAILED, t);
    }
	
	public CardReaderOpenResult(ModuleType[] tracks) {
        super("EVENT_OPEN_CARDREADER_FINISH", OperationResult.ResultState.SUCCESS, null);
        this.tracks = tracks;
    }

	public ModuleType[] getTracks() {
		return tracks;
	}
}
