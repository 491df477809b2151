/*
 * Shows a full-width dialog for ordering one set meal: it lists each dish of the package with its
 * first standard, its priced extra materials and its taste groups, takes a quantity, and on
 * confirm builds an AddOrderFood for the onResultListener. Material choices are kept in
 * marnardMap, keyed by dish id, and taste choices are written back into each SetmealFoodModel's
 * checkTasteIds. Both live outside the views because list rows are rebuilt on every getView.
 * Quantity edits and material taps post COUNT_PRICE to mHandler, whose countPrice shows the total
 * from the same data check later submits. Callers construct the dialog, optionally set a listener,
 * then call show.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DishesMaterialModel;
import com.landavan.km.onlinemoney.canyin.bean.DishesStandard;
import com.landavan.km.onlinemoney.canyin.bean.FoodBean;
import com.landavan.km.onlinemoney.canyin.bean.PackageDetail;
import com.landavan.km.onlinemoney.canyin.bean.SetmealFoodModel;
import com.landavan.km.onlinemoney.canyin.bean.TasteDetailBean;
import com.landavan.km.onlinemoney.canyin.ui.view.ChooseGroupTasteView;
import com.landavan.km.onlinemoney.canyin.ui.view.FlowTagLayout;
import com.landavan.km.onlinemoney.canyin.util.AccuracyUtils;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.onlinemoney.canyin.util.SelectionManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the single click listener for the plus and minus icons and the footer's cancel and
 * confirm buttons, and dispatches them by view id in onClick.
 */
public class PackageOrderDialog implements View.OnClickListener {
    private static final int ADD_FOOD = 1;
    private static final int UPDATA_FOOD = 2;
    /**
     * COUNT_PRICE makes the handler recompute the full price; COUNT__FIRST_PRICE only shows
     * defaultallStandPrice.
     */
    private static final int COUNT_PRICE = 3;
    private static final int COUNT__FIRST_PRICE = 4;
    private FoodBean mFoodBean;
    /**
     * Package taken from mFoodBean in initBaseView; its sale price is the per-portion base for
     * both the shown and the submitted price.
     */
    private PackageDetail mPackageData;
    /**
     * Dishes of the package that back FoodListAdapter; an empty list stands in when the package
     * has none, so the list shows no rows. Entries are updated in place when their tastes change.
     */
    private List<SetmealFoodModel> setMealFoods;
    private  String  defaultTaste;
    private  float defaultallStandPrice;

    private Activity mContext;
    private Dialog mAlertDialog;
    private View mRootView;
    private Handler mHandler;
    /**
     * Created on the first valid confirm and reused if check runs again on this instance.
     */
    private AddOrderFood mOrderFoodModel;
    private  onResultListener resultListener;

    private ListView food_list;
    private FoodListAdapter mFoodListAdapter;
    private TextView tv_hint;
    private TextView food_price;//基础价格
    /**
     * Quantity field; its text is the portion count read by sumAdd, sumReduce, countPrice and
     * check.
     */
    private EditText foot_number;
    private int type;

    /**
     * Builds and fills the dialog at once but does not show it; with a null foodBean the list gets
     * no adapter and no quantity watcher is attached.
     */
    public PackageOrderDialog(Activity context, FoodBean foodBean) {
        this.mFoodBean = foodBean;
        this.mContext = context;
        this.type = ADD_FOOD;
        init(context);

    }

    /**
     * A dish with no key has no material chosen; countPrice and check read this map and only
     * MarndAdapter clicks write it, e.g. value "1,2" for two chosen materials.
     */
    Map<Integer, String> marnardMap = new HashMap<>();//材料   key为菜品ID value为材料的的分割ID
    Map<Integer, String> tasteMap = new HashMap<>();//口味

    Map<String, String> tastedMap = new HashMap<>();//口味
    List<String> marnardList = new ArrayList<>();
    private Map<String, String> isChooseData = new HashMap<>();

    /**
     * initView runs before initBaseView so the footer is added before the adapter is set. mHandler
     * is assigned last, which works because initBaseView sets the starting "1" before it attaches
     * the watcher that posts to the handler.
     */
    private void init(Activity context) {
        this.mContext = context;
        mAlertDialog = new Dialog(context, R.style.BaseDialogTheme);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().setWindowAnimations(R.style.exitAnimDialog);
        mRootView = View.inflate(context, R.layout.dialog_package_order_input, null);
        initView(mRootView);
        initBaseView();
        //消息处理器
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case COUNT_PRICE:
                        countPrice();
                        break;
                    default:
                        break;
                    case COUNT__FIRST_PRICE:
                        food_price.setText("¥" + Tool.to2(defaultallStandPrice));
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 加号操作
     */
    private void sumAdd() {
        // An empty field is ignored; otherwise the count goes up by one and is capped at 10000, so
        // "10000" stays "10000".
        String s = foot_number.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        int sum = Integer.valueOf(s);
        sum++;
        if (sum >= 10000) {
            sum = 10000;
        }
        // setText also fires the TextWatcher, which posts its own COUNT_PRICE; recomputing twice
        // gives the same result.
        foot_number.setText("" + sum);
        mHandler.sendEmptyMessage(COUNT_PRICE);
    }

    /**
     * 减号操作
     */
    private void sumReduce() {
        String s = foot_number.getText().toString().trim();
        if (TextUtils.isEmpty(s) || s.equals(".")) {
            return;
        }
        // Floored at 0: "0" becomes -1 and then 0. Zero may sit in the field, but check rejects
        // it.
        int sum = Integer.valueOf(s);
        sum--;
        if (sum < 0) {
            sum = 0;
        }
        foot_number.setText("" + sum);
        mHandler.sendEmptyMessage(COUNT_PRICE);
    }


    private float amout = 0;

    /**
     * For every dish, it adds the price of each material whose id is in that dish's marnardMap
     * entry. It adds the package sale price to get the unit price, then combines that with the
     * quantity through AccuracyUtils.getResult for display.
     */
    private void countPrice() {
        float del = 0;
        for (SetmealFoodModel model : setMealFoods) {
            List<DishesMaterialModel> foodMaterials = model.getFoodMaterials();
            if (foodMaterials != null) {
                for (DishesMaterialModel foodMaterial : foodMaterials) {
                    String marndId = marnardMap.get(model.get_id());
                    // A material counts when NullStringUtils.isConsChild matches its id against
                    // the dish's selection string; a dish with no entry adds nothing.
                    if (marnardMap.get(model.get_id()) != null && NullStringUtils.isConsChild(marndId, "" + foodMaterial.getMaterialId())) {
                        del += foodMaterial.getPrice();
                    }
                }
            }
        }

        // Example: sale price 30 with chosen extras of 5 and 2 gives 37 per portion; an empty
        // quantity field counts as 0.
        double sumaprice = del + mPackageData.getSalePrice();
        String number = foot_number.getText().toString().trim();
        int i = TextUtils.isEmpty(number) ? 0 : Integer.valueOf(number);
        float result = AccuracyUtils.getResult(sumaprice, i).floatValue();

        food_price.setText("¥" + Tool.to2(result));

    }


    /**
     * Binds the views and the plus and minus clicks, then adds the cancel and confirm buttons as a
     * list footer so they scroll below the dishes.
     */
    private void initView(View rootView) {
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        food_list = (ListView) rootView.findViewById(R.id.food_list);
        foot_number = (EditText) rootView.findViewById(R.id.foot_number);
        food_price = (TextView) rootView.findViewById(R.id.food_price);
        rootView.findViewById(R.id.icon_reduce).setOnClickListener(this);
        rootView.findViewById(R.id.icon_add).setOnClickListener(this);
        View inflateFoot = View.inflate(mContext, R.layout.item_order_taocan_foot, null);
        initAction(inflateFoot);
        // Added before initBaseView sets the adapter, the order older ListView versions require
        // for footers.
        food_list.addFooterView(inflateFoot);

    }

    private void initBaseView() {
        // Starts at one portion. It is set before the watcher below is attached, so nothing is
        // posted while mHandler is still unassigned.
        foot_number.setText("1");
        if (mFoodBean == null) return;
        mPackageData = mFoodBean.getmPackageData();
        if (mPackageData != null) {
            // The first display is the bare sale price, before any material is chosen.
            food_price.setText("¥" + Tool.to2(mPackageData.getSalePrice()));
            tv_hint.setText("" + mPackageData.getSetmealName());
            setMealFoods = mPackageData.getFoodInfo();  //去这里拿打包中的源数据数据
            if (setMealFoods == null) {
                setMealFoods = new ArrayList<>();
            }
            if (mFoodListAdapter == null) {
                mFoodListAdapter = new FoodListAdapter();
            }
            food_list.setAdapter(mFoodListAdapter);
        }

        // Any edit of the quantity, typed or from the plus and minus buttons, reprices through the
        // handler; only afterTextChanged does anything.
        foot_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mHandler.sendEmptyMessage(COUNT_PRICE);
            }
        });

    }


    private void initAction(View inflateFoot) {
        inflateFoot.findViewById(R.id.bt_cancel).setOnClickListener(this);
        inflateFoot.findViewById(R.id.bt_confirm).setOnClickListener(this);
    }


    /**
     * The content view is set at show time and the window is stretched to the full display width;
     * the theme decides the height.
     */
    public void show() {
        mAlertDialog.setContentView(mRootView);
        Display display = mContext.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        mAlertDialog.getWindow().setAttributes(lp);
        mAlertDialog.show();
    }


    /**
     * Does nothing unless the dialog is showing. After dismissing it drops the Dialog reference,
     * so isShow then returns false.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    public boolean isShow() {

        return mAlertDialog == null ? false : mAlertDialog.isShowing();

    }


    /**
     * Cancel closes without a result, confirm validates and builds the order, and the icons step
     * the quantity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_confirm:
                check();
                break;
            case R.id.icon_reduce:
                sumReduce();
                break;
            case R.id.icon_add:
                sumAdd();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the quantity, then builds one info bean per dish with its tastes, first standard
     * and chosen materials. It prices the whole package and hands it to the listener, or toasts
     * the validation message instead.
     */
    private void check() {

        String s = foot_number.getText().toString().trim();
        String st = null;
        // An empty field or a lone dot asks for a quantity. A negative value, zero or a value
        // above 10000 gets the 1-10000 range message, so only 1 to 10000 passes.
        if (TextUtils.isEmpty(s) || s.equals(".")) {
            st = "请输入份数";
        } else {
            int i = Integer.valueOf(s);
            if (i < 0 || i > 10000) {
                st = "份数只能在1-10000之间";
            } else if (i == 0) st = "份数只能在1-10000之间 ";
            else {
                // foodType 3 marks the entry as a set meal, and a random UUID gives it a
                // client-side id.
                if (mOrderFoodModel == null) {
                    //构建一个点餐中的商品item对象（用于显示到点餐中）
                    mOrderFoodModel = new AddOrderFood();
                    PackageDetail foodMenu = mFoodBean.getmPackageData();
                    if (foodMenu != null) {
                        mOrderFoodModel.setFoodType(3);//套餐种类
                        mOrderFoodModel.setFoodId(foodMenu.getSetmealId());
                        mOrderFoodModel.setClientId(UUID.randomUUID().toString());
                        mOrderFoodModel.setFoodName(foodMenu.getSetmealName());
                        mOrderFoodModel.setOld(false);
                    }
                }
                float materialPrice = 0;
                List<AddOrderFood.OrderFoodInfosBean> orderFoodInfos = new ArrayList<>();
                // Each dish becomes its own info bean with foodType 2, the same portion count i
                // and its own fresh UUID client id.
                for (SetmealFoodModel orderFoodModel : setMealFoods) {
                    AddOrderFood.OrderFoodInfosBean orderFoodInfosBean = new AddOrderFood.OrderFoodInfosBean();
                    orderFoodInfosBean.setFoodId(orderFoodModel.get_id());
                    orderFoodInfosBean.setFoodName(orderFoodModel.getName());
                    orderFoodInfosBean.setFoodType(2);
                    orderFoodInfosBean.setNum(i);
                    orderFoodInfosBean.setClientId(UUID.randomUUID().toString());
                    if (marnardMap.get(orderFoodModel.get_id()) != null) {
                        String marndId = marnardMap.get(orderFoodModel.get_id());
                        if (!TextUtils.isEmpty(marndId) && marndId.endsWith(",")) {
                            marndId.substring(0, marndId.length() - 1);
                        }

                    }
                    String checkTasteIds = orderFoodModel.getCheckTasteIds();
                    // Indexes the dish's tastes by Taste_Id as a string, so ids parsed out of
                    // checkTasteIds can be matched.
                    Map<String, TasteDetailBean> tasteDetailBeanMap = new HashMap<>();
                    List<TasteDetailBean> foodTastes = orderFoodModel.getFoodTastes();
                    if (foodTastes != null && foodTastes.size() > 0) {
                        for (TasteDetailBean foodTaste : foodTastes) {
                            tasteDetailBeanMap.put(foodTaste.getTaste_Id() + "", foodTaste);
                        }
                    }
                    List<AddOrderFood.TasteBean> tasteBeans = new ArrayList<>();

                    // checkTasteIds holds comma-separated "id/name" entries from
                    // ChooseGroupTasteView. For example, "12/Mild,15/Hot" gives two TasteBeans
                    // with contents Mild and Hot, each named after that taste's flavor group.
                    // Empty entries and ids not among the dish's tastes are skipped.
                    if (!TextUtils.isEmpty(checkTasteIds)) {
                        String[] checkTasteIdsList = checkTasteIds.split(",");
                        if (checkTasteIdsList != null && checkTasteIdsList.length > 0) {
                            for (String checkTasteId : checkTasteIdsList) {
                                if (!TextUtils.isEmpty(checkTasteId)) {
                                    String[] split = checkTasteId.split("/");
                                    if (split != null && split.length > 0) {
                                        String id = split[0];
                                        String name = split[1];
                                        if (tasteDetailBeanMap.get(id) != null) {
                                            TasteDetailBean tasteDetailBeanTemp = tasteDetailBeanMap.get(id);
                                            AddOrderFood.TasteBean tasteBean = new AddOrderFood.TasteBean();
                                            tasteBean.setTasteId(tasteDetailBeanTemp.getTaste_Id());
                                            tasteBean.setTasteContent(name);
                                            tasteBean.setTasteName(tasteDetailBeanTemp.getFlavor_group());
                                            tasteBeans.add(tasteBean);
                                        }

                                    }

                                }


                            }
                        }
                    }
                    orderFoodInfosBean.setTaste(tasteBeans);


                    // Only the first standard is submitted, the same one the row shows; a dish
                    // without standards gets a null standard.
                    List<DishesStandard> foodStandards = orderFoodModel.getFoodStandards();
                    DishesStandard dishesStandard = null;
                    if (foodStandards != null && foodStandards.size() > 0) {
                        dishesStandard = foodStandards.get(0);

                    }
                    if (dishesStandard != null) {
                        AddOrderFood.StandardBean standardBean = new AddOrderFood.StandardBean();
                        standardBean.setStandardFoodId(dishesStandard.getStandardFoodId());
                        standardBean.setStandardId(dishesStandard.getStandardId());
                        standardBean.setStandardName(dishesStandard.getStandardName());
                        standardBean.setStandardPrice(dishesStandard.getStandard_price());
                        orderFoodInfosBean.setStandard(standardBean);

                    } else {
                        orderFoodInfosBean.setStandard(null);
                    }
                    List<DishesMaterialModel> foodMaterials = orderFoodModel.getFoodMaterials();
                    List<AddOrderFood.MaterialBean> materialBeans = new ArrayList<>();
                    // Uses the same selection test as countPrice, so the submitted total matches
                    // the shown one; materialPrice adds up across all dishes.
                    if (foodMaterials != null) {
                        for (DishesMaterialModel foodMaterial : foodMaterials) {
                            String marndId = marnardMap.get(orderFoodModel.get_id());
                            if (marnardMap.get(orderFoodModel.get_id()) != null && NullStringUtils.isConsChild(marndId, "" + foodMaterial.getMaterialId())) {
                                materialPrice += foodMaterial.getPrice();
                                AddOrderFood.MaterialBean materialBean = new AddOrderFood.MaterialBean();
                                materialBean.setMaterialId(foodMaterial.getMaterialId());
                                materialBean.setMaterialPrice(foodMaterial.getPrice());
                                materialBean.setMaterialName(foodMaterial.getMaterialName());
                                materialBeans.add(materialBean);
                            }
                        }
                    }
                    orderFoodInfosBean.setMaterial(materialBeans);

                    orderFoodInfos.add(orderFoodInfosBean);
                }
                //本套餐全部计算的价格
                mOrderFoodModel.setCategoryId(-1);
                mOrderFoodModel.setPayStatus(1);
                mOrderFoodModel.setOrderFoodInfos(orderFoodInfos);
                // Price is the per-portion figure, sale price plus all chosen materials. Account
                // combines it with the quantity through AccuracyUtils.getResult, the same
                // calculation countPrice displays.
                mOrderFoodModel.setPrice(mPackageData.getSalePrice() + materialPrice);
                mOrderFoodModel.setAccount(AccuracyUtils.getResult(mPackageData.getSalePrice() + materialPrice, i).floatValue());
                mOrderFoodModel.setNum(i);
                // The listener is optional; the dialog closes either way once the order is built.
                if (resultListener != null) {
                    resultListener.onResult(mOrderFoodModel);
                }
                dismiss();
                return;
            }
        }
        // Reached only when validation set st, because the success path returns first.
        Tool.toastLongShow(mContext, st);
    }

    public void setResultListener(onResultListener resultListener) {
        this.resultListener = resultListener;
    }


    /**
     * Rows are inflated fresh on every getView without reusing convertView, so selections must be
     * restored from setMealFoods and marnardMap rather than kept in views.
     */
    private class FoodListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return setMealFoods.size();
        }

        @Override
        public Object getItem(int position) {
            return setMealFoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate1 = LayoutInflater.from(mContext).inflate(R.layout.item_package_order_food_list, null);
            ViewHolder tempHold = new ViewHolder();
            tempHold.foodName = (TextView) inflate1.findViewById(R.id.food_name);
            tempHold.food_material = (FlowTagLayout) inflate1.findViewById(R.id.food_material);
            tempHold.group_taste = (ChooseGroupTasteView) inflate1.findViewById(R.id.group_taste);
            tempHold.marn_header = (LinearLayout) inflate1.findViewById(R.id.marn_header);
            tempHold.stand_header = (LinearLayout) inflate1.findViewById(R.id.stand_header);
            tempHold.stand_name = (TextView) inflate1.findViewById(R.id.stand_name);
            // The row position is stored on the child views so their listeners can find their dish
            // later.
            tempHold.food_material.setTag(position);
            tempHold.group_taste.setTag(position);
            inflate1.setTag(tempHold);

            SetmealFoodModel bean = setMealFoods.get(position);//数据源

            if (bean != null) {
                //赋值
                //1 名字
                String name = bean.getName();
                tempHold.foodName.setText(name);
                //1 判断规格是否存在，
                List<DishesStandard> foodStandards = bean.getFoodStandards();
                DishesStandard dishesStandard = null;
                // Only the first standard's name is shown; with no standards the standard header
                // is hidden.
                if (foodStandards != null && foodStandards.size() > 0) {
                    dishesStandard = foodStandards.get(0);
                    if (dishesStandard != null) {
                        tempHold.stand_name.setText("" + NullStringUtils.getResult(dishesStandard.getStandardName()));
                    }
                    tempHold.marn_header.setVisibility(View.VISIBLE);
                } else {
                    tempHold.stand_header.setVisibility(View.GONE);
                }

                //2 加载材料到材料组件
                List<DishesMaterialModel> foodMaterials = bean.getFoodMaterials();
                List<DishesMaterialModel> mDishesMaterialModelList = new ArrayList<>();
                if (foodMaterials != null && foodMaterials.size() > 0) {
                    mDishesMaterialModelList.addAll(foodMaterials);
                }
                // MarndAdapter gets a per-row copy of the dish's materials and the dish id it uses
                // as its marnardMap key.
                MarndAdapter marndAdapter = new MarndAdapter(mDishesMaterialModelList, bean.get_id());
                tempHold.food_material.setAdapter(marndAdapter);

                // The materials header shows only when the dish has at least one material.
                if (mDishesMaterialModelList.size() > 0) {
                    tempHold.marn_header.setVisibility(View.VISIBLE);
                } else {
                    tempHold.marn_header.setVisibility(View.GONE);
                }

                //3 加载口味到组
                String checkTasteIds = bean.getCheckTasteIds();

                // Restores the saved choice from checkTasteIds. The listener stores each new
                // choice on the same model, where check reads it.
                tempHold.group_taste.setData(bean.getFoodTastes(), checkTasteIds);
                tempHold.group_taste.setOnDataChangeChooseListener(new ChooseGroupTasteView.OnDataChangeChooseListener() {
                    @Override
                    public void onDataChange(String ids) {
                        // Reads the position from the tag so the change lands on this row's dish.
                        int pot = (int) tempHold.group_taste.getTag();
                        SetmealFoodModel orderFoodInfosBean = setMealFoods.get(pot);
                        orderFoodInfosBean.setCheckTasteIds(ids);
                        setMealFoods.set(pot, orderFoodInfosBean);

                    }
                });


            }


            return inflate1;
        }

        private class ViewHolder {
            TextView foodName;
            FlowTagLayout food_material;
            ChooseGroupTasteView group_taste;
            TextView stand_name;


            LinearLayout marn_header;
            LinearLayout stand_header;

        }
    }


    /**
     * 材料适配器
     */
    private class MarndAdapter extends SelectionManager.SelectionBaseAdapter {


        private List<DishesMaterialModel> mDishesMaterialModelList;
        private int  mainFoodId;

        /**
         * Keeps the given list and the id of the dish whose marnardMap entry this adapter reads
         * and toggles.
         */
        public MarndAdapter(List<DishesMaterialModel> mDishesMaterialModelList, int mainFoodId) {
            if (this.mDishesMaterialModelList == null) {
                this.mDishesMaterialModelList = new ArrayList<>();
            }
            if (this.mDishesMaterialModelList != null) {
                this.mDishesMaterialModelList.clear();
            }
            this.mDishesMaterialModelList = mDishesMaterialModelList;
            this.mainFoodId=mainFoodId;
        }

        /**
         * Left empty; selection state is kept in marnardMap instead.
         */
        @Override
        public void setSelectionManager(SelectionManager mSelectManager) {

        }

        @Override
        public int getCount() {
            // Returns 0 for a null list, so an adapter without materials shows nothing.
            return mDishesMaterialModelList != null ? mDishesMaterialModelList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDishesMaterialModelList != null ? mDishesMaterialModelList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each material is shown as a tag with its name and formatted price, highlighted if
            // marnardMap already holds it.
            View inflate1 = LayoutInflater.from(mContext).inflate(R.layout.item_base_choose, null);
            final ViewHolder tempHold = new ViewHolder();
            tempHold.back_layout = (LinearLayout) inflate1.findViewById(R.id.back_layout);
            tempHold.name = (TextView) inflate1.findViewById(R.id.tv_name);
            tempHold.price = (TextView) inflate1.findViewById(R.id.tv_price);
            tempHold.back_layout.setTag(position);
            inflate1.setTag(tempHold);
            DishesMaterialModel tasteBeanBean = mDishesMaterialModelList.get(position);
            if (tasteBeanBean != null) {
                // Name, a space, then "¥ " and Tool.to2 of the price go into the single name
                // TextView; the price view is only recolored.
                String ss = tasteBeanBean.getMaterialName() + " ";
                String pr = "¥ " + Tool.to2(tasteBeanBean.getPrice());
                String name = ss + pr;
                tempHold.name.setText(name);
                refreshMaterialView(tempHold, tasteBeanBean);
            }
            // The same holder goes in both arguments; the click listener reads the position from
            // its tag.
            materialChangeListener(tempHold, tempHold);
            return inflate1;
        }

        /**
         * Tapping a material toggles its id in the dish's marnardMap string, recolors the tag and
         * reprices the order.
         */
        private void materialChangeListener(ViewHolder tempHold, final ViewHolder final_tempHold) {
            tempHold.back_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) final_tempHold.back_layout.getTag();
                    DishesMaterialModel tasteBeanBean = mDishesMaterialModelList.get(tag);

                    String oldFoodMarnard = marnardMap.get(mainFoodId);  //1,2
                    String currentID = tasteBeanBean.getMaterialId() + "";
                    if (NullStringUtils.isConsChild(oldFoodMarnard, currentID)) {
                        // Already selected: the string goes through NullStringUtils.handChild with
                        // this id and the result is stored.
                        oldFoodMarnard = NullStringUtils.handChild(oldFoodMarnard, currentID);
                        marnardMap.put(mainFoodId, oldFoodMarnard);
                    } else {
                        String newFood = null;
                        if (!TextUtils.isEmpty(oldFoodMarnard)) {
                            // Not selected: the id is appended, so "1,2" plus 3 gives "1,2,3", and
                            // a missing or empty entry becomes just "3".
                            newFood = oldFoodMarnard + "," + currentID;
                        } else {
                            newFood = currentID;
                        }
                        //3 修改后压入到材料map
                        marnardMap.put(mainFoodId, newFood);
                    }
                    // Recolors from the updated map and posts COUNT_PRICE so the shown total
                    // follows the change.
                    refreshMaterialView(tempHold, tasteBeanBean);
                    mHandler.sendEmptyMessage(COUNT_PRICE);
                }
            });
        }


        /**
         * Red background and text when the material's id is in the dish's selection string, gray
         * otherwise.
         */
        private void refreshMaterialView(ViewHolder tempHold, DishesMaterialModel tasteBeanBean) {
            String oldFoodMarnard = marnardMap.get(mainFoodId);  //1,2
            String currentID = tasteBeanBean.getMaterialId() + "";
            if (NullStringUtils.isConsChild(oldFoodMarnard, currentID)) {
                tempHold.back_layout.setBackgroundResource(R.drawable.btn_red_radius_stoke_5_bg);
                tempHold.price.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
                tempHold.name.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));

            } else {
                tempHold.back_layout.setBackgroundResource(R.drawable.order_btn_gray_radius_stoke_bg);
                tempHold.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
                tempHold.name.setTextColor(mContext.getResources().getColor(R.color.normal_gray));

            }


        }

        private class ViewHolder {

            LinearLayout back_layout;
            TextView name;
            TextView price;

        }


    }


    /**
     * Receives the finished AddOrderFood on a valid confirm, just before the dialog closes.
     */
    public interface onResultListener {
        void onResult(AddOrderFood bean);
    }
}
