/*
 * Assigns each bound view field of ActivityFoodActivity by looking up its id under a root view,
 * and sets those fields back to null on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup is required and typed, so a missing id or a view
 * of the wrong class throws an error naming the field.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;

public class ActivityFoodActivity_ViewBinding implements Unbinder {
    private ActivityFoodActivity target;

    public ActivityFoodActivity_ViewBinding(ActivityFoodActivity target) {
        // The decor view is the top of the window, so it contains every view inflated by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityFoodActivity_ViewBinding(ActivityFoodActivity target, View source) {
        this.target = target;

        // The quoted field name only appears in the error message when the lookup fails.
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.foodPrice = Utils.findRequiredViewAsType(source, R.id.food_price, "field 'foodPrice'", TextView.class);
        target.iconReduce = Utils.findRequiredViewAsType(source, R.id.icon_reduce, "field 'iconReduce'", ImageButton.class);
        target.footNumber = Utils.findRequiredViewAsType(source, R.id.foot_number, "field 'footNumber'", EditText.class);
        target.iconAdd = Utils.findRequiredViewAsType(source, R.id.icon_add, "field 'iconAdd'", ImageButton.class);
        target.activityFoodList = Utils.findRequiredViewAsType(source, R.id.activity_food_list, "field 'activityFoodList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ActivityFoodActivity target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so this binding stops holding the activity.
        this.target = null;

        target.tvHint = null;
        target.foodPrice = null;
        target.iconReduce = null;
        target.footNumber = null;
        target.iconAdd = null;
        target.activityFoodList = null;
    }
}
