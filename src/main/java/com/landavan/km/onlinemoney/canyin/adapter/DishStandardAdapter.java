/*
 * Lists a dish's standard options as selectable rows. Each row shows the option's name followed by
 * its price tinted red. The row frame and text turn red or gray depending on whether an attached
 * SelectionManager reports that position as selected. The list and context come from the
 * constructor, and the selection manager is injected later through setSelectionManager; until then
 * every row renders as unselected. Row views are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.StandardDetail;
import com.landavan.km.onlinemoney.canyin.util.SelectionManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.List;

public class DishStandardAdapter extends SelectionManager.SelectionBaseAdapter{

	private List<StandardDetail> mDishesStandardList;
	private Context mContext;
	/**
	 * Optional and null until setSelectionManager is called; while it is null, getView treats
	 * every position as unselected.
	 */
	private SelectionManager mStandSelectionManager;

	public DishStandardAdapter(List<StandardDetail> list, Context context) {
		this.mDishesStandardList = list;
		this.mContext = context;
	}

	public int getCount() {
		return mDishesStandardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDishesStandardList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_base_choose, null);
			viewHolder.back_layout = (LinearLayout) convertView.findViewById(R.id.back_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		StandardDetail dishesDetail = mDishesStandardList.get(position);
		if (dishesDetail != null) {
			String standardName = dishesDetail.getStandardName();
			// The price suffix always starts with two spaces and the yuan sign, so the name and
			// price are visually separated inside one TextView.
			String standardPrice = "  ¥ "+ Tool.to2(dishesDetail.getStandardPrice());
			SpannableString msp = new SpannableString(standardName + standardPrice);
			// The red span covers only the appended price, from the end of the name to the end of
			// the combined text. For a name "Large" (5 characters) and a 9-character suffix, the
			// span covers characters 5 to 14.
			msp.setSpan(new ForegroundColorSpan(Color.parseColor("#fd6363")),standardName.length(), (standardName + standardPrice).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.name.setText(msp);
		}
		
		// Both branches set the background and both text colours, so a recycled row never keeps
		// the highlight of the row it previously showed.
		if(mStandSelectionManager != null && mStandSelectionManager.isItemSelect(position)){
			viewHolder.back_layout.setBackgroundResource(R.drawable.btn_red_radius_stoke_5_bg);
			viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
		}else {
			viewHolder.back_layout.setBackgroundResource(R.drawable.order_btn_gray_radius_stoke_bg);	
			viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, price;
		LinearLayout back_layout;
	}
	
	/**
	 * This only stores the manager; rows already on screen keep their colours until the adapter
	 * rebinds them.
	 */
	public void setSelectionManager(SelectionManager manager){
		this.mStandSelectionManager = manager;
	}
}
