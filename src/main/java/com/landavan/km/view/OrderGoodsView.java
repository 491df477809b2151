/*
 * Shows one product of an order as a card with an icon, a name, an expiry line, an optional
 * upgrade button and a select mark. Given an OrderInfo, the constructor inflates the layout, binds
 * the child views and fills them. A tap on the card marks the info as selected, and a tap on the
 * upgrade button is passed with the info to an OrderActionListener. The public setters let a
 * caller fill or override the same views, which the no-info constructor leaves as the layout has
 * them.
 */
package com.landavan.km.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.OrderInfo;
import com.landavan.km.util.ImageLoader;

/**
 * 订单信息中的商品控件
 *
 */

public class OrderGoodsView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout bgLayout;
    private ImageView iconView;
    private TextView nameView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView endTimeView;
    private Button upgradeButton;
    private View checkView;
    private OrderInfo info;
    /**
     * Read when a click happens, so it still receives clicks if it is set after construction.
     */
    private OrderActionListener listener;

    public OrderGoodsView(Context context) {
        super(context);
        initView(context);

    }

    public OrderGoodsView(Context context,OrderInfo info) {
        super(context);
        this.info = info;
        initView(context);

    }


    private void initView(Context context){
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        addView(mInflater.inflate(R.layout.list_item_goods_view,this,false));
        bindViews();
        bindInfo();

    }


    /**
     * 展示数据
     */
    private void bindInfo(){
        // With no info, nothing is filled and no click handlers are attached to the card or the
        // button.
        if (info == null){
            return;
        }

        nameView.setText(info.getName());
        endTimeView.setVisibility(VISIBLE);
        // An empty or missing expiry shows the pending-activation label instead of a date.
        endTimeView.setText(TextUtils.isEmpty(info.getExpirationtime()) ? "待激活" : "到期时间 " + info.getExpirationtime());

        // The upgrade button is only shown and wired for upgradable items; otherwise its
        // visibility is whatever the layout sets.
        if (info.isCanupgrade()){
            upgradeButton.setVisibility(VISIBLE);
            upgradeButton.setOnClickListener(this);
        }


        ImageLoader.loadUrl(iconView.getContext(),info.getPhoto_url(),iconView);

        checkView.setVisibility(VISIBLE);
        // Draws the mark from the info's selected flag before any tap.
        refreshSelected();

        bgLayout.setOnClickListener(this);
    }

    private void bindViews(){
        checkView = findViewById(R.id.v_ischeck);
        iconView = (ImageView) findViewById(R.id.iv_icon_info);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        originalPriceView = (TextView) findViewById(R.id.tv_price_jiage);
        upgradeButton = (Button) findViewById(R.id.bt_shenji);
        bgLayout = (RelativeLayout) findViewById(R.id.rl_bg);
    }

    public void refreshSelected(){
        if (info == null){
            return;
        }
        // Shows the check icon when selected and the empty circle otherwise.
        checkView.setBackgroundDrawable(info.isSelected() ? getContext().getResources().getDrawable(R.drawable.icon_gou1) :
                getContext().getResources().getDrawable(R.drawable.view_bg_circle));

    }


    public OrderInfo getInfo() {
        return info;
    }

    public void setImageIcon(String path) {
        ImageLoader.loadUrl(iconView.getContext(), path, iconView);
    }

    public void setGoodsName(String text) {
        nameView.setText(text);
    }

    /**
     * Reuses the expiry text view to show a quantity label.
     */
    public void setTv_end_time(String text) {
        endTimeView.setVisibility(VISIBLE);
        endTimeView.setText("数量: "+text);
    }

    public void setTv_price(String text) {
        // Prefixes a yen sign and a space.
        priceView.setText("\u00a5 "+text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_shenji:
                //升级
                if (listener != null){
                    listener.onUpgrade(info);
                }
                break;
            case R.id.rl_bg:
                //选中
                if (info != null && !info.isSelected()){
                    info.setSelected(true);
                    refreshSelected();
                    if (listener != null){
                        listener.onSelect(info);
                    }
                }
                break;
        }
    }

    public void setSendOrderInfoListener(OrderActionListener listener){
        this.listener = listener;

    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setBg(int bg){
        bgLayout.setBackgroundColor(getResources().getColor(bg));
    }

    public interface OrderActionListener{

        void onUpgrade(OrderInfo info);


        void onSelect(OrderInfo info);
    }

}
