package com.landavan.km.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landavan.km.view.wheelview.OnWheelChangedListener;
import com.landavan.km.view.wheelview.WheelView;
import com.landavan.km.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 生日（月-日）选择：两个滚轮，确定后以 "MM-dd" 交给 DateSelectListener
 */
public class MonthDayDialog extends DialogFragment implements OnWheelChangedListener {

    /** 每月天数（二月按 29 天，生日可为 2 月 29 日） */
    private static final int[] DAYS = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private DateSelectListener listener;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    public interface DateSelectListener {
        void onDateSelected(String date);
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        monthWheel = new WheelView(getActivity());
        monthAdapter = new NumericWheelAdapter(getActivity(), 1, 12, "%02d");
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.addChangingListener(this);

        dayWheel = new WheelView(getActivity());
        dayAdapter = new NumericWheelAdapter(getActivity(), 1, 31, "%02d");
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCyclic(true);
        dayWheel.addChangingListener(this);

        layout.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        monthWheel.setCurrentItem(today.get(Calendar.MONTH));
        dayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
        monthAdapter.setSelectedIndex(monthWheel.getCurrentItem());
        dayAdapter.setSelectedIndex(dayWheel.getCurrentItem());

        return new AlertDialog.Builder(getActivity())
                .setTitle("选择生日")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSelected(getDate());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /** 选中的日期，如 "05-08" */
    public String getDate() {
        return String.format("%02d-%02d", monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == monthWheel) {
            monthAdapter.setSelectedIndex(newValue);
            // 当月天数不足时把日退到月末
            int days = DAYS[newValue];
            if (dayWheel.getCurrentItem() >= days) {
                dayWheel.setCurrentItem(days - 1);
            }
            dayAdapter.setRange(1, days);
        } else {
            dayAdapter.setSelectedIndex(newValue);
        }
    }
}
