/*
 * Shows the orders held in a MainOrderHead in a scrolling list and reports the order the user
 * taps. A caller passes data in with setInfo, which keeps the head and its result list. The caller
 * then calls refresh, which builds a StreamAdapter over that list and attaches it to the list view
 * bound in onCreateView. A tap reaches onItemClick, which looks up the order at that position and
 * hands it to the listener set with setResultListener.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landavan.km.BaseLazyFragment;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.StreamAdapter;
import com.landavan.km.onlinemoney.canyin.bean.MainOrder;
import com.landavan.km.onlinemoney.canyin.bean.MainOrderHead;
import com.landavan.km.util.PermissionChecker;
import com.landavan.km.view.ListViewForScrollView;

import java.util.List;

/**
 * 订单列表模块
 */
public class OrderResultFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener {
    private StreamActivity mActivity;
    private StreamAdapter adapter;
    private List<MainOrder> infos;
    private MainOrderHead info;
    private int PageIndex = 1;
    private int PageSize = 10;
    private int totalPage = 0;
    private PermissionChecker permissionChecker;
    private onResultOrder resultListener;
    @BindView(R.id.lv_order_content)
    ListViewForScrollView lv_order;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 255:
                    break;
                case 10001:

                    break;
                default:
                    break;
            }
        }
    };

    public static OrderResultFragment newInstance() {
        return new OrderResultFragment();
    }

    protected int index = 1;

    @Override
    public void lazyLoad(boolean lazy) {

    }

    /**
     * Posts message 10001 instead of acting directly, so handleMessage runs on the thread whose
     * looper the handler was created with.
     */
    public void endRefershError() {
        handler.sendEmptyMessage(10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionChecker = new PermissionChecker(getActivity());
        // The host activity must be a StreamActivity, or this cast throws ClassCastException.
        mActivity = (StreamActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_order_result, container, false);
        // Fills lv_order from the inflated view, so lv_order is only usable after this call.
        ButterKnife.bind(this, view);

        lv_order.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // infos must already be set through setInfo; the position indexes straight into it because
        // refresh built the adapter over this same list.
        MainOrder info = infos.get(position);
        if (info == null) return;
        if (resultListener != null) {
            resultListener.onResult(info);
        }
    }

    //刷新列表
    public void refresh() {
        // Returns before touching the view when setInfo has not been called yet.
        if (infos == null || infos.size() < 0) return;
        // Each call builds a new adapter from the current infos, so changes appear without reusing
        // the old adapter.
        adapter = new StreamAdapter(getContext(), infos);
        adapter.notifyDataSetChanged();
        // Needs onCreateView to have run first, otherwise lv_order is null.
        lv_order.setAdapter(adapter);
    }

    /**
     * Callback through which a tapped order leaves this fragment.
     */
    public interface onResultOrder {
        void onResult(MainOrder info);
    }

    public void setResultListener(onResultOrder resultListener) {
        this.resultListener = resultListener;
    }


    public MainOrderHead getInfo() {
        return info;
    }

    public void setInfo(MainOrderHead info) {
        this.info = info;
        // Keeps whatever getResult returns; the list is not shown until refresh is called.
        infos = info.getResult();
    }
}
