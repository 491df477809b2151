/*
 * Shows the merchant's completed orders split into service and equipment lists and drives the
 * renewal and upgrade purchase flows. loadData, run once the activity is created, sends the order
 * request (code 0) and the shop-level request (code 4); netResultSuccess dispatches every result
 * on its request code. Upgrade runs onUpgrade (code 1), a system-choice dialog, a detail request
 * (code 2) and then the product-info screen with buy behavior 3. Renewal runs the pay button, a
 * period dialog for the selected service order, a detail request (code 3) and then
 * OrderInfoActivity with buy behavior 2 and a price picked by selectedPeriod. rootView is built
 * once and reused across onCreateView calls.
 */
package com.landavan.km.main.accountmanage.solution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.dialog.ProgramUpgradeDialog;
import com.landavan.km.bean.EquipmentSoftWareInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.OrderInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;
import com.landavan.km.net.request.RequestEquipmentSoftWareInfo;
import com.landavan.km.net.request.RequestEquipmentSoftWareList;
import com.landavan.km.net.request.RequestOrderList;
import com.landavan.km.view.OrderGoodsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderFragment extends BaseNetFragment implements OrderGoodsView.OrderActionListener {

    private View rootView;
    private LinearLayout serviceContainer;
    private LinearLayout equipmentContainer;
    /**
     * Holds only the service (type 1) order views, the ones that take part in selection and the
     * pay button; equipment views are not tracked.
     */
    private List<OrderGoodsView> orderItems = new ArrayList<OrderGoodsView>();
    private RelativeLayout xufeiLayout;
    /**
     * Compared in the code 3 branch to choose the quarterly or yearly price; the renewal dialog
     * offers only "一年", so after any pick it holds that name and the yearly price is used.
     */
    private String selectedPeriod = "三个月";

    private void showOrders(ArrayList<OrderInfo> orders) {
        // A null or empty result returns early and leaves the previous rows on screen.
        if (orders == null || orders.size() == 0) {
            return;
        }
        // Clearing the tracked views and both containers first keeps repeated loads from
        // duplicating rows.
        orderItems.clear();
        serviceContainer.removeAllViews();
        equipmentContainer.removeAllViews();
        for (int index = 0; index < orders.size(); index++) {
            OrderInfo info = orders.get(index);
            info.setCanupgrade(false);
            if (info.getOrder_type() == 1) {
                // Only the order at index 0 starts selected, and only if it is a service order;
                // for [type 2, type 1] no service order starts selected.
                if (index == 0) {
                    info.setSelected(true);
                } else {
                    info.setSelected(false);
                }
                OrderGoodsView orderView = new OrderGoodsView(rootView.getContext(), info);
                orderView.setSendOrderInfoListener(this);
                serviceContainer.addView(orderView);
                orderItems.add(orderView);
            } else if (info.getOrder_type() == 2) {
                // Equipment rows use the context-only constructor with no action listener, and the
                // end-time slot shows total_num instead of a date.
                OrderGoodsView orderView = new OrderGoodsView(rootView.getContext());
                orderView.setGoodsName(info.getName());
                orderView.setImageIcon(info.getPhoto_url());
                orderView.setTv_end_time(String.valueOf(info.getTotal_num()));
                equipmentContainer.addView(orderView);
            }
        }
    }

    private void initViews() {
        serviceContainer = (LinearLayout) rootView.findViewById(R.id.ll_service);
        equipmentContainer = (LinearLayout) rootView.findViewById(R.id.ll_equipment);
        xufeiLayout = (RelativeLayout) rootView.findViewById(R.id.rl_xufei);
        rootView.findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the first selected service order; if none is selected the tap does
                // nothing.
                for (OrderGoodsView orderView : orderItems) {
                    if (orderView.getInfo().isSelected()) {
                        ArrayList<EquipmentSoftWareInfo> list = new ArrayList<EquipmentSoftWareInfo>();
                        EquipmentSoftWareInfo info = new EquipmentSoftWareInfo();
                        // The single option carries this order's id, so the id sent in the detail
                        // request is the order's own id.
                        info.setName("一年");
                        info.setId(orderView.getInfo().getId());
                        list.add(info);
                        ProgramUpgradeDialog dialog = new ProgramUpgradeDialog(list, "请选择续费时间");
                        dialog.show(MyOrderFragment.this.getFragmentManager(), "ProgramUpgradeDiglog");
                        dialog.setListener(new ProgramUpgradeDialog.OnUpgradeSelectedListener() {
                            @Override
                            public void onSelected(EquipmentSoftWareInfo info) {
                                if (info != null) {
                                    selectedPeriod = info.getName();
                                    RequestEquipmentSoftWareInfo infoRequest = new RequestEquipmentSoftWareInfo("/merchant/GetSoftWareServiceDetail");
                                    infoRequest.setType(1);
                                    infoRequest.setId(info.getId());
                                    // Code 3 sends the detail result to the renewal branch of
                                    // netResultSuccess.
                                    NetRequest netRequest = new NetRequest(infoRequest, 3);
                                    netRequest.setMethod(NetRequest.METHOD.GET).buildUIDefault();
                                    MyOrderFragment.this.sendRequest(netRequest);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onUpgrade(OrderInfo info) {
        // The upgrade list is fetched whatever order was tapped; its result returns as code 1.
        RequestEquipmentSoftWareList request = new RequestEquipmentSoftWareList("/merchant/GetUpgradeSoftWareServiceList");
        NetRequest netRequest = new NetRequest(request, 1);
        netRequest.setMethod(NetRequest.METHOD.GET).buildUIDefault();
        sendRequest(netRequest);
    }

    @Override
    public void onSelect(OrderInfo info) {
        // Works like a radio group: the view whose order_id matches becomes selected, all others
        // are cleared, and each view redraws.
        for (OrderGoodsView orderView : orderItems) {
            if (orderView.getInfo() != null) {
                orderView.getInfo().setSelected(info.getOrder_id() == orderView.getInfo().getOrder_id());
                orderView.refreshSelected();
            }
        }
    }

    @Override
    public void lazyLoad(boolean vi) {

    }

    @Override
    public void netResultSuccess(Object results, NetRequest request) {
        // The base handler runs first; every branch below casts results to the type it expects for
        // that request code.
        super.netResultSuccess(results, request);
        if (request.getCode() == 0) {
            showOrders((ArrayList<OrderInfo>) results);
        } else if (request.getCode() == 1) {
            final ArrayList<EquipmentSoftWareInfo> infos = (ArrayList<EquipmentSoftWareInfo>) results;
            ProgramUpgradeDialog dialog = new ProgramUpgradeDialog(infos, "请选择所需要的系统");
            dialog.show(getFragmentManager(), "ProgramUpgradeDiglog");
            dialog.setListener(new ProgramUpgradeDialog.OnUpgradeSelectedListener() {
                @Override
                public void onSelected(EquipmentSoftWareInfo info) {
                    if (info != null) {
                        RequestEquipmentSoftWareInfo infoRequest = new RequestEquipmentSoftWareInfo("/merchant/GetSoftWareServiceDetail");
                        infoRequest.setType(1);
                        infoRequest.setId(info.getId());
                        // Code 2 sends the chosen system's detail to the upgrade branch.
                        NetRequest netRequest = new NetRequest(infoRequest, 2);
                        netRequest.setMethod(NetRequest.METHOD.GET).buildUIDefault();
                        MyOrderFragment.this.sendRequest(netRequest);
                    }
                }
            });
        } else if (request.getCode() == 2) {
            EquipmentSoftWareInfo info = (EquipmentSoftWareInfo) results;
            /**
             *  自主购买行为[1单购|2续费|3升级]
             */
            info.setBuybehavior(3);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Key.DATA, info);
            CommonUtils.startActivity(getActivity(), JJFAProductInfoActivity.class, bundle);
        } else if (request.getCode() == 3) {
            EquipmentSoftWareInfo info = (EquipmentSoftWareInfo) results;
            /**
             *  自主购买行为[1单购|2续费|3升级]
             */
            info.setBuybehavior(2);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Key.DATA, info);
            bundle.putString("Activity", "MyFragment");
            // "三个月" picks the quarterly price and any other period the yearly price; the number is
            // passed as a string under Key.TYPE.
            bundle.putString(Key.TYPE, String.valueOf("三个月".equals(selectedPeriod) ? info.getQuarterly_price() : info.getYear_price()));
            CommonUtils.startActivity(getActivity(), OrderInfoActivity.class, bundle);
        } else if (request.getCode() == 4) {
            try {
                // The raw result is parsed as JSON and data.level read; only 99 reveals the
                // renewal layout. A missing data object makes optInt throw, which the catch below
                // absorbs.
                JSONObject obj = new JSONObject(results.toString());
                JSONObject data = obj.optJSONObject(Key.DATA);
                int level = data.optInt("level");
                if (level == 99) {
                    xufeiLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadData() {
        RequestOrderList request = new RequestOrderList("/merchant/GetCompleOrder");
        // Code 0 routes the order list to showOrders.
        NetRequest netRequest = new NetRequest(request, 0);
        netRequest.setMethod(NetRequest.METHOD.GET).buildUIDefault();
        sendRequest(netRequest);

        RequestBaseData data = new RequestBaseData("/merchant/GetShopLevel");
        netRequest = new NetRequest(data, 4);
        // No method is set here, so this request goes out with NetRequest's default method.
        netRequest.buildUIDefault();
        sendRequest(netRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests are sent again each time the activity is created.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once; on later calls the cached view is detached
        // from its old parent, since adding a view that still has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_order, container, false);
            initViews();
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

}
