package com.newland.device;

import com.newland.command.system.BatteryQuery;
import com.newland.command.system.ParamCmd;
import com.newland.device.module.buzzer.BuzzerCommands;
import com.newland.driver.module.cardreader.CardReadTask;
import com.newland.command.rfcard.ContactlessCardCommands;
import com.newland.command.rfcard.RfCardCommands;
import com.newland.device.module.emv.EmvCommands;
import com.newland.device.module.emv.QPbocCommands;
import com.newland.device.module.iccard.IcCardCommands;
import com.newland.device.module.keyboard.KeyboardCommands;
import com.newland.device.module.lcd.LcdCommands;
import com.newland.device.module.manager.DeviceManagerCommands;
import com.newland.command.pin.PinInputCommands;
import com.newland.device.module.printer.PrinterCommands;
import com.newland.command.security.SecurityCommands;
import com.newland.device.module.store.StoreCommands;
import com.newland.command.swipe.SwipeCommands;
import com.newland.device2.AbstractDevice;
import com.newland.device2.connection.DeviceDriver;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.device.common.manager.BatteryStatus;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;
import com.newland.mtype.tlv.TlvPackage;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facade that maps each ModuleType to one command handler built against this device.
 */
public class PosDevice extends AbstractDevice
{
    private static LeveledLogger logger = LogFactory.getLogger(PosDevice.class);

    /**
     * Filled once in the constructor and not changed after, so each type keeps one handler for the
     * life of the device.
     */
    private final Map<ModuleType, Module> modules = new HashMap<ModuleType, Module>();

    private final Map<String, Module> modulesByName = new HashMap<String, Module>();

    private DeviceDriver context;

    public PosDevice(DeviceDriver context)
    {
        super(context);
        this.context = context;
        // Runs after super(context), so every handler is given a device whose base class is
        // already set up.
        registerModules();
    }

    /**
     * A second put for the same ModuleType would silently replace the earlier handler.
     */
    private void registerModules()
    {
        // LCD
        modules.put(ModuleType.COMMON_LCD, new LcdCommands(this));
        // 读卡器
        modules.put(ModuleType.COMMON_CARDREADER, new CardReadTask(this));
        // 密码键盘
        modules.put(ModuleType.COMMON_PININPUT, new PinInputCommands(this));
        // 磁卡
        modules.put(ModuleType.COMMON_SWIPER, new SwipeCommands(this));
        // EMV 处理模块
        modules.put(ModuleType.COMMON_EMV, new EmvCommands(this));
        modules.put(ModuleType.COMMON_ICCARD, new IcCardCommands(this));
        modules.put(ModuleType.COMMON_QPBOC, new QPbocCommands(this));
        modules.put(ModuleType.COMMON_SECURITY, new SecurityCommands(this));
        modules.put(ModuleType.COMMON_DEVICEMANAGER, new DeviceManagerCommands(this));
        modules.put(ModuleType.COMMON_PRINTER, new PrinterCommands(this));
        modules.put(ModuleType.COMMON_NCCARD, new ContactlessCardCommands(this));
        modules.put(ModuleType.COMMON_STORE, new StoreCommands(this));
        modules.put(ModuleType.COMMON_BUZZER, new BuzzerCommands(this));
        modules.put(ModuleType.COMMON_KEYBOARD, new KeyboardCommands(this));
        modules.put(ModuleType.COMMON_RFCARD, new RfCardCommands(this));
    }

    @Override
    public TlvPackage getDeviceParams(int... params)
    {
        ParamCmd paramCmd = new ParamCmd(params);
        // send returns the response class declared on ParamCmd, so this cast holds; the parameters
        // come back as a TLV package.
        ParamCmd.ParamResult result = (ParamCmd.ParamResult) this.send(paramCmd);
        return result.toParamBuffer();
    }

    @Override
    public Module getModule(ModuleType module)
    {
        // Returns null for any type not registered in registerModules.
        return this.modules.get(module);
    }

    @Override
    public void destroy()
    {
        // Closes the driver connection; the registered handlers stay in the map.
        context.destroy();
    }

    @Override
    public void setDeviceParams(TlvPackage params)
    {
        // The TLV is packed to bytes and sent raw as command 29/6, whose response carries no
        // fields.
        this.send(new com.newland.command.system.RawParamCmd(params.pack()));

    }

    @Override
    public String getBatteryLevel()
    {
        BatteryQuery.BatteryInfo batteryInfo = (BatteryQuery.BatteryInfo) this.send(new BatteryQuery());
        return batteryInfo.getBatteryLevel();
    }

    @Override
    public BatteryStatus getBatteryStatus()
    {
        // Each battery call sends its own query, so getBatteryLevel and getBatteryStatus read the
        // device separately.
        BatteryQuery.BatteryInfo batteryInfo = (BatteryQuery.BatteryInfo) this.send(new BatteryQuery());
        return new BatteryStatus(batteryInfo.getBatteryLevel(), batteryInfo.getChargingState(), batteryInfo.getUsbPlugged());
    }
}
