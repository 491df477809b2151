/*
 * Dialog for picking one software entry from a grid. onCreateDialog builds a centered, untitled
 * window from program_upgrade, initViews shows the title and loads the items, and bindItemClick
 * handles taps. The selection is stored in each EquipmentSoftWareInfo's buybehavior value, 4 for
 * the chosen entry and 5 for the others, and the adapter paints the cell holding 4 red. Submit
 * dismisses and, when a listener and a selection both exist, sets the chosen entry to 3 and passes
 * it on; cancel only dismisses.
 */
package com.landavan.km.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.EquipmentSoftWareInfo;

import java.util.ArrayList;

public class ProgramUpgradeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * items and title are set only by the two-argument constructor; with the empty one no grid
     * data is loaded.
     */
    private ArrayList<EquipmentSoftWareInfo> items;
    private UpgradeListAdapter adapter;
    private GridView gridView;
    /**
     * Refers to the same object as one entry of the adapter's list, so a value change made through
     * either is seen by both.
     */
    private EquipmentSoftWareInfo selectedItem;
    private OnUpgradeSelectedListener listener;
    private String title;

    public ProgramUpgradeDialog() {
    }

    @SuppressLint("ValidFragment")
    public ProgramUpgradeDialog(ArrayList<EquipmentSoftWareInfo> items, String title) {
        this.items = items;
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.program_upgrade);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);

        initViews(dialog);
        bindItemClick();
        return dialog;
    }

    private void initViews(Dialog dialog) {
        gridView = (GridView) dialog.findViewById(R.id.gv_select);
        TextView tv = (TextView) dialog.findViewById(R.id.tv_titleName);
        tv.setText(title);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_submit).setOnClickListener(this);

        // With a missing or empty list the grid gets no adapter and selectedItem stays null, so
        // taps are ignored and submit calls no listener.
        if (items == null || items.size() == 0) return;
        // Item 0 is set to 4 here and the others to 5.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setBuybehavior(i == 0 ? 4 : 5);
        }
        // Entry 0 starts as the selection, matching the 4 it was just given.
        selectedItem = items.get(0);
        if (adapter == null) {
            adapter = new UpgradeListAdapter();
        }
        gridView.setAdapter(adapter);
        // The adapter copies the element references into its own list, so both lists hold the same
        // objects.
        adapter.setItems(items);
    }

    private void bindItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the case where initViews returned before creating the adapter.
                if (adapter != null) {
                    ArrayList<EquipmentSoftWareInfo> items = adapter.getItems();
                    selectedItem = items.get(position);
                    // set selected item's value for 4(selected), other's value for 5(not selected)
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setBuybehavior(i == position ? 4 : 5);
                    }
                    // The redraw makes getView repaint every cell's background from the new
                    // values.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setListener(OnUpgradeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // The dialog is dismissed first. Then, only if a listener is set and an item is
            // selected, the item is marked 3 before it is handed over.
            case R.id.tv_submit:
                dismiss();
                if (listener != null && selectedItem != null) {
                    selectedItem.setBuybehavior(3);
                    listener.onSelected(selectedItem);
                }
                break;
        }
    }

    /**
     * Grid adapter that keeps its own list and inflates list_item_select_upgrade for each cell.
     */
    private static class UpgradeListAdapter extends BaseAdapter {
        private ArrayList<EquipmentSoftWareInfo> items = new ArrayList<>();

        private ArrayList<EquipmentSoftWareInfo> getItems() {
            return items;
        }

        /**
         * Clears before adding, so repeated calls replace the contents instead of appending.
         */
        private void setItems(ArrayList<EquipmentSoftWareInfo> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        public EquipmentSoftWareInfo getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on each call and convertView is not reused.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_select_upgrade, parent, false);
            EquipmentSoftWareInfo item = getItemAt(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
            // Names longer than four characters are cut to their first four: "ABCDEFG" shows
            // "ABCD", while "AB" stays "AB".
            nameView.setText(item.getName().length() > 4 ? item.getName().substring(0, 4) : item.getName());
            // set background's color to red while this item is the selected one
            nameView.setBackgroundDrawable(item.getBuybehavior() == 4 ?
                parent.getContext().getResources().getDrawable(R.drawable.btn_radius_red2)
                : parent.getContext().getResources().getDrawable(R.drawable.btn_radius_white2));
            return convertView;
        }
    }

    public interface OnUpgradeSelectedListener {
        void onSelected(EquipmentSoftWareInfo item);
    }
}
