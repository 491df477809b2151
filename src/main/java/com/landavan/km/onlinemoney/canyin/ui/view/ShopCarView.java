/*
 * Bottom cart bar that builds its badge and amount texts in initView and drives a
 * BottomSheetBehavior supplied through setBehavior. The item total from showBadge gates both
 * expanding the sheet and the done button, and an empty total also collapses an open sheet. Sheet
 * state changes update the shared static Constants.CAR_SHOW flag and the overlay's visibility.
 * initView must run after the XML children exist, since it looks up car_limit among them.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.constant.Constants;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.math.BigDecimal;

/**
 * 点菜页底部的购物车栏：角标（份数/菜品数）、合计金额、“选好了”按钮（布局里的 car_limit）。
 * 点购物车栏展开/收起购物车列表（BottomSheet），展开时显示遮罩并置 Constants.CAR_SHOW；
 * 点“选好了”在购物车不为空时回调 onCarResult。
 */
public class ShopCarView extends LinearLayout {

	public interface onCarResultListener {
		void onCarResult();
	}

	private TextView carBadge;
	private TextView carAmount;
	private View carLimit;
	private BottomSheetBehavior behavior;
	private View blackView;
	private onCarResultListener carResultListener;
	/**
	 * Last count passed to showBadge; it starts at 0, so the sheet stays closed and the done
	 * button refuses until a positive count arrives.
	 */
	private int total;

	public ShopCarView(Context context) {
		super(context);
	}

	public ShopCarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		carBadge = new TextView(getContext());
		carAmount = new TextView(getContext());
		// Inserted at indexes 0 and 1, ahead of the children from XML; the amount text takes all
		// spare width through weight 1.
		addView(carBadge, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(carAmount, 1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		showBadge(0);
		updateAmount(new BigDecimal(0));
		carLimit = findViewById(R.id.car_limit);
		if (carLimit != null) {
			carLimit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (total <= 0) {
						Tool.toastShow(getContext(), "购物车为空");
						return;
					}
					if (carResultListener != null) carResultListener.onCarResult();
				}
			});
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bar clicks do nothing until setBehavior has run; an expanded sheet always
				// collapses, but expanding requires at least one item.
				if (behavior == null) return;
				if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				} else if (total > 0) {
					behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				}
			}
		});
	}

	public void setBehavior(final BottomSheetBehavior behavior, final View blackView) {
		this.behavior = behavior;
		this.blackView = blackView;
		// Replaces any callback already set on this behavior; CAR_SHOW is true only in
		// STATE_EXPANDED, so dragging and settling states count as hidden.
		behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				Constants.CAR_SHOW = newState == BottomSheetBehavior.STATE_EXPANDED;
				if (blackView != null) blackView.setVisibility(Constants.CAR_SHOW ? VISIBLE : GONE);
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
			}
		});
		if (blackView != null) {
			blackView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}
			});
		}
	}

	public void setCarResultListener(onCarResultListener listener) {
		this.carResultListener = listener;
	}

	/** 角标：共 total 份 */
	public void showBadge(int total) {
		this.total = total;
		if (carBadge != null) carBadge.setText(total > 0 ? "共" + total + "份" : "购物车是空的");
		if (total <= 0 && behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
	}

	/** 角标：共 total 份，kinds 种菜品 */
	public void showBadge(int total, int kinds) {
		showBadge(total);
		// Overwrites the plain text when the cart is not empty, e.g. total 5 and kinds 2 gives "2种
		// 共5份"; an empty cart keeps the empty message.
		if (carBadge != null && total > 0) carBadge.setText(kinds + "种 共" + total + "份");
	}

	public void updateAmount(BigDecimal amount) {
		// The amount goes through doubleValue before Tool.to2, so formatting works on a double
		// rather than on the exact BigDecimal.
		if (carAmount != null) carAmount.setText("合计 ¥" + Tool.to2(amount.doubleValue()));
	}

	public void updateAmount(BigDecimal amount, int kinds) {
		updateAmount(amount);
	}
}
