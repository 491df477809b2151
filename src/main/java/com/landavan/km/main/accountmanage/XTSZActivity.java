/*
 * Settings menu that opens account, feedback and password screens and handles logout. The logout
 * row opens a HintDialog whose confirm listener is this activity, so its bt_confirm click arrives
 * in onNoDoubleClick. Confirming sends "/merchant/loginOut". On success the chat session is logged
 * out, the access token is cleared, and MainActivity is started with TYPE 1 before this screen
 * closes.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.view.View;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.main.MainActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;
import com.landavan.km.util.CommonUtils;
import com.easemob.chat.EMChatManager;

public class XTSZActivity extends NetBaseActivity {
    Bundle bundle;
    private HintDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_xtsz);

        dialog = new HintDialog(this);
        // With this activity as the confirm listener, the dialog's bt_confirm case is handled
        // below.
        dialog.setConfirmListener(this);
        dialog.setTitle("确定退出登录吗?");
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.closeSelf();
                break;
            case R.id.rela_ggzh:
                CommonUtils.startActivity(this, UpdateAccountActivity.class);
                break;
            case R.id.rela_yjfk:
                CommonUtils.startActivity(this, FeedBackActivity.class);
                break;
            case R.id.rela_xgmm:
                bundle = new Bundle();
                // TYPE 0 opens UpdatePwdActivity in change mode with the phone field locked.
                bundle.putInt(Key.TYPE, 0);
                CommonUtils.startActivity(this, UpdatePwdActivity.class, bundle);
                break;
            case R.id.rela_tcdl:
                dialog.show();
                break;
            case R.id.bt_confirm:
                requestLogout();
                // The dialog is dismissed right after the request is sent, whatever the outcome.
                dialog.dismiss();
                break;
        }
    }

    private void requestLogout() {
        RequestBaseData request = new RequestBaseData("/merchant/loginOut");
        sendRequest(new NetRequest(request));
    }

    @Override
    public void netResultSuccess(Object response_data, NetRequest netRequest) {
        super.netResultSuccess(response_data, netRequest);

        // The chat logout runs only after the server confirms the logout.
        EMChatManager.getInstance().logout();// 调用环信退出接口

        // The token is replaced with null.
        prefs.saveString(Key.ACCESS_TOKEN, null);
        Bundle bundle = new Bundle();
        bundle.putInt(Key.TYPE, 1);
        CommonUtils.startActivity(this, MainActivity.class, bundle);
        closeSelf();
    }
}
