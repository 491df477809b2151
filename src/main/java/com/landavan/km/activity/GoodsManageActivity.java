/*
 * Lists a shop's goods in two linked lists: categories on the left and, on the right, the goods of
 * the selected category. The lists are reloaded from the server on every resume. Row buttons on
 * the right edit a goods item, delete it, switch its sale status or print a barcode label for it.
 * The add button and the scan entry both open NewProductsActivity with shopgoodstype 1; the scan
 * path first looks the scanned code up on the server. Each request's response handler posts a
 * what-code to handler2 (0 status flipped, 1 deleted, 2 printed, 3 scan found), and handler2
 * updates the adapter or starts the next screen. goodsInfos, clickedPosition and goodsStatus are
 * shared between the click listeners and handler2.
 */
package com.landavan.km.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.adapter.GoodsInfoAdapter;
import com.landavan.km.activity.adapter.GoodsTypeAdapter;
import com.landavan.km.bean.GoodsByBarcodeBean;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.bean.ShopGoodsBean;
import com.landavan.km.bean.ShopGoodsInfo;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.dialog.RefuseOrderPopup;
import com.landavan.km.main.shopmanage.device.ScanDeviceActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestGoodsInfo;
import com.landavan.km.net.request.RequestGoodsPayStatus;
import com.landavan.km.net.request.RequestPrintCode;
import com.landavan.km.net.request.RequestScaCode;
import com.landavan.km.net.request.RequestdeleteGoods;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.ui.view.SimpleDividerDecoration;
import com.landavan.km.onlinemoney.canyin.util.ViewUtils;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageActivity extends NetBaseActivity {

    private Context context;
    private ImageButton backButton;
    private TextView addText;
    private Button addGoodsButton;
    /**
     * Goods of the category now shown on the right. Right-list row positions index into this list,
     * and it is reassigned whenever a category is picked or the data is reloaded.
     */
    private List<ShopGoodsInfo> goodsInfos;
    private RecyclerView leftList, rightList;
    private GoodsTypeAdapter typeAdapter;
    private GoodsInfoAdapter infoAdapter;
    private HintDialog messageDialog;
    private View spacerView;
    private RefuseOrderPopup priceDialog;
    /**
     * Full category list from the last successful load. The category click listener picks a
     * category's goods out of it by position.
     */
    private ArrayList<ShopGoodsBean> shopGoodsBeans;
    /**
     * clickedPosition is the right-list row of the last child click. goodsStatus is that row's
     * status, captured when the stop/start dialog opened and read later by handler2 case 0.
     */
    private int clickedPosition, goodsStatus;
    /**
     * Kept so the previous category listener can be removed before a reload adds a new one.
     */
    private OnItemClickListener typeClickListener;

    /**
     * A Handler made with no arguments binds to the looper of the thread that creates the
     * activity, which is the main thread. The response handlers route their list changes and
     * screen starts through it with what-codes 0 to 3.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Flips the status captured when the dialog opened: 0 becomes 1 and 1 becomes
                    // 0. Any other value leaves the row untouched and skips the redraw.
                    if (goodsStatus == 0) {
                        goodsInfos.get(clickedPosition).setStatus(1);
                    } else if (goodsStatus == 1) {
                        goodsInfos.get(clickedPosition).setStatus(0);
                    } else {
                        break;
                    }
                    // Redraws only the changed row. Change animations are off on this list, so the
                    // row updates in place.
                    infoAdapter.notifyItemChanged(clickedPosition);
                    break;
                case 1:
                    // goodsInfos 就是适配器的数据表，由适配器删除一次
                    infoAdapter.remove(clickedPosition);
                    break;
                case 2:
                    CommonUtils.showToast(GoodsManageActivity.this, "商品条码打印成功！");
                    break;

                case 3:
                    // The goods found by the scan travels in msg.obj. It is passed to
                    // NewProductsActivity as a Serializable under "goodsbysancode", with
                    // shopgoodstype 1 as on the add button.
                    GoodsByBarcodeBean goodsByBarcode = (GoodsByBarcodeBean) msg.obj;

                    Intent intent = new Intent(context, NewProductsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("shopgoodstype", 1);
                    bundle.putSerializable("goodsbysancode", goodsByBarcode);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * context must be assigned before initViews, which builds the layout managers,
     * decorations and spacer view from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_manager);
        context = GoodsManageActivity.this;
        initViews();
        messageDialog = new HintDialog(this);
    }

    /**
     * Reloads on every resume, so returning from NewProductsActivity after an add, edit or scan
     * shows fresh data. Each reload rebuilds both adapters, and the right list goes back to the
     * first category's goods.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestGoods();
    }

    private void requestGoods() {
        // The 0 given to NetRequest is the request code that netResultSuccess tests to recognise
        // the goods list.
        RequestGoodsInfo urlRequest = new RequestGoodsInfo("/shop/ShopCommodity");
        sendRequest(new NetRequest(urlRequest, 0));
    }

    private void initViews() {
        leftList = (RecyclerView) this.findViewById(R.id.rl_left);
        rightList = (RecyclerView) this.findViewById(R.id.rl_right);
        addGoodsButton = (Button) this.findViewById(R.id.btn_add_goods);
        backButton = (ImageButton) this.findViewById(R.id.iv_back);
        addText = (TextView) findViewById(R.id.tv_jia);
        leftList.setLayoutManager(new LinearLayoutManager(context));
        spacerView = new View(context);
        spacerView.setMinimumHeight(ViewUtils.dip2px(context, 50.0));
        // Dividers between rows. The following cast turns off change animations so that
        // notifyItemChanged redraws a row without a cross-fade; the right list gets the same setup
        // below.
        leftList.addItemDecoration(new SimpleDividerDecoration(context));
        ((SimpleItemAnimator) leftList.getItemAnimator()).setSupportsChangeAnimations(false);

        rightList.setLayoutManager(new LinearLayoutManager(context));
        rightList.addItemDecoration(new SimpleDividerDecoration(context));
        ((SimpleItemAnimator) rightList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Only the right list's child listener is set here. The left list's item listener is
        // attached in netResultSuccess, once categories exist.
        setupListeners();
    }

    private void setupListeners() {
        // Attached once, from onCreate. It reads goodsInfos at click time, so it always acts on
        // the category currently shown.
        rightList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                // Stored before any branch so that handler2 can find the row when the matching
                // response arrives.
                clickedPosition = position;
                switch (view.getId()) {
                    case R.id.bt_edit:
                        // shopgoodstype 2 together with goodsId opens the edit form; the two add
                        // paths use 1 instead.
                        Intent intent = new Intent(context, NewProductsActivity.class);
                        intent.putExtra("goodsId", goodsInfos.get(position).getId());
                        intent.putExtra("shopgoodstype", 2);
                        startActivity(intent);
                        break;
                    case R.id.bt_clear:
                        // Status 1 only shows a toast and status 0 asks for confirmation before
                        // deleting. Any other status does nothing.
                        if (goodsInfos.get(position).getStatus() == 1) {
                            CommonUtils.showToast(context,
                                    "销售中的商品不能删除");
                        } else if (goodsInfos.get(position).getStatus() == 0) {
                            messageDialog.setHint("温馨提示");
                            messageDialog.setTitle("是否确定删除该商品");
                            messageDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.bt_confirm:
                                            // deleteGoods sends the delete request for this goods
                                            // id.
                                            deleteGoods(goodsInfos.get(position).getId());
                                            messageDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                            messageDialog.show();
                        }
                        break;
                    case R.id.bt_stop:
                        // Captured now because handler2 flips this saved value, not the row's
                        // status at response time.
                        goodsStatus = goodsInfos.get(position).getStatus();
                        messageDialog.setHint("温馨提示");
                        if (goodsStatus == 0) {
                            messageDialog.setTitle("当前商品处于停售中状态，操作后会显示在收银员app，可售卖此商品，是否继续？");
                        } else if (goodsStatus == 1) {
                            messageDialog.setTitle("当前商品处于开售中状态，操作后该商品在收银员app会被隐藏，不能再进行销售，是否继续？");
                        }
                        messageDialog
                                .setupDialog(android.support.v4.content.ContextCompat.getColor(context,
                                        R.color.captcha_color));
                        messageDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.bt_confirm:
                                        // The goods id is read when the user confirms, using the
                                        // position captured when the dialog was set up.
                                        toggleGoodsStatus(goodsInfos.get(position).getId());
                                        messageDialog.dismiss();
                                        break;
                                }
                            }
                        });
                        messageDialog.show();
                        break;
                    case R.id.bt_print:
                        // Opens the price and quantity popup; the print request is only sent from
                        // its submit callback.
                        promptPrintCode(goodsInfos.get(position));
                        break;
                }
            }
        });
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add_goods:
                // Opens the blank add form with shopgoodstype 1 and no goods id.
                Intent intent = new Intent(context, NewProductsActivity.class);
                intent.putExtra("shopgoodstype", 1);
                startActivity(intent);
                break;
            case R.id.tv_jia:
                Bundle bundle = new Bundle();
                // Type 102 with request code 1 starts the scanner. onActivityResult does not check
                // the request code, so any RESULT_OK result is treated as a scanned code.
                bundle.putInt(Key.TYPE, 102);
                CommonUtils.startActivityForResult(this, ScanDeviceActivity.class, 1, bundle);
                break;
        }
    }

    @Override
    public void netResultSuccess(Object response, NetRequest request) {
        super.netResultSuccess(response, request);
        // Only the goods list request with code 0 is handled. A null or empty list leaves the
        // previous adapters in place.
        if (request.getCode() == 0) {
            shopGoodsBeans = (ArrayList<ShopGoodsBean>) response;
            if (shopGoodsBeans != null && shopGoodsBeans.size() > 0) {
                typeAdapter = new GoodsTypeAdapter(shopGoodsBeans, context);
                leftList.setAdapter(typeAdapter);
                // The right list starts on the first category's goods.
                goodsInfos = shopGoodsBeans.get(0).getCommoditys();
                // Each resume reloads, so without this removal a single tap would run every
                // listener added so far.
                if (typeClickListener != null) {
                    leftList.removeOnItemTouchListener(typeClickListener);
                }
                typeClickListener = new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Taps are ignored while the right list is still scrolling or settling, so
                        // the goods list is not swapped mid-scroll.
                        if (rightList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            //记录用户选择了哪个分类
                            typeAdapter.selected = true;
                            //设置选择的index
                            typeAdapter.setSelectedPosition(position);
                            // The reference now points at the picked category's list, and every
                            // later row action works on it.
                            goodsInfos = shopGoodsBeans.get(position).getCommoditys();
                            refreshGoodsList();
                        }
                    }
                };
                leftList.addOnItemTouchListener(typeClickListener);
                // A fresh adapter on each load drops any state kept by the one built on the
                // previous resume.
                infoAdapter = new GoodsInfoAdapter(goodsInfos, context);
                rightList.setAdapter(infoAdapter);
            }
        }
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        super.netResultFailed(failed, request);
    }

    private void refreshGoodsList() {
        // setNewData points the adapter at the chosen category's list, so later removes and status
        // changes apply to that list.
        infoAdapter.setNewData(goodsInfos);
        infoAdapter.notifyDataSetChanged();
    }

    private void deleteGoods(int id) {
        // The loading indicator is dismissed first thing in onHandle, whatever the outcome.
        showLoading();
        RequestdeleteGoods requestGoodsDel = new RequestdeleteGoods(id);
        requestGoodsDel.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            @Override
            protected boolean onHandle(
                    ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                dismissLoading();
                // onHandle returns true for a parse failure or a missing body, and false once a
                // body has been handled, whether it reports success or failure.
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<String> response = getResponseBody(result);
                if (response != null) {
                    if (response.getState()) {
                        // On success, handler2 case 1 removes the row at clickedPosition. On
                        // failure, the server's message is shown as a toast, but only when it is
                        // not empty.
                        handler2.sendEmptyMessage(1);
                    } else {
                        String error = response.getErrorMessage();
                        if (!TextUtils.isEmpty(error)) {
                            if (error.length() > Integer.MAX_VALUE) {
                                error = context.getString(R.string.server_error);
                            }
                            CommonUtils.showToast(context,
                                    error);
                        }
                    }
                } else {
                    Log.e("", "body null");
                    return true;
                }
                return false;
            }
        });
        requestGoodsDel.request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The scanner sends its result string back under Key.DATA.
            String result = data.getStringExtra(Key.DATA);
            sendScanRequest(result);
        }
    }

    /**
     * Unlike the other requests, this one shows no loading indicator. On success it sends message
     * 3 with the goods found for the code, and handler2 opens the add form with it.
     */
    private void sendScanRequest(String data) {
        RequestScaCode requestGoodsScan = new RequestScaCode(data);
        requestGoodsScan
                .setResponseHandler(new AbsHttpResponseHandler<ResponseData<GoodsByBarcodeBean>>() {
                    @Override
                    protected boolean onHandle(
                            ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<GoodsByBarcodeBean>>> result) {
                        if (!result.isParseSuccess()) {
                            Log.e("", "Parse failed");
                            return true;
                        }
                        ResponseData<GoodsByBarcodeBean> response = getResponseBody(result);
                        if (response != null) {
                            if (response.getState()) {
                                GoodsByBarcodeBean goodsByBarcodeBean = response.getData();
                                Message message = handler2.obtainMessage();
                                message.what = 3;
                                message.obj = goodsByBarcodeBean;
                                handler2.sendMessage(message);
                            } else {
                                String error = response.getErrorMessage();
                                if (!TextUtils.isEmpty(error)) {
                                    if (error.length() > Integer.MAX_VALUE) {
                                        error = context.getString(R.string.server_error);
                                    }
                                    CommonUtils.showToast(context,
                                            error);
                                }
                            }
                        } else {
                            Log.e("", "body null");
                            return true;
                        }
                        return false;
                    }
                });
        requestGoodsScan.request();
    }

    /**
     * Asks the server to switch the goods between on sale and stopped. On success, handler2 case 0
     * flips the local status from goodsStatus instead of reloading the list.
     */
    private void toggleGoodsStatus(final int id) {
        showLoading();
        RequestGoodsPayStatus requestGoodsPayStatus = new RequestGoodsPayStatus(id);
        requestGoodsPayStatus
                .setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
                    @Override
                    protected boolean onHandle(
                            ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                        dismissLoading();
                        if (!result.isParseSuccess()) {
                            Log.e("", "Parse failed");
                            return true;
                        }
                        ResponseData<String> response = getResponseBody(result);
                        if (response != null) {
                            if (response.getState()) {
                                handler2.sendEmptyMessage(0);
                            } else {
                                String error = response.getErrorMessage();
                                if (!TextUtils.isEmpty(error)) {
                                    if (error.length() > Integer.MAX_VALUE) {
                                        error = context.getString(R.string.server_error);
                                    }
                                    CommonUtils.showToast(context,
                                            error);
                                }
                            }
                        } else {
                            Log.e("", "body null");
                            return true;
                        }
                        return false;
                    }
                });
        requestGoodsPayStatus.request();
    }

    private void promptPrintCode(final ShopGoodsInfo goodsInfo) {
        // A new popup is built for every print and bound to this goods item.
        priceDialog = new RefuseOrderPopup(this, goodsInfo);
        priceDialog.setListener(new RefuseOrderPopup.OnRefuseListener() {
            @Override
            public void onSubmit(String price, String inventoryStr) {
                // An empty inventory makes submit a no-op. If either value fails to parse, for
                // example price "" or count "2.5", nothing is sent. Price "12.5" with count "3"
                // sends a label request with 12.5 and 3.
                if (!TextUtils.isEmpty(inventoryStr)) {
                    double shopPrice;
                    int count;
                    try {
                        shopPrice = Double.parseDouble(price);
                        count = Integer.parseInt(inventoryStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendPrintCode(goodsInfo.getId(), shopPrice, count);
                }
            }
        });
        priceDialog.show();
    }

    /**
     * Success only shows a toast through handler2 case 2; the list is not changed.
     */
    private void sendPrintCode(int id, double price, int count) {
        showLoading();
        RequestPrintCode requestPrintCode = new RequestPrintCode(id, price, count);
        requestPrintCode
                .setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
                    @Override
                    protected boolean onHandle(
                            ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                        dismissLoading();
                        if (!result.isParseSuccess()) {
                            Log.e("", "Parse failed");
                            return true;
                        }
                        ResponseData<String> response = getResponseBody(result);
                        if (response != null) {
                            if (response.getState()) {
                                handler2.sendEmptyMessage(2);
                            } else {
                                String error = response.getErrorMessage();
                                if (!TextUtils.isEmpty(error)) {
                                    if (error.length() > Integer.MAX_VALUE) {
                                        error = context.getString(R.string.server_error);
                                    }
                                    CommonUtils.showToast(context,
                                            error);
                                }
                            }
                        } else {
                            Log.e("", "body null");
                            return true;
                        }
                        return false;
                    }
                });
        requestPrintCode.request();
    }
}
