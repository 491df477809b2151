/*
 * Shows the store's point settings. Every time the screen resumes, it requests the point rule, and
 * the success callback keeps the raw values in fields and fills two summary lines. A tap on the
 * rule row passes those stored values to the rule screen, so that screen gets whatever the last
 * successful load returned, or zeros before any load. The other rows each open their own screen.
 */
package com.landavan.km.main.promotion.setpoint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestJFGZ;
import com.landavan.km.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JFSZActivity extends NetBaseActivity {
    private TextView ruleText;
    private TextView exchangeText;
    /**
     * Holds is_point from the last rule response. Only the value 1 makes the rule text show; any
     * other value, including 0 from a missing key, leaves it blank.
     */
    private int pointEnabled;
    private int consumeMoney;
    private int points;
    private int goodsTotal;

    private void loadRule() {
        RequestJFGZ requestGPS = new RequestJFGZ("/marketing/getpointrule");

        // Request code 0 is the only code netResultSuccess acts on. Any other code would fall into
        // the default branch and leave both texts unchanged.
        NetRequest request = new NetRequest(requestGPS, 0);
        sendRequest(request.buildUIPro());
    }

    @Override
    public void netResultSuccess(Object resultObject, NetRequest request) {
        super.netResultSuccess(resultObject, request);
        switch (request.getCode()) {
            case 0:
                try {
                    JSONObject object = new JSONObject(resultObject.toString());
                    object = object.optJSONObject(Key.DATA);
                    pointEnabled = object.optInt("is_point");
                    consumeMoney = object.optInt("consume_money");
                    points = object.optInt("point");
                    goodsTotal = object.optInt("goods_total");
                    // Worked example: with is_point 1, consume_money 10 and point 1, the text
                    // reads 消费10元累计1分. optInt gives 0 for a missing key, so is_point missing means
                    // blank text.
                    ruleText.setText(pointEnabled == 1 ? "消费" + consumeMoney + "元累计" + points + "分" : "");
                    // With goods_total 0 or missing, the exchange line is cleared instead of
                    // showing a zero count.
                    exchangeText.setText(goodsTotal > 0 ? goodsTotal + "种兑换商品" : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfsz);
        ruleText = (TextView) findViewById(R.id.tv_jfgz);
        exchangeText = (TextView) findViewById(R.id.tv_jfsc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.re_jfgz:
                // 跳转到积分规则，连锁店不跳转
                boolean isChain = Prefs.getInstance().getBoolean(Key.IS_CHAIN, false);
                if (!isChain) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("is_point", pointEnabled);
                    bundle.putInt("consume_money", consumeMoney);
                    bundle.putInt("point", points);
                    CommonUtils.startActivity(this, JFGZActivity.class, bundle);
                }
                break;
            case R.id.re_jfsc:
                CommonUtils.startActivity(this, JFSCActivity.class);
                break;
            case R.id.re_dhjl:
                CommonUtils.startActivity(this, JFDHJLActivity.class);
                break;
            case R.id.iv_qr_code:
                CommonUtils.startActivity(this, JFQRCodeActivity.class);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from the rule or exchange screens
        // refreshes the summary with fresh server values.
        loadRule();
    }
}
