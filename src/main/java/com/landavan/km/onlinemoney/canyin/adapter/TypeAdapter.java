/*
 * Drives a category sidebar. Each row shows a category name, the checked index is drawn with a
 * white background and bold black text, and a badge shows a positive per-category count from the
 * badges map. setType follows the dish list as it scrolls: it checks the row whose name matches
 * the reported category and scrolls the sidebar so that row is in view. fromClick lets a
 * click-driven scroll pass through intermediate categories without moving the check.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.DishesTypeDetail;

import java.util.HashMap;
import java.util.List;

public class TypeAdapter extends BaseQuickAdapter<DishesTypeDetail, BaseViewHolder> {

    private HashMap<String, Integer> badges = new HashMap<>();
    public boolean fromClick;
    /**
     * Defaults to 0, so the first row starts checked. typeStr starts as the first category's name,
     * or null when the list is null or empty.
     */
    private int checked;// 选中的索引
    private String typeStr;
    private List<DishesTypeDetail> data;

    public TypeAdapter(List<DishesTypeDetail> data) {
        super(R.layout.item_type, data);
        this.data = data;
        if (data!=null&&data.size()>0) {
            typeStr = data.get(0).getCategoryName();
        }
    }

    /**
     * Needs the adapter attached to a RecyclerView with a LinearLayoutManager, because of the
     * cast. A row at or above the first visible one is scrolled into view. A row past lastItem is
     * scrolled to and then smooth-scrolled by its top offset so it lands at the top. With more
     * than 5 items, lastItem moves up by 3: if rows 10 to 18 are visible, lastItem is 15, so n=16
     * scrolls but n=12 does not.
     */
    private void moveToPosition(int n) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (getItemCount() > 5) lastItem = lastItem - 3;

        //然后区分情况
        if (n <= firstItem ) {
            getRecyclerView().scrollToPosition(n);
        } else if ( n > lastItem ) {
            getRecyclerView().scrollToPosition(n);
            // i is n's distance from the first visible row, which is its child index. Values
            // outside 0 to childCount-1 skip the smooth scroll, so getChildAt is only called for
            // an attached child.
            int i = n - linearLayoutManager.findFirstVisibleItemPosition();
            if ( i >= 0 && i < getRecyclerView().getChildCount()) {
                int top = getRecyclerView().getChildAt(i).getTop();
                getRecyclerView().smoothScrollBy(0,top);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DishesTypeDetail item) {
        helper.setText(R.id.tv_name, item.getCategoryName()).setTag(R.id.item_main, item.getCategoryName());
        // The highlight follows checked, so a change of check shows after setChecked calls
        // notifyDataSetChanged.
        if (helper.getAdapterPosition() == checked) {
            helper.setBackgroundColor(R.id.item_main, 0xffffffff)
                    .setTextColor(R.id.tv_name, 0xff000000)
                    .setTypeface(R.id.tv_name, Typeface.DEFAULT_BOLD);
        }else {
            helper.setBackgroundColor(R.id.item_main, ContextCompat.getColor(mContext, R.color.type_gray))
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.type_normal))
                    .setTypeface(R.id.tv_name, Typeface.DEFAULT);
        }
        // Badge keys are the category id as a string, so id 12 looks up "12". A missing key, or a
        // count of 0 or below, hides the badge.
        if (badges.containsKey(item.getCategoryId()+"") && badges.get(item.getCategoryId()+"") > 0) {
            helper.setVisible(R.id.item_badge, true)
                    .setText(R.id.item_badge, String.valueOf(badges.get(item.getCategoryId() + "")+""));
        }else {
            helper.setVisible(R.id.item_badge, false);
        }
    }

    /**
     * Also stores the row's name in typeStr, so a later setType with that name is treated as no
     * change. n must be a valid index into data.
     */
    public void setChecked(int n) {
        checked = n;
        typeStr = data.get(n).getCategoryName();
        notifyDataSetChanged();
    }

    public void setType(String typeStr) {
        // While fromClick is set, each call only clears it once the reported name equals typeStr,
        // which is the name setChecked stored. Reports of other categories passed during a
        // click-driven scroll are ignored.
        if (fromClick) {
            fromClick = !typeStr.equals(this.typeStr);
            return;
        }
        if (typeStr.equals(this.typeStr)) {// 未滚动到新的类型，返回
            return;
        }

        // Scans in list order and acts on the first row whose name matches and is not already
        // checked, then stops.
        for (int i =0; i < data.size(); i++) {
            if (data.get(i).getCategoryName().equals(typeStr) && i != checked) {
                setChecked(i);
                moveToPosition(i);
                break;
            }
        }
    }

    /**
     * Keeps the local data field in step with the base adapter's list, so setChecked and setType
     * index the new list. checked and typeStr keep their old values.
     */
    public void updataTypeList(List<DishesTypeDetail> typeList){
        this.data=typeList;
        setNewData(typeList);
    }

    /**
     * Replaces the whole map rather than merging it, so categories missing from badgesChanged lose
     * their badge on the redraw.
     */
    public void updateBadge(HashMap<String, Integer> badgesChanged) {
        badges = badgesChanged;
        notifyDataSetChanged();
    }
}
