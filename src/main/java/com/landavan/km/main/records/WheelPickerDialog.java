/*
 * Bottom-sheet dialog that shows a list of strings on a wheel and, when OK is tapped, reports the
 * chosen string and its index to an OnPickListener. The list comes from the constructor and is
 * saved in onSaveInstanceState, so after the system recreates the dialog through the no-argument
 * constructor, onCreateDialog reads it back before building the wheel.
 */
package com.landavan.km.main.records;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.view.wheelview.WheelView;
import com.landavan.km.view.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

public class WheelPickerDialog extends DialogFragment implements View.OnClickListener {
    private TextView tvCancel;
    private TextView tvOk;
    private WheelView wheelView;
    /**
     * Must be non-null by the time initView runs, since the wheel adapter is built from it.
     */
    private ArrayList<String> items;
    private OnPickListener listener;

    public WheelPickerDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public WheelPickerDialog(ArrayList<String> items) {
        this.items = items;
    }

    private void initListener() {
        this.tvCancel.setOnClickListener(this);
        this.tvOk.setOnClickListener(this);
    }

    private void initView(Dialog dialog) {
        this.tvCancel = dialog.findViewById(R.id.tv_qu);
        this.tvOk = dialog.findViewById(R.id.tv_ok);
        this.wheelView = dialog.findViewById(R.id.wv_wl);
        this.wheelView.setViewAdapter(new ArrayWheelAdapter<>(this.getActivity(), this.items.toArray(new String[this.items.size()])));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("items", this.items);
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                if (this.listener != null) {
                    // Reports the string at the wheel's current index along with that index, then
                    // falls through to the cancel case so OK also dismisses; with no listener set,
                    // OK only dismisses.
                    this.listener.onPicked(this.items.get(this.wheelView.getCurrentItem()), this.wheelView.getCurrentItem());
                }
            case R.id.tv_qu:
                this.dismiss();
                break;
            default:
                return;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getActivity(), R.style.BottomDialog);
        // 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.logistics_view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // -1 is MATCH_PARENT, so with BOTTOM gravity the dialog spans the full width at the bottom
        // of the screen.
        attributes.width = -1;
        window.setAttributes(attributes);
        // Fills items only when none were passed in, as after recreation through the no-argument
        // constructor.
        if (this.items == null && savedInstanceState != null) {
            this.items = savedInstanceState.getStringArrayList("items");
        }
        this.initView(dialog);
        this.initListener();
        return dialog;
    }

    public interface OnPickListener {
        void onPicked(String item, int position);
    }
}
