/*
 * Binds cart entries to item_car rows through BaseQuickAdapter, showing the name, line total and a
 * detail line. It also hands each row's AddWidget the add-click callback given to the constructor.
 * convert runs two independent passes. The sub-item pass builds
 * name(standard,tastes,materials+price) for each sub-item whenever sub-items exist. The own-fields
 * pass joins the entry's own standard, tastes and materials through manageFood. When both passes
 * run, the second setText wins.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood.MaterialBean;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood.OrderFoodInfosBean;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood.StandardBean;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood.TasteBean;
import com.landavan.km.onlinemoney.canyin.ui.view.AddWidget;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.List;

public class CarAdapter extends BaseQuickAdapter<AddOrderFood,BaseViewHolder>{


	/**
	 * Passed unchanged to every row's AddWidget in convert.
	 */
	private AddWidget.OnAddClick onAddClick;

	public CarAdapter(List<AddOrderFood> data,
					  AddWidget.OnAddClick onadd) {
		super(R.layout.item_car,data);
		this.onAddClick = onadd;
	}

	// 规格，口味，做法
	private String manageFood(String biaozhun, String kw, String zh) {
		// Picks the same comma-joined combination as AllorderAdapter, with "无" when all three
		// parts are empty, then replaces doubled commas. For example, a method string "Egg,,Rice"
		// alone yields " Egg,Rice".
		String roder_food = "";

		if (!TextUtils.isEmpty(biaozhun) && !TextUtils.isEmpty(kw) && !TextUtils.isEmpty(zh)) {
			roder_food = " " + biaozhun + "," + kw + "," + zh;
		}else if (TextUtils.isEmpty(biaozhun) && !TextUtils.isEmpty(kw) && !TextUtils.isEmpty(zh)) {
			roder_food = " " + kw + "," + zh;
		}else if(!TextUtils.isEmpty(biaozhun) && TextUtils.isEmpty(kw) && !TextUtils.isEmpty(zh)){
			roder_food = " " + biaozhun + "," + zh;
		}else if(!TextUtils.isEmpty(biaozhun) && !TextUtils.isEmpty(kw) && TextUtils.isEmpty(zh)){
			roder_food = " " + biaozhun + "," + kw ;
		}else if(!TextUtils.isEmpty(biaozhun) && TextUtils.isEmpty(kw) && TextUtils.isEmpty(zh)){
			roder_food = " " + biaozhun;
		}else if(TextUtils.isEmpty(biaozhun) && !TextUtils.isEmpty(kw) && TextUtils.isEmpty(zh)){
			roder_food = " " + kw;
		}else if(TextUtils.isEmpty(biaozhun) && TextUtils.isEmpty(kw) && !TextUtils.isEmpty(zh)){
			roder_food = " " + zh;
		}else if(TextUtils.isEmpty(biaozhun) && TextUtils.isEmpty(kw) && TextUtils.isEmpty(zh)){
			roder_food = "无";
		}
		//里面有两个,, 去除
		roder_food = roder_food.replace(",,",",");
		return roder_food;
	}

	@Override
	protected void convert(BaseViewHolder helper, AddOrderFood item) {
		helper.setText(R.id.car_name,item.getFoodName());
		// The line total is unit price times count; for example 12.5 × 2 passes 25.0 to Tool.to2.
		helper.setText(R.id.car_price,"¥ "+ Tool.to2(item.getPrice() * item.getNum()));
		TextView tv = helper.getView(R.id.tv_food_other);
		List<OrderFoodInfosBean> orderFoodInfos = item.getOrderFoodInfos();
		if (null != orderFoodInfos && orderFoodInfos.size() > 0) {
			// 商品名字的/商品名字（标准名称/口味名称,口味内容/做法名字+做法价格)
			StringBuilder stringBuilder = null;
			String kw_zh = "";
			// zd marks that the current sub-item's group has not yet been opened by a standard or
			// taste. It is reset for each sub-item.
			boolean zd = true;
			for (int j = 0; j < orderFoodInfos.size(); j++) {
				OrderFoodInfosBean foodInfosBean = orderFoodInfos.get(j);
				zd = true;
				kw_zh += foodInfosBean.getFoodName();// 商品名字
				StandardBean standard = foodInfosBean.getStandard();
				List<TasteBean> taste = foodInfosBean.getTaste();
				List<MaterialBean> material = foodInfosBean.getMaterial();
				// A non-empty standard opens the group. It is followed by a comma if tastes or
				// materials follow, else it closes the group.
				if (null != standard && !TextUtils.isEmpty(standard.getStandardName())) {
					stringBuilder = new StringBuilder(kw_zh);
					stringBuilder.append("(");
					stringBuilder.append(standard.getStandardName());// 标准名称
					if ((null != taste && taste.size() > 0) || (null != material && material.size() > 0)) {
						// 如果有口味或做法有逗号
						stringBuilder.append(",");
					}else {
						stringBuilder.append(")");
					}
					kw_zh = stringBuilder.toString();
					zd = false;
				}
				// Tastes open the group themselves only when the standard is null or has an empty
				// name.
				if (null != taste && taste.size() > 0) {
					if (null != standard) {
						if (TextUtils.isEmpty(standard.getStandardName())) {// 如果有标准没有加括号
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
						// Tastes with empty content are skipped. If that skipped taste is last and
						// no materials follow, any trailing comma is dropped and the group is
						// closed.
						if (TextUtils.isEmpty(tasteBean.getTasteContent())) {
							if (i == taste.size() - 1 && (null == material || material.size() == 0)) {
								kw_zh = (kw_zh.endsWith(",") ? kw_zh.substring(0, kw_zh.length() - 1) : kw_zh) + ")";
							}
							continue;
						}
						// The last written taste closes the group unless materials follow, in
						// which case it ends with a comma for them.
						if (i == taste.size() - 1) {
							if (null != material && material.size() > 0) {
								stringBuilder = new StringBuilder(kw_zh);
								stringBuilder.append(tasteBean.getTasteContent());// 口味内容
								stringBuilder.append(",");
								kw_zh = stringBuilder.toString();
							}else {
								stringBuilder = new StringBuilder(kw_zh);
								stringBuilder.append(tasteBean.getTasteContent());// 口味内容
								stringBuilder.append(")");
								kw_zh = stringBuilder.toString();
							}
						}else {
							stringBuilder = new StringBuilder(kw_zh);
							stringBuilder.append(tasteBean.getTasteContent());// 口味内容
							stringBuilder.append(",");
							kw_zh = stringBuilder.toString();
						}
					}
					
					zd = false;
				}
				
				if (null != material && material.size() > 0) {
					// Opens the group only when neither standard nor taste did. Each material is
					// written as name+price, and the last one closes the group.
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
				
				// Newline between sub-items, none after the last.
				if (j != orderFoodInfos.size() - 1) {
					kw_zh += "\n";
				}
			}
			tv.setText(kw_zh + "");
			// The widget is bound in both passes, so every row gets its widget bound by at least
			// one of them.
			AddWidget addWidget = helper.getView(R.id.car_addwidget);
			addWidget.setData(onAddClick,item);
		}
		// This check is separate from the one above. An item of another type that also has
		// sub-items gets its text replaced here. A type 2 or 3 item with no sub-items is also
		// handled here.
		if((item.getFoodType() != 2 && item.getFoodType() != 3) || null == orderFoodInfos || orderFoodInfos.size() == 0){
			// 规格，口味，做法
			StandardBean standard = item.getStandard();
			List<MaterialBean> material = item.getMaterial();
			List<TasteBean> taste = item.getTaste();
			// 规格，口味，做法
			String biaozhun = "", kw = "", zh = "";
			if (null != standard) {
				biaozhun = standard.getStandardName();
			}

			// 取出做法
			if (null != material) {
				// Material names before the last are appended without an empty check, so an empty
				// name can leave ",," for manageFood to collapse.
				for (int i = 0; i < material.size(); i++) {
					MaterialBean materialBean = material.get(i);
					if (i == material.size() - 1) {
						if (!TextUtils.isEmpty(materialBean.getMaterialName())) {
							zh += materialBean.getMaterialName();
						} else if (zh.endsWith(",")) {
							zh = zh.substring(0, zh.length() - 1);
						}
					} else {
							zh += materialBean.getMaterialName() + ",";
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
					} else {
						if (!TextUtils.isEmpty(tasteBean.getTasteContent())) {
							kw += tasteBean.getTasteContent() + ",";
						}
					}
				}
			}

			// Overwrites any text from the sub-item pass.
			tv.setText(manageFood(biaozhun, kw, zh));
			AddWidget addWidget = helper.getView(R.id.car_addwidget);
			addWidget.setData(onAddClick,item);
		}

	}
}
