/*
 * Supplies employee real names to a wheel picker, one text row per entry of the list given to the
 * constructor. getItem inflates or reuses a row, fills it through getItemText and colors it light
 * gray, except the row at selectedIndex, which gets a fixed highlight color. setSelectedIndex
 * stores the new index and calls notifyDataChangedEvent.
 */
package com.landavan.km.main.records.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.view.wheelview.adapter.BaseWheelTextAdapter;

import java.util.ArrayList;

/**
 * 员工姓名转盘适配器
 */

public class EmployeeWheelAdapter extends BaseWheelTextAdapter {

    private ArrayList<EmployeeInfo> employees;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called; no range
     * check is made on values set later.
     */
    private int selectedIndex = 0;

    public EmployeeWheelAdapter(Context context,
            ArrayList<EmployeeInfo> employees) {
        super(context);
        this.employees = employees;
    }

    @Override
    public int getItemsCount() {
        return employees.size();
    }

    @Override
    public View getItem(int index, View view, ViewGroup parent) {
        // An index outside the list yields null instead of a view.
        if (index >= 0 && index < getItemsCount()) {
            EmployeeHolder holder = null;
            if (view == null) {
                holder = new EmployeeHolder();
                view = inflateView(R.layout.item_ygbb, parent);
                holder.textView = findTextView(view, R.id.textView1);
                view.setTag(holder);
            } else {
                holder = (EmployeeHolder) view.getTag();
            }
            CharSequence cs = getItemText(index);
            // A null name becomes an empty string before it is shown.
            cs = cs == null ? "" : cs;
            holder.textView.setText(cs);
            // The gray is set on every bind because a reused row may still carry the highlight
            // color from an earlier index.
            holder.textView.setTextColor(Color.LTGRAY);
            if (selectedIndex == index) {
                holder.textView.setTextColor(0xFFFD6363);
            }
            return view;
        }
        return null;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index >= 0 && index < employees.size()) {
            return employees.get(index).getReal_name();
        }
        return null;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChangedEvent();
    }

    class EmployeeHolder {
        TextView textView;
    }
}
