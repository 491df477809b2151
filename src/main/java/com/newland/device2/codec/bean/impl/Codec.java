/*
 * Turns a TlvMessage into bytes by delegating to its own pack, and turns bytes back into a message
 * by building an empty instance and calling unpack on it.
 */
package com.newland.device2.codec.bean.impl;

import com.newland.mtype.DeviceRuntimeException;
import com.newland.mtype.module.common.emv.TlvMessage;

import java.lang.reflect.Constructor;

/**
 * {@link TlvMessage} 对象与 TLV 字节之间的编解码。
 */
public class Codec {

	public byte[] encode(TlvMessage message) {
		return message.pack();
	}

	public <T extends TlvMessage> T decode(byte[] data, Class<T> type) {
		try {
			// setAccessible lets non-public constructors, such as AIDConfig's package-private one,
			// be used; a missing constructor ends in code -105.
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T message = constructor.newInstance();
			message.unpack(data);
			return message;
		} catch (ReflectiveOperationException e) {
			throw new DeviceRuntimeException(-105, "cannot create " + type.getName(), e);
		}
	}
}
