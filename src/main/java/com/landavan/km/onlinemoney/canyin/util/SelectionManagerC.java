/*
 * Keeps a set of selected adapter positions and an action-mode flag for a list or grid, and
 * broadcasts each change. Every mutator updates the set first. It then animates through the
 * SelectionViewRender if one is attached, otherwise calls notifyDataSetChanged on the bound
 * adapter, and then tells the registered listeners. The adapter is linked both ways via
 * setSelectionAdapter so its views can query isItemSelect. Besides toggling, setItemtNegation_one
 * offers a select-only tap that never deselects.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

public class SelectionManagerC {

    /**
     * Bound adapter; getCount supplies the range for setAllSelect and the total for isAllSelect.
     */
    private SelectionBaseAdapter mBaseAdapter;
    /**
     * While false, isItemSelect reports every position as unselected.
     */
    private boolean isStartActionMode;
    private boolean isMultipleSelection;
    private SelectionViewRender mGridViewRender;
    private SelectionActionListener mSelectionActionListener;
    /**
     * Selected positions, each stored once; a HashSet gives no defined order for the render
     * callbacks in clearInSingleSelection.
     */
    private Set<Integer> mSelectSet = new HashSet<Integer>();

    /**
     * HashSet of listeners: a duplicate add is ignored and notification order is unspecified.
     */
    private Set<OnSelectionChangeListener> mOnSelectionChangeListenerSet = new HashSet<OnSelectionChangeListener>();

    public SelectionManagerC(SelectionBaseAdapter ada) {
        this(ada, true);
    }

    /**
     * The adapter is bound before isMultipleSelection is assigned, so the field reads false during
     * the adapter's setSelectionManager callback.
     */
    public SelectionManagerC(SelectionBaseAdapter ada, boolean isMultipleSelection) {
        setSelectionAdapter(ada);
        this.isMultipleSelection = isMultipleSelection;
    }


    public void addOnSelectionChangeListener(OnSelectionChangeListener listener) {
        mOnSelectionChangeListenerSet.add(listener);
    }

    // In single selection mode, drops the current selection before a new item is selected
    private void clearInSingleSelection() {
        if (!isMultipleSelection) {
            if (mSelectSet.size() != 0) {
                // Clearing before the old positions are animated out means a render that calls
                // back into this manager sees them as already unselected; without a render the
                // calling method does the adapter refresh.
                Set<Integer> s = new HashSet<Integer>(mSelectSet);
                mSelectSet.clear();
                for (Integer integer : s) {
                    if (mGridViewRender != null) {
                        mGridViewRender.itemAnimLeaveSelect(integer);
                    }
                }
            }
        }
    }

    public void clearOnSelectionChangeListener() {
        mOnSelectionChangeListenerSet.clear();
    }

    public int getSelectCount() {
        return mSelectSet.size();
    }

    /**
     * Live set, not a copy; edits made through it trigger no render update and no listener call.
     */
    public Set<Integer> getSelectSet() {
        return mSelectSet;
    }

    public SelectionActionListener getSelectionActionListener() {
        return mSelectionActionListener;
    }

    public SelectionBaseAdapter getSelectionAdapter() {
        return mBaseAdapter;
    }

    public boolean isActionModeStarted() {
        return isStartActionMode;
    }

    /**
     * Only sizes are compared: zero items with nothing selected yields true.
     */
    public boolean isAllSelect() {
        return mBaseAdapter.getCount() == mSelectSet.size();
    }

    /**
     * Returns false for every position until startAtionMode, even for positions already stored in
     * the set.
     */
    public boolean isItemSelect(int pos) {
        return isStartActionMode && mSelectSet.contains(pos);
    }

    private void notifyAdapter() {
        mBaseAdapter.notifyDataSetChanged();
    }

    public void leaveAtionMode() {
        leaveAtionMode(false);
    }

    public void leaveAtionMode(boolean needAnim) {
        isStartActionMode = false;
        // onSelectChange is sent only if the set held something; onLeaveActionMode is sent on
        // every call, after the render or adapter update.
        if (mSelectSet.size() != 0) {
            mSelectSet.clear();
            for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
                onSelectionChangeListener.onSelectChange();
            }
        }
        if (mGridViewRender != null) {
            mGridViewRender.leaveSelectMode(needAnim);
        } else {
            notifyAdapter();
        }
        for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
            onSelectionChangeListener.onLeaveActionMode();
        }
    }

    public void leaveTrickActionBar(int selectCount) {

    }

    public void removeItemSelect(int pos) {
        if (mSelectSet.contains(pos)) {
            // Autoboxing makes this Set.remove(Object), removing the value pos.
            mSelectSet.remove(pos);
        } else {
            return;
        }
        if (mGridViewRender != null) {
            mGridViewRender.itemAnimLeaveSelect(pos);
        } else {
            notifyAdapter();
        }
        for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
            onSelectionChangeListener.onSelectChange();
        }
    }

    public void removeOnSelectionChangeListener(OnSelectionChangeListener listener) {
        mOnSelectionChangeListenerSet.remove(listener);
    }

    /**
     * Throws in single-selection mode. Otherwise, for 5 items it adds 0..4; entries already
     * present remain, including any at or beyond the count.
     */
    public void setAllSelect() {
        if (!isMultipleSelection) {
            throw new RuntimeException("setAllSelect can not be invoked in MultipleSelectionMode.");
        }
        for (int i = 0; i < mBaseAdapter.getCount(); i++) {
            mSelectSet.add(i);
        }

        if (mGridViewRender != null) {
            mGridViewRender.allToSelect();
        } else {
            notifyAdapter();
        }
        for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
            onSelectionChangeListener.onSelectChange();
        }
    }

    public void setClearAllSelect() {
        // Notifies listeners even if nothing was selected.
        mSelectSet.clear();

        if (mGridViewRender != null) {
            mGridViewRender.allSelectedToRemove();
        } else {
            notifyAdapter();
        }
        for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
            onSelectionChangeListener.onSelectChange();
        }
    }

    public void setClearAllSelectAndLeaveActionMode() {
        leaveAtionMode();
    }

    /**
     * No render call, adapter refresh or listener call follows; the views stay stale until the
     * caller refreshes them.
     */
    public void setClearAllSelectNotNotify() {
        mSelectSet.clear();
    }

    public void setGridViewRender(SelectionViewRender r) {
        mGridViewRender = r;
    }

    /**
     * A repeated pos exits with no notification. In single mode with {2} selected, selecting 5
     * animates 2 out, stores {5} and animates 5 in.
     */
    public void setItemSelect(int pos) {
        if (mSelectSet.contains(pos)) {
            return;
        }

        clearInSingleSelection();

        mSelectSet.add(pos);

        if (mGridViewRender != null) {
            mGridViewRender.itemAnimToSelect(pos);
        } else {
            notifyAdapter();
        }
        for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
            onSelectionChangeListener.onSelectChange();
        }
    }

    // Toggles the selection state of the item at pos
    public void setItemtNegation(int pos) {
        // Selecting clears other items in single mode; deselecting only removes pos and may leave
        // the set empty.
        if (!mSelectSet.contains(pos)) {
            clearInSingleSelection();
            mSelectSet.add(pos);

            if (mGridViewRender != null) {
                mGridViewRender.itemAnimToSelect(pos);
            } else {
                notifyAdapter();
            }
        } else {
            mSelectSet.remove(pos);

            getSelectCount();

            if (mGridViewRender != null) {
                mGridViewRender.itemAnimLeaveSelect(pos);
            } else {
                notifyAdapter();
            }
        }
        for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
            onSelectionChangeListener.onSelectChange();
        }
    }
    // Selects the item at pos if not yet selected; never deselects, but always notifies listeners
    public void setItemtNegation_one(int pos) {
        // In single mode, tapping a different item replaces the selection, while tapping the
        // selected one keeps it, unlike setItemtNegation, which would empty the set.
        if (!mSelectSet.contains(pos)) {
            clearInSingleSelection();
            mSelectSet.add(pos);

            if (mGridViewRender != null) {
                mGridViewRender.itemAnimToSelect(pos);
            } else {
                notifyAdapter();
            }
        }
        for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
            onSelectionChangeListener.onSelectChange();
        }
    }
    public void setSelectionActionListener(SelectionActionListener l) {
        mSelectionActionListener = l;
    }

    public void setSelectionAdapter(SelectionBaseAdapter ada) {
        // The previous adapter is detached first so it stops pointing at this manager; a null ada
        // throws at the next line.
        if (mBaseAdapter != null) {
            mBaseAdapter.setSelectionManager(null);
        }
        mBaseAdapter = ada;
        mBaseAdapter.setSelectionManager(this);
    }

    public void startAtionMode() {
        // Set before the render and listeners run so their redraw already sees selection mode.
        isStartActionMode = true;
        if (mGridViewRender != null) {
            mGridViewRender.animToSelectMode();
        } else {
            notifyAdapter();
        }
        for (OnSelectionChangeListener onSelectionChangeListener : mOnSelectionChangeListenerSet) {
            onSelectionChangeListener.onStartActionMode();
        }
    }

    /**
     * Click callback that this class only stores and returns, never invokes.
     */
    public interface SelectionActionListener {
        public boolean onClick(View view);
    }

    public abstract static class SelectionBaseAdapter extends BaseAdapter {

        public abstract void setSelectionManager(SelectionManagerC m);
    }

    public interface OnSelectionChangeListener {

        void onSelectChange();

        void onStartActionMode();

        void onLeaveActionMode();

    }

    /**
     * The manager never calls these methods; they are declared for callers.
     */
    public interface Selection {

        boolean isSelect();

        boolean setSelect(boolean selected);
    }

}
