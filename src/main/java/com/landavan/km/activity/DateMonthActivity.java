/*
 * Shows year and month wheels for choosing a month that is not past the limit year and month read
 * in initDate. The chosen month is returned under Key.DATE as a string on day 01 of that month.
 * The starting value comes from the intent or the saved state and sets both wheels. When a wheel
 * stops, onScrollingFinished clamps it against the limits and updates the year and month fields
 * that the OK button and onSaveInstanceState format.
 */
package com.landavan.km.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.wheelview.OnWheelChangedListener;
import com.landavan.km.view.wheelview.OnWheelChangedListener2;
import com.landavan.km.view.wheelview.WheelView;
import com.landavan.km.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class DateMonthActivity extends BaseActivity2 implements OnWheelChangedListener, OnWheelChangedListener2 {

    private WheelView yearWheel, monthWheel;
    private NumericWheelAdapter yearAdapter, monthAdapter;
    /**
     * year and month are the chosen values, with month 1-based; maxYear and maxMonth are the
     * limits, with maxMonth 0-based so it matches the month wheel's index.
     */
    private int year, month, maxYear, maxMonth;
    private String date;
    String dateFormat = "%02d";

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) { // 滚动时选中项设置焦点
            case R.id.wheelView1:
                yearAdapter.setSelectedIndex(newValue);
                break;
            case R.id.wheelView2:
                monthAdapter.setSelectedIndex(newValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {// 滚动停止触发的事件
        switch (wheel.getId()) {
            case R.id.wheelView1:
                if (wheel.getCurrentItem() + 2000 >= maxYear) {
                    wheel.setCurrentItem(maxYear - 2000);
                    year = maxYear;
                    if (month - 1 > maxMonth) {
                        monthWheel.setCurrentItem(maxMonth);
                        month = maxMonth + 1;
                    }
                    return;
                } else {
                    year = wheel.getCurrentItem() + 2000;
                }


                break;
            case R.id.wheelView2://月份
                // Within maxYear, a month index past maxMonth snaps back to it; otherwise the case
                // falls into default, which does nothing.
                if (year == maxYear) {
                    if (wheel.getCurrentItem() > maxMonth) {
                        wheel.setCurrentItem(maxMonth);
                        month = maxMonth + 1;
                        return;
                    }
                }
                month = wheel.getCurrentItem() + 1;

            default:
                break;
        }

    }

    /**
     * Reads the 1-based month from the Calendar that CommonUtils.getCalendar builds for date.
     */
    private void setYearMonth(String date) {
        Calendar calendar = CommonUtils.getCalendar(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;

    }

    /**
     * Builds year-month-01, with the month passed through CommonUtils.formatTwoDigits and the day
     * fixed at 01.
     */
    private String formatDate(int year, int month) {

        return year + "-" + CommonUtils.formatTwoDigits(month) + "-01";
    }


    /**
     * The limits come from the calendar that CommonUtils.getCalendar returns for an empty string;
     * an empty date falls back to CommonUtils.getCurrentDate() before year and month are loaded.
     */
    private void initDate() {

        Calendar curCalendar = CommonUtils.getCalendar("");
        maxYear = curCalendar.get(Calendar.YEAR);
        maxMonth = curCalendar.get(Calendar.MONTH);
        date = CommonUtils.defaultIfEmpty(date, CommonUtils.getCurrentDate());
        setYearMonth(date);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_month);
        date = getIntent().getStringExtra(Key.DATE);
        if (savedInstanceState != null)
            date = savedInstanceState.getString(Key.DATE);

        initDate();
        yearWheel = (WheelView) findViewById(R.id.wheelView1);
        monthWheel = (WheelView) findViewById(R.id.wheelView2);

        // Year index is year - 2000 and month index is month - 1; both wheels are cyclic, so
        // scrolling wraps around.
        yearAdapter = new NumericWheelAdapter(this, 2000, 2100);
        yearAdapter.setLabel("年");
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(true);
        yearWheel.addScrollingListener(this);
        yearWheel.addChangingListener(this);


        monthAdapter = new NumericWheelAdapter(this, 1, 12, dateFormat);
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.addScrollingListener(this);
        monthWheel.addChangingListener(this);

        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);

        yearWheel.setCurrentItem(year - 2000);
        monthWheel.setCurrentItem(month - 1);

    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                date = formatDate(year, month);
                Intent intent = new Intent();
                intent.putExtra(Key.DATE, date);
                setResult(RESULT_OK, intent);
                closeSelf();
                break;

            default:
                super.onNoDoubleClick(v);

                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(Key.DATE, formatDate(year, month));
        super.onSaveInstanceState(outState);
    }
}
