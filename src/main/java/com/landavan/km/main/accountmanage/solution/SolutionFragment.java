/*
 * Shows a grid of equipment and software entries fetched from the server, keeping only the entries
 * flagged to be shown. onCreateView inflates the root view once and reuses it afterwards,
 * onActivityCreated attaches the adapter and calls loadData, and netResultSuccess filters the list
 * returned for request code 0 and hands it to the adapter.
 */
package com.landavan.km.main.accountmanage.solution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.EquipmentSoftWareInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestEquipmentSoftWareList;

import java.util.ArrayList;
import java.util.Iterator;

public class SolutionFragment extends BaseNetFragment {
    private GridView gridView;
    private View rootView;
    private ProductAdapter adapter;

    /**
     * Code 0 is the list request sent by loadData.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        switch (request.getCode()) {
            case 0:
                ArrayList<EquipmentSoftWareInfo> list = (ArrayList<EquipmentSoftWareInfo>) result;

                // A null or empty result leaves the adapter's current products as they were.
                if (null != list && list.size() != 0) {
                    // only keep entries marked as shown
                    Iterator<EquipmentSoftWareInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        // Removal goes through the iterator because removing from the list inside
                        // a for-each loop would throw ConcurrentModificationException.
                        if (!iterator.next().isshow()) {
                            iterator.remove();
                        }
                    }
                    if (adapter != null) {
                        adapter.setProducts(list);
                    }
                }
                break;
        }
    }

    @Override
    public void lazyLoad(boolean isSupperVisibie) {

    }

    public void loadData() {
        RequestEquipmentSoftWareList past = new RequestEquipmentSoftWareList(
                "/merchant/GetEquipmentSoftWareList");

        sendRequest(new NetRequest(past, 0).setMethod(NetRequest.METHOD.GET)
                .buildUIDefault());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is kept across view recreation and reattached to the grid; gridView is
        // already set because onCreateView runs before onActivityCreated.
        if (adapter == null) {
            adapter = new ProductAdapter();
        }
        gridView.setAdapter(adapter);
        loadData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_solution, container, false);

            gridView = (GridView) rootView.findViewById(R.id.gv_jjfa);
        } else {
            // the cached view must be detached before it is returned again
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }


        return rootView;
    }
}
