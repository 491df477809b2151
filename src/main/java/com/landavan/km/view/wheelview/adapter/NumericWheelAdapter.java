/*
 * Gives wheel text for consecutive integers from minValue to maxValue inclusive: index i shows
 * minValue + i, formatted with format when set and followed by label when set, and the item at
 * selectedIndex takes the highlight colour. Each setter notifies registered wheels so they rebuild
 * their item views.
 */
package com.landavan.km.view.wheelview.adapter;

import android.content.Context;
import android.widget.TextView;

/**
 * 数字滚轮适配器：minValue..maxValue，按 format 格式化并加上单位（setLabel），选中项红色
 */
public class NumericWheelAdapter extends BaseWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;
    private String label;
    /**
     * -1 highlights nothing, since indexes start at 0.
     */
    private int selectedIndex = -1;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /** 修改范围（如某月天数） */
    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        notifyDataChangedEvent();
    }

    public void setLabel(String label) {
        this.label = label;
        notifyDataChangedEvent();
    }

    /** 选中项（以红色显示） */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        // Inclusive range, e.g. 1 to 31 gives 31 items.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With a format such as %02d the value 5 becomes 05; label is appended after formatting.
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }

    @Override
    protected void configureTextView(TextView view, int index) {
        // selectedIndex is an adapter index, not a value: with minValue 1, the value 15 is index
        // 14.
        view.setTextColor(index == selectedIndex ? SELECTED_TEXT_COLOR : DEFAULT_TEXT_COLOR);
    }
}
