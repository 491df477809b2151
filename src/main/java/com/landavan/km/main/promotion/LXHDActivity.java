/*
 * Shows an entry page with two ways to send promotion messages and a hint that quotes the SMS
 * rate. The hint is filled in onCreate from the cached base data and again whenever saveBaseInfo
 * receives new data. Each entry opens the send screen with its own type value, and an incoming
 * intent with type 1 closes this page.
 */
package com.landavan.km.main.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.BaseDataInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;

import java.util.Iterator;

/**
 * ClassName:LXHDActivity
 */
public class LXHDActivity extends NetBaseActivity {

    private TextView hintText;

    private void showHint(BaseDataInfo result) {
        // Without base data or its SMS list, the hint keeps its current text.
        if (result == null || result.sms == null) {
            return;
        }
        // 未找到类型为2的短信费率时使用默认值
        double cost = 0.1;
        // The first SMS entry of type 2 supplies the rate. For example, entries of types 1 and 3
        // alone leave the default of 0.1.
        Iterator<BaseDataInfo.SmsInfo> iterator = result.sms.iterator();
        while (iterator.hasNext()) {
            BaseDataInfo.SmsInfo sms = iterator.next();
            if (sms.type == 2) {
                cost = sms.rate;
                break;
            }
        }
        hintText.setText(String.format(getText(R.string.tgxx_hint2).toString(),
                CommonUtils.formatMoney(cost)));
    }

    Bundle extras;

    @Override
    protected void saveBaseInfo(BaseDataInfo result) {
        super.saveBaseInfo(result);
        // The hint is refreshed whenever base data is saved through this hook, not only when the
        // page is created.
        showHint(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lxhd);
        hintText = (TextView)findViewById(R.id.tv_hint2);
        // showHint returns early on null, so a missing cache only leaves the hint unfilled until
        // saveBaseInfo runs.
        showHint(getBaseDataOrFetch());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying type 1 closes this page. Any other value, or no value, leaves it
        // open.
        if (intent.getIntExtra(Key.TYPE, 0) == 1) {
            finish();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.lin_zb:
                extras = new Bundle();
                // Both entries open the same send screen and differ only in this type value, 1
                // here and 0 below.
                extras.putInt(Key.TYPE, 1);
                CommonUtils.startActivity(this, LXHDSendActivity.class, extras);
                break;
            case R.id.lin_zd:
                extras = new Bundle();
                extras.putInt(Key.TYPE, 0);
                CommonUtils.startActivity(this, LXHDSendActivity.class, extras);
                break;
            case R.id.iv_yhsm:
                extras = new Bundle();
                extras.putInt(Key.TYPE, 9);
                CommonUtils.startActivity(this, WebAppActivity.class, extras);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

}
