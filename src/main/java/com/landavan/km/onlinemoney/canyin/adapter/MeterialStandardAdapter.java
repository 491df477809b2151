/*
 * Shows one food's materials as list rows, with the food name only in the first row and, in each
 * row, a material name and, when it is priced, its extra price. getView builds each row from the
 * list given to the constructor or to setData. The isOld flag picks gray text or the normal
 * colors. Every row but the last ends with a comma, so the rows read as one comma-separated run.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetails;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.List;

public class MeterialStandardAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetails.MaterialList> infos;
    /**
     * Food name; only the row at position 0 writes it into its name view.
     */
    private String name;


    public MeterialStandardAdapter(Context context, List<OrderDetails.MaterialList> infos, String foodName) {
        this.context = context;
        this.infos = infos;
        name =foodName;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public OrderDetails.MaterialList getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time, so no text carries over from a recycled view
        HoldView holdView = new HoldView();
        convertView = LayoutInflater.from(context).inflate(R.layout.materialstandard_item, null);
        holdView.tv_name = (TextView) convertView.findViewById(R.id.food_name);
        holdView.tv_stand = (TextView) convertView. findViewById(R.id.food_material_name);
        holdView.tv_price = (TextView) convertView.findViewById(R.id.food_materialprice_price);
        convertView.setTag(holdView);
        OrderDetails.MaterialList infoBean = getItem(position);
        if (infoBean != null) {
            // With three materials, the food name appears once, in the first row, and the other
            // two rows leave their name view empty.
            if (position==0){
                holdView.tv_name.setText(name);
            }
            holdView.tv_stand.setText(infoBean.getMaterialName());

        }
        // isOld starts false, so rows use the normal colors until setIsOld(true) is called.
        // Because setIsOld does not notify the list, rows already drawn keep their colors until
        // they are bound again.
        if (isOld) {
            holdView.tv_stand.setTextColor(context.getResources().getColor(R.color.normal_gray));
            holdView.tv_price.setTextColor(context.getResources().getColor(R.color.normal_gray));
        } else {
            holdView.tv_stand.setTextColor(context.getResources().getColor(R.color.enable_text_color));
            holdView.tv_price.setTextColor(context.getResources().getColor(R.color.top_color));
        }
        // The last row gets no comma. A price of exactly 0 leaves the price view empty; any other
        // price shows a plus sign and a currency sign before the text from Tool.to2.
        if (position == infos.size() - 1) {
            holdView.tv_stand.setText(infoBean.getMaterialName());
            if (infoBean.getMaterialPrice()==0f&&infoBean.getMaterialPrice()==0f){
                holdView.tv_stand.setText(infoBean.getMaterialName());
            }else{
                holdView.tv_stand.setText(infoBean.getMaterialName());
                holdView.tv_price.setText("+\uFFE5" + Tool.to2(infoBean.getMaterialPrice()));
            }
        } else {
            holdView.tv_stand.setText(infoBean.getMaterialName());
            // For a middle row with price 0, the comma goes right after the name. If the name is
            // empty, the method returns early with both views blank.
            if (infoBean.getMaterialPrice()==0f&&infoBean.getMaterialPrice()==0f){
                if (TextUtils.isEmpty(infoBean.getMaterialName())){
                    return convertView;
                }
                holdView.tv_stand.setText(infoBean.getMaterialName() + ",");
            }else{
                // For a priced middle row, the name stays bare and the comma follows the price
                // text.
                holdView.tv_stand.setText(infoBean.getMaterialName());
                holdView.tv_price.setText("+\uFFE5" + Tool.to2(infoBean.getMaterialPrice())+",");
            }
        }
        return convertView;
    }

    class HoldView {
        TextView tv_stand;
        TextView tv_price;
        TextView tv_name;
    }

    /**
     * Keeps the given list object itself rather than a copy, then asks the list view to redraw
     * every row.
     */
    public void setData(List<OrderDetails.MaterialList> data) {
        infos = data;
        notifyDataSetChanged();
    }

    private boolean isAuth;

    public void setIsAuth(boolean is) {
        isAuth = is;
    }

    private boolean isOld;

    public void setIsOld(boolean is) {
        isOld = is;
    }
}
