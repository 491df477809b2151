/*
 * Plugs this device type into the shared factory. It creates PosDevice instances, lists serial and
 * USB as connection types, and gives each connection a SessionHandler. The handler turns off
 * heartbeat and auto-reconnect, and on initialize it sends ControlCmd, the same message used to
 * cancel commands, within the init timeout.
 */
package com.newland.device;

import com.newland.command.ControlCmd;
import com.newland.device2.AbstractDevice;
import com.newland.device.driver.ConnectionConfig;
import com.newland.device.driver.ConnectionDescriptor;
import com.newland.device.driver.DeviceDriver;
import com.newland.device.driver.DeviceSession;
import com.newland.device2.serial.SerialConnectionDescriptor;
import com.newland.mtype.port.PortTypeProvider;

import java.util.ArrayList;
import java.util.List;

public class DeviceFactory extends com.newland.device2.DeviceFactory
{
    /**
     * Filled once in the static initializer, each descriptor built with its own createSettings()
     * result; getDescriptors returns this same list, not a copy.
     */
    private static final List<ConnectionDescriptor> providers = new ArrayList<ConnectionDescriptor>();

    static
    {
        providers.add(new SerialConnectionDescriptor(createSettings()));
        providers.add(new com.newland.device2.usb.UsbConnectionDescriptor(createSettings()));
    }

    @Override
    public AbstractDevice createDevice(DeviceDriver context)
    {
        return new PosDevice(context);
    }

    @Override
    protected ConnectionConfig createConnectionConfig(PortTypeProvider portTypeProvider)
    {
        return new SessionHandler();
    }

    /**
     * 支持的连接类型
     */
    @Override
    public List<ConnectionDescriptor> getDescriptors()
    {
        return providers;
    }

    /**
     * 连接控制
     */
    private class SessionHandler implements ConnectionConfig
    {

        @Override
        public int validate(DeviceSession deviceSession)
        {
            // Returns 0 for every session without inspecting it.
            return 0;
        }

        @Override
        public void initialize(DeviceSession deviceSession) throws InterruptedException
        {
            // A null session skips initialization instead of failing.
            if (deviceSession != null)
            {
                deviceSession.execute(new ControlCmd(), getInitTimeout());
            }
        }

        @Override
        public long getConnectTimeout()
        {
            return 3000;
        }

        @Override
        public long getHeartbeatInterval()
        {
            return -1;
        }

        @Override
        public int getMaxRetries()
        {
            return -1;
        }

        @Override
        public long getInitTimeout()
        {
            return 3000;
        }

        @Override
        public boolean isHeartbeatEnabled()
        {
            return false;
        }

        @Override
        public boolean isAutoReconnect()
        {
            return false;
        }
    }
}
