/*
 * Shows past promotion campaigns in a pull-to-refresh list, using the same layout and row layout
 * as the current-campaign list. init hides that layout's share and history buttons, sets the
 * title, attaches the adapter and starts the first load with request code 0. Pulls send code 1,
 * and the success callback clears the list only for such refreshes. The inner adapter reads the
 * activity's list field directly, so changes to it are followed by notifyDataSetChanged.
 */
package com.landavan.km.main.promotion;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.bean.PromotionInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHDList;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

/**活动历史
 * ClassName:HDLSActivity
 */
public class HDLSActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ArrayList<PromotionInfo> list;
    private PullToRefreshListView pullToRefreshListView;
    private HistoryAdapter adapter;
    private ImageButton lshdButton;
    private TextView titleText;

    private void init() {
        // The inherited layout contains share and history buttons that have no use on this screen,
        // so both are hidden and the title text is replaced.
        findViewById(R.id.iv_share).setVisibility(View.GONE);
        lshdButton = (ImageButton) findViewById(R.id.iv_lshd);
        lshdButton.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("历史活动");

        //ListView
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The list is created before the adapter is attached and before any request is sent, so
        // the adapter and callbacks never see it null.
        list = new ArrayList<>();
        adapter = new HistoryAdapter(this);
        pullToRefreshListView.setAdapter(adapter);

        // The first fetch runs once the adapter is attached, so its result has a list to fill.
        loadList();
    }

    private void loadList() {
        RequestHDList request = new RequestHDList("/marketing/HistoryActList");
        // Code 0 marks the first load. It skips onRefreshComplete in the callbacks and appends
        // without clearing. It is built with buildUIPro, while refreshes use buildUIDefault.
        sendRequest(new NetRequest(request, 0).buildUIPro());
    }

    private void reloadList() {
        RequestHDList request = new RequestHDList("/marketing/HistoryActList");
        // Code 1 marks a refresh, so a successful reply replaces the rows instead of adding to
        // them.
        sendRequest(new NetRequest(request, 1).buildUIDefault());
    }

    /**
     * Both pull-down and pull-up reload the full history from the start.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadList();
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // onRefreshComplete() is called here only for refresh requests.
        if (request.getCode() == 1) {
            pullToRefreshListView.onRefreshComplete();
        }
        // handleEmptyState gets the failure code and the current item count. When it returns
        // false, the inherited failure handling runs instead.
        if (!handleEmptyState(failed.getCode(), list.size(), pullToRefreshListView)) {
            super.netResultFailed(failed, request);
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // Any nonzero code is treated as a refresh, so the old items are dropped before the
        // response is added.
        if (request.getCode() != 0) {
            pullToRefreshListView.onRefreshComplete();
            list.clear();
        }
        // The result is taken to be a collection of PromotionInfo, and this cast does not check
        // the element type.
        list.addAll((Collection<PromotionInfo>) result);
        // Code 0 with the new size lets the empty state follow the refreshed list. For example, an
        // empty response after a refresh gives a count of 0.
        handleEmptyState(0, list.size(), pullToRefreshListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdlb);

        init();
    }

    /**
     * 促销列表适配器
     * ClassName:HDLSActivity.HistoryAdapter
     */
    class HistoryAdapter extends BaseAdapter {

        private Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        public PromotionInfo getPromotion(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return getPromotion(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder viewHolder = null;
            // The row views are looked up only for a newly inflated row. Recycled rows get their
            // holder back from the tag.
            if (convertView == null) {
                viewHolder = new HistoryViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_hdlb, null);
                viewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_nr);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_hdsj);
                viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.tv_cjsj);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.re_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HistoryViewHolder) convertView.getTag();
            }

            PromotionInfo promotion = getPromotion(position);
            viewHolder.typeText.setText(promotion.getAct_type_desc());
            viewHolder.contentText.setText(promotion.getAct_desc());
            viewHolder.createTimeText.setText(promotion.getCreate_time());
            viewHolder.nameText.setText(promotion.getTitle());
            viewHolder.numberText.setText(String.valueOf(promotion.getNumber()));
            // Both branches set visibility because a recycled row may still be hidden from an
            // earlier item without a date.
            if(TextUtils.isEmpty(promotion.getAct_date())){
                viewHolder.timeLayout.setVisibility(View.GONE);
            }else{
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(promotion.getAct_date());
            }

            return convertView;
        }

        class HistoryViewHolder {
            TextView typeText, contentText, dateText, createTimeText, nameText, numberText;
            RelativeLayout timeLayout;
        }

    }

}
