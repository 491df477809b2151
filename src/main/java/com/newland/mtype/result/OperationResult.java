/*
 * Adds a state and an optional error to a named result. Subclasses pick the state through the
 * protected constructor, and callers test it with the isSuccess, isUserCanceled and isFailed
 * checks.
 */
package com.newland.mtype.result;

public class OperationResult extends BaseResult {

	public enum ResultState {
		PROCESSING,
		USER_CANCELED,
		SUCCESS,
		FAILED
	};

	private ResultState state;
	private Throwable error;

	protected OperationResult(String name, ResultState state, Throwable error) {
		super(name);
		this.state = state;
		this.error = error;

	}

	/**
	 * A result in the PROCESSING state makes all three checks return false.
	 */
	public boolean isSuccess(){
		return state == ResultState.SUCCESS;
	}
	
	public boolean isUserCanceled(){
		return state == ResultState.USER_CANCELED;
	}
	
	public boolean isFailed(){
		return state == ResultState.FAILED;
	}
	
	public Throwable getError(){
		return error;
	}
}
