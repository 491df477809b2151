/*
 * Shows a paged list of system messages fetched from the GetSysMsg endpoint in a pull-to-refresh
 * list. Each request carries a code that tells its result apart: 0 is the first load, 1 a
 * pull-down refresh and 2 a pull-up for the next page. Codes 0 and 1 replace msgs and code 2
 * appends. The page field is the last page asked for and goes back one when a next-page request
 * fails. Every row's title is the shop name from the user info, and the message supplies the time,
 * body and image.
 */
package com.landavan.km.main.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.MsgInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestTGXXLB;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class TGXXLBActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullListView;
    private MsgAdapter msgAdapter;
    private ArrayList<MsgInfo> msgs;
    /**
     * One-based page last requested; a reply with fewer than pageSize rows means no further pages.
     */
    private int page = 1;
    private int pageSize = 20;
    private String shopName;

    /**
     * The code comes back through the NetRequest in netResultSuccess and netResultFailed.
     */
    private void requestMsgs(int code) {
        RequestTGXXLB request = new RequestTGXXLB("/marketing/GetSysMsg");
        request.setPage(page);
        request.setPagesize(pageSize);
        sendRequest(new NetRequest(request, code).buildUIDefault());
    }

    /**
     * Binds the pull-to-refresh list and loads the first page.
     */
    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        pullListView.setOnRefreshListener(this);
        msgs = new ArrayList<>();
        msgAdapter = new MsgAdapter(this);
        pullListView.setAdapter(msgAdapter);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Same request as requestMsgs, sent with code 0 and without buildUIDefault.
        page =1 ;
        RequestTGXXLB request = new RequestTGXXLB("/marketing/GetSysMsg");
        request.setPage(page);
        request.setPagesize(pageSize);
        sendRequest(new NetRequest(request, 0));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestMsgs(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //上啦加载更多
        page++;
        requestMsgs(2);
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // Only codes 1 and 2 come from a pull gesture, so only they leave the refresh indicator
        // running.
        if (request.getCode() == 1 || request.getCode() == 2) {
            pullListView.onRefreshComplete();
        }
        if (request.getCode() == 2) {
            // Undoes the page++ so the next pull-up asks for the same page again; a failed request
            // for page 3 sets page back to 2.
            page--;
        }
        // Gets the failure code and the current row count; when it returns false, the base class
        // handles the failure.
        boolean result = handleEmptyState(failed.getCode(), msgs.size(), pullListView);
        if (!result) {
            super.netResultFailed(failed, request);
        }
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);
        // The reply for this endpoint is cast to a list of MsgInfo.
        ArrayList<MsgInfo> datas = (ArrayList<MsgInfo>) object;
        // Codes 0 and 1 clear the old rows so the first page replaces them; code 2 keeps them and
        // appends.
        switch (request.getCode()) {
            case 0:
                msgs.clear();
                break;
            case 1:
                pullListView.onRefreshComplete();
                msgs.clear();
                break;
            default:
                pullListView.onRefreshComplete();
                break;
        }
        int count = datas.size();
        // A short page turns pull-up off: 7 rows leave only pull-down, while 20 allows both. A
        // final page of exactly 20 keeps pull-up on until a later request returns fewer rows.
        if (count < pageSize) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        msgs.addAll(datas);
        // Passes code 0 with the new row count after the rows are added.
        handleEmptyState(0, msgs.size(), pullListView);
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tgxxlb);
        // shopName is read before initViews, so it is set before any row is drawn.
        shopName = getUserInfo().getShop_name();
        initViews();
    }

    /**
     * Reads the activity's msgs list directly; callers change msgs and then call
     * notifyDataSetChanged.
     */
    class MsgAdapter extends BaseAdapter{
        private Context context;

        public MsgAdapter(Context context){
            this.context = context;
        }

        public MsgInfo getMsg(int pos){
            return msgs.get(pos);
        }

        @Override
        public int getCount() {
            return msgs.size();
        }

        @Override
        public Object getItem(int position) {
            return getMsg(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_tgxx, null);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MsgInfo msg = getMsg(position);
            viewHolder.timeView.setText(msg.create_time);
            // Every row shows the same shop name as its title.
            viewHolder.titleView.setText(shopName + "");
            viewHolder.contentView.setText(msg.body);
            ImageLoader.loadDefault(TGXXLBActivity.this, msg.img, viewHolder.logoView);
            return convertView;
        }

        class ViewHolder{
            TextView timeView;
            TextView titleView;
            ImageView logoView;
            TextView contentView;
        }
    }
}
