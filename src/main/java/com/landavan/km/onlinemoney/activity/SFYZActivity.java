/*
 * Lets the user pick one of the cards passed in as a ZXSYInfo extra and verify it with the server.
 * The cards fill a ListView through CardAdapter, and the header shows the first card and then
 * whichever row is clicked. The OK button builds a command 1012 request from the adapter's
 * selected card and sends it through connectTcpWithLoading. The JSON is kept so it is sent again
 * when the TCP link reports a connection. A successful 1012 reply prints a receipt, shows a toast
 * and closes the screen.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.CardInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.net.request.RequestZXSYSFYZ;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;

import java.util.ArrayList;

public class SFYZActivity extends ZxsyNotifyActivity implements AdapterView.OnItemClickListener {
    private ArrayList<CardInfo> cards;
    private ZXSYInfo zxsyInfo;
    private TextView tvAccount, tvNumber, tvName;
    private ImageView logo;
    private CardAdapter adapter;
    private ListView listView;
    /**
     * Last built 1012 request, reused by onTcpConnected; null until the OK button first sends a
     * request.
     */
    private String requestJson;
    private int userId;

    /**
     * 初始化视图
     */
    private void initViews() {
        tvAccount = (TextView) findViewById(R.id.tv_zh);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvName = (TextView) findViewById(R.id.tv_name);
        logo = (ImageView) findViewById(R.id.iv_logo);
        listView = (ListView) findViewById(R.id.listView1);
        listView.setOnItemClickListener(this);
        // A missing extra leaves cards null, which is replaced below by an empty list. The adapter
        // therefore always gets a list, and the OK button reports that there is no card.
        if (zxsyInfo != null) {
            userId = zxsyInfo.getUser_id();
            cards = zxsyInfo.getRows();
            // Only a non-empty list fills the header, using its first card.
            if (cards != null && cards.size() > 0)
                showCard(0);
        }
        if (cards == null)
            cards = new ArrayList<>();
        adapter = new CardAdapter(cards, SFYZActivity.this);
        listView.setAdapter(adapter);
    }

    // 请求验证
    private void requestVerify() {
        RequestZXSYSFYZ requestZXSYSFYZ = new RequestZXSYSFYZ();
        // id and user_id come from the adapter's selected card, not from the header fields.
        requestZXSYSFYZ.setId(adapter.getSelectedCard().id);
        requestZXSYSFYZ.setUser_id(adapter.getSelectedCard().user_id);
        requestZXSYSFYZ.setCmd(1012);
        requestJson = KMApp.gson.toJson(requestZXSYSFYZ);
        connectTcpWithLoading(requestJson);
    }

    /**
     * 显示指定位置的卡信息
     *
     * @param position item位置
     */
    public void showCard(int position) {
        CardInfo cardInfo = cards.get(position);
        ImageLoader.loadRoundedThumb(SFYZActivity.this, cardInfo.photo, logo);
        tvName.setText(cardInfo.real_name);
        tvAccount.setText(cardInfo.mobile);
        tvNumber.setText(cardInfo.use_times + "次");
    }

    @Override
    protected void onTcpResult(TcpJsonInfo info) {
        super.onTcpResult(info);
        // Only successful 1012 replies are handled here; a failed reply gets nothing beyond what
        // the base class does.
        if (info.cmd == 1012) {
            if (info.state) {
                ZXSYInfo zxsyInfo = KMApp.gson.fromJson(info.data, ZXSYInfo.class);
                // The reply is parsed as a new ZXSYInfo and passed to printReceipt with 6 before
                // the toast and close.
                printReceipt(zxsyInfo, 6);
                CommonUtils.showToast(this, "验证通过");
                closeSelf();
            }
        }
    }

    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        connectTcpWithLoading(requestJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_result_nckyz);
        zxsyInfo = (ZXSYInfo) getIntent().getParcelableExtra(Key.DATA);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking a row changes the adapter's selection and updates the header text.
        adapter.setSelectedPosition(position);
        showCard(position);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_refuse:// 取消
                closeSelf();
                break;
            case R.id.bt_ok:// 验证
                // With no cards there is nothing to select, so the request is never built.
                if (adapter.getCount() < 1) {
                    CommonUtils.showToast(this, "你没有购买该年次卡");
                    return;
                }
                requestVerify();
                break;
            default:
                // Other clicks fall through to the base class handler.
                super.onNoDoubleClick(v);
                break;
        }
    }
}
