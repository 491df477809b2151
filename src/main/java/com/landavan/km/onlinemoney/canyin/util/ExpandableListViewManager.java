/*
 * Tracks single selection over list positions. setItemtNegation toggles a position and drops any
 * earlier choice, so through that method the set holds zero or one entries. isItemSelect reports a
 * position only after the first selection has switched isStartActionMode on.
 */
package com.landavan.km.onlinemoney.canyin.util;

import java.util.HashSet;
import java.util.Set;

public class ExpandableListViewManager {
    private boolean isStartActionMode;
    private Set<Integer> mChildSelectSet = new HashSet();
    private Set<Integer> mSelectSet = new HashSet();

    public void clearInSingleSelection() {
        if (this.mSelectSet.size() != 0) {
            new HashSet<>(this.mSelectSet);
            this.mSelectSet.clear();
        }
    }

    public int getSelectCount() {
        return this.mSelectSet.size();
    }

    public Set<Integer> getSelectSet() {
        // Returns the live set, so a caller that edits it changes the selection directly.
        return this.mSelectSet;
    }

    /**
     * Returns false whenever isStartActionMode is off, even for positions held in the set. The
     * first selection through setItemtNegation turns it on.
     */
    public boolean isItemSelect(int position) {
        return this.isStartActionMode && this.mSelectSet.contains(Integer.valueOf(position));
    }

    public void setItemtNegation(int position) {
        // Example: selecting 2 gives {2}, then 5 gives {5}, then 5 again gives {};
        // isStartActionMode stays true after the set empties.
        if (!this.mSelectSet.contains(Integer.valueOf(position))) {
            clearInSingleSelection();
            this.isStartActionMode = true;
            this.mSelectSet.add(Integer.valueOf(position));
            return;
        }
        this.mSelectSet.remove(Integer.valueOf(position));
    }
}
