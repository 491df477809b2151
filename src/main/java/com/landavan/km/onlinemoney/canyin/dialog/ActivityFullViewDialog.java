/*
 * Shows a dialog as wide as the screen in which the user picks one dish for each group of an
 * activity combo, sets a portion count, and confirms to build an AddOrderFood for an
 * onResultListener. Each constructor chooses add mode (from a FoodBean or OrderFood) or update
 * mode (from an existing AddOrderFood plus its ActivityDownModel), then init inflates the views,
 * wires the clicks and fills the state. Two maps keyed by activity group id hold the shared state:
 * sortMapData holds each group's offered dishes and detailModelItem the dish chosen so far, which
 * list rows fill through their change callback. Every count or selection change posts COUNT_PRICE
 * to the handler, which recomputes the shown total. Confirm runs checkInfo, which validates the
 * input and assembles the final model.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.ActivityDownModel;
import com.landavan.km.onlinemoney.canyin.bean.ActivityFoodModel;
import com.landavan.km.onlinemoney.canyin.bean.ActivityGroupData;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.bean.DishesMaterialModel;
import com.landavan.km.onlinemoney.canyin.bean.DishesStandard;
import com.landavan.km.onlinemoney.canyin.bean.FoodBean;
import com.landavan.km.onlinemoney.canyin.bean.OrderFood;
import com.landavan.km.onlinemoney.canyin.bean.TasteDetailBean;
import com.landavan.km.onlinemoney.canyin.ui.view.ActivityOrderFullView;
import com.landavan.km.onlinemoney.canyin.util.AccuracyUtils;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.onlinemoney.canyin.util.NumberChangeToChinese;
import com.landavan.km.onlinemoney.canyin.util.OrderFoodHelperC;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ActivityFullViewDialog implements View.OnClickListener {
    /**
     * Mode flags stored in type: ADD_FOOD builds a fresh model and requires at least one portion,
     * while UPDATA_FOOD edits a copy of an existing order item and also accepts zero.
     */
    private final static int ADD_FOOD = 1;
    private final static int UPDATA_FOOD = 2;
    private static final int COUNT_PRICE = 3;
    private static final int COUNT_NUMBER_PRICE = 4;
    private Dialog mAlertDialog;
    private TextView tv_hint;
    private CheckBox cb_quick;
    private TextView food_price;
    private EditText foot_number;
    private ListView activity_food_list;
    private AddOrderFood mOrderFoodModel;
    private int type;
    private Activity mContext;
    private List<ActivityFoodModel> orderDataList;
    private ActivityFoodChooseAdapter mActivityFoodChooseAdapter;
    /**
     * Activity group id mapped to that group's offered dishes, filled by updataFoodList; its key
     * set is the list of groups that both the price sum and checkInfo walk.
     */
    private Map<Integer, ActivityFoodModel> sortMapData;
    /**
     * Activity group id mapped to the dish chosen for that group; it is seeded from the existing
     * order in update mode and overwritten by each row's OnDataChange.
     */
    private Map<Integer, AddOrderFood.OrderFoodInfosBean> detailModelItem;
    private onResultListener resultListener;

    private View mRootView;
    private View mFootView;
    private AddOrderFood orgin_mOrderFoodModel;
    private onRefreshListener refreshListener;
    private ActivityDownModel mActivityDownModel;
    private Map<Integer, AddOrderFood.OrderFoodInfosBean> updatalItem;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the dialog must
     * be created on a thread with a looper (normally the UI thread) for the posted recomputes to
     * run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case COUNT_PRICE:
                    // Unit price is the activity base price plus the price of each chosen dish,
                    // for example base 30 with group picks priced 5 and 0 gives 35; groups with no
                    // pick add nothing.
                    double food_pr = mActivityDownModel.getActivityPrice();
                    for (Integer key : sortMapData.keySet()) {
                        AddOrderFood.OrderFoodInfosBean model = detailModelItem.get(key);
                        if (model != null) {
                            food_pr += model.getPrice();
                        }
                    }
                    // An empty count field is taken as 0 portions rather than skipping the update,
                    // so the label still refreshes while the user clears the field.
                    String text = foot_number.getText().toString().trim();
                    int nup = 0;
                    if (!TextUtils.isEmpty(text)) {
                        nup = Integer.valueOf(text);
                    }
                    // The shown total is derived through AccuracyUtils.getResult from the unit
                    // price and the portion count, then formatted by Tool.to2 with a yen prefix.
                    food_price.setText("¥" + Tool.to2(AccuracyUtils.getResult(food_pr, nup).doubleValue()));
                    // Only the unit price is stored on the model here; the portion count and
                    // account are written at confirm time by setFoods.
                    mOrderFoodModel.setPrice(food_pr);

                    break;
                case COUNT_NUMBER_PRICE:
                    String text1 = foot_number.getText().toString().trim();
                    int nup1 = 0;
                    if (!TextUtils.isEmpty(text1)) {
                        nup1 = Integer.valueOf(text1);
                    }
                    food_price.setText("¥" + Tool.to2(AccuracyUtils.getResult(mOrderFoodModel.getPrice(), nup1).doubleValue()));
                    break;

            }
            super.handleMessage(msg);
        }
    };
    private boolean is_quick = false;
    private OrderFood mOrderFood;


    /*
    * 新增
    * */
    public ActivityFullViewDialog(Activity mActivity, FoodBean foodBean) {
        // Add mode from a FoodBean: it is converted to an OrderFood, whose activity data later
        // supplies the price and the group list in initBaseView.
        mOrderFood = foodBean.transfrom(foodBean);
        Log.e("ActivityFullViewDialog", "mOrderFood==" + new Gson().toJson(mOrderFood).toString());
        type = ADD_FOOD;
        init(mActivity);
    }

    public ActivityFullViewDialog(Activity mActivity, AddOrderFood orderFoodModel, ActivityDownModel mActivityDownModel) {
        mOrderFoodModel = new AddOrderFood();
        // Round-tripping through Gson gives the dialog its own object graph, so edits to the
        // chosen dishes do not touch the caller's AddOrderFood unless the user confirms and the
        // result is handed back.
        String json = KMApp.gson.toJson(orderFoodModel).toString();
        mOrderFoodModel = KMApp.gson.fromJson(json, AddOrderFood.class);
        Log.e("ActivityFullViewDialog", "mOrderFoodModel==" + new Gson().toJson(mOrderFoodModel).toString());
        // In update mode the activity model comes from the caller, because initBaseView only reads
        // it from mOrderFood in add mode.
        this.mActivityDownModel = mActivityDownModel;
        type = UPDATA_FOOD;
        init(mActivity);
    }

    public ActivityFullViewDialog(Activity mContext, OrderFood mOrderFood) {
        this.mOrderFood = mOrderFood;
        Log.e("ActivityFullViewDialog", "mOrderFood==" + new Gson().toJson(mOrderFood).toString());
        type = ADD_FOOD;
        init(mContext);
    }

    /**
     * Raises the count by one, treating an empty field as 0 so the first press shows 1.
     */
    private void add() {
        String text = foot_number.getText().toString().trim();
        int nup1 = 0;
        if (!TextUtils.isEmpty(text)) {
            nup1 = Integer.valueOf(text);
        }
        // setText also fires the TextWatcher, which posts its own COUNT_PRICE in addition to the
        // one below.
        foot_number.setText("" + (nup1 + 1));
        mHandler.sendEmptyMessage(COUNT_PRICE);

    }

    /**
     * Recomputes the total after any edit of the count field, whether typed or set by add, reduce
     * or initBaseView.
     */
    private void addTextListener() {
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

    private void cbquickAction() {
        cb_quick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is_quick = isChecked ? true : false;
            }
        });

    }

    /**
     * Guarantees mOrderFoodModel exists before checkInfo fills it; it mirrors initModel but leaves
     * the price for setFoods to set.
     */
    private void checkFood() {
        if (mOrderFoodModel == null) {
            mOrderFoodModel = new AddOrderFood();
            ActivityDownModel activityDownModel = mOrderFood.getmActivityData();
            if (activityDownModel != null) {
                mOrderFoodModel.setFoodType(2);
                mOrderFoodModel.setFoodId(activityDownModel.getActivityId());
                mOrderFoodModel.setClientId(UUID.randomUUID().toString());
                mOrderFoodModel.setFoodName(activityDownModel.getActivityName());
                mOrderFoodModel.setOld(false);
            }
        }
    }

    /**
     * Confirm handler: validates the count, checks that every group has a dish, then turns each
     * chosen dish's taste, material and standard selections into the order structures before
     * returning the model and closing.
     */
    private void checkInfo() {
        String text = foot_number.getText().toString().trim();
        // A lone "." is rejected along with empty text.
        if (TextUtils.isEmpty(text) || text.equals(".")) {
            Tool.toastLongShow(mContext, "请输入份数");
            return;
        }
        int number = Integer.valueOf(text);
        // Counts outside 0 to 10000 are refused; add mode below also rejects 0, so only an update
        // can set zero portions.
        if (number < 0 || number > 10000) {
            Tool.toastLongShow(mContext, "份数只能在0-10000之间");
            return;
        }
        if (type == ADD_FOOD) {
            if (number == 0) {
                Tool.toastLongShow(mContext, "份数只能在1-10000之间");
                return;
            }
        }
        checkFood();

        // packageOrginPrice stays the bare activity price for setOrignPrice, while price starts at
        // the same value and gains each chosen dish's price in the loop.
        double packageOrginPrice = mActivityDownModel.getActivityPrice();
        double price = mActivityDownModel.getActivityPrice();
        List<AddOrderFood.OrderFoodInfosBean> foodsArr = new ArrayList<>();
        // HashMap keys come in no guaranteed order, so when several groups lack a dish, which one
        // is named first can vary.
        for (Integer groupIndex : sortMapData.keySet()) {
            AddOrderFood.OrderFoodInfosBean detailModel = detailModelItem.get(groupIndex);
            Log.e("ActivityFullViewDialog", "  checkinfo==" + new Gson().toJson(detailModel).toString());
            // A group counts as unchosen both when it has no entry and when its entry still has
            // food id 0, and either case stops the whole confirm with a toast naming the group
            // through NumberChangeToChinese.
            if (detailModel == null) {
                String numberToChinese = new NumberChangeToChinese().numberToChinese(groupIndex);
                Tool.toastShow(mContext, "菜品组" + numberToChinese + "未选择菜品");
                return;
            } else {
                if (detailModel.getFoodId() == 0) {
                    String numberToChinese = new NumberChangeToChinese().numberToChinese(groupIndex);
                    Tool.toastShow(mContext, "菜品组" + numberToChinese + "未选择菜品");
                    return;
                }
            }
            String detalTaste = detailModel.getDetalTaste();
            String tastContent = detailModel.getTasteContent();
            Log.e("PackageOrderDialog", "  tastContent==" + tastContent);
            Log.e("ActivityFullViewDialog", "  tastContent==" + tastContent);


            // Taste details of the chosen dish are indexed by id as strings, so entries parsed
            // from the taste text can be matched by key in setTaste.
            DishesData temp_dishesData = OrderFoodHelperC.getInstance().getCurrentDishdata(detailModel.getFoodId());
            Map<String, TasteDetailBean> map = new HashMap<String, TasteDetailBean>();
            List<TasteDetailBean> tasteDetail = temp_dishesData.getTasteDetail();
            if (tasteDetail != null && tasteDetail.size() > 0) {
                for (TasteDetailBean tasteDetailBean : tasteDetail) {
                    map.put("" + tasteDetailBean.getTaste_Id(), tasteDetailBean);
                }
            }
            /*附加做法*/
            setTaste(detailModel, tastContent, map);
            /*附加配料*/
            String materialClientId = detailModel.getMaterialClientId();

            // Stored selection strings can end in a separator comma, and each is trimmed of one
            // trailing comma before being saved back.
            if (!TextUtils.isEmpty(detalTaste) && detalTaste.endsWith(",")) {
                detailModel.setDetalTaste(detalTaste.substring(0, detalTaste.length() - 1));
            }
            if (!TextUtils.isEmpty(tastContent) && tastContent.endsWith(",")) {
                detailModel.setTasteContent(tastContent.substring(0, tastContent.length() - 1));
            }
            if (!TextUtils.isEmpty(materialClientId) && materialClientId.endsWith(",")) {
                materialClientId = materialClientId.substring(0, materialClientId.length() - 1);
                detailModel.setMaterialClientId(materialClientId);
            }
            /*配料*/
            List<DishesMaterialModel> materialDetail1 = temp_dishesData.getMaterialDetail();

            List<AddOrderFood.MaterialBean> materialBeens = new ArrayList<>();
            // Only materials of the dish whose id NullStringUtils.isConsChild finds in the comma
            // list are kept, each copied with its id, name and price; if nothing matches, an empty
            // list replaces the old one.
            if (materialDetail1 != null && !TextUtils.isEmpty(materialClientId)) {
                for (DishesMaterialModel materialModel : materialDetail1) {
                    if (NullStringUtils.isConsChild(materialClientId, "" + materialModel.getMaterialId())) {
                        AddOrderFood.MaterialBean mBean = new AddOrderFood.MaterialBean();
                        mBean.setMaterialId(materialModel.getMaterialId());
                        mBean.setMaterialPrice(materialModel.getPrice());
                        mBean.setMaterialName(materialModel.getMaterialName());
                        materialBeens.add(mBean);
                    }
                }
            }
            detailModel.setMaterial(materialBeens);

            ActivityFoodModel activityFoodModel = sortMapData.get(groupIndex);
            ActivityGroupData groupData = null;
            // Finds the offered entry that matches both the chosen food id and the group id, so a
            // dish offered in two groups resolves to the right one.
            if (activityFoodModel.getFoodInfo() != null && activityFoodModel.getFoodInfo().size() > 0) {
                for (ActivityGroupData foodBean : activityFoodModel.getFoodInfo()) {
                    if (detailModel.getFoodId() == foodBean.get_id() && detailModel.getActivityGroupId() == foodBean.getGroupId()) {
                        groupData = foodBean;
                        break;
                    }
                }
            }
            // Only the first standard of the matched entry is recorded; without a match or any
            // standards, the standard is cleared to null.
            if (groupData != null && groupData.getFoodStandards() != null && groupData.getFoodStandards().size() > 0) {
                DishesStandard standard = groupData.getFoodStandards().get(0);

                AddOrderFood.StandardBean standardBean = new AddOrderFood.StandardBean();
                standardBean.setStandardFoodId(standard.getStandardFoodId());
                standardBean.setStandardId(standard.getStandardId());
                standardBean.setStandardName(standard.getStandardName());
                standardBean.setStandardPrice(standard.getStandard_price());
                detailModel.setStandard(standardBean);
            } else {
                detailModel.setStandard(null);
            }
            // Every chosen dish carries the combo's portion count, and its price is added to the
            // unit price, for example base 30 plus 5 and 0 gives 35.
            detailModel.setNum(number);
            price += detailModel.getPrice();

            foodsArr.add(detailModel);
        }

        // The listener gets the model before dismiss runs, because the dismiss listener sets
        // mOrderFoodModel and both maps to null.
        setFoods(number, packageOrginPrice, foodsArr, price);
        Log.e("PackageOrderDialog", "finaldata:" + new Gson().toJson(mOrderFoodModel));
        if (resultListener != null) {
            resultListener.onResult(mOrderFoodModel);
        }
        dismiss();
    }

    /**
     * Builds the dialog and views, then fills them; the maps must exist before initBaseView and
     * the views before initAction, which sets up their click handlers.
     */
    private void init(final Activity context) {
        sortMapData = new HashMap<>();
        detailModelItem = new HashMap<>();
        this.mContext = context;
        mAlertDialog = new Dialog(context, R.style.HoloLightDialog); // 创建自定义样式dialog
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        mAlertDialog.getWindow().setWindowAnimations(R.style.exitAnimDialog);
        mRootView = View.inflate(context, R.layout.dialog_activity_full_view_order,
                null);
        // The foot view holds the cancel and confirm buttons and is added as a list footer, so it
        // scrolls with the groups.
        mFootView = View.inflate(context, R.layout.dialog_activity_order_foot, null);
        initView();
        initAction();
        initBaseView();
    }

    private void initAction() {
        mFootView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        mFootView.findViewById(R.id.bt_confirm).setOnClickListener(this);
        mRootView.findViewById(R.id.icon_reduce).setOnClickListener(this);
        mRootView.findViewById(R.id.icon_add).setOnClickListener(this);
        // However the dialog closes, its working state is dropped, so an instance cannot be
        // reopened and a new one is needed for each use.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sortMapData = null;
                detailModelItem = null;
                mOrderFoodModel = null;
                Log.e("活动菜品", "窗口消失");
            }
        });
    }

    /**
     * Sets the starting count and price for the mode, loads the groups and any existing picks,
     * creates the model if needed, and binds the list before the first recompute.
     */
    private void initBaseView() {
        double count_orignPrice = 0;
        if (type == ADD_FOOD) {
            mActivityDownModel = mOrderFood.getmActivityData();
            foot_number.setText("1");
            // In add mode the model's starting unit price is the bare activity price, since no
            // dishes are chosen yet.
            count_orignPrice = mActivityDownModel.getActivityPrice();
            food_price.setText("¥" + Tool.to2(mActivityDownModel.getActivityPrice()));

        } else if (type == UPDATA_FOOD) {
            Log.e("ActivityFullViewDialog", "mOrderFoodModel==" + new Gson().toJson(mOrderFoodModel).toString());
            Log.e("ActivityFullViewDialog", "mActivityDownModel==" + new Gson().toJson(mActivityDownModel).toString());
            foot_number.setText("" + mOrderFoodModel.getNum());
            // The label first shows only the activity price; the COUNT_PRICE posted at the end
            // replaces it with the full total including picks and count.
            food_price.setText("¥" + Tool.to2(mActivityDownModel.getActivityPrice()));
            count_orignPrice = mOrderFoodModel.getAccount();
            List<AddOrderFood.OrderFoodInfosBean> orderFoodInfos = mOrderFoodModel.getOrderFoodInfos();
            Log.e("ActivityFullViewDialog", "更新菜品==" + orderFoodInfos);
            // Restores the existing picks per group; when several infos share a group id only the
            // first is kept.
            if (orderFoodInfos != null && orderFoodInfos.size() > 0) {
                for (AddOrderFood.OrderFoodInfosBean orderFoodInfosBean : orderFoodInfos) {
                    AddOrderFood.OrderFoodInfosBean model = detailModelItem.get(orderFoodInfosBean.getActivityGroupId());
                    if (model == null) {
                        detailModelItem.put(orderFoodInfosBean.getActivityGroupId(), orderFoodInfosBean);
                    }
                }
            }
        }
        // Without activity data the list stays empty and the title is not set.
        if (mActivityDownModel != null) {
            tv_hint.setText("" + mActivityDownModel.getActivityName());
            updataFoodList();
        }
        // count_orignPrice only matters when no model exists yet, which in practice is add mode;
        // an update keeps the copied model unchanged.
        initModel(count_orignPrice);
        updataFoodView();

        // The watcher is attached after the initial setText, so setting the first count does not
        // post an extra recompute.
        addTextListener();
        mHandler.sendEmptyMessage(COUNT_PRICE);
    }

    private void initModel(double count_orignPrice) {
        if (mOrderFoodModel == null) {
            mOrderFoodModel = new AddOrderFood();
            ActivityDownModel activityDownModel = mOrderFood.getmActivityData();
            if (activityDownModel != null) {
                mOrderFoodModel.setFoodType(2);
                mOrderFoodModel.setFoodId(activityDownModel.getActivityId());
                mOrderFoodModel.setClientId(UUID.randomUUID().toString());
                mOrderFoodModel.setFoodName(activityDownModel.getActivityName());
                mOrderFoodModel.setOld(false);
                mOrderFoodModel.setPrice(count_orignPrice);
            }
        }
    }

    /**
     * The footer is added here, before updataFoodView sets the adapter, which older platform
     * versions of ListView require.
     */
    private void initView() {
        tv_hint = (TextView) mRootView.findViewById(R.id.tv_hint);
        food_price = (TextView) mRootView.findViewById(R.id.food_price);
        foot_number = (EditText) mRootView.findViewById(R.id.foot_number);
        food_price = (TextView) mRootView.findViewById(R.id.food_price);
        activity_food_list = (ListView) mRootView.findViewById(R.id.activity_food_list);
        activity_food_list.addFooterView(mFootView);
        cb_quick = (CheckBox) mFootView.findViewById(R.id.cb_quick);
    }

    /**
     * Lowers the count by one, never below 0; empty text or "." leaves the field as it is.
     */
    private void reduce() {
        String text = foot_number.getText().toString().trim();
        if (TextUtils.isEmpty(text) || text.equals(".")) {
            return;
        }
        int nup1 = Integer.valueOf(text);
        nup1 -= 1;
        if (nup1 < 0) {
            nup1 = 0;
        }
        foot_number.setText("" + nup1);
        mHandler.sendEmptyMessage(COUNT_PRICE);
    }

    /**
     * Writes the final unit price, original price, dish list and count onto the model, with the
     * account derived by AccuracyUtils.getResult from unit price and count; category -1 and pay
     * status 1 are fixed values for these combo items.
     */
    private void setFoods(int number, double packageOrginPrice, List<AddOrderFood.OrderFoodInfosBean> foodsArr, double price) {
        String packagePrice = food_price.getText().toString().toString().replace("¥", "");
        mOrderFoodModel.setOrderFoodInfos(foodsArr);
        mOrderFoodModel.setPrice(price);
        mOrderFoodModel.setOrignPrice(packageOrginPrice);
        mOrderFoodModel.setCategoryId(-1);
        mOrderFoodModel.setPayStatus(1);

        mOrderFoodModel.setAccount(AccuracyUtils.getResult(price, number).doubleValue());
        mOrderFoodModel.setNum(number);
    }

    /**
     * Parses taste text of the form "12/mild,15/extra": each comma piece is split on "/" into id
     * "12" and content "mild", and only ids found among the dish's taste details become TasteBeans
     * carrying that detail's flavor group as name.
     */
    private void setTaste(AddOrderFood.OrderFoodInfosBean orderFoodInfosBean, String tastContent, Map<String, TasteDetailBean> map) {
        List<AddOrderFood.TasteBean> tasteBeens = new ArrayList<>();
        if (!TextUtils.isEmpty(tastContent)) {
            String[] split = tastContent.split(",");
            if (split != null && split.length > 0) {
                for (String str : split) {
                    if (!TextUtils.isEmpty(str)) {
                        String[] split1 = str.split("/");
                        if (split1 != null && split1.length > 0) {
                            String id = split1[0];
                            String content = split1[1];
                            if (map.get(id) != null) {
                                TasteDetailBean bean = map.get(id);
                                AddOrderFood.TasteBean tasteBean = new AddOrderFood.TasteBean();
                                tasteBean.setTasteId(bean.getTaste_Id());
                                tasteBean.setTasteContent(content);
                                tasteBean.setTasteName(bean.getFlavor_group());
                                tasteBeens.add(tasteBean);
                            }
                        }
                    }
                }

            }
            Log.e("ActivityFullViewDialog", "finaldata:" + new Gson().toJson(mOrderFoodModel));
            // The taste list is replaced only when the taste text is non-empty; otherwise the dish
            // keeps whatever taste list it had.
            orderFoodInfosBean.setTaste(tasteBeens);
        }
    }

    /**
     * Ensures a non-null data list so the adapter's getCount works even when the activity has no
     * groups.
     */
    private void updataFoodView() {
        if (orderDataList == null) {
            orderDataList = new ArrayList<>();
        }
        if (mActivityFoodChooseAdapter == null) {
            mActivityFoodChooseAdapter = new ActivityFoodChooseAdapter();
        }
        activity_food_list.setAdapter(mActivityFoodChooseAdapter);
    }

    /**
     * Clearing the reference after dismissing makes later calls harmless no-ops, but show cannot
     * be called again on this instance.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    public boolean isShow() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_reduce:
                reduce();
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.icon_add:
                add();
                break;
            case R.id.bt_confirm:
                checkInfo();
                break;
        }
    }

    public void setResultListener(onRefreshListener resultListener) {
        this.refreshListener = resultListener;
    }

    /**
     * This overload receives the assembled AddOrderFood from checkInfo when the user confirms.
     */
    public void setResultListener(onResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Content is set at show time, and the window width is then forced to the full display width
     * before showing.
     */
    public void show() {
        mAlertDialog.setContentView(mRootView);
        // 设置dialog宽度
        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mAlertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        mAlertDialog.getWindow().setAttributes(p); // 设置生效
        mAlertDialog.show();
    }

    /**
     * Indexes each offered group by its activity group id; if two groups share an id, the later
     * one replaces the earlier.
     */
    public void updataFoodList() {
        if (mActivityDownModel.getActivityFoods() == null)
            return;
        orderDataList = mActivityDownModel.getActivityFoods();

        if (orderDataList == null) {
            orderDataList = new ArrayList<>();
        }

        for (ActivityFoodModel foodModel : orderDataList) {
            sortMapData.put(foodModel.getActivityGroupId(), foodModel);
        }
    }

    public interface onResultListener {
        void onResult(AddOrderFood packageOrderHelper);
    }


    public interface onRefreshListener {
        void onRresh();
    }

    /**
     * One row per activity group, each an ActivityOrderFullView that shows the group's dishes and
     * reports picks back into detailModelItem.
     */
    private class ActivityFoodChooseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_activity_fullview_choose, null);
                holder.item_choose_data = (ActivityOrderFullView) convertView.findViewById(R.id.item_choose_data);
                convertView.setTag(holder);
                // The row's tag holds its current position, which is updated on every bind because
                // recycled views move between positions.
                holder.item_choose_data.setTag(position);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.item_choose_data.setTag(position);
            }
            ActivityFoodModel data = orderDataList.get(position);
            // A new listener is set on each bind so a recycled row writes into the group it now
            // shows; update_price false stores the pick without recomputing the total.
            holder.item_choose_data.setOnDataChangeListener(new ActivityOrderFullView.OnDataChangeListener() {
                @Override
                public void OnDataChange(AddOrderFood.OrderFoodInfosBean data, boolean update_price) {
                    detailModelItem.put(data.getActivityGroupId(), data);
                    if (update_price) {
                        mHandler.sendEmptyMessage(COUNT_PRICE);
                    }

                }
            });
            if (data != null) {
                // The tag was just set to position, so itemData is the same group as data.
                int mPosition = (int) holder.item_choose_data.getTag();
                ActivityFoodModel itemData = orderDataList.get(mPosition);

                // Any earlier pick for this group is handed to the row before its dish list is
                // set, so a scrolled-back row shows the saved choice.
                AddOrderFood.OrderFoodInfosBean item = detailModelItem.get(data.getActivityGroupId());
                if (item != null) {
                    holder.item_choose_data.setOrderDetailModel(item);
                    Log.e("ActivityFullViewDialog", "itemData==" + new Gson().toJson(item).toString());
                }
                holder.item_choose_data.setData(itemData.getFoodInfo(), data.getActivityGroupId());


            }
            return convertView;
        }

        private class ViewHolder {
            ActivityOrderFullView item_choose_data;
        }

    }


}
