/*
 * Shows taste groups as a list; each group has a grid of taste names, and a taste can be picked or
 * unpicked by tapping it. setData parses the starting choices from an "id/name," string into the
 * shared isTasteChooseData map and binds one TasteItemAdapter and SelectionManager per group. Each
 * tap updates both the map and the TasteContent string, then passes the whole string to the
 * registered OnDataChangeChooseListener. TasteItemAdapter reads the same map when drawing, so a
 * taste shows as chosen if either its SelectionManager or the map marks it. setData must be called
 * before any adapter here reads mDataList.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.NestFullListViewAdapter;
import com.landavan.km.onlinemoney.canyin.bean.TasteDetailBean;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.onlinemoney.canyin.util.SelectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGroupTasteView extends RelativeLayout {

    private Context mContext;
    private NestFullListView food_taste;
    private List<TasteDetailBean> mDataList;
    private FlavorChooseAdapter mFlavorChooseAdapter;
    /**
     * Only one listener is kept; setOnDataChangeChooseListener replaces it, and when it is null
     * taps still update state but report nothing.
     */
    public OnDataChangeChooseListener mOnDataChangeChooseListener;
    /**
     * Maps a taste id, as a string, to the chosen name in that group; a null value means the group
     * was unpicked, and TasteItemAdapter then draws it as unchosen.
     */
    private Map<String, String> isTasteChooseData = new HashMap<String, String>();
    /**
     * Chosen tastes as comma-terminated "tasteId/name," entries, for example "3/Hot,5/Mild,";
     * click handlers edit it in place and send it to the listener.
     */
    private String TasteContent;

    public ChooseGroupTasteView(Context context) {
        super(context);
        initView(context);
    }

    public ChooseGroupTasteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself, so food_taste is found in this view's own
     * hierarchy.
     */
    private void initView(Context context) {
        mContext = context;
        View rootView =View.inflate(mContext, R.layout.dialog_frame_group_taste_choose, this);
        food_taste = (NestFullListView) rootView.findViewById(R.id.food_taste);
    }

    /**
     * A null list becomes an empty list, so the adapters below can call size() without a null
     * check.
     */
    public void setData(List<TasteDetailBean> mDataList, String tasteContent) {
        this.mDataList = mDataList;
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<TasteDetailBean>();
        }

        // Cleared so that choices from an earlier setData call do not carry over to the new data.
        isTasteChooseData.clear();

        TasteContent = tasteContent;
        // For example, "3/Hot,5/Mild," splits on commas with the trailing empty part dropped,
        // giving {3=Hot, 5=Mild}; entries without a "/" are skipped, and in "3/Hot/x" only "Hot"
        // is kept.
        if (!TextUtils.isEmpty(tasteContent)) {
            String[] temptasteContent = tasteContent.split(",");
            if (temptasteContent != null) {
                for (String s : temptasteContent) {
                    String[] temp = s.split("/");
                    if (temp != null && temp.length >= 2) {
                        String tasteId = temp[0];
                        String tasName = temp[1];
                        isTasteChooseData.put(tasteId, tasName);
                    }
                }
            }
        }

        if (mFlavorChooseAdapter == null) {
            mFlavorChooseAdapter = new FlavorChooseAdapter();
        }
        // A new adapter is set on each setData call; onBind runs once per group and builds fresh
        // per-group state each time.
        food_taste.setAdapter(new NestFullListViewAdapter<TasteDetailBean>(R.layout.item_orderfood_header_flavor, this.mDataList) {

            @Override
            public void onBind(int pos, final TasteDetailBean bean, NestFullViewHolder holder) {
                holder.setText(R.id.group_name, bean.getFlavor_group());
                GridViewForItem view = (GridViewForItem) holder.getView(R.id.taste_grid);
                final List<String> tasteList = new ArrayList<>();
                // A flavor name such as "Hot/Mild/None" gives three grid items; an empty flavor
                // name gives one empty item, since Java's split returns a single empty string.
                String[] tast = bean.getFlavor_name().split("/");
                if (tast != null) {
                    for (String tempTemp : tast) {
                        tasteList.add(tempTemp);
                    }
                }

                // The id is turned into a string so it matches the string keys parsed into
                // isTasteChooseData.
                final TasteItemAdapter adapter = new TasteItemAdapter("" + bean.getTaste_Id(), tasteList);
                final SelectionManager mSelectionManager = new SelectionManager(adapter, false);
                adapter.setSelectionManager(mSelectionManager);
                mSelectionManager.startAtionMode();
                // This selects the taste already chosen for this group; a missing id or a null
                // (unpicked) value gives -1, so nothing is preselected.
                int presetIndex = tasteList.indexOf(isTasteChooseData.get("" + bean.getTaste_Id()));
                if (presetIndex >= 0) {
                    mSelectionManager.setItemtNegation(presetIndex);
                }
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A null TasteContent becomes "" so that appending at the end of this
                        // handler does not add the text "null".
                        if (TextUtils.isEmpty(TasteContent)) {
                            TasteContent = "";
                        }
                        // The selection is toggled only at the end of this handler, so this reads
                        // the state from before the tap: a chosen item is being unpicked.
                        if (mSelectionManager.isItemSelect(position)) {
                            isTasteChooseData.put("" + bean.getTaste_Id(), null);
                            if (!TextUtils.isEmpty(TasteContent) && TasteContent.contains(bean.getTaste_Id() + "/" + tasteList.get(position))) {
                                /*将之前的口味数据清空*/
                                TasteContent = removeTasteEntry(TasteContent, "" + bean.getTaste_Id() + "/" + tasteList.get(position));
                            }
                        } else {
                            /*将之前的口味数据清空*/
                            for (String tempTasteString : tasteList) {
                                // Removes every other name in this group and keeps the tapped one,
                                // so the string ends up with only the new choice for this group;
                                // empty names are skipped.
                                if (!TextUtils.isEmpty(tempTasteString) && !TextUtils.isEmpty(tasteList.get(position)) && !tasteList.get(position).equals(tempTasteString)) {
                                    TasteContent = removeTasteEntry(TasteContent, "" + bean.getTaste_Id() + "/" + tempTasteString);
                                }
                            }

                            isTasteChooseData.put("" + bean.getTaste_Id(), tasteList.get(position));
                            // Appends with a trailing comma, which keeps the "id/name," form that
                            // setData and removeTasteEntry expect.
                            TasteContent = TasteContent + bean.getTaste_Id() + "/" + tasteList.get(position) + ",";
                        }

                        Log.e("", "ChooseGroupTasteView TasteContent:" + TasteContent);

                        if (mOnDataChangeChooseListener != null) {
                            // Sends the whole current string, not just the change, so the listener
                            // always gets the full set of choices.
                            mOnDataChangeChooseListener.onDataChange(TasteContent);
                        }

                        mSelectionManager.setItemtNegation(position);
                    }
                });

                view.setAdapter(adapter);
            }
        });
    }

    private class FlavorChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Depends on mDataList, which is null until setData has run.
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_orderfood_header_flavor, null);
                holder.taste_grid = (GridViewForItem) convertView.findViewById(R.id.taste_grid);
                holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
                // The grid's tag is updated to the current row on both fresh and recycled views.
                holder.taste_grid.setTag(position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.taste_grid.setTag(position);
            }
            final TasteDetailBean tempData = mDataList.get(position);
            if (tempData != null) {
                holder.group_name.setText(NullStringUtils.getResult(tempData.
                        getFlavor_group()));
                final List<String> tasteList = new ArrayList<>();
                String[] tast = tempData.getFlavor_name().split("/");
                if (tast != null) {
                    for (String tempTemp : tast) {
                        tasteList.add(tempTemp);
                    }
                }

                // Builds the same per-group adapter and selection state as onBind above, but
                // without presetting the selection from the map.
                final TasteItemAdapter adapter = new TasteItemAdapter("" + tempData.getTaste_Id(), tasteList);
                final SelectionManager mSelectionManager = new SelectionManager(adapter, false);
                adapter.setSelectionManager(mSelectionManager);
                mSelectionManager.startAtionMode();
                holder.taste_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (TextUtils.isEmpty(TasteContent)) {
                            TasteContent = "";
                        }
                        if (mSelectionManager.isItemSelect(position)) {
                            isTasteChooseData.put("" + tempData.getTaste_Id(), null);
                            if (!TextUtils.isEmpty(TasteContent) && TasteContent.contains(tempData.getTaste_Id() + "/" + tasteList.get(position))) {
                                /*将之前的口味数据清空*/
                                if (TasteContent.contains(tempData.getTaste_Id() + "/" + tasteList.get(position) + ",")) {
                                    TasteContent = TasteContent.replace("" + tempData.getTaste_Id() + "/" + tasteList.get(position) + ",", "");
                                } else {
                                    TasteContent = TasteContent.replace("" + tempData.getTaste_Id() + "/" + tasteList.get(position), "");
                                }
                            }
                        } else {
                            // Unlike the onBind handler, this branch appends without first
                            // removing other names of the same group.
                            isTasteChooseData.put("" + tempData.getTaste_Id(), tasteList.get(position));
                            TasteContent = TasteContent + tempData.getTaste_Id() + "/" + tasteList.get(position) + ",";
                        }
                        mSelectionManager.setItemtNegation(position);

                        if (mOnDataChangeChooseListener != null) {
                            mOnDataChangeChooseListener.onDataChange(TasteContent);
                        }
                    }
                });

                holder.taste_grid.setAdapter(adapter);
            }
            return convertView;
        }

        private class ViewHolder {
            GridViewForItem taste_grid;
            TextView group_name;
        }
    }

    /**
     * One instance per group: tastId keys into isTasteChooseData and tasteList holds the names
     * shown in the grid.
     */
    private class TasteItemAdapter extends SelectionManager.SelectionBaseAdapter {
        private List<String> tasteList = null;
        private SelectionManager selectionManager;
        private String tastId;

        public TasteItemAdapter(String tastId, List<String> tasteList) {
            this.tastId = tastId;
            this.tasteList = tasteList;
        }

        @Override
        public int getCount() {
            return tasteList.size();
        }

        @Override
        public Object getItem(int position) {
            return tasteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, and the holder is stored in the tag so recycled
                // views skip the findViewById calls.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_base_choose, null);
                holder.back_layout = (LinearLayout) convertView.findViewById(R.id.back_layout);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String tempp = tasteList.get(position);
            holder.name.setText(tempp);

            // A null or empty name in the map fails the check below, so only the selection manager
            // can then mark the item as chosen.
            String tasteName = isTasteChooseData.get(tastId);
            // For example, with the map holding {3=Hot} and grid items Hot and Mild, Hot is drawn
            // red even before any tap, while Mild stays gray.
            if ((selectionManager != null && selectionManager.isItemSelect(position)) || (!TextUtils.isEmpty(tasteName) && tasteName.equals(tempp))) {
                holder.back_layout.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.order_btn_red_radius_stoke_bg));
                holder.price.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
                holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_red_color));
            } else {
                holder.back_layout.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.order_btn_gray_radius_stoke_bg));
                holder.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
                holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            }
            return convertView;
        }

        @Override
        public void setSelectionManager(SelectionManager selectionManager) {
            this.selectionManager = selectionManager;
        }

        public String getTastId() {
            return tastId;
        }

        public void setTastId(String tastId) {
            this.tastId = tastId;
        }

        private class ViewHolder {
            LinearLayout back_layout;
            TextView price, name;
        }
    }

    /**
     * Removes one whole "tasteId/name" entry with its comma, so "3/Hot" leaves "13/Hot" alone.
     * A final entry given without a comma is removed too.
     */
    static String removeTasteEntry(String content, String entry) {
        // A comma is added in front so every entry is matched as ",entry,". For example, content
        // "3/Hot,13/Hot," and entry "3/Hot" give ",13/Hot,".
        String wrapped = ("," + content).replace("," + entry + ",", ",");
        // Handles a last entry with no trailing comma. For example, ",13/Hot,3/Hot" loses "3/Hot"
        // and leaves ",13/Hot,".
        if (wrapped.endsWith("," + entry)) {
            wrapped = wrapped.substring(0, wrapped.length() - entry.length());
        }
        // Drops the added leading comma; empty content gives "," and so returns "".
        return wrapped.substring(1);
    }

    /**
     * Called after each tap with the full TasteContent string, which may be empty once all choices
     * have been unpicked.
     */
    public interface OnDataChangeChooseListener {
        void onDataChange(String tasteContent);
    }

    public void setOnDataChangeChooseListener(OnDataChangeChooseListener onDataChangeChooseListener) {
        this.mOnDataChangeChooseListener = onDataChangeChooseListener;
    }
}
