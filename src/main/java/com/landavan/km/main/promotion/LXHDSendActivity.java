/*
 * Collects a name, a target and coupons for a red-pack send, then steers them through two POST
 * requests. Type 0, the default of the TYPE extra, sends to a typed phone or to contacts picked in
 * ContactsActivtity. Type 1 swaps in a quantity field for nearby non-members. checkInput enables
 * the OK button only when the current type's fields pass. On OK, submitRedPack posts under code 0
 * and the LXHDData reply is shown as an SMS fee dialog; confirming opens DXPayActivity when
 * total_fee is above zero, otherwise requestPayOrder posts under code 1, whose success toasts and
 * finishes.
 */
package com.landavan.km.main.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.ContactsActivtity;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.BaseDataInfo;
import com.landavan.km.bean.Contact;
import com.landavan.km.bean.CouponInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.LXHDData;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.main.promotion.cardcoupons.CouponsActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestLXHD;
import com.landavan.km.net.request.RequestLXHDPay;
import com.landavan.km.view.textview.CusPhoneEditText;

import java.util.ArrayList;

public class LXHDSendActivity extends NetBaseActivity implements TextWatcher {
    private CusPhoneEditText phoneEdit;
    private Button confirmButton;
    private TextView feeHint;
    private EditText countEdit, nameEdit;

    private HintDialog dialog;
    /**
     * Order from the code-0 submit reply; its id is what requestPayOrder pays and it is what
     * DXPayActivity receives. It stays null until that reply arrives.
     */
    private LXHDData data;

    /**
     * Contacts picked in ContactsActivtity; when non-empty, the phone field shows a count label
     * instead of a number and bt_ok joins their phones into mobile.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    private CouponAdapter couponAdapter;

    /**
     * Values read from the fields by checkInput and onNoDoubleClick, later copied into the submit
     * request; mobile is used only for type 0 and number only for type 1.
     */
    private String title, mobile, number;
    /**
     * 0 or 1 from the TYPE extra, set in onCreate; it picks which target field is validated and
     * sent.
     */
    private int type;
    Bundle extras;

    /**
     * Highlights the count and fee by character offset: the text before the count is 11 characters
     * and the text between count and fee is 9. For count 25 and fee "2.50", the spans cover 11 to
     * 13 and 22 to 26.
     */
    private void showSmsFeeTip(int count, String fee) {
        String text = "您本次发布的信息,包含" + count + "条手机短信,将收取" + fee + "元短信费。";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(0xfffd6363), 11, 11 + String.valueOf(count).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xfffd6363),
                11 + String.valueOf(count).length() + 9,
                11 + String.valueOf(count).length() + 9 + fee.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTitle(ss);
        dialog.show();
    }

    /**
     * Uses the rate of the first sms entry with type 2, falling back to 0.1 when none exists; a
     * null info or list leaves the hint unchanged.
     */
    private void showSmsRate(BaseDataInfo baseData) {
        if (baseData == null || baseData.sms == null) {
            return;
        }
        double rate = 0.1;
        for (BaseDataInfo.SmsInfo sms : baseData.sms) {
            if (sms.type == 2) {
                rate = sms.rate;
                break;
            }
        }
        feeHint.setText(String.format(getText(R.string.tgxx_hint2)
                .toString(), CommonUtils.formatMoney(rate)));
    }

    /**
     * For type 1 it retitles the screen, hides re_zdzh and shows re_ffsl, the block holding the
     * quantity field. Name and quantity share this activity as watcher, while the phone field gets
     * its own.
     */
    private void initViews() {
        if (type == 1) {
            TextView titleTxt = (TextView) findViewById(R.id.tv_title);
            TextView tipsTxt = (TextView) findViewById(R.id.tv_tips);
            titleTxt.setText("周边非会员");
            tipsTxt.setText("向5公里范围内非会员发送");
            findViewById(R.id.re_zdzh).setVisibility(View.GONE);
            findViewById(R.id.re_ffsl).setVisibility(View.VISIBLE);
        }

        feeHint = (TextView) findViewById(R.id.tv_hint2);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.addTextChangedListener(this);
        countEdit = (EditText) findViewById(R.id.et_ffsl);
        countEdit.addTextChangedListener(this);
        phoneEdit = (CusPhoneEditText) findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Emptying the phone field drops any picked contacts, so checkInput and bt_ok go
                // back to treating the typed text as one phone number.
                if (TextUtils.isEmpty(s)) {
                    contacts.clear();
                    phoneEdit.setInput(true);
                }
                checkInput();
            }
        });

        confirmButton = (Button) findViewById(R.id.bt_ok);

        ListView couponListView = (ListView) findViewById(R.id.listView1);
        View addButton = findViewById(R.id.ib_add);


        // The adapter receives the add button, whose click is handled in onNoDoubleClick under
        // ib_add.
        couponAdapter = new CouponAdapter(this, addButton);
        couponListView.setAdapter(couponAdapter);
    }

    /**
     * Disables the button first so every early return leaves it off; it is enabled again only
     * after all checks for the current type pass.
     */
    private void checkInput() {
        confirmButton.setEnabled(false);


        title = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            // The toast only appears while the name field has focus, so editing another field does
            // not complain about the name.
            if (nameEdit.hasFocus()) {
                CommonUtils.showToast(this, "名称不能为空");
                nameEdit.requestFocus();
                nameEdit.setSelection(nameEdit.length());;
            }
            return;
        }

        if (type == 0) {
            mobile = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                return;
            } else if (contacts.size() < 1) {
                if (!CommonUtils.isPhoneNumber(mobile)) {
                    return;
                }
            }
        }

        if (type == 1) {
            number = countEdit.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                return;
            } else {
                // A quantity such as "0" is rejected with a toast and the button stays off.
                if (CommonUtils.parseInt(number) <= 0) {
                    CommonUtils.showToast(this, "发放数量必须大于0");
                    return;
                }
            }
        }

        confirmButton.setEnabled(true);
    }

    /**
     * Pays the order from the submit reply with pay_type 2 under code 1, which makes
     * netResultSuccess toast and close the screen. Only reached from bt_confirm when total_fee is
     * zero or less, after data has been set.
     */
    private void requestPayOrder() {
        RequestLXHDPay param = new RequestLXHDPay("/marketing/payredpackorder");
        param.setId(data.id);
        param.setPay_type(2);

        NetRequest request = new NetRequest(param, 1);
        request.setMethod(NetRequest.METHOD.POST);
        sendRequest(request);
    }

    /**
     * Posts under code 0; only the target field matching type is added, and the chosen coupons go
     * as one JSON string built from the adapter's submit list.
     */
    private void submitRedPack() {
        RequestLXHD param = new RequestLXHD("/marketing/SendRedPack");
        param.setTitle(title);
        param.setType(type);
        if (type == 0) {
            param.setMobile(mobile);
        }
        if (type == 1) {
            param.setNumber(number);
        }
        ArrayList<CouponInfo.CouponSubmit> couponSubmits = couponAdapter.buildSubmitList();
        param.setCoupon_list(KMApp.gson.toJson(couponSubmits));

        NetRequest request = new NetRequest(param, 0);
        request.setMethod(NetRequest.METHOD.POST);
        sendRequest(request);
    }

    /**
     * Base data that arrives later also refreshes the rate hint first set in onCreate.
     */
    @Override
    protected void saveBaseInfo(final BaseDataInfo baseData) {
        super.saveBaseInfo(baseData);
        showSmsRate(baseData);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void netResultSuccess(Object resp, NetRequest request) {
        super.netResultSuccess(resp, request);
        // Code 0 is the submit reply and any other code here is the pay reply; the submit reply is
        // kept in data for bt_confirm.
        if (request.getCode() == 0) {
            data = (LXHDData) resp;
            showSmsFeeTip(data.sms_number, CommonUtils.formatMoney(data.total_fee));
        } else {
            CommonUtils.showToast(this,"发送成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // Here data is the result Intent, not the field. Setting the label text fires
                    // the phone watcher, which runs checkInput against the new contacts.
                    contacts = data.getParcelableArrayListExtra(Key.DATA);
                    if (contacts != null) {
                        phoneEdit.setText(contacts.size() + "个人");
                        phoneEdit.setInput(false);
                    }
                    break;
                // A coupon chosen in CouponsActivity, opened with isChoose from ib_add, is handed
                // to the adapter.
                case 4:
                    CouponInfo coupon = data.getParcelableExtra(Key.DATA);
                    if (coupon != null) {
                        couponAdapter.addCoupon(coupon);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lxhd_send);

        type = getIntent().getIntExtra(Key.TYPE, 0);

        // Must run before showSmsRate, because feeHint is assigned in initViews.
        initViews();
        showSmsRate(getBaseDataOrFetch());

        // The dialog routes its confirm button to this activity, so bt_confirm in onNoDoubleClick
        // handles the fee decision.
        dialog = new HintDialog(this);
        dialog.setConfirmListener(this);
        dialog.setupDialog(ContextCompat.getColor(this, R.color.captcha_color));
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                dialog.dismiss();
                // data is null until a submit reply arrives. A positive fee hands the order to
                // DXPayActivity; otherwise the order is paid directly.
                if (data != null) {
                    if (CommonUtils.parseDouble(data.total_fee) > 0) {
                        extras = new Bundle();
                        extras.putParcelable(Key.DATA, data);
                        CommonUtils.startActivity(this, DXPayActivity.class, extras);
                    } else {
                        requestPayOrder();
                    }
                }
                break;
            case R.id.iv_yhsm:
                extras = new Bundle();
                extras.putInt(Key.TYPE, 9);
                CommonUtils.startActivity(this, WebAppActivity.class, extras);
                break;
            case R.id.bt_ok:
                if (type == 0) {
                    // The value checked in checkInput is replaced here. With picked contacts, it
                    // becomes their joined phones.
                    mobile = phoneEdit.getText().toString().trim();

                    if (contacts.size() < 1) {
                        if (!CommonUtils.isPhoneNumber(mobile)) {
                            phoneEdit.requestFocus();
                            CommonUtils.showToast(this, R.string.error_mobile);
                            return;
                        }
                    } else {
                        mobile = "";

                        // Joins the phones with commas, so three contacts give "a,b,c" with no
                        // trailing comma.
                        for (int i = 0; i < contacts.size(); i++) {
                            if (i == 0) {
                                mobile = contacts.get(i).getPhone();
                            } else {
                                mobile += "," + contacts.get(i).getPhone();
                            }
                        }
                    }
                }
                // The submit list is built here only to check that at least one coupon is chosen;
                // submitRedPack builds it again for the request.
                if (couponAdapter.buildSubmitList().size() < 1) {
                    CommonUtils.showToast(this, "请先至少选择一张卡券");
                } else {
                    submitRedPack();
                }
                break;
            case R.id.ib_add:
                extras = new Bundle();
                extras.putBoolean("isChoose", true);
                CommonUtils.startActivityForResult(this, CouponsActivity.class, 4, extras);
                break;
            case R.id.iv_txl:
                extras = new Bundle();
                // The current picks go along so ContactsActivtity can start from them; its result
                // returns under request code 3.
                extras.putParcelableArrayList(Key.DATA, contacts);
                CommonUtils.startActivityForResult(this, ContactsActivtity.class, 3, extras);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A list is saved only when non-empty, so a missing key yields null and an empty list is
        // put back, keeping contacts non-null for checkInput and bt_ok.
        if (savedInstanceState != null) {
            contacts = savedInstanceState.getParcelableArrayList(Key.DATA);
            if (contacts != null) {
                phoneEdit.setText(contacts.size() + "个人");
                phoneEdit.setInput(false);
            } else {
                contacts = new ArrayList<Contact>();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An empty list is not stored; onRestoreInstanceState then recreates it.
        if (contacts.size() > 0) {
            outState.putParcelableArrayList(Key.DATA, contacts);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Name and quantity edits both re-run the validation.
        checkInput();
    }
}
