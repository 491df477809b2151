/*
 * Loads three amount totals for a date from the intent once on creation and shows each with a 元
 * suffix. Tapping one of the three amount rows opens JLJJSXQActivity with that date and a pay type
 * that depends on the row. Taps on any other view go to the base class only.
 */
package com.landavan.km.main.records.settlement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.KMJSXQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestKMJSJLJMX;
import com.landavan.km.util.CommonUtils;

public class JLJJSMXActivity extends NetBaseActivity {

    private String date;
    private TextView kmAmountView;
    private TextView wxAmountView;
    private TextView aliAmountView;
    private TextView dateView;

    /**
     * Passes the date and pay type under Key.DATE and Key.TYPE, which are the keys JLJJSXQActivity
     * reads in onCreate.
     */
    private void openDetail(int payType) {
        Bundle bundle = new Bundle();
        bundle.putString(Key.DATE, date);
        bundle.putInt(Key.TYPE, payType);
        CommonUtils.startActivity(this, JLJJSXQActivity.class, bundle);
    }

    private void initViews() {
        kmAmountView    = (TextView) findViewById(R.id.tv_km_amount);
        wxAmountView    = (TextView) findViewById(R.id.tv_wx_amount);
        aliAmountView   = (TextView) findViewById(R.id.tv_ali_amount);
        dateView        = (TextView) findViewById(R.id.tv_date);

        dateView.setText(date);
        // Sends the request right away, so date must already be set; onCreate assigns it before
        // calling initViews.
        loadData();
    }

    private void loadData() {
        RequestKMJSJLJMX request = new RequestKMJSJLJMX("/settlement/PayTypeGroupdetail");
        request.setDate(date);
        // Sent once with code 0 and buildUIFrame; this screen has no paging or refresh.
        sendRequest(new NetRequest(request, 0).buildUIFrame());
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        KMJSXQInfo info = (KMJSXQInfo) result;

        // A null result leaves the views as they are. The server's date replaces the intent date
        // only when it is non-empty.
        if (info != null) {
            kmAmountView.setText(info.bank_amount + "元");
            wxAmountView.setText(info.wx_amount + "元");
            aliAmountView.setText(info.ali_amount + "元");

            if (!TextUtils.isEmpty(info.date)) {
                dateView.setText(info.date);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kmjs_jljmx);
        // Read before initViews because initViews both displays and sends it.
        date = getIntent().getStringExtra(Key.DATE);
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Each amount row maps to the pay type value that the detail screen sends as pay_type.
        int kmjsType;
        switch (v.getId()) {
            case R.id.re_km_amount:
                kmjsType = 4;
                break;

            case R.id.re_wx_amount:
                kmjsType = 2;
                break;

            case R.id.re_ali_amount:
                kmjsType = 1;
                break;

            default:
                super.onNoDoubleClick(v);
                return;
        }

        openDetail(kmjsType);
    }
}
