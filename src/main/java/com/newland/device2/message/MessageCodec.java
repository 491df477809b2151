/*
 * Converts command objects to body bytes, and reply bytes to response objects, by reflection over
 * annotated fields. Both directions take their field order from fieldsOf and a freshly initialised
 * converter per field from converterFor. A field's index and length settings therefore have to
 * agree with the device's layout on both sides. encodeBody also appends the fields of the
 * sub-command named in the class's CommandInfo.
 */
package com.newland.device2.message;

import com.newland.device2.protocol.Alignment;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.ResponseBase;
import com.newland.driver.command.converter.FieldConverter;
import com.newland.mtype.DeviceException;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 指令体编解码：带 {@link FieldInfo} 的字段按 index 顺序排列；定长字段（minLength == maxLength > 0）
 * 按 align 以 padding 补足，变长字段前置 2 字节长度（高位在前）。
 */
public final class MessageCodec {

	private MessageCodec() {
	}

	/**
	 * Throws DeviceException -102 for a class without CommandInfo, so callers never receive null.
	 */
	public static CommandInfo commandInfo(Class<?> type) {
		CommandInfo info = type.getAnnotation(CommandInfo.class);
		if (info == null) {
			throw new DeviceException(-102, "not a device command: " + type.getName());
		}
		return info;
	}

	/** 指令体：指令自身的字段，再接子指令类（若有）的字段。 */
	public static byte[] encodeBody(BaseMessage message) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeFields(message, message.getClass(), out);
		Class<?> sub = commandInfo(message.getClass()).subCommand();
		// Void.class is the annotation default and means no sub-command; otherwise a new instance
		// is created, so the sub-command contributes only its initial field values.
		if (sub != Void.class) {
			writeFields(newInstance(sub), sub, out);
		}
		return out.toByteArray();
	}

	/** 按应答类的字段解析应答体。 */
	public static <T extends ResponseBase> T decodeBody(Class<T> type, byte[] body) {
		T response = newInstance(type);
		int offset = 0;
		for (Field field : fieldsOf(type)) {
			FieldInfo info = field.getAnnotation(FieldInfo.class);
			// A reply that ends early leaves the remaining fields at their defaults instead of
			// failing; an empty body yields an all-default response.
			if (offset >= body.length) {
				break;
			}
			int length;
			if (isFixed(info)) {
				length = info.maxLength();
			} else {
				if (offset + 2 > body.length) {
					throw new DeviceException(-103, "bad response field: " + info.name());
				}
				// Example: prefix bytes 0x01 0x2C give a length of 300.
				length = ((body[offset] & 0xFF) << 8) | (body[offset + 1] & 0xFF);
				offset += 2;
			}
			if (offset + length > body.length) {
				throw new DeviceException(-103, "bad response field: " + info.name());
			}
			FieldConverter converter = converterFor(info, field.getType());
			Object value = converter.decode(body, offset, length);
			offset += length;
			try {
				// A null is skipped for primitive fields, which keeps their default, because
				// setting null on a primitive field would throw.
				if (value != null || !field.getType().isPrimitive()) {
					field.set(response, value);
				}
			} catch (IllegalAccessException e) {
				throw new DeviceException(-103, "cannot set field " + field.getName(), e);
			}
		}
		return response;
	}

	private static void writeFields(Object source, Class<?> type, ByteArrayOutputStream out) {
		for (Field field : fieldsOf(type)) {
			FieldInfo info = field.getAnnotation(FieldInfo.class);
			Object value;
			try {
				value = field.get(source);
			} catch (IllegalAccessException e) {
				throw new DeviceException(-102, "cannot read field " + field.getName(), e);
			}
			// A null field value and null converter output both count as empty data: a fixed field
			// is then all padding, and a variable one is sent with length 0.
			byte[] data = value == null ? new byte[0] : converterFor(info, field.getType()).encode(value);
			if (data == null) {
				data = new byte[0];
			}
			if (data.length > info.maxLength()) {
				throw new DeviceException(-102, "field too long: " + info.name() + " (" + data.length + ">" + info.maxLength() + ")");
			}
			if (isFixed(info)) {
				byte[] fixed = new byte[info.maxLength()];
				Arrays.fill(fixed, (byte) info.padding());
				// Example: maxLength 4, 2 data bytes and RIGHT give pos 2, so padding fills bytes
				// 0 and 1.
				int pos = info.align() == Alignment.RIGHT ? fixed.length - data.length : 0;
				System.arraycopy(data, 0, fixed, pos, data.length);
				out.write(fixed, 0, fixed.length);
			} else {
				out.write((data.length >> 8) & 0xFF);
				out.write(data.length & 0xFF);
				out.write(data, 0, data.length);
			}
		}
	}

	private static boolean isFixed(FieldInfo info) {
		return info.minLength() > 0 && info.minLength() == info.maxLength();
	}

	private static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// The superclass walk includes inherited annotated fields; the sort is stable, so equal
		// indexes keep discovery order, subclass fields first.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(FieldInfo.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return a.getAnnotation(FieldInfo.class).index() - b.getAnnotation(FieldInfo.class).index();
			}
		});
		return fields;
	}

	private static FieldConverter converterFor(FieldInfo info, Class<?> fieldType) {
		// A new converter is made per field and per call, because init may keep per-field state
		// such as the width.
		FieldConverter converter = newInstance(info.converter());
		converter.init(info, fieldType);
		return converter;
	}

	private static <T> T newInstance(Class<T> type) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new DeviceException(-102, "cannot create " + type.getName(), e);
		}
	}
}
