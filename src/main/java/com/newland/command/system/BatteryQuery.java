/*
 * Queries battery state with command 0x1D 0x0C and no request fields. BatteryInfo receives a
 * two-character level string, a charging-state byte and a USB plug-state byte, and its getters
 * return them unchanged.
 */
package com.newland.command.system;

import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = { (byte) 0x1D, 12 }, responseClass = BatteryQuery.BatteryInfo.class)
public class BatteryQuery extends BaseMessage
{
    @NestedCommand
    public static class BatteryInfo extends ResponseBase
    {
        /**
         * Exactly two bytes, read as a string and not as a number.
         */
        @FieldInfo(name = "电池电量", index = 0, maxLength = 0x02, minLength = 0x02, converter = StringConverter.class)
        private String batteryLevel;

        /**
         * A raw one-byte code; its meaning is not interpreted here.
         */
        @FieldInfo(name = "充电状态", index = 1, maxLength = 0x01, minLength = 0x01, converter = IntConverter.class)
        private int chargingState;

        @FieldInfo(name = "usb插入状态", index = 2, maxLength = 0x01, minLength = 0x01, converter = IntConverter.class)
        private int usbPlugged;

        public String getBatteryLevel()
        {
            return batteryLevel;
        }

        public int getChargingState()
        {
            return chargingState;
        }

        public int getUsbPlugged()
        {
            return usbPlugged;
        }
    }
}
