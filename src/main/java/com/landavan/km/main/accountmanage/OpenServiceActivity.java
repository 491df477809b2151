/*
 * Shown after a service-opening step: both buttons go to MainActivity and then close this screen.
 * Only the OK button adds a "from" extra naming this activity, so MainActivity can tell which
 * choice was made.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.view.View;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.main.MainActivity;
import com.landavan.km.util.CommonUtils;

public class OpenServiceActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_service);

        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        // The base handler runs first for every click, before this screen's own cases.
        super.onNoDoubleClick(v);

        Bundle extras = null;
        switch (v.getId()) {
            case R.id.bt_ok:
                extras = new Bundle();
                extras.putString("from", "OpenServiceActivity");
                CommonUtils.startActivity(this, MainActivity.class, extras);
                break;
            case R.id.bt_cancel:
                CommonUtils.startActivity(this, MainActivity.class);
                break;
            default:
                // Other ids return early so that closeSelf is not reached.
                return;
        }

        closeSelf();
    }
}
