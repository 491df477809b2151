/*
 * Lists transaction records, one row per MainOrder. Each row shows the order number, total, net
 * and discount amounts, order type, trade state and trade time. Rows are recycled through a holder
 * kept in the view tag. For a non-null item, every bind writes every one of the nine views,
 * including empty text for unknown codes, so a recycled row shows nothing from its previous item.
 * Amounts use two decimals, and the time goes through TimeHelper.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.MainOrder;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;

import java.util.List;

public class StreamAdapter extends BaseAdapter {
    private Context context;
    private List<MainOrder> infos;

    public StreamAdapter(Context context, List<MainOrder> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public MainOrder getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction_stream, null);
            holdView.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            // The field names and ids cross over: tv_discount holds the view with id tv_pay and
            // shows the net amount, while tv_company holds the view with id tv_discount and shows
            // the discount amount.
            holdView.tv_discount = (TextView) convertView.findViewById(R.id.tv_pay);
            holdView.tv_company = (TextView) convertView.findViewById(R.id.tv_discount);
            holdView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holdView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holdView.desk_name = (TextView) convertView.findViewById(R.id.desk_name);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        MainOrder infoBean = getItem(position);
        if (infoBean != null) {
            holdView.tv_id.setText(infoBean.getOrderNo());
            // String.format uses the default locale, so a total of 12.5 shows as "¥12.50", or with
            // a comma as the decimal mark in locales that use one.
            holdView.tv_price.setText("¥"+String.format("%.2f", infoBean.getTotalAccount()));
            holdView.tv_discount.setText("¥"+String.format("%.2f", infoBean.getNetAccount()));
            // A discount equal to 0 gets the fixed text "¥0.00"; any other value, negatives
            // included, goes through the same two-decimal format, so 3 shows "¥3.00".
            if (infoBean.getDiscountAccount() == 0) {
                holdView.tv_company.setText("¥0.00");
            } else {
                holdView.tv_company.setText("¥" + String.format("%.2f", infoBean.getDiscountAccount()));
            }

            // Types 1 to 5 each set a type label; only type 1 labels the number as a table number.
            // Any other type clears the type label, the number label and the number.
            if(infoBean.getOrderType()==1){
                // Type 1 reads "Order type: dine-in" with the label "Table no.:". Types 2, 3 and 5
                // read fast food, takeaway and card refund. Types 2 to 5 use the label "Plate
                // no.:". Every known type shows getTableNo passed through
                // NullStringUtils.getResult.
                holdView.tv_type.setText("订单类型：堂吃");
                holdView.desk_name.setText("桌号：");
                holdView.tv_name.setText(NullStringUtils.getResult(infoBean.getTableNo()));
            }else if(infoBean.getOrderType()==2){
                holdView.tv_type.setText("订单类型：快餐");
                holdView.desk_name.setText("牌号：");
                holdView.tv_name.setText(NullStringUtils.getResult(infoBean.getTableNo()));
            }else if(infoBean.getOrderType()==3){
                holdView.tv_type.setText("订单类型：外卖");
                holdView.desk_name.setText("牌号：");
                holdView.tv_name.setText(NullStringUtils.getResult(infoBean.getTableNo()));
            }else if(infoBean.getOrderType()==4){
                holdView.tv_type.setText("订单类型：美团");
                holdView.desk_name.setText("牌号：");
                holdView.tv_name.setText(NullStringUtils.getResult(infoBean.getTableNo()));
            }else if(infoBean.getOrderType()==5){
                holdView.tv_type.setText("订单类型：退卡");
                holdView.desk_name.setText("牌号：");
                holdView.tv_name.setText(NullStringUtils.getResult(infoBean.getTableNo()));
            }else{
                holdView.tv_type.setText("");
                holdView.desk_name.setText("");
                holdView.tv_name.setText("");
            }

            // Trade states 1 to 4 map to fixed labels; other values clear the state text.
            if(infoBean.getTradeState()==1){
                // States 1 to 4 read completed, in progress, closed and refunded.
                holdView.tv_state.setText("已完成");
            }else if(infoBean.getTradeState()==2){
                holdView.tv_state.setText("进行中");
            }else if(infoBean.getTradeState()==3){
                holdView.tv_state.setText("已关闭");
            }else if(infoBean.getTradeState()==4){
                holdView.tv_state.setText("已退款");
            }else{
                holdView.tv_state.setText("");
            }
            // The trade time is converted by TimeHelper.GetTimeFromDataTime and then formatted by
            // TimeHelper.GetFromLong with a pattern that asks for the date plus hours and minutes,
            // without seconds.
            holdView.tv_time.setText(TimeHelper.GetFromLong(TimeHelper.GetTimeFromDataTime(infoBean.getTradeTime()), "yyyy-MM-dd HH:mm"));
        }
        return convertView;
    }

    class HoldView {
        TextView tv_id, tv_name, tv_price, tv_discount, tv_type, tv_state, tv_time,tv_company,desk_name;
    }

}
