/*
 * Runs device commands through an AbstractDevice's driver and turns the driver's results into
 * return values or exceptions. The synchronous path checks liveness, calls the driver with or
 * without a timeout, then maps the result status in handleResult. The asynchronous path also
 * checks liveness first, then wraps the caller's listener in an adapter. The adapter converts each
 * callback's CommandResult with the supplied ResultConverter and forwards the converted value
 * along with the same Handler. Asynchronous results skip handleResult, so a failed status reaches
 * the converter unmapped.
 */
package com.newland.device2;

import android.os.Handler;

import com.newland.device.command.CommandResult;
import com.newland.device.command.DeviceCommand;
import com.newland.device.command.ResultStatus;
import com.newland.device.driver.CallbackMessage;
import com.newland.mtype.CodedException;
import com.newland.mtype.DeviceException;
import com.newland.mtype.DeviceOfflineException;
import com.newland.mtype.result.Named;
import com.newland.mtype.result.OperationResult;
import com.newland.mtype.result.ResultListener;

import java.util.concurrent.TimeUnit;

public abstract class AbstractDeviceExecutor {

	/**
	 * Turns a raw CommandResult, whatever its status, into the typed value passed to an
	 * asynchronous listener.
	 */
	public interface ResultConverter<T extends Named>{
		T convert(CommandResult result);
	}

	/**
	 * 确保设备未断开连接
	 * @param device 设备实例
	 * @exception DeviceOfflineException 当设备断开连接时抛出
	 */
	private void ensureAlive(AbstractDevice device){
		if(!device.isAlive()){
			throw new DeviceOfflineException(
					"device is not alive!try to reconnect!");
		}
	}

	/**
	 * 同步指令执行
	 * @param device 设备实例
	 * @param deviceCommand 设备指令
	 * @return 设备指令结果,用户取消时为null
	 * @exception DeviceException 当指令执行失败时抛出
	 * @exception DeviceOfflineException 当设备断开连接时抛出
	 * @see CommandResult 
	 */
	protected CommandResult execute(AbstractDevice device,DeviceCommand deviceCommand){
		return executeWithTimeout(device, deviceCommand, -1, null);
	}

	/**
	 * 同步指令执行
	 * @param device 设备实例
	 * @param deviceCommand 设备指令对象
	 * @param timeout 指令执行超时时间
	 * @param timoutUnit 指令执行超时时间单位
	 * @return 设备指令结果,用户取消时为null
	 * @throws DeviceException 指令执行失败
	 * @throws DeviceOfflineException 设备断开连接
	 */
	protected CommandResult executeWithTimeout(
			AbstractDevice device,DeviceCommand deviceCommand, long timeout, TimeUnit timoutUnit) {
		CommandResult commandResult;
		ensureAlive(device);
		// A timeout of zero or less, such as the -1 passed by execute, selects the driver's
		// untimed execute, and the unit is then unused and may be null.
		if(timeout <= 0){
			commandResult = device.getDriver().execute(deviceCommand);
		}else{
			commandResult = device.getDriver().execute(deviceCommand, timeout, timoutUnit);
		}
		return handleResult(device,commandResult);
	}

	protected CommandResult handleResult(AbstractDevice device,CommandResult commandResult){
		// A user cancel returns null instead of throwing, so callers of execute must check for
		// null.
		if(ResultStatus.USER_CANCELED == commandResult.getResultStatus()){
			return null;
		}
		if(ResultStatus.FAILED== commandResult.getResultStatus()){
			// Failures are mapped in this order. A missing cause becomes -100. A DeviceException
			// is rethrown as it is. A CodedException keeps its code and message. Any other
			// Throwable is wrapped with -100.
			if(commandResult.getException()==null){
				throw new DeviceException(-100, "unknown exception!");
			}
			if(commandResult.getException() instanceof DeviceException ){
				throw (DeviceException)commandResult.getException();
			}else if(commandResult.getException() instanceof CodedException){
				CodedException codedException = (CodedException)commandResult.getException();
				throw new DeviceException(codedException.getCode(), codedException.getMessage(),codedException);
			}else{
				Throwable t = commandResult.getException();
				throw new DeviceException(-100, t.getMessage() , t);
			}
		}
		// Any other status, including success, passes the result through unchanged.
		return commandResult;
	}

	/**
	 * 异步指令执行
	 * @param device 设备实例
	 * @param deviceCommand 设备指令对象
	 * @param timeout 指令执行超时时间
	 * @param timoutUnit 指令执行超时时间单位
	 * @param resultListener 结果回调监听器
	 * @throws DeviceOfflineException 设备断开连接
	 */
	protected <T extends OperationResult> void executeAsync(AbstractDevice device,DeviceCommand deviceCommand, long timeout, 
			TimeUnit timoutUnit,final ResultListener<T> resultListener,final ResultConverter<T> converter){
		ensureAlive(device);
		device.getDriver().executeAsync(deviceCommand, timeout, timoutUnit, new ResultListener<Named>(){

			// The Named overload casts to CallbackMessage and delegates here, so the driver must
			// deliver CallbackMessage results.
			public void dispatch(CallbackMessage result, Handler handler) {
				CommandResult commandResult = result.getResult();
				T convert = converter.convert(commandResult);
				resultListener.dispatch(convert, handler);
			}

			@Override
			public Handler getHandler() {
				// The driver receives the caller's own Handler, and that handler is passed back
				// unchanged in dispatch.
				return resultListener.getHandler();
			}

			@Override
			public void dispatch(Named result, Handler handler) {
				dispatch((CallbackMessage)result, handler);
			}});
	}
}
