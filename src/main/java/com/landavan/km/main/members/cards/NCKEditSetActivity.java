/*
 * Edits one discount period for a card: a start date, an end date and a discounted price, from
 * which a discount rate is derived. onCreate reads the original price, the list of existing
 * periods and an optional position from the launching intent, and when a position is given it
 * pulls that entry out to prefill the form. Dates come back from CalendarActivity through
 * onActivityResult under request codes 1 and 2. The price field drives the save button through the
 * TextWatcher callbacks. A save that passes every check returns the DiscountInfo and the position
 * to the caller with RESULT_OK.
 */
package com.landavan.km.main.members.cards;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.DiscountInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NCKEditSetActivity extends NetBaseActivity implements TextWatcher {

    private String startDate;
    private String endDate;
    private String originalPrice;
    private EditText etDiscountedPrice;
    private Button btnSave;
    private TextView tvStartDate;
    private TextView tvEndDate;
    /**
     * Periods that the edited one must not overlap. It is replaced by the list from the intent, so
     * it may be null when the caller sent none.
     */
    private ArrayList<DiscountInfo> discountList = new ArrayList<>();
    /**
     * Index of the edited entry in the caller's list, or -1 when adding a new period. saveDiscount
     * sends it back unchanged.
     */
    private int position;
    /**
     * Entry being edited. It is null when adding, which makes saveDiscount build a new one.
     */
    private DiscountInfo discountInfo;
    /**
     * Trimmed text of the price field, refreshed on every edit and again when save is pressed.
     */
    private String discountedPrice;
    private String discount;

    /**
     * Derives the rate on a ten-point scale: the discounted price times 10, divided by the
     * original price and rounded half up to three places. So 80 against 100 gives "8.000", and 75
     * against 90 gives "8.333". Empty input yields "0", and so does any parse failure or a zero
     * original price, whose division throws and is caught.
     */
    private String calcDiscountRate(String discountedPrice, String originalPrice) {
        if (TextUtils.isEmpty(discountedPrice) || TextUtils.isEmpty(originalPrice))
            return "0";
        try {
            return new BigDecimal(discountedPrice)
                    .multiply(new BigDecimal("10"))
                    .divide(new BigDecimal(originalPrice)
                            , 3, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            return "0";
        }
    }


    /**
     * btnSave must be looked up before setText below. The watcher is already attached, so setText
     * calls updateButtonState, which uses btnSave.
     */
    private void initViews() {
        etDiscountedPrice = ((EditText) findViewById(R.id.et_zhjg));
        etDiscountedPrice.addTextChangedListener(this);
        tvStartDate = (TextView) findViewById(R.id.tv_sdate);
        tvEndDate = (TextView) findViewById(R.id.tv_edate);
        btnSave = (Button) findViewById(R.id.bt_save);

        if (discountInfo != null) {
            startDate = discountInfo.start_date;
            endDate = discountInfo.end_date;
            tvStartDate.setText(startDate);
            tvEndDate.setText(endDate);
            discount = discountInfo.discount;
            // The field shows a price derived from the stored rate and the original price, not a
            // stored price. This setText also runs updateButtonState.
            etDiscountedPrice.setText(CommonUtils.calcDiscountPrice(originalPrice, discount));
        }

        // Runs once more so the button starts disabled on an empty form when no entry was
        // prefilled.
        updateButtonState();
    }

    private void updateButtonState() {
        discountedPrice = etDiscountedPrice.getText().toString().trim();
        btnSave.setEnabled(!TextUtils.isEmpty(discountedPrice));
    }

    private void saveDiscount() {
        // The rate is recomputed from the current price on every save, so an edited entry never
        // keeps its old rate.
        discount = calcDiscountRate(discountedPrice, originalPrice);
        if (discountInfo == null) {
            discountInfo = new DiscountInfo(0, startDate, endDate, discount,
                    discountedPrice);
        } else {
            discountInfo.start_date = startDate;
            discountInfo.end_date = endDate;
            discountInfo.discount = discount;
            discountInfo.zhj = discountedPrice;
        }
        Intent intent = new Intent();
        intent.putExtra(Key.INFO, discountInfo);
        // The caller appends on -1 and replaces the entry at any other index.
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        closeSelf();
    }

    Bundle extras;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Codes 1 and 2 are the ones onNoDoubleClick uses for the start and end date pickers.
            switch (requestCode) {
                case 1:
                    startDate = data.getStringExtra(Key.DATE);
                    tvStartDate.setText(startDate);
                    break;
                case 2:
                    endDate = data.getStringExtra(Key.DATE);
                    tvEndDate.setText(endDate);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nck_edit_set);
        originalPrice = getIntent().getStringExtra(Key.DATA);
        position = getIntent().getIntExtra("position", -1);
        discountList = getIntent().getParcelableArrayListExtra(Key.INFO);

        // 编辑已有时间段时，从列表中取出，避免与自身比较冲突
        if (discountList != null && position != -1) {
            discountInfo = discountList.get(position);
            discountList.remove(position);
        }
        // Defaulting to "0" keeps the later parseDouble of the original price from getting an
        // empty string. With it, any positive discounted price fails the not-above-original check.
        if (TextUtils.isEmpty(originalPrice))
            originalPrice = "0";
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.lin_sdate:
                extras = new Bundle();
                extras.putString(Key.DATE, startDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, extras);
                break;
            case R.id.lin_edate:
                extras = new Bundle();
                extras.putString(Key.DATE, endDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, extras);
                break;
            case R.id.bt_save:
                // Checks run in a fixed order and only the first failing one is shown as a toast.
                // The order is: positive price, not above the original, both dates set, start not
                // past, end after start, then no overlap with the remaining periods.
                String errorMessage = null;
                discountedPrice = etDiscountedPrice.getText().toString().trim();
                double price;
                try {
                    price = Double.parseDouble(discountedPrice);
                } catch (NumberFormatException e) {
                    // Unparseable text is treated as zero, so it gets the first, must-be-positive
                    // message.
                    price = 0;
                }
                if (price == 0) {
                    errorMessage = "折后价必须大于0";
                } else if (price > Double.parseDouble(originalPrice)) {
                    errorMessage = "折后价不能大于原价";
                } else if (TextUtils.isEmpty(startDate)) {
                    errorMessage = "请设置起始日期";
                } else if (TextUtils.isEmpty(endDate)) {
                    errorMessage = "请设置结束日期";
                } else if (!CommonUtils.isDateNotPast(startDate)) {
                    errorMessage = "起始时间必须大于当前时间";
                } else if (!CommonUtils.isDateAfter(endDate, startDate)) {
                    errorMessage = "结束日期必须大于起始日期";
                } else {
                    boolean isDateLegal = true;
                    // Compares against every other period, and the first overlap found stops the
                    // scan.
                    if (discountList != null && discountList.size() > 0) {
                        for (DiscountInfo info : discountList) {
                            if (!CommonUtils.isNotOverlapping(startDate, endDate,
                                    info.start_date, info.end_date)) {
                                isDateLegal = false;
                                break;
                            }
                        }
                    }
                    if (isDateLegal) {
                        saveDiscount();
                        // Returns early so no toast is shown after a successful save.
                        return;
                    } else {
                        errorMessage = "时间设置有冲突";
                    }
                }
                CommonUtils.showToast(this, errorMessage);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            startDate = savedInstanceState.getString("sdate");
            endDate = savedInstanceState.getString("edate");
            if (!TextUtils.isEmpty(startDate))
                tvStartDate.setText(startDate);
            if (!TextUtils.isEmpty(endDate))
                tvEndDate.setText(endDate);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Dates are saved only when set. onRestoreInstanceState likewise leaves a label untouched
        // when its key is missing.
        if (!TextUtils.isEmpty(startDate)) {
            outState.putString("sdate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            outState.putString("edate", endDate);
        }
        super.onSaveInstanceState(outState);
    }

}
