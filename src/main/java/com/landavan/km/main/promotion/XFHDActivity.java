/*
 * Collects the settings for a minimum-spend activity: name, minimum spend, issue count, optional
 * remark, start and end dates, and the coupons held by a CouponAdapter. Each edit to the three
 * required fields runs checkInput, which turns the confirm button on or off. Dates and coupons
 * come back from CalendarActivity and CouponsActivity in onActivityResult, keyed by request codes
 * 1, 2 and 3. Confirm checks the dates and coupons and shows a HintDialog. Its bt_confirm runs
 * submit, which posts the fields and the coupon list as JSON, and a successful reply shows a toast
 * and closes the screen.
 */
package com.landavan.km.main.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.CouponInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.main.promotion.cardcoupons.CouponsActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestXFHD;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class XFHDActivity extends NetBaseActivity implements TextWatcher {

    private EditText nameEdit;
    private EditText amountEdit;
    private EditText countEdit;
    private EditText remarkEdit;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * A new Bundle is built for each launch in onNoDoubleClick.
     */
    Bundle extras;
    /**
     * startDate defaults to today in initViews; endDate stays null until one is picked or
     * restored.
     */
    private String startDate;
    private String endDate;
    /**
     * title, payAmount and totalNum are filled by checkInput and read by submit, so they hold the
     * text as of the last check.
     */
    private String title;
    private String payAmount;
    private String totalNum;
    private Button confirmButton;
    private HintDialog dialog;
    private CouponAdapter couponAdapter;

    /**
     * Finds the input views and watches the required fields.
     */
    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.addTextChangedListener(this);
        amountEdit = (EditText) findViewById(R.id.et_dbxfje);
        amountEdit.addTextChangedListener(this);
        countEdit = (EditText) findViewById(R.id.et_ffsl);
        countEdit.addTextChangedListener(this);
        remarkEdit = (EditText) findViewById(R.id.et_info);
        startDateView = (TextView) findViewById(R.id.tv_sdate);
        endDateView = (TextView) findViewById(R.id.tv_edate);
        confirmButton = (Button) findViewById(R.id.bt_ok);
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.listView1);
        View addButton = findViewById(R.id.ib_add);
        // The add button is passed in so the adapter can hide it at ten coupons.
        couponAdapter = new CouponAdapter(this, addButton);
        listView.setAdapter(couponAdapter);
        startDate = CommonUtils.getCurrentDate();
        startDateView.setText(startDate);
        dialog = new HintDialog(this);
        // Confirm clicks from the dialog are sent to this activity.
        dialog.setConfirmListener(this);
        dialog.setHint("温馨提示");
        dialog.setTitle("亲，活动发布后将不可以修改哦！");
        dialog.setupDialog(ContextCompat.getColor(this, R.color.captcha_color));
    }

    /**
     * The button is disabled first and re-enabled only when every check passes. The checks run in
     * the order name, count, amount. An empty name shows a toast while the name field has focus,
     * but an empty count or amount only keeps the button off, so no message appears while the user
     * is still typing.
     */
    private void checkInput() {
        confirmButton.setEnabled(false);
        title = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            if (nameEdit.hasFocus()) {
                CommonUtils.showToast(this, "名称不能为空");
                nameEdit.requestFocus();
                nameEdit.setSelection(nameEdit.length());
            }
            return;
        }
        totalNum = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(totalNum)) {
            return;
        }
        // A count of "0" shows a toast and leaves the button off; "5" moves on to the amount
        // check.
        if (CommonUtils.parseDouble(totalNum) <= 0) {
            CommonUtils.showToast(this, "发放数量必须大于0");
            return;
        }
        payAmount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(payAmount)) {
            return;
        }
        if (CommonUtils.parseDouble(payAmount) <= 0) {
            CommonUtils.showToast(this, "单笔消费满金额必须大于0");
            return;
        }
        confirmButton.setEnabled(true);
    }

    private void submit() {
        RequestXFHD request = new RequestXFHD("/marketing/SetConsumeRedPackRule");
        request.setTitle(title);
        request.setStart_date(startDate);
        request.setEnd_date(endDate);
        // Only rows with a non-zero count are sent, serialized by Gson as a JSON array of id/count
        // pairs.
        ArrayList<CouponInfo.CouponSubmit> coupons = couponAdapter.buildSubmitList();
        String str = KMApp.gson.toJson(coupons);
        request.setCoupon_list(str);
        request.setTotal_num(totalNum);
        request.setPay_amount(payAmount);
        String remark = remarkEdit.getText().toString().trim();
        // The description is only set when the remark has non-blank text.
        if (!TextUtils.isEmpty(remark)) {
            request.setDescription(remark);
        }
        // This screen sends no other request, so netResultSuccess does not check the code.
        sendRequest(new NetRequest(request, 0).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);
        CommonUtils.showToast(this, "设置成功");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves dates and coupons as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes match the ones used when the pickers are started in
                // onNoDoubleClick.
                case 1: {
                    //开始时间
                    startDate = data.getStringExtra(Key.DATE);
                    startDateView.setText(startDate);
                }
                break;
                case 2: {
                    //结束时间
                    endDate = data.getStringExtra(Key.DATE);
                    endDateView.setText(endDate);
                }
                break;
                case 3: {
                    //卡券
                    CouponInfo coupon = data.getParcelableExtra(Key.DATA);
                    // A null coupon is ignored; adding a coupon already listed raises its count
                    // inside addCoupon.
                    if (coupon != null) {
                        couponAdapter.addCoupon(coupon);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xfhd);
        bindViews();
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yhsm:
                //优惠说明
                extras = new Bundle();
                extras.putInt(Key.TYPE, 5);
                CommonUtils.startActivity(this, WebAppActivity.class, extras);
                break;
            case R.id.lin_sdate:
                //开始时间
                extras = new Bundle();
                // The current date is passed so the calendar opens on it; the end date may still
                // be null here.
                extras.putString(Key.DATE, startDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, extras);
                break;
            case R.id.lin_edate:
                //结束时间
                extras = new Bundle();
                extras.putString(Key.DATE, endDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, extras);
                break;
            case R.id.ib_add:
                //添加卡卷
                extras = new Bundle();
                extras.putBoolean("isChoose", true);
                CommonUtils.startActivityForResult(this, CouponsActivity.class, 3, extras);
                break;
            case R.id.bt_ok:
                //确定
                String error = null;
                if (TextUtils.isEmpty(startDate)) {
                    error = "请设置起始日期";
                } else if (TextUtils.isEmpty(endDate)) {
                    error = "请设置结束日期";
                } else if (!CommonUtils.isDateNotPast(startDate)) {
                    error = "起始时间必须大于当前时间";
                } else if (!CommonUtils.isDateAfter(endDate, startDate)) {
                    error = "结束日期必须大于起始日期";
                } else {
                    ArrayList<CouponInfo.CouponSubmit> datas = couponAdapter.buildSubmitList();
                    if (datas.size() >= 1) {
                        // The request is not sent yet; it waits for bt_confirm in the dialog.
                        dialog.show();
                    } else {
                        error = "请先至少选择一张卡券";
                    }
                }
                if (error != null) {
                    CommonUtils.showToast(this, error);
                }
                break;
            case R.id.bt_confirm:
                //确定
                submit();
                dialog.dismiss();
                break;
            default:
                // Other ids fall through to the base activity.
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Keys match onSaveInstanceState; a date that was not saved comes back null, and its
            // view keeps the text it already shows.
            startDate = savedInstanceState.getString("sdate");
            endDate = savedInstanceState.getString("edate");
            if (!TextUtils.isEmpty(startDate)) {
                startDateView.setText(startDate);
            }
            if (!TextUtils.isEmpty(endDate)) {
                endDateView.setText(endDate);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-empty dates are saved.
        if (!TextUtils.isEmpty(startDate)) {
            outState.putString("sdate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            outState.putString("edate", endDate);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All three watched fields share this callback, so any edit reruns the whole check from
        // the start.
        checkInput();
    }
}
