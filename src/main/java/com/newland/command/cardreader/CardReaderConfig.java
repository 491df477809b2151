/*
 * Builds the card reader start command. The constructor folds the requested ModuleTypes into a
 * one-byte read-mode bitmask, range-checks the timeout and stores the screen text, and the
 * annotated fields are sent in index order. The reply is decoded into ReadModeConfig, whose
 * getOperations maps the returned bitmask back to ModuleTypes with the same bit assignments.
 * Cancelling sends ControlCmd.
 */
package com.newland.command.cardreader;

import com.newland.command.ControlCmd;
import com.newland.driver.command.converter.ByteConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device.command.DeviceCommand;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseCommand;
import com.newland.mtype.ModuleType;

import java.util.ArrayList;
import java.util.List;

/**
 * As a signed byte, -47 is 0xD1, so the command code is 0xD1 0x01, the same first byte ReadModeCmd
 * uses.
 */
@CommandInfo(code = { -47, 0x01 }, responseClass = CardReaderConfig.ReadModeConfig.class)
public class CardReaderConfig extends BaseCommand
{
    // Bitmask of readers to open: 0x01 swiper, 0x02 contact IC, 0x04 contactless. It starts at 0,
    // so an empty operations array sends 0x00.
    @FieldInfo(name = "读卡模式", index = 0, maxLength = 0x01, minLength = 0x01, converter = ByteConverter.class)
    private byte readMode = 0x00;

    @FieldInfo(name = "超时时间", index = 0x01, maxLength = 0x01, minLength = 0x01, converter = IntConverter.class)
    private int timeout;

    @FieldInfo(name = "全屏信息", index = 0x02, maxLength = 0x50, converter = StringConverter.class)
    private String fullScreenInfo;

    @FieldInfo(name = "刷卡规则", index = 0x03, maxLength = 0x01, minLength = 0x01, converter = IntConverter.class)
    private int swipeRule;

    @Override
    public DeviceCommand getCancelCommand()
    {
        return new ControlCmd();
    }

    // Passing {COMMON_SWIPER, COMMON_NCCARD} yields readMode 0x05; a repeated type sets the same
    // bit again and changes nothing.
    public CardReaderConfig(ModuleType[] operations, int timeout, String fullScreenInfo)
    {
        for (ModuleType operation : operations)
        {
            if (operation == ModuleType.COMMON_SWIPER)
            {
                readMode |= 0x01;
            }
            else if (operation == ModuleType.COMMON_ICCARD)
            {
                readMode |= 0x02;
            }
            else if (operation == ModuleType.COMMON_NCCARD)
            {
                readMode |= 0x04;
            }
            else
            {
                // Any other type aborts construction, even after earlier entries have set bits.
                throw new IllegalArgumentException("not supported operation!");
            }
        }
        // The timeout travels as a single byte, so anything above 255 is rejected.
        if (timeout > 0xFF)
        {
            throw new IllegalArgumentException("not supported timeout!"+timeout);
        }
        this.timeout = timeout;
        this.fullScreenInfo = fullScreenInfo;

        this.swipeRule = 0x00;
    }

    @NestedCommand
    public final static class ReadModeConfig extends ResponseBase
    {
        @FieldInfo(name = "开启的读卡模式", index = 0, maxLength = 0x01, minLength = 0x01, converter = ByteConverter.class)
        private byte readMode;

        /**
         * Checks the bits in a fixed order (swiper, IC, contactless) and ignores any others; a
         * reply of 0x06 yields [COMMON_ICCARD, COMMON_NCCARD] and 0x00 yields an empty array.
         */
        public ModuleType[] getOperations()
        {
            List<ModuleType> operations = new ArrayList<ModuleType>();
            if ((readMode & 0x01) != 0)
            {
                operations.add(ModuleType.COMMON_SWIPER);
            }
            if ((readMode & 0x02) != 0)
            {
                operations.add(ModuleType.COMMON_ICCARD);
            }
            if ((readMode & 0x04) != 0)
            {
                operations.add(ModuleType.COMMON_NCCARD);
            }

            return operations.toArray(new ModuleType[operations.size()]);
        }
    }
}
