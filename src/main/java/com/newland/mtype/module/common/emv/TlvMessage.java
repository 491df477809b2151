package com.newland.mtype.module.common.emv;

import com.newland.device.tlv.TlvContainer;
import com.newland.mtype.DeviceRuntimeException;
import com.newland.mtype.tlv.TlvItem;
import com.newland.mtype.tlv.TlvPackage;
import com.newland.mtype.util.ByteUtils;
import com.newland.mtype.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 以 EMV 标签描述的报文对象：带 {@link Tlv} 的字段按标签编码为 TLV，另可用 {@link #put} 附加任意标签。
 * 字段值的编码：byte[] 原样；int 为最短的高位在前字节；String 对数值型金额标签（9F02、9F03、9F77、9F78、9F79）为 6 字节 BCD，
 * 其余为 ASCII。
 */
public abstract class TlvMessage {

	private final Map<Integer, byte[]> extras = new LinkedHashMap<Integer, byte[]>();

	/** 附加一个标签（解包时未对应字段的标签也保存在这里）。 */
	public void put(int tag, byte[] value) {
		extras.put(ByteUtils.normalizeTag(tag), value);
	}

	/** 某标签的值：字段或附加标签，没有时为 null。 */
	public byte[] getValue(int tag) {
		tag = ByteUtils.normalizeTag(tag);
		for (Field field : fieldsOf(getClass())) {
			if (field.getAnnotation(Tlv.class).tag() == tag) {
				return encodeValue(tag, read(field));
			}
		}
		return extras.get(tag);
	}

	/** 编码为 TLV：先字段（值为 null 的略过），再附加标签。 */
	public byte[] pack() {
		TlvPackage tlv = CommonUtils.newTlvPackage();
		Set<Integer> written = new LinkedHashSet<Integer>();
		for (Field field : fieldsOf(getClass())) {
			int tag = field.getAnnotation(Tlv.class).tag();
			byte[] value = encodeValue(tag, read(field));
			if (value != null && written.add(tag)) {
				tlv.append(tag, value);
			}
		}
		for (Map.Entry<Integer, byte[]> e : extras.entrySet()) {
			if (written.add(e.getKey())) {
				tlv.append(e.getKey(), e.getValue());
			}
		}
		return tlv.pack();
	}

	/** 从 TLV 填入字段与附加标签。 */
	public void unpack(byte[] data) {
		if (data == null) {
			return;
		}
		TlvContainer tlv = new TlvContainer();
		tlv.unpack(data);
		List<Field> fields = fieldsOf(getClass());
		for (Enumeration<?> e = tlv.getEntries(); e.hasMoreElements();) {
			TlvItem item = (TlvItem) e.nextElement();
			boolean matched = false;
			for (Field field : fields) {
				if (field.getAnnotation(Tlv.class).tag() == item.getTag()) {
					write(field, decodeValue(item.getTag(), item.getValue(), field.getType()));
					matched = true;
				}
			}
			if (!matched) {
				extras.put(item.getTag(), item.getValue());
			}
		}
	}

	/** 类中带 {@link Tlv} 的字段的标签。 */
	public static Set<Integer> tagsOf(Class<? extends TlvMessage> type) {
		Set<Integer> tags = new LinkedHashSet<Integer>();
		for (Field field : fieldsOf(type)) {
			tags.add(field.getAnnotation(Tlv.class).tag());
		}
		return tags;
	}

	private static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != TlvMessage.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		for (Class<?> c : chain) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Tlv.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private Object read(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			throw new DeviceRuntimeException(-105, "cannot read " + field.getName(), e);
		}
	}

	private void write(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (IllegalAccessException e) {
			throw new DeviceRuntimeException(-105, "cannot write " + field.getName(), e);
		}
	}

	private static boolean isAmount(int tag) {
		return tag == 0x9F02 || tag == 0x9F03 || tag == 0x9F77 || tag == 0x9F78 || tag == 0x9F79;
	}

	static byte[] encodeValue(int tag, Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof byte[]) {
			return (byte[]) value;
		}
		if (value instanceof String) {
			String s = (String) value;
			if (isAmount(tag)) {
				StringBuilder digits = new StringBuilder(s);
				while (digits.length() < 12) {
					digits.insert(0, '0');
				}
				return ByteUtils.hexToBytes(digits.toString());
			}
			return s.getBytes();
		}
		if (value instanceof Number) {
			int v = ((Number) value).intValue();
			int size = 1;
			while (size < 4 && (v >>> (8 * size)) != 0) {
				size++;
			}
			return CommonUtils.intToBytes(v, size, true);
		}
		throw new DeviceRuntimeException(-105, "unsupported tlv field type: " + value.getClass());
	}

	static Object decodeValue(int tag, byte[] value, Class<?> type) {
		if (type == byte[].class) {
			return value;
		}
		if (type == String.class) {
			if (value == null) {
				return null;
			}
			return isAmount(tag) ? ByteUtils.toHexString(value) : new String(value);
		}
		if (type == int.class || type == Integer.class) {
			int v = 0;
			if (value != null) {
				for (byte b : value) {
					v = (v << 8) | (b & 0xFF);
				}
			}
			return v;
		}
		throw new DeviceRuntimeException(-105, "unsupported tlv field type: " + type);
	}
}
