/*
 * Lets the merchant choose how member levels are earned, by cumulative spending or by a single
 * recharge, and saves that choice to the server. Once that succeeds, it opens HYDJEditActivity
 * with the chosen rule as its TYPE extra, so the first level is created under that rule.
 */
package com.landavan.km.main.members;

import android.os.Bundle;
import android.view.View;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestVIPSetRule;
import com.landavan.km.util.CommonUtils;

//设置会员等级
public class HYDJRuleSetActivity extends NetBaseActivity {
    int ruleType = 0;    //1：累计消费满，2：单笔充值满

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydj_set_rule);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_xf:
                ruleType = 1;
                break;
            case R.id.bt_cz:
                ruleType = 2;
                break;
            default:
                super.onNoDoubleClick(v);
                // Other clicks return here, so saveRule is sent only after one of the two rule
                // buttons has set ruleType.
                return;
        }
        saveRule();
    }

    @Override
    public void netResultSuccess(Object data, NetRequest request) {
        super.netResultSuccess(data, request);
        if (request.getCode() == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(Key.TYPE, ruleType);
            CommonUtils.startActivity(this, HYDJEditActivity.class, bundle);
            closeSelf();
        }
    }

    private void saveRule() {
        RequestVIPSetRule request = new RequestVIPSetRule("/member/SetMemberLevelRule");
        request.setType(ruleType);
        sendRequest(new NetRequest(request, 0));
    }
}
