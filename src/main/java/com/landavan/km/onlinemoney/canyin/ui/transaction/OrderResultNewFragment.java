/*
 * Holds a list of orders from a MainOrderHead for a layout that uses a RecyclerView. setInfo
 * stores the head and its result list. onItemClick looks up the order at a position in that list
 * and hands it to the listener set with setResultListener. refresh only checks that the list has
 * been set, and no adapter is attached to the RecyclerView.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landavan.km.BaseLazyFragment;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.SteramOrderAdapter;
import com.landavan.km.onlinemoney.canyin.bean.MainOrder;
import com.landavan.km.onlinemoney.canyin.bean.MainOrderHead;
import com.landavan.km.util.PermissionChecker;

import java.util.List;

/**
 * 订单列表模块
 */
public class OrderResultNewFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener {
    private StreamActivity mActivity;
    private SteramOrderAdapter adapter;
    private List<MainOrder> infos;
    private MainOrderHead info;
    private int PageIndex = 1;
    private int PageSize = 10;
    private int totalPage = 0;
    private PermissionChecker permissionChecker;
    private onResultOrder resultListener;
    @BindView(R.id.lv_order_new)
    RecyclerView lv_order;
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

    public static OrderResultNewFragment newInstance() {
        return new OrderResultNewFragment();
    }

    protected int index = 1;

    @Override
    public void lazyLoad(boolean lazy) {

    }

    /**
     * Posts message 10001 rather than acting directly, so handleMessage runs on the handler's
     * looper thread.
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
        View view = inflater.inflate(R.layout.frame_order_result_new, container, false);
        // Fills lv_order from the inflated view; until this runs, lv_order is null.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // setInfo must have been called first, and position must lie within infos, or get throws.
        MainOrder info = infos.get(position);
        if (info == null) return;
        if (resultListener != null) {
            resultListener.onResult(info);
        }
    }

    public void refresh() {
        // Returns early when setInfo has not supplied a list yet.
        if (infos == null || infos.size() < 0) return;
    }

    /**
     * Callback through which a chosen order leaves this fragment.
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
        // info must not be null here, since getResult is called on it directly.
        infos = info.getResult();
    }
}
