/*
 * Registers a member in two steps: first a phone number, prefilled from the Key.DATA intent extra,
 * is confirmed; then the info layout collects a name and a birthday and sends them with the phone
 * as a cmd 1027 request. Two TextWatchers gate the button of each step, and the phone watcher
 * keeps the phone member current, which both later steps read. On success the phone is returned to
 * the caller with result code 102 and the activity closes.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.dialog.MonthDayDialog;
import com.landavan.km.net.request.RequestZXSYTJHY;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.textview.CusEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddMemberActivity extends ZxsyNotifyActivity {
    private LinearLayout nextLayout;
    private CusEditText phoneEdit;
    private LinearLayout infoLayout;
    private String phone;
    private Button okButton;
    private TextView titleText;
    private TextView birthdayText;
    private EditText nameEdit;
    private Button infoButton;
    private String requestJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        initViews();
    }

    private void initViews() {
        nextLayout = findViewById(R.id.ll_next);
        infoLayout = findViewById(R.id.ll_info);
        titleText = findViewById(R.id.tv_title);
        birthdayText = findViewById(R.id.tv_Birthday);
        nameEdit = findViewById(R.id.et_member_name);
        okButton = findViewById(R.id.bt_ok);
        infoButton = findViewById(R.id.bt_info);
        phoneEdit = findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also refreshes phone, so showMemberInfo and submitMember use the latest
                // trimmed text.
                updateOkButton();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateInfoButton();
            }
        });
        // Only Latin letters and CJK characters are allowed in the name
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // Each inserted chunk is returned with every character outside A–Z, a–z and
                // U+4E00–U+9FA5 removed, then trimmed, so typing "Li 3" inserts only "Li".
                String str = "[^a-zA-Z\u4E00-\u9FA5]";
                Pattern p = Pattern.compile(str);
                Matcher m = p.matcher(charSequence);
                return m.replaceAll("").trim();
            }
        };
        // Filters run in array order: characters are stripped first, then LengthFilter caps the
        // whole name at 30 chars.
        nameEdit.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(30)});
        // setText fires the phone watcher, so a prefilled phone of 11 or more chars enables OK at
        // once.
        phoneEdit.setText(getIntent().getStringExtra(Key.DATA));
    }

    private void updateInfoButton() {
        // The info button needs only a non-blank name; the birthday is not checked and is sent as
        // whatever text birthdayText holds.
        if(!TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            infoButton.setEnabled(true);
        }else{
            infoButton.setEnabled(false);
        }
    }

    private void updateOkButton() {
        phone = phoneEdit.getText().toString().trim();

        // Only emptiness and length are checked, so any text of 11 or more characters enables OK.
        if(!TextUtils.isEmpty(phone) && phone.length() >= 11){
            okButton.setEnabled(true);
        }else{
            okButton.setEnabled(false);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch(v.getId()){
            case R.id.bt_ok:
                showMemberInfo();
                break;
            case R.id.bt_info:
                submitMember();
                break;
            // The birthday row opens a MonthDayDialog; its listener writes the chosen date string
            // into birthdayText, which submitMember later sends unchanged.
            case R.id.rl_Birthday:
                MonthDayDialog dialog = new MonthDayDialog();
                dialog.show(getFragmentManager(),"MonthDayDiglog");
                dialog.setDateSelectListener(new MonthDayDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        birthdayText.setText(date);
                    }
                });

                break;
        }
    }

    private void submitMember() {
        RequestZXSYTJHY request = new RequestZXSYTJHY();
        // phone is the value last captured by updateOkButton, the same one showMemberInfo
        // displayed.
        request.setCmd(1027);
        request.setBirthday(birthdayText.getText().toString());
        request.setPhone_num(phone);
        request.setReal_name(nameEdit.getText().toString().trim());
        requestJson = KMApp.gson.toJson(request);
        connectTcpWithLoading(requestJson);
    }

    private void showMemberInfo() {
        // Moves from the phone step to the info step inside the same activity; only visibility and
        // the title change, and the phone field keeps its text.
        nextLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        titleText.setText("会员信息");
        TextView textView = findViewById(R.id.tv_phone);
        textView.setText(phone);
    }


    @Override
    protected void onTcpResult(TcpJsonInfo tcpInfo) {
        super.onTcpResult(tcpInfo);
        // Only cmd 1027 replies are handled here; a failure keeps the info step open and shows the
        // server's msg.
        if(tcpInfo.cmd == 1027){
            if (tcpInfo.state) {
                CommonUtils.showToast(this, "会员添加成功");
                Intent intent = new Intent();
                intent.putExtra(Key.DATA,phone);
                // Result code 102 with the phone under Key.DATA tells the caller which number was
                // registered.
                setResult(102,intent);
                finish();
            }else{
                CommonUtils.showToast(this, tcpInfo.msg);
            }
        }
    }
}
