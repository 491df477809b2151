/*
 * Shows one app's permissions as an expandable list, with a "check all" control above it. Groups
 * are the app's top-level powers. Each child row shows up to four action icons that switch a grant
 * flag on or off. The constructor inflates the layout, finds the views, and then builds the
 * adapter. The outer view, the adapter and every ActionClickListener hold the same NormPowersBean
 * reference, so icon taps and check-all change those beans in place. After each tap the listener
 * checks the whole tree and writes "selectAll" or "unSelectAll" into checkAllView's tag, which
 * onClick later reads to decide which way check-all goes.
 */
package com.landavan.km.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.AuthInfo;

import java.util.List;

/**
 * A LinearLayout built in code from a NormPowersBean rather than from XML attributes. If
 * normPowers is null or has no groups, the app name and list stay unbound.
 */
public class AuthPowerView extends LinearLayout implements View.OnClickListener {

    /**
     * Maps getAppNormPowers() to list groups and each group's getChildren() to child rows.
     * checkAllView is passed in so that listeners created per row can update the check-all
     * indicator.
     */
    private static class AuthExpandableAdapter extends BaseExpandableListAdapter {

        private AuthInfo.DataBean.NormPowersBean normPowers;
        private View checkAllView;

        AuthExpandableAdapter(AuthInfo.DataBean.NormPowersBean normPowersBean, View checkAllView) {
            this.normPowers = normPowersBean;
            this.checkAllView = checkAllView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the same bean that getChildBean returns, typed as Object for the adapter
            // contract.
            return getChildBean(groupPosition, childPosition);
        }

        /**
         * Indexes straight into the lists with no null or range checks. The list view only
         * requests positions below getGroupCount() and getChildrenCount(group), so both lists must
         * be non-null for every group that gets expanded.
         */
        public AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean getChildBean(int groupPosition, int childPosition) {
            List<AuthInfo.DataBean.NormPowersBean.AppNormPowersBean> powerItems = normPowers.getAppNormPowers();
            return powerItems.get(groupPosition).getChildren().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions within the group, so the first child of every group has id
            // 0.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a freshly inflated row caches its views in a
            // ChildViewHolder stored as the row's tag, and a recycled convertView gets the cached
            // holder back. Because a row may be reused for a different child, each icon's
            // visibility is set on every bind.
            final Context context = parent.getContext();
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_auth_two, parent, false);
                childViewHolder.titleView = convertView.findViewById(R.id.tv_title_name);
                childViewHolder.actionIcon1 = convertView.findViewById(R.id.iv_auth1);
                childViewHolder.actionIcon2 = convertView.findViewById(R.id.iv_auth2);
                childViewHolder.actionIcon3 = convertView.findViewById(R.id.iv_auth3);
                childViewHolder.actionIcon4 = convertView.findViewById(R.id.iv_auth4);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            // Looks up the bean on every bind rather than caching it in the holder, so the row
            // always reflects the current shared bean, including changes made by setAllChecked.
            AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean child = getChildBean(groupPosition, childPosition);
            childViewHolder.titleView.setText(child.getPowerName());
            List<AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX> actionTypes = child.getNormActionTypes();
            if (actionTypes != null && actionTypes.size() > 0) {
                AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action1 = null;
                AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action2 = null;
                AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action3 = null;
                AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action4 = null;
                // concatenated action type codes, used below to decide which icons are shown
                StringBuilder actionType = new StringBuilder();
                // Keeps the entry for each action type 1 to 4 and appends every type code to
                // actionType. For types [1, 3], typeStr becomes "13", action1 and action3 are set,
                // and action2 and action4 stay null. If one type appears twice, the later entry
                // wins.
                for(int i = 0; i < actionTypes.size(); i++){
                    actionType.append(actionTypes.get(i).getActionType());
                    if(actionTypes.get(i).getActionType() == 1){
                        action1 = actionTypes.get(i);
                    }
                    if(actionTypes.get(i).getActionType() == 2){
                        action2 = actionTypes.get(i);
                    }
                    if(actionTypes.get(i).getActionType() == 3){
                        action3 = actionTypes.get(i);
                    }
                    if(actionTypes.get(i).getActionType() == 4){
                        action4 = actionTypes.get(i);
                    }
                }
                String typeStr = actionType.toString();
                // The same rule applies to each of the four icons. A role-inherited action shows
                // drawable g2 and is made unclickable. An editable action shows g1 when granted or
                // view_bg_circle1 when not, and gets a click listener.
                if(typeStr.contains("1")){
                    childViewHolder.actionIcon1.setVisibility(VISIBLE);
                    if(action1.isIsInheritFromRole()){
                        childViewHolder.actionIcon1.setImageDrawable(context.getResources().getDrawable(R.drawable.g2));
                        childViewHolder.actionIcon1.setClickable(false);
                    } else {
                        if(action1.isIsGranted()){
                            childViewHolder.actionIcon1.setImageDrawable(context.getResources().getDrawable(R.drawable.g1));
                        }else{
                            childViewHolder.actionIcon1.setImageDrawable(context.getResources().getDrawable(R.drawable.view_bg_circle1));
                        }
                        // A new listener is created on every bind and captures this row's four
                        // actions and holder. A recycled icon therefore acts on the child
                        // currently shown, not on the one it showed before.
                        childViewHolder.actionIcon1.setOnClickListener(new ActionClickListener(action1, action2, action3, action4, childViewHolder, normPowers, this.checkAllView));
                    }
                }else{
                    // Hidden with INVISIBLE rather than GONE, so the remaining icons keep their
                    // columns.
                    childViewHolder.actionIcon1.setVisibility(INVISIBLE);
                    childViewHolder.actionIcon1.setClickable(false);
                }

                if(typeStr.contains("2")){
                    childViewHolder.actionIcon2.setVisibility(VISIBLE);
                    if(action2.isIsInheritFromRole()){
                        childViewHolder.actionIcon2.setImageDrawable(context.getResources().getDrawable(R.drawable.g2));
                        childViewHolder.actionIcon2.setClickable(false);
                    } else {
                        if(action2.isIsGranted()){
                            childViewHolder.actionIcon2.setImageDrawable(context.getResources().getDrawable(R.drawable.g1));
                        }else{
                            childViewHolder.actionIcon2.setImageDrawable(context.getResources().getDrawable(R.drawable.view_bg_circle1));
                        }
                        childViewHolder.actionIcon2.setOnClickListener(new ActionClickListener(action1, action2, action3, action4, childViewHolder, normPowers, this.checkAllView));
                    }
                }else{
                    childViewHolder.actionIcon2.setVisibility(INVISIBLE);
                    childViewHolder.actionIcon2.setClickable(false);
                }

                if(typeStr.contains("3")){
                    childViewHolder.actionIcon3.setVisibility(VISIBLE);
                    if(action3.isIsInheritFromRole()){
                        childViewHolder.actionIcon3.setImageDrawable(context.getResources().getDrawable(R.drawable.g2));
                        childViewHolder.actionIcon3.setClickable(false);
                    } else {
                        if(action3.isIsGranted()){
                            childViewHolder.actionIcon3.setImageDrawable(context.getResources().getDrawable(R.drawable.g1));
                        }else{
                            childViewHolder.actionIcon3.setImageDrawable(context.getResources().getDrawable(R.drawable.view_bg_circle1));
                        }
                        childViewHolder.actionIcon3.setOnClickListener(new ActionClickListener(action1, action2, action3, action4, childViewHolder, normPowers, this.checkAllView));
                    }
                }else{
                    childViewHolder.actionIcon3.setVisibility(INVISIBLE);
                    childViewHolder.actionIcon3.setClickable(false);
                }

                if(typeStr.contains("4")){
                    childViewHolder.actionIcon4.setVisibility(VISIBLE);
                    if(action4.isIsInheritFromRole()){
                        childViewHolder.actionIcon4.setImageDrawable(context.getResources().getDrawable(R.drawable.g2));
                        childViewHolder.actionIcon4.setClickable(false);
                    } else {
                        if(action4.isIsGranted()){
                            childViewHolder.actionIcon4.setImageDrawable(context.getResources().getDrawable(R.drawable.g1));
                        }else{
                            childViewHolder.actionIcon4.setImageDrawable(context.getResources().getDrawable(R.drawable.view_bg_circle1));
                        }
                        childViewHolder.actionIcon4.setOnClickListener(new ActionClickListener(action1, action2, action3, action4, childViewHolder, normPowers, this.checkAllView));
                    }
                }else{
                    childViewHolder.actionIcon4.setVisibility(INVISIBLE);
                    childViewHolder.actionIcon4.setClickable(false);
                }
            } else {
                // A child with a null or empty action list shows no icons at all.
                childViewHolder.actionIcon1.setVisibility(INVISIBLE);
                childViewHolder.actionIcon2.setVisibility(INVISIBLE);
                childViewHolder.actionIcon3.setVisibility(INVISIBLE);
                childViewHolder.actionIcon4.setVisibility(INVISIBLE);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<AuthInfo.DataBean.NormPowersBean.AppNormPowersBean> powerItems = normPowers.getAppNormPowers();
            // Throws if the group's children list is null, since size() is called on it directly.
            return powerItems.get(groupPosition).getChildren().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupBean(groupPosition);
        }

        public AuthInfo.DataBean.NormPowersBean.AppNormPowersBean getGroupBean(int groupPosition) {
            List<AuthInfo.DataBean.NormPowersBean.AppNormPowersBean> groups = normPowers.getAppNormPowers();
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // bindData creates the adapter only after confirming this list is non-null and
            // non-empty, so the count is at least 1 while the adapter is attached.
            return normPowers.getAppNormPowers().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Uses the same holder-and-tag recycling as getChildView, for group rows.
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_auth_one, parent, false);
                groupViewHolder.titleView = convertView.findViewById(R.id.tv_title_name);
                groupViewHolder.arrowView = convertView.findViewById(R.id.iv_arrows);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            AuthInfo.DataBean.NormPowersBean.AppNormPowersBean group = getGroupBean(groupPosition);
            groupViewHolder.titleView.setText(group.getPowerName());
            // The arrow image tracks the expanded state: g3 while expanded, g4 while collapsed. It
            // is reset on every bind because group rows are recycled.
            if(isExpanded) {
                groupViewHolder.arrowView.setImageDrawable(parent.getResources().getDrawable(R.drawable.g3));
            }else {
                groupViewHolder.arrowView.setImageDrawable(parent.getResources().getDrawable(R.drawable.g4));
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Reports stable ids while returning positions as ids.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows themselves are never selectable; all interaction goes through the action icons
            // and the check-all row.
            return false;
        }
    }

    /**
     * Caches the views of a group row so that findViewById runs only when a row is first inflated.
     */
    private static class GroupViewHolder {
        TextView titleView;
        ImageView arrowView;
    }

    /**
     * Caches the title and the four action icons of a child row. ActionClickListener also holds
     * it, to redraw sibling icons when one tap changes several actions.
     */
    private static class ChildViewHolder {

        TextView titleView;
        ImageView actionIcon1;
        ImageView actionIcon2;
        ImageView actionIcon3;
        ImageView actionIcon4;
    }

    private TextView appNameView;
    private ExpandableListViewForScrollView listView;
    /**
     * Its tag holds "selectAll" or "unSelectAll" and is the only record of check-all state. The
     * adapter's listeners rewrite it too.
     */
    private View checkAllView;
    /**
     * Created once in bindData and reused.
     */
    private AuthExpandableAdapter adapter;
    /**
     * The same object the adapter and listeners mutate; grant changes live here, not in a separate
     * copy.
     */
    private AuthInfo.DataBean.NormPowersBean normPowers;

    /**
     * normPowers may be null; the layout is still inflated, but bindData then returns early.
     */
    public AuthPowerView(Context context, AuthInfo.DataBean.NormPowersBean normPowers) {
        super(context);
        this.normPowers = normPowers;
        initLayout(context);
    }

    /**
     * Returns early on a null or empty power list, leaving the app name empty and the list without
     * an adapter. setAllChecked bails out on the same condition, so check-all does nothing in that
     * case.
     */
    private void bindData() {
        if (normPowers == null || normPowers.getAppNormPowers() == null || normPowers.getAppNormPowers().size() == 0) {
            return;
        }
        appNameView.setText(normPowers.getAppName());
        if(adapter == null) {
            // Reusing an existing adapter avoids creating a second one if bindData runs again.
            adapter = new AuthExpandableAdapter(normPowers, checkAllView);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Order matters here. findViewById in bindViews only finds views after root has been added,
     * and bindData needs listView and appNameView that bindViews assigns.
     */
    private void initLayout(Context context) {
        // Clears any previous children so repeated inflation does not stack layouts.
        removeAllViews();
        // Inflates with attachToRoot false, so the inflated root is what addView attaches.
        View root = LayoutInflater.from(context).inflate(R.layout.list_item_auth_view, this, false);
        addView(root);
        bindViews();
        bindData();
    }

    /**
     * Taps on the check-all row go to this view's onClick. The indicator starts in the unselected
     * state, whatever the grant flags hold.
     */
    private void bindViews() {
        listView = this.findViewById(R.id.elv_auth);
        appNameView = this.findViewById(R.id.tv_name);
        View allView = findViewById(R.id.ll_checkAll);
        allView.setOnClickListener(this);
        checkAllView = findViewById(R.id.v_checkAll);
        // the tag records the current "check all" state
        checkAllView.setTag("unSelectAll");
        checkAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
    }

    /**
     * Sets the grant flag of every editable action, at both group level (NormActionTypesBean) and
     * child level (NormActionTypesBeanX), to isChecked, then redraws the list from the beans. The
     * tag is written first, so the next tap toggles the other way.
     */
    public void setAllChecked(boolean isChecked){
        if (normPowers == null || normPowers.getAppNormPowers() == null || normPowers.getAppNormPowers().size() == 0) {
            return;
        }
        checkAllView.setTag(isChecked? "selectAll" : "unSelectAll");
        // icon_gou1 is shown for the all-selected state and view_bg_circle for the other.
        checkAllView.setBackgroundDrawable(getResources().getDrawable(isChecked? R.drawable.icon_gou1 : R.drawable.view_bg_circle));
        List<AuthInfo.DataBean.NormPowersBean.AppNormPowersBean> powerItems = normPowers.getAppNormPowers();
        if(powerItems != null && powerItems.size() > 0){
            for(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean bean : powerItems){
                if(bean.getNormActionTypes() != null && bean.getNormActionTypes().size() > 0){
                    for(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.NormActionTypesBean actionType : bean.getNormActionTypes()){
                        // Role-inherited actions keep their flag, matching the child rows where
                        // their icons cannot be clicked.
                        if(!actionType.isIsInheritFromRole()){
                            actionType.setIsGranted(isChecked);
                        }
                    }
                }
                if(bean.getChildren() != null && bean.getChildren().size() > 0){
                    for(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean child : bean.getChildren()){
                        // Null children and children without actions are skipped rather than
                        // failing.
                        if(child != null && child.getNormActionTypes() != null && child.getNormActionTypes().size() > 0){
                            for(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX actionType : child.getNormActionTypes()){
                                if(!actionType.isIsInheritFromRole()){
                                    actionType.setIsGranted(isChecked);
                                }
                            }
                        }
                    }
                }
            }
            if(adapter != null){
                // Child rows re-read the beans on rebind, so notifying the adapter is enough for
                // visible icons to show the new flags.
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_checkAll:{
                // "unSelectAll" means the next tap selects everything; any other tag value clears
                // everything. For example, if the tag is "unSelectAll", setAllChecked(true) runs
                // and the tag becomes "selectAll".
                boolean isCheckedAll = checkAllView.getTag().equals("unSelectAll")? true : false;
                setAllChecked(isCheckedAll);
                break;
            }
        }
    }

    /**
     * Handles taps on one row's action icons. Type 1 acts as a prerequisite for types 2 to 4:
     * clearing type 1 clears the editable others, and granting any of 2 to 4 also grants type 1.
     * Every tap ends by syncing the check-all indicator.
     */
    private static class ActionClickListener implements OnClickListener {

        /**
         * Each may be null when the row has no action of that type; the dependent updates below
         * check for null before use.
         */
        AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action1;
        AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action2;
        AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action3;
        AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action4;
        /**
         * Held so that one tap can redraw sibling icons in the same row.
         */
        ChildViewHolder holder;
        private View checkAllView;
        private AuthInfo.DataBean.NormPowersBean normPowers;

        ActionClickListener(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action1,
                            AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action2,
                            AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action3,
                            AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX action4,
                            ChildViewHolder holder, AuthInfo.DataBean.NormPowersBean normPowers, View checkAllView) {
            this.action1 = action1;
            this.action2 = action2;
            this.action3 = action3;
            this.action4 = action4;
            this.holder = holder;
            this.normPowers = normPowers;
            this.checkAllView = checkAllView;
        }

        // true when every action that is not inherited from a role is granted
        private boolean isAllGranted(){
            // Returns false for a null or empty list, so check-all is never shown as selected with
            // nothing loaded. If no editable action exists at all, the loops find nothing to
            // reject and the result is true.
            if (normPowers == null || normPowers.getAppNormPowers() == null || normPowers.getAppNormPowers().size() == 0) {
                return false;
            }
            List<AuthInfo.DataBean.NormPowersBean.AppNormPowersBean> powerItems = normPowers.getAppNormPowers();
            if(powerItems != null && powerItems.size() > 0){
                for(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean bean : powerItems){
                    // Group-level actions count as well as child actions, even though this list
                    // only draws icons for children.
                    if(bean.getNormActionTypes() != null && bean.getNormActionTypes().size() > 0){
                        for(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.NormActionTypesBean actionType : bean.getNormActionTypes()){
                            if(!actionType.isIsInheritFromRole()){
                                if(!actionType.isIsGranted()){
                                    return false;
                                }
                            }
                        }
                    }
                    if(bean.getChildren() != null && bean.getChildren().size() > 0){
                        for(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean child : bean.getChildren()){
                            if(child != null && child.getNormActionTypes() != null && child.getNormActionTypes().size() > 0){
                                for(AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX actionType : child.getNormActionTypes()){
                                    if(!actionType.isIsInheritFromRole()){
                                        if(!actionType.isIsGranted()){
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when no editable action was found ungranted. A single ungranted
                // action anywhere returns false early.
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_auth1: {
                    // Clearing type 1 cascades. With types 1, 2 and 3 all granted and editable,
                    // one tap on icon 1 leaves all three ungranted and all three drawn with
                    // view_bg_circle1.
                    if(action1.isIsGranted()){
                        holder.actionIcon1.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.view_bg_circle1));
                        action1.setIsGranted(false);
                        // Role-inherited actions are skipped, so their flag and their g2 icon stay
                        // as they were.
                        if(action2 != null && !action2.isIsInheritFromRole()){
                            action2.setIsGranted(false);
                            holder.actionIcon2.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.view_bg_circle1));
                        }
                        if(action3 != null && !action3.isIsInheritFromRole()){
                            action3.setIsGranted(false);
                            holder.actionIcon3.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.view_bg_circle1));
                        }
                        if(action4 != null && !action4.isIsInheritFromRole()){
                            action4.setIsGranted(false);
                            holder.actionIcon4.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.view_bg_circle1));
                        }
                    }else {
                        // Granting type 1 grants only type 1; the other types keep their state.
                        holder.actionIcon1.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.g1));
                        action1.setIsGranted(true);
                    }
                    // Checks the whole app tree, not just this row, so granting the last missing
                    // action anywhere switches the indicator to icon_gou1.
                    boolean isAllGranted = isAllGranted();
                    checkAllView.setTag(isAllGranted? "selectAll" : "unSelectAll");
                    checkAllView.setBackgroundDrawable(holder.actionIcon1.getContext().getResources().getDrawable(isAllGranted? R.drawable.icon_gou1 : R.drawable.view_bg_circle));
                    break;
                }
                case R.id.iv_auth2: {
                    // Clearing type 2 leaves type 1 granted.
                    if(action2.isIsGranted()){
                        holder.actionIcon2.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.view_bg_circle1));
                        action2.setIsGranted(false);
                    }else {
                        holder.actionIcon2.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.g1));
                        action2.setIsGranted(true);
                        // Granting type 2 also grants type 1 unless type 1 comes from a role. If
                        // type 1 was ungranted, one tap on icon 2 turns both icons to g1.
                        if(action1 != null && !action1.isIsInheritFromRole()){
                            action1.setIsGranted(true);
                            holder.actionIcon1.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.g1));
                        }
                    }
                    boolean isAllGranted = isAllGranted();
                    checkAllView.setTag(isAllGranted? "selectAll" : "unSelectAll");
                    checkAllView.setBackgroundDrawable(holder.actionIcon2.getContext().getResources().getDrawable(isAllGranted? R.drawable.icon_gou1 : R.drawable.view_bg_circle));
                    break;
                }
                case R.id.iv_auth3: {
                    if(action3.isIsGranted()){
                        holder.actionIcon3.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.view_bg_circle1));
                        action3.setIsGranted(false);
                    }else {
                        holder.actionIcon3.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.g1));
                        action3.setIsGranted(true);
                        // Same rule as type 2: granting type 3 pulls in an editable type 1.
                        if(action1 != null && !action1.isIsInheritFromRole()){
                            action1.setIsGranted(true);
                            holder.actionIcon1.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.g1));
                        }
                    }
                    boolean isAllGranted = isAllGranted();
                    checkAllView.setTag(isAllGranted? "selectAll" : "unSelectAll");
                    checkAllView.setBackgroundDrawable(holder.actionIcon3.getContext().getResources().getDrawable(isAllGranted? R.drawable.icon_gou1 : R.drawable.view_bg_circle));
                    break;
                }
                case R.id.iv_auth4: {
                    if(action4.isIsGranted()){
                        holder.actionIcon4.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.view_bg_circle1));
                        action4.setIsGranted(false);
                    }else {
                        holder.actionIcon4.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.g1));
                        action4.setIsGranted(true);
                        // Same rule again for type 4.
                        if(action1 != null && !action1.isIsInheritFromRole()){
                            action1.setIsGranted(true);
                            holder.actionIcon1.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.g1));
                        }
                    }
                    boolean isAllGranted = isAllGranted();
                    checkAllView.setTag(isAllGranted? "selectAll" : "unSelectAll");
                    checkAllView.setBackgroundDrawable(holder.actionIcon4.getContext().getResources().getDrawable(isAllGranted? R.drawable.icon_gou1 : R.drawable.view_bg_circle));
                    break;
                }
                // Only the four action icons get this listener, so other ids are ignored.
                default:
                    break;
            }
        }
    }
}
