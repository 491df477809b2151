/*
 * Offers a popup for choosing a start and an end time with four cyclic wheels: start hour, start
 * minute, end hour and end minute. It defaults to 00:00–23:59. Each adapter starts at 0, so a
 * wheel's item index equals its hour or minute value. setTimeRange moves the wheels from a
 * "H:m-H:m" string, and getTimeRange reads their indices back as two zero-padded "HH:mm" strings.
 * The popup listens to its own wheels to keep each adapter's selected index in step.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.view.wheelview.WheelChangeListener;
import com.landavan.km.view.wheelview.WheelView;
import com.landavan.km.view.wheelview.adapter.NumericWheelAdapter;

/**任意时间选择*/
public class TimeRangePopup extends BasePopup implements WheelChangeListener {
	/**
	 * Two-digit zero padding, shared by the wheel labels and formatTime.
	 */
	String timeFormat = "%02d";
	TextView confirmView, cancelView;
	WheelView startHourWheel, startMinuteWheel, endHourWheel, endMinuteWheel;

	public TimeRangePopup(Context context) {
		super(context);
		confirmView = (TextView) getContentView().findViewById(R.id.tv_qr);
		cancelView = (TextView) getContentView().findViewById(R.id.tv_cancel);
		//开始时间
		startHourWheel = (WheelView) getContentView().findViewById(R.id.wv_shour);
		startMinuteWheel = (WheelView) getContentView().findViewById(R.id.wv_sminute);
		//设置开始时间的格式
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, timeFormat);
		hourAdapter.setLabel("时");
		startHourWheel.setViewAdapter(hourAdapter);
		startHourWheel.setCyclic(true);
		startHourWheel.addWheelChangeListener(this);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, timeFormat);
		minuteAdapter.setLabel("分");
		startMinuteWheel.setViewAdapter(minuteAdapter);
		startMinuteWheel.setCyclic(true);
		startMinuteWheel.addWheelChangeListener(this);
		startHourWheel.setCurrentItem(0);// 默认时
		startMinuteWheel.setCurrentItem(0);// 默认分

		//结束时间
		endHourWheel = (WheelView) getContentView().findViewById(R.id.wv_ehour);
		endMinuteWheel = (WheelView) getContentView().findViewById(R.id.wv_eminute);
		NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(context, 0, 23, timeFormat);
		endHourAdapter.setLabel("时");
		endHourWheel.setViewAdapter(endHourAdapter);
		endHourWheel.setCyclic(true);
		endHourWheel.addWheelChangeListener(this);
		NumericWheelAdapter endMinuteAdapter = new NumericWheelAdapter(context, 0, 59, timeFormat);
		endMinuteAdapter.setLabel("分");
		endMinuteWheel.setViewAdapter(endMinuteAdapter);
		endMinuteWheel.setCyclic(true);
		endMinuteWheel.addWheelChangeListener(this);
		endHourWheel.setCurrentItem(23);// 默认时
		endMinuteWheel.setCurrentItem(59);// 默认分

		// On finger release above the top of pop_layout the popup is dismissed. All touches on the
		// content view are consumed.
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
	 * For example, hour 7 and minute 5 give "07:05".
	 */
	private String formatTime(int hour, int minute) {
		return String.format(timeFormat, hour) + ":" + String.format(timeFormat, minute);
	}
	public void setClickListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
		confirmView.setOnClickListener(listener);
	}
	@Override
	public int getLayoutId() {
		return R.layout.popup_time_wheel;
	}
	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		NumericWheelAdapter currentAdapter = (NumericWheelAdapter) wheel.getViewAdapter();
		currentAdapter.setSelectedIndex(newValue);
	}
	
	/**
	 * For example, "08:30-17:45" sets the start wheels to 8 and 30 and the end wheels to 17 and
	 * 45. All parsing happens before any wheel moves, so null or malformed input is caught and
	 * leaves every wheel unchanged.
	 */
	public void setTimeRange(String time){
		try{
		String[] split1 = time.split("-");
		String[] split2 = split1[0].split(":");
		String[] split3 = split1[1].split(":");
		int beginHour = Integer.parseInt(split2[0]);
		int beginMinute = Integer.parseInt(split2[1]);
		int endHour = Integer.parseInt(split3[0]);
		int endMinute = Integer.parseInt(split3[1]);
		startHourWheel.setCurrentItem(beginHour);
		startMinuteWheel.setCurrentItem(beginMinute);
		endHourWheel.setCurrentItem(endHour);
		endMinuteWheel.setCurrentItem(endMinute);
		}catch(Exception e){
			
		}
	}
	/**
	 * @return 开始时间和结束时间,格式为HH:mm
	 */
	public String[] getTimeRange() {
		String[] timeArray = new String[2];
		timeArray[0] = formatTime(startHourWheel.getCurrentItem(), startMinuteWheel.getCurrentItem());
		timeArray[1] = formatTime(endHourWheel.getCurrentItem(), endMinuteWheel.getCurrentItem());
		return timeArray;
	}
}
