/*
 * Shows a static layout whose only wired control is the back button, which finishes the activity.
 * It fetches and saves nothing, unlike the other ticket screens in this package.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.view.View;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.ui.BaseActivity;

public class HandOverActivity extends BaseActivity {

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_handover);
        initView();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
