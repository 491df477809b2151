/*
 * Callbacks a selection manager uses to animate selection changes instead of refreshing its
 * adapter.
 */
package com.landavan.km.onlinemoney.canyin.util;

public interface SelectionViewRender {

	void leaveSelectMode(boolean needAnim);

	void allSelectedToRemove();

	void animToSelectMode();

	void allToSelect();

	void itemAnimToSelect(int pos);

	void itemAnimLeaveSelect(int pos);
}
