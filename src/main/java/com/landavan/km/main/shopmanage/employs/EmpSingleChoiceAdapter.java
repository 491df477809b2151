/*
 * Backs a list of roles with one ticked row, drawing each row from the employee's role text and
 * keeping the tick in a position-keyed SparseBooleanArray. Position 0 is marked from construction,
 * so before any click the first row counts as chosen. select rewrites a flag for every current
 * position and redraws; getSelectedEmployee reads the first marked one back.
 */
package com.landavan.km.main.shopmanage.employs;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.EmployeeInfo;

import java.util.ArrayList;

public class EmpSingleChoiceAdapter extends BaseAdapter {

    private Context				context;
    private ArrayList<EmployeeInfo>	employees;
    private SparseBooleanArray	selectedPositions;
    private int					selectedPosition	= 0;

    public EmpSingleChoiceAdapter(Context context, ArrayList<EmployeeInfo> employees) {
        this.context = context;
        this.employees = employees;
        selectedPositions = new SparseBooleanArray();
        selectedPositions.put(selectedPosition, true);
    }

    public EmployeeInfo getSelectedEmployee() {
        // Reading by key while counting to size() works because keys are written from 0 upward
        // with no gaps: only key 0 at first, then 0 to count-1 after each select. After select(2)
        // on four rows, keys 0 to 3 exist and row 2 is returned.
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.get(i)) {
                return getEmployee(i);
            }
        }
        return null;
    }

    public void select(int position) {
        // On a non-empty list, a position outside 0 to count-1, such as -1, clears every flag,
        // after which getSelectedEmployee returns null.
        for (int i = 0; i < getCount(); i++) {
            if (i == position) {
                selectedPositions.put(i, true);
            } else {
                selectedPositions.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public EmployeeInfo getEmployee(int position) {
        EmployeeInfo ei = null;
        // An empty list yields null instead of throwing; a non-empty list still throws for an
        // out-of-range position.
        if (getCount() > 0) {
            ei = employees.get(position);
        }

        return ei;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmployee(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ygjs, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_chooese);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EmployeeInfo employeeInfo = getEmployee(position);
        holder.nameView.setText(employeeInfo.getRole());
        holder.checkView.setVisibility(selectedPositions.get(position) ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    class ViewHolder {
        TextView	nameView;
        ImageView	checkView;
    }
}
