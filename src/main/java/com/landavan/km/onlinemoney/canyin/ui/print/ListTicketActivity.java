/*
 * Shows the receipt template fetched with queue type "4" in four labels, reusing the fetch from
 * BaseTickActivity on each resume. It saves nothing, and only the back button is wired.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.R;

public class ListTicketActivity extends BaseTickActivity {
    private TextView tv_name, tv_address, tv_phone, tv_word;

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_address = (TextView) findViewById(R.id.tv_shop_address);
        tv_phone = (TextView) findViewById(R.id.tv_shop_phone);
        tv_word = (TextView) findViewById(R.id.tv_shop_word);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Left empty, so the fetched mTicketInfo is stored but never written into the four labels
     * found in initView.
     */
    @Override
    public void initBaseView() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_list);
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

    @Override
    protected void onResume() {
        super.onResume();
        startTickInfo("4");
    }
}
