/*
 * Save popup from popup_save that shows a file name, with a cancel button and a save row sharing
 * one click listener. Releasing a touch on the content view above the pop_layout panel dismisses
 * it.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;

public class SavePopup extends BasePopup {
    private Button cancelButton;
    private RelativeLayout saveButton;
    private TextView fileNameView;

    public SavePopup(Context context) {
        super(context);
        cancelButton = (Button) getContentView().findViewById(R.id.bt_cancel);
        saveButton = (RelativeLayout) getContentView().findViewById(R.id.re_save);
        fileNameView = (TextView) getContentView().findViewById(R.id.tv_save_file);

        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP, a release at a y smaller than pop_layout's top, e.g. 200 against a
                // top of 500, dismisses; releases at or below the top do nothing.
                int top = getContentView().findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Every touch event on the content view is consumed, dismissed or not.
                return true;
            }
        });
    }

    public void setButtonListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        saveButton.setOnClickListener(listener);
    }

    /**
     * A null name or a missing view leaves the current text unchanged.
     */
    public void setFileName(String fileName) {
        if (fileNameView != null && fileName != null) {
            fileNameView.setText(fileName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_save;
    }
}
