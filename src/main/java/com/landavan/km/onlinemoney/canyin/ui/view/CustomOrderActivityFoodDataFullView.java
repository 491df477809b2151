/*
 * Shows one order item's spec, add-on materials and taste groups for a dish, and writes every tap
 * straight into the current order item. Material taps toggle a comma-terminated id string such as
 * "12,15," and add or subtract the material price. Taste taps edit two strings: tasteContent holds
 * "groupId/name," entries and detalTaste holds "name," entries. isTasteChooseData maps group id to
 * the chosen name and drives highlighting. Call setCurrentOrderDetailModel before setData so saved
 * choices are restored. After each change the onDetailPriceChanger listener receives the whole
 * model.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.NestFullListViewAdapter;
import com.landavan.km.onlinemoney.canyin.bean.ActivityGroupData;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DishesMaterialModel;
import com.landavan.km.onlinemoney.canyin.bean.DishesStandard;
import com.landavan.km.onlinemoney.canyin.bean.TasteDetailBean;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.onlinemoney.canyin.util.SelectionManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Implements Handler.Callback so the Handler built in initView can route messages to
 * handleMessage.
 */
public class CustomOrderActivityFoodDataFullView extends LinearLayout implements Handler.Callback {

    /**
     * Used by the adapters to inflate rows and to resolve drawables and colors.
     */
    private Context mContext;
    private View mRootView;
    private Handler mHandler;
    /**
     * Shows the name of the first food standard only; stand_header hides the whole section when
     * there is none.
     */
    private TextView stand_name;
    /**
     * The three headers are shown or hidden by setData, depending on whether the matching list
     * from ActivityGroupData is empty.
     */
    private LinearLayout marn_header;
    private LinearLayout taste_header;
    private LinearLayout stand_header;

    /**
     * Flow layout of material tags, bound to MarndAdapter; its clicks are handled in initAction.
     */
    FlowTagLayout food_material;
    /**
     * Nested list with one row per taste group; each row holds a grid of that group's options.
     */
    NestFullListView food_taste;
    private TextView type_taste;
    private TextView type_granish;

    /**
     * Replaced with a fresh list on every setData call; its positions match MarndAdapter rows and
     * mMaterialSelectionManager positions.
     */
    private List<DishesMaterialModel> mDishesMaterialModelList;//食材列表

    /**
     * Taste groups for the dish; each bean's getFlavor_name holds its options separated by "/".
     */
    private List<TasteDetailBean> mDataList;
    private FlavorChooseAdapter mFlavorChooseAdapter;
    private MarndAdapter mMarndAdapter;

    /**
     * Tracks which material positions are selected; it is created once together with MarndAdapter
     * and reused across setData calls.
     */
    private SelectionManager mMaterialSelectionManager;
    /**
     * The order item being edited, changed in place by every click; getFinalOrderDetailModelData
     * returns this same instance.
     */
    private AddOrderFood.OrderFoodInfosBean mCurrentOrderDetailModel;
    /**
     * Only cleared in setData.
     */
    private Map<String, String> isChooseData = new HashMap<>();

    //已选中的口味：口味id -> 口味名
    private Map<String, String> isTasteChooseData = new HashMap<>();


    /**
     * Optional; updata does nothing while it is null.
     */
    private onDetailPriceChanger monDetailPriceChanger;


    /**
     * Both constructors call initView, so the layout is built for creation from code and from XML
     * alike.
     */
    public CustomOrderActivityFoodDataFullView(Context context) {
        super(context);
        initView(context);
    }

    public CustomOrderActivityFoodDataFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Installs the material click handler once; it reads mMaterialSelectionManager and
     * mCurrentOrderDetailModel, which exist only after setData has run.
     */
    private void initAction() {

        food_material.setOnItemClickListener(new FlowTagLayout.OnItemClickListener() {
            @Override
            public void OnItemClick(FlowTagLayout parent, View view, int position) {

                // Toggles first, so the isItemSelect check below sees the state after this click.
                mMaterialSelectionManager.setItemtNegation(position);

                DishesMaterialModel chooseModel = mDishesMaterialModelList.get(position);
                String seiralNumber = mCurrentOrderDetailModel.getMaterialClientId();


                // A missing id string is treated as empty so concatenation cannot produce the text
                // "null".
                if (seiralNumber == null) {
                    seiralNumber = "";
                }

                double updata_price = mCurrentOrderDetailModel.getPrice();

                // Newly selected: append the id plus a comma and add the price, e.g. ids "12," and
                // price 20.0 with material 15 at 3.5 give "12,15," and 23.5.
                if (mMaterialSelectionManager.isItemSelect(position)) {
                    seiralNumber = seiralNumber + chooseModel.getMaterialId() + ",";
                    mCurrentOrderDetailModel.setPrice(updata_price + chooseModel.getPrice());
                    mCurrentOrderDetailModel.setMaterialClientId(seiralNumber);
                } else {

                    // Deselected: subtract the material price, e.g. 23.5 - 3.5 = 20.0; a result
                    // below zero is clamped to 0.
                    updata_price = updata_price - chooseModel.getPrice();

                    if (updata_price < 0) {
                        updata_price = 0F;
                    }

                    // The stored id string becomes whatever NullStringUtils.handChild returns for
                    // the current string and this material's id.
                    seiralNumber = NullStringUtils.handChild(seiralNumber, chooseModel.getMaterialId() + "");
                    mCurrentOrderDetailModel.setMaterialClientId(seiralNumber);
                    mCurrentOrderDetailModel.setPrice(updata_price);
                }

                // Passes true as the second argument, which marks a material click for the
                // listener.
                updata("food_material.setOnItemClickListener", true);
            }
        });
    }

    /**
     * Makes sure the list exists, creates the adapter and selection manager on the first call, and
     * otherwise clears old selections without notifying. It then reselects every position whose id
     * NullStringUtils.isConsChild finds in the saved id string and binds the adapter.
     */
    private void initMaterial() {

        if (mDishesMaterialModelList == null) {
            mDishesMaterialModelList = new ArrayList<>();
        }

        if (mMarndAdapter == null) {
            mMarndAdapter = new MarndAdapter();
            mMaterialSelectionManager = new SelectionManager(mMarndAdapter, true);
            mMaterialSelectionManager.startAtionMode();
        } else {
            // Clears selections left from the previous data, so old positions do not carry over
            // onto the new list.
            mMaterialSelectionManager.setClearAllSelectNotNotify();
        }

        // Restores selections only when the item already carries material ids, so an item that is
        // being edited shows its add-ons again.
        if (mCurrentOrderDetailModel != null && !TextUtils.isEmpty(mCurrentOrderDetailModel.getMaterialClientId())) {
            for (int i = 0; i < mDishesMaterialModelList.size(); i++) {
                if (NullStringUtils.isConsChild(mCurrentOrderDetailModel.getMaterialClientId(), mDishesMaterialModelList.get(i).getMaterialId() + "")) {
                    mMaterialSelectionManager.setItemSelect(i);
                }

            }
        }

        // The adapter is bound after the selections are restored, so the first layout pass draws
        // the correct colors.
        food_material.setAdapter(mMarndAdapter);
    }


    /**
     * Parses the saved tasteContent into isTasteChooseData, so each group's earlier choice can be
     * highlighted, then binds the taste list. For example, "3/Hot,5/Less salt," becomes {3=Hot,
     * 5=Less salt}.
     */
    private void initTaste(ActivityGroupData mActivityInstruction) {

        // Replaces the empty list that setData created; the group may return null, which the check
        // further down handles.
        mDataList = mActivityInstruction.getFoodTastes();
        if (mCurrentOrderDetailModel != null && !TextUtils.isEmpty(mCurrentOrderDetailModel.getTasteContent())) {
            // String.split drops trailing empty strings, so the final comma adds no blank entry.
            String[] tastes = mCurrentOrderDetailModel.getTasteContent().split(",");


            Log.e("FoodDataFullView", "initTaste  TasteContent==" + mCurrentOrderDetailModel.getTasteContent());

            if (tastes != null && tastes.length > 0) {

                for (String taste : tastes) {
                    String[] temp = taste.split("/");
                    // An entry without a "/" is skipped; for an entry with more than one "/", only
                    // the first two parts are used.
                    if (temp != null && temp.length >= 2) {
                        String tastId = temp[0];
                        String tastChildName = temp[1];
                        Log.e("FoodDataFullView", "tastChildName==" + tastChildName);
                        isTasteChooseData.put(tastId, tastChildName);
                    }
                }
            }

        }

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        Log.e("FoodDataFullView", "initTaste:" + mDataList.size());

        // Kept across setData calls; the visible taste rows are bound by tasteAdapter below.
        if (mFlavorChooseAdapter == null) {
            mFlavorChooseAdapter = new FlavorChooseAdapter();
        }

        tasteAdapter();
    }


    /**
     * Inflates the layout, looks up the views and installs the material listener; setData depends
     * on these views, so initView must run first.
     */
    private void initView(Context context) {

        mContext = context;
        mHandler = new Handler(this);

        // Passing this as the root attaches the inflated layout as this view's child.
        mRootView = inflate(context, R.layout.dialog_frame_full_activityfood_order_choose, this);

        food_material = (FlowTagLayout) mRootView.findViewById(R.id.food_material);

        food_taste = (NestFullListView) mRootView.findViewById(R.id.food_taste);


        type_taste = (TextView) mRootView.findViewById(R.id.type_taste);
        type_granish = (TextView) mRootView.findViewById(R.id.type_granish);


        taste_header = (LinearLayout) mRootView.findViewById(R.id.taste_header);
        marn_header = (LinearLayout) mRootView.findViewById(R.id.marn_header);

        stand_header = (LinearLayout) mRootView.findViewById(R.id.stand_header);
        stand_name = (TextView) mRootView.findViewById(R.id.stand_name);




        initAction();
    }



    /**
     * BaseAdapter over mDataList that draws one row per taste group, with an inner grid of that
     * group's options.
     */
    private class FlavorChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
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
                convertView = View.inflate(mContext, R.layout.item_orderfood_activity_flavor, null);
                holder.taste_grid = (GridViewForItem) convertView.findViewById(R.id.taste_grid);
                // The tag is refreshed on reuse too, so a recycled grid's tag always holds its
                // current position.
                holder.taste_grid.setTag(position);
                holder.flavor_name = (TextView) convertView.findViewById(R.id.flavor_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
                holder.taste_grid.setTag(position);
            }

            TasteDetailBean tempData = mDataList.get(position);

            if (tempData != null) {
                holder.flavor_name.setText(NullStringUtils.getResult(tempData.getFlavor_group()));

                final List<String> tasteList = new ArrayList<>();
                String tasteString = tempData.getFlavor_name();
                // Options are separated by "/", so "Mild/Medium/Hot" yields three choices.
                String[] temp = tasteString.split("/");

                if (temp != null) {
                    for (String str : temp) {
                        tasteList.add(str);
                    }
                }

                // A new option adapter and SelectionManager are built on every bind, so option
                // state comes back from isTasteChooseData and not from an old manager.
                TasteItemAdapter mFlavorItemChooseAdapter = new TasteItemAdapter(tempData.getTaste_Id() + "", tasteList);
                SelectionManager mSelectionManager = new SelectionManager(mFlavorItemChooseAdapter, false);
                mFlavorItemChooseAdapter.setSelectionManager(mSelectionManager);
                mSelectionManager.startAtionMode();

                holdeListener(holder, tempData, tasteList, mSelectionManager);

                holder.taste_grid.setAdapter(mFlavorItemChooseAdapter);
            }

            return convertView;
        }

        /**
         * Toggles one option with String.replace, which removes every matching occurrence; other
         * options in the same group stay as they are.
         */
        private void holdeListener(final ViewHolder holder, final TasteDetailBean tempData, final List<String> tasteList, final SelectionManager mSelectionManager) {

            holder.taste_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view1, int position, long arg3) {


                    String tasteContent = mCurrentOrderDetailModel.getTasteContent();
                    Log.e("FoodDataFullView","TasteContent=="+tasteContent);
                    String detalTaste = mCurrentOrderDetailModel.getDetalTaste();
                    if (TextUtils.isEmpty(tasteContent)) {
                        tasteContent = "";
                    }

                    if (TextUtils.isEmpty(detalTaste)) {
                        detalTaste = "";
                    }

                    if (mSelectionManager.isItemSelect(position)) {//已选中

                        // A null value marks the group as having no choice; TasteItemAdapter's
                        // isEmpty check treats it as unselected.
                        isTasteChooseData.put(tempData.getTaste_Id() + "", null);

                        // Removes the "id/name," form first, keeping the string comma-terminated,
                        // and falls back to the bare form when the entry has no trailing comma.
                        if (!TextUtils.isEmpty(tasteContent) && tasteContent.contains(tempData.getTaste_Id() + "" + "/" + tasteList.get(position))) {
                            if (tasteContent.contains(tempData.getTaste_Id() + "" + "/" + tasteList.get(position) + ",")) {
                                tasteContent = tasteContent.replace(tempData.getTaste_Id() + "" + "/" + tasteList.get(position) + ",", "");
                            } else {
                                tasteContent = tasteContent.replace(tempData.getTaste_Id() + "" + "/" + tasteList.get(position), "");
                            }
                        }


                        // detalTaste holds names only, so removal here matches on the option name
                        // alone.
                        if (!TextUtils.isEmpty(detalTaste) && detalTaste.contains("" + tasteList.get(position))) {
                            if (detalTaste.contains(tasteList.get(position) + ",")) {
                                detalTaste = detalTaste.replace(tasteList.get(position) + ",", "");
                            } else {
                                detalTaste = detalTaste.replace(tasteList.get(position), "");
                            }
                        }


                    } else {

                        isTasteChooseData.put(tempData.getTaste_Id() + "", tasteList.get(position));

                        // For group 3 and option "Hot", an empty tasteContent becomes "3/Hot," and
                        // detalTaste becomes "Hot,".
                        tasteContent = tasteContent + tempData.getTaste_Id() + "/" + tasteList.get(position) + ",";
                        detalTaste = detalTaste + tasteList.get(position) + ",";
                    }

                    // Toggled only after the string edits, because the branch above needed the
                    // state from before the click.
                    mSelectionManager.setItemtNegation(position);

                    mCurrentOrderDetailModel.setTasteContent(tasteContent);
                    mCurrentOrderDetailModel.setDetalTaste(detalTaste);

                    // Passes false, marking a taste change rather than a material click.
                    updata("hold.taste_grid.setOnItemClickListener", false);
                }
            });
        }


        private class ViewHolder {
            TextView flavor_name;
            GridViewForItem taste_grid;

        }

    }

    /**
     * Sets the fixed section labels for taste and add-ons each time setData runs.
     */
    private void updataTypeInfo() {
        type_taste.setText("口味:");
        type_granish.setText("加料");
    }


    /**
     * Binds food_taste with a NestFullListViewAdapter over mDataList. Each group row gets its own
     * option adapter, a SelectionManager built with false (the material manager uses true) and the
     * tasteGridListener handler.
     */
    private void tasteAdapter() {

        food_taste.setAdapter(new NestFullListViewAdapter<TasteDetailBean>(R.layout.item_orderfood_activity_flavor, mDataList) {
            @Override
            public void onBind(int pos, final TasteDetailBean tempData, NestFullViewHolder holder) {

                // Row title is the group name.
                holder.setText(R.id.flavor_name,tempData.getFlavor_group());

                final GridViewForItem view = holder.getView(R.id.taste_grid);

                final List<String> tasteList = new ArrayList<>();
                String tasteString = tempData.getFlavor_name();
                String[] temp = tasteString.split("/");

                if (temp != null) {
                    for (String str : temp) {
                        tasteList.add(str);
                    }
                }
                // State is rebuilt per bind from isTasteChooseData inside
                // TasteItemAdapter.getView.
                TasteItemAdapter mFlavorItemChooseAdapter = new TasteItemAdapter(tempData.getTaste_Id() + "", tasteList);
                SelectionManager mSelectionManager = new SelectionManager(mFlavorItemChooseAdapter, false);
                mFlavorItemChooseAdapter.setSelectionManager(mSelectionManager);
                mSelectionManager.startAtionMode();

                view.setAdapter(mFlavorItemChooseAdapter);

                // Attached after the adapter, so the grid already has items when the handler goes
                // in.
                tasteGridListener(tempData,view,tasteList,mSelectionManager);

            }
        });


    }

    /**
     * One choice per group. Tapping the chosen option removes it from both strings. Tapping
     * another option first strips every other option of the same group, then appends the new one.
     */
    private void tasteGridListener(final TasteDetailBean tempData, GridViewForItem view, final List<String> tasteList, final SelectionManager mSelectionManager) {

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long arg3) {


                String tasteContent = mCurrentOrderDetailModel.getTasteContent();
                String detalTaste = mCurrentOrderDetailModel.getDetalTaste();
                if (TextUtils.isEmpty(tasteContent)) {
                    tasteContent = "";
                }

                if (TextUtils.isEmpty(detalTaste)) {
                    detalTaste = "";
                }

                Log.e("FoodDataFullView", "mSelectionManager.isItemSelect(arg2)==" + mSelectionManager.isItemSelect(position));

                if (mSelectionManager.isItemSelect(position)) {//已选中

                    isTasteChooseData.put(tempData.getTaste_Id() + "", null);

                    if (!TextUtils.isEmpty(tasteContent) && tasteContent.contains(tempData.getTaste_Id() + "" + "/" + tasteList.get(position))) {
                        if (tasteContent.contains(tempData.getTaste_Id() + "" + "/" + tasteList.get(position) + ",")) {
                            Log.e("FoodDataFullView", "isItemSelect contains yes:" + tempData.getTaste_Id() + "" + "/" + tasteList.get(position) + ",");
                            // Both branches hand the bare "id/name" entry to
                            // ChooseGroupTasteView.removeTasteEntry; they differ only in the log
                            // line.
                            tasteContent = ChooseGroupTasteView.removeTasteEntry(tasteContent, "" + tempData.getTaste_Id() + "" + "/" + tasteList.get(position));
                        } else {
                            Log.e("FoodDataFullView", "isItemSelect contains false:" + tempData.getTaste_Id() + "" + "/" + tasteList.get(position) + ",");
                            tasteContent = ChooseGroupTasteView.removeTasteEntry(tasteContent, "" + tempData.getTaste_Id() + "" + "/" + tasteList.get(position));
                        }
                    }


                    // replaceFirst with Pattern.quote matches names literally, even ones with
                    // regex characters such as "(" or "+", and removes only the first match.
                    if (!TextUtils.isEmpty(detalTaste) && detalTaste.contains("" + tasteList.get(position))) {
                        if (detalTaste.contains(tasteList.get(position) + ",")) {
                            detalTaste = detalTaste.replaceFirst(Pattern.quote(tasteList.get(position) + ","), "");
                        } else {
                            detalTaste = detalTaste.replaceFirst(Pattern.quote(tasteList.get(position)), "");
                        }
                    }


                } else {

                    // 单选：先移除同组中其他已选的口味
                    for (String temp : tasteList) {

                        // Skips empty names and the option that was just tapped; only its siblings
                        // get removed.
                        if (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(tasteList.get(position)) && !tasteList.get(position).equals(temp)) {
                            // Checked before removal, with commas added around the string so
                            // "3/Hot" cannot match inside "13/Hot,": ",13/Hot,," does not contain
                            // ",3/Hot,".
                            boolean wasChosen = ("," + tasteContent + ",").contains("," + tempData.getTaste_Id() + "/" + temp + ",");
                            if (tasteContent.contains(tempData.getTaste_Id() + "" + "/" + temp + ",")) {
                                Log.e("FoodDataFullView", "contains yes:" + tempData.getTaste_Id() + "" + "/" + temp + ",");

                                tasteContent = ChooseGroupTasteView.removeTasteEntry(tasteContent, "" + tempData.getTaste_Id() + "" + "/" + temp);
                            } else {
                                Log.e("FoodDataFullView", "contains false:" + tempData.getTaste_Id() + "" + "/" + temp + ",");
                                tasteContent = ChooseGroupTasteView.removeTasteEntry(tasteContent, "" + tempData.getTaste_Id() + "" + "/" + temp);
                            }

                            // A name is taken out of detalTaste only if that sibling was really
                            // chosen, so names belonging to other groups stay.
                            if (wasChosen && detalTaste.contains(temp + ",")) {
                                detalTaste = detalTaste.replaceFirst(Pattern.quote(temp + ","), "");
                            } else if (wasChosen) {
                                detalTaste = detalTaste.replaceFirst(Pattern.quote(temp), "");
                            }
                        }

                    }


                    // Overwrites the group's previous choice in the map.
                    isTasteChooseData.put(tempData.getTaste_Id() + "", tasteList.get(position));

                    // Appended after the removals. For example, detalTaste "Mild,Less salt," loses
                    // "Mild," and then becomes "Less salt,Hot,".
                    tasteContent = tasteContent + tempData.getTaste_Id() + "/" + tasteList.get(position) + ",";
                    detalTaste = detalTaste + tasteList.get(position) + ",";
                }

                Log.e("FoodDataFullView", "taste:" + detalTaste);
                Log.e("FoodDataFullView", "set TasteContent:" + tasteContent);

                // Toggled last, because both branches above read the state from before the click.
                mSelectionManager.setItemtNegation(position);

                mCurrentOrderDetailModel.setTasteContent(tasteContent);
                mCurrentOrderDetailModel.setDetalTaste(detalTaste);

                // false marks this as a taste change for the listener.
                updata("taste_grid.setOnItemClickListener", false);
            }
        });
    }

    /**
     * 口味选项适配器
     */
    private class TasteItemAdapter extends SelectionManager.SelectionBaseAdapter {

        /**
         * Group id, used as the key into isTasteChooseData.
         */
        private String tastId;
        private List<String> tasteList;
        /**
         * Set through setSelectionManager right after construction; getView reads it.
         */
        private SelectionManager selectionManager;

        public TasteItemAdapter(String tastId, List<String> tasteList) {
            this.tastId = tastId;
            this.tasteList = tasteList;
        }

        public String getTastId() {
            return tastId;
        }

        public void setTastId(String tastId) {
            this.tastId = tastId;
        }

        @Override
        public void setSelectionManager(SelectionManager selectionManager) {
            this.selectionManager = selectionManager;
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

        /**
         * An option is drawn red when its manager marks it selected or when isTasteChooseData
         * holds its name for this group. In the second case the manager is also told to select it,
         * so the click handler sees it as selected and a second tap clears it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_base_choose, null);
                holder.back_layout = (LinearLayout) convertView.findViewById(R.id.back_layout);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            String choseItemData = tasteList.get(position);
            holder.name.setText(choseItemData);



            // May be null after the group's option was deselected.
            String seleced= isTasteChooseData.get(tastId);

            Log.e("FoodDataFullView", "isselect==" + selectionManager.isItemSelect(position));

            if ((selectionManager != null && selectionManager.isItemSelect(position))||(!TextUtils.isEmpty(seleced)&&seleced.equals(choseItemData))) {
                selectionManager.setItemSelect(position);
                holder.back_layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_red_radius_stoke_bg));

                holder.price.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
                holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));

            } else {
                holder.back_layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray_radius_stoke_bg));

                holder.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
                holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_gray));

            }


            return convertView;


        }

        private class ViewHolder {
            TextView name;
            TextView price;
            LinearLayout back_layout;

        }
    }

    /**
     * Adapter for material tags over mDishesMaterialModelList. Selection is read from the outer
     * mMaterialSelectionManager field, so the injected manager is ignored.
     */
    private class MarndAdapter extends SelectionManager.SelectionBaseAdapter {

        @Override
        public void setSelectionManager(SelectionManager mSelectionManger) {

        }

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


            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_base_choose, null);
                holder.back_layout = (LinearLayout) convertView.findViewById(R.id.back_layout);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);

                convertView.setTag(holder);

                // Text and colors are bound only inside this branch, when a new row is inflated; a
                // recycled convertView is returned unchanged.
                DishesMaterialModel dishesMaterialModel = mDishesMaterialModelList.get(position);

                if (dishesMaterialModel != null) {

                    String picei1 = dishesMaterialModel.getMaterialName();

                    // The label is the material name, then " ¥ ", then Tool.to2 applied to the
                    // price.
                    String picei = " ¥ " + Tool.to2(dishesMaterialModel.getPrice());
                    String price_temp = picei1 + picei;

                    holder.name.setText(price_temp);
                }


                // Selected materials get the red outline and text; others get gray.
                if (mMaterialSelectionManager != null && mMaterialSelectionManager.isItemSelect(position)) {
                    holder.back_layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_red_radius_stoke_bg));

                    holder.price.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));

                } else {
                    holder.back_layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray_radius_stoke_bg));

                    holder.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_gray));

                }


            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            return convertView;
        }

        private class ViewHolder {
            TextView name;
            TextView price;
            LinearLayout back_layout;

        }
    }


    /**
     * Resets the maps and lists and makes sure an order item exists. It then shows or hides the
     * standard, material and taste sections and rebuilds both the material and taste bindings from
     * the group data.
     */
    public void setData(ActivityGroupData mActivityInstruction) {

        isChooseData.clear();
        isTasteChooseData.clear();

        // New list instances on every call, so both adapters read only this group's data.
        mDishesMaterialModelList = new ArrayList<>();
        mDataList = new ArrayList<>();
        // A blank item is created only when none was set, so the click handlers never work on
        // null.
        if (mCurrentOrderDetailModel == null) {
            mCurrentOrderDetailModel = new AddOrderFood.OrderFoodInfosBean();
        }

        Log.e("FoodDataFullView", "test marter" + new Gson().toJson(mActivityInstruction));

        List<DishesStandard> mStandards = mActivityInstruction.getFoodStandards();
        if (mStandards != null && mStandards.size() != 0) {
            // Only the first standard is shown.
            DishesStandard standard = mStandards.get(0);
            if (standard != null) {
                stand_name.setText("" + NullStringUtils.getResult(standard.getStandardName()));
            }
            stand_header.setVisibility(VISIBLE);
        }else {
            stand_header.setVisibility(GONE);
        }
        updataTypeInfo();


        List<DishesMaterialModel> mMaterialList = mActivityInstruction.getFoodMaterials();
        if (mMaterialList != null && mMaterialList.size() > 0) {
            marn_header.setVisibility(VISIBLE);
            mDishesMaterialModelList.addAll(mMaterialList);
        } else {
            marn_header.setVisibility(GONE);
        }


        // Runs after the list is filled, so saved material ids map to the right positions.
        initMaterial();

        List<TasteDetailBean> dataList = mActivityInstruction.getFoodTastes();
        if (dataList != null && dataList.size() != 0) {
            taste_header.setVisibility(VISIBLE);
        }else {
            taste_header.setVisibility(GONE);
        }
        // Runs after isTasteChooseData was cleared above, so the map holds only this item's taste
        // choices.
        initTaste(mActivityInstruction);
        long start = System.currentTimeMillis();


    }


    /**
     * Stores the caller's object itself; all later clicks edit it in place.
     */
    public void setCurrentOrderDetailModel(AddOrderFood.OrderFoodInfosBean mCurrentOrderDetailModel) {
        this.mCurrentOrderDetailModel = mCurrentOrderDetailModel;

        Log.e("FoodDataFullView", "mCurrentOrderDetailModel==" + new Gson().toJson(mCurrentOrderDetailModel).toString());
    }


    /**
     * Returns false, so no message is consumed here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * The same instance the clicks have been changing, not a copy.
     */
    public AddOrderFood.OrderFoodInfosBean getFinalOrderDetailModelData() {
        return mCurrentOrderDetailModel;
    }


    /**
     * from is used only in the log tag; important is passed on as the listener's second argument.
     */
    private void updata(String from, boolean important) {

        if (monDetailPriceChanger != null) {
            monDetailPriceChanger.priceChanger(mCurrentOrderDetailModel, important);

            Log.e("updata" + from, new Gson().toJson(mCurrentOrderDetailModel));

        }
    }


    public void setMonDetailPriceChanger(onDetailPriceChanger monDetailPriceChanger) {
        this.monDetailPriceChanger = monDetailPriceChanger;
    }

    /**
     * Receives the whole updated item after each change; the flag is true for material clicks and
     * false for taste clicks.
     */
    public interface onDetailPriceChanger {

        void priceChanger(AddOrderFood.OrderFoodInfosBean mOrderFoodDetailModel, boolean isClickMarnd);
    }
}
