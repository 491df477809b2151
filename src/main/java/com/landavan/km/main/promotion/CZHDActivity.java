/*
 * Collects the settings for a recharge promotion and posts them to /marketing/setpromotion. Every
 * watched text change and every reward checkbox toggle reruns checkInput, which leaves the confirm
 * button enabled only when the name, charge amount, checked reward fields and count are valid.
 * Dates come back from CalendarActivity under request codes 1 and 2, and coupons from
 * CouponsActivity under code 3, through onActivityResult. Pressing confirm checks the dates and
 * reward choices, then shows a hint dialog whose confirm click calls submit. A successful response
 * shows a toast and closes the activity.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.landavan.km.net.request.RequestCZHD;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class CZHDActivity extends NetBaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener
{
    /**
     * Every input except descInput is watched by this activity's TextWatcher; the description is
     * optional and is read only in submit.
     */
    private EditText nameInput, rewardInput, pointInput, chargeInput, countInput, descInput;
    private TextView startDateView, endDateView;
    private CheckBox couponCheck, rewardCheck, pointCheck;
    private Button confirmButton;
    private HintDialog dialog;
    private CouponAdapter couponAdapter;
    private LinearLayout couponLayout, rewardLayout, pointLayout;

    /**
     * startDate defaults to today in initViews, while endDate stays null until one is picked. Both
     * are kept across recreation through the saved instance state.
     */
    private String startDate, endDate;

    /**
     * These values are captured by checkInput and sent by submit, so submit relies on checkInput
     * having run after the last edit.
     */
    private String title;
    private String rewardAmount;
    private String pointAmount;
    private String chargeAmount;
    private String totalNum;
    /**
     * Rebuilt for each launch in onNoDoubleClick.
     */
    Bundle extras;

    /**
     * Upper limit for the single charge amount, read once in initViews.
     */
    private int maxCharge;

    /**
     * Attaches the text and check listeners. onCreate calls this before initViews sets maxCharge,
     * but no text changes happen in between.
     */
    private void bindViews()
    {
        nameInput = (EditText) findViewById(R.id.et_name);
        nameInput.addTextChangedListener(this);
        rewardInput = (EditText) findViewById(R.id.et_jlje);
        rewardInput.addTextChangedListener(this);
        pointInput = (EditText) findViewById(R.id.et_jljf);
        pointInput.addTextChangedListener(this);
        chargeInput = (EditText) findViewById(R.id.et_dbczje);
        chargeInput.addTextChangedListener(this);
        countInput = (EditText) findViewById(R.id.et_ffsl);
        countInput.addTextChangedListener(this);
        descInput = (EditText) findViewById(R.id.et_info);

        startDateView = (TextView) findViewById(R.id.tv_sdate);
        endDateView = (TextView) findViewById(R.id.tv_edate);

        confirmButton = (Button) findViewById(R.id.bt_ok);

        couponCheck = (CheckBox) findViewById(R.id.cb1);
        couponCheck.setOnCheckedChangeListener(this);
        rewardCheck = (CheckBox) findViewById(R.id.cb2);
        rewardCheck.setOnCheckedChangeListener(this);
        pointCheck = (CheckBox) findViewById(R.id.cb3);
        pointCheck.setOnCheckedChangeListener(this);

        couponLayout = (LinearLayout) findViewById(R.id.lin_jlkq);
        rewardLayout = (LinearLayout) findViewById(R.id.lin_jlje);
        pointLayout = (LinearLayout) findViewById(R.id.lin_jljf);
    }

    private void initViews()
    {
        ListView listView = (ListView) findViewById(R.id.listView1);
        View addButton = findViewById(R.id.ib_add);
        couponAdapter = new CouponAdapter(this, addButton);
        listView.setAdapter(couponAdapter);

        maxCharge = getRechargeLimit();
        startDate = CommonUtils.getCurrentDate();

        startDateView.setText(startDate);

        dialog = new HintDialog(this);
        // The dialog reports its confirm click to this activity, where the bt_confirm case submits
        // and dismisses it.
        dialog.setConfirmListener(this);
        dialog.setHint("温馨提示");
        dialog.setTitle("亲，活动发布后将不可以修改哦！");
        dialog.setupDialog(ContextCompat.getColor(this, R.color.captcha_color));
    }

    // 说明：这里的check只判断输入项信息格式，不判断日期
    private void checkInput()
    {
        // Disabled first so that every early return leaves the button off; only reaching the end
        // turns it back on.
        confirmButton.setEnabled(false);
        title = nameInput.getText().toString().trim();
        // Empty fields return without a toast so the form stays quiet while it is being filled in.
        // The name warning appears only while the name field has focus.
        if (TextUtils.isEmpty(title))
        {
            if (nameInput.hasFocus())
            {
                CommonUtils.showToast(this, "名称不能为空");
                nameInput.setSelection(nameInput.length());
            }
            return;
        }
        chargeAmount = chargeInput.getText().toString().trim();
        if (TextUtils.isEmpty(chargeAmount)) return;
        if (CommonUtils.parseDouble(chargeAmount) <= 0)
        {
            CommonUtils.showToast(this, "单笔充值金额必须大于0");
            return;
        }
        // Amounts are parsed with CommonUtils.parseDouble. For example, a charge of 200 with a
        // maxCharge of 100 shows a toast naming the limit.
        if (CommonUtils.parseDouble(chargeAmount) > maxCharge)
        {
            CommonUtils.showToast(this, "单笔充值金额不能大于" + maxCharge);
            return;
        }

        // An unchecked reward section is skipped, so its field may hold a stale value; submit
        // sends it only when the matching box is checked.
        if (rewardCheck.isChecked())
        {
            rewardAmount = rewardInput.getText().toString().trim();

            if (TextUtils.isEmpty(rewardAmount)) return;

            if (CommonUtils.parseDouble(rewardAmount) <= 0)
            {
                CommonUtils.showToast(this, "奖励金额必须大于0");
                return;
            }
            // The reward cannot exceed the charge: a charge of 100 with a reward of 120 keeps the
            // button disabled, while a reward of 100 passes.
            if (CommonUtils.parseDouble(rewardAmount) > CommonUtils.parseDouble(chargeAmount))
            {
                CommonUtils.showToast(this, "奖励金额不能大于单笔充值金额");
                return;
            }
        }
        if (pointCheck.isChecked())
        {
            pointAmount = pointInput.getText().toString().trim();

            if (TextUtils.isEmpty(pointAmount)) return;

            if (CommonUtils.parseDouble(pointAmount) <= 0)
            {
                CommonUtils.showToast(this, "奖励积分必须大于0");
                return;
            }
        }
        totalNum = countInput.getText().toString().trim();
        if (TextUtils.isEmpty(totalNum)) return;
        // The count is parsed as a double, so this check only requires a value above zero.
        if (CommonUtils.parseDouble(totalNum) <= 0)
        {
            CommonUtils.showToast(this, "发放数量必须大于0");
            return;
        }

        confirmButton.setEnabled(true);
    }

    private void submit()
    {
        // Uses the values from the last checkInput pass. The dates were already checked in the
        // bt_ok case before the dialog appeared.
        RequestCZHD request = new RequestCZHD("/marketing/setpromotion");
        request.setCz(chargeAmount);

        if (couponCheck.isChecked())
        {
            // The chosen coupons are serialized to a single JSON string with the shared gson
            // instance.
            ArrayList<CouponInfo.CouponSubmit> submits = couponAdapter.buildSubmitList();
            String couponList = KMApp.gson.toJson(submits);
            request.setCoupon_list(couponList);
        }
        if (rewardCheck.isChecked())
        {
            request.setZs(rewardAmount);
        }
        if (pointCheck.isChecked())
        {
            request.setPoint(pointAmount);
        }
        request.setTotal_num(totalNum);
        request.setTitle(title);
        request.setStart_date(startDate);
        request.setEnd_date(endDate);

        String description = descInput.getText().toString().trim();
        // The description is sent only when it is non-blank.
        if (!TextUtils.isEmpty(description)) request.setDescription(description);

        sendRequest(new NetRequest(request, 0).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Each keystroke in any watched field revalidates the whole form.
        checkInput();
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void netResultSuccess(Object json, NetRequest request)
    {
        super.netResultSuccess(json, request);
        CommonUtils.showToast(this, "设置成功");
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only non-empty dates are saved, so a missing key restores as null.
        if (!TextUtils.isEmpty(startDate)) outState.putString("sdate", startDate);
        if (!TextUtils.isEmpty(endDate)) outState.putString("edate", endDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onCreate, so a saved start date overrides the default of today set in
        // initViews.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            startDate = savedInstanceState.getString("sdate");
            endDate = savedInstanceState.getString("edate");
            if (!TextUtils.isEmpty(startDate)) startDateView.setText(startDate);
            if (!TextUtils.isEmpty(endDate)) endDateView.setText(endDate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // These request codes match the launches in onNoDoubleClick: 1 is the start date, 2
            // the end date and 3 the coupon choice.
            if (requestCode == 1)
            {
                startDate = data.getStringExtra(Key.DATE);
                startDateView.setText(startDate);
            } else if (requestCode == 2)
            {
                endDate = data.getStringExtra(Key.DATE);
                endDateView.setText(endDate);
            } else if (requestCode == 3)
            {
                CouponInfo couponInfo = data.getParcelableExtra(Key.DATA);
                // A null coupon is ignored and the list stays unchanged.
                if (couponInfo != null) couponAdapter.addCoupon(couponInfo);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        LinearLayout layout;
        // Any button other than the coupon and reward boxes maps to the point section; only these
        // three boxes are registered with this listener.
        if (buttonView.getId() == couponCheck.getId())
        {
            layout = couponLayout;
        } else if (buttonView.getId() == rewardCheck.getId())
        {
            layout = rewardLayout;
        } else
        {
            layout = pointLayout;
        }
        layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Toggling a box changes which fields checkInput reads, so the form is revalidated.
        checkInput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czhd);

        bindViews();
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lin_sdate:
                extras = new Bundle();
                // Passes the current start date, which may be null, together with Key.TYPE set to
                // true.
                extras.putString(Key.DATE, startDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, extras);
                break;
            case R.id.lin_edate:
                extras = new Bundle();
                // endDate is null on the first pick, so the calendar receives a null date.
                extras.putString(Key.DATE, endDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, extras);
                break;
            case R.id.iv_yhsm:
                extras = new Bundle();
                extras.putInt(Key.TYPE, 3);
                CommonUtils.startActivity(this, WebAppActivity.class, extras);
                break;
            // The date and reward checks live here rather than in checkInput. They run in order
            // and stop at the first failure; for example, an end date not after the start date
            // shows the end-date toast.
            case R.id.bt_ok:
                if (TextUtils.isEmpty(startDate))
                {
                    CommonUtils.showToast(this, "请设置起始日期");
                    return;
                }
                if (TextUtils.isEmpty(endDate))
                {
                    CommonUtils.showToast(this, "请设置结束日期");
                    return;
                }
                if (!CommonUtils.isDateNotPast(startDate))
                {
                    CommonUtils.showToast(this, "起始时间必须大于当前时间");
                    return;
                }
                if (!CommonUtils.isDateAfter(endDate, startDate))
                {
                    CommonUtils.showToast(this, "结束日期必须大于起始日期");
                    return;
                }
                if (!(couponCheck.isChecked() || rewardCheck.isChecked() || pointCheck.isChecked()))
                {
                    CommonUtils.showToast(this, "请先选择奖励内容");
                    return;
                }
                // With the coupon box checked, at least one chosen coupon is required.
                if (couponCheck.isChecked() && couponAdapter.buildSubmitList().size() < 1)
                {
                    CommonUtils.showToast(this, "请先至少选择一张卡券");
                    return;
                }
                // Nothing is sent yet; submit runs only from the dialog's confirm button.
                dialog.show();
                break;
            case R.id.ib_add:
                extras = new Bundle();
                extras.putBoolean("isChoose", true);
                CommonUtils.startActivityForResult(this, CouponsActivity.class, 3, extras);
                break;
            case R.id.bt_confirm:
                submit();
                dialog.dismiss();
                break;
            default:
                // Ids not handled here go to the base activity.
                super.onNoDoubleClick(v);
                break;
        }
    }
}
