/*
 * Loads menu data and order details from the server and hands the results to empty hook methods
 * that subclasses override to update their screens. The package, activity and dish list requests
 * share one result list and a sequence counter. getDishesDataList advances the counter and clears
 * the list, and each reply compares the counter with the value captured when it was sent, dropping
 * itself if a newer list request has started. Full lists fetched without a keyword are also stored
 * in the OrderFoodHelperC singleton. Order-detail replies fill the given DownOrderView and then
 * post a message to mHandler, which calls handlerOrderDetail; mHandler is built in onCreate, so
 * startQueryOrderDetail relies on onCreate having run.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.ActivityDownModel;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.AllFoodData;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.bean.DishesTypeData;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.OrderFood;
import com.landavan.km.onlinemoney.canyin.bean.PackageData;
import com.landavan.km.onlinemoney.canyin.bean.PagingBaseData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.SingleFoodDetail;
import com.landavan.km.onlinemoney.canyin.msg.RequestAllFoodData;
import com.landavan.km.onlinemoney.canyin.msg.RequestDownloadOrderdetail;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetActivityModle;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetCategory;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetFood;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetFoodDetail;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetSetmal;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.OrderFoodHelperC;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 */
public class BaseFoodRequestActivity extends BaseNetActivity {

    /**
     * Set by startQueryOrderDetail. The response writes its food list into the order it was
     * started for, and handlerOrderDetail reads the result from here.
     */
    protected DownOrderView tempRequestData;
    /**
     * Shared result list. Each list request clears it when it starts, and the response appends to
     * it. The same instance is passed to updataFoodAdatper, so a subclass that keeps the reference
     * sees it emptied by the next request. Responses from superseded list requests are ignored.
     */
    private ArrayList<OrderFood> mDishesDataList = new ArrayList<OrderFood>();
    /**
     * Incremented by each getDishesDataList call, and each list request copies the value when it
     * is sent. Example: request A is sent with seq 1 and request B with seq 2; if A's reply
     * arrives after B was sent, 1 != 2 and A returns without touching mDishesDataList. volatile
     * makes each increment visible to whichever thread runs the reply callback.
     */
    private volatile int mListRequestSeq;
    /**
     * Created in onCreate, so it is bound to the looper of the thread running onCreate, and
     * messages posted from reply callbacks are handled there.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the code posted by startQueryOrderDetail is acted on; any other code just
                // goes to the default handling below.
                switch (msg.what) {
                    case 1000001: // order detail downloaded
                        handlerOrderDetail();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 根据当前页面Index获取列表
     *
     * @param index
     */
    public void getDishesDataList(final int index, final boolean show) {
        // Delegates with a null keyword, so the request is unfiltered and a full list reply may
        // also refresh the cache in OrderFoodHelperC.
        getDishesDataList(index, show, null);
    }

    /**
     * 根据当前页面Index获取列表
     *
     * @param index
     */
    public void getDishesDataList(final int index, boolean show, String KeyWord) {
        // The counter is advanced before the shared list is cleared, so any list request still in
        // flight is invalidated and its late reply cannot append rows into this request's result.
        mListRequestSeq++;
        if (mDishesDataList != null) {
            mDishesDataList.clear();
        }
        if (show) {
            proShow();
        }
        // index selects the kind of list: -1 requests packages, -2 requests activities, and any
        // other value is passed to RequestGetFood as the dish id. Example: getDishesDataList(3,
        // true, "tofu") sends a dish request for id 3 filtered by that keyword.
        if (index == -1) {
            requestPackage(show, KeyWord);
        } else if (index == -2) {
            requsetActivity(show, KeyWord);
        } else {
            requsetSingle(index, show, KeyWord);
        }
    }

    /**
     * 获取所有菜单数据 （活动，套餐，具体食谱）
     */
    public void getAllFoodData(final boolean show) {
        // Clearing the list here means the adapter receives only the activities from this reply.
        if (mDishesDataList != null) {
            mDishesDataList.clear();
        }
        if (show) {
            proShow();
        }
        RequestAllFoodData RequestAllFoodData = new RequestAllFoodData();

        RequestAllFoodData.setResponseHandler(new AbsHttpResponseHandler<ResponseData<AllFoodData>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<AllFoodData>>> result) {
                // The progress indicator is hidden before any check, so it is also hidden on parse
                // failure and on a null body.
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<AllFoodData> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    AllFoodData data = body.getData();
                    if (data != null) {
                        List<ActivityDownModel> activityList = data.getActivityList();
                        // Only activities are added to the shown list; packages and dishes from
                        // the same reply go only to the cache.
                        if (activityList != null && activityList.size() > 0) {
                            OrderFoodHelperC.getInstance().setAllActivityList(data.getActivityList());
                            for (ActivityDownModel datalist : activityList) {
                                Log.e("", "activitydata:" + new Gson().toJson(datalist));
                                mDishesDataList.add(new OrderFood(datalist));
                            }
                        }
                        // Called whenever data is present, even with no activities, so the
                        // subclass can show an empty list; a null data object skips the update.
                        updataFoodAdatper(mDishesDataList, show);

                        List<PackageData> setmealList = data.getSetmealList();
                        // Each cache setter runs only for a non-empty list, so an empty or missing
                        // list keeps the values cached earlier.
                        if (setmealList != null && setmealList.size() > 0) {
                            OrderFoodHelperC.getInstance().setAllPackageList(data.getSetmealList());
                        }
                        List<DishesData> foodList = data.getFoodList();
                        if (foodList != null && foodList.size() > 0) {
                            OrderFoodHelperC.getInstance().setAllDishDataList(foodList);
                        }
                    }
                } else {
                    // Any state code other than 1 is treated as a server error. The server's
                    // message is shown as a toast when it has text, and an empty or null message
                    // shows nothing.
                    String errorMessage = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage = (errorMessage.length() > Integer.MAX_VALUE) ? getString(com.landavan.km.R.string.server_error) : errorMessage;
                        Tool.toastShow(mActivity, errorMessage);
                    }
                }
                return true;
            }
        });
        RequestAllFoodData.request();
    }

    /**
     * 更新食谱列表
     *
     * @param mDishesDataList
     */
    public void updataFoodAdatper(ArrayList<OrderFood> mDishesDataList, boolean show) {

    }

    /**
     * 获取所有DishData数据
     */
    public void getAllDishesDataList() {
        // Sends id 0 with no keyword. The reply only refreshes the dish cache; it is neither added
        // to the shared list nor passed to updataFoodAdatper.
        RequestGetFood RequestGetDishesData = new RequestGetFood(0);

        RequestGetDishesData.setResponseHandler(new AbsHttpResponseHandler<ResponseData<PagingBaseData<DishesData>>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<PagingBaseData<DishesData>>>> result) {
                // Dismisses the progress indicator even though this method never shows it.
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<PagingBaseData<DishesData>> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    PagingBaseData<DishesData> data = body.getData();
                    if (data != null) {
                        List<DishesData> disheslist = data.getItems();
                        if (disheslist != null && disheslist.size() > 0) {
                            // An empty or missing item list leaves the cached dishes unchanged.
                            OrderFoodHelperC.getInstance().setAllDishDataList(disheslist);
                        }

                    }
                } else {
                    String errorMessage = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage = (errorMessage.length() > Integer.MAX_VALUE) ? getString(com.landavan.km.R.string.server_error) : errorMessage;
                        Tool.toastShow(mActivity, errorMessage);
                    }
                }
                return true;
            }
        });
        RequestGetDishesData.request();
    }

    private void requestPackage(boolean show, String KeyWord) {
        // KeyWord may be null or empty and is passed to the request unchanged.
        RequestGetSetmal RequestGetDishesData = new RequestGetSetmal(KeyWord);
        // Reads the counter value that getDishesDataList has just advanced, which ties this reply
        // to that call.
        final int seq = mListRequestSeq;

        RequestGetDishesData.setResponseHandler(new AbsHttpResponseHandler<ResponseData<PagingBaseData<PackageData>>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<PagingBaseData<PackageData>>>> result) {
                proDismiss();
                // A newer list request has started. The reply is dropped after the progress
                // indicator is hidden, because the shared list now belongs to the newer request.
                if (seq != mListRequestSeq) {
                    return true;
                }
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<PagingBaseData<PackageData>> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    PagingBaseData<PackageData> data = body.getData();
                    if (data != null) {
                        List<PackageData> disheslist = data.getItems();
                        if (disheslist != null && disheslist.size() > 0) {
                            for (PackageData datalist : disheslist) {
                                mDishesDataList.add(new OrderFood(datalist));
                            }
                            // As in requsetSingle, only a request without KeyWord replaces the cache.
                            if (TextUtils.isEmpty(KeyWord)) {
                                OrderFoodHelperC.getInstance().setAllPackageList(data.getItems());
                            }
                        }
                    }
                    // Runs for every successful reply, including one with no items, so the
                    // subclass sees the cleared list instead of stale rows.
                    updataFoodAdatper(mDishesDataList, show);
                } else {
                    String errorMessage = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage = (errorMessage.length() > Integer.MAX_VALUE) ? getString(com.landavan.km.R.string.server_error) : errorMessage;
                        Tool.toastShow(mActivity, errorMessage);
                    }
                }
                return true;
            }
        });
        RequestGetDishesData.request();
    }

    private void requsetActivity(boolean show, String KeyWord) {
        // Activities are requested with the same keyword filtering as packages.
        RequestGetActivityModle RequestGetDishesData = new RequestGetActivityModle(KeyWord);
        // Same capture as in requestPackage: the reply is matched against the counter value of the
        // getDishesDataList call that started it.
        final int seq = mListRequestSeq;

        RequestGetDishesData.setResponseHandler(new AbsHttpResponseHandler<ResponseData<PagingBaseData<ActivityDownModel>>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<PagingBaseData<ActivityDownModel>>>> result) {
                proDismiss();
                // Replies from a superseded list request are dropped here.
                if (seq != mListRequestSeq) {
                    return true;
                }
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<PagingBaseData<ActivityDownModel>> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    PagingBaseData<ActivityDownModel> data = body.getData();
                    if (data != null) {
                        List<ActivityDownModel> disheslist = data.getItems();
                        if (disheslist != null && disheslist.size() > 0) {
                            for (ActivityDownModel datalist : disheslist) {
                                mDishesDataList.add(new OrderFood(datalist));
                            }
                            // As with packages, only a request without KeyWord replaces the cached
                            // activity list.
                            if (TextUtils.isEmpty(KeyWord)) {
                                OrderFoodHelperC.getInstance().setAllActivityList(data.getItems());
                            }
                        }
                    }
                    // As for packages, the adapter is refreshed even when no activities came back.
                    updataFoodAdatper(mDishesDataList, show);
                } else {
                    String errorMessage = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage = (errorMessage.length() > Integer.MAX_VALUE) ? getString(com.landavan.km.R.string.server_error) : errorMessage;
                        Tool.toastShow(mActivity, errorMessage);
                    }
                }
                return true;
            }
        });
        RequestGetDishesData.request();
    }

    private void requsetSingle(final int index, final boolean show, String KeyWord) {
        // index and KeyWord both go to the request, and index is checked again in the reply to
        // decide whether the dish cache may be replaced.
        RequestGetFood RequestData = new RequestGetFood(index, KeyWord);
        final int seq = mListRequestSeq;

        RequestData.setResponseHandler(new AbsHttpResponseHandler<ResponseData<PagingBaseData<DishesData>>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<PagingBaseData<DishesData>>>> result) {
                proDismiss();
                // Replies from a superseded list request are dropped here.
                if (seq != mListRequestSeq) {
                    return true;
                }
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<PagingBaseData<DishesData>> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    PagingBaseData<DishesData> data = body.getData();
                    if (data != null) {
                        List<DishesData> disheslist = data.getItems();
                        if (disheslist != null && disheslist.size() > 0) {
                            for (DishesData datalist : disheslist) {
                                mDishesDataList.add(new OrderFood(datalist));
                            }
                            // id 0 without keyword is the full dish list
                            if (index == 0 && TextUtils.isEmpty(KeyWord)) {
                                OrderFoodHelperC.getInstance().setAllDishDataList(disheslist);
                            }
                        }
                    }
                    // Also runs when no dishes came back, so a filter with no match shows an empty
                    // list.
                    updataFoodAdatper(mDishesDataList, show);
                } else {
                    String errorMessage = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage = (errorMessage.length() > Integer.MAX_VALUE) ? getString(com.landavan.km.R.string.server_error) : errorMessage;
                        Tool.toastShow(mActivity, errorMessage);
                    }
                }
                return true;
            }
        });
        RequestData.request();
    }


    /**
     * Hook that receives the item list from getDishiesType; it does nothing in this class.
     */
    public void updataDishTypeList(ArrayList<DishesTypeData> tdishesType) {

    }

    /**
     * Unlike the list requests, this neither shows nor dismisses the progress indicator and has no
     * sequence check, so every successful reply reaches updataDishTypeList.
     */
    public void getDishiesType() {
        RequestGetCategory RequestGetDishesType = new RequestGetCategory();

        RequestGetDishesType.setResponseHandler(new AbsHttpResponseHandler<ResponseData<PagingBaseData<DishesTypeData>>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<PagingBaseData<DishesTypeData>>>> result) {
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<PagingBaseData<DishesTypeData>> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    PagingBaseData<DishesTypeData> data = body.getData();
                    if (data != null) {
                        // The item list is cast to ArrayList for the hook, and a null item list is
                        // passed on as null.
                        updataDishTypeList((ArrayList<DishesTypeData>) data.getItems());
                    }
                } else {
                    String errorMessage = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage = (errorMessage.length() > Integer.MAX_VALUE) ? getString(com.landavan.km.R.string.server_error) : errorMessage;
                        Tool.toastShow(mActivity, errorMessage);
                    }
                }
                return true;
            }
        });
        RequestGetDishesType.request();
    }


    /**
     * 根据FoodId 获取具体菜单详情信息
     *
     * @param mOrderFoodModel
     * @param postion
     */
    public void getSingleFoodData(final AddOrderFood mOrderFoodModel, final int postion) {
        // The progress indicator is shown unconditionally, and the reply hides it on every path.
        proShow();
        // The food id and type from the order line select which detail the server returns.
        RequestGetFoodDetail RequestAllFoodData = new RequestGetFoodDetail(mOrderFoodModel.getFoodId(), mOrderFoodModel.getFoodType());

        RequestAllFoodData.setResponseHandler(new AbsHttpResponseHandler<ResponseData<SingleFoodDetail>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<SingleFoodDetail>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<SingleFoodDetail> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    if (body.getData() != null) {
                        // The food type chooses which part of the reply is shown: 1 uses the dish
                        // info, 2 the activity info and 3 the set meal info. Any other type shows
                        // nothing.
                        switch (mOrderFoodModel.getFoodType()) {
                            case 1:
                                showUpdataDialog(body.getData().getFoodInfo(), mOrderFoodModel, postion);
                                break;
                            case 2:
                                showUpdataDialog(body.getData().getActivityInfo(), mOrderFoodModel, postion);
                                break;
                            case 3:
                                showUpdataDialog(body.getData().getSetmealInfo(), mOrderFoodModel, postion);
                                break;
                        }
                    }
                } else {
                    String errorMessage = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage = (errorMessage.length() > Integer.MAX_VALUE) ? getString(com.landavan.km.R.string.server_error) : errorMessage;
                        Tool.toastShow(mActivity, errorMessage);
                    }
                }
                return false;
            }
        });
        RequestAllFoodData.request();
    }

    /**
     * 更新详情信息
     *
     * @param data
     * @param postion
     */
    public void showUpdataDialog(DishesData data, AddOrderFood mOrderFoodModel, int postion) {

    }

    /**
     * Overload used for set meal details, which is chosen when the food type is 3.
     */
    public void showUpdataDialog(PackageData data, AddOrderFood mOrderFoodModel, int postion) {

    }

    /**
     * Overload used for activity details, which is chosen when the food type is 2.
     */
    public void showUpdataDialog(ActivityDownModel data, AddOrderFood mOrderFoodModel, int postion) {

    }

    /**
     * 开始查询订单详情
     *
     * @param tempRequestDatalist
     */
    public void startQueryOrderDetail(DownOrderView tempRequestDatalist) {
        // Stored before the request so handlerOrderDetail can reach the order object.
        tempRequestData = tempRequestDatalist;
        // The callback keeps this final copy, so the reply writes into the order it was started
        // for even if tempRequestData is replaced later.
        final DownOrderView requestData = tempRequestDatalist;
        // Without a connection the method returns without sending anything, but tempRequestData
        // already points to the new order.
        if (NetworkUtils.checkNetwordNoToast(this)) {
            proShow();
            // The request is built from the whole order object.
            RequestDownloadOrderdetail RequestDownloadOrderdetail = new RequestDownloadOrderdetail(tempRequestData);

            RequestDownloadOrderdetail.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<AddOrderFood>>>() {

                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<AddOrderFood>>>> result) {
                    proDismiss();
                    if (!result.isParseSuccess()) {
                        Log.e("", "Parse failed");
                        return true;
                    }
                    ResponseData<List<AddOrderFood>> body = getResponseBody(result);
                    if (body == null) {
                        Log.e("", "body null");
                        return true;
                    }
                    if (body.getStateCode() == 1) {
                        // The downloaded food list is stored on its own order even when a newer
                        // order has been started since.
                        requestData.setOrderFoodModeldataList(body.getData());
                        // Only the reply for the latest call signals the handler. Example: orders
                        // A and B are started in turn; A's reply fills A's list, but A !=
                        // tempRequestData, so handlerOrderDetail runs only after B's reply
                        // arrives.
                        if (requestData == tempRequestData) {
                            // Posting through mHandler makes handlerOrderDetail run on the
                            // handler's thread instead of inside the network callback.
                            mHandler.sendEmptyMessage(1000001);
                        }
                    } else {
                        String errorMessage = body.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            errorMessage = (errorMessage.length() > Integer.MAX_VALUE) ? getString(com.landavan.km.R.string.server_error) : errorMessage;
                            Tool.toastShow(BaseFoodRequestActivity.this, errorMessage);
                        }
                    }
                    return true;
                }
            });
            RequestDownloadOrderdetail.request();
        }
    }

    /**
     * 处理返回查询得来的数据
     */
    public void handlerOrderDetail() {

    }


    /**
     * 有更新操作
     */
    public void nitifyFoodDetailChange() {
    }


}
