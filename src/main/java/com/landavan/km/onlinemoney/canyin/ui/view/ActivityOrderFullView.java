/*
 * Shows one dish group of an activity as selectable tags in a FlowTagLayout, with a detail view
 * for the chosen dish below them. setData loads the group, restores any earlier choice from the
 * order line given to setOrderDetailModel, and attaches the adapter. A tap on a tag toggles its
 * selection in SelectionManagerC, shows or hides the detail view, and passes the resulting order
 * line to the OnDataChangeListener. Price changes reported by the detail view go to that same
 * listener.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.ActivityGroupData;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.util.NumberChangeToChinese;
import com.landavan.km.onlinemoney.canyin.util.OrderFoodHelperC;
import com.landavan.km.onlinemoney.canyin.util.SelectionManagerC;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.List;
import java.util.UUID;

/**
 * 功能：自定义 全场活动的 菜单管理布局
 */

public class ActivityOrderFullView extends LinearLayout implements View.OnClickListener, CustomOrderActivityFoodDataFullView.onDetailPriceChanger {
	/**
	 * Backs the adapter and the tap handler, so setData must run before the list is drawn or
	 * tapped.
	 */
	private List<ActivityGroupData> mActivityFoodList;
	private ChooseFoodAdapter mChooseFoodAdapter;
	private SelectionManagerC mSelectionManager;
	private Context mContext;
	private View mRootView;
	private TextView tv_header;
	private OnDataChangeListener mOnDataChangeListener;

	private FlowTagLayout food_list;
	private CustomOrderActivityFoodDataFullView food_list_detail;

	public ActivityOrderFullView(Context context) {
		super(context);
		initView(context);
	}

	public ActivityOrderFullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Read only inside setData, so it must be set before setData for a previous choice to be shown
	 * again.
	 */
	private AddOrderFood.OrderFoodInfosBean mOrderDetailModel;

	public void setOrderDetailModel(AddOrderFood.OrderFoodInfosBean orderDetailModel) {
		this.mOrderDetailModel = orderDetailModel;
	}

	private void initView(Context context) {
		mContext = context;
		mRootView = View.inflate(context, R.layout.frame_full_activity_order, this);

		tv_header = (TextView) mRootView.findViewById(R.id.tv_header);
		food_list = (FlowTagLayout) mRootView.findViewById(R.id.food_list);
		food_list_detail = (CustomOrderActivityFoodDataFullView) mRootView.findViewById(R.id.food_list_detail);

		initAction();
	}

	public void setData(List<ActivityGroupData> activityFoodList, int group) {
		mActivityFoodList = activityFoodList;
		tv_header.setText("菜品组" + new NumberChangeToChinese().numberToChinese(group));

		// The adapter and selection manager are made once. Later calls only clear the selection,
		// without notifying, before the adapter is set again at the end.
		if (mChooseFoodAdapter == null) {
			mChooseFoodAdapter = new ChooseFoodAdapter();
			mSelectionManager = new SelectionManagerC(mChooseFoodAdapter, false);
			mSelectionManager.startAtionMode();
		} else {
			mSelectionManager.setClearAllSelectNotNotify();
		}

		//查找已选菜品在列表中的位置
		int mItemPosition = -1;
		// A match needs the food id and the group id both equal, and the first match wins. For
		// example, if item 1 of three matches, position 1 is selected and the detail view opens on
		// the saved order line.
		if (mOrderDetailModel != null) {
			for (int i = 0; i < mActivityFoodList.size(); i++) {
				ActivityGroupData activityGroupData = mActivityFoodList.get(i);
				if (mOrderDetailModel.getFoodId() == activityGroupData.get_id() && mOrderDetailModel.getActivityGroupId() == activityGroupData.getGroupId()) {
					mItemPosition = i;
					break;
				}
			}
		}

		// When nothing matches, or no model was set, the detail view is hidden.
		if (mItemPosition != -1) {
			ActivityGroupData activityGroupData = mActivityFoodList.get(mItemPosition);
			mSelectionManager.setItemSelect(mItemPosition);
			food_list_detail.setCurrentOrderDetailModel(mOrderDetailModel);
			food_list_detail.setData(activityGroupData);
			food_list_detail.setVisibility(VISIBLE);
		} else {
			food_list_detail.setVisibility(GONE);
		}

		food_list.setAdapter(mChooseFoodAdapter);
	}

	@Override
	public void onClick(View v) {

	}

	private void initAction() {
		food_list.setOnItemClickListener(new FlowTagLayout.OnItemClickListener() {
			@Override
			public void OnItemClick(FlowTagLayout parent, View view, int position) {
				final ActivityGroupData acrivityData = mActivityFoodList.get(position);
				// Only sale state 1 can be toggled. State 2 shows a toast, and any other state is
				// ignored.
				if (acrivityData.getSaleState() == 1) {
					mSelectionManager.setItemtNegation(position);
					if (mSelectionManager.isItemSelect(position)) {
						// Each new selection starts from a fresh default line, not from the saved
						// order line.
						food_list_detail.setCurrentOrderDetailModel(
								creatDefauleData(acrivityData)
						);
						food_list_detail.setData(acrivityData);
						food_list_detail.setVisibility(VISIBLE);
					} else {
						// On deselect, the detail view keeps a line that carries only the group
						// id, and that line is what the listener receives next.
						food_list_detail.setCurrentOrderDetailModel(
								creadNullData(acrivityData)
						);
						food_list_detail.setVisibility(GONE);
					}

					// Tag taps always report false for isDefaultData.
					priceResultChanger(food_list_detail.getFinalOrderDetailModelData(),false);
				} else if(acrivityData.getSaleState() == 2){
					Tool.toastShow(mContext, "该菜品已估清,不可选择");
				}
			}
		});

		food_list_detail.setMonDetailPriceChanger(this);
	}

	private double getFoodPrice(int position) {
		double price = 0d;

		return price;
	}

	/**
	 * 设置对外置空的数据
	 */
	private AddOrderFood.OrderFoodInfosBean creadNullData(ActivityGroupData data) {
		// Only the group id is filled in; the food id, name and price are left as the bean's
		// defaults.
		AddOrderFood.OrderFoodInfosBean orderFoodInfosBeen = new AddOrderFood.OrderFoodInfosBean();
		orderFoodInfosBeen.setActivityGroupId(data.getGroupId());
		return orderFoodInfosBeen;
	}

	private AddOrderFood.OrderFoodInfosBean creatDefauleData(ActivityGroupData data) {
		AddOrderFood.OrderFoodInfosBean orderFoodInfosBeen = new AddOrderFood.OrderFoodInfosBean();

		// The detail view starts from this line, priced at 0.0.
		orderFoodInfosBeen.setFoodId(data.get_id());
		orderFoodInfosBeen.setFoodName(data.getName());
		orderFoodInfosBeen.setActivityGroupId(data.getGroupId());
		// A new random client id is made on every call, so reselecting the same dish produces a
		// line with a different id.
		orderFoodInfosBeen.setClientId(UUID.randomUUID().toString());
		orderFoodInfosBeen.setPrice(0.0);

		return orderFoodInfosBeen;
	}

	@Override
	public void priceChanger(AddOrderFood.OrderFoodInfosBean orderFoodInfosBeen, boolean isDefaultData) {
		priceResultChanger(orderFoodInfosBeen, isDefaultData);
	}

	private void priceResultChanger(AddOrderFood.OrderFoodInfosBean orderFoodInfosBeen, boolean isDefaultData) {
		// With no listener set, the change is dropped.
		if (mOnDataChangeListener != null) {
			mOnDataChangeListener.OnDataChange(orderFoodInfosBeen, isDefaultData);
		}
	}

	/**
	 * 功能：适配器
	 */
	private class ChooseFoodAdapter extends SelectionManagerC.SelectionBaseAdapter {

		@Override
		public void setSelectionManager(SelectionManagerC callBack) {

		}

		@Override
		public int getCount() {
			// Throws if setData has not yet supplied a list.
			return mActivityFoodList.size();
		}

		@Override
		public Object getItem(int position) {
			return mActivityFoodList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, because the list has no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_base_choose, null);
				holder.back_layout = (LinearLayout) convertView.findViewById(R.id.back_layout);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);

				convertView.setTag(holder);

				// The price text is always hidden; the name comes from OrderFoodHelperC looked up
				// by food id, and stays unset when that lookup returns null.
				holder.price.setVisibility(GONE);
				final ActivityGroupData activityGroupContent = mActivityFoodList.get(position);
				final DishesData currentDishdata = OrderFoodHelperC.getInstance().getCurrentDishdata(activityGroupContent.get_id());
				if (activityGroupContent != null && currentDishdata != null) {
					holder.name.setText(currentDishdata.getName());
					holder.price.setText("");
				}

				// A selected item gets the green stroke background and green text; every other
				// item gets gray.
				if (mSelectionManager != null && mSelectionManager.isItemSelect(position)) {
					holder.back_layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_green_stoke_big_corners));
					holder.price.setTextColor(mContext.getResources().getColor(R.color.normal_green));
					holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_green));
				} else {
					holder.back_layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray_stoke_big_corners));
					holder.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
					holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		/**
		 * Kept in the view's tag so that a reused view does not have to look up its children
		 * again.
		 */
		private class ViewHolder {
			LinearLayout back_layout;
			TextView name;
			TextView price;
		}
	}

	/**
	 * 数据发生改变之后，监听
	 */
	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		mOnDataChangeListener = onDataChangeListener;
	}

	/**
	 * isDefaultData is false for tag taps; the detail view sets it when it reports a price change.
	 */
	public interface OnDataChangeListener {
		void OnDataChange(AddOrderFood.OrderFoodInfosBean orderFoodInfosBeen, boolean isDefaultData);
	}
}
