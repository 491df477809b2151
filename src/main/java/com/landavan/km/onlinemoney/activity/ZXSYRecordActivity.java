/*
 * Shows a paged, filterable list of transaction records for the employee and shop ids passed in
 * the launching intent. onCreate reads the extras, initViews builds the record list and the
 * deal-type grid, and reload fetches page 1. Pulling down or up calls fetchPage, and
 * netResultSuccess replaces or appends rows, inserting a date header before each new day. The
 * filter drawer writes startDate, endDate, account and dealType, which both request builders read;
 * submitFilter turns them into removable chips and reloads. Removing a chip clears its filter and
 * reloads.
 */
package com.landavan.km.onlinemoney.activity;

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

import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.EmpRecordInfo;
import com.landavan.km.bean.HYDJInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestZXSYRecord;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.onlinemoney.ZxsyRecordAdapter;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.FlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 员工/门市查询交易记录
 */
public class ZXSYRecordActivity extends ZxsyNotifyActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ZxsyRecordAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Current page sent with each request. reload and pull-down reset it to 1, pull-up increments
     * it, and a failed pull-up rolls it back.
     */
    private int page = 1;
    /**
     * Also used in netResultSuccess: a page shorter than this is treated as the last page.
     */
    private int pageSize = 20;
    /**
     * Backing list shared with the adapter. It holds data rows and the header rows that
     * markDateHeaders inserts.
     */
    private ArrayList<EmpRecordInfo> records;
    private String empId, shopId;
    private FlowLayout flowLayout;
    private DrawerLayout drawerLayout;
    private View rightView;
    private TextView startDateView, endDateView;
    private EditText accountEdit;
    private GridView gridView;
    /**
     * Fixed deal types from initTypes. A type's position in this list is its key in TypeAdapter2's
     * checkedStates.
     */
    private ArrayList<HYDJInfo> types;
    private TypeAdapter2 typeAdapter;
    /**
     * Not used on this screen beyond being forwarded to the detail screen in onItemClick.
     */
    private int isCancelDeal;
    /**
     * Reused as the extras container for each screen this activity launches.
     */
    Bundle bundle;
    /**
     * Active filter values. An empty value is left out of the request, and dealType holds
     * comma-joined type ids.
     */
    private String startDate = "", endDate = "", account = "", dealType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_jyjl);
        empId = getIntent().getStringExtra("emp_id");
        shopId = getIntent().getStringExtra("shop_id");
        // Defaults to 0 when the extra is absent.
        isCancelDeal = getIntent().getIntExtra("is_cancel_deal", 0);

        Prefs.getInstance().saveBoolean(Key.NEW_MSG, false);
        initViews();
    }

    private void initViews() {
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        rightView = findViewById(R.id.right_view);

        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        accountEdit = (EditText) findViewById(R.id.et_hyzh);
        startDateView = (TextView) findViewById(R.id.tv_sdate);
        endDateView = (TextView) findViewById(R.id.tv_edate);
        gridView = (GridView) findViewById(R.id.gridView1);

        records = new ArrayList<>();
        // The end date starts as today, so the first load has an end date but no start date.
        endDate = CommonUtils.getCurrentDate();
        endDateView.setText(endDate);
        // The adapter must be attached before reload runs so that results land in the same list
        // the adapter reads.
        adapter = new ZxsyRecordAdapter(records, this);
        listView.setAdapter(adapter);

        initTypes();
        reload();
    }

    /**
     * The display order differs from id order. Chips use these ids as view ids, and indexOfType
     * maps an id back to its grid position. None of these ids clashes with the date chip (100) or
     * the account chip (101).
     */
    private void initTypes() {
        types = new ArrayList<>();
        types.add(new HYDJInfo(1, "消费"));
        types.add(new HYDJInfo(4, "取消交易"));
        types.add(new HYDJInfo(3, "现金充值"));
        types.add(new HYDJInfo(2, "在线充值"));
        types.add(new HYDJInfo(6, "年/次卡验证"));
        types.add(new HYDJInfo(9, "兑换券兑换"));
        types.add(new HYDJInfo(8, "积分兑换"));
        types.add(new HYDJInfo(10, "兑换券兑换(赠)"));
        types.add(new HYDJInfo(7, "退卡"));

        typeAdapter = new TypeAdapter2(this);
        gridView.setAdapter(typeAdapter);
    }

    /**
     * 按类型 id 查找其在类型列表中的位置，找不到返回 -1
     */
    public int indexOfType(int id) {
        // Linear scan that returns the first match.
        int position = -1;
        for (int i = 0; i < types.size(); i++) {
            HYDJInfo t = types.get(i);
            if (t.getId() == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Records a checkbox toggle in checkedStates without refreshing the grid. The stored state is
     * read only when the filter is submitted.
     */
    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;

        public CheckChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            typeAdapter.setChecked(position, isChecked);
        }
    }

    class TypeAdapter2 extends BaseAdapter {
        private Context context;
        /**
         * Keyed by position in types. A position with no entry reads as false.
         */
        private SparseBooleanArray checkedStates;

        public TypeAdapter2(Context context) {
            this.context = context;
            checkedStates = new SparseBooleanArray();
        }

        public HYDJInfo getTypeItem(int position) {
            return types.get(position);
        }

        /**
         * Notifies the grid so that visible checkboxes redraw unchecked.
         */
        public void clearChecked() {
            if (checkedStates != null) {
                checkedStates.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Does not notify the grid. Callers that change state from outside the grid, such as chip
         * removal, must call notifyDataSetChanged themselves.
         */
        public void setChecked(int position, boolean checked) {
            checkedStates.put(position, checked);
        }

        public ArrayList<HYDJInfo> getCheckedTypes() {
            ArrayList<HYDJInfo> temp = new ArrayList<HYDJInfo>();
            for (int i = 0; i < types.size(); i++) {
                if (checkedStates.get(i)) {
                    temp.add(types.get(i));
                }
            }
            return temp;
        }

        /**
         * Joins checked ids in list order. For example, positions 0 and 2 give "1,3," and the
         * trailing comma is cut to give "1,3". With nothing checked the result is "", so no deal
         * type is sent.
         */
        public String getCheckedIds() {
            String temp = "";
            for (int i = 0; i < types.size(); i++) {
                if (checkedStates.get(i)) {
                    temp += types.get(i).getId() + ",";
                }
            }
            if (!TextUtils.isEmpty(temp) && temp.lastIndexOf(",") != -1) {
                temp = temp.substring(0, temp.length() - 1);
            }
            return temp;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return getTypeItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(
                        R.layout.list_item_hysx, null);
                holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                holder.checkBox.setTextSize(12f);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            HYDJInfo t = getTypeItem(position);
            holder.checkBox.setText(t.getLevel_name());
            // The state comes from checkedStates, so a recycled row shows the state of its new
            // position.
            holder.checkBox.setChecked(checkedStates.get(position));
            // A fresh listener bound to this position replaces the one left on a recycled row.
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(
                    position));
            return v;
        }

        class ViewHolder {
            CheckBox checkBox;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a start date and request 2 an end date. Both only update the field and
        // its label, and the list is not refetched until the filter is submitted. Request 3 is the
        // detail screen, and it triggers a reload.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                startDate = data.getStringExtra(Key.DATE);
                startDateView.setText(startDate);
            } else if (requestCode == 2) {
                endDate = data.getStringExtra(Key.DATE);
                endDateView.setText(endDate);
            }else if(requestCode == 3){
            	reload();
            }
        }
    }

    /**
     * Inserts a header row (type 1000 carrying the day) before the first record of each day. The
     * date argument is the day of the last row already shown, so a page that continues that day
     * gets no repeat header. Example with an empty date and records A1, A2, B1: at i=0 header hA
     * is inserted at 0; at i=3, B1 differs from A, so hB is inserted at 3, giving hA, A1, A2, hB,
     * B1. Because the list size is re-read on every pass and i steps past each insert, header rows
     * are never compared.
     */
    private static void markDateHeaders(String date,
                                        ArrayList<EmpRecordInfo> records) {
        if (records == null || records.size() == 0) {
            return;
        }
        String lastDate = date;
        for (int i = 0; i < records.size(); i++) {
            EmpRecordInfo note = records.get(i);
            if (TextUtils.isEmpty(lastDate)) {
                // Assumes every deal_time starts with a 10-character day.
                lastDate = note.getDeal_time().substring(0, 10);
                records.add(0, new EmpRecordInfo(1000, lastDate));
            } else if (!isSameDay(lastDate, note.getDeal_time())) {
                lastDate = note.getDeal_time().substring(0, 10);
                records.add(i, new EmpRecordInfo(1000, lastDate));
            }
        }
    }

    /**
     * Compares the first 10 characters of each string. Both strings must be at least 10 characters
     * long, or substring throws StringIndexOutOfBoundsException.
     */
    public static boolean isSameDay(String date1, String date2) {
        return date1.substring(0, 10).equals(date2.substring(0, 10));
    }

    /**
     * 查询销售记录
     *
     * @param code
     */
    private void fetchPage(int code) {
        // Builds the same request as reload but takes the current page and a caller-supplied code.
        // The code tags the request so the result callbacks can tell a pull-down (1) from a
        // pull-up (2).
        RequestZXSYRecord requestZXSYRecord = new RequestZXSYRecord(
                "/deal/empdeallog");
        requestZXSYRecord.setEmp_id(empId);
        requestZXSYRecord.setShop_id(shopId);
        requestZXSYRecord.setPage(page);
        requestZXSYRecord.setPagesize(pageSize);

        if (!TextUtils.isEmpty(startDate)) {
            requestZXSYRecord.setStart_date(startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            requestZXSYRecord.setEnd_date(endDate);
        }
        if (!TextUtils.isEmpty(account)) {
            requestZXSYRecord.setAccount(account);
        }
        if (!TextUtils.isEmpty(dealType)) {
            requestZXSYRecord.setDeal_type(dealType);
        }
        NetRequest netRequest = new NetRequest(requestZXSYRecord, code);
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest.buildUIDefault());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before fetching so that the success callback's list replacement matches page 1.
        page = 1;
        fetchPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request. netResultFailed undoes this if the request fails.
        page++;
        fetchPage(2);
    }

    @Override
    public void netResultFailed(ResponseFailed responseFailed,
                                NetRequest request) {
        // Ends the pull spinner only for pull-triggered requests. A code-0 reload has no spinner.
        if (request.getCode() == 1 || request.getCode() == 2) {
            listView.onRefreshComplete();
        }
        // Rolling the page back means the next pull-up asks for the same page again.
        if (request.getCode() == 2 && page > 1) {
            page--;
        }
        // The parent's failure handling runs only when handleEmptyState returns false.
        if (!handleEmptyState(responseFailed.getCode(), records.size(), listView)) {
            super.netResultFailed(responseFailed, request);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object dataInfo, NetRequest request) {
        super.netResultSuccess(dataInfo, request);
        ArrayList<EmpRecordInfo> temp = (ArrayList<EmpRecordInfo>) dataInfo;
        // Code 0 is reload, which replaces the list. Code 1 comes from onPullDownToRefresh, which resets page to 1
        // and also replaces it. Code 2 comes from onPullUpToRefresh, which advances page and appends.
        if (request.getCode() == 0) {
            records.clear();
        } else if (request.getCode() == 1) {
            listView.onRefreshComplete();
            records.clear();
        } else {
            listView.onRefreshComplete();
        }
        int count = temp.size();
        // Example: 20 rows keep both pull directions enabled, while 13 rows mean the last page, so
        // only pull-down stays enabled.
        listView.setMode(count < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

        // Day of the last row currently shown. After the clear for codes 0 and 1 the list is
        // empty, so the new page starts with its own header.
        String date = "";
        if (records.size() > 0) {
            date = records.get(records.size() - 1).getDeal_time()
                    .substring(0, 10);
        }
        markDateHeaders(date, temp);
        records.addAll(temp);
        // Called with code 0 to refresh the empty view from the final row count.
        handleEmptyState(0, records.size(), listView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps are ignored while the filter drawer is on screen.
        if (rightView.isShown())
            return;
        // Offset by one for the header row that the pull-to-refresh list places at position 0.
        EmpRecordInfo record = adapter.getRecord(position - 1);
        bundle = new Bundle();
        bundle.putParcelable(Key.INFO, record);
        bundle.putInt("is_cancel_deal", isCancelDeal);
        bundle.putString("emp_id", empId);
        bundle.putString("shop_id", shopId);
        // Request code 3 brings control back to onActivityResult, which reloads on RESULT_OK.
        CommonUtils.startActivityForResult(this, ZXSYRecordDetailActivity.class, 3, bundle);//调取详情

    }

    /**
     * Resets the drawer inputs to their defaults, with the end date set to today. It neither
     * removes chips nor reloads, so the reset takes effect on the next submit.
     */
    protected void rstLis() {
        accountEdit.setText("");
        typeAdapter.clearChecked();
        startDate = "";
        endDate = CommonUtils.getCurrentDate();
        startDateView.setText(R.string.click_set);
        endDateView.setText(endDate);
        dealType = "";
        account = "";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads with the current filters. Extras from the new intent are not read.
        super.onNewIntent(intent);
        reload();
    }

    /**
     * Same request as fetchPage, but always page 1 with code 0, and sent without buildUIDefault.
     */
    private void reload() {
        page = 1;
        RequestZXSYRecord requestZXSYRecord = new RequestZXSYRecord(
                "/deal/empdeallog");
        requestZXSYRecord.setEmp_id(empId);
        requestZXSYRecord.setShop_id(shopId);
        requestZXSYRecord.setPage(page);
        requestZXSYRecord.setPagesize(pageSize);

        if (!TextUtils.isEmpty(startDate)) {
            requestZXSYRecord.setStart_date(startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            requestZXSYRecord.setEnd_date(endDate);
        }
        if (!TextUtils.isEmpty(account)) {
            requestZXSYRecord.setAccount(account);
        }
        if (!TextUtils.isEmpty(dealType)) {
            requestZXSYRecord.setDeal_type(dealType);
        }
        NetRequest netRequest = new NetRequest(requestZXSYRecord, 0);
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-empty dates are saved.
        if (!TextUtils.isEmpty(startDate)) {
            outState.putString("sdate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            outState.putString("edate", endDate);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // getString returns null for a key that was not saved. TextUtils.isEmpty treats null
            // as empty, so a missing date is left out of later requests.
            startDate = savedInstanceState.getString("sdate");
            endDate = savedInstanceState.getString("edate");
            if (!TextUtils.isEmpty(startDate)) {
                startDateView.setText(startDate);
            }
            if (!TextUtils.isEmpty(endDate)) {
                endDateView.setText(endDate);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            // Each calendar opens with the current value. Request codes 2 and 1 route the picked
            // date back in onActivityResult.
            case R.id.lin_edate:
                bundle = new Bundle();
                bundle.putString(Key.DATE, endDate);
                bundle.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, bundle);
                break;
            case R.id.lin_sdate:
                bundle = new Bundle();
                bundle.putString(Key.DATE, startDate);
                bundle.putBoolean(Key.TYPE, true);
                CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, bundle);
                break;
            case R.id.ib_sx:
                // Toggles the filter drawer.
                if (drawerLayout.isDrawerOpen(rightView)) {
                    drawerLayout.closeDrawer(rightView);
                } else {
                    drawerLayout.openDrawer(rightView);
                }
                break;
            case R.id.bt_reset:
                rstLis();
                break;
            case R.id.bt_ok:
                submitFilter();
                break;
            case R.id.bt_close:
                drawerLayout.closeDrawer(rightView);
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    private void submitFilter() {
        // Checks run in order: start date not after today, end date not after today, then end
        // relative to start. The first failure shows a toast and leaves the filters and list
        // unchanged.
        if (!TextUtils.isEmpty(startDate) && !CommonUtils.isNotAfterToday(startDate)) {
            CommonUtils.showToast(this, "起始日期不能大于当前日期");
            return;
        }
        if (!TextUtils.isEmpty(endDate) && !CommonUtils.isNotAfterToday(endDate)) {
            CommonUtils.showToast(this, "结束日期不能大于当前日期");
            return;
        }
        if (!TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(startDate)) {
            // The order of arguments matters: endDate is tested against startDate.
            if (!CommonUtils.isDateAfter(endDate, startDate)) {
                CommonUtils.showToast(this, "结束日期必须大于起始日期");
                return;
            }
        }
        // Chips are rebuilt from scratch on each submit so that they match the new filter values.
        flowLayout.removeAllViews();
        flowLayout.setVisibility(View.GONE);
        dealType = typeAdapter.getCheckedIds();
        account = accountEdit.getText().toString().trim();

        // A single date chip with id 100 covers both dates. With only a start date, today is shown
        // as the end.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            addFilterChip(100, startDate + "至" + endDate);
        } else if (!TextUtils.isEmpty(startDate)) {
            addFilterChip(100, startDate + "至" + CommonUtils.getCurrentDate());
        } else if (!TextUtils.isEmpty(endDate)) {
            addFilterChip(100, "结束日期:" + endDate);
        }
        if (!TextUtils.isEmpty(account)) {
            addFilterChip(101, "账号:" + account);
        }
        // Each checked type gets a chip whose view id is the type id, which createChip's click
        // handler relies on.
        ArrayList<HYDJInfo> temp = typeAdapter.getCheckedTypes();
        if (temp.size() > 0) {
            for (HYDJInfo t : temp) {
                addFilterChip(t.getId(), t.getLevel_name());
            }
        }
        // The chip row is shown only when at least one filter is active.
        if (flowLayout.getChildCount() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
        }
        drawerLayout.closeDrawer(rightView);
        reload();
    }

    /**
     * 创建流式
     */
    private void addFilterChip(int id, String text) {
        // Skips an id that is already in the row, so no filter gets two chips.
        if (flowLayout.findViewById(id) == null) {
            View c = createChip(id, text);
            flowLayout.addView(c, flowLayout.getChildCount());
        }
    }

    /**
     * Tapping a chip removes it and clears the filter it stands for, chosen by view id: 100
     * empties both dates (unlike rstLis, which sets the end date to today), 101 empties the
     * account, and any other id is a type id. It then reloads.
     */
    private View createChip(int id, String text) {
        final View v = LayoutInflater.from(this)
                .inflate(R.layout.view_contact, null);
        v.setId(id);
        TextView termView = (TextView) v.findViewById(R.id.tv_name);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flowLayout.removeView(v);
                // The row is hidden once its last chip is gone.
                if (flowLayout.getChildCount() < 1) {
                    flowLayout.setVisibility(View.GONE);
                }

                switch (view.getId()) {
                    case 100:
                        startDate = "";
                        endDate = "";
                        startDateView.setText(R.string.click_set);
                        endDateView.setText(R.string.click_set);
                        break;
                    case 101:
                        account = "";
                        accountEdit.setText("");
                        break;
                    default:
                        // Maps the type id back to its grid position, unchecks it, redraws the
                        // grid and recomputes dealType from the remaining checks.
                        int position = indexOfType(view.getId());
                        typeAdapter.setChecked(position, false);
                        typeAdapter.notifyDataSetChanged();
                        dealType = typeAdapter.getCheckedIds();
                        break;
                }
                reload();
            }
        });
        termView.setText(text);
        return v;
    }
}
