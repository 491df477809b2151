/*
 * Collects a new coupon's settings and posts them to the add-coupon endpoint. The settings are the
 * title, a date range, a face value or discount, the issue count, a minimum spend, the weekdays
 * and up to three non-overlapping daily time ranges. The type from the launching intent decides
 * which ViewStub is inflated, and so which EditTexts exist; later code checks the same couponType
 * before touching a field. Dates come back from CalendarActivity through onActivityResult. Time
 * ranges are added or edited through one shared TimeRangePopup, with editIndex telling an edit
 * from an add. On confirm, validateInput fills the request fields and then submitCoupon sends
 * them.
 */
package com.landavan.km.main.promotion.cardcoupons;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.TimeRangePopup;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.CusHorizontalFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加优惠券
 */
public class CouponAddActivity extends NetBaseActivity {

    /**
     * 优惠券类型
     */
    private int couponType = 0;// 初始化设置为代金券类型
    //================插入请求参数==================
    private String title;// 优惠券标题
    private String startDate;// 优惠券开始时间
    private String endDate;// 优惠券结束时间
    private String moneyValue;// 优惠券面额
    private String totalNum;// 优惠券发放数量
    private String minConsume;// 单笔消费最低金额
    private String discountValue;// 优惠券折扣
    /**
     * Built by validateInput as comma-separated checkbox indices, e.g. boxes 1 and 3 checked give
     * "1,3".
     */
    private String weekDays;// 优惠券生效日期(标记为可用的天数)
    /**
     * Built by validateInput by joining timeRanges with commas, e.g. "08:00-10:00,14:00-16:00".
     */
    private String timeRange;// 优惠券每天生效的时间段
    private EditText nameEdit; // 优惠券标题edittext
    private EditText faceValueEdit;// 优惠券面额edittext
    private EditText countEdit;// 优惠券发放数量edittext
    private EditText consumeEdit;// 优惠券最低消费金额
    private EditText discountEdit;// 优惠券折扣
    private TextView startDateView;// 优惠券起始日期
    private TextView endDateView;// 优惠券结束日期
    /**
     * Seven boxes found by the resource names ck0 to ck6; a box's array index is the number sent
     * in week_day.
     */
    private CheckBox[] checkBoxes;// 日期multi-checkbox
    private CusHorizontalFlowLayout timeFlowLayout;// 流式布局
    /**
     * Each entry has the form "start-end", e.g. "00:00-23:59". Entry i is shown by child i of
     * timeFlowLayout, and updateTimeRangeView relies on that match.
     */
    private ArrayList<String> timeRanges;// 优惠券时间段集合
    //=============用于dialog和intent传递参数的bundle
    private TimeRangePopup popup;
    Bundle detailExtras;// 传递intent所需数据
    /**
     * Set by a chip click to the index being edited, and reset to -1 by the add button. The
     * popup's confirm case reads it to choose between set and add.
     */
    private int editIndex = -1;// 标记选中的 时间段序号， 添加为-1

    /**
     * 隐藏弹出的popup窗口
     */
    private void dismissPopup() {
        // Null until a time range popup has been shown once.
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * 检测用户输入的数据合理性
     */
    private boolean validateInput() {
        // Besides checking, this stores the trimmed values in the fields that submitCoupon reads,
        // so submitCoupon must only run after it returns true. It stops at the first failing
        // check, focusing that field with the cursor at its end.
        title = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            CommonUtils.showToast(this, "名称不能为空");
            nameEdit.requestFocus();
            nameEdit.setSelection(nameEdit.length());
            return false;
        }
        // initViews sets startDate to today, so this fires only if a restored state left it empty.
        if (TextUtils.isEmpty(startDate)) {
            CommonUtils.showToast(this, "请设置起始日期");
            return false;
        }
        if (TextUtils.isEmpty(endDate)) {
            CommonUtils.showToast(this, "请设置结束日期");
            return false;
        }
        if (!CommonUtils.isDateNotPast(startDate)) {
            CommonUtils.showToast(this, "起始日期必须大于当前日期");
            return false;
        }
        if (!CommonUtils.isDateAfter(endDate, startDate)) {
            CommonUtils.showToast(this, "结束日期必须大于起始日期");
            return false;
        }
        // faceValueEdit exists only when the cash layout was inflated for type 0, hence the type
        // guard.
        if (couponType == 0) {
            moneyValue = faceValueEdit.getText().toString().trim();
            if (CommonUtils.parseFloat(moneyValue) <= 0.0f) {
                CommonUtils.showToast(this, "代金券券面值必须大于0");
                faceValueEdit.requestFocus();
                faceValueEdit.setSelection(faceValueEdit.length());
                return false;
            }
        }
        if (couponType == 1) {
            discountValue = discountEdit.getText().toString().trim();// 折扣
            if (CommonUtils.parseFloat(discountValue) <= 0.0f) {
                CommonUtils.showToast(this, "折扣券面值必须大于0");
                discountEdit.requestFocus();
                discountEdit.setSelection(discountEdit.length());
                return false;
            }
        }
        // Every one of the three stub layouts has et_ffsl, so the count is checked for all types.
        totalNum = countEdit.getText().toString().trim();
        if (CommonUtils.parseInt(totalNum) <= 0) {
            CommonUtils.showToast(this, "发放数量必须大于0");
            countEdit.requestFocus();
            countEdit.setSelection(countEdit.length());
            return false;
        }
        // The exchange layout for type 2 has no minimum-spend field, so it is skipped there.
        if (couponType == 0 || couponType == 1) {
            minConsume = consumeEdit.getText().toString().trim();
            if (CommonUtils.parseInt(minConsume) <= 0) {
                CommonUtils.showToast(this, "单笔消费金额必须大于0");
                consumeEdit.requestFocus();
                consumeEdit.setSelection(consumeEdit.length());
                return false;
            }
        }
        // 设置week_day
        weekDays = "";
        for (int day = 0; day < checkBoxes.length; day++) {
            if (checkBoxes[day].isChecked()) {
                weekDays += day + ",";
            }
        }
        // A comma is present only if at least one box was checked. The last character is always a
        // trailing comma, so it is cut off.
        if (weekDays.lastIndexOf(",") != -1) {
            weekDays = weekDays.substring(0, weekDays.length() - 1);
        } else {
            CommonUtils.showToast(this, "请至少选择一天");
            return false;
        }
        // 设置time_range
        timeRange = "";
        // The list starts with the default all-day entry from initViews, and the first chip has no
        // delete button.
        if (timeRanges.size() < 1) {
            CommonUtils.showToast(this, "请至少设置一个时间段");
            return false;
        } else {
            for (int time = 0; time < timeRanges.size(); time++) {
                // Only the last entry gets no comma after it, so there is never a trailing
                // separator.
                if (time == timeRanges.size() - 1) {
                    timeRange += timeRanges.get(time) + "";
                } else {
                    timeRange += timeRanges.get(time) + ",";
                }
            }
        }
        return true;
    }

    /**
     * 提交添加优惠券信息
     */
    private void submitCoupon() {
        // All values here were set by the last successful validateInput call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
        params.put("coupon_type", couponType);
        params.put("title", title);
        params.put("total_num", totalNum);
        if (couponType == 0 || couponType == 1) {
            // Both numeric types send their value under the same "money" key: the face value for
            // type 0 and the discount for type 1. Type 2 sends neither money nor min_consume.
            params.put("money", couponType == 0 ? moneyValue : discountValue);
            params.put("min_consume", minConsume);
        }
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        params.put("week_day", weekDays);// 1,3 时间节点
        params.put("time_range", timeRange);// 00:00-10:00
        RequestFile file = new RequestFile("/marketing/AddCoupon");
        file.setParams(params);
        // Success arrives in netResultSuccess, which does not check which request finished.
        sendRequest(new NetRequest(this, file, 1).setMethod(NetRequest.METHOD.POST).buildUIPro());
    }

    /**
     * 弹出添加时间段菜单
     *
     * @param timeStr 时间段字符串，如 00:00-23:59
     */
    private void showPopup(View showView, String timeStr) {
        if (popup == null) {
            popup = new TimeRangePopup(this);
            // The activity is the popup's listener; its confirm (tv_qr) and cancel (tv_cancel) ids
            // are handled in onNoDoubleClick.
            popup.setClickListener(this);
        }
        // The add button passes "", so the popup keeps whatever range it last showed.
        if (!TextUtils.isEmpty(timeStr))
            popup.setTimeRange(timeStr);
        if (!popup.isShowing()) {
            popup.showAtLocation(showView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * 添加时间段
     */
    private void addTimeRangeView(int p, String time) {
        View child = createTimeRangeView(p, time);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Inflating with a null root usually leaves the params null, so the WRAP_CONTENT fallback
        // is used. Either way they become margin params so that the 10dp left gap can be set.
        ViewGroup.MarginLayoutParams params2 = params == null ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.MarginLayoutParams(params);
        params2.leftMargin = CommonUtils.dp2px(this, 10);
        // Inserted at index p to keep view order equal to the timeRanges order.
        timeFlowLayout.addView(child, p, params2);
    }

    /**
     * 修改指定位置时间段的显示文本
     */
    private void updateTimeRangeView(int p, String time) {
        // Assumes the flow layout's child p shows timeRanges entry p.
        View textView = timeFlowLayout.getChildAt(p);
        // Both click handlers find their entry by tag text, so both tags must follow the new value
        // or later clicks would miss it.
        textView.setTag(time);
        textView.findViewById(R.id.ib_del).setTag(time);
        TextView tv = (TextView) textView.findViewById(R.id.text);
        // "08:00-10:00" is shown as "08:00 ~ 10:00".
        tv.setText(time.replace("-", " ~ "));

    }

    /**
     * 查找时间段的index
     *
     * @param text 待找文本
     */
    private int findTimeRangeIndex(String text) {
        for (int i = 0; i < timeRanges.size(); i++) {

            // Tags hold the hyphen form, so the replace only matters for displayed text. The first
            // equal entry wins.
            if (timeRanges.get(i) != null && timeRanges.get(i).equals(text.replace(" ~ ", "-"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds one removable chip for a range. Its tag, and its delete button's tag, hold the raw
     * "start-end" string that the click handlers look up.
     */
    private View createTimeRangeView(int p, String time) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.view_text, null);
        itemView.setTag(time);
        TextView textView = (TextView) itemView.findViewById(R.id.text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than fixed at creation, because
                // deletions shift the indices of the chips after the deleted one.
                editIndex = findTimeRangeIndex(v.getTag().toString());
                if (editIndex != -1) {
                    String timeStr = timeRanges.get(editIndex);
                    showPopup(v, timeStr);
                }
            }
        });
        // 设置删除标志
        View deleteView = itemView.findViewById(R.id.ib_del);
        // The chip at index 0 gets no delete button, so the first range can be edited but not
        // removed.
        if (p == 0) {
            deleteView.setVisibility(View.GONE);
        }
        deleteView.setTag(time);// 标记所属view的text内容
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = findTimeRangeIndex(v.getTag().toString());
                CommonUtils.log(index + "  --  " + v.getTag().toString());
                if (index != -1) {
                    // View and list entry are removed together, so the indices stay aligned.
                    timeFlowLayout.removeView(itemView);
                    timeRanges.remove(index);
                }
            }
        });
        textView.setText(time.replace("-", " ~ "));
        return itemView;
    }

    /**
     * 显示不同类型界面
     */
    private void initViews() {
        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        if (couponType == 0) {
            titleTV.setText("添加代金券");
            initFaceValueViews();
        } else if (couponType == 1) {
            titleTV.setText("添加折扣券");
            initDiscountViews();
        } else {
            titleTV.setText("添加兑换券");
            initExchangeViews();
        }
        nameEdit = (EditText) findViewById(R.id.et_name);
        startDateView = (TextView) findViewById(R.id.tv_sdate);
        endDateView = (TextView) findViewById(R.id.tv_edate);
        // Today is the default start date, so only the end date must be picked before saving.
        startDate = CommonUtils.getCurrentDate();// 初始化设置起始日期
        startDateView.setText(startDate);// 设置起始日期默认显示
        checkBoxes = new CheckBox[7];
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i] = (CheckBox) findViewById(CommonUtils.getIdByName(this, "ck" + i));
        }
        timeFlowLayout = (CusHorizontalFlowLayout) findViewById(R.id.cus_flowlayout);
        timeRanges = new ArrayList<>();
        // 初始化设置第一个时间段
        timeRanges.add("00:00-23:59");
        addTimeRangeView(0, timeRanges.get(0));
    }

    /**
     * 初始化折扣券view
     */
    private void initDiscountViews() {
        ViewStub stub = (ViewStub) findViewById(R.id.layout_zkq);
        View inflate = stub.inflate();
        discountEdit = (EditText) inflate.findViewById(R.id.et_zkq);
        countEdit = (EditText) inflate.findViewById(R.id.et_ffsl);
        consumeEdit = (EditText) inflate.findViewById(R.id.et_dbxf);
    }

    /**
     * 初始化代金券view
     */
    private void initFaceValueViews() {
        ViewStub stub = (ViewStub) findViewById(R.id.layout_djq);
        View inflate = stub.inflate();
        faceValueEdit = (EditText) inflate.findViewById(R.id.et_mz);// 面值
        countEdit = (EditText) inflate.findViewById(R.id.et_ffsl);// 发放数量
        consumeEdit = (EditText) inflate.findViewById(R.id.et_dbxf);
    }

    /**
     * 初始化兑换券相关view
     */
    private void initExchangeViews() {
        ViewStub stub = (ViewStub) findViewById(R.id.layout_dhq);
        View inflate = stub.inflate();
        // The exchange layout has only the count field; faceValueEdit, discountEdit and
        // consumeEdit stay null for type 2.
        countEdit = (EditText) inflate.findViewById(R.id.et_ffsl);// 发放数量
    }

    /**
     * 添加成功后返回
     */
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        CommonUtils.showToast(this, "添加成功");
        // RESULT_OK lets the launching CouponsActivity switch to and refresh the matching list.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Codes 1 and 2 match the start- and end-date launches in onNoDoubleClick.
            if (requestCode == 1) {// 修改起始日期
                startDate = data.getStringExtra(Key.DATE);
                startDateView.setText(startDate);
            } else if (requestCode == 2) {// 修改结束日期
                endDate = data.getStringExtra(Key.DATE);
                endDateView.setText(endDate);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_add);
        // A missing extra gives 0, the cash voucher type.
        couponType = getIntent().getIntExtra(Key.TYPE, 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // 若弹出菜单出现，则销毁
        dismissPopup();
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.lin_sdate:// 起始日期
                detailExtras = new Bundle();
                detailExtras.putString(Key.DATE, startDate);
                detailExtras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, detailExtras);
                break;
            case R.id.lin_edate:// 结束日期
                detailExtras = new Bundle();
                detailExtras.putString(Key.DATE, endDate);
                detailExtras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, detailExtras);
                break;
            case R.id.ib_add:
                // At most three ranges are allowed; the add button is refused at that count.
                if (timeRanges.size() == 3) {
                    CommonUtils.showToast(this, "最多添加3个时间段");
                } else {
                    // Reset so that the next confirm appends a range instead of overwriting the
                    // last edited one.
                    editIndex = -1;
                    showPopup(v, "");
                }
                break;
            case R.id.tv_qr:
                String[] selectedTime = popup.getTimeRange();
                // Equal or reversed times are rejected, e.g. start "10:00" with end "08:00".
                if (CommonUtils.parseTime(selectedTime[0]) >= CommonUtils.parseTime(selectedTime[1])) {
                    CommonUtils.showToast(CouponAddActivity.this, "结束时间必须大于开始时间");
                    break;
                }
                boolean canSetTime = true;
                if (timeRanges != null && timeRanges.size() > 0) {
                    for (int i = 0; i < timeRanges.size(); i++) {
                        // When editing, the entry being replaced is skipped, so changing
                        // "08:00-10:00" to "08:00-11:00" does not clash with itself.
                        if (editIndex == -1 || editIndex != i) {
                            String[] times = timeRanges.get(i).split("-");
                            if (!CommonUtils.isNotOverlapping(selectedTime[0], selectedTime[1], times[0], times[1])) {
                                canSetTime = false;
                                break;
                            }
                        }
                    }
                }
                if (canSetTime) {
                    if (editIndex != -1) {
                        timeRanges.set(editIndex, selectedTime[0] + "-" + selectedTime[1]);
                        CommonUtils.log(editIndex + " -- " + timeRanges.get(editIndex));
                        updateTimeRangeView(editIndex, selectedTime[0] + "-" + selectedTime[1]);
                        popup.dismiss();// 执行update后，隐藏popup
                    } else {
                        timeRanges.add(selectedTime[0] + "-" + selectedTime[1]);
                        // Appended at the new last index, which matches the position just added to
                        // timeRanges.
                        addTimeRangeView(timeRanges.size() - 1,
                                selectedTime[0] + "-" + selectedTime[1]);
                        popup.dismiss();
                    }
                    break;
                }
                // Reached only when some existing range overlapped the chosen one.
                CommonUtils.showToast(CouponAddActivity.this, "时间设置有冲突");
                break;
            case R.id.tv_cancel:
                popup.dismiss();
                break;
            case R.id.ib_gou:
                // Nothing is sent unless validateInput passes, because it also fills the request
                // fields.
                if (validateInput()) {
                    submitCoupon();
                }
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复数据
        if (savedInstanceState != null) {
            // Dates are kept under "sdate" and "edate". The date views already exist here, because
            // onCreate ran initViews before state is restored.
            startDate = savedInstanceState.getString("sdate");
            endDate = savedInstanceState.getString("edate");
            if (!TextUtils.isEmpty(startDate))
                startDateView.setText(startDate);
            if (!TextUtils.isEmpty(endDate))
                endDateView.setText(endDate);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 暂存数据
        if (!TextUtils.isEmpty(startDate))
            outState.putString("sdate", startDate);
        if (!TextUtils.isEmpty(endDate))
            outState.putString("edate", endDate);
        super.onSaveInstanceState(outState);
    }
}
