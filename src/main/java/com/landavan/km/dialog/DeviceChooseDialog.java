/*
 * Lets the user pick one device from a list and exposes the chosen device's id. setDevices copies
 * devices into the dialog's own list, which the inner adapter reads. The adapter keeps per-row
 * checked state in a SparseBooleanArray plus a selected position, and each radio change updates
 * both. Showing the dialog resets the selection to the first row.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DevList;

import java.util.ArrayList;

public class DeviceChooseDialog extends BaseDialog {

    /**
     * Shared with DeviceAdapter and refilled in place, so the adapter always reads this same list.
     */
    private ArrayList<DevList.DevInfo> devices;

    private Button qrButton;
    private ListView listView;

    private DeviceAdapter adapter;

    public DeviceChooseDialog(Context context) {
        super(context);
        setCanceledOnTouch(true);
        qrButton = getDialog().findViewById(R.id.bt_qr);
        listView = getDialog().findViewById(R.id.listview);

        devices = new ArrayList<>();
        adapter = new DeviceAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_print;
    }

    public void setQrClickListener(View.OnClickListener l) {
        qrButton.setOnClickListener(l);
    }

    public void setDevices(ArrayList<DevList.DevInfo> datas) {
        // Selection is not reset here; an earlier position may point at another device until
        // show() resets it.
        devices.clear();
        devices.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        adapter.resetChecked();
        super.show();
    }

    public int getSelectedDeviceId() {
        // Requires at least one device: with an empty list, get(0) throws
        // IndexOutOfBoundsException.
        return devices.get(adapter.getSelectedPosition()).id;
    }

    private class DeviceAdapter extends BaseAdapter {

        private Context context;

        /**
         * Row 0 starts selected and checked, so a choice exists before any tap.
         */
        private int selectedPosition = 0;
        private SparseBooleanArray checkedStates;

        public DeviceAdapter(Context context) {
            this.context = context;
            checkedStates = new SparseBooleanArray();
            checkedStates.put(0, true);
        }

        public DevList.DevInfo getDevice(int position) {
            return devices.get(position);
        }

        public void resetChecked() {
            selectedPosition = 0;
            checkedStates.clear();
            checkedStates.put(0, true);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        // 只刷新当前可见的那一行
        public void refreshRow(int selectedPosition) {
            // ListView children are indexed from the first visible row, so position 6 with first
            // visible 4 is child 2. getView then rebinds that row in place. Rows off screen read
            // the map when next bound.
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();
            if (selectedPosition >= firstPosition && selectedPosition <= lastPosition) {
                View convertView = listView.getChildAt(selectedPosition - firstPosition);
                getView(selectedPosition, convertView, listView);
            }
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return getDevice(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_print_choose1, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DevList.DevInfo item = getDevice(position);
            holder.nameView.setText(item.device_name);
            // Setting the new listener before setChecked makes any resulting change fire for this
            // row's position. Otherwise the recycled view's old listener would write another row's
            // state.
            holder.radioButton.setOnCheckedChangeListener(new CheckChangeListener(position));
            holder.radioButton.setChecked(checkedStates.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            RadioButton radioButton;
        }

        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            int position;

            public CheckChangeListener(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(position, isChecked);
                // Selecting row 3 while row 0 is selected sets 3 true and 0 false. It then redraws
                // row 0 unchecked if visible and makes 3 the selection, so only one row shows
                // checked.
                if (isChecked && position != selectedPosition) {
                    checkedStates.put(selectedPosition, false);
                    refreshRow(selectedPosition);
                    selectedPosition = position;
                }
            }
        }
    }

}
