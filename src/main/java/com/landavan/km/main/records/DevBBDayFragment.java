/*
 * Shows a paged list of device report rows for one selected day, with a header giving the date and
 * weekday. The day changes through the prev/next buttons, a calendar screen or restored state, and
 * every change goes through changeDay, which rebuilds the date string, updates the header and
 * reloads page 1. Pull-down reloads page 1 and pull-up fetches the next page. The request code on
 * each NetRequest (0 for a day change, 1 for pull-down, 2 for pull-up) tells the result callbacks
 * whether to replace or append rows.
 */
package com.landavan.km.main.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.DevBBInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.records.adapter.DevBBAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDevBB;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

public class DevBBDayFragment extends BaseNetFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private ArrayList<DevBBInfo> dataList;
    private View rootView;
    private PullToRefreshListView listView;
    private DevBBAdapter adapter;
    private TextView tvDay;
    private TextView tvYearWeek;
    private ImageButton ibNext;
    /**
     * Current page, counted from 1; reset to 1 whenever the list is replaced, and stepped by
     * pull-up.
     */
    private int page = 1;
    /**
     * Rows asked for per page; a result shorter than this is taken as the last page.
     */
    private int pageSize = 20;
    /**
     * Selected day as year-MM-dd with a two-digit month and day; it is both the start and end date
     * of every request, and is saved and restored across recreation.
     */
    private String date;
    private String weekDay;
    private int year;
    private int month;
    private int day;

    public DevBBDayFragment() {
    }

    /**
     * Fetches this.page for the selected day under the given code, so the callbacks can tell a
     * pull-down (1) from a pull-up (2).
     */
    private void loadPage(int code) {
        RequestDevBB request = new RequestDevBB("/deal/DeviceReport");
        request.setPage(this.page);
        request.setPagesize(this.pageSize);
        request.setStart_date(this.date);
        request.setEnd_date(this.date);
        NetRequest netRequest = new NetRequest(request, code);
        this.sendRequest(netRequest.buildUIDefault());
    }

    public static DevBBDayFragment newInstance() {
        DevBBDayFragment fragment = new DevBBDayFragment();
        return fragment;
    }

    /**
     * Restarts at page 1 under code 0, which makes netResultSuccess clear the list before adding
     * rows; unlike loadPage it does not call buildUIDefault.
     */
    private void refresh() {
        this.page = 1;
        RequestDevBB request = new RequestDevBB("/deal/DeviceReport");
        request.setPage(this.page);
        request.setPagesize(this.pageSize);
        request.setStart_date(this.date);
        request.setEnd_date(this.date);
        NetRequest netRequest = new NetRequest(request, 0);
        this.sendRequest(netRequest);
    }

    /**
     * Moves the selected day by offset days (0 re-applies it), then reformats date, updates both
     * header views and the next button, and reloads; for example month 3 and day 7 end the string
     * in "-03-07".
     */
    private void changeDay(int offset) {
        Calendar calendar = CommonUtils.getCalendar(this.date);
        calendar.add(Calendar.DATE, offset);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DATE);
        this.date = this.year + "-" + CommonUtils.formatTwoDigits(this.month) + "-" + CommonUtils.formatTwoDigits(this.day);
        // java.util.Calendar numbers the days of the week from 1 for Sunday to 7 for Saturday,
        // matching the branches below.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == 1) {
            this.weekDay = "周日";
        } else if (dayOfWeek == 2) {
            this.weekDay = "周一";
        } else if (dayOfWeek == 3) {
            this.weekDay = "周二";
        } else if (dayOfWeek == 4) {
            this.weekDay = "周三";
        } else if (dayOfWeek == 5) {
            this.weekDay = "周四";
        } else if (dayOfWeek == 6) {
            this.weekDay = "周五";
        } else if (dayOfWeek == 7) {
            this.weekDay = "周六";
        }

        this.tvDay.setText(CommonUtils.formatTwoDigits(this.month) + "月" + CommonUtils.formatTwoDigits(this.day) + "日");
        this.tvYearWeek.setText(this.year + "年" + this.weekDay);
        // The next button stays enabled only while CommonUtils.isDateAfter holds for the current
        // date against the shown day.
        if (CommonUtils.isDateAfter(CommonUtils.getCurrentDate(), this.date)) {
            this.ibNext.setEnabled(true);
        } else {
            this.ibNext.setEnabled(false);
        }

        this.refresh();
    }

    @Override
    public void lazyLoad(boolean forceLoad) {
        // Loads only once onCreateView has bound the views (isPrepared) and the fragment is
        // visible, then applies the stored day with no offset.
        if (this.isPrepared && this.isVisible && !this.mHasLoadedOnce) {
            this.changeDay(0);
        }

    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // Only pull-down and pull-up requests started the refresh indicator, so only they stop it.
        if (request.getCode() == 1 || request.getCode() == 2) {
            this.listView.onRefreshComplete();
        }

        // A failed pull-up steps page back, so the next pull-up asks for the same page again
        // instead of skipping it.
        if (request.getCode() == 2 && this.page > 1) {
            this.page--;
        }

        // When handleEmptyState does not take the failure code, the base class handles it.
        if (!this.handleEmptyState(failed.getCode(), this.dataList.size(), this.listView)) {
            super.netResultFailed(failed, request);
        }

    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        ArrayList list = (ArrayList) result;
        int size = list.size();
        // Codes 0 (day change) and 1 (pull-down) replace the rows; any other code, such as a
        // pull-up, appends them.
        if (request.getCode() == 0) {
            this.dataList.clear();
        } else if (request.getCode() == 1) {
            this.listView.onRefreshComplete();
            this.dataList.clear();
        } else {
            this.listView.onRefreshComplete();
        }

        // A short page turns pull-up off: 13 rows give PULL_FROM_START only, while a full page of
        // 20 keeps BOTH so more can be loaded.
        PullToRefreshBase.Mode mode = size < this.pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH;
        this.listView.setMode(mode);
        this.dataList.addAll(list);
        this.handleEmptyState(0, this.dataList.size(), this.listView);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter holds this same list, so later changes to dataList show after
        // notifyDataSetChanged.
        this.dataList = new ArrayList<>();
        this.adapter = new DevBBAdapter(this.getActivity(), this.dataList);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the calendar started from iv_rl.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // changeDay(0) applies the day returned by the calendar without shifting it.
            this.date = data.getStringExtra(Key.DATE);
            this.changeDay(0);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the day saved by onSaveState, so changeDay starts from it.
        Bundle savedState = this.getSavedState();
        if (savedState != null) {
            this.date = savedState.getString(Key.DATE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.frame_sbbb_day, container, false);
        this.listView = this.rootView.findViewById(R.id.pullToRefreshListView1);
        this.listView.setOnRefreshListener(this);
        this.ibNext = this.rootView.findViewById(R.id.iv_next);
        this.ibNext.setOnClickListener(this);
        this.rootView.findViewById(R.id.iv_prev).setOnClickListener(this);
        this.rootView.findViewById(R.id.iv_rl).setOnClickListener(this);
        this.tvDay = this.rootView.findViewById(R.id.tv_date1);
        this.tvYearWeek = this.rootView.findViewById(R.id.tv_date2);
        this.isPrepared = true;
        this.lazyLoad(false);
        return this.rootView;
    }

    @Override
    public void onNoDoubleClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_next:
                this.changeDay(1);
                break;
            case R.id.iv_prev:
                this.changeDay(-1);
                break;
            case R.id.iv_rl:
                bundle = new Bundle();
                bundle.putString(Key.DATE, this.date);
                Intent intent = new Intent(this.getActivity(), CalendarActivity.class);
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 1);
            default:
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page moves ahead before loading; netResultFailed steps it back if the request fails.
        this.page++;
        this.loadPage(2);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.page = 1;
        this.loadPage(1);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putString(Key.DATE, this.date);
        super.onSaveState(outState);
    }
}
