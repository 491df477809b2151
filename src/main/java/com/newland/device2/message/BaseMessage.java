package com.newland.device2.message;

import com.newland.device.command.DeviceCommand;

/**
 * 报文指令：类上的 {@link com.newland.device2.protocol.CommandInfo} 给出指令码与应答类型，
 * 带 {@link com.newland.device2.protocol.FieldInfo} 的字段按序组成指令体（见 {@link MessageCodec}）。
 */
public abstract class BaseMessage implements DeviceCommand {
}
