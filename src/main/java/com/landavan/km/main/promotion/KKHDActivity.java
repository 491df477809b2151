/*
 * Runs a form that sets up a reward campaign and sends it to the server. The reward is either a
 * list of coupons or two money amounts, one for a new member and one for the referrer. Each text
 * edit and each radio check runs checkInput, which keeps the OK button enabled only while the
 * name, reward amounts and total count are valid. A click on OK then checks the dates, the reward
 * choice and the coupon count, and shows a confirmation dialog. Confirming posts the form to one
 * of two endpoints, and a success closes the screen. Dates and coupons come back from other
 * screens through onActivityResult, and the dates survive recreation through the saved instance
 * state.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.CouponInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.main.promotion.cardcoupons.CouponsActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestKKHD;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

/**开卡活动
 * ClassName:KKHDActivity
 */
public class KKHDActivity extends NetBaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * startDate starts as today's date in bindViews. endDate stays null until a date is
     * picked or restored. title, the rewards and totalNum are filled by checkInput and read by
     * submitForm.
     */
    private String startDate, endDate, title, newMemberReward, referrerReward, totalNum;
    private EditText nameEdit;
    private LinearLayout couponLayout, moneyLayout;
    private TextView startDateText, endDateText;
    private EditText newMemberRewardEdit, totalNumEdit, referrerRewardEdit, descEdit;
    /**
     * Reused for every launch in onNoDoubleClick, so it only holds the extras of the latest start.
     */
    Bundle extras;
    private RadioButton couponRadio, recommendRadio;
    private Button okButton;
    private CouponAdapter couponAdapter;
    private HintDialog confirmDialog;

    /**
     * 0 shows the coupon section and 1 shows the money section. Any other value changes nothing.
     */
    private void showSection(int which) {
        switch (which) {
            case 0:
                couponLayout.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.GONE);
                break;
            case 1:
                moneyLayout.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        // The three inputs below share this watcher, so an edit to any of them runs checkInput
        // through onTextChanged. The description field is left out because it is optional.
        nameEdit.addTextChangedListener(this);
        newMemberRewardEdit = (EditText) findViewById(R.id.et_xhyjl);
        newMemberRewardEdit.addTextChangedListener(this);
        referrerRewardEdit = (EditText) findViewById(R.id.et_tjjl);
        referrerRewardEdit.addTextChangedListener(this);
        totalNumEdit = (EditText) findViewById(R.id.et_ffsl);
        totalNumEdit.addTextChangedListener(this);
        descEdit = (EditText) findViewById(R.id.et_info);
        startDateText = (TextView) findViewById(R.id.tv_sdate);
        endDateText = (TextView) findViewById(R.id.tv_edate);

        // The start date defaults to the current date, so only the end date must be picked before
        // submitting.
        startDate = CommonUtils.getCurrentDate();
        startDateText.setText(startDate);

        okButton = (Button) findViewById(R.id.bt_ok);

        couponRadio = (RadioButton) findViewById(R.id.radioButton1);
        couponRadio.setOnCheckedChangeListener(this);
        recommendRadio = (RadioButton) findViewById(R.id.radioButton2);
        recommendRadio.setOnCheckedChangeListener(this);

        couponLayout = (LinearLayout) findViewById(R.id.lin_jlkq);
        moneyLayout = (LinearLayout) findViewById(R.id.lin_jlje);
    }

    private void initViews() {
        //卡券列表
        ListView couponListView = (ListView) findViewById(R.id.listView1);
        View addImageButton = findViewById(R.id.ib_add);

        couponAdapter = new CouponAdapter(this, addImageButton);
        couponListView.setAdapter(couponAdapter);

        //提交确认弹框
        confirmDialog = new HintDialog(this);
        confirmDialog.setConfirmListener(this);
        confirmDialog.setHint("温馨提示");
        confirmDialog.setTitle("亲，活动发布后将不可以修改哦！");
        confirmDialog.setupDialog(ContextCompat.getColor(this, R.color.captcha_color));
    }

    private void checkInput() {
        // The button is disabled first, so every early return leaves it disabled. Only a run that
        // passes all checks reaches the setEnabled(true) at the end.
        okButton.setEnabled(false);
        title = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            // The empty-name hint appears only while the name field has focus, so edits in other
            // fields do not keep raising it.
            if (nameEdit.hasFocus()) {
                CommonUtils.showToast(this, "名称不能为空");
                nameEdit.requestFocus();
                nameEdit.setSelection(nameEdit.length());
            }
            return;
        }
        // The money amounts are read and checked only for the referral reward. With the coupon
        // reward they are skipped, and any old values in the fields are ignored.
        if (recommendRadio.isChecked()) {
            newMemberReward = newMemberRewardEdit.getText().toString().trim();
            if (TextUtils.isEmpty(newMemberReward)) {
                return;
            }
            // Each amount must lie in the range greater than 0 up to 200. For example, 200 passes,
            // while 0 and 200.5 each raise a hint and keep the button disabled.
            if (CommonUtils.parseDouble(newMemberReward) <= 0) {
                CommonUtils.showToast(this, "新会员奖励金额必须大于0");
                return;
            }
            if (CommonUtils.parseDouble(newMemberReward) > 200) {
                CommonUtils.showToast(this, "新会员奖励金额不能大于200");
                return;
            }
            referrerReward = referrerRewardEdit.getText().toString().trim();
            if (TextUtils.isEmpty(referrerReward)) {
                return;
            }
            if (CommonUtils.parseDouble(referrerReward) <= 0) {
                CommonUtils.showToast(this, "推荐人奖励金额必须大于0");
                return;
            }
            if (CommonUtils.parseDouble(referrerReward) > 200) {
                CommonUtils.showToast(this, "推荐人奖励金额不能大于200");
                return;
            }
        }
        // The total count is checked for both reward types and must be above 0. For example, "0"
        // raises a hint, while an empty field keeps the button disabled without one.
        totalNum = totalNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(totalNum)) {
            return;
        }
        if (CommonUtils.parseDouble(totalNum) <= 0) {
            CommonUtils.showToast(this, "发放数量必须大于0");
            return;
        }

        // Reached only when every check above has passed. Dates and the reward choice are checked
        // later, at the OK click.
        okButton.setEnabled(true);
    }

    private void submitForm() {
        // The request starts with the coupon endpoint and is replaced by the referral endpoint
        // when the coupon reward is not chosen.
        RequestKKHD request = new RequestKKHD("/marketing/SetAddCardReward");
        if (couponRadio.isChecked()) {
            ArrayList<CouponInfo.CouponSubmit> couponList = couponAdapter.buildSubmitList();
            // The chosen coupons are serialized to JSON and sent as one string field.
            String encryptData = KMApp.gson.toJson(couponList);
            request.setCoupon_list(encryptData);
        } else {
            request = new RequestKKHD("/marketing/SetRecommentRewardRule");
            request.setReferrer_give_money(referrerReward);
            request.setNew_user_give_money(newMemberReward);
        }
        // title, totalNum and the reward amounts hold the values from the last checkInput run,
        // which enabled the OK button.
        request.setTotal_num(totalNum);
        request.setTitle(title);
        request.setStart_date(startDate);
        request.setEnd_date(endDate);

        String desc = descEdit.getText().toString().trim();
        // The description is sent only when it is non-blank.
        if (!TextUtils.isEmpty(desc)) {
            request.setDescription(desc);
        }

        sendRequest(new NetRequest(request, 0).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        // Only the submit request is sent from this screen, so any success means the campaign was
        // saved and the form can close.
        super.netResultSuccess(result, request);
        CommonUtils.showToast(this, "设置成功");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes 1, 2 and 3 match the launches for the start date, end date and coupon
        // picker in onNoDoubleClick.
        switch (requestCode) {
            case 1:
                startDate = data.getStringExtra(Key.DATE);
                startDateText.setText(startDate);
                break;
            case 2:
                endDate = data.getStringExtra(Key.DATE);
                endDateText.setText(endDate);
                break;
            case 3:
                CouponInfo coupon = data.getParcelableExtra(Key.DATA);
                // A result without a coupon is ignored rather than adding an empty row.
                if (coupon != null) {
                    couponAdapter.addCoupon(coupon);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The code unchecks the other radio itself. The callback that this causes, with isChecked
        // false, is skipped by this test, so only the newly checked radio changes the section and
        // runs checkInput.
        if (isChecked) {
            if (buttonView.getId() == R.id.radioButton1) {
                showSection(0);
                recommendRadio.setChecked(false);
            } else if (buttonView.getId() == R.id.radioButton2) {
                showSection(1);
                couponRadio.setChecked(false);
            }
            checkInput();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kkhd);
        bindViews();
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yhsm:
                extras = new Bundle();
                extras.putInt(Key.TYPE, 8);
                CommonUtils.startActivity(this, WebAppActivity.class, extras);
                break;
            case R.id.lin_sdate:
                extras = new Bundle();
                extras.putString(Key.DATE, startDate);
                extras.putBoolean(Key.TYPE, true);
                // The current date is passed so the calendar can open on it. The result returns
                // through onActivityResult with code 1.
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, extras);
                break;
            case R.id.lin_edate:
                extras = new Bundle();
                extras.putString(Key.DATE, endDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, extras);
                break;
            case R.id.ib_add:
                extras = new Bundle();
                extras.putBoolean("isChoose", true);
                CommonUtils.startActivityForResult(this, CouponsActivity.class, 3, extras);
                break;
            case R.id.bt_ok:
                String message = null;
                // The first rule that fails picks the message shown. Only when all of them pass
                // does the confirmation dialog open, and the return skips the toast.
                if (TextUtils.isEmpty(startDate)) {
                    message = "请设置起始日期";
                } else if (TextUtils.isEmpty(endDate)) {
                    message = "请设置结束日期";
                } else if (!CommonUtils.isDateNotPast(startDate)) {
                    message = "起始时间必须大于当前时间";
                } else if (!CommonUtils.isDateAfter(endDate, startDate)) {
                    message = "结束日期必须大于起始日期";
                } else if (!couponRadio.isChecked() && !recommendRadio.isChecked()) {
                    message = "请先选择奖励内容";
                } else if (couponRadio.isChecked() && couponAdapter.buildSubmitList().size() < 1) {
                    message = "请先至少选择一张卡券";
                } else {
                    confirmDialog.show();
                    return;
                }
                CommonUtils.showToast(this, message);
                break;
            // initViews made this activity the dialog's confirm listener, so the dialog's confirm
            // click arrives here and sends the form.
            case R.id.bt_confirm:
                submitForm();
                confirmDialog.dismiss();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // A key that was not saved reads back as null. For example, with no end date saved,
            // endDate stays null and OK asks for it.
            startDate = savedInstanceState.getString("sdate");
            endDate = savedInstanceState.getString("edate");
            if (!TextUtils.isEmpty(startDate)) {
                startDateText.setText(startDate);
            }
            if (!TextUtils.isEmpty(endDate)) {
                endDateText.setText(endDate);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Empty dates are not saved, so restoring leaves the matching field null.
        if (!TextUtils.isEmpty(startDate)) {
            outState.putString("sdate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            outState.putString("edate", endDate);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Every keystroke in the watched fields reruns the full validation, so the button state
        // always matches the current text.
        checkInput();
    }

}
