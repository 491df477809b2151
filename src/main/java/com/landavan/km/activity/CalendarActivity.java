/*
 * Shows a month calendar in a ViewFlipper and lets the user pick a day, returning it as a result.
 * The start date comes from the intent, or from saved state after recreation, and is parsed by
 * initDate before the first CalendarAdapter is built. Each month change builds a fresh GridView
 * and adapter, swaps it into the flipper with a slide animation, and refreshes the title and
 * next-month button. Swipes are routed from each grid's touch listener to a GestureDetector. When
 * pickMode is false, moving past the current month and tapping some days are blocked.
 */
package com.landavan.km.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends com.landavan.km.BaseActivity2 implements AdapterView.OnItemClickListener {
	private GestureDetector gestureDetector = null;//手势库
	private CalendarAdapter calendarAdapter = null;
	private ViewFlipper flipper = null;
	private GridView gridView = null;
	/**
	 * Months moved away from the initial month, passed to each new adapter. Next adds 1 and
	 * previous subtracts 1.
	 */
	private int monthOffset = 0;
	private int startYear = 0;
	private int selectedYear = 0;
	private int selectedMonth = 0;
	private int selectedDay = 0;
	private TextView monthTitle;
	private ImageButton nextMonthButton;
	/**
	 * Never reassigned here, so the button handlers always insert at index 1 like swipes do.
	 */
	private int flipPosition = 0;
	private boolean pickMode = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		String defaultDate = getIntent().getStringExtra(Key.DATE);
		pickMode = getIntent().getBooleanExtra(Key.TYPE, false);
		// A saved date from onSaveInstanceState takes priority over the intent's date.
		if(savedInstanceState!=null){
			defaultDate = savedInstanceState.getString(Key.DATE);
		}
		monthTitle = (TextView)findViewById(R.id.currentMonth);
		nextMonthButton = (ImageButton)findViewById(R.id.nextMonth);
		//加载当前日期
		initDate(defaultDate);
		gestureDetector = new GestureDetector(this, new SwipeListener());
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.removeAllViews();
		calendarAdapter = new CalendarAdapter(this, getResources(),selectedYear,selectedMonth, selectedDay);
		initGridView();
		gridView.setAdapter(calendarAdapter);
		flipper.addView(gridView,0);
		//加载完成后设置月份
		updateMonthTitle(monthTitle);
	}
	
	/**
	 * Builds the incoming grid at index flipPosition+1, animates to it, then removes index 0 so
	 * the flipper again holds a single grid. The title is updated only after the new adapter is
	 * set, because it reads that adapter.
	 */
	private void showNextMonth(int flipPosition) {
 		initGridView();
		monthOffset = monthOffset + 1;
		calendarAdapter = new CalendarAdapter(this, getResources(),monthOffset,startYear, selectedYear,selectedMonth,selectedDay);
		gridView.setAdapter(calendarAdapter);
		updateMonthTitle(monthTitle);
		flipper.addView(gridView,flipPosition+1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}
	
	private void showPreviousMonth(int flipPosition){
		initGridView();
		monthOffset = monthOffset - 1;
		calendarAdapter = new CalendarAdapter(this, this.getResources(),monthOffset,startYear, selectedYear,selectedMonth,selectedDay);
		gridView.setAdapter(calendarAdapter);
		updateMonthTitle(monthTitle);
		flipper.addView(gridView, flipPosition+1); 
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}
	
	/**
	 * A new GridView is created per month so the outgoing and incoming pages are separate views
	 * during the animation.
	 */
	private void initGridView(){
		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Forwards every touch on the grid to the gesture detector so a fling over the days
		// changes month.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(this);
		gridView.setLayoutParams(params);
	}

	/**
	 * Produces text of the form "<year>年<month>月" followed by a tab, taken from the current
	 * adapter.
	 */
	public void updateMonthTitle(TextView monthTitle){
		StringBuffer calendarTime = new StringBuffer();
        //设置时间textview
        calendarTime=calendarTime.append(calendarAdapter.getYear()).append("年").append(calendarAdapter.getMonth()).append("月").append("\t");
        monthTitle.setText(calendarTime);
		updateNextButtonState();
	}
	
	/**
	 * Expects year-month-day separated by "-". Each part goes through Integer.parseInt, so "05"
	 * becomes 5, and a missing or non-numeric part throws. An empty or null value falls back to
	 * today's date.
	 */
	public void initDate(String defaultDate) {
		if (TextUtils.isEmpty(defaultDate)) {
			String format = "yyyy-MM-dd";
			String currentDate = new SimpleDateFormat(format) .format(new Date());
			selectedYear = Integer.parseInt(currentDate.split("-")[0]);
			selectedMonth = Integer.parseInt(currentDate.split("-")[1]);
			selectedDay = Integer.parseInt(currentDate.split("-")[2]);
		} else {
			selectedYear = Integer.parseInt(defaultDate.split("-")[0]);
			selectedMonth = Integer.parseInt(defaultDate.split("-")[1]);
			selectedDay = Integer.parseInt(defaultDate.split("-")[2]);
		}
	}
	
	private class  SwipeListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int verticalMinDistance = 120;
			// A leftward fling of more than 120 pixels moves forward, but only while the next
			// button is enabled. A rightward fling of the same size always moves back.
			if ((e1.getX() - e2.getX()) > verticalMinDistance){
				if(nextMonthButton.isEnabled())
					showNextMonth(0);
				return true;
			}else if ((e1.getX() - e2.getX()) < -verticalMinDistance){
				showPreviousMonth(0);
				return true;
			}
			return false;
		}
	}
	
	public void updateNextButtonState(){
		if(!pickMode){
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so 1 is added to compare with the adapter's month.
			int month = calendar.get(Calendar.MONTH)+1;
			// The next button is enabled if the shown year is earlier than the current year, or if
			// it is the same year and an earlier month. The current month itself disables it.
			if(Integer.parseInt(calendarAdapter.getYear())<year){
				nextMonthButton.setEnabled(true);
				return;
			}
			if(Integer.parseInt(calendarAdapter.getYear())==year){
				if(Integer.parseInt(calendarAdapter.getMonth())<month){
					nextMonthButton.setEnabled(true);
				}else{
					nextMonthButton.setEnabled(false);
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		int startPosition = calendarAdapter.getCurrentMonthStart();
		int endPosition = calendarAdapter.getCurrentMonthEnd();
		// Accepts positions from getCurrentMonthStart()-7 up to getCurrentMonthEnd()-7. Taps
		// outside that range are ignored.
		if(startPosition<=position+7 && position<=endPosition-7){
			if(!pickMode){
				String currentDate = CommonUtils.getCurrentDate();
				String text = calendarAdapter.getCellText(position);
				// Only the part of the cell text before the first "." is used as the day when
				// building the date.
				String[] splitStr = text.split("\\.");
				String date = calendarAdapter.buildDate(splitStr[0]);
				// In non-pick mode the tap is dropped when isNotEarlier(today, date) returns
				// false.
				if(!CommonUtils.isNotEarlier(currentDate, date)){
					return;
				}
			}
			calendarAdapter.highlightDay(gridView,position);
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.prevMonth:
			showPreviousMonth(flipPosition);
			break;
		case R.id.nextMonth:
			showNextMonth(flipPosition);
			break;
		case R.id.bt_ok:
			Intent intent = new Intent();
			// Returns the adapter's selected date under the same key the activity reads on start.
			intent.putExtra(Key.DATE, calendarAdapter.getSelectedDate());
			setResult(RESULT_OK,intent);
			closeSelf();
			break;
		default:
			super.onNoDoubleClick(v);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current selection so onCreate can restore it instead of the intent's date.
		outState.putString(Key.DATE, calendarAdapter.getSelectedDate());
		super.onSaveInstanceState(outState);
	}
}
