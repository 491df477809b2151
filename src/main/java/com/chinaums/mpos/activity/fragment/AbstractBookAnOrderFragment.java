/*
 * Base page that places an order with the server as soon as its activity is created, then hands
 * the outcome to one of three subclass hooks. bookOrder fills the shared request fields from the
 * page arguments, lets fillRequest add the rest, and sends the request. On success the returned
 * order id is stored under orderId in those same arguments before onBookSuccess runs. Every hook
 * receives that arguments Bundle itself, so whatever is put there travels with it to the next
 * page.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 下单页面基类：进入页面即向服务器下单（商户号、终端号、商户订单号等取自页面参数，
 * 金额、报文类型由子类填写），下单成功后订单号放入页面参数交给子类。
 */
public abstract class AbstractBookAnOrderFragment extends BaseFragment {

    /**
     * Called after the common fields are set, so a subclass can also overwrite them.
     */
    protected abstract void fillRequest(ThirdPartyBookOrderAction.Request request, Bundle bundle);

    protected abstract void onBookSuccess(ThirdPartyBookOrderAction.Response response, Bundle bundle);

    protected abstract void onBookFail(BaseResponse response, String errorCode, String errorMsg, Bundle bundle);

    protected abstract void onBookTimeout(Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_default, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, so a recreated page places the order again.
        bookOrder();
    }

    private void bookOrder() {
        ThirdPartyBookOrderAction.Request request = new ThirdPartyBookOrderAction.Request();
        request.billsMID = arguments.getString("billsMID");
        request.billsTID = arguments.getString("billsTID");
        request.merOrderId = arguments.getString("merOrderId");
        request.merOrderDesc = arguments.getString("merOrderDesc");
        request.operator = arguments.getString("operator");
        request.memo = arguments.getString("memo");
        fillRequest(request, arguments);
        // The response is parsed as ThirdPartyBookOrderAction.Response, which is why onSuccess can
        // cast it.
        sendRequest(request, NetManager.TIMEOUT.NORMAL, ThirdPartyBookOrderAction.Response.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                ThirdPartyBookOrderAction.Response booked = (ThirdPartyBookOrderAction.Response) response;
                // Stored before onBookSuccess so the subclass can read orderId from the bundle.
                arguments.putString("orderId", booked.orderId);
                onBookSuccess(booked, arguments);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                onBookFail(response, errorCode, errorMsg, arguments);
            }

            @Override
            public void onTimeout(Context context) {
                onBookTimeout(arguments);
            }
        });
    }
}
