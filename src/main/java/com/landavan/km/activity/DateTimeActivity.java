/*
 * Shows five wheels for year, month, day, hour and minute and returns the chosen moment under
 * Key.DATE as yyyy-MM-dd HH:mm text. A moment before the time from CommonUtils.getCurrentDateTime
 * is refused. initDate reads the lower limits and the starting value, and onCreate configures and
 * positions the wheels. onScrollingFinished snaps year, month and day up to those limits and
 * resizes the day wheel through updateDayCount. Hour and minute are not clamped while scrolling;
 * isNotPast checks the whole value when OK is pressed.
 */
package com.landavan.km.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.DateUtils;
import com.landavan.km.view.wheelview.OnWheelChangedListener;
import com.landavan.km.view.wheelview.OnWheelChangedListener2;
import com.landavan.km.view.wheelview.WheelView;
import com.landavan.km.view.wheelview.adapter.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeActivity extends BaseActivity2 implements OnWheelChangedListener, OnWheelChangedListener2 {
    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    private NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter, hourAdapter, minuteAdapter;
    /**
     * maxYear, maxMonth and maxDay act as lower limits: a year, a 0-based month and a 0-based day
     * index. year, month and day are the chosen values, with month and day 1-based.
     */
    private int year, month, day, hour, minute, maxYear, maxMonth, maxDay;
    private String date;
    String dateFormat = "%02d";
    /**
     * Last day-wheel index reported by onChanged; updateDayCount compares it with the new month
     * length.
     */
    private int selectedDayIndex = 0;

    /**
     * Zero-pads every field except the year; month 3, day 9, hour 7 and minute 5 give -03-09 07:05
     * after the year.
     */
    private String formatDateTime(int year, int month, int day, int hour, int minute) {
        return year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute);
    }

    /**
     * Keeps date only when it is not before the time from CommonUtils.getCurrentDateTime; empty,
     * unparseable or earlier input falls back to new Date(). Both are compared at minute precision
     * and after is strict, so a value in that same minute is kept.
     */
    public static Calendar parseCalendar(String date) {
        Date lastDate = null;
        if (!TextUtils.isEmpty(date)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                Date curDate = format.parse(CommonUtils.getCurrentDateTime());
                lastDate = format.parse(date);

                if (curDate.after(lastDate)) {// 不属于未来时间
                    lastDate = null;
                }
            } catch (Exception e) {

            }
        }
        if (lastDate == null) {
            lastDate = new Date();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastDate);
        return calendar;

    }

    /**
     * Sets the day range to DateUtils.getDaysInMonth and pulls the day back when the last index no
     * longer fits. Index 30 (day 31) moving to a 30-day month gives count 30, so the wheel goes to
     * index 29 and day becomes 30.
     */
    private void updateDayCount(int year, int month) {
        int dayCount = DateUtils.getDaysInMonth(year, month);
        dayAdapter.setRange(1, dayCount);
        if (selectedDayIndex > dayCount - 1) {
            dayWheel.setCurrentItem(dayCount - 1);
            day = dayCount;
        }
    }

    /**
     * Copies the fields only when isMinDate is true, which is how initDate calls it.
     */
    private void setDateFields(String date, boolean isMinDate) {
        final Calendar calendar = parseCalendar(date);
        if (isMinDate) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
    }

    /**
     * Returns false only when the time from CommonUtils.getCurrentDateTime is strictly after date
     * at minute precision; a parse failure counts as not past.
     */
    public static boolean isNotPast(String date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date curDate = format.parse(CommonUtils.getCurrentDateTime());
            Date userDate = format.parse(date);
            if (curDate.after(userDate))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;

        }
        return true;


    }

    /**
     * The limits are the year, the 0-based month and the 0-based day index of the calendar
     * CommonUtils.getCalendar returns for an empty string; an empty date falls back to
     * CommonUtils.getCurrentDate().
     */
    private void initDate() {

        Calendar curCalendar = CommonUtils.getCalendar("");
        maxYear = curCalendar.get(Calendar.YEAR);
        maxMonth = curCalendar.get(Calendar.MONTH);
        maxDay = curCalendar.get(Calendar.DATE) - 1;
        date = CommonUtils.defaultIfEmpty(date, CommonUtils.getCurrentDate());
        setDateFields(date, true);


    }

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
            case R.id.wheelView3:
                selectedDayIndex = newValue;// 记录当前选择天的索引

                dayAdapter.setSelectedIndex(newValue);

                break;
            case R.id.wheelView4:

                hourAdapter.setSelectedIndex(newValue);
                break;
            case R.id.wheelView5:

                minuteAdapter.setSelectedIndex(newValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {// 滚动停止触发的事件
        switch (wheel.getId()) {

            case R.id.wheelView1:
                if (wheel.getCurrentItem() + 2000 < maxYear) {
                    wheel.setCurrentItem(maxYear - 2000);
                    year = maxYear;
                } else {
                    year = wheel.getCurrentItem() + 2000;
                }

                if (year == maxYear && month - 1 < maxMonth) {
                    monthWheel.setCurrentItem(maxMonth);
                    month = maxMonth + 1;
                }

                if (year == maxYear && month == maxMonth + 1 && day < maxDay + 1) {
                    dayWheel.setCurrentItem(maxDay);
                    day = maxDay + 1;

                }
                updateDayCount(year, month);
                break;

            case R.id.wheelView2:
                if (year == maxYear) {
                    // In maxYear an earlier month index snaps to maxMonth; month holds the 0-based
                    // index until the increment below makes it 1-based.
                    if (wheel.getCurrentItem() < maxMonth) {
                        wheel.setCurrentItem(maxMonth);
                        month = maxMonth;
                    } else
                        month = wheel.getCurrentItem();

                } else {
                    month = wheel.getCurrentItem();
                }

                month++;
                if (year == maxYear && month == maxMonth + 1 && day < maxDay + 1) {
                    dayWheel.setCurrentItem(maxDay);
                    day = maxDay + 1;
                }
                updateDayCount(year, month);

                break;
            case R.id.wheelView3:

                // In the limit year and month an earlier day index snaps to maxDay; day is made
                // 1-based afterwards.
                if (year == maxYear && month == maxMonth + 1) {
                    if (wheel.getCurrentItem() < maxDay) {
                        wheel.setCurrentItem(maxDay);
                        day = maxDay;
                    } else
                        day = wheel.getCurrentItem();
                } else {

                    day = wheel.getCurrentItem();

                }

                day++;
                break;
            // Hour and minute wheels start at 0, so the index equals the value; neither is clamped
            // here, and the minute case falls into an empty default.
            case R.id.wheelView4:

                hour = hourWheel.getCurrentItem();

                break;
            case R.id.wheelView5:

                minute = minuteWheel.getCurrentItem();


            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time);
        date = getIntent().getStringExtra(Key.DATE);
        if (savedInstanceState != null)
            date = savedInstanceState.getString(Key.DATE);

        initDate();
        yearWheel = (WheelView) findViewById(R.id.wheelView1);
        monthWheel = (WheelView) findViewById(R.id.wheelView2);
        dayWheel = (WheelView) findViewById(R.id.wheelView3);
        hourWheel = (WheelView) findViewById(R.id.wheelView4);
        minuteWheel = (WheelView) findViewById(R.id.wheelView5);

        hourAdapter = new NumericWheelAdapter(this, 0, 23, dateFormat);
        hourAdapter.setLabel("时");
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(true);
        hourWheel.addScrollingListener(this);
        hourWheel.addChangingListener(this);

        minuteAdapter = new NumericWheelAdapter(this, 0, 59, dateFormat);
        minuteAdapter.setLabel("分");
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.addScrollingListener(this);
        minuteWheel.addChangingListener(this);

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

        dayWheel.setCyclic(true);
        dayWheel.addScrollingListener(this);
        dayWheel.addChangingListener(this);

        // The day wheel's first range follows the starting year and month; later changes go
        // through updateDayCount.
        dayAdapter = new NumericWheelAdapter(this, 1, DateUtils.getDaysInMonth(year, month), dateFormat);
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);

        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        dayWheel.setVisibleItems(5);
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);


        yearWheel.setCurrentItem(year - 2000);
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day - 1);
        // Seeds the day index so updateDayCount has the right value before the day wheel is first
        // scrolled.
        selectedDayIndex = day - 1;
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);

    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                date = formatDateTime(year, month, day, hour, minute);
                CommonUtils.log("date=" + date);
                if (!DateTimeActivity.isNotPast(date)) {
                    CommonUtils.showToast(this, "选择时间必须大于当前时间");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(Key.DATE, date);
                setResult(RESULT_OK, intent);
                closeSelf();
                break;

            default:

                super.onNoDoubleClick(v);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(Key.DATE, formatDateTime(year, month, day, hour, minute));
        super.onSaveInstanceState(outState);
    }
}
