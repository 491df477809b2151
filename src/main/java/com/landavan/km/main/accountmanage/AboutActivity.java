package com.landavan.km.main.accountmanage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.VerInfo;
import com.landavan.km.dialog.UpdateDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestVer;
import com.landavan.km.util.CommonUtils;

import java.util.Calendar;

public class AboutActivity extends NetBaseActivity {
    Bundle bundle;

    private TextView tv_check;

    private void initViews() {
        tv_check = (TextView) this.findViewById(R.id.tv_check);
        TextView tv_ver = (TextView) this.findViewById(R.id.tv_ver);
        TextView mTvCopyright = (TextView) this.findViewById(R.id.textView3);
        tv_ver.setText("当前版本号:" + CommonUtils.getVersionName(this));

        // The stored version is compared with the installed version code. For example, a stored 12
        // against an installed 10 shows the new-version text in top_color. When the pref is unset
        // it reads as 0, which shows the up-to-date text.
        if (prefs.getInt("version", 0) > CommonUtils.getVersionCode(this)) {
            tv_check.setText("有新版本");
            tv_check.setTextColor(getResources().getColor(R.color.top_color));
        } else {
            tv_check.setText("已是最新版");
            tv_check.setTextColor(getResources().getColor(R.color.text_normal));
        }
        //获取当前年份并格式化版权文字信息
        Calendar date = Calendar.getInstance();
        int y = date.get(Calendar.YEAR);
        mTvCopyright.setText(CommonUtils.formatString(getText(R.string.copyright_text).toString(), new Object[]{y}));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        initViews();

    }

    @Override
    public void netResultSuccess(Object response_data, NetRequest request) {
        super.netResultSuccess(response_data, request);
        // The response is cast straight to VerInfo, because the version request is the one request
        // this screen sends.
        VerInfo verInfo = (VerInfo) response_data;
        if (verInfo.getVersion() > CommonUtils.getVersionCode(this)) {
            tv_check.setText("有新版本");
            tv_check.setTextColor(getResources().getColor(R.color.top_color));
            UpdateDialog updateDialog = new UpdateDialog(this, verInfo);
            updateDialog.setCanceledOnTouch(false);
            updateDialog.show();
        } else {
            // The server version is saved only when it is not newer than the installed one. A
            // newer version opens the dialog and is not stored.
            prefs.saveInt("version", verInfo.getVersion());
            CommonUtils.showToast(this, R.string.no_update_ver);
        }
    }

    @Override
    public void checkVersion(final Context context) {
        // The installed version code goes to "/sys/CheckVersion" as a string.
        RequestVer request = new RequestVer("/sys/CheckVersion", CommonUtils.getVersionCode(context) + "");
        NetRequest netRequest = new NetRequest(request);
        sendRequest(netRequest);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.re_check:
                //检查版本
                checkVersion(AboutActivity.this);
                break;
            case R.id.re_lxwm:
                // TYPE 1 in the bundle tells WebAppActivity which page to open.
                bundle = new Bundle();
                bundle.putInt(Key.TYPE, 1);
                CommonUtils.startActivity(this, WebAppActivity.class, bundle);
                break;
            case R.id.re_code:
                String url = "https://share.vendor.example/article";
                String iconurl = "http://img.vendor.example/content/images/common/share/download-b.png";
                String title = "您的会员营销平台";
                String content = "惠客是为商户量身订造的一个会员营销平台，帮助商家以最低成本、最简便。。。";
                // The fixed title, text, link and icon URL are handed to the base share().
                share(title, content, url, iconurl);
                break;
            default:
                // Ids not handled here fall to the base class, which can act on shared controls.
                super.onNoDoubleClick(v);
                break;
        }
    }
}
