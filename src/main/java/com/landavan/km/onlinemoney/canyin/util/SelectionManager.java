/*
 * Tracks which adapter positions are selected in a list or grid, and whether selection (action)
 * mode is active, then pushes each change outward. Each mutator first updates the position set. It
 * then either asks the attached SelectionViewRender to animate the change or, when none is set,
 * calls notifyDataSetChanged on the adapter, and finally calls the registered
 * OnSelectionChangeListeners. The adapter is bound both ways: setSelectionAdapter hands this
 * manager to the adapter so its views can ask isItemSelect. In single-selection mode, selecting a
 * new item first drops the old one.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

public class SelectionManager {

    /**
     * Bound adapter; its getCount sets the range for setAllSelect and is compared in isAllSelect.
     */
    private SelectionBaseAdapter mBaseAdapter;
    /**
     * Gates isItemSelect: positions in the set only report as selected while this is true.
     */
    private boolean isStartActionMode;
    private boolean isMultipleSelection;
    private SelectionViewRender mGridViewRender;
    private SelectionActionListener mSelectionActionListener;
    /**
     * Selected adapter positions; being a HashSet, each position appears at most once and
     * iteration order is unspecified.
     */
    private Set<Integer> mSelectSet = new HashSet<Integer>();

    /**
     * Listeners are kept in a HashSet, so adding the same listener twice registers it once, and
     * call order is unspecified.
     */
    private Set<OnSelectionChangeListener> mOnSelectionChangeListenerSet = new HashSet<OnSelectionChangeListener>();

    public SelectionManager(SelectionBaseAdapter ada) {
        this(ada, true);
    }

    /**
     * setSelectionAdapter runs before isMultipleSelection is assigned, so while the adapter's
     * setSelectionManager callback runs, the field still reads false.
     */
    public SelectionManager(SelectionBaseAdapter ada, boolean isMultipleSelection) {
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
                // The copy is taken before clearing so a render that queries this manager while
                // animating already sees each old position as unselected; with no render nothing
                // is refreshed here, since the caller notifies afterwards.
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
     * Returns the live set rather than a copy; changes made through it bypass the render and the
     * listeners.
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
     * Compares sizes only, so an adapter with zero items and an empty selection counts as all
     * selected.
     */
    public boolean isAllSelect() {
        return mBaseAdapter.getCount() == mSelectSet.size();
    }

    /**
     * Answers false outside action mode even for stored positions, e.g. after setItemSelect(3) but
     * before startAtionMode.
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
        // onSelectChange fires only when something was actually deselected; onLeaveActionMode
        // below fires on every call, after the view update.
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
            // pos is boxed here, so Set.remove(Object) removes the value pos, not an element at an
            // index.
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
     * With 3 items the set becomes {0,1,2}; entries already present are kept, so earlier positions
     * at or beyond the count stay in the set.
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
        // Listeners are notified even when the set was already empty.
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
     * Clears without animating, refreshing the adapter or notifying listeners; the caller has to
     * refresh the views.
     */
    public void setClearAllSelectNotNotify() {
        mSelectSet.clear();
    }

    public void setGridViewRender(SelectionViewRender r) {
        mGridViewRender = r;
    }

    /**
     * An already selected pos returns at once with no notification. In single mode with {4}
     * selected, setItemSelect(7) animates 4 out, leaves {7} and animates 7 in.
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
        // Only the selecting branch clears other items in single mode; the deselecting branch just
        // removes pos, so the set can end up empty.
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

    public void setSelectionActionListener(SelectionActionListener l) {
        mSelectionActionListener = l;
    }

    public void setSelectionAdapter(SelectionBaseAdapter ada) {
        // The previous adapter is detached first so it no longer points at this manager; a null
        // ada throws at the next line.
        if (mBaseAdapter != null) {
            mBaseAdapter.setSelectionManager(null);
        }
        mBaseAdapter = ada;
        mBaseAdapter.setSelectionManager(this);
    }

    public void startAtionMode() {
        // The flag is set before the render and listeners run, so isItemSelect already answers for
        // selection mode when they redraw.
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
     * Click callback that this class only stores and hands back; it never calls it.
     */
    public interface SelectionActionListener {
        public boolean onClick(View view);
    }

    public abstract static class SelectionBaseAdapter extends BaseAdapter {

        public abstract void setSelectionManager(SelectionManager m);
    }

    public interface OnSelectionChangeListener {

        void onSelectChange();

        void onStartActionMode();

        void onLeaveActionMode();

    }

    /**
     * Declared for callers; the manager itself never calls these methods.
     */
    public interface Selection {

        boolean isSelect();

        boolean setSelect(boolean selected);
    }

}
