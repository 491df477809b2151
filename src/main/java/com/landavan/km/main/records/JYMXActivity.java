/*
 * Lists transaction records page by page, with filters kept in a side drawer: a date range, a
 * member account and any number of deal types. Confirming the drawer validates the dates, rebuilds
 * removable chips for the active filters and reloads page one; tapping a chip clears just that
 * filter and reloads. Replies go through one handler that tells the first load (code 0), pull-down
 * refresh (code 1) and pull-up paging (code 2) apart. That handler inserts date header rows before
 * appending to the list the adapter draws from. Filter values live in string fields where an empty
 * string means no filter, and the inner adapter keeps the type check state.
 */
package com.landavan.km.main.records;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.HYDJInfo;
import com.landavan.km.bean.JYMXList;
import com.landavan.km.bean.Key;
import com.landavan.km.main.records.adapter.DealRecordAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestJYMX;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.FlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class JYMXActivity extends NetBaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private DrawerLayout drawerLayout;
    private View rightView;
    private PullToRefreshListView listView;
    /**
     * Number of the last page requested. Pull-up increments it before sending, and a failed
     * pull-up steps it back, so it stays on the last page actually loaded.
     */
    private int page = 1;
    /**
     * Also serves as the end-of-data test: a reply with fewer than this many items turns pull-up
     * loading off.
     */
    private int pageSize = 20;
    private DealRecordAdapter listAdapter;
    /**
     * Backing list shared with DealRecordAdapter, header rows included. It is cleared and refilled
     * in place, so the adapter only needs notifyDataSetChanged.
     */
    private ArrayList<JYMXList> records;
    Bundle extras;
    private ArrayList<HYDJInfo> types;
    private EditText accountInput;
    /**
     * Active filter values as sent with each request; an empty string leaves that field out.
     * dealType is a comma-joined list of type ids.
     */
    private String startDate = "", endDate = "", account = "", dealType = "";
    private TypeFilterAdapter typeAdapter;
    private FlowLayout tagLayout;
    private GridView typeGrid;
    private TextView startDateText, endDateText;

    /**
     * Views must be found and the records list and adapter created before initTypeFilter and
     * applyFilters. Those two use typeGrid, tagLayout and records.
     */
    private void initViews() {
        tagLayout = (FlowLayout) findViewById(R.id.flowLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        rightView = findViewById(R.id.right_view);
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        // 为了能够刷新和加载更多，必须为PullToRefreshListView
        // 设置一个刷新监听器，这个监听器有两个方法，分别是下拉刷新和加载更多
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        accountInput = (EditText) findViewById(R.id.et_hyzh);
        startDateText = (TextView) findViewById(R.id.tv_sdate);
        endDateText = (TextView) findViewById(R.id.tv_edate);
        typeGrid = (GridView) findViewById(R.id.gridView1);
        records = new ArrayList<>();
        // Both ends default to today, so the first load shows only today's records.
        startDate = endDate = CommonUtils.getCurrentDate();
        startDateText.setText(startDate);
        endDateText.setText(endDate);
        listAdapter = new DealRecordAdapter(records, this);
        listView.setAdapter(listAdapter);
        initTypeFilter();
        // applyFilters also sends the first request, so nothing else starts loading on create.
        applyFilters();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jymx);
        initViews();
    }

    /**
     * Ids 1 to 6 are sent as deal_type values and also serve as chip view ids. They must stay
     * clear of 100 and 101, the chip ids for the date range and the account.
     */
    private void initTypeFilter() {
        types = new ArrayList<>();
        types.add(new HYDJInfo(1, "充值"));
        types.add(new HYDJInfo(2, "销售"));
        types.add(new HYDJInfo(3, "兑换券兑换"));
        types.add(new HYDJInfo(4, "退卡"));
        types.add(new HYDJInfo(5, "刷卡"));
        types.add(new HYDJInfo(6, "积分兑换"));
        typeAdapter = new TypeFilterAdapter(this);
        typeGrid.setAdapter(typeAdapter);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reset:
                // Reset clears the inputs and fields but sends no request, so the list keeps its
                // old data until bt_ok. A pull-to-refresh in the meantime already uses the cleared
                // account and types.
                accountInput.setText("");
                typeAdapter.clearSelection();
                startDate = endDate = CommonUtils.getCurrentDate();
                startDateText.setText(startDate);
                endDateText.setText(endDate);
                dealType = "";
                account = "";
                break;
            case R.id.bt_ok:
                applyFilters();
                break;
            case R.id.bt_close:
                drawerLayout.closeDrawer(rightView);
                break;
            case R.id.ib_sx:
                if (drawerLayout.isDrawerOpen(rightView)) {
                    drawerLayout.closeDrawer(rightView);
                } else {
                    drawerLayout.openDrawer(rightView);
                }
                break;
            case R.id.lin_sdate:
                // Request codes 1 and 2 tell onActivityResult which end of the range the picked
                // date belongs to.
                extras = new Bundle();
                extras.putString(Key.DATE, startDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, extras);
                break;
            case R.id.lin_edate:
                extras = new Bundle();
                extras.putString(Key.DATE, endDate);
                extras.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, extras);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * Unlike loadPage, this resets paging and sends code 0 without buildUIDefault.
     * netResultSuccess then replaces the list rather than appending to it.
     */
    private void loadFirstPage() {
        page = 1;
        RequestJYMX requestJYMX = new RequestJYMX("/deal/DealDetailList");
        requestJYMX.setPage(page);
        requestJYMX.setPagesize(pageSize);
        if (!TextUtils.isEmpty(startDate)) {
            requestJYMX.setStart_date(startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            requestJYMX.setEnd_date(endDate);
        }
        if (!TextUtils.isEmpty(account)) {
            requestJYMX.setAccount(account);
        }
        if (!TextUtils.isEmpty(dealType)) {
            requestJYMX.setDeal_type(dealType);
        }

        NetRequest request = new NetRequest(requestJYMX, 0);
        sendRequest(request);
    }

    /**
     * The caller must set page first. code is 1 for pull-down, which replaces the list, or 2 for
     * pull-up, which appends.
     */
    private void loadPage(int code) {
        RequestJYMX requestJYMX = new RequestJYMX("/deal/DealDetailList");
        requestJYMX.setPage(page);
        requestJYMX.setPagesize(pageSize);
        if (!TextUtils.isEmpty(startDate)) {
            requestJYMX.setStart_date(startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            requestJYMX.setEnd_date(endDate);
        }
        if (!TextUtils.isEmpty(account)) {
            requestJYMX.setAccount(account);
        }
        if (!TextUtils.isEmpty(dealType)) {
            requestJYMX.setDeal_type(dealType);
        }

        NetRequest request = new NetRequest(requestJYMX, code);
        sendRequest(request.buildUIDefault());
    }

    private void applyFilters() {
        // The checks run in order, and the first failure returns at once, leaving filters, chips,
        // drawer and list untouched.
        if (!TextUtils.isEmpty(startDate) && !CommonUtils.isNotAfterToday(startDate)) {
            CommonUtils.showToast(JYMXActivity.this, "起始日期不能大于当前日期");
            return;
        }
        if (!TextUtils.isEmpty(endDate) && !CommonUtils.isNotAfterToday(endDate)) {
            CommonUtils.showToast(JYMXActivity.this, "结束日期不能大于当前日期");
            return;
        }
        if (!TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(startDate) && !CommonUtils.isNotEarlier(endDate, startDate)) {
            CommonUtils.showToast(JYMXActivity.this, "结束日期必须大于起始日期");
            return;
        }
        // Chips are rebuilt from scratch each time, so addFilterChip's duplicate check only guards
        // within this pass.
        tagLayout.removeAllViews();
        tagLayout.setVisibility(View.GONE);
        dealType = typeAdapter.getSelectedIds();
        account = accountInput.getText().toString().trim();
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            // A range with only a start is shown as ending today, and one with only an end shows
            // just the end date. The request itself sends only the dates that are set.
            addFilterChip(100, startDate + "至" + endDate);
        } else if (!TextUtils.isEmpty(startDate)) {
            addFilterChip(100, startDate + "至" + CommonUtils.getCurrentDate());
        } else if (!TextUtils.isEmpty(endDate)) {
            addFilterChip(100, "结束日期:" + endDate);
        }
        if (!TextUtils.isEmpty(account)) {
            addFilterChip(101, "账号:" + account);
        }

        ArrayList<HYDJInfo> selectedTypes = typeAdapter.getSelectedTypes();
        if (selectedTypes.size() > 0) {
            for (HYDJInfo type : selectedTypes) {
                addFilterChip(type.getId(), type.getLevel_name());
            }
        }
        if (tagLayout.getChildCount() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
        }
        drawerLayout.closeDrawer(rightView);
        loadFirstPage();
    }

    private void addFilterChip(int id, String name) {
        // Looks up the id among the chips already shown, so a second chip with the same id is not
        // added.
        View child = tagLayout.findViewById(id);
        if (child == null) {
            final View itemView = createFilterChip(id, name);
            tagLayout.addView(itemView, tagLayout.getChildCount());
        }
    }

    private View createFilterChip(int id, String name) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.view_contact, null);
        itemView.setId(id);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a chip clears only its own filter and then reloads page one with the
                // rest. The drawer inputs are reset too, so a later confirm does not bring the
                // filter back.
                tagLayout.removeView(itemView);
                if (tagLayout.getChildCount() < 1) {
                    tagLayout.setVisibility(View.GONE);
                }
                switch (v.getId()) {
                    case 100:
                        startDate = endDate = "";
                        startDateText.setText(R.string.click_set);
                        endDateText.setText(R.string.click_set);
                        break;
                    case 101:
                        account = "";
                        accountInput.setText("");
                        break;
                    default:
                        // Selection is keyed by grid position, so the type id on the chip is
                        // mapped back to its index in types. With the fixed list, id 3 maps to
                        // position 2.
                        int position = indexOfType(v.getId());
                        typeAdapter.setSelected(position, false);
                        typeAdapter.notifyDataSetChanged();
                        // The id string is rebuilt from the adapter rather than edited, so the
                        // remaining ids keep their list order.
                        dealType = typeAdapter.getSelectedIds();
                        break;
                }
                loadFirstPage();
            }
        });
        nameView.setText(name);
        return itemView;
    }

    public int indexOfType(int id) {
        for (int index = 0; index < types.size(); index++) {
            HYDJInfo info = types.get(index);
            if (info.getId() == id) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Taps on records are ignored while the filter drawer is showing.
        if (rightView.isShown()) {
            return;
        }
        // Positions from the pull-to-refresh list count its header row, hence the minus one before
        // indexing records.
        JYMXList model = listAdapter.getRecord(position - 1);
        extras = new Bundle();
        extras.putInt(Key.ID, model.id);
        extras.putInt(Key.TYPE, model.deal_type);
        CommonUtils.startActivity(this, JYMXDetailActivity.class, extras);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新,要将页码置为第一页，items重置
        page = 1;
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 取下一页的数据
        page++;
        loadPage(2);
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // Only the pull gestures start a refresh animation, so only codes 1 and 2 need it stopped.
        if (request.getCode() == 1 || request.getCode() == 2) {
            listView.onRefreshComplete();
        }
        // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the same page
        // again. For example, if page 3 fails, page goes back to 2 and the retry requests 3.
        if (request.getCode() == 2 && page > 1) {
            page--;
        }
        // If handleEmptyState handles the failure, the base failure handling is skipped.
        if (handleEmptyState(failed.getCode(), records.size(), listView)) {
            return;
        }
        super.netResultFailed(failed, request);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object resultObject, NetRequest request) {
        super.netResultSuccess(resultObject, request);
        ArrayList<JYMXList> list = (ArrayList<JYMXList>) resultObject;
        // Code 0 (first load or filter change) replaces the list and has no animation to stop.
        // Code 1 replaces the list after a pull-down, and code 2 appends to it.
        switch (request.getCode()) {
            case 0:
                records.clear();
                break;
            case 1:
                listView.onRefreshComplete();
                records.clear();
                break;
            default:
                listView.onRefreshComplete();
                break;
        }
        int size = list.size();
        // A short page means no more data, so pull-up is turned off: 12 items with pageSize 20
        // leaves only pull-down. A full page of exactly 20 keeps pull-up on, and the next pull may
        // return an empty page.
        listView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        String lastDate = "";
        // Takes the date of the last shown row, so an appended page that continues the same day
        // gets no second header for it.
        if (records.size() > 0) {
            JYMXList lastModel = records.get(records.size() - 1);
            lastDate = lastModel.deal_time.substring(0, 10);
        }
        // Headers are inserted before addAll. The size check above ran first, so it counts only
        // real items.
        fillDateHeaders(lastDate, list);
        records.addAll(list);
        handleEmptyState(0, records.size(), listView);
        listAdapter.notifyDataSetChanged();
    }

    // 在日期变化处插入日期分组标题项
    private static void fillDateHeaders(String lastDate, ArrayList<JYMXList> days) {
        // A null or empty page adds no headers.
        if (days == null || days.size() == 0) {
            return;
        }
        String lastItemDate = lastDate;
        for (int i = 0; i < days.size(); i++) {
            JYMXList day = days.get(i);
            // Items without a time are stamped with the current time, so the substring calls below
            // always have text to cut.
            if (TextUtils.isEmpty(day.deal_time)) {
                day.deal_time = CommonUtils.getCurrentTime();
            }
            // Only the first item, and only when lastDate is empty, reaches this branch; its
            // header goes to index 0. A later day change inserts a header at i, which pushes the
            // current item to i+1, where the next pass sees the same day and moves on. For
            // example, [A, B] with B on a later day becomes [header A, A, header B, B].
            if (TextUtils.isEmpty(lastItemDate)) {
                lastItemDate = day.deal_time.substring(0, 10);
                days.add(0, new JYMXList(1000, lastItemDate));
            } else if (!isSameDay(lastItemDate, day.deal_time)) {
                lastItemDate = day.deal_time.substring(0, 10);
                days.add(i, new JYMXList(1000, lastItemDate));
            }
        }
    }

    /**
     * Compares the first 10 characters of each string, the date part of deal_time. Both strings
     * must be at least 10 characters long, or substring throws.
     */
    public static boolean isSameDay(String dateA, String dateB) {
        dateA = dateA.substring(0, 10);
        dateB = dateB.substring(0, 10);
        return dateA.equals(dateB);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A date that was empty at save time was not written, so getString returns null here,
        // which TextUtils.isEmpty treats as no filter. Only the dates are restored; the account
        // and the types are not saved.
        if (savedInstanceState != null) {
            startDate = savedInstanceState.getString("sdate");
            endDate = savedInstanceState.getString("edate");
            if (!TextUtils.isEmpty(startDate)) {
                startDateText.setText(startDate);
            }
            if (!TextUtils.isEmpty(endDate)) {
                endDateText.setText(endDate);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only dates that are set are saved, so a cleared range stays cleared after restore.
        if (!TextUtils.isEmpty(startDate)) {
            outState.putString("sdate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            outState.putString("edate", endDate);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the date fields change here. The new range takes effect when the user confirms the
        // drawer.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                startDate = data.getStringExtra(Key.DATE);
                startDateText.setText(startDate);
            } else if (requestCode == 2) {
                endDate = data.getStringExtra(Key.DATE);
                endDateText.setText(endDate);
            }
        }
    }

    /**
     * Keeps the check state for the type grid, keyed by position in types. The outer class reads
     * it through getSelectedIds and getSelectedTypes.
     */
    class TypeFilterAdapter extends BaseAdapter {
        /**
         * Positions that were never set read as false.
         */
        private SparseBooleanArray selected;
        private Context context;

        public TypeFilterAdapter(Context context) {
            this.context = context;
            selected = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return getType(position);
        }

        public HYDJInfo getType(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void clearSelection() {
            if (selected != null) {
                selected.clear();
                notifyDataSetChanged();
            }
        }

        public void setSelected(int index, boolean boo) {
            selected.put(index, boo);
        }

        public ArrayList<HYDJInfo> getSelectedTypes() {
            ArrayList<HYDJInfo> datas = new ArrayList<>();
            for (int index = 0; index < types.size(); index++) {
                if (selected.get(index)) {
                    datas.add(types.get(index));
                }
            }
            return datas;
        }

        /**
         * Joins the checked ids with commas in list order, then drops the trailing comma. Checking
         * positions 0 and 2 gives 1,3, and checking none gives an empty string.
         */
        public String getSelectedIds() {
            String ids = "";
            for (int index = 0; index < types.size(); index++) {
                if (selected.get(index)) {
                    ids = ids + types.get(index).getId() + ",";
                }
            }
            if (!TextUtils.isEmpty(ids) && ids.lastIndexOf(",") != -1) {
                ids = ids.substring(0, ids.length() - 1);
            }
            return ids;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.list_item_hysx, null);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                holder.checkBox.setTextSize(12);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            HYDJInfo type = getType(position);
            holder.checkBox.setText(type.getLevel_name());
            // The old listener is cleared before setChecked, so binding a recycled view does not
            // write its previous position's state. A new listener is then bound to this position.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selected.get(position));
            holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(position));
            return view;
        }

        class ViewHolder {
            CheckBox checkBox;
        }

        class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
            private int position;

            public CheckedChangeListener(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the state; the chips and the request change when applyFilters runs.
                setSelected(position, isChecked);
            }
        }
    }
}
