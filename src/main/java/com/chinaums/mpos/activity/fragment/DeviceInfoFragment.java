/*
 * Reads the device number of the already configured card reader as soon as the page is created,
 * and reports it under the get-device-id interface.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;

/**
 * 获取设备号：连接已设置的刷卡器，返回其设备号。
 */
public class DeviceInfoFragment extends DeviceReaderFragment {

    @Override
    protected Const.Transaction getTransaction() {
        return Const.Transaction.UMS_DEVICE_GET_ID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_default, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts right away with no user step; the base class ends the page with the result.
        connectReader();
    }
}
