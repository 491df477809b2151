/*
 * Connects an external Bluetooth reader through UmsPayManager.umspay. One bonded device named ME30
 * sits at MAC, and a NewlandReader is registered at the same address. The test builds the
 * UmsMposActivity that umspay starts, picks the only row in the device list, and reads the answer
 * bundle. It then checks that the answer carries the reader's serial number as deviceId, and that
 * DriverManager and ConfigStore both now name MAC.
 */
package com.chinaums.mpos;

import static com.chinaums.mpos.SmartPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.chinaums.mpos.aar.UmsPayManager;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.newland.port.NewlandReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Connecting the external (Bluetooth) card reader through the mPOS module as the cashier calls it: the reader is
 * picked among the paired devices, connected, and its device id returned. The reader is the Newland reader
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UmsPayConnectReaderTest {

    /**
     * One address ties together the registered NewlandReader, the shadow bonded device and both
     * asserted driver identifiers, so all four must change together.
     */
    private static final String MAC = "00:11:22:33:44:55";

    /**
     * Set by the umspay callback; it stays null until the plugin answers, which the second waitFor
     * polls for.
     */
    private Bundle result;

    @After
    public void close() {
        // Undoes the NewlandReader.at registration made in the test, so its reader does not carry
        // into later tests.
        NewlandReader.removeAll();
    }

    @Test
    public void pickedReaderIsConnectedRememberedAndItsDeviceIdReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewlandReader reader = NewlandReader.at(MAC);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice paired = adapter.getRemoteDevice(MAC);
        shadowOf(paired).setName("ME30");
        // Exactly one bonded device, so the list below has one row and row 0 is this reader.
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        // The manager is initialised with the application before umspay is called.
        UmsPayManager.getInstance().init(app);

        Bundle request = SmartPos.request("ums.device.connect.iertsl9s", "898320154110001", "10000001", new JSONObject());
        // umspay only reports that it accepted the request; the answer arrives later through the
        // callback, which stores it in result.
        assertTrue(UmsPayManager.getInstance().umspay(app, request, bundle -> result = bundle));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Robolectric does not launch started activities itself, so the queued intent is taken and
        // built here with the full lifecycle.
        Activity activity = Robolectric.buildActivity(UmsMposActivity.class, started).setup().get();

        // The device list is not there right after setup, so it is polled for.
        waitFor(() -> activity.findViewById(R.id.umsmpospi_device_list) != null);
        ListView devices = (ListView) activity.findViewById(R.id.umsmpospi_device_list);
        assertEquals(1, devices.getCount());
        // A click on position 0 with a null view picks the only paired device and starts the
        // connection.
        devices.performItemClick(null, 0, 0);
        waitFor(() -> result != null);

        JSONObject response = new JSONObject(result.getString("ums_response"));
        assertEquals("ums.device.connect.iertsl9s", response.getString("business_id"));
        // MC_110001 is the success code every answer in these tests is checked against.
        assertEquals("MC_110001", response.getString("main_code"));
        assertEquals(reader.serialNumber, response.getJSONObject("data").getString("deviceId"));
        // The picked MAC must be held both by the in-memory driver info and in the persisted
        // config.
        assertEquals(MAC, DriverManager.getDriverInfo().driverIdentifier);
        assertEquals(MAC, ConfigStore.get(app, "driverIdentifier", ""));
    }


}
