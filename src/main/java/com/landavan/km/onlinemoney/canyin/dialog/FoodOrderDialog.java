/*
 * Builds a modal dialog for ordering one dish and reports the configured order line to a listener.
 * The dialog lists the dish's standards, its taste groups (each with its own option grid) and its
 * materials, and shows a price label that is kept current. Each selection change and each quantity
 * edit posts COUNT_PRICE to a Handler, which reads the chosen standard, the chosen materials and
 * the quantity field again and recomputes the label. On confirm the quantity and a required
 * standard are checked, and an AddOrderFood is created or updated with unit price, count, total,
 * standard, materials and tastes. It is passed to onResultListener and the dialog closes. Taste
 * choices are shared between the grids and the final result through isChooseData, keyed by the
 * taste id as text.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.DishStandardAdapter;
import com.landavan.km.onlinemoney.canyin.adapter.NestFullListViewAdapter;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DishesDetail;
import com.landavan.km.onlinemoney.canyin.bean.FoodBean;
import com.landavan.km.onlinemoney.canyin.bean.MaterialDetail;
import com.landavan.km.onlinemoney.canyin.bean.StandardDetail;
import com.landavan.km.onlinemoney.canyin.bean.TasteDetail;
import com.landavan.km.onlinemoney.canyin.ui.view.FlowTagLayout;
import com.landavan.km.onlinemoney.canyin.ui.view.GridViewForItem;
import com.landavan.km.onlinemoney.canyin.ui.view.NestFullListView;
import com.landavan.km.onlinemoney.canyin.ui.view.NestFullViewHolder;
import com.landavan.km.onlinemoney.canyin.util.AccuracyUtils;
import com.landavan.km.onlinemoney.canyin.util.SelectionManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves as the click listener for the cancel, confirm, add and reduce buttons wired in
 * initAction, and onClick routes by view id.
 */
public class FoodOrderDialog implements View.OnClickListener {
    /**
     * ADD_FOOD and UPDATA_FOOD are accepted by the Handler but do nothing. COUNT_PRICE prices
     * standard plus materials times count, and COUNT_NUMBER_PRICE prices the raw food price times
     * count.
     */
    private static final int ADD_FOOD = 0x01;
    private static final int UPDATA_FOOD = 0x02;
    private static final int COUNT_PRICE = 0x03;
    private static final int COUNT_NUMBER_PRICE = 0x04;
    /**
     * Taste groups of the dish, taken from the dish data in initTaste and passed to the taste list
     * adapter. May be null when the dish has none.
     */
    private List<TasteDetail> mDataList;
    private Dialog mAlertDialog;
    private View mRootView;
    private FlowTagLayout food_standard;
    private NestFullListView food_taste;
    private FlowTagLayout food_material;
    private EditText foot_number;
    private TextView food_price;
    private TextView tv_hint;
    /**
     * Material options of the dish. Positions stored by mMaterialSelectionManager index into this
     * list. It is replaced by an empty list when the dish has none, so MarndAdapter reports zero
     * items instead of failing.
     */
    private List<MaterialDetail> mDishesMaterialModelList;
    private MarndAdapter mMarndAdapter;
    private DishStandardAdapter mDishStandardAdapter;
    /**
     * Standards of the dish, sorted in place in initStandList. Positions held by
     * mStandSelectionManager refer to this sorted order, so getStand must read from this list and
     * not from an unsorted copy.
     */
    private List<StandardDetail> mDishesStandardList;
    /**
     * getStand reads only the first position from this manager's set, while getMaterial below
     * collects every position from the material manager's set.
     */
    private SelectionManager mStandSelectionManager;
    private SelectionManager mMaterialSelectionManager;
    /**
     * Maps a taste group id (as text) to the option text chosen in that group, or to null once
     * that option is clicked again. A key that was ever set stays present, which matters to
     * getFinalTaste.
     */
    private Map<String, String> isChooseData = new HashMap<>();
    private int foodId;
    private int type;

    /**
     * Without a listener, confirm still validates and builds the model, but the result goes
     * nowhere before the dialog closes.
     */
    public void setResultListener(onResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private onResultListener resultListener;
    private Handler mHandler;
    private FoodBean mFoodBean;
    private Activity mContext;

    /**
     * Reads the food id from the dish data and then builds the whole dialog in init, so both data
     * and its dish data must be non-null here.
     */
    public FoodOrderDialog(Activity context, FoodBean data) {
        mFoodBean = data;
        this.mContext = context;
        foodId = mFoodBean.getmDishesData().getFoodId();
        init(context);
    }

    /**
     * Leaves the dialog and views unset. On such an instance isShow returns false and dismiss does
     * nothing.
     */
    public FoodOrderDialog() {
    }

    /**
     * Keeps the given order line so that confirm updates this same object, keeping its client id
     * and name, instead of creating a new one.
     */
    public FoodOrderDialog(Activity context, AddOrderFood foodOrderModel) {
        mOrderFoodModel = foodOrderModel;
        this.mContext = context;
        foodId = mOrderFoodModel.getFoodId();
        init(context);
    }

    private ScrollView root_sc;

    /**
     * Views must be looked up in initView before initAction and initBaseView touch them. The
     * Handler is created last, which works because initBaseView writes the starting quantity
     * before it attaches the text watcher, so no message is posted during setup.
     */
    private void init(Activity context) {
        mAlertDialog = new Dialog(context, R.style.BaseDialogTheme);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = View.inflate(context, R.layout.dialog_food_order_input, null);
        initView(mRootView);
        initAction(mRootView);
        initBaseView();
        // A Handler built without a Looper argument binds to the calling thread's looper, so price
        // updates run on the UI thread after the event that posted them.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ADD_FOOD:
                        break;
                    case UPDATA_FOOD:
                        break;
                    case COUNT_PRICE:
                        StandardDetail mStand = getStand();
                        List<MaterialDetail> selectMaterialList = getMaterial();
                        // With no standard selected, the base price comes from getFoodPrice,
                        // rounded by Tool.to2 and parsed back to float. Otherwise the selected
                        // standard's price is used. For example, a standard of 12.5 plus materials
                        // of 2.0 and 1.5 gives 16.0 before the count is applied.
                        float mFirstPrice = mStand == null ? Float.parseFloat(Tool.to2(getFoodPrice())) : mStand.getStandardPrice();
                        float mSecondPrice = getMaterialPrice(selectMaterialList);
                        float mThirdResult = mFirstPrice + mSecondPrice;
                        // An empty quantity field counts as 0. Text that is not a whole number,
                        // such as ".", makes Integer.valueOf throw NumberFormatException.
                        int foodNumber = 0;
                        String food_numberCahe = foot_number.getText().toString().trim();
                        if (!TextUtils.isEmpty(food_numberCahe)) {
                            foodNumber = Integer.valueOf(food_numberCahe);
                        }
                        Double res = AccuracyUtils.getResult(mThirdResult, foodNumber).doubleValue();
                        food_price.setText("¥" + Tool.to2(res.floatValue()));
                        break;
                    case COUNT_NUMBER_PRICE:
                        int foodNumber2 = 0;
                        String food_numberCahe2 = foot_number.getText().toString().trim();
                        if (!TextUtils.isEmpty(food_numberCahe2)) {
                            foodNumber2 = Integer.valueOf(food_numberCahe2);
                        }
                        // Uses the stored food price directly, with no discount, standard or
                        // materials.
                        food_price.setText("¥" + Tool.to2(AccuracyUtils.getResult(mFoodBean.getmDishesData().getFoodPrice(), foodNumber2).floatValue()));
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private LinearLayout taste_header;
    private LinearLayout marn_header;

    private LinearLayout stand_header;

    /**
     * Sets the quantity to 1 and the first price label. Without standards it shows the food price,
     * discounted only when the discount is strictly between 0 and 10; for example, 20 with
     * discount 8 shows 20 × 8 / 10 = 16. With standards it shows the cheapest standard's price.
     */
    private void initBaseView() {
        foot_number.setText("1");
        List<StandardDetail> standardDetail = mFoodBean.getmDishesData().getStandardDetail();
        if (standardDetail == null || standardDetail.size() <= 0) {
            //没有规格时，显示价格是原价或者折扣价
            DishesDetail mDishesDetail = mFoodBean.getmDishesData();
            double price = mDishesDetail.getFoodPrice();
            //有折扣时折扣价，没折扣原价
            if (mDishesDetail.getDiscount() > 0.0f && mDishesDetail.getDiscount() < 10.0) {
                //折扣
                price = price * mDishesDetail.getDiscount() / 10f;
            }
            food_price.setText("¥" + Tool.to2(price));
        } else {
            food_price.setText("");
            // This index is taken before initStandList sorts the list, but it points at the same
            // cheapest standard object either way, so the shown price matches the one that is
            // later pre-selected.
            int indext = getDefaulStandPostion(mFoodBean.getmDishesData().getStandardDetail());
            StandardDetail model;
            if (indext != -1) {
                model = mFoodBean.getmDishesData().getStandardDetail().get(indext);
                food_price.setText("¥" + Tool.to2(model.getStandardPrice()));
            }

        }
        tv_hint.setText(mFoodBean + "" != null ? mFoodBean.getmDishesData().getFoodName() : "");
        // Sections are filled in the order standards, tastes, materials. Each hides its header
        // when the dish has no entries of that kind.
        initStandList(mFoodBean);
        initTaste(mFoodBean);
        initMaterial(mFoodBean);
        //设置监听
        foot_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing the field, recomputes the label, and an empty field
                // yields a count of 0.
                mHandler.sendEmptyMessage(COUNT_PRICE);
            }
        });

    }

    //返回默认的价格规格位置
    private int getDefaulStandPostion(List<StandardDetail> standardDetail) {
        if (standardDetail == null || standardDetail.size() <= 0) {
            return -1;

        }
        StandardDetail mStandardDetail = null;
        float defaultPrice = 0.0f;
        int pos = -1;
        for (int i = 0; i < standardDetail.size(); i++) {
            mStandardDetail = standardDetail.get(i);
            if (i == 0) {
                defaultPrice = mStandardDetail.getStandardPrice();
                pos = 0;
            } else {
                float price = mStandardDetail.getStandardPrice();
                if (defaultPrice >= price) {
                    defaultPrice = price;
                    pos = i;
                }
            }
        }
        return pos;
    }

    /**
     * Food types -1 and -2 return early, before the adapter, selection manager or click listener
     * are set up. mMaterialSelectionManager then stays null, getMaterial returns an empty list,
     * and no material cost enters any price.
     */
    private void initMaterial(FoodBean data) {
        if (data.getFoodType()==-1||data.getFoodType()==-2){
            return;
        }
        DishesDetail mDishesDetail = data.getmDishesData();
        if (mDishesDetail != null) {
            mDishesMaterialModelList = mDishesDetail.getMaterialDetail();
            if (mDishesMaterialModelList == null || mDishesMaterialModelList.size() == 0) {
                marn_header.setVisibility(View.GONE);
            }
            if (mDishesMaterialModelList == null) {
                mDishesMaterialModelList = new ArrayList<>();
            }
            // The adapter and its selection manager are created only once, so calling this again
            // keeps the existing material selection.
            if (mMarndAdapter == null) {
                mMarndAdapter = new MarndAdapter();
                mMaterialSelectionManager = new SelectionManager(mMarndAdapter, true);
                mMaterialSelectionManager.startAtionMode();
            }

            food_material.setAdapter(mMarndAdapter);
        }
        food_material.setOnItemClickListener(new FlowTagLayout.OnItemClickListener() {
            @Override
            public void OnItemClick(FlowTagLayout view, View child, int position) {
                // setItemtNegation toggles the clicked position, and the price is then recomputed
                // with the new material set.
                mMaterialSelectionManager.setItemtNegation(position);
                mHandler.sendEmptyMessage(COUNT_PRICE);
            }
        });

    }

    /**
     * Skips food types -1 and -2 in the same way as initMaterial, which leaves
     * mStandSelectionManager null, so getStand returns null and prices fall back to getFoodPrice.
     */
    private void initStandList(FoodBean data) {
        if (data.getFoodType()==-1||data.getFoodType()==-2){
            return;
        }
        DishesDetail mDishesDetail = data.getmDishesData();
        if (mDishesDetail != null) {
            mDishesStandardList = mDishesDetail.getStandardDetail();
            if (mDishesStandardList != null) {
                // Sorting uses StandardDetail's natural ordering and reorders this list in place.
                // All later positions refer to the sorted order.
                Collections.sort(mDishesStandardList);
            }
            if (mDishesStandardList == null || mDishesStandardList.size() == 0) {
                stand_header.setVisibility(View.GONE);
            }
            if (mDishesStandardList == null) {
                mDishesStandardList = new ArrayList<>();
            }
            if (mDishStandardAdapter == null) {
                mDishStandardAdapter = new DishStandardAdapter(mDishesStandardList, mContext);
                mStandSelectionManager = new SelectionManager(mDishStandardAdapter, false);
                mDishStandardAdapter.setSelectionManager(mStandSelectionManager);
                //找出默认价格最便宜的使其选中,找出最低价格和该最低价格对应的standid
                int pos = getDefaulStandPostion(mDishesStandardList);
                if (pos != -1) {
                    mStandSelectionManager.setItemtNegation(pos);
                }
                mStandSelectionManager.startAtionMode();

            }
            food_standard.setAdapter(mDishStandardAdapter);
        }
        food_standard.setOnItemClickListener(new FlowTagLayout.OnItemClickListener() {
            @Override
            public void OnItemClick(FlowTagLayout view, View child, int position) {
                mStandSelectionManager.setItemtNegation(position);
                mHandler.sendEmptyMessage(COUNT_PRICE);
            }

        });

    }

    /**
     * Unlike the standard and material sections, tastes are filled for every food type.
     */
    private void initTaste(FoodBean data) {
        DishesDetail mDishesDetail = data.getmDishesData();
        if (mDishesDetail != null) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList = mDishesDetail.getTasteDetail();
        }
        if (mDataList == null || mDataList.size() == 0) {
            taste_header.setVisibility(View.GONE);
        }

        // Each taste group row builds its own grid, adapter and selection manager when it is
        // bound. A rebind starts a fresh selection manager, and the choice kept in isChooseData is
        // what still marks the option.
        food_taste.setAdapter(new NestFullListViewAdapter<TasteDetail>(R.layout.item_orderfood_header_flavor, mDataList) {
            @Override
            public void onBind(int pos, final TasteDetail tempData, NestFullViewHolder holder) {
                holder.setText(R.id.group_name, tempData.getTasteName());
                GridViewForItem taste_grid = (GridViewForItem) holder.getView(R.id.taste_grid);

                final List<String> tasteList = new ArrayList<>();

                String tasteContent = tempData.getTasteContent();
                // Options are separated by "/". For example, "mild/medium/hot" becomes three
                // options in that order.
                String[] split = tasteContent.split("/");
                if (split != null) {
                    for (String temp : split) {
                        tasteList.add(temp);
                    }
                }
                final TasteItemAdapter mTasteItemAdapter = new TasteItemAdapter(tempData.getTasteId() + "", tasteList);
                final SelectionManager mSelectionManager = new SelectionManager(mTasteItemAdapter, false);
                mTasteItemAdapter.setSelectionManager(mSelectionManager);
                mSelectionManager.startAtionMode();
                taste_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The selection state is checked before toggling. Clicking an already
                        // selected option stores null for the group, and any other click stores
                        // that option's text. For example, with group 5 and options [mild, hot],
                        // clicking hot sets "5" to "hot".
                        if (mSelectionManager.isItemSelect(position)) {
                            isChooseData.put("" + tempData.getTasteId(), null);
                        } else {
                            isChooseData.put("" + tempData.getTasteId(), tasteList.get(position));
                        }
                        mSelectionManager.setItemtNegation(position);
                        // Taste does not enter the price formula; the message just refreshes the
                        // label with the current standard, materials and count.
                        mHandler.sendEmptyMessage(COUNT_PRICE);
                    }
                });

                taste_grid.setAdapter(mTasteItemAdapter);

            }
        });

    }

    private void initAction(View rootView) {
        rootView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.bt_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.icon_reduce).setOnClickListener(this);
        rootView.findViewById(R.id.icon_add).setOnClickListener(this);
    }

    /**
     * Each lookup casts to a fixed widget type, so the layout must provide these ids with matching
     * view classes or a ClassCastException is thrown.
     */
    private void initView(View rootView) {
        foot_number = (EditText) rootView.findViewById(R.id.foot_number);
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        food_standard = (FlowTagLayout) rootView.findViewById(R.id.food_standard);
        food_taste = (NestFullListView) rootView.findViewById(R.id.food_taste);
        food_material = (FlowTagLayout) rootView.findViewById(R.id.food_material);
        food_price = (TextView) rootView.findViewById(R.id.food_price);
        taste_header = (LinearLayout) rootView.findViewById(R.id.taste_header);
        marn_header = (LinearLayout) rootView.findViewById(R.id.marn_header);
        stand_header = (LinearLayout) rootView.findViewById(R.id.stand_header);
        root_sc = (ScrollView) rootView.findViewById(R.id.root_sc);
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        // Clearing the reference makes later isShow calls return false and later dismiss calls do
        // nothing.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * 是否显示
     */
    public boolean isShow() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel://取消
                break;
            case R.id.bt_confirm://确定
                String chache = foot_number.getText().toString().trim();
                // Rejects an empty field or a lone ".", then requires the count to be from 1 to
                // 10000 inclusive. For example, 0 and 10001 both show the range message.
                if (TextUtils.isEmpty(chache) || chache.equals(".")) {
                    Tool.toastLongShow(mContext, "请输入份数");
                    return;
                }
                int number = Integer.valueOf(chache);
                if (number < 0 || number > 10000 || number == 0) {
                    Tool.toastLongShow(mContext, "份数只能在1-10000之间");
                    return;
                }

                StandardDetail mStand = getStand();
                // A standard is required only when the dish has standards. Otherwise a null
                // standard is allowed and the base food price is used.
                if (mDishesStandardList != null && mDishesStandardList.size() > 0) {
                    if (mStand == null) {
                        Tool.toastLongShow(mContext, "请选择一种规格");
                        return;

                    }
                }
                List<MaterialDetail> selectMaterialList = getMaterial();
                // Unit price is the material sum plus either the selected standard's price or
                // getFoodPrice. Here getFoodPrice is used unrounded, while the label uses the
                // Tool.to2 value. For example, a 20 food with discount 8.5 gives 17.0.
                float mFirstPrice = getMaterialPrice(selectMaterialList);
                double mSecondPrice = mStand != null ? mStand.getStandardPrice() : getFoodPrice();
                final double mResult = mFirstPrice + mSecondPrice;
                // A new order line is built only when the dialog was not opened with one. It gets
                // a random UUID client id, the dish id and name, and food type 1.
                if (mOrderFoodModel == null) {
                    mOrderFoodModel = new AddOrderFood();
                    DishesDetail mFoodData = mFoodBean.getmDishesData();
                    if (mFoodData != null) {
                        AddOrderFood contactPersonModel = mOrderFoodModel;
                        contactPersonModel.setClientId(UUID.randomUUID().toString());
                        contactPersonModel.setFoodId(mFoodData.getFoodId());
                        contactPersonModel.setFoodName(mFoodData.getFoodName());
                        contactPersonModel.setFoodType(1);
                    }
                }

                // These fields are rewritten on every confirm, even for an existing order line.
                // Category falls back to 0 without dish data, and order food infos are cleared.
                mOrderFoodModel.setCategoryId(mFoodBean.getmDishesData()!=null?mFoodBean.getmDishesData().getCategoryId():0);
                mOrderFoodModel.setPrice(mResult);
                mOrderFoodModel.setNum(number);
                mOrderFoodModel.setOrderFoodInfos(null);
                mOrderFoodModel.setPayStatus(1);
                //该商品的总价
                mOrderFoodModel.setAccount(mResult * number);
                //规格
                if (mStand != null) {
                    // The selected standard is copied field by field into a new StandardBean
                    // instead of being stored as a StandardDetail.
                    AddOrderFood.StandardBean standardBean = new AddOrderFood.StandardBean();
                    standardBean.setStandardFoodId(mStand.getStandardFoodId());
                    standardBean.setStandardId(mStand.getStandardId());
                    standardBean.setStandardName(mStand.getStandardName());
                    standardBean.setStandardPrice(mStand.getStandardPrice());
                    mOrderFoodModel.setStandard(standardBean);
                } else {
                    mOrderFoodModel.setStandard(null);
                }
                //配料
                if (selectMaterialList == null && selectMaterialList.size() == 0) {
                    mOrderFoodModel.setMaterial(null);
                } else {
                    // Each selected material is copied into a MaterialBean. getMaterial returns an
                    // empty list when nothing is chosen, which gives an empty material list here.
                    List<AddOrderFood.MaterialBean> materialBeanList = new ArrayList<>();
                    for (MaterialDetail temp : selectMaterialList) {
                        AddOrderFood.MaterialBean model = new AddOrderFood.MaterialBean();
                        model.setMaterialId(temp.getMaterialId());
                        model.setMaterialName(temp.getMaterialName());
                        model.setMaterialPrice(temp.getMaterialPrice());
                        materialBeanList.add(model);
                    }
                    mOrderFoodModel.setMaterial(materialBeanList);
                }

                //口味
                mOrderFoodModel.setTaste(getFinalTaste());
                if (resultListener != null) {
                    // The listener receives the same AddOrderFood instance that this dialog keeps
                    // and modifies on any later confirm.
                    resultListener.onResult(mOrderFoodModel);
                }
                break;
            case R.id.icon_add:
                // An empty field counts as 0, so the first add gives 1. The count is capped at
                // 10000 to match the confirm range.
                String temp = foot_number.getText().toString().trim();
                if (TextUtils.isEmpty(temp)) {
                    temp = "0";
                }
                number = Integer.valueOf(temp);
                number++;
                if (number >= 10000) {
                    number = 10000;
                }
                foot_number.setText(number + "");
                mHandler.sendEmptyMessage(COUNT_PRICE);


                return;
            case R.id.icon_reduce:
                // Does nothing for an empty field or a lone ".". Otherwise it stops at 0, which
                // confirm then rejects.
                String temp1 = foot_number.getText().toString().trim();

                if (TextUtils.isEmpty(temp1)) {
                    return;
                }
                if (temp1.equals(".")) {
                    return;
                }
                number = Integer.valueOf(temp1) - 1;
                if (number < 0) {
                    number = 0;
                }
                foot_number.setText(number + "");
                mHandler.sendEmptyMessage(COUNT_PRICE);
                return;
            default:
                return;
        }
        dismiss();
    }

    /**
     * 最终的口味
     */
    private List<AddOrderFood.TasteBean> getFinalTaste() {
        // Returns null when no taste was ever clicked. Otherwise it walks the dish's taste groups
        // in their stored order and adds one TasteBean for each group present in isChooseData. A
        // group whose choice was clicked off is still added, with null content.
        if (isChooseData.isEmpty()) {
            return null;
        }
        List<AddOrderFood.TasteBean> mBean = new ArrayList<>();
        DishesDetail mDishesDetail = mFoodBean.getmDishesData();
        if (mDishesDetail != null) {
            List<TasteDetail> tasteDetail = mDishesDetail.getTasteDetail();
            if (tasteDetail != null && tasteDetail.size() > 0) {
                for (TasteDetail temp : tasteDetail) {
                    if (isChooseData.containsKey(temp.getTasteId() + "")) {
                        AddOrderFood.TasteBean mTasteBean = new AddOrderFood.TasteBean();
                        mTasteBean.setTasteId(temp.getTasteId());
                        mTasteBean.setTasteName(temp.getTasteName());
                        mTasteBean.setTasteContent(isChooseData.get(temp.getTasteId() + ""));
                        mBean.add(mTasteBean);
                    }
                }
            }
        }
        return mBean;
    }

    private List<MaterialDetail> getMaterial() {
        // Returns an empty list, never null, when the manager is absent or nothing is selected.
        // Otherwise each selected position is mapped to its MaterialDetail in the set's iteration
        // order.
        List<MaterialDetail> mMaterialList = new ArrayList<>();
        if (mMaterialSelectionManager == null || mMaterialSelectionManager.getSelectCount() <= 0) {

            return mMaterialList;
        }
        Set<Integer> selectSet = mMaterialSelectionManager.getSelectSet();
        for (Integer temp : selectSet) {
            mMaterialList.add(mDishesMaterialModelList.get(temp));
        }
        return mMaterialList;
    }

    private float getMaterialPrice(List<MaterialDetail> selectMaterialList) {
        // Adds the material prices as floats and gives 0 for a null or empty list. For example,
        // 2.0 + 1.5 gives 3.5.
        float result = 0.0f;
        if (selectMaterialList == null || selectMaterialList.size() <= 0) {
            return result;
        }
        for (MaterialDetail test : selectMaterialList) {
            result += test.getMaterialPrice();
        }
        return result;
    }

    private StandardDetail getStand() {
        // Returns null when standards were skipped for this food type or nothing is selected.
        // Otherwise it returns the standard at the first position in the selection set, using the
        // sorted list.
        if (mStandSelectionManager == null || mStandSelectionManager.getSelectCount() <= 0) {
            return null;
        }
        Iterator<Integer> iterator = mStandSelectionManager.getSelectSet().iterator();
        if (iterator.hasNext()) {
            Integer next = iterator.next();
            return mDishesStandardList.get(next);
        }
        return null;
    }

    /**
     * 展示对话框
     */
    public void show() {
        // The content view is attached here, not in init, and the window width is set to five
        // sixths of the display width (for example 1080 gives 900) before the dialog shows.
        mAlertDialog.setContentView(mRootView);
        Display display = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mAlertDialog.getWindow().getAttributes();
        p.width = (display.getWidth() * 5) / 6;
        mAlertDialog.getWindow().setAttributes(p);
        mAlertDialog.show();
    }

    /**
     * Renders one material option per position. It reads the outer mDishesMaterialModelList and
     * mMaterialSelectionManager directly, so it needs no manager of its own.
     */
    private class MarndAdapter extends SelectionManager.SelectionBaseAdapter {

        @Override
        public int getCount() {
            return mDishesMaterialModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDishesMaterialModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_base_choose, null);
                mHolder.back_layout = (LinearLayout) convertView.findViewById(R.id.back_layout);
                mHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            MaterialDetail temp = mDishesMaterialModelList.get(position);
            // A null entry leaves the view as it was inflated or recycled, with no text or colors
            // set.
            if (temp == null) {
                return convertView;
            }

            String res1 = temp.getMaterialName();
            String res2 = "¥ " + Tool.to2(temp.getMaterialPrice());
            // The label joins the name, "+" and the price text from Tool.to2. The color span runs
            // from the end of the name to the end of the text. For example, with the name "Egg" it
            // starts at index 3 and covers "+" and the price.
            String result = res1 + "+" + res2;

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fd6363"));
            SpannableString spannableString = new SpannableString(result);
            spannableString.setSpan(foregroundColorSpan, res1.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.name.setText(spannableString);

            // Selected positions get the red stroke background and red text, and all others get
            // gray, so notifyDataSetChanged is what refreshes the highlight.
            if (mMaterialSelectionManager != null && mMaterialSelectionManager.isItemSelect(position)) {
                mHolder.back_layout.setBackgroundResource(R.drawable.btn_red_radius_stoke_5_bg);
                mHolder.price.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
                mHolder.name.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
            } else {
                mHolder.back_layout.setBackgroundResource(R.drawable.order_btn_gray_radius_stoke_bg);
                mHolder.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
                mHolder.name.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            }
            return convertView;
        }

        @Override
        public void setSelectionManager(SelectionManager manager) {

        }

        private class ViewHolder {
            TextView name;
            TextView price;
            LinearLayout back_layout;
        }
    }


    private AddOrderFood mOrderFoodModel;

    /**
     * Base price used when no standard is selected. With standards it returns the cheapest one's
     * price. Without them it applies the discount for any value other than 0 and 10; for example,
     * 20 with discount 9 gives 18. That condition differs from the strict 0 to 10 range used for
     * the first label in initBaseView.
     */
    private double getFoodPrice() {
        DishesDetail mDishesDetail = mFoodBean.getmDishesData();
        if (mDishesDetail == null) {
            return 0.0f;
        }
        double price = 0.0;
        if (mDishesDetail.getStandardDetail() != null && mDishesDetail.getStandardDetail().size() > 0) {
            int index = getDefaulStandPostion(mDishesDetail.getStandardDetail());
            if (index != -1) {
                StandardDetail standardModel = mDishesDetail.getStandardDetail().get(index);
                if (standardModel != null) {
                    price = standardModel.getStandardPrice();
                }
            }
        } else {
            //没有规格时，价格是原价或者折扣价
            price = mDishesDetail.getFoodPrice();
            //有折扣时折扣价，没折扣原价
            if (mDishesDetail.getDiscount() != 0.0f && mDishesDetail.getDiscount() != 10.0f) {
                //折扣
                price = price * mDishesDetail.getDiscount() / 10f;
            }
        }
        return price;
    }


    /**
     * Receives the finished order line when confirm passes validation, just before the dialog
     * closes.
     */
    public interface onResultListener {
        void onResult(AddOrderFood bean);
    }

    /**
     * Renders the options of one taste group. tastId is the group id as text and is also the key
     * this adapter reads from isChooseData.
     */
    private class TasteItemAdapter extends SelectionManager.SelectionBaseAdapter {

        private String tastId;
        private List<String> tasteList;
        private SelectionManager selectionManager;

        public TasteItemAdapter(String id, List<String> tasteList) {
            this.tastId = id;
            this.tasteList = tasteList;
        }

        @Override
        public int getCount() {
            return tasteList.size();
        }

        @Override
        public Object getItem(int position) {
            return tasteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_base_choose, null);
                mHolder.back_layout = (LinearLayout) convertView.findViewById(R.id.back_layout);
                mHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            String name = tasteList.get(position);
            mHolder.name.setText(name);
            String mFoodTaste = isChooseData.get(tastId);
            // An option is highlighted when the current selection manager marks it or when
            // isChooseData holds its exact text for this group. The second check keeps a saved
            // choice highlighted after a rebind creates a new manager.
            if ((selectionManager != null && selectionManager.isItemSelect(position)) || (!TextUtils.isEmpty(mFoodTaste) && mFoodTaste.equals(name))) {
                mHolder.back_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_btn_red_radius_stoke_bg));
                mHolder.price.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
                mHolder.name.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
            } else {
                mHolder.back_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_btn_gray_radius_stoke_bg));
                mHolder.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
                mHolder.name.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            }
            return convertView;
        }

        @Override
        public void setSelectionManager(SelectionManager manager) {
            selectionManager = manager;
        }


        public String getTastId() {
            return tastId;
        }

        public void setTastId(String tastId) {
            this.tastId = tastId;
        }

        private class ViewHolder {
            TextView name;
            TextView price;
            LinearLayout back_layout;
        }
    }
}
