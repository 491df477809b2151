/*
 * Holds an item layout id and a data list. onBind(pos, holder) looks up the item at pos, so
 * subclasses only write the three-argument onBind. setDatas and setItemLayoutId swap either value
 * without notifying anything.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import com.landavan.km.onlinemoney.canyin.ui.view.NestFullViewHolder;

import java.util.List;

public abstract class NestFullListViewAdapter<T> {
	public NestFullListViewAdapter(int mItemLayoutId, List<T> mDatas) {
		this.mItemLayoutId = mItemLayoutId;
		this.mDatas = mDatas;
	}

	private int mItemLayoutId;
	private List<T> mDatas;
	public List<T> getDatas() {
		return mDatas;
	}
	public int getItemLayoutId() {
		return mItemLayoutId;
	}
	
	public void onBind(int pos, NestFullViewHolder viewHolder){
		onBind(pos, mDatas.get(pos), viewHolder);
	}
	
	public abstract void onBind(int pos, T t, NestFullViewHolder viewHolder);
	public void setDatas(List<T> mDatas) {
		this.mDatas = mDatas;
	}
	public void setItemLayoutId(int mItemLayoutId) {
		this.mItemLayoutId = mItemLayoutId;
	}
	

}
