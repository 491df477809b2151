/*
 * Represents the POS terminal. The constructor registers one module object per ModuleType, and
 * getModule hands them out by type. Parameter, reset and battery calls each build a command
 * message, pass it to the inherited send, and cast the reply to the command's declared response
 * class. destroy delegates to the driver context.
 */
package com.newland.device;

import com.newland.command.system.BatteryQuery;
import com.newland.command.system.ParamCmd;
import com.newland.driver.module.cardreader.CardReadTask;
import com.newland.command.rfcard.ContactlessCardCommands;
import com.newland.command.rfcard.RfCardCommands;
import com.newland.driver.module.emv.EmvCommands;
import com.newland.driver.module.emv.TransRequestBuilder;
import com.newland.command.system2.SystemCommands;
import com.newland.command.clock.ClockCommands;
import com.newland.command.pin.PinInputCommands;
import com.newland.command.magcard.MagneticCardCommands;
import com.newland.command.security.SecurityCommands;
import com.newland.command.mac.KeyCommands;
import com.newland.command.swipe.SwipeCommands;
import com.newland.device2.AbstractDevice;
import com.newland.device.driver.DeviceDriver;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.device.common.manager.BatteryStatus;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;
import com.newland.mtype.tlv.TlvPackage;

import java.util.HashMap;
import java.util.Map;

public class PosDevice extends AbstractDevice
{
    private static LeveledLogger logger = LogFactory.getLogger(PosDevice.class);

    /**
     * Filled only in registerModules during construction; for any type not registered there,
     * getModule returns null.
     */
    private final Map<ModuleType, Module> modules = new HashMap<ModuleType, Module>();

    private final Map<String, Module> modulesByName = new HashMap<String, Module>();

    private DeviceDriver context;

    public PosDevice(DeviceDriver context)
    {
        super(context);
        // Kept so destroy can reach the driver after construction.
        this.context = context;
        // Runs after super(context), so each module receives a device whose base class is already
        // set up.
        registerModules();
    }

    private void registerModules()
    {
        // LCD
        modules.put(ModuleType.COMMON_LCD, new SystemCommands(this));
        // 读卡器
        modules.put(ModuleType.COMMON_CARDREADER, new CardReadTask(this));
        // 密码键盘
        modules.put(ModuleType.COMMON_PININPUT, new PinInputCommands(this));
        // 磁卡
        modules.put(ModuleType.COMMON_SWIPER, new SwipeCommands(this));
        // EMV 处理模块
        modules.put(ModuleType.COMMON_EMV, new EmvCommands(this));
        modules.put(ModuleType.COMMON_ICCARD, new SecurityCommands(this));
        modules.put(ModuleType.COMMON_QPBOC, new TransRequestBuilder(this));
        modules.put(ModuleType.COMMON_SECURITY, new com.newland.command.emv2.EmvCommands(this));
        modules.put(ModuleType.COMMON_DEVICEMANAGER, new ClockCommands(this));
        modules.put(ModuleType.COMMON_PRINTER, new MagneticCardCommands(this));
        modules.put(ModuleType.COMMON_NCCARD, new ContactlessCardCommands(this));
        modules.put(ModuleType.COMMON_STORE, new KeyCommands(this));
        modules.put(ModuleType.COMMON_RFCARD, new RfCardCommands(this));
    }

    @Override
    public TlvPackage getDeviceParams(int... params)
    {
        ParamCmd paramCmd = new ParamCmd(params);
        // The cast relies on send returning the ParamResult declared as ParamCmd's response class;
        // any other reply type throws ClassCastException.
        ParamCmd.ParamResult result = (ParamCmd.ParamResult) this.send(paramCmd);
        // An empty reply yields an empty TLV package, not null.
        return result.toParamBuffer();
    }

    @Override
    public Module getModule(ModuleType module)
    {
        return this.modules.get(module);
    }

    @Override
    public void destroy()
    {
        context.destroy();
    }

    @Override
    public void setDeviceParams(TlvPackage params)
    {
        // Packs the TLV into raw bytes and sends them unchanged; the reply holds no fields and is
        // discarded.
        this.send(new com.newland.command.system.RawParamCmd(params.pack()));

    }

    @Override
    public void reset()
    {
        // ControlCmd (1D08) is also the device's cancel: whatever is running ends as cancelled.
        this.send(new com.newland.command.ControlCmd());
    }

    @Override
    public String getBatteryLevel()
    {
        // Each call sends a fresh query to the device; nothing is cached between calls.
        BatteryQuery.BatteryInfo batteryInfo = (BatteryQuery.BatteryInfo) this.send(new BatteryQuery());
        return batteryInfo.getBatteryLevel();
    }

    @Override
    public BatteryStatus getBatteryStatus()
    {
        BatteryQuery.BatteryInfo batteryInfo = (BatteryQuery.BatteryInfo) this.send(new BatteryQuery());
        // All three values come from one reply, so level, charging state and USB state belong to
        // the same reading.
        return new BatteryStatus(batteryInfo.getBatteryLevel(), batteryInfo.getChargingState(), batteryInfo.getUsbPlugged());
    }
}
