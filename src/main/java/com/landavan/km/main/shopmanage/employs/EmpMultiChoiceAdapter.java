/*
 * Backs a list of employees with a tick image per row, drawing each row from the employee's auth
 * text and keeping tick state per position in a SparseBooleanArray. toggleChecked flips one
 * position and redraws, and getCheckedList reads the flags back against the current list. Ticks
 * are tied to positions rather than employees, so replacing or reordering the shared list leaves
 * them on the same rows.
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

public class EmpMultiChoiceAdapter extends BaseAdapter {

    private Context				context;
    private ArrayList<EmployeeInfo>	employees;
    /**
     * Positions never toggled read as false, so entries exist only for rows the user has touched.
     */
    private SparseBooleanArray	selectedPositions;

    public EmpMultiChoiceAdapter(Context context, ArrayList<EmployeeInfo> employees) {
        this.context = context;
        this.employees = employees;
        selectedPositions = new SparseBooleanArray();
    }

    public ArrayList<EmployeeInfo> getCheckedList() {
        ArrayList<EmployeeInfo> selectedEmployees = new ArrayList<EmployeeInfo>();
        // Walks only positions below the current count, so flags left at higher positions after
        // the list shrinks are ignored; the result follows list order.
        for (int i = 0; i < getCount(); i++) {
            if (selectedPositions.get(i)) {
                selectedEmployees.add(getEmployee(i));
            }
        }
        return selectedEmployees;
    }

    public void toggleChecked(int position) {
        // An unset position reads false, so the first toggle marks it and a second unmarks it.
        selectedPositions.put(position, !selectedPositions.get(position));
        notifyDataSetChanged();
    }

    public EmployeeInfo getEmployee(int position) {
        return employees.get(position);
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
        // Rows are inflated once and then recycled; the holder cached in the tag saves repeating
        // the view lookups.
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
        holder.nameView.setText(employeeInfo.getAuth());
        // INVISIBLE rather than GONE keeps the image's space, so names line up whether or not the
        // row is ticked.
        holder.checkView.setVisibility(selectedPositions.get(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView	nameView;
        ImageView	checkView;
    }
}
