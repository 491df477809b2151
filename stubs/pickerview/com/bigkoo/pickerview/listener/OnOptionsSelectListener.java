// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not on Maven Central: the picker's answer.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen positions of the first, second and third column (columns not set give 0), and the confirm view. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
