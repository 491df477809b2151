/*
 * Popup from layout popup_config with three text entries, whose ids name device activation, Wi-Fi
 * and BLE configuration. The constructor builds the popup through BasePopup, and initViews then
 * looks up the three views. They respond to taps only after setButtonListener has been called.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.R;

public class ConfigPopup extends BasePopup {

    private TextView activateView;
    private TextView wifiView;
    private TextView bleView;

    public ConfigPopup(Context context) {
        this(context, 0, 0, R.style.popupwindowAnima);
    }

    public ConfigPopup(Context context, int width, int height, int animStyle) {
        super(context, width, height, animStyle);
        initViews(getContentView());
    }

    private void initViews(View contentView) {
        // ColorDrawable(0) is fully transparent, so only the layout's own drawing shows.
        getPopupWindow().setBackgroundDrawable(new ColorDrawable(0));
        activateView = (TextView) contentView.findViewById(R.id.tv_activate_device);
        wifiView = (TextView) contentView.findViewById(R.id.tv_config_wifi);
        bleView = (TextView) contentView.findViewById(R.id.tv_config_ble);
    }

    /**
     * One listener serves all three views, so it has to tell them apart by view id.
     */
    public void setButtonListener(View.OnClickListener listener) {
        activateView.setOnClickListener(listener);
        wifiView.setOnClickListener(listener);
        bleView.setOnClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_config;
    }
}
