/*
 * Holds the coupons picked for an activity as two parallel lists, the coupons and how many of
 * each, and shows them as rows with plus, minus and delete buttons and a count field. addCoupon
 * and removeCoupon change both lists at the same index and redraw. They also hide the add button
 * at ten rows and show it again after a removal. Button clicks and typed counts keep each count
 * between 1 and the coupon's remain_num. buildSubmitList turns the non-zero counts into id/count
 * pairs for sending.
 */
package com.landavan.km.main.promotion;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.CouponInfo;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

    /**
     * counts.get(i) is how many of coupons.get(i) are chosen; every add and remove touches both
     * lists, so their indexes stay aligned.
     */
    private ArrayList<CouponInfo> coupons;
    private ArrayList<Integer> counts;
    private Context context;
    /**
     * Row whose count field was last touched, or -1 for none; getView hands focus back to that row
     * on every redraw, because redraws rebind recycled rows.
     */
    private int selectedPos = -1;
    /**
     * Hidden once the list reaches ten rows, made visible again on any removal.
     */
    private View addButton;

    public CouponAdapter(Context context, View addButton){
        coupons = new ArrayList<>();
        this.context = context;
        counts = new ArrayList<>();
        this.addButton = addButton;
    }

    /**
     * Walks the rows in order and skips counts of 0; coupons A, B, C with counts 2, 0, 1 give
     * [(A.id, 2), (C.id, 1)]. An empty list yields an empty result, not null.
     */
    public ArrayList<CouponInfo.CouponSubmit> buildSubmitList(){
        ArrayList<CouponInfo.CouponSubmit> datas = new ArrayList<>();
        if(counts.size() > 0){
            for(int i = 0;i < coupons.size();i++){
                int count = counts.get(i);
                if(count == 0){
                    continue;
                }
                CouponInfo coupon = coupons.get(i);
                datas.add(new CouponInfo.CouponSubmit(coupon.id, count));
            }
        }
        return datas;
    }

    public void removeCoupon(int pos){
        // pos must be a valid index; removing it shifts later rows down one in both lists, and the
        // redraw rebinds each row's listeners and watcher to the new positions.
        coupons.remove(pos);
        counts.remove(pos);
        notifyDataSetChanged();
        addButton.setVisibility(View.VISIBLE);
    }

    public void addCoupon(CouponInfo coupon){
        // Picking a coupon whose id is already listed raises that row's count by 1 instead of
        // adding a second row. The count stops at remain_num: with count 3 and remain_num 3 it
        // stays 3. The plus button and typed input stop at remain_num too.
        for(int i = 0;i < coupons.size();i++){
            if(coupons.get(i).id == coupon.id){
                int count = counts.get(i);
                if (coupon.remain_num>count) {
                    count += 1;
                }
                counts.set(i, count);
                notifyDataSetChanged();
                return;
            }
        }
        // A new coupon starts at count 1; with 9 rows, adding a tenth hides the add button.
        coupons.add(coupon);
        counts.add(1);
        if(coupons.size() >= 10){
            addButton.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    public CouponInfo getCoupon(int pos){
        return coupons.get(pos);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder vh = null;
        // Only a freshly inflated row gets a watcher and touch listener; recycled rows keep theirs
        // and are rebound to the current position below.
        if(convertView == null){
            vh = new CouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_choose_coupon, null);
            vh.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            vh.conditionView = (TextView) convertView.findViewById(R.id.tv_use_condition);
            vh.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            vh.dateView = (TextView) convertView.findViewById(R.id.tv_data);
            vh.plusButton = (ImageButton) convertView.findViewById(R.id.ib_jia);
            vh.minusButton = (ImageButton) convertView.findViewById(R.id.ib_jian);
            vh.deleteButton = (ImageButton) convertView.findViewById(R.id.ib_del);
            vh.numberEdit = (EditText) convertView.findViewById(R.id.et_num);
            vh.watcher = new QuantityWatcher();
            vh.numberEdit.addTextChangedListener(vh.watcher);
            vh.numberEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Reads the position tag set further down; returning false lets the EditText
                    // still take focus and place the cursor.
                    selectedPos = (int) v.getTag();
                    return false;
                }
            });
            convertView.setTag(vh);
        }else{
            vh = (CouponViewHolder) convertView.getTag();
        }
        CouponInfo coupon = getCoupon(position);
        // Must be rebound before the setText below, because setText fires onTextChanged, which
        // writes into counts at the bound position; a recycled row still bound to its old position
        // would overwrite that row's count.
        vh.watcher.bind(position, coupon.remain_num, vh);
        vh.titleView.setText(coupon.title);
        // Types 0 and 1 show money with a minimum-spend condition, each with its own unit; any
        // other type shows remain_num instead.
        if(coupon.coupon_type == 0){
            vh.typeView.setText("代金券" + coupon.money + "元");
            vh.conditionView.setText("单笔消费满" + coupon.min_consume + "元可用");
        }else if(coupon.coupon_type == 1){
            vh.typeView.setText("折扣券" + coupon.money + "折");
            vh.conditionView.setText("单笔消费满" + coupon.min_consume + "元可用");
        }else{
            vh.typeView.setText("兑换券");
            vh.conditionView.setText("可发放数量" + coupon.remain_num + "张");
        }
        vh.dateView.setText(coupon.start_date + "至" + coupon.end_date);
        // Tag read by the touch listener to set selectedPos.
        vh.numberEdit.setTag(position);
        vh.numberEdit.setText("" + String.valueOf(counts.get(position)));
        if(selectedPos == position){
            vh.numberEdit.requestFocus();
        }else{
            vh.numberEdit.clearFocus();
        }
        // Puts the cursor after the last digit so typing appends.
        vh.numberEdit.setSelection(vh.numberEdit.length());
        // Fresh listeners on each bind capture this row's current position and coupon.
        vh.plusButton.setOnClickListener(new CouponClickListener(position, vh));
        vh.minusButton.setOnClickListener(new CouponClickListener(position, vh));
        vh.deleteButton.setOnClickListener(new CouponClickListener(position, vh));
        return convertView;
    }

    /**
     * One per row view, rebound on every getView to the row's position and remain_num; keeps typed
     * counts within 1..maxCount and stores them in counts.
     */
    class QuantityWatcher implements TextWatcher{

        private CouponViewHolder holder;
        private int position;
        private int maxCount;

        public void bind(int position, int maxCount, CouponViewHolder holder){
            this.position = position;
            this.holder = holder;
            this.maxCount = maxCount;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text leaves the stored count unchanged, so clearing the field keeps the old
            // count until a digit is typed.
            if(!TextUtils.isEmpty(s)){
                // Text that is not an int, for example more digits than an int can hold, is
                // treated as above maxCount.
                int num;
                try {
                    num = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    num = Integer.MAX_VALUE;
                }
                // Out-of-range input is clamped and written back: with maxCount 5, typing 8 shows
                // 5 and typing 0 shows 1. The setText runs this method again with the clamped
                // text.
                if(num < 1){
                    num = 1;
                    holder.numberEdit.setText(num + "");
                    holder.numberEdit.setSelection(holder.numberEdit.length());
                }else if(num > maxCount){
                    num = maxCount;
                    holder.numberEdit.setText(num + "");
                    holder.numberEdit.setSelection(holder.numberEdit.length());
                }
                counts.set(position, num);
            }
        }
    }

    /**
     * Made per button on each bind; holds the position and the coupon at that position when the
     * row was drawn, and onClick picks the action by button id.
     */
    class CouponClickListener implements View.OnClickListener{

        CouponViewHolder holder;
        int position;
        CouponInfo coupon;

        public CouponClickListener(int pos, CouponViewHolder holder){
            this.position = pos;
            this.holder = holder;
            if(holder != null){
                coupon = getCoupon(pos);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ib_del:
                    // Deleting redraws the list, so the other rows get listeners with shifted
                    // positions.
                    removeCoupon(position);
                    break;
                case R.id.ib_jia:
                    // Plus stops at remain_num: count 3 with remain_num 3 stays 3. Setting the
                    // text also runs the row's watcher.
                    int countP = counts.get(position);
                    if(countP < coupon.remain_num){
                        countP += 1;
                        counts.set(position, countP);
                        holder.numberEdit.setText(countP + "");
                    }
                    break;
                case R.id.ib_jian:
                    int countM = counts.get(position);
                    // Minus stops at 1; removing a coupon is done with the delete button.
                    if(countM > 1){
                        --countM;
                        counts.set(position, countM);
                        holder.numberEdit.setText(countM + "");
                    }
                    break;
            }
        }
    }

    /**
     * Stored as the row view's tag so recycled rows skip the findViewById lookups.
     */
    class CouponViewHolder{
        TextView titleView;
        TextView conditionView;
        TextView typeView;
        TextView dateView;
        ImageButton plusButton;
        ImageButton minusButton;
        ImageButton deleteButton;
        EditText numberEdit;
        QuantityWatcher watcher;
    }
}
