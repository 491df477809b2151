/*
 * Feeds a list of order details to a sticky-header list. Each row inflates item_dishes_details and
 * caches its views in a HoldView. The only per-row state bound is whether the number view is
 * visible, driven by the detail's id. Every position reports header id 0, so all rows fall under
 * one header, whose text is set to an empty string.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetails;
import com.landavan.km.view.sticky.StickyHeaderAdapter;

import java.util.List;

/**
 * @describe：菜品明细适配器
 **/
public class DeishesDetailAdapter extends BaseAdapter implements StickyHeaderAdapter {
	
	private Context context;
	private List<OrderDetails> infos;
	/**
	 * Created once and used for header views; rows get an inflater from the context each time they
	 * are inflated.
	 */
	private LayoutInflater inflater;

	public DeishesDetailAdapter(Context context, List<OrderDetails> infos) {
		this.context=context;
		this.infos=infos;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {

		return infos.size();
	}

	@Override
	public OrderDetails getItem(int position) {

		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		
		if (convertView == null) {
			holdView = new HoldView();
			// Inflated without a parent, so the inflater does not apply the layout root's layout_
			// attributes.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dishes_details, null);
			holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_number);
			holdView.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
			holdView.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
			holdView.tv_number1 = (TextView) convertView.findViewById(R.id.tv_number1);
			holdView.tv_number2 = (TextView) convertView.findViewById(R.id.tv_number2);
			holdView.tv_standard = (TextView) convertView.findViewById(R.id.tv_standard);
			holdView.tv_flavour = (TextView) convertView.findViewById(R.id.tv_flavour);
			holdView.tv_flavour_price = (TextView) convertView.findViewById(R.id.tv_flavour_price);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		
		final OrderDetails orderDetails=getItem(position);
		if(null != orderDetails){
			// Id 0 hides the number with INVISIBLE, which keeps its space so the row does not
			// shift. Any other id shows it again, which recycled rows need because they may arrive
			// hidden.
			if (orderDetails.getId() == 0) {
				holdView.tv_name.setVisibility(View.INVISIBLE);
			}else {
				holdView.tv_name.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	class HoldView {
		TextView tv_name,tv_price1,tv_price2,tv_number1,tv_number2,tv_standard,tv_flavour,tv_flavour_price;
		LinearLayout ln_price1,ln_price2;
		CheckBox cb_refund;
	}


	@Override
	public long getHeaderId(int position) {
		// Every position returns the same id, so all rows belong to one header group.
		return 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			// attachToRoot is false, so the parent's layout params apply but the view is not added
			// to the parent here.
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView
					.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		String text = "";
		if (TextUtils.isEmpty(text)) {
			holder.text.setText(text);
		}else {
			holder.text.setText(text + "");
		}
		return convertView;
	}
	
	class HeaderViewHolder {
		TextView text;
	}
	
}
