/*
 * Shows one row per TCInfo with its employee number, real name, cz value and commission as text.
 * Rows are reused through a holder stored in the view tag, so subviews are looked up only when a
 * row is first inflated. The list is held by reference and each row's position serves as its id.
 */
package com.landavan.km.main.records.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.TCInfo;

import java.util.ArrayList;

public class TCInfoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TCInfo> tcInfos;
	
	public TCInfoAdapter(Context context, ArrayList<TCInfo> tcInfos) {
		this.context = context;
		this.tcInfos = tcInfos;
	}

	public TCInfo getTCInfo(int position) {
		return tcInfos.get(position);
	}
	
	@Override
	public int getCount() {
		return tcInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return getTCInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TCInfoHolder holder;
		if (convertView == null) {
			holder = new TCInfoHolder();
			// With a null parent, the layout_ attributes on the row's root element are not applied
			// and the list gives the row its default params.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_tcbb, null);
			holder.empNo = (TextView) convertView.findViewById(R.id.tv_gh);
			holder.realName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.czView = (TextView) convertView.findViewById(R.id.tv_cz);
			holder.commissionView = (TextView) convertView.findViewById(R.id.tv_tk);
			convertView.setTag(holder);
		} else {
			holder = (TCInfoHolder) convertView.getTag();
		}
		
		TCInfo tcInfo = getTCInfo(position);
        holder.empNo.setText(tcInfo.emp_no);
        holder.realName.setText(tcInfo.real_name);
        holder.czView.setText(tcInfo.cz);
        holder.commissionView.setText(tcInfo.commission);
		return convertView;
	}
	
	/**
	 * Holds the four text views of one row.
	 */
	class TCInfoHolder{
		TextView empNo;
		TextView realName;
		TextView czView;
		TextView commissionView;
	}

}
