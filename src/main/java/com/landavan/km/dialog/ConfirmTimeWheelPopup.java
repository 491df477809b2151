/*
 * Shows a bottom popup with one WheelView whose content is configured by the caller. The caller
 * sets the adapter and a change listener, attaches a single click listener shared by the confirm
 * and cancel views, then reads getCurrentItem.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.view.wheelview.WheelChangeListener;
import com.landavan.km.view.wheelview.WheelView;
import com.landavan.km.view.wheelview.adapter.WheelAdapter;

/**通用滚动选择器,须手动配置*/
public class ConfirmTimeWheelPopup extends BasePopup {
	TextView confirmView,cancelView;
	WheelView wheelView;
	public ConfirmTimeWheelPopup(Context context) {
		super(context);
		confirmView = (TextView) getContentView().findViewById(R.id.tv_qr);
		cancelView = (TextView) getContentView().findViewById(R.id.tv_cancel);
		wheelView = (WheelView) getContentView().findViewById(R.id.wheelView);
		wheelView.setTimeWheel(false);
		// On finger release above the top of pop_layout the popup is dismissed. Returning true
		// consumes every touch on the content view.
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int popHeight = getContentView().findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < popHeight) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	/**
	 * One listener serves both buttons, so the caller has to tell them apart by view id.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
		confirmView.setOnClickListener(listener);
	}
	public void setWheelAdapter(WheelAdapter adapter){
        wheelView.setViewAdapter(adapter);
	}
	public void setOnWheelChangedListener(WheelChangeListener listener){
		wheelView.addWheelChangeListener(listener);
	}
    @Override
	public int getLayoutId() {
		return R.layout.popup_emp_wheel;
	}
	public int getCurrentItem(){
		return wheelView.getCurrentItem();
	}
}
