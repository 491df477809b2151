/*
 * Renders menu entries in item_food rows, where each FoodBean carries one of three payloads chosen
 * by its food type: -2 reads the activity data, -1 the package data, and any other value the dish
 * data. For each kind, convert sets the name, shown price, description and picture. Remote
 * pictures are loaded with Glide from the dishes download prefix, and a bundled image is used when
 * there is no picture URL. Dish prices come either from the standard picked by
 * getDefaulStandPostion or from the discounted price computed by getFoodPrice. Clicks on the name
 * area are forwarded through the adapter's child-click mechanism, and the add widget is hidden on
 * every row.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.ActivityDetail;
import com.landavan.km.onlinemoney.canyin.bean.DishesDetail;
import com.landavan.km.onlinemoney.canyin.bean.FoodBean;
import com.landavan.km.onlinemoney.canyin.bean.PackageDetail;
import com.landavan.km.onlinemoney.canyin.bean.StandardDetail;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.ui.view.AddWidget;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class FoodAdapter extends BaseQuickAdapter<FoodBean, BaseViewHolder> {

	private AddWidget.OnAddClick onAddClick;
	private List<FoodBean> flist;
	private Context mContext;

	public FoodAdapter( List<FoodBean> flist, AddWidget.OnAddClick onAddClick,Context context) {
		super(R.layout.item_food, flist);
		this.flist = flist;
		mContext = context;
		this.onAddClick = onAddClick;
	}
	/**
	 * Returns the index of the last standard whose price is at or below the first standard's
	 * price, or -1 for a null or empty list. The comparison price is fixed at element 0 and never
	 * updated. For prices 10, 8, 12, 9 the loop picks 1, then 3, and returns 3; a single element
	 * returns 0.
	 */
	private  int getDefaulStandPostion(List<StandardDetail> list) {
		int resultPosition = -1;
		float tempPrice = 0.0f;
		if (list != null && list.size() > 0) {
			for (int i=0;i < list.size();i++) {
				StandardDetail tempDetail = list.get(i);
				if (i == 0) {
					tempPrice = tempDetail.getStandardPrice();
					resultPosition = 0;
				} else {
					if (tempPrice >= tempDetail.getStandardPrice()) {
						resultPosition = i;
					}
				}
			}
			return resultPosition;
		}
		return resultPosition;
	}
	/**
	 * The discount is on a ten-point scale: 0 and 10 both mean full price, and other values
	 * multiply the price by discount/10. Null data yields 0.
	 */
	private float getFoodPrice(DishesDetail data) {
		float resultPrice = 0.0f;
		if (data != null ) {
			if (data.getDiscount() == 0 || data.getDiscount() == 10) {
				resultPrice = (float) data.getFoodPrice();
			} else {
				// For example, price 33.33 at discount 7 gives 23.331, which is cut to at most two
				// decimals before being returned as a float.
				double discoutPrice = data.getFoodPrice() * data.getDiscount() / 10;
				// The US locale guarantees a '.' decimal separator, and grouping is turned off, so
				// Float.parseFloat can read the text. With grouping, 1234.5 would come back as
				// "1,234.5" and fail to parse.
				NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.US);
				numberInstance.setGroupingUsed(false);
				numberInstance.setMaximumFractionDigits(2);
				String result = numberInstance.format(discoutPrice);
				resultPrice = Float.parseFloat(result);
			}
		}
		return resultPrice;
	}
	@Override
	protected void convert(BaseViewHolder helper, FoodBean data) {
		if (data != null && data.getFoodType() == -2) {//套餐活动
			ActivityDetail fooddata = data.getmActivityData();
			helper.setText(R.id.tv_name, fooddata.getActivityName()).addOnClickListener(R.id.food_main);

			TextView cost_price = (TextView) helper.getView(R.id.tv_cost_price);
			TextView info = (TextView) helper.getView(R.id.tv_info);
			TextView price = (TextView) helper.getView(R.id.tv_price);
			// Activity and package rows clear the struck-through original price; only dishes can
			// show a pre-discount price.
			cost_price.setText("");
			price.setText(" ¥ " + Tool.to2(fooddata.getActivityPrice()));
			ImageView iv = (ImageView) helper.getView(R.id.iv_food);
			if (TextUtils.isEmpty(fooddata.getPictureUrl())) {
				iv.setImageResource(R.drawable.food0);
			} else {
				String url = fooddata.getPictureUrl();
				// Backslashes in the stored path are turned into forward slashes before the path
				// is appended to the download prefix, so "img\dish.jpg" becomes prefix +
				// "img/dish.jpg".
				url = Apis.DefaultApis.DOWNLOAD_DISHES_PRI + url.replace("\\", "/");
				load(mContext, url, iv);
			}
			String desc = "";
			if (!TextUtils.isEmpty(fooddata.getDescription())) {
				desc = fooddata.getDescription();
			}
			info.setText(desc);
		}else if(data!= null && data.getFoodType() == -1){
			PackageDetail fooddata = data.getmPackageData();
			helper.setText(R.id.tv_name, fooddata.getSetmealName()).addOnClickListener(R.id.food_main);

			TextView cost_price = (TextView) helper.getView(R.id.tv_cost_price);
			TextView info = (TextView) helper.getView(R.id.tv_info);
			TextView price = (TextView) helper.getView(R.id.tv_price);
			cost_price.setText("");
			price.setText(" ¥ " + Tool.to2(fooddata.getSalePrice()));
			ImageView iv = (ImageView) helper.getView(R.id.iv_food);
			if (TextUtils.isEmpty(fooddata.getPictureUrl())) {
				iv.setImageResource(R.drawable.food0);
			} else {
				String url = fooddata.getPictureUrl();
				url = Apis.DefaultApis.DOWNLOAD_DISHES_PRI + url.replace("\\", "/");
				load(mContext, url, iv);
			}
			String desc = "";
			if (!TextUtils.isEmpty(fooddata.getDescription())) {
				desc = fooddata.getDescription();
			}
			info.setText(desc);
		} else {//菜品
			DishesDetail fooddata = data.getmDishesData();
			helper.setText(R.id.tv_name, fooddata.getFoodName()).addOnClickListener(R.id.food_main);

			TextView cost_price = (TextView) helper.getView(R.id.tv_cost_price);
			TextView info = (TextView) helper.getView(R.id.tv_info);
			TextView price = (TextView) helper.getView(R.id.tv_price);
			// The strike-through flag is OR-ed onto the paint at every bind, so it stays set on
			// recycled rows. The text it decorates is filled only when a discount applies.
			cost_price.getPaint().setFlags(cost_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
			// Dishes with standards show the selected standard's price and no original price; the
			// dish discount is not applied on this path.
			if (fooddata.getStandardDetail() != null && fooddata.getStandardDetail().size() > 0) {
				cost_price.setText("");
				int  pos= getDefaulStandPostion(fooddata.getStandardDetail());
				if (pos != -1) {
					StandardDetail tempDetail = fooddata.getStandardDetail().get(pos);
					price.setText(" ¥ " + Tool.to2(tempDetail.getStandardPrice()));
				}
			} else {
				if (fooddata.getDiscount() == 0 || fooddata.getDiscount() == 10) {//菜品无折扣
					cost_price.setText("");
					price.setText(" ¥ "+Tool.to2(getFoodPrice(fooddata)));	
				} else {
					// With a real discount, the original price appears struck through next to the
					// discounted one. For example, price 25 at discount 8 shows 25 crossed out and
					// 20.
					cost_price.setText(" ¥ " +Tool.to2(fooddata.getFoodPrice()));
					price.setText(" ¥ "+Tool.to2(getFoodPrice(fooddata)));
				}
			}
			String desc = "";
			if (!TextUtils.isEmpty(fooddata.getDescription())) {
				desc = fooddata.getDescription();
			}
			info.setText(desc);
			ImageView iv = (ImageView) helper.getView(R.id.iv_food);
			if (TextUtils.isEmpty(fooddata.getPictureUrl())) {
				iv.setImageResource(R.drawable.food0);
			} else {
				String url = fooddata.getPictureUrl();
				url = Apis.DefaultApis.DOWNLOAD_DISHES_PRI + url.replace("\\", "/");
				load(mContext, url, iv);
			}
		}
		// INVISIBLE rather than GONE, so the widget still takes its space in the row layout.
		helper.getView(R.id.addwidget).setVisibility(View.INVISIBLE);
		helper.getConvertView().setContentDescription("");
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param iv
	 */
	public void load(Context context, String url, ImageView iv) {
		// Glide ties the request to the given context and cancels any earlier request on the same
		// ImageView.
		Glide.with(context).load(url).into(iv);
	}
}
