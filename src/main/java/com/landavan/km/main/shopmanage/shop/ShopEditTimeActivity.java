/*
 * Lets the user pick a shop's opening and closing times on four cyclic wheels (start hour, start
 * minute, end hour, end minute) and returns them as "HH:MM" strings. onCreate sets the wheels from
 * the intent extras, or from saved state. onScrollingFinished rebuilds the affected time string
 * from its hour and minute wheels. onChanged only passes the new index to the matching adapter.
 * The save click sends the current strings back with RESULT_OK, and onSaveInstanceState keeps them
 * when the screen is recreated.
 */
package com.landavan.km.main.shopmanage.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.view.wheelview.OnWheelChangedListener;
import com.landavan.km.view.wheelview.OnWheelChangedListener2;
import com.landavan.km.view.wheelview.WheelView;
import com.landavan.km.view.wheelview.adapter.NumericWheelAdapter;

/** 修改门店营业时间 */
public class ShopEditTimeActivity extends BaseActivity2 implements OnWheelChangedListener,
        OnWheelChangedListener2 {

    /**
     * Zero-pads each wheel value to two digits, so hour 7 and minute 5 become "07:05".
     */
    String timeFormat = "%02d";

    /**
     * These starting values are always overwritten in onCreate, which reapplies the same defaults
     * when no time arrives.
     */
    private String startTime = "08:00", endTime = "22:00";

    private WheelView startHourWheel, startMinuteWheel, endHourWheel, endMinuteWheel;
    private NumericWheelAdapter startHourAdapter, startMinuteAdapter, endHourAdapter,
            endMinuteAdapter;
    private TextView startTimeView, endTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_edit_time);

        startTime = getIntent().getStringExtra(Key.STIME);
        endTime = getIntent().getStringExtra(Key.ETIME);
        // Read after the intent extras so that restored state wins. A missing key yields null
        // here, and the empty checks below turn null into the defaults.
        if (savedInstanceState != null) {
            startTime = savedInstanceState.getString(Key.STIME);
            endTime = savedInstanceState.getString(Key.ETIME);
        }
        startHourWheel = (WheelView) findViewById(R.id.wheelView1);
        startMinuteWheel = (WheelView) findViewById(R.id.wheelView2);
        endHourWheel = (WheelView) findViewById(R.id.wheelView3);
        endMinuteWheel = (WheelView) findViewById(R.id.wheelView4);
        startTimeView = (TextView) findViewById(R.id.tv_stime);
        endTimeView = (TextView) findViewById(R.id.tv_etime);

        // Hour wheels run from 0 to 23 and minute wheels from 0 to 59, both starting at zero, so a
        // wheel's item index equals the number it shows.
        startHourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        startHourAdapter.setLabel("时");
        startHourWheel.setViewAdapter(startHourAdapter);
        // Cyclic, so scrolling past 23 wraps back to 00.
        startHourWheel.setCyclic(true);
        startHourWheel.addScrollingListener(this);
        startHourWheel.addChangingListener(this);

        startMinuteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        startMinuteAdapter.setLabel("分");
        startMinuteWheel.setViewAdapter(startMinuteAdapter);
        startMinuteWheel.setCyclic(true);
        startMinuteWheel.addScrollingListener(this);
        startMinuteWheel.addChangingListener(this);

        endHourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        endHourAdapter.setLabel("时");
        endHourWheel.setViewAdapter(endHourAdapter);
        endHourWheel.setCyclic(true);
        endHourWheel.addScrollingListener(this);
        endHourWheel.addChangingListener(this);

        endMinuteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        endMinuteAdapter.setLabel("分");
        endMinuteWheel.setViewAdapter(endMinuteAdapter);
        endMinuteWheel.setCyclic(true);
        endMinuteWheel.addScrollingListener(this);
        endMinuteWheel.addChangingListener(this);

        if (TextUtils.isEmpty(startTime)) {
            startTime = "08:00";
            startHourWheel.setCurrentItem(8);
            startMinuteWheel.setCurrentItem(0);
        } else {
            // Expects "HH:MM". For "09:30" the hour wheel goes to item 9 and the minute wheel to
            // item 30. A value without a colon, or with non-numeric parts, throws here.
            String time[] = startTime.split(":");
            startHourWheel.setCurrentItem(Integer.parseInt(time[0]));
            startMinuteWheel.setCurrentItem(Integer.parseInt(time[1]));
        }

        if (TextUtils.isEmpty(endTime)) {
            endTime = "22:00";
            endHourWheel.setCurrentItem(22);
            endMinuteWheel.setCurrentItem(0);
        } else {
            String time[] = endTime.split(":");
            endHourWheel.setCurrentItem(Integer.parseInt(time[0]));
            endMinuteWheel.setCurrentItem(Integer.parseInt(time[1]));
        }
        // The labels show the same strings that save will return, not values read back from the
        // wheels.
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        switch (wheel.getId()) {
            case R.id.wheelView1: // 开始时
                startTime = String.format(timeFormat, wheel.getCurrentItem()) + ":" + String.format(timeFormat, startMinuteWheel.getCurrentItem());
                startTimeView.setText(startTime);
                break;
            case R.id.wheelView2: // 开始分
                startTime = String.format(timeFormat, startHourWheel.getCurrentItem()) + ":" + String.format(timeFormat, wheel.getCurrentItem());
                startTimeView.setText(startTime);
                break;
            case R.id.wheelView3: // 结束时
                endTime = String.format(timeFormat, wheel.getCurrentItem()) + ":" + String.format(timeFormat, endMinuteWheel.getCurrentItem());
                endTimeView.setText(endTime);
                break;
            case R.id.wheelView4: // 结束分
                endTime = String.format(timeFormat, endHourWheel.getCurrentItem()) + ":" + String.format(timeFormat, wheel.getCurrentItem());
                endTimeView.setText(endTime);
                break;
            default:
                break;
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.wheelView1: // 开始时
                startHourAdapter.setSelectedIndex(newValue);
                break;
            case R.id.wheelView2: // 开始分
                startMinuteAdapter.setSelectedIndex(newValue);
                break;
            case R.id.wheelView3: // 结束时
                endHourAdapter.setSelectedIndex(newValue);
                break;
            case R.id.wheelView4: // 结束分
                endMinuteAdapter.setSelectedIndex(newValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                // Returns the strings as last set by onCreate or onScrollingFinished.
                Intent intent = new Intent();
                intent.putExtra(Key.STIME, startTime);
                intent.putExtra(Key.ETIME, endTime);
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
        // Stores the current strings under the same keys onCreate reads, so a recreated screen
        // resumes at the picked times.
        if (!TextUtils.isEmpty(startTime))
            outState.putString(Key.STIME, startTime);
        if (!TextUtils.isEmpty(endTime))
            outState.putString(Key.ETIME, endTime);
        super.onSaveInstanceState(outState);
    }
}
