/*
 * Binds a list of EquipData records to item_equip rows. Each row shows a three-digit sequence
 * number derived from its position, the equipment name, its templates text and an enabled or
 * disabled label taken from its state code. The list is held by reference, so getCount and getItem
 * read it directly. Recycled rows reuse a HoldView kept in the view's tag.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.EquipData;

import java.util.List;

/**
 * 设备管理
 * 
 */
public class EquipmentAdapter extends BaseAdapter {
	private Context context;
	private List<EquipData> infos;
	private LayoutInflater inflater;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 */
	public EquipmentAdapter(Context context, List<EquipData> list) {
		this.context = context;
		this.infos = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public EquipData getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_equip, null);
			holdView.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holdView.tv_template = (TextView) convertView.findViewById(R.id.tv_template);
			holdView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		EquipData data = getItem(position);
		if (data != null) {
			// The sequence number is 1-based and zero-padded to three digits: position 0 gives
			// "001", position 9 gives "010" and position 98 gives "099". From position 99 ("100")
			// upward it is printed without padding.
			int num_ = position + 1;
			String num = "";
			if (num_ < 10) {
				num = "00" + num_;
			} else if (num_ >= 10 && num_ < 100) {
				num = "0" + num_;
			} else {
				num = "" + num_;
			}
			holdView.tv_id.setText("" + num);
			holdView.tv_name.setText(data.getEquipmentName());

			// 设置当前模板
			holdView.tv_template.setText(data.getTemplates());
			// Only state code 1 is shown as enabled; any other value, including 0, is shown as
			// disabled.
			if (data.getEqState() == 1) {
				holdView.tv_state.setText("启用");
			} else {
				holdView.tv_state.setText("停用");
			}
		}
		return convertView;
	}

	class HoldView {
		TextView tv_id, tv_name, tv_template, tv_state;
	}
}
