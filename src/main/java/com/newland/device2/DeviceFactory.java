/*
 * Connects to devices by port type, using connection descriptors that subclasses supply. The
 * constructor calls the abstract getDescriptors and indexes each PortType to the first descriptor
 * that lists it. This call runs before the subclass constructor body, so subclass fields are not
 * yet set when getDescriptors runs. connect looks up the descriptor for the requested port type,
 * builds a ConnectionRequest from the context, the listeners and the subclass's connection config,
 * and passes it to createDevice.
 */
package com.newland.device2;

import android.content.Context;

import com.newland.device.command.DeviceSettings;
import com.newland.device.driver.ConnectionConfig;
import com.newland.device.driver.ConnectionDescriptor;
import com.newland.device.driver.ConnectionRequest;
import com.newland.device.driver.DeviceDriver;
import com.newland.mtype.ConnectionEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceConnector;
import com.newland.mtype.ErrorEvent;
import com.newland.mtype.port.PortType;
import com.newland.mtype.port.PortTypeProvider;
import com.newland.mtype.result.ResultListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DeviceFactory implements DeviceConnector {

	private Map<PortType,ConnectionDescriptor> driversByType;
	
	private PortType[] supportedTypes;
	
	public DeviceFactory(){
		List<ConnectionDescriptor> descriptors = getDescriptors();
		buildTypeIndex(descriptors);
	}
	
	private void buildTypeIndex(List<ConnectionDescriptor> descriptors) {
		Set<PortType> supportedTypeSet = new HashSet<PortType>();
		driversByType = new HashMap<PortType, ConnectionDescriptor>();
		for (ConnectionDescriptor connectionDescriptor : descriptors) {
			PortType[] connTypes = connectionDescriptor.getSupportedTypes();
			for (PortType connType : connTypes) {
				// When two descriptors list the same type, the earlier one in the list wins and
				// the later one is ignored for that type.
				if(driversByType.get(connType) == null){
					driversByType.put(connType, connectionDescriptor);
					supportedTypeSet.add(connType);
				}
			}
		}
		// The HashSet holds each indexed type once, so the array's order is unspecified.
		supportedTypes = supportedTypeSet.toArray(new PortType[supportedTypeSet.size()]);
	}

	protected abstract List<ConnectionDescriptor> getDescriptors();

	/**
	 * Each call returns a new DefaultDeviceSettings instance.
	 */
	protected static DeviceSettings createSettings(){
		return new DefaultDeviceSettings();
	}
	
	protected abstract AbstractDevice createDevice(DeviceDriver deviceDriver);
	
	protected abstract ConnectionConfig createConnectionConfig(PortTypeProvider conntype);
	
	@Override
	public Device connect(Context context, PortTypeProvider conntype,
			ResultListener<ConnectionEvent> resultListener) throws IOException, InterruptedException {
		// This overload registers no error listener and passes null in its place.
		return connect(context, conntype, resultListener, null);
	}

	public Device connect(Context context, PortTypeProvider conntype,
			ResultListener<ConnectionEvent> resultListener, ResultListener<ErrorEvent> errorListener)
			throws IOException, InterruptedException {
		ConnectionDescriptor connectionDescriptor = driversByType.get(conntype.getPortType());
		// An unsupported type fails here, before createConnectionConfig or createDevice is called.
		if(connectionDescriptor == null){
			throw new IllegalArgumentException("not support conntype:"+ conntype.getPortType());
		}
		return createDevice(new ConnectionRequest(context, connectionDescriptor, conntype, resultListener, errorListener, createConnectionConfig(conntype)));
	}
}
