/*
 * Shows the shop's promotion campaigns in a pull-to-refresh list loaded from the server. init
 * attaches the adapter and starts the first load with request code 0. Later pulls send the same
 * request with code 1. The success callback uses that code to decide whether to clear the list
 * before adding the response. The inner adapter reads the activity's list field directly, so every
 * change to it must be followed by notifyDataSetChanged. The toolbar opens the history screen or
 * shares a message built from the first campaign.
 */
package com.landavan.km.main.promotion;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.bean.PromotionInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHDList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

/**活动列表
 * ClassName:HDLBActivity
 */
public class HDLBActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Backing store shared with the adapter, which keeps no copy of its own. It is created in init
     * before any request is sent, so the result callbacks can use it without a null check.
     */
    private ArrayList<PromotionInfo> list;
    private PullToRefreshListView pullToRefreshListView;
    private PromotionAdapter adapter;

    private void init() {
        //ListView
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        pullToRefreshListView.setOnRefreshListener(this);
        // Only the pull-from-start gesture is enabled in this mode.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list = new ArrayList<>();
        adapter = new PromotionAdapter(this);
        pullToRefreshListView.setAdapter(adapter);

        // The first fetch starts only after the list and adapter exist, so its result always has
        // somewhere to go.
        loadList();
    }

    private void loadList() {
        RequestHDList request = new RequestHDList("/marketing/ActList");
        // Request code 0 marks the first load. The callbacks use it to skip onRefreshComplete and,
        // on success, to append without clearing. This load is built with buildUIPro, while
        // refreshes use buildUIDefault.
        sendRequest(new NetRequest(request, 0).buildUIPro());
    }

    private void reloadList() {
        RequestHDList request = new RequestHDList("/marketing/ActList");
        // Code 1 marks a refresh, which the success callback answers by clearing the list before
        // adding the new items.
        sendRequest(new NetRequest(request, 1).buildUIDefault());
    }

    /**
     * Both pull-down and pull-up reload the full list from the start, so there is no paging.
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
        // onRefreshComplete() is called here only for refresh requests, never for the first load.
        if (request.getCode() == 1) {
            pullToRefreshListView.onRefreshComplete();
        }
        // handleEmptyState gets the failure code and the number of items already shown. Only when
        // it returns false does the inherited failure handling run.
        if (!handleEmptyState(failed.getCode(), list.size(), pullToRefreshListView)) {
            super.netResultFailed(failed, request);
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // Any nonzero code counts as a refresh, so the old rows are dropped and the response
        // replaces them. For code 0 the items are appended to the list, which is still empty at
        // the first load.
        if (request.getCode() != 0) {
            pullToRefreshListView.onRefreshComplete();
            list.clear();
        }
        // The result for this request is taken to be a collection of PromotionInfo, and this cast
        // does not check the element type.
        list.addAll((Collection<PromotionInfo>) result);
        // Code 0 is passed together with the new size, so the empty state follows the refreshed
        // list. For example, a response with no items gives a count of 0 after a refresh.
        handleEmptyState(0, list.size(), pullToRefreshListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdlb);

        init();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lshd:
                CommonUtils.startActivity(this, HDLSActivity.class);
                break;
            case R.id.iv_share:
                String shopName=getUserInfo().getShop_name();
                // When at least one campaign is loaded, the share text names the first one's
                // description. Otherwise a generic text is used.
                String content = list!=null&&list.size()>0
                        ? "各种优惠活动，尽在星橙。最新推出 "+list.get(0).getAct_desc()+" 特惠活动，还有更多类型活动请点击查看"
                        : "各种优惠活动，尽在星橙。还有更多类型活动请点击查看。";
                // The share link carries the current user's shop id as a query parameter.
                String url="https://m.promo.example/usershare/actlist?shop_id="+getUserInfo().getShop_id();
                String image="http://img.promo.example/content/images/common/share/act_b.png";
                share(shopName,content,url,image);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * 促销列表适配器
     * ClassName:HDLBActivity.PromotionAdapter
     */
    class PromotionAdapter extends BaseAdapter {

        private Context context;

        public PromotionAdapter(Context context) {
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
            // The position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PromotionViewHolder viewHolder = null;
            // The row is inflated and its child views looked up only when nothing is recycled. The
            // holder stored as the tag is reused afterwards.
            if (convertView == null) {
                viewHolder = new PromotionViewHolder();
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
                viewHolder = (PromotionViewHolder) convertView.getTag();
            }

            PromotionInfo promotion = getPromotion(position);
            viewHolder.typeText.setText(promotion.getAct_type_desc());
            viewHolder.contentText.setText(promotion.getAct_desc());
            viewHolder.createTimeText.setText(promotion.getCreate_time());
            viewHolder.nameText.setText(promotion.getTitle());
            viewHolder.numberText.setText(String.valueOf(promotion.getNumber()));
            // Visibility is set in both branches because a recycled row may still be hidden from
            // an earlier item that had no date.
            if(TextUtils.isEmpty(promotion.getAct_date())){
                viewHolder.timeLayout.setVisibility(View.GONE);
            }else{
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(promotion.getAct_date());
            }

            return convertView;
        }

        class PromotionViewHolder {
            TextView typeText, contentText, dateText, createTimeText, nameText, numberText;
            RelativeLayout timeLayout;
        }

    }

}
