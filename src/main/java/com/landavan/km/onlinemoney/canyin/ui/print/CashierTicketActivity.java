/*
 * Lets the user edit the store name, address, phone and welcome text of the receipt template
 * fetched with queue type "1", and shows them in two sets of preview labels. Each onResume
 * refetches, and the reply fills both the edit fields and the previews through initBaseView, so
 * unsaved edits are replaced on return to the screen. The edit button runs check, which copies the
 * trimmed fields into mTicketInfo, then updateTemplate. A successful save calls updataEditView,
 * which refreshes only the previews from the saved values.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.R;

public class CashierTicketActivity extends BaseTickActivity {
    private EditText et_name;
    private TextView et_address;
    private EditText et_phone;
    private EditText et_word;
    private TextView tv_name, tv_address, tv_phone, tv_word;
    /**
     * Second set of preview labels, given the same text as tv_name and the rest each time the
     * previews are filled.
     */
    private TextView tv_name1, tv_address1, tv_phone1, tv_word1;

    private void initInvoice() {
    }


    private void initView() {
        et_name = (EditText) findViewById(R.id.et_shop_name);
        // The address field is cast to TextView, not EditText. initView gives it a scrolling
        // movement method so long text can scroll inside it.
        et_address = (TextView) findViewById(R.id.et_shop_adress);
        et_phone = (EditText) findViewById(R.id.et_contact_phone);
        et_word = (EditText) findViewById(R.id.et_welcome_word);

        tv_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_address = (TextView) findViewById(R.id.tv_shop_address);
        tv_phone = (TextView) findViewById(R.id.tv_shop_phone);
        tv_word = (TextView) findViewById(R.id.tv_shop_word);

        tv_name1 = (TextView) findViewById(R.id.tv_shop_name_1);
        tv_address1 = (TextView) findViewById(R.id.tv_shop_address_1);
        tv_phone1 = (TextView) findViewById(R.id.tv_shop_phone_1);
        tv_word1 = (TextView) findViewById(R.id.tv_shop_word_1);

        findViewById(R.id.iv_back).setOnClickListener(this);
        et_address.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    private void updataInvoiceView() {
    }


    @Override
    public void updataEditView() {
        super.updataEditView();
        // Runs on the main thread after a successful save. mTicketInfo already holds the trimmed
        // input that check stored, so the previews show what was sent. It also disables
        // tv_address, which initBaseView never re-enables.
        tv_name.setText(mTicketInfo.getStoreName());
        tv_address.setText("门店地址:" + mTicketInfo.getAddress());
        tv_address.setEnabled(false);
        tv_phone.setText("门店电话:" + mTicketInfo.getTelephone());
        tv_word.setText(mTicketInfo.getSalutatory());

        tv_name1.setText(mTicketInfo.getStoreName());
        tv_address1.setText("门店地址:" + mTicketInfo.getAddress());
        tv_phone1.setText("门店电话:" + mTicketInfo.getTelephone());
        tv_word1.setText(mTicketInfo.getSalutatory());
    }

    /**
     * Checks the fields in order: name, address, phone, welcome. The first one that is empty after
     * trimming gets an error and focus, and the method returns false without touching mTicketInfo.
     * It returns false too while mTicketInfo is null, before a successful fetch.
     */
    public boolean check() {
        if (mTicketInfo == null) {
            return false;
        }
        String et_name1 = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(et_name1)) {
            et_name.setError("名称不能为空");
            et_name.requestFocus();
            return false;
        }

        String et_address1 = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(et_address1)) {
            et_address.setError("地址不能为空");
            et_address.requestFocus();
            return false;
        }

        String et_phone1 = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(et_phone1)) {
            et_phone.setError("电话不能为空");
            et_phone.requestFocus();
            return false;
        }

        String et_word1 = et_word.getText().toString().trim();
        if (TextUtils.isEmpty(et_word1)) {
            et_word.setError("欢迎词不能为空");
            et_word.requestFocus();
            return false;
        }
        // Written only after all four checks pass, so a failed check leaves mTicketInfo with the
        // last fetched or saved values.
        mTicketInfo.setStoreName(et_name1);
        mTicketInfo.setAddress(et_address1);
        mTicketInfo.setTelephone(et_phone1);
        mTicketInfo.setSalutatory(et_word1);

        return true;
    }

    @Override
    public void initBaseView() {
        super.initBaseView();
        // Called through message 100001 after each fetch, so mTicketInfo is non-null here. The
        // edit fields get the raw values, while the previews get address and phone with a label
        // prefix.
        et_name.setText(mTicketInfo.getStoreName());
        et_address.setText(mTicketInfo.getAddress());
        et_phone.setText(mTicketInfo.getTelephone());
        et_word.setText(mTicketInfo.getSalutatory());

        tv_name.setText(mTicketInfo.getStoreName());
        tv_address.setText("门店地址:" + mTicketInfo.getAddress());
        tv_phone.setText("门店电话:" + mTicketInfo.getTelephone());
        tv_word.setText(mTicketInfo.getSalutatory());

        tv_name1.setText(mTicketInfo.getStoreName());
        tv_address1.setText("门店地址:" + mTicketInfo.getAddress());
        tv_phone1.setText("门店电话:" + mTicketInfo.getTelephone());
        tv_word1.setText(mTicketInfo.getSalutatory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_cashier);
        initInvoice();
        updataInvoiceView();
        initView();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Ids other than the edit and back buttons fall through with no action. For the edit
        // button, check must pass, which also needs a fetched template, before the indicator is
        // shown and the save is sent.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.bt_cashier_edit) {
            if (check()) {
                proShow();
                updateTemplate();
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has built the handler, so the reply can always post its message.
        startTickInfo("1");
    }

}
