/*
 * Looks up a member by phone number over TCP with command 1026, sending the amount received in the
 * launching intent. It then shows either the member's card or an add-member prompt. A search comes
 * from the keyboard's search action, or from a phone returned by AddMemberActivity (request 99,
 * result 102). Tapping the member card returns the found MemberInfo with result code 101 and
 * closes the screen. Only replies for command 1026 are handled.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.MemberInfo;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.net.request.RequestZXSYTJJJ;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.textview.CusEditText;

/**
 * @Description: 会员查询界面
 */
public class MemberQueryActivity extends ZxsyNotifyActivity {

    private RelativeLayout memberInfoLayout;
    private LinearLayout addMemberLayout;
    private TextView memberNameView;
    private TextView memberPhoneView;
    private TextView pointView;
    private TextView levelNameView;
    private CusEditText searchEdit;
    /**
     * inputData is the amount string from the launching intent and is reused for every lookup.
     * requestJson holds the last request built.
     */
    private String searchPhone, inputData, requestJson;
    private MemberInfo memberInfo;

    private void initViews() {
        addMemberLayout = findViewById(R.id.ll_addMember);
        memberInfoLayout = findViewById(R.id.rl_memberInfo);
        memberNameView = findViewById(R.id.member_name);
        memberPhoneView = findViewById(R.id.tv_member_phone);
        pointView = findViewById(R.id.tv_point);
        levelNameView = findViewById(R.id.tv_member_class);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a lookup; other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchPhone = v.getText().toString().trim();
                    // Only a lower bound on length is checked. "1380000000" (10 characters) shows
                    // the error toast, while 11 or more characters are sent as typed.
                    if (!TextUtils.isEmpty(searchPhone) && searchPhone.length() >= 11) {
                        RequestZXSYTJJJ requestZxsytjjj = new RequestZXSYTJJJ();
                        requestZxsytjjj.setCmd(1026);
                        requestZxsytjjj.setPhone(searchPhone);
                        requestZxsytjjj.setAmount(CommonUtils.parseFloat(inputData));
                        requestJson = KMApp.gson.toJson(requestZxsytjjj);
                        connectTcpWithLoading(requestJson);
                    } else {
                        CommonUtils.showToast(MemberQueryActivity.this, "请输入正确的手机号码");
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    protected void onTcpResult(TcpJsonInfo info) {
        super.onTcpResult(info);
        // The base activity forwards every TCP reply here, so replies for other commands are
        // dropped.
        if (info.cmd != 1026) {
            return;
        }
        if (info.state) {
            memberInfo = KMApp.gson.fromJson(info.data, MemberInfo.class);
            // A user_id of 0 counts as "no member": control skips the return and falls through to
            // show the add-member prompt.
            if (memberInfo.getUser_id() != 0) {
                addMemberLayout.setVisibility(View.GONE);
                memberInfoLayout.setVisibility(View.VISIBLE);
                memberNameView.setText(memberInfo.getReal_name());
                // The level view is updated only when a level name exists, so an empty name leaves
                // its previous text.
                if (!TextUtils.isEmpty(memberInfo.getLevel_name())) {
                    levelNameView.setText(memberInfo.getLevel_name());
                }
                memberPhoneView.setText("手机号码 " + memberInfo.getMobile());
                pointView.setText(memberInfo.getPoint() + "分");
                return;
            }
        } else {
            CommonUtils.showToast(this, info.msg);
        }
        // Reached on a failed reply or when no member was found: the add-member prompt replaces
        // the member card.
        addMemberLayout.setVisibility(View.VISIBLE);
        memberInfoLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-member request (99) returning result code 102 with data starts a new
        // lookup, using the phone stored under Key.DATA.
        if (requestCode == 99 && resultCode == 102 && data != null) {
            String phone = data.getStringExtra(Key.DATA);
            RequestZXSYTJJJ requestZxsytjjj = new RequestZXSYTJJJ();
            requestZxsytjjj.setCmd(1026);
            requestZxsytjjj.setPhone(phone);
            requestZxsytjjj.setAmount(CommonUtils.parseFloat(inputData));
            requestJson = KMApp.gson.toJson(requestZxsytjjj);
            connectTcpWithLoading(requestJson);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_query);
        inputData = getIntent().getStringExtra(Key.DATA);
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.rl_memberInfo:
                Intent intent = new Intent();
                // memberInfo is set only by a successful 1026 reply, which is also what makes this
                // layout visible.
                intent.putExtra(Key.DATA, memberInfo);
                setResult(101, intent);
                finish();
                break;
            case R.id.bt_add_member:
                Bundle bundle = new Bundle();
                // The typed text is passed to the add-member screen as its Key.DATA value, and the
                // search box is cleared.
                bundle.putString(Key.DATA, searchEdit.getText().toString().trim());
                CommonUtils.startActivityForResult(this, AddMemberActivity.class, 99, bundle);
                searchEdit.setText("");
                break;
        }
    }
}
