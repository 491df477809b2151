/*
 * Lists member levels with one icon per level and lets the user add or edit levels. initViews
 * builds the shared levels list and its LevelAdapter, then fills the list from the app-wide
 * KMApp.hydjList cache or, when that is empty, requests it. netResultSuccess replaces or appends
 * to levels, points the cache at that same list and refreshes the adapter; request code 0 is a
 * plain load and code 1 a pull-to-refresh. When the chain flag is set in Prefs, the add button is
 * hidden and tapping a level does nothing.
 */
package com.landavan.km.main.members;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.HYDJInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestVIPList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 会员等级界面
 */
public class HYDJActivity extends NetBaseActivity implements OnItemClickListener,
        OnRefreshListener2<ListView> {

    /**
     * Reads the activity's levels list directly, so it must only be used after initViews
     * creates that list.
     */
    class LevelAdapter extends BaseAdapter {

        /**
         * Holds a row's icon and two text views so reused rows skip the lookups.
         */
        class LevelViewHolder {
            ImageView icon;
            TextView nameText, discountText;
        }

        private Context context;

        public LevelAdapter(Context context) {
            this.context = context;
        }

        public HYDJInfo getLevel(int i) {
            return levels.get(i);
        }

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            return getLevel(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            LevelViewHolder holder;
            if (view == null) {
                holder = new LevelViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.list_item_hydj, null);
                holder.icon = (ImageView) view.findViewById(R.id.iv_type);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.discountText = (TextView) view.findViewById(R.id.tv_zk);
                view.setTag(holder);
            } else {
                holder = (LevelViewHolder) view.getTag();
            }
            // Icons cycle by row position, for example index 7 gives 7 % 6 = 1, the second icon;
            // with six levels or fewer, each row gets a different icon.
            holder.icon.setImageResource(levelIcons[index % 6]);
            HYDJInfo level = getLevel(index);
            holder.nameText.setText(level.getLevel_name());
            holder.discountText.setText(level.getDiscount() + "折");

            return view;
        }

    }

    private PullToRefreshListView listView;

    /**
     * Created in initViews and read directly by LevelAdapter; after a successful load,
     * KMApp.hydjList refers to this same list object.
     */
    private ArrayList<HYDJInfo> levels;
    private int[] levelIcons = new int[]{R.drawable.icon_hydj1,
            R.drawable.icon_hydj2, R.drawable.icon_hydj3,
            R.drawable.icon_hydj4, R.drawable.icon_hydj5, R.drawable.icon_hydj6};
    private LevelAdapter levelAdapter;

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Only pull-down is enabled, though both refresh callbacks send the same refresh request.
        listView.setMode(Mode.PULL_FROM_START);

        levels = new ArrayList<HYDJInfo>();
        levelAdapter = new LevelAdapter(this);
        listView.setAdapter(levelAdapter);
        // A non-empty app-wide cache fills the list without a request; otherwise loadLevels
        // fetches it.
        if (KMApp.hydjList != null && KMApp.hydjList.size() > 0) {
            levels.addAll(KMApp.hydjList);
            levelAdapter.notifyDataSetChanged();
        } else {

            loadLevels();
        }

        // Chain mode hides the add button; onItemClick checks the same flag to block editing.
        if (Prefs.getInstance().getBoolean(Key.IS_CHAIN, false)) {
            findViewById(R.id.iv_jia).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        refreshLevels();

    }

    private void loadLevels() {
        RequestVIPList requestVIPList = new RequestVIPList("/member/MemberLevelList");
        // Code 0 marks the plain load, whose result replaces the list; unlike refreshLevels, it
        // does not call buildUIDefault.
        sendRequest(new NetRequest(requestVIPList, 0).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        refreshLevels();

    }

    @Override
    public void netResultFailed(ResponseFailed responseFailed, NetRequest request) {
        // Code 1 is the refresh request, so the list's onRefreshComplete() is called on both success and failure.
        if (request.getCode() == 1) {
            listView.onRefreshComplete();
        }
        // The base failure handling runs only when handleEmptyState returns false.
        if (!handleEmptyState(responseFailed.getCode(), levels.size(), listView)) {
            super.netResultFailed(responseFailed, request);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        ArrayList<HYDJInfo> loadedLevels;
        // The cast assumes every successful result is an ArrayList of levels, whatever the request
        // code.
        loadedLevels = (ArrayList<HYDJInfo>) result;
        // Codes 0 and 1 clear the list before the new levels are added; code 2 only ends the
        // refresh and appends, and any other code also appends.
        switch (request.getCode()) {
            case 1:
                listView.onRefreshComplete();
                levels.clear();
                break;
            case 2:
                listView.onRefreshComplete();
                break;
            case 0:
                levels.clear();
                break;
        }
        levels.addAll(loadedLevels);

        handleEmptyState(0, levels.size(), listView);
        // The cache now points at this activity's list, so a later clear or addition here changes
        // KMApp.hydjList too.
        KMApp.hydjList = levels;
        levelAdapter.notifyDataSetChanged();
    }

    private void refreshLevels() {
        RequestVIPList requestVIPList = new RequestVIPList("/member/MemberLevelList");
        // Code 1 marks a pull-to-refresh, so both result handlers end the list's refreshing state
        // for it.
        sendRequest(new NetRequest(requestVIPList, 1).setMethod(NetRequest.METHOD.POST).buildUIDefault());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any confirmed result reloads the list, which covers both the add screen (code 10) and
        // the edit screen (code 11).
        if (resultCode == RESULT_OK) {
            loadLevels();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydj);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (Prefs.getInstance().getBoolean(Key.IS_CHAIN, false)) {
            return;
        }

        // the list's header view takes position 0
        HYDJInfo hydjInfo = levelAdapter.getLevel(position - 1);

        Bundle bundle = new Bundle();
        bundle.putParcelable(Key.INFO, hydjInfo);
        CommonUtils.startActivityForResult(this, HYDJEditActivity.class, 11, bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Bringing this activity back with a new intent also reloads the levels.
        loadLevels();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jia:
                // Six is the most levels allowed, matching the six icons.
                if (levels.size() >= 6) {
                    CommonUtils.showToast(this, "最多设置6个等级");
                    return;
                }
                // A level type of 0, also the default when unset, opens rule setup without waiting
                // for a result; any other type opens the editor with request code 10.
                if (Prefs.getInstance().getInt(Key.MEMBER_LEVEL_TYPE, 0) == 0) {
                    CommonUtils.startActivity(this, HYDJRuleSetActivity.class);
                } else {
                    CommonUtils.startActivityForResult(this, HYDJEditActivity.class,
                            10);
                }
                break;
            case R.id.iv_yhsm:
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 10);
                CommonUtils.startActivity(this, WebAppActivity.class, bundle);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

}
