/*
 * Backs a dropdown list of strings where one index is checked: that row gets red text and a
 * visible check view, and all others get black text and a hidden check. The checked index lives in
 * id. refreshData replaces the list and clamps the index, while setCheck_id stores it as given.
 * isFillLayout picks one of two row layouts, but only when a row is first inflated.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;

import java.util.List;

public class SpinerAdapter  extends BaseAdapter {
    private List<String> mObjects;
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean isFillLayout;
    public SpinerAdapter(Context context, List<String> data) {
        mObjects = data;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        // For a String entry, toString returns the same text; a null entry throws
        // NullPointerException here.
        return mObjects.get(pos).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // A recycled row keeps the layout it was inflated with, so changing the flag later
            // does not alter rows that already exist.
            if(isFillLayout){
                convertView= mInflater.inflate(R.layout.spiner_item_fill_layout, null);

            }else{
                convertView=mInflater.inflate(R.layout.spiner_item_layout, null);

            }
            holder=new ViewHolder();
            holder.mTextView=(TextView) convertView.findViewById(R.id.textView);
            holder.iv_check=(TextView)convertView.findViewById(R.id.iv_choice);
            convertView.setTag(holder);

        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.mTextView.setText(mObjects.get(position));
        if(position==id){
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
            holder.iv_check.setVisibility(View.VISIBLE);
        }else{
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.iv_check.setVisibility(View.GONE);
        }
        return convertView;
    }
    //刷新数据
    public void refreshData(List<String> data, int cnt) {
        mObjects = data;
        if (cnt < 0) {
            cnt = 0;
        }
        if (cnt >= mObjects.size()) {
            cnt = mObjects.size() - 1;
        }
        id = cnt;
        notifyDataSetChanged();
    }
    public static class ViewHolder {
        public TextView mTextView;
        public TextView iv_check;
    }
    /**
     * 0 by default, so the first row shows as checked before any call. setCheck_id neither clamps
     * the value nor redraws.
     */
    private int id=0;
    public void setCheck_id(int check){
        this.id=check;
    }
    public int getId(){
        return id;
    }
    public void setFillLayout(boolean fill){
        isFillLayout=fill;
    }
    /**
     * Nested callback type that receives a chosen position.
     */
    public interface IOnItemSelectListener{
        public void onItemClick(int pos);
    };

}
