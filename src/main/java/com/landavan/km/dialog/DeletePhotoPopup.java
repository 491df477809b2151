/*
 * A full-screen popup, sized by BasePopup's default constructor, that closes when a finger is
 * lifted above the view pop_layout.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.landavan.km.R;

public class DeletePhotoPopup extends BasePopup {

    public DeletePhotoPopup(Context context) {
        super(context);
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With pop_layout's top at 800, a release at y 300 dismisses and one at y 900 does
                // not. Returning true keeps every touch on the content view.
                int top = getContentView().findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.popup_del_photo;
    }

}
