package com.chinaums.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.chinaums.mpos.service.MposService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plugin's remote service as another app binds and calls it: the environment check answers through the
 * caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MposServiceTest {

    private Bundle result;

    @Test
    public void boundCallerGetsTheEnvironmentAndVersion() throws Exception {
        MposService service = Robolectric.buildService(MposService.class).create().get();
        IBinder binder = service.onBind(new Intent("com.chinaums.mpos.service.MposService"));
        MposInterface mpos = MposInterface.Stub.asInterface(binder);

        mpos.checkCurrentEnv(new Bundle(), new ResultCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                result = bundle;
            }
        });

        assertNotNull(result);
        assertEquals("0", result.getString("pluginType"));
        assertEquals(AppVersion.getVersion(), result.getString("version"));
        JSONObject response = new JSONObject(result.getString("ums_response"));
        assertEquals("ums.util.current.env.check.qfk1ok98", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        assertEquals(AppVersion.getVersion(), response.getJSONObject("data").getString("version"));
    }
}
