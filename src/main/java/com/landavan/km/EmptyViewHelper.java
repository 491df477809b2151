/*
 * Puts an empty or error layout beside a target view: the constructor inflates view_empty, adds it
 * to the target's parent at full size, and sets it as the list's empty view when the target is a
 * supported list type. The show methods change its text and image and start a frame animation for
 * error states. removeEmptyView stops that animation and detaches the layout. The target must
 * already have a ViewGroup parent at construction.
 */
package com.landavan.km;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

public class EmptyViewHelper {

    private Context context;
    private View targetView;
    private ViewGroup parentView;
    private ViewGroup emptyLayout;
    private ImageView imageView;
    private TextView errorText;
    /**
     * Guards against adding the layout twice; initEmptyView runs once per instance.
     */
    private boolean added;
    private LayoutInflater inflater;
    private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Kept only so removeEmptyView can stop it.
     */
    AnimationDrawable animation;

    public EmptyViewHelper(Context context, View targetView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.targetView = targetView;
        // The parent is captured once; the layout is added to and removed from this same parent.
        this.parentView = (ViewGroup) this.targetView.getParent();
        initEmptyView();
    }

    private void initEmptyView() {
        emptyLayout = (ViewGroup) inflater.inflate(R.layout.view_empty, null);
        errorText = (TextView) emptyLayout.findViewById(R.id.tv_err_text);
        imageView = (ImageView) emptyLayout.findViewById(R.id.imageView1);
        if (!added) {
            added = true;
            parentView.addView(emptyLayout, layoutParams);
        }
        // The pull-to-refresh types are checked before plain ListView. Any other view type gets
        // the layout added to its parent but not set as its empty view.
        if (targetView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) targetView).setEmptyView(emptyLayout);
        } else if (targetView instanceof PullToRefreshSwipeListView) {
            ((PullToRefreshSwipeListView) targetView).setEmptyView(emptyLayout);
        } else if (targetView instanceof ListView) {
            ((ListView) targetView).setEmptyView(emptyLayout);
        }
    }

    public void showNoData() {
        errorText.setText("暂无数据");
        imageView.setImageResource(R.drawable.img_no_data);
    }

    /**
     * The text depends on network availability when called; the image is the same in both cases.
     */
    public void showNetworkError() {
        boolean net = CommonUtils.isNetworkAvailable(context);
        errorText.setText(net ? "请求失败，请稍后再试..." : "啊噢～没有网络...");
        imageView.setImageResource(R.drawable.error_net_work_anim);
        // The cast requires this drawable resource to be an AnimationDrawable.
        animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();
    }

    public void showLoadError() {
        errorText.setText("啊噢～加载失败...");
        imageView.setImageResource(R.drawable.error_loding_anim);
        animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();
    }

    public void removeEmptyView() {
        // Stops the animation only if it is running, but always removes the layout from the
        // parent.
        if (animation != null && animation.isRunning()) {
            animation.stop();
            animation = null;
        }
        parentView.removeView(emptyLayout);
    }
}
