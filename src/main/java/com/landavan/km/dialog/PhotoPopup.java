/*
 * Photo-source popup from popup_photo whose camera, album and cancel buttons share one click
 * listener. A touch released on the content view above the pop_layout panel dismisses it.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.landavan.km.R;

public class PhotoPopup extends BasePopup {
    Button cameraButton;
    Button photoButton;
    Button cancelButton;

    public PhotoPopup(Context context) {
        super(context);
        cameraButton = (Button) getContentView().findViewById(R.id.bt_camear);
        photoButton = (Button) getContentView().findViewById(R.id.bt_photo);
        cancelButton = (Button) getContentView().findViewById(R.id.bt_cancel);

        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP the touch y is compared with pop_layout's top. With a top of 600, a
                // release at y 300 dismisses and one at y 700 does not.
                int top = getContentView().findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch event on the content view, whether or not it
                // dismissed.
                return true;
            }
        });
    }

    /**
     * Callers distinguish the three buttons by view id.
     */
    public void setButtonListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        cameraButton.setOnClickListener(listener);
        photoButton.setOnClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_photo;
    }
}
