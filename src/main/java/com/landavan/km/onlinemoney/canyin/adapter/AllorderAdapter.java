/*
 * Binds a list of ordered dishes to item_group_order_food_detail rows. Each row shows the dish
 * name, a paid or unpaid label with a matching header background, the portion count with any gift
 * count, and the price formatted by Tool.to2. The second text line depends on food type. Types 2
 * and 3 are described from their sub-items, each rendered as name(standard,tastes,materials+price)
 * and separated by newlines. Any other type is described from its own standard, tastes and
 * materials, joined by manageFood. Rows are recycled through a ViewHolder that also keeps the
 * header's original background so it can be restored.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood.MaterialBean;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood.OrderFoodInfosBean;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood.StandardBean;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood.TasteBean;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：已点菜品
 **/
public class AllorderAdapter extends BaseAdapter {
	
	/**
	 * Held by reference; getCount, getItem and getView index it directly, so it must not be null.
	 */
	private ArrayList<AddOrderFood> orderFoodList;
	private Context mContext;
	
	public AllorderAdapter(ArrayList<AddOrderFood> orderFoodList,Context context) {
		this.orderFoodList = orderFoodList;
		this.mContext = context;
	}
	
	
	
	
	// 规格，口味，做法
	private String manageFood(String biaozhun, String kw, String zh) {
		// Joins the non-empty parts among standard, taste and method with commas after one leading
		// space, and TextUtils.isEmpty treats null as empty. For example ("Large", "", "Steamed")
		// takes the third branch and gives " Large,Steamed". Three empty parts give "无" with no
		// leading space. The eight branches cover every empty or non-empty mix.
		String roder_food = "";
		
		if (!TextUtils.isEmpty(biaozhun) && !TextUtils.isEmpty(kw) && !TextUtils.isEmpty(zh)) {
			roder_food = " " + biaozhun + "," + kw + "," + zh;
			return roder_food;
		}else if (TextUtils.isEmpty(biaozhun) && !TextUtils.isEmpty(kw) && !TextUtils.isEmpty(zh)) {
			roder_food = " " + kw + "," + zh;
			return roder_food;
		}else if(!TextUtils.isEmpty(biaozhun) && TextUtils.isEmpty(kw) && !TextUtils.isEmpty(zh)){
			 roder_food = " " + biaozhun + "," + zh;
			return roder_food;
		}else if(!TextUtils.isEmpty(biaozhun) && !TextUtils.isEmpty(kw) && TextUtils.isEmpty(zh)){
			roder_food = " " + biaozhun + "," + kw ;
			return roder_food;
		}else if(!TextUtils.isEmpty(biaozhun) && TextUtils.isEmpty(kw) && TextUtils.isEmpty(zh)){
			roder_food = " " + biaozhun;
			return roder_food;
		}else if(TextUtils.isEmpty(biaozhun) && !TextUtils.isEmpty(kw) && TextUtils.isEmpty(zh)){
			roder_food = " " + kw;
			return roder_food;
		}else if(TextUtils.isEmpty(biaozhun) && TextUtils.isEmpty(kw) && !TextUtils.isEmpty(zh)){
			roder_food = " " + zh;
			return roder_food;
		}else if(TextUtils.isEmpty(biaozhun) && TextUtils.isEmpty(kw) && TextUtils.isEmpty(zh)){
			return roder_food = "无";
		}
		return roder_food;
	}
	
	
	@Override
	public int getCount() {
		return orderFoodList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return orderFoodList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(int po2sition, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_order_food_detail,parent,false);
			viewHolder.food_name=(TextView)convertView.findViewById(R.id.tv_food_name);
			viewHolder.food_other=(TextView)convertView.findViewById(R.id.tv_food_other);
			viewHolder.food_price=(TextView)convertView.findViewById(R.id.tv_food_price);
			viewHolder.food_amount=(TextView)convertView.findViewById(R.id.tv_food_amount);
			viewHolder.food_payState=(TextView)convertView.findViewById(R.id.tv_food_state);
			viewHolder.rl_head=(RelativeLayout)convertView.findViewById(R.id.rl_head);
			// Captured from the freshly inflated layout before any pay state is applied. An unpaid
			// row that reuses a view last showing a paid dish therefore gets its original
			// background back instead of the paid drawable.
			viewHolder.rl_head_bg = viewHolder.rl_head.getBackground();
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// 获取当前菜单
		AddOrderFood orderFood = orderFoodList.get(po2sition);
		// A null entry skips all binding, so a recycled row keeps the previous dish's text.
		if (null != orderFood) {
			// 商品名
			viewHolder.food_name.setText(orderFood.getFoodName() + "");
			
			
			// Only status 2 counts as paid; every other value shows the unpaid label.
			if(orderFood.getPayStatus() == 2){
				viewHolder.food_payState.setText("已支付");
				viewHolder.rl_head.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_lv));
			}else{
				viewHolder.food_payState.setText("未支付");
				viewHolder.rl_head.setBackgroundDrawable(viewHolder.rl_head_bg);
			}
			
			// 数量
			String give;// 赠菜数
			// For example, 3 portions with 1 given free shows "3份(赠1)"; with none given it shows
			// "3份".
			if (0 == orderFood.getGiveAmount()){
				give = "";
			}else {
				give = "(赠" + orderFood.getGiveAmount() + ")";
			}
			viewHolder.food_amount.setText(orderFood.getNum() + "份" + give);
			
			// 价格
			viewHolder.food_price.setText(Tool.to2(orderFood.getAccount()) + "");
			
			// Types 3 and 2 are described from their sub-items. If there are none, the detail text
			// ends up empty.
			if (orderFood.getFoodType() == 3 || orderFood.getFoodType() == 2) {
				StringBuilder stringBuilder = null;
				List<OrderFoodInfosBean> orderFoodInfos = orderFood.getOrderFoodInfos();
				String kw_zh = "";
				// zd stays true while the current sub-item's opening parenthesis has not been
				// written. It is reset for each sub-item and cleared once the standard or taste
				// block opens the group.
				boolean zd = true;
				if (null != orderFoodInfos && orderFoodInfos.size() > 0) {
					for (int j = 0; j < orderFoodInfos.size(); j++) {
						OrderFoodInfosBean foodInfosBean = orderFoodInfos.get(j);
						zd = true;
						kw_zh += foodInfosBean.getFoodName();
						StandardBean standard = foodInfosBean.getStandard();
						List<TasteBean> taste = foodInfosBean.getTaste();
						List<MaterialBean> material = foodInfosBean.getMaterial();
						// A non-empty standard name opens the group. It is followed by a comma
						// when tastes or materials come next; otherwise it closes the group at
						// once.
						if (null != standard && !TextUtils.isEmpty(standard.getStandardName())) {
							stringBuilder = new StringBuilder(kw_zh);
							stringBuilder.append("(");
							stringBuilder.append(standard.getStandardName());
							if ((null != taste && taste.size() > 0) || (null != material && material.size() > 0)) {
								stringBuilder.append(",");
							}else {
								stringBuilder.append(")");
							}
							kw_zh = stringBuilder.toString();
							zd = false;
						}
						
						// The taste block writes "(" only when the standard did not already open
						// the group, that is, when the standard is null or has an empty name.
						if (null != taste && taste.size() > 0) {
							if (null != standard) {
								if (TextUtils.isEmpty(standard.getStandardName())) {
									stringBuilder = new StringBuilder(kw_zh);
									stringBuilder.append("(");
									kw_zh = stringBuilder.toString();
								}
							}else {
								stringBuilder = new StringBuilder(kw_zh);
								stringBuilder.append("(");
								kw_zh = stringBuilder.toString();
							}
							
							for (int i = 0; i < taste.size(); i++) {
								TasteBean tasteBean = taste.get(i);
								// A taste is written from its content, but only when its name is
								// non-null. It ends with ")" only when it is last and no materials
								// follow, otherwise with a comma. A skipped last taste with no
								// materials drops a trailing comma and closes the group.
								if (null != tasteBean.getTasteName()) {
									if (i == taste.size() - 1) {
										if (null != material && material.size() > 0) {
											stringBuilder = new StringBuilder(kw_zh);
											stringBuilder.append(tasteBean.getTasteContent());
											stringBuilder.append(",");
											kw_zh = stringBuilder.toString();
										}else {
											stringBuilder = new StringBuilder(kw_zh);
											stringBuilder.append(tasteBean.getTasteContent());
											stringBuilder.append(")");
											kw_zh = stringBuilder.toString();
										}
									}else {
										stringBuilder = new StringBuilder(kw_zh);
										stringBuilder.append(tasteBean.getTasteContent());
										stringBuilder.append(",");
										kw_zh = stringBuilder.toString();
									}
								}else if (i == taste.size() - 1 && (null == material || material.size() == 0)) {
									if (kw_zh.endsWith(",")) {
										kw_zh = kw_zh.substring(0, kw_zh.length() - 1);
									}
									kw_zh = kw_zh + ")";
								}
							}
							zd = false;
						}
						
						if (null != material && material.size() > 0) {
							// Materials open the group only if neither standard nor taste did.
							// Example: sub-item Rice with standard Large, taste Hot and material
							// Egg priced 2 builds "Rice(Large,", then "Rice(Large,Hot,", then
							// "Rice(Large,Hot,Egg+2)".
							if (zd) {
								kw_zh = kw_zh + "(";
							}
							for (int i = 0; i < material.size(); i++) {
								MaterialBean materialBean = material.get(i);
								if (i == material.size() - 1) {
									kw_zh = kw_zh + materialBean.getMaterialName() + "+" + materialBean.getMaterialPrice() + ")";
								}else {
									kw_zh = kw_zh + materialBean.getMaterialName() + "+" + materialBean.getMaterialPrice() + ",";
								}
							}
						}
						
						// Sub-items are separated by a newline, with none after the last one.
						if (j != orderFoodInfos.size() - 1) {
							kw_zh += "\n";
						}
					}
				}
				viewHolder.food_other.setText(kw_zh + "");
			}else {
				StandardBean standard = orderFood.getStandard();
				List<MaterialBean> material = orderFood.getMaterial();
				List<TasteBean> taste = orderFood.getTaste();
				// 规格，口味，做法
				String biaozhun = "", kw = "", zh = "";
				// The name may still be null here; manageFood treats null like empty.
				if (null != standard) {
					biaozhun = standard.getStandardName();
				}
				
				// 取出做法
				if (null != material) {
					// Material names are joined with commas and empty names are skipped. Tastes
					// below are joined the same way from their content.
					for (int i = 0; i < material.size(); i++) {
						MaterialBean materialBean = material.get(i);
						if (i == material.size() - 1) {
							if (!TextUtils.isEmpty(materialBean.getMaterialName())) {
								zh += materialBean.getMaterialName();
							}
						}else {
							if (!TextUtils.isEmpty(materialBean.getMaterialName())) {
								zh += materialBean.getMaterialName() + ",";
							}
						}
					}
				}
				
				// 取出口味
				if (null != taste) {
					for (int i = 0; i < taste.size(); i++) {
						TasteBean tasteBean = taste.get(i);
						if (i == taste.size() - 1) {
							if (!TextUtils.isEmpty(tasteBean.getTasteContent())) {
								kw += tasteBean.getTasteContent();
							}
						}else {
							if (!TextUtils.isEmpty(tasteBean.getTasteContent())) {
								kw += tasteBean.getTasteContent() + ",";
							}
						}
					}
				}
				
				viewHolder.food_other.setText(manageFood(biaozhun, kw, zh));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's views plus the header background as it was right after inflation.
	 */
	private class ViewHolder{
		TextView food_name, food_other, food_price, food_amount,food_payState;
		RelativeLayout rl_head;
		Drawable rl_head_bg;
	}
}
