/*
 * Builds the 42 cells of a six-by-seven month grid for a GridView and tracks one selected cell.
 * Each constructor settles a year and month and calls updateMonth. updateMonth asks the calendar
 * helper for the month length, the number of cells before day 1 and the previous month's length.
 * fillCells then writes every cell as "day.lunar" text: the last days of the previous month, the
 * month itself, then days numbered from 1 for the next month. getView splits each cell on the dot
 * into two text views, and it shares selectedPosition with highlightDay to draw the highlight.
 */
package com.landavan.km.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @描述: 生成日历的网格API
 */
public class CalendarAdapter extends BaseAdapter {

    // 当月的天数
    private int daysInMonth = 0;
    // 当月第一天之前的空格数
    private int leadingBlanks = 0;
    // 上一个月的天数
    private int prevMonthDays = 0;
    // 日历模板中的格子
    private String[] cells = new String[6 * 7];

    // 公历计算
    private com.landavan.km.util.CalendarHelper calendarCalculator = null;
    // 农历计算
    private DateUtils lunarCalendar = null;

    /**
     * Hold only the constructor's year and month; getYear and getMonth return yearText and
     * monthText instead.
     */
    private String year = "";
    private String month = "";
    /**
     * Compared with the unpadded day number in fillCells, so only a value such as "5" selects a
     * cell; the default "01" matches no cell and leaves selectedPosition at -1.
     */
    private String selectedDay = "01";
    /**
     * Index into cells of the highlighted day, or -1 for none; written by fillCells and
     * highlightDay, read by getView and getSelectedDate.
     */
    private int selectedPosition = -1;

    /**
     * Display values written by the setters while fillCells walks the current month.
     */
    private String yearText = "";
    private String monthText = "";
    private String lunarYearText = "";
    private String leapMonthText = "";
    private String festivalText = "";

    private Context context;

    /**
     * Builds no cells and sets neither the calculators nor the context; it only formats today's
     * date as year-month-day without zero padding, rejoins the three parts and logs them.
     */
    public CalendarAdapter() {
        Date date = new Date();
        String str = new SimpleDateFormat("yyyy-M-d").format(date);
        String day = str.split("-")[0] + "-" + str.split("-")[1] + "-"
                + str.split("-")[2];
        CommonUtils.log(day);
    }

    /**
     * Shifts the base month month_c by jumpMonth, which may be negative, and normalizes the result
     * to a month in 1..12 with the matching year; rs and today are not read.
     */
    public CalendarAdapter(final Context context, Resources rs, int jumpMonth, int jumpYear,
                           int year_c, int month_c, int today) {

        this.context = context;
        calendarCalculator = new com.landavan.km.util.CalendarHelper();
        lunarCalendar = new DateUtils();

        int stepyear = year_c;
        int stepmonth = month_c;
        stepmonth += jumpMonth;
        // 获取月份和年份
        if (stepmonth > 0) {
            // For a positive total, whole multiples of 12 mean December: 2020 month 11 plus 1
            // gives 12, so the year stays 2020 (2020 + 1 - 1). Plus 3 gives 14, which is 2021
            // month 2.
            if (stepmonth % 12 == 0) {
                stepyear = year_c + stepmonth / 12 - 1;
                stepmonth = 12;
            } else {
                stepyear = year_c + stepmonth / 12;
                stepmonth = stepmonth % 12;
            }
        } else {
            // Java's % keeps the sign here: a total of -2 gives year_c - 1 and month -2 + 12 = 10.
            // A total of 0 gives December of year_c - 1, and -12 gives December of year_c - 2.
            stepyear = year_c - 1 + stepmonth / 12;
            stepmonth = stepmonth % 12 + 12;
            if (stepmonth % 12 == 0) {

            }
        }

        // Stored as strings and parsed back for updateMonth; later updateMonth calls do not change
        // these fields.
        this.year = String.valueOf(stepyear);
        this.month = String.valueOf(stepmonth);
        updateMonth(Integer.parseInt(this.year), Integer.parseInt(this.month));
    }

    /**
     * Shows the given month directly and marks today as the day to select.
     */
    public CalendarAdapter(final Context context, Resources rs, int year,
                           int month, int today) {

        this.context = context;
        calendarCalculator = new com.landavan.km.util.CalendarHelper();
        lunarCalendar = new DateUtils();

        this.year = String.valueOf(year);
        this.month = String.valueOf(month);
        this.selectedDay = String.valueOf(today);

        updateMonth(Integer.parseInt(this.year), Integer.parseInt(this.month));
    }

    /* 获取日历模板中的所有的项 */
    private void fillCells(int theYear, int theMonth) {
        // Day numbers for the next month, starting at 1 in the first cell after the current month.
        int daySequence = 1;
        for (int dayIndex = 0; dayIndex < this.cells.length; dayIndex++) {
            // 当月前一个月的填充
            if (dayIndex < leadingBlanks) {
                // Back-fills the previous month's last days: with prevMonthDays 30 and
                // leadingBlanks 3, cells 0, 1 and 2 get 28, 29 and 30. The lunar lookup is passed
                // theMonth - 1, which is 0 for January.
                int day_leading_blank = prevMonthDays - leadingBlanks + 1 + dayIndex;
                String monthLunar = lunarCalendar.getLunarDate(theYear,
                        theMonth - 1, day_leading_blank, false);
                // Every cell is day, dot, lunar text; getView and getSelectedDate take the day
                // from before the first dot.
                cells[dayIndex] = day_leading_blank + "." + monthLunar;
            } else if (dayIndex < daysInMonth + leadingBlanks) {
                // 当前月的填充
                String stringDay = String
                        .valueOf(dayIndex - leadingBlanks + 1);
                String monthLunar = lunarCalendar.getLunarDate(theYear,
                        theMonth, dayIndex - leadingBlanks + 1, false);
                // Day numbers run from 1 to daysInMonth; with leadingBlanks 3, cell 3 holds day 1.
                cells[dayIndex] = (dayIndex - leadingBlanks + 1) + "." + monthLunar;

                // Only cells of the current month can become selected here.
                if (selectedDay.equals(stringDay)) {
                    selectedPosition = dayIndex;
                }
                // Runs once per day of the month with the same values, so these display fields are
                // set only when the month has at least one day.
                setYear(String.valueOf(theYear));
                setMonth(String.valueOf(theMonth));
                setLunarYear(lunarCalendar.getLunarYear(theYear));
                setLeapMonth(lunarCalendar.leapMonth == 0 ? "" : String.valueOf(lunarCalendar.leapMonth));
                setFestival(lunarCalendar.getFestival(theYear));

            } else {
                // 以下代表下个月的填充
                String monthLunar = lunarCalendar.getLunarDate(theYear,
                        theMonth + 1, daySequence, false);
                // Fills the rest of the 42 cells: 3 leading cells plus 31 days leaves cells 34 to
                // 41 for days 1 to 8.
                cells[dayIndex] = daySequence + "." + monthLunar;
                daySequence++;
            }
        }

        String tem = "";
        for (String cell : cells) {
            tem += cell + ":";
        }

    }

    /**
     * Uses day "01" when nothing is selected. Otherwise it takes the day part of the selected
     * cell, which after highlightDay may belong to the previous or next month while year and month
     * stay those shown.
     */
    public String getSelectedDate() {
        String day = "01";
        if (selectedPosition != -1) {
            day = cells[selectedPosition].split("\\.")[0];
        }
        return getYear() + "-" + CommonUtils.formatTwoDigits(getMonth()) + "-" + CommonUtils.formatTwoDigits(day);
    }

    /**
     * Returns the raw "day.lunar" text; position must be within 0..41.
     */
    public String getCellText(int position) {
        return cells[position];
    }

    /**
     * Joins the shown year and month with day without any padding, unlike getSelectedDate.
     */
    public String buildDate(String day) {
        return getYear() + "-" + getMonth() + "-" + day;
    }

    /**
     * 更新月视图
     *
     * @param theYear  年份
     * @param theMonth 月份
     */
    public void updateMonth(int theYear, int theMonth) {
        // The leap flag for theYear is also used for the previous month's length.
        boolean isLeapYear = calendarCalculator.isLeapYear(theYear);
        // 计算当月天数、月初空格数和上月天数
        this.daysInMonth = calendarCalculator.getMonthDays(isLeapYear,
                theMonth);
        this.leadingBlanks = calendarCalculator.getFirstWeekday(theYear,
                theMonth);

        this.prevMonthDays = calendarCalculator.getMonthDays(isLeapYear,
                theMonth - 1);

        // fillCells reads all three counts set above, so it has to run after them.
        fillCells(theYear, theMonth);

    }

    // 点击某一项的时候高亮此View
    public void highlightDay(GridView gridView, int position) {
        // GridView only has child views for visible rows, so list positions are shifted by the
        // first visible position to get child indexes.
        int fv = gridView.getFirstVisiblePosition();

        // A negative offset covers both no selection (-1) and a selected cell scrolled above the
        // view; in both cases the old cell is not restyled.
        if ((selectedPosition - fv) >= 0) {
            ViewHolder vh;
            View view;
            // 恢复原先选中项的样式
            view = gridView.getChildAt(selectedPosition - fv);
            vh = (ViewHolder) view.getTag();
            // Restores the plain look: transparent background, opaque black day text, grey lunar
            // text.
            vh.background.setBackgroundColor(Color.TRANSPARENT);
            vh.dayText.setTextColor(0xff000000);
            vh.lunarText.setTextColor(0xff999999);
        }

        if ((position - fv) >= 0) {
            ViewHolder vh;
            View view;

            view = gridView.getChildAt(position - fv);
            vh = (ViewHolder) view.getTag();
            // Same selected look that getView applies: highlight drawable with white text.
            vh.background.setBackgroundResource(R.drawable.shape_bj);
            vh.dayText.setTextColor(0xffffffff);
            vh.lunarText.setTextColor(0xffffffff);
        }


        // Recorded even when no cell was restyled, so getView draws the highlight once the cell is
        // bound.
        selectedPosition = position;
    }

    // 获取某个月的第一天
    public int getCurrentMonthStart() {
        // Offset by 7 from the cell index of day 1: with 3 leading cells, day 1 is cells[3] but
        // this returns 10.
        return leadingBlanks + 7;
    }

    public void setYear(String year) {
        this.yearText = year;
    }

    // 获取某个月的最后一天
    public int getCurrentMonthEnd() {
        // Also offset from the cell indexes: with 3 leading cells and 31 days, the last day is
        // cells[33] but this returns 40.
        return leadingBlanks + daysInMonth + 6;
    }

    public void setMonth(String month) {
        this.monthText = month;
    }

    public String getYear() {
        return yearText;
    }

    // 设置农历的年份
    public void setLunarYear(String year) {
        this.lunarYearText = year;
    }

    public String getMonth() {
        return monthText;
    }

    // 设置农历中的闰几月
    public void setLeapMonth(String leapMonth) {
        this.leapMonthText = leapMonth;
    }

    // 设置几月几号的节假日
    public void setFestival(String festival) {
        this.festivalText = festival;
    }

    @Override
    public int getCount() {
        // Always 42, the fixed six-by-seven grid.
        return cells.length;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are the position itself; the cell text comes from getCellText.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null
                ) {
            // Inflates and caches the three child views only for a new view; a recycled view
            // reuses the holder stored in its tag.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.calendar_item, null);
            viewHolder.dayText = (TextView) convertView.findViewById(R.id.tvgl);
            viewHolder.lunarText = (TextView) convertView
                    .findViewById(R.id.tvnl);
            viewHolder.background = (LinearLayout) convertView
                    .findViewById(R.id.lin_bj);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Day before the first dot and lunar text after it, as written by fillCells.
        String day = cells[position].split("\\.")[0];
        String monthLunar = cells[position].split("\\.")[1];
        if (!TextUtils.isEmpty(day)) {
            viewHolder.dayText.setText(day);
        }
        if (!TextUtils.isEmpty(monthLunar)) {
            viewHolder.lunarText.setText(monthLunar);
        }
        // Only current-month cells get black day text here; other cells keep whatever color the
        // layout or an earlier binding of a recycled view gave them.
        if (position < daysInMonth + leadingBlanks
                && position >= leadingBlanks) {
            viewHolder.dayText.setTextColor(0xff000000);
        }


        // Applied after the color step so the selected cell's white text wins.
        if (selectedPosition == position) {
            viewHolder.background.setBackgroundResource(R.drawable.shape_bj);
            viewHolder.dayText.setTextColor(0xffffffff);
            viewHolder.lunarText.setTextColor(0xffffffff);
        }
        return convertView;
    }

    /**
     * Holds the views found once per inflated cell, so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView dayText;
        TextView lunarText;
        LinearLayout background;
    }

}
