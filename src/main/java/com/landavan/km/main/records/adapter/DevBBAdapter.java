/*
 * Shows one row per DevBBInfo with the device code, name and three amount fields. Each row's views
 * are cached in a holder stored as the view's tag. The list is held by reference, so its owner
 * changes it and then calls notifyDataSetChanged to redraw the rows.
 */
package com.landavan.km.main.records.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DevBBInfo;

import java.util.ArrayList;

/*
 * 设备报表列表
 * 
 */
public class DevBBAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DevBBInfo> devices;

	public DevBBAdapter(Context context, ArrayList<DevBBInfo> devices) {
		this.context = context;
		this.devices = devices;
	}

	public DevBBInfo getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DevViewHolder holder;
		if (convertView == null) {
			holder = new DevViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sbbb, null);
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_sbh);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rechargeText = (TextView) convertView.findViewById(R.id.tv_cz);
			holder.consumeText = (TextView) convertView.findViewById(R.id.tv_xf);
			holder.refundText = (TextView) convertView.findViewById(R.id.tv_tk);
			convertView.setTag(holder);
		} else {
			holder = (DevViewHolder) convertView.getTag();
		}
		DevBBInfo deviceInfo = getDevice(position);
		String deviceCode = deviceInfo.getDevice_code();
		// Codes longer than 8 characters are cut to their last 8, e.g. a 12-character code keeps
		// characters 5 to 12. Null, empty and shorter codes are shown as they are.
		if (!TextUtils.isEmpty(deviceCode) && deviceCode.length() > 8) {
			deviceCode = deviceCode.substring(deviceCode.length() - 8, deviceCode.length());
		}
		holder.codeText.setText(deviceCode);
		holder.nameText.setText(deviceInfo.getDevice_name());
		holder.rechargeText.setText(deviceInfo.getCz());
		holder.consumeText.setText(deviceInfo.getXf());
		holder.refundText.setText(deviceInfo.getTk());
		return convertView;
	}

	/**
	 * Holds the five text views of list_item_sbbb, so a recycled row skips findViewById.
	 */
	class DevViewHolder {
		TextView codeText;
		TextView nameText;
		TextView rechargeText;
		TextView consumeText;
		TextView refundText;
	}

}
